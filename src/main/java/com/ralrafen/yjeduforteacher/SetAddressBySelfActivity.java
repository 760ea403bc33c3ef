/*
 * Lets the user view and change the server IP address and port the app talks to. initUi fills the
 * two fields from shared preferences, falling back to built-in defaults. On confirm, OnClick
 * checks the input, saves it under the same keys, and calls changeIp. changeIp rebuilds the static
 * endpoint strings in ConstantsUrl, and the OA module, from the new base address. The new
 * endpoints reach any other code only through those shared ConstantsUrl fields, which this
 * activity overwrites in place.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.yjoa.commom.OANetworkExternalFunction;

public class SetAddressBySelfActivity extends BaseFragmentActivity {
	private EditText et_ip;
	private EditText et_port;
	private String address;
	private String port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before content is added, so this must stay ahead of
		// setContentView on the next line or Android throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.dialog_systemsetting_page);
		initUi();
	}

	/**
	 * Reads the saved address and port under the keys "saveAddress" and "savePort", the same keys
	 * OnClick writes. A first run therefore shows the defaults, and later runs show the last
	 * confirmed values. A stored empty string leaves that field with whatever text the layout
	 * gives it.
	 */
	public void initUi() {

		et_ip = (EditText) findViewById(R.id.et_ip);
		et_port = (EditText) findViewById(R.id.et_port);
		address = Tool.getStringFromSharedPreferences(this, "saveAddress",
				"203.0.113.12");
		port = Tool.getStringFromSharedPreferences(this, "savePort", "8888");
		if (!TextUtils.isEmpty(address)) {
			et_ip.setText(address);
		}
		if (!TextUtils.isEmpty(port)) {
			et_port.setText(port);
		}
	}

	/**
	 * Dispatches by view id. For the confirm button, the checks run in order: both fields
	 * non-empty, then Tool.isIpAddress on the address, then Tool.isNumeric on the port. Input that
	 * is blank in either field gets the notempty toast. A bad address or a bad port both get the
	 * same errorAddress toast. Values are saved and applied only when every check passes.
	 */
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			address = String.valueOf(et_ip.getText().toString().trim());
			port = String.valueOf(et_port.getText().toString().trim());
			if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(port)) {
				if (Tool.isIpAddress(address)) {
					if (Tool.isNumeric(port)) {
						// Saving before changeIp means the values shown on the next visit (via
						// initUi) match the endpoints now in use.
						Tool.InsertStringToSharedPreferences(this, "saveAddress",
								address);
						Tool.InsertStringToSharedPreferences(this, "savePort",
								port);
						changeIp(address, port);
						showToast(R.string.changeip_success);
						// The activity closes only on success; on any failed check it stays open
						// so the user can correct the input.
						AppManager.getAppManager().finishActivity(this);
					} else {

						showToast(R.string.errorAddress);
					}
				} else {
					showToast(R.string.errorAddress);
				}

			} else {

				showToast(R.string.notempty);
			}
			break;
		case R.id.btn_exit:
			// The exit button uses the no-argument AppManager overload, while the success path
			// passes this.
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}
	}

	private void changeIp(String ip, String port) {
		ConstantsUrl.SERVER_IP = "http://" + ip + ":" + port; // 更新服务器地址
		ConstantsUrl.MAILLIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getPhonelist";
		ConstantsUrl.ALL_MAILLIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getDepartmentTeacherBySchoolId";
		ConstantsUrl.COURSE_TABLE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getSyallabuses";
		ConstantsUrl.SUBJECT_LIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getAllInfoBySchoolId";
		ConstantsUrl.LOGIN = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/login"; // 登录
		ConstantsUrl.TEAM_LIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getTeamListByUserId"; // 群组

		ConstantsUrl.SEND_NOTIFICATION = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/sendNotce"; // 发布通知
		ConstantsUrl.SEND_HOMEWORD = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/sendHomework"; // 发布作业
		ConstantsUrl.SEND_EXAM = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/sendExamination"; // 发布测验
		ConstantsUrl.SEND_COMMENT = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/sendRemark"; // 发布评语
		ConstantsUrl.GETALL_STUDENT_BY_TEAM_ID = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getAllStudentByTeamId"; // 通过群组查询该班级所有学生信息

		ConstantsUrl.EXAM_NEW = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getNewRecommendsZyPaper";// 最新推荐
		ConstantsUrl.EXAM_RECOMMENDS = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getRecommendsZyPaper"; // 统编推荐
		ConstantsUrl.EXAM_SENTIMENT = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getSentimentZyPaper"; // 同年级推荐
		ConstantsUrl.EXAM_HOT = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getHotRecommendAndHotCommentsPaper"; // 热门推荐和热门评论
		ConstantsUrl.EXAM_FAVORITES = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getFavoritesZyPaper"; // 最爱

		ConstantsUrl.ADD_LIKES = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/addLikes"; // 赞
		ConstantsUrl.ISFAVORITES = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/isFavorites"; // 是否是收藏
		ConstantsUrl.ADD_FAVORITES = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/addOrUnFavorites"; // 收藏
		ConstantsUrl.ADD_COMMENTS = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/addComments"; // 评论
		ConstantsUrl.GET_RECOMMEND_LIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getRecommendsList"; // 获取试题列表
		ConstantsUrl.GET_COMMENT_LIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getSqCommentsList"; // 获取评论列表
		ConstantsUrl.GET_MY_REMMENDS = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getSqRecommends"; // 获取我的试卷
		ConstantsUrl.ADD_OR_UPDATE_MY_RECOMMEND = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/addOrUpdatePaper";// 添加或更新试卷
		ConstantsUrl.UPDATE_USERINFO = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/modifyUserInfo"; // 修改用户信息
		ConstantsUrl.GET_COMMENT_COUNT_BY_PAPER = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getTotalCommends"; // 获取评论数量

		// 家校互动
		ConstantsUrl.GOOD_FOR_COMMENT = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/agreeComment"; // 点赞
		ConstantsUrl.SYNCHRONIZED_SEND_NOTIFICATION = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/synchronousTeacherInteraction"; // 同步发送的消息
		ConstantsUrl.SYNCHRONIZED_RECEIVER_NOTIFICATION = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/synchronousTeacherReceiverMessage"; // 同步接收的消息

		ConstantsUrl.POSTCIRCLEMESSAGE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/postCircleMessage"; // 发布圈
		ConstantsUrl.GETCIRCLEMESSAGE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getCircleMessage"; // 获取圈消息
		ConstantsUrl.SETCIRCLEBACKGROUND = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/setCircleBackground"; // 设置圈背景图片
		ConstantsUrl.GETCIRCLEBACKGROUND = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getCircleBackground"; // 获取圈背景图片
		ConstantsUrl.POSTCIRCLELIKES = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/postCircleLikes"; // 点赞
		ConstantsUrl.CANCELCIRCLELIKES = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/cancelCircleLikes"; // 取消点赞
		ConstantsUrl.DELETECIRCLEMESSAGE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/deleteCircleMessage"; // 删除消息
		ConstantsUrl.GET_OFFICE_DOCUMENT_LIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getOwnerDocumentListByUserId"; // 获取各种办公文件
		ConstantsUrl.ADD_SCHEDULE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/addSchedule"; // 添加日程
		ConstantsUrl.UPDATE_SCHEDULE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/editSchedule"; // 更新日程
		ConstantsUrl.DELETE_SCHEDULE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/deleteSchedule"; // 删除日程
		ConstantsUrl.SELECT_SCHEDULE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getScheduleByDate"; // 查询日程

		ConstantsUrl.SEND_WEIKE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/sendWeike";// 发布微课
		ConstantsUrl.GET_GRADE_PAGE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getGradePaperByTeacher"; // 获取年级段
		ConstantsUrl.GET_ALL_GRADE_PAGE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getSchoolPaperByTeacher";// 获取所有学段和年级

		// Unlike most entries, this path sits under /termial/parent/api rather than
		// /termial/teacher/api.
		ConstantsUrl.GET_WEIKE_LIST = ConstantsUrl.SERVER_IP
				+ "/termial/parent/api/getCreenSchoolteacherWeiKeInfo";
		// Builds the same URL as SUBJECT_LIST above, so a change to one path should be matched in
		// the other.
		ConstantsUrl.GET_SCHOOL_SUBJECT = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getAllInfoBySchoolId";
		ConstantsUrl.PASSWORD_REQUE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/forgetPassword";
		ConstantsUrl.DELETE_OBJECT = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/deleteObjectByUserIdAndOwnerId";
		ConstantsUrl.GET_MY_PAPER = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getOwnerPaperByPosterId";
		ConstantsUrl.GET_SCHOOL_PAPER = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getSchoolPaperBySchoolId";
		ConstantsUrl.GET_PUBLIC_PAPER = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getSharePaper";
		ConstantsUrl.GET_COLLECTION_PAPER = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getFavoritesPaperByUserId";
		// Points at the same addOrUnFavorites path as ADD_FAVORITES.
		ConstantsUrl.UPDATE_COLLECTION_STATUS = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/addOrUnFavorites";
		ConstantsUrl.UPDATE_PUBLIC_STATUS = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/addOrUnShare";
		ConstantsUrl.DELETE_PAPER = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/deletePaperByPaperId";
		// 获取老师的家长
		ConstantsUrl.GETTEAMPARENTBYTEACHER = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getTeamParentByTeacher";
		ConstantsUrl.GETTEAMPARENTBYTEACHER = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getTeamParentByTeacher";

		ConstantsUrl.GETMYCIRCLES = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getMyCirclesAndUsers";
		ConstantsUrl.GETHEADTEACHERSTATISTICS = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getHeadTeacherStatistics";
		ConstantsUrl.GETMEMBERLIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getMemberList";
		ConstantsUrl.GETTEACHERMEMBERLIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getTeacherMemberList";
		ConstantsUrl.GETHEADHEADMASTERSTATISTICS = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getHeadheadMasterStatistics";
		ConstantsUrl.GETPARENTMEMBERLIST = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getParentMemberList";
		// This group of entries uses the /termial/ykt/parent/api prefix instead of the teacher
		// prefix.
		ConstantsUrl.REPORTLOSSCARDORUNLOSSCARD = ConstantsUrl.SERVER_IP
				+ "/termial/ykt/parent/api/reportLossCardOrUnLossCard";
		ConstantsUrl.GETYKTRECHARGEORDER = ConstantsUrl.SERVER_IP
				+ "/termial/ykt/parent/api/yktRecharge";
		ConstantsUrl.YKTADDSTUPAYMENTRECORD = ConstantsUrl.SERVER_IP
				+ "/termial/ykt/parent/api/addStuPaymentDetail";
		ConstantsUrl.GETYKTCARDSTAUTSBYUSERID = ConstantsUrl.SERVER_IP
				+ "/termial/ykt/parent/api/getYktCardStautsByUserId";
		ConstantsUrl.FINDMAXXMONEY = ConstantsUrl.SERVER_IP
				+ "/termial/ykt/parent/api/findMaxXMoney";
		ConstantsUrl.CONSCONTROLLER = ConstantsUrl.SERVER_IP
				+ "/termial/ykt/parent/api/consController";
		ConstantsUrl.GETTEACHERBYSCHOOLID = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getTeacherBySchoolId";
		ConstantsUrl.CHECKNEWCIRCLEMESSAGE = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/checkNewCircleMessage";
		ConstantsUrl.YKTSYNSERVERDATA = ConstantsUrl.SERVER_IP
				+ "/termial/ykt/parent/api/synServerData";
		ConstantsUrl.GETMENUSBYSCHOOLANDAPP = ConstantsUrl.SERVER_IP
				+ "/termial/teacher/api/getMenusBySchoolAndApp";
		// The three %s placeholders (token_id, timestamp, signature) stay in the string here and
		// are left for callers to fill in later. After this, the bare base address is also passed
		// to the OA module.
		ConstantsUrl.POST_OP = ConstantsUrl.SERVER_IP
				+ "/termial/oa/statistics/creator?token_id=%s&timestamp=%s&signature=%s";

		// oa
		OANetworkExternalFunction.updateOANetworkUrl(ConstantsUrl.SERVER_IP);

	}

}
