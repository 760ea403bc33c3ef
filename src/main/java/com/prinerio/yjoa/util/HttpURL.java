package com.prinerio.yjoa.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class HttpURL {

	public static  String BASE_URL = "http://192.168.11.8:8080/szxyzxx";
	public static String OA_NOTIFICATION_SEND_NOTIFICATION_URL = BASE_URL
			+ "/termial/oa/notice/creator?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	/**
	 * 获取学校所有用户的通知
	 */
	public static String OA_NOTIFICATION_GET_ALL_NOTIFICATION_URL = BASE_URL
			+ "/termial/oa/notice/notesOfAllInSchool?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	/**
	 * 获取本部门人的通知
	 */
	public static String OA_NOTIFICATION_GET_DEPARTMENT_NOTIFICATION_URL = BASE_URL
			+ "/termial/oa/notice/notesOfDepartment?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	/**
	 * 获取个人的通知
	 */
	public static String OA_NOTIFICATION_GET_PERSON_NOTIFICATION_URL = BASE_URL
			+ "/termial/oa/notice/postedNotesInSchool?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	/**
	 * 刪除通知
	 */
	public static String OA_NOTIFICATION_DELETE_NOTIFICATION_URL = BASE_URL
			+ "/termial/oa/notice/del?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	/**
	 * 获取学校部门列表
	 */
	public static String OA_GET_DEPARTMENT_URL = BASE_URL
			+ "/termial/oa/department/getDepartmentBySchoolId?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	/**
	 * 获取部门下面人员
	 */
	public static String OA_GET_TEACHERBY_DEPARTMENT_URL = BASE_URL
			+ "/termial/oa/department/getTeacherByDepartmentId?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	/**
	 * 查询会议列表
	 */
	public static String OA_MEET_URL = BASE_URL
			+ "/termial/oa/meeting/list?"
			+ "token_id=%s"
			+ "&timestamp=%s"
			+ "&signature=%s";
	/**
	 * 创建会议
	 */
	public static String OA_CREATE_MEET = BASE_URL
			+ "/termial/oa/meeting/creator?"
			+ "token_id=%s"
			+ "&timestamp=%s"
			+ "&signature=%s";
	/**
	 * 查询参会人员
	 */
	public static String OA_MEET_PEOPLE_INFO = BASE_URL
			+ "/termial/oa/meeting/participant?"
			+ "token_id=%s"
			+ "&timestamp=%s"
			+ "&signature=%s";
	/**
	 * 查询已读未读
	 */
	public static String OA_MEET_PEOPLE_LOOK_INFO = BASE_URL
			+ "/termial/oa/meeting/summaryReadUserList?"
			+ "token_id=%s"
			+ "&timestamp=%s"
			+ "&signature=%s";
	/**
	 * 查询会议评论列表
	 */
	public static String OA_MEET_INFO_GET_COMMENT = BASE_URL
			+ "/termial/oa/meeting/commentList?"
			+ "token_id=%s"
			+ "&timestamp=%s"
			+ "&signature=%s";
	/**
	 * 发表评论
	 */
	public static String OA_MEET_INFO_POST_COMMENT = BASE_URL
			+ "/termial/oa/meeting/comment?"
			+ "token_id=%s"
			+ "&timestamp=%s"
			+ "&signature=%s";
	/**
	 * 发表纪要
	 */
	public static String OA_MEET_POST_JY = BASE_URL
			+ "/termial/oa/meeting/summary_creator?"
			+ "token_id=%s"
			+ "&timestamp=%s"
			+ "&signature=%s";
	/**
	 * 查看纪要
	 */
	public static String OA_MEET_GET_JY = BASE_URL
			+ "/termial/oa/meeting/summaryInfo?"
			+ "token_id=%s"
			+ "&timestamp=%s"
			+ "&signature=%s";

	public static String OA_SCHEDULE_ADD_SCHEDULE_URL = BASE_URL
			+ "/termial/oa/schedule/creator?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	public static String OA_SCHEDULE_GET_DATE_SCHEDULE_URL = BASE_URL
			+ "/termial/oa/schedule/dateList?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	public static String OA_SCHEDULE_GET_ALL_MY_SCHEDULE_URL = BASE_URL
			+ "/termial/oa/schedule/myList?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	public static String OA_SCHEDULE_DELETE_SCHEDULE_URL = BASE_URL
			+ "/termial/oa/schedule/del?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	public static String OA_SCHEDULE_GET_SHARE_SCHEDULE_URL = BASE_URL
			+ "/termial/oa/schedule/shareToRepeat?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";
	public static String OA_SCHEDULE_EDIT_SCHEDULE_URL = BASE_URL
			+ "/termial/oa/schedule/edit?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";

	public static String OA_STATICS_UPLOAD = BASE_URL
			+ "/termial/oa/statistics/creator?"
			+ "timestamp=%s"
			+ "&signature=%s"
			+ "&token_id=%s";



	public HttpURL(){
		OA_NOTIFICATION_SEND_NOTIFICATION_URL = BASE_URL
				+ "/termial/oa/notice/creator?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_NOTIFICATION_GET_ALL_NOTIFICATION_URL = BASE_URL
				+ "/termial/oa/notice/notesOfAllInSchool?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_NOTIFICATION_GET_DEPARTMENT_NOTIFICATION_URL = BASE_URL
				+ "/termial/oa/notice/notesOfDepartment?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_NOTIFICATION_GET_PERSON_NOTIFICATION_URL = BASE_URL
				+ "/termial/oa/notice/postedNotesInSchool?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_NOTIFICATION_DELETE_NOTIFICATION_URL = BASE_URL
				+ "/termial/oa/notice/del?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_GET_DEPARTMENT_URL = BASE_URL
				+ "/termial/oa/department/getDepartmentBySchoolId?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_GET_TEACHERBY_DEPARTMENT_URL = BASE_URL
				+ "/termial/oa/department/getTeacherByDepartmentId?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_MEET_URL = BASE_URL
				+ "/termial/oa/meeting/list?"
				+ "token_id=%s"
				+ "&timestamp=%s"
				+ "&signature=%s";
		OA_CREATE_MEET = BASE_URL
				+ "/termial/oa/meeting/creator?"
				+ "token_id=%s"
				+ "&timestamp=%s"
				+ "&signature=%s";
		OA_MEET_PEOPLE_INFO = BASE_URL
				+ "/termial/oa/meeting/participant?"
				+ "token_id=%s"
				+ "&timestamp=%s"
				+ "&signature=%s";
		OA_MEET_PEOPLE_LOOK_INFO = BASE_URL
				+ "/termial/oa/meeting/summaryReadUserList?"
				+ "token_id=%s"
				+ "&timestamp=%s"
				+ "&signature=%s";
		OA_MEET_INFO_GET_COMMENT = BASE_URL
				+ "/termial/oa/meeting/commentList?"
				+ "token_id=%s"
				+ "&timestamp=%s"
				+ "&signature=%s";
		OA_MEET_INFO_POST_COMMENT = BASE_URL
				+ "/termial/oa/meeting/comment?"
				+ "token_id=%s"
				+ "&timestamp=%s"
				+ "&signature=%s";
		OA_MEET_POST_JY = BASE_URL
				+ "/termial/oa/meeting/summary_creator?"
				+ "token_id=%s"
				+ "&timestamp=%s"
				+ "&signature=%s";
		OA_MEET_GET_JY = BASE_URL
				+ "/termial/oa/meeting/summaryInfo?"
				+ "token_id=%s"
				+ "&timestamp=%s"
				+ "&signature=%s";
		OA_SCHEDULE_ADD_SCHEDULE_URL = BASE_URL
				+ "/termial/oa/schedule/creator?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_SCHEDULE_GET_DATE_SCHEDULE_URL = BASE_URL
				+ "/termial/oa/schedule/dateList?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_SCHEDULE_GET_ALL_MY_SCHEDULE_URL = BASE_URL
				+ "/termial/oa/schedule/myList?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_SCHEDULE_DELETE_SCHEDULE_URL = BASE_URL
				+ "/termial/oa/schedule/del?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_SCHEDULE_GET_SHARE_SCHEDULE_URL = BASE_URL
				+ "/termial/oa/schedule/shareToRepeat?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_SCHEDULE_EDIT_SCHEDULE_URL = BASE_URL
				+ "/termial/oa/schedule/edit?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		OA_STATICS_UPLOAD = BASE_URL
				+ "/termial/oa/statistics/creator?"
				+ "timestamp=%s"
				+ "&signature=%s"
				+ "&token_id=%s";
		System.out.println("BASE_URL="+BASE_URL+"  OA_CREATE_MEET="+OA_CREATE_MEET);
	}


	/**
	 * 发送通知添加附件
	 * 
	 * @param posterId
	 *            String 25 创建人id
	 * @param posterName
	 *            String 6 创建人名称
	 * @param ownerId
	 *            String 25 学校id
	 * @param ownerType
	 *            String 1 创建人类型 0学生 1老师 2普通员工 3家长
	 * @param appId
	 *            String 2 应用类型
	 * @param title
	 *            String 32 标题名称
	 * @param type
	 *            String 1 公告状态
	 * @param content
	 *            String 256 通知内容
	 * @param receiverType
	 *            String 0:全校老师 1:全校家长和学生 2：该部全部人员 3：收件人列表 4：登陆人所在部门
	 * @param receiverList
	 *            String 收件人id列表，逗号间隔
	 * @param departmentId
	 *            String 25 部门id
	 * @param imageList
	 *            附件路径
	 * @return
	 */
	public static AjaxParams getSendNotificationAjaxParams(String posterId,
			String posterName, String ownerId, String ownerType, String appId,
			String title, String type, String content, String receiverType,
			String receiverList, String departmentId, List<String> imageList) {

		AjaxParams params = new AjaxParams();

		params.put("posterId", posterId);
		params.put("posterName", posterName);
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);
		params.put("appId", appId);
		params.put("title", title);
		params.put("type", type);
		params.put("content", content);
		params.put("receiverType", receiverType);
		params.put("receiverList", receiverList);
		params.put("departmentId", departmentId);
		if(imageList != null) {
			for (int i = 0; i < imageList.size(); i++) {
				File uploadFile;
				try {
					uploadFile = new File(imageList.get(i));
					if (uploadFile.exists()) {
						params.put("file" + i, uploadFile);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		return params;

	}

	/**
	 * 获取通知列表
	 * 
	 * @param userId
	 *            String 25 用户id
	 * @param ownerId
	 *            String 25 学校id
	 * @param ownerType
	 *            String 学校id类型 0学生 1老师 2普通员工 3家长
	 * @param new_or_old
	 *            String 获取最新还是历史 0最新 1历史
	 * @param baselineDate
	 *            String 用户指定的基准计算时间
	 * @param page_num
	 *            String 获取页数
	 * @return
	 */
	public static AjaxParams getQueryNotificationsAjaxParams(String userId,
			String ownerId, String ownerType, String new_or_old,
			String baselineDate, String page_num) {

		AjaxParams params = new AjaxParams();

		params.put("userId", userId);
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);

		params.put("new_or_old", new_or_old);
		params.put("baselineDate", baselineDate);
		params.put("page_num", page_num);

		return params;

	}

	/**
	 * 删除通知
	 * 
	 * @param notice_id
	 *            公告id
	 * @param user_id
	 *            用户id
	 * @return
	 */
	public static AjaxParams getDeleteNotificationsAjaxParams(String notice_id,
			String user_id) {

		AjaxParams params = new AjaxParams();

		params.put("notice_id", notice_id);
		params.put("user_id", user_id);

		return params;

	}

	/**
	 * 通信录
	 * 
	 * @param ownerId
	 *            学校id
	 * @param ownerType
	 *            学校ID类型 0学生 1老师 2普通员工 3家长
	 * @return
	 */
	public static AjaxParams getDepartmentPersonAjaxParams(String ownerId,
			String ownerType) {

		AjaxParams params = new AjaxParams();

		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);

		return params;

	}

	/**
	 * 通信录
	 * 
	 * @param ownerId
	 *            学校id
	 * @param ownerType
	 *            学校ID类型 0学生 1老师 2普通员工 3家长
	 * @return
	 */
	public static AjaxParams getDepartmentPersonChilAjaxParams(String ownerId,
			String ownerType, String departmentId) {

		AjaxParams params = new AjaxParams();

		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);
		params.put("departmentId", departmentId);

		return params;

	}

	/**
	 * 通信录
	 * 
	 * @param ownerId
	 *            学校id
	 * @param ownerType
	 *            学校ID类型 0学生 1老师 2普通员工 3家长
	 * @return
	 */
	public static AjaxParams getContatsAjaxParams(String ownerId,
			String ownerType) {

		AjaxParams params = new AjaxParams();

		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);

		return params;

	}

	/**
	 * 创建会议
	 * 
	 * @param posterId
	 *            String 25[1,25] 创建人ID
	 * @param ownerId
	 *           String 25[1,25] 学校id
	 * @param ownerType
	 *           参加会议对象类型:0学生 1老师 2普通员工 3家长
	 * @param departmentId
	 *           String 0-25[0,25] 部门ID,如果是创建者，传空字符串
	 * @param meetingName
	 *            String 20[1,20] 会议名称
	 * @param startTime
	 *            String [1,19] 开始时间   YYYY_MM_DD HH_MM_SS
	 * @param finishTime
	 *            String [1,19] 结束时间   YYYY_MM_DD HH_MM_SS
	 * @param address
	 *            String 20[1,128] 会议地点
	 * @param meetingContent
	 *            String 0-128[0,128] 会议说明 可空字符串
	 * @param fanwei
	 *            String 1 会议范围 （1-3）1:全校 2:本部门 3部门成员
	 * @param receiverType
	 *                         收件人类型
	 *            String 0:老师 1:家长和学生 2：该部全部人员，如果是创建者，传空字符串；
	 *            3：收件人列表，如果是创建者，传空字符串；
	 *            4：登陆人所在部门，如果是创建者，传空字符串
	 * @param receiverList
	 *            String 0-32*N[0,N*32]  收件人id列表，逗号间隔
	 * @return
	 */
	public static AjaxParams getCreateMeeting(String posterId,
			String posterName,String departmentId, String ownerId, String ownerType,
			String meetingName,String startTime,String finishTime, String address, String meetingContent
			, String fanwei, String receiverType, String receiverList) {

		AjaxParams params = new AjaxParams();
		
		params.put("posterId", posterId);
		params.put("posterName", posterName);
		params.put("departmentId", departmentId);
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);
		
		params.put("meetingName", meetingName);
		params.put("startTime", startTime);
		params.put("finishTime", finishTime);
		params.put("address", address);
		params.put("meetingContent", meetingContent);
		
		params.put("fanwei", fanwei);
		params.put("receiverType", receiverType);
		params.put("receiverList", receiverList);
		return params;

	}

	/**
	 * 添加日程
	 * 
	 * @param posterId
	 *            创建人ID
	 * @param posterName
	 *            创建人名称
	 * @param ownerId
	 *            学校id
	 * @param ownerType
	 *            学校id类型 0学生 1老师 2普通员工 3家长
	 * @param planStartTime
	 *            String 计划开始时间
	 * @param planFinishTime
	 *            String 计划结束时间
	 * @param rank
	 *            String 紧急程序 0普通 1一般 2重要 3紧急
	 * @param content
	 *            String 日程内容
	 * @param receiverType
	 *            String 接受人类型 0:老师 1:家长和学生 2：该部全部人员，如果是创建者，传false 3：收件人列表，如果是创建者，传false
	 * @param receiverList
	 *            String 接受人ID列表 逗号隔开
	 * @return
	 */
	public static AjaxParams getAddScheduleAjaxParams(String posterId,
			String posterName, String ownerId, String ownerType,
			String planStartTime, String planFinishTime, String rank,
			String content, String receiverType, String receiverList) {

		AjaxParams params = new AjaxParams();

		params.put("posterId", posterId);
		params.put("posterName", posterName);
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);
		params.put("planStartTime", planStartTime);
		params.put("planFinishTime", planFinishTime);
		params.put("rank", rank);
		params.put("content", content);
		params.put("receiverType", receiverType);
		params.put("receiverList", receiverList);

		return params;

	}

	/**
	 * 编辑日程
	 * 
	 * @param scheduleId
	 *            日程ID
	 * @param posterId
	 *            创建人ID
	 * @param posterName
	 *            创建人名称
	 * @param ownerId
	 *            学校id
	 * @param ownerType
	 *            学校id类型 0学生 1老师 2普通员工 3家长
	 * @param planStartTime
	 *            String 计划开始时间
	 * @param planFinishTime
	 *            String 计划结束时间
	 * @param rank
	 *            String 紧急程序 0普通 1一般 2重要 3紧急
	 * @param content
	 *            String 日程内容
	 * @param receiverType
	 *            String 接受人类型 0:老师 1:家长和学生 2：该部全部人员，如果是创建者，传false 3：收件人列表，如果是创建者，传false
	 * @param receiverList
	 *            String 接受人ID列表 逗号隔开
	 * @return
	 */
	public static AjaxParams getEditScheduleAjaxParams(String scheduleId,
			String posterId, String posterName, String ownerId, String ownerType,
			String planStartTime, String planFinishTime, String rank,
			String content, String receiverType, String receiverList) {

		AjaxParams params = getAddScheduleAjaxParams(posterId,posterName, ownerId,
				ownerType, planStartTime, planFinishTime, rank,
				content, receiverType, receiverList);
		params.put("scheduleId", scheduleId);
		return params;

	}

	/**
	 * 根据日期获取日程
	 * 
	 * @param userId
	 *            String 25[1, 25] 用户id
	 * @param ownerId
	 *            String 25[1, 25] 学校id
	 * @param ownerType
	 *            学校id类型 0学生 1老师 2普通员工 3家长
	 * @param date
	 *            String [1, 10] 日期，格式2016-01-06
	 * @return
	 */
	public static AjaxParams getQueryDateScheduleAjaxParams(String userId,
			String ownerId, String ownerType, String date) {

		AjaxParams params = new AjaxParams();

		params.put("userId", userId);
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);
		params.put("date", date);

		return params;

	}

	/**
	 * 获取所有日程日程
	 * 
	 * @param userId
	 *            String 25[1, 25] 用户id
	 * @param ownerId
	 *            String 25[1, 25] 学校id
	 * @param ownerType
	 *            学校id类型 0学生 1老师 2普通员工 3家长
	 * @param new_or_old
	 *            要获取最新还是历史 0最新 1历史 可空
	 * @param baselineDate
	 *            用户指定的基准计算时间 可空
	 * @param page_num
	 *            要获取第几页 可空
	 * @return
	 */
	public static AjaxParams getQueryAllMyScheduleAjaxParams(String userId,
			String ownerId, String ownerType, String new_or_old,
			String baselineDate, String page_num) {

		AjaxParams params = new AjaxParams();

		params.put("userId", userId);
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);

		params.put("new_or_old", new_or_old);
		params.put("baselineDate", baselineDate);
		params.put("page_num", page_num);

		return params;

	}

	/**
	 * 删除/分享日程
	 * 
	 * @param schedule_id
	 *            String 25[1, 25] 日程id
	 * @return
	 */
	public static AjaxParams getDeleteOrShareScheduleAjaxParams(
			String schedule_id) {

		AjaxParams params = new AjaxParams();

		params.put("schedule_id", schedule_id);

		return params;

	}

	/**
	 * 会议管理
	 * 
	 * @param userId
	 *            用户ID
	 * @param ownerId
	 *            当前管理应用的学校id
	 * @param ownerType
	 *            学校id类型 0学生 1老师 2普通员工 3家长
	 * @param departmentId
	 *            部门，如果是创建人传空字符串
	 * @param type
	 *            查询的 状态类型 0所有会议 1我参加的
	 * @param new_or_old
	 *            要获取最新还是历史 0最新 1历史 可空
	 * @param baselineDate
	 *            用户指定的基准计算时间 可空
	 * @param page_num
	 *            要获取第几页 可空
	 * @return
	 */
	public static AjaxParams getMeetManData(String userId, String ownerId,
			String ownerType, String departmentId, String type,
			String new_or_old, String baselineDate, String page_num) {
		AjaxParams params = new AjaxParams();

		params.put("userId", userId);
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);
		params.put("departmentId", departmentId);
		params.put("type", type);

		params.put("new_or_old", new_or_old);
		params.put("baselineDate", baselineDate);
		params.put("page_num", page_num);
		return params;
	}

	/**
	 * 参会人员
	 * 
	 * @param meetingId
	 *            会议id
	 * @return
	 */
	public static AjaxParams getMeetPeople(String meetingId) {
		AjaxParams params = new AjaxParams();

		params.put("meetingId", meetingId);
		return params;
	}

	/**
	 * post会议纪要
	 * 
	 * @param posterId
	 *            创建者ID
	 * @param posterName
	 * @param meetingId
	 *            会议id
	 * @param summaryContent
	 *            String [1,512] 纪要内容
	 * @return
	 */
	public static AjaxParams postMeetJY(String posterId, String posterName,
			String meetingId, String summaryContent) {
		AjaxParams params = new AjaxParams();

		params.put("posterId", posterId);
		params.put("posterName", posterName);
		params.put("meetingId", meetingId);
		params.put("summaryContent", summaryContent);
		return params;
	}

	/**
	 * 查询会议纪要
	 * 
	 * @param meetingId
	 *            [1,25] 会议id
	 * @param userId
	 *            参会人ID
	 * @return
	 */
	public static AjaxParams getMeetJY(String meetingId, String userId,
                                       String userName) {
		AjaxParams params = new AjaxParams();

		params.put("meetingId", meetingId);
		params.put("userId", userId);
		params.put("userName", userName);
		return params;
	}

	/**
	 * 查看纪要详情
	 * 
	 * @param summaryId
	 *            纪要id
	 * @return
	 */
	public static AjaxParams getMeetLookJY(String summaryId) {
		AjaxParams params = new AjaxParams();

		params.put("summaryId", summaryId);
		return params;
	}

	/**
	 * 获取评论列表 参数 说明 meetingId String 会议ID new_or_old String 0最新 1历史
	 * baselineDate String 基准当前时间 page_num String 获取第几页数据
	 */
	public static AjaxParams getMeetComment(String meetingId,
                                            String new_or_old, String baselineDate, String page_num) {
		AjaxParams params = new AjaxParams();

		params.put("meetingId", meetingId);
		params.put("new_or_old", new_or_old);
		params.put("baselineDate", baselineDate);
		params.put("page_num", page_num);
		return params;
	}

	/**
	 * 发表评论 参数说明 userName String 用户name userId String 用户ID meetingId String
	 * 会议ID comment String 评论内容
	 */
	public static AjaxParams postMeetComment(String userId, String userName,
                                             String meetingId, String comment) {
		AjaxParams params = new AjaxParams();

		params.put("userId", userId);
		params.put("userName", userName);
		params.put("meetingId", meetingId);
		params.put("comment", comment);
		return params;
	}


	/**
	 * 上传统计数据
	 * @param posterId
	 * @param ownerId
	 * @param ownerType
	 * @param type
     * @return
     */
	public static AjaxParams getUploadStaticsAjaxParams(String posterId, String ownerId, String ownerType, String type) {
		AjaxParams params = new AjaxParams();
		params.put("posterId",posterId);
		params.put("ownerId",ownerId);
		params.put("ownerType",ownerType);
		params.put("type",type);
		return params;
	}

}
