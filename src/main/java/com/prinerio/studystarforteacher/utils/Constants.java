/*
 * Gathers app-wide constants shared by other classes: preference keys for saved login data,
 * broadcast action strings for signalling UI updates, message, receiver, contact and question type
 * codes, menu indexes, result strings and external-storage paths. Every member except the ISLOGIN
 * flag is static final. String and number members set from literals are compile-time constants and
 * are copied into calling classes, so changing one means recompiling its users. The storage paths
 * are computed once, during class initialization, from Environment.getExternalStorageDirectory().
 * The temp paths end with a slash, while the FILEPATH_ directories do not.
 */
package com.prinerio.studystarforteacher.utils;

import android.os.Environment;

/**
 * Used only through its static members; it declares no instance state.
 */
public class Constants {

	// 用户编码保存
	public static final String SAVE_ACCOUNTS = "accounts";
	// 用户编码保存
	public static final String SAVE_OPENFIREACCOUNTS = "openfire_accounts";
	// 密码保存
	public static final String SAVE_PASSWORD = "password";
	// ip保存
	public static final String SAVE_ADDRESS = "saveAddress";
	// port保存
	public static final String SAVE_PORT = "savePort";

	// 通知广播
	public static final String RECEIVER_NOTIFICATION = "com.prinerio.studyStarForTeacher.notification";
	// 文档广播
	public static final String RECEIVER_DOCUMENT = "com.prinerio.studyStarForTeacher.document";
	// 收件箱未读通知类型
	public static final String NOTIFICATION_ALL_TYPE = "notification_all_type";
	/**
	 * Its value differs from NOTIFICATION_ALL_TYPE, so both can be used as separate keys side by
	 * side.
	 */
	public static final String NOTIFICATION_DEPARTMENT_TYPE = "notification_department_type";

	// 修改IP的广播
	public static final String CHANGE_IP = "com.prinerio.studyStarForTeacher.changeIp";
	// 修改前一页面的广播
	public static final String CHANGE_CURRENT_PAGE = "com.prinerio.changeCurrentPage";
	// 修改头像广播
	public static final String UPDATE_HEADPHOTO = "com.prinerio.studyStarForTeacher.updateHeadPhoto";
	// 修改主界面通知消息数量
	public static final String UPDATE_FRAME_AFTER_PUSH_MESSAGE = "com.prinerio.studyStarForTeacher.updateFrameAfterPushMessage";
	// 修改主界面作业个数
	public static final String UPDATE_HOMEWORK_FRAME = "com.prinerio.studyStarForTeacher.updateHomeworkFrame";
	// 修改主界面考试个数
	public static final String UPDATE_FRAME_EXAM = "com.prinerio.updateFrameExam";
	// 修改主界面日程安排个数
	public static final String UPDATE_SCHEDULE_FRAME = "com.prinerio.studyStarForTeacher.updateSchedule";
	// 修改主界面通知个数
	public static final String UPDATE_RECEIVER_NOTIFICATION = "com.prinerio.studyStarForTeacher.updateReceiverNotification";
	// 在其他地方登陆广播
	public static final String OTHERPLACE_LOGIN = "com.prinerio.studyStarForTeacher.otherPlaceLogin";
	// 修改通讯录备注广播
	public static final String UPDATE_REMARK = "com.prinerio.myedutohome.updateRemark";
	// 修改班级空间通知
	public static final String UPDATE_NOTIFICATION = "com.prinerio.myedutohome.updateNotification";
	// 修改班级权广播
	public static final String UPDATE_CLASS_RING = "com.prinerio.update_classring";
	// 进入智能小卡
	public static final int INTERACTION_INTELLIGENCECARD = 5;
	/**
	 * This is the key name, not an id; callers store the school id under it.
	 */
	public static final String CURRENTCHILDSCHOOLID = "currentChildSchoolId";//当前宝贝学校id
	// 重新登录广播
	public static final String RESTART_LOGIN = "com.prinerio.studyStarForTeacher.restart_login";
	// 消费控制广播
	public static final String CONSUMPTION_CONTROL = "CONSUMPTION_CONTROL";
	// 消费控制额度广播
	public static final String CONSUMPTION_CONTROL_MONEY = "CONSUMPTION_CONTROL_MONEY";
	// 消费控制类型广播
	public static final String CONSUMPTION_CONTROL_TYPE = "CONSUMPTION_CONTROL_TYPE";
	// 消费控制提交广播
	public static final String CONSUMPTION_CONTROL_SUBMIT = "CONSUMPTION_CONTROL_SUBMIT";
	// 消费记录日历广播
	public static final String EXPENSE_CALENDAR = "com.prinerio.updateHeadPhoto.expense_calendar";
	// 消费记录日历条目选择
	public static final String EXPENSE_BALANCE = "com.prinerio.updateHeadPhoto.expense_balance";
	// 充值成功广播
	public static final String RECHARGE_SUCCESS = "recharge_success";
	// 充值成功请求码
	public static final int RECHARGE_SUCCESS_REQUEST_CODE = 911;
	// 充值成功返回码
	public static final int RECHARGE_SUCCESS_RESULT_CODE = 912;

	// 消息已读
	public static final String IS_READ = "is_read";
	// 未读
	public static final String UN_READ = "un_read";
	// 判断是否第一次启动程序
	public static final String ISFIRST_START = "isFirstStart";
	// 判断是否是在登录页面
	public static boolean ISLOGIN = true;
	// 调试模式
	public static final boolean ISDEBUG = true;
	// 控制菜单栏是否显示
	public static final boolean IS_CONTROLL_MENU = ISDEBUG;
	// 密码加密
	public static final String OPENFIRE_PWD = "YOUR_OPENFIRE_PASSWORD";
	// 保存最近一条消息的发送时间
	public static final String LAST_POST_TIME = "lastPostTime";

	/**
	 * A key string whose value equals its own lowercase name.
	 */
	public static final String MENU_DATA_FOR_ALL = "menu_data_for_all";

	// 接受类型：通知=1、考勤=3、作业=2、成绩=4、评论=5、测验=6、系统推送消息=7
	public final static String MESSAGE_TYPE_0 = "0";
	/**
	 * Message type codes are strings, so a check must use equals, e.g. "3".equals(type), rather
	 * than ==.
	 */
	public final static String MESSAGE_TYPE_3 = "3";

	/******************************* 收件箱类型 **********************************/
	public final static String MESSAGE_TYPE_DOCUMENT_10 = "101";//所有收件箱通知
	/**
	 * The inbox codes are not contiguous (4, 5, 6, 9, 10, 11, 16, 17, 88), and the
	 * MESSAGE_TYPE_DOCUMENT_10 constant above holds "101", not "10".
	 */
	public final static String MESSAGE_TYPE_4 = "4";
	public final static String MESSAGE_TYPE_5 = "5";
	public final static String MESSAGE_TYPE_6 = "6";
	public final static String MESSAGE_TYPE_9 = "9";
	public final static String MESSAGE_TYPE_10 = "10";
	public final static String MESSAGE_TYPE_11 = "11";
	public final static String MESSAGE_TYPE_16 = "16";
	public final static String MESSAGE_TYPE_17 = "17";
	/**
	 * Like the other inbox codes, this is a decimal string and is matched as text, not parsed as a
	 * number.
	 */
	public final static String MESSAGE_TYPE_88 = "88";

	/******************** 消息类型 *****************************/

	public final static String MESSAGE_RECHARGE = "12";// 充值
	/**
	 * "12" and "13" appear nowhere among the MESSAGE_TYPE_ codes, so a recharge or consume code
	 * never equals one of them.
	 */
	public final static String MESSAGE_CONSUME = "13";// 消费

	/******************* 收件箱对象编号 *********************/

	public final static int OBJECTTYPE_NOTIFICATION = 1;// 通知
	/**
	 * Object type numbers are ints, unlike the string message codes, and skip from 1 to 5.
	 */
	public final static int OBJECTTYPE_RECHARGE = 5;// 充值对象
	public final static int OBJECTTYPE_CONSUME = 6;// 消费对象

	/********************* 收件人类型 *********************************/
	public final static String RECEIVER_TYPE_5 = "5";
	/**
	 * Receiver types are strings, so they are compared with equals like the message codes.
	 */
	public final static String RECEIVER_TYPE_6 = "6";

	/********************* 条目消息是否已读 **********************************/
	// 未读
	public final static int MESSAGE_NOTREAD = 0;
	// 已读
	public final static int MESSAGE_READ = 1;

	// 消息状态： 0为发送，1为接受
	public final static int MESSAGE_SEND = 0;
	/**
	 * Uses the same 0 and 1 as MESSAGE_NOTREAD and MESSAGE_READ but means direction, not read
	 * state; the two pairs must not be swapped.
	 */
	public final static int MESSAGE_RECEIVER = 1;

	// app名字
	public final static String APP_NAME = "遥见星-教师";

	/**
	 * Home menu positions run from 0 to 8 with no gaps.
	 */
	public final static int MENU_HOME_NOTIFICATION = 0;
	public final static int MENU_HOME_TABLE = 1;
	public final static int MENU_HOME_HOMEWORK = 2;
	public final static int MENU_HOME_RESULTS = 3;
	public final static int MENU_HOME_ADDRESSBOOK = 4;
	public final static int MENU_HOME_COMMENTS = 5;
	public final static int MENU_HOME_WEIKE = 6;
	public final static int MENU_HOME_STATISTICS = 7;
	public final static int MENU_HOME_BANJIQUAN = 8;

	/**
	 * Office positions reuse the same numbers as the home menu: 0 is both MENU_HOME_NOTIFICATION
	 * and MENU_OFFICE_NOTIFICATION, and 3 is both MENU_HOME_RESULTS and MENU_OFFICE_ADDRESSBOOK.
	 */
	public final static int MENU_OFFICE_NOTIFICATION = 0;
	public final static int MENU_OFFICE_MEETING = 1;
	public final static int MENU_OFFICE_SCHEDULE = 2;
	public final static int MENU_OFFICE_ADDRESSBOOK = 3;
	public final static int MENU_OFFICE_STATISTICS = 4;

	/**
	 * Menu codes are lowercase strings, matched with equals.
	 */
	public final static String MENU_CODE_HOME = "home";
	public final static String MENU_CODE_EXCHANGE = "exchange";
	public final static String MENU_CODE_OFFICE = "office";

	/************************* 条目点击跳转 **************************/
	// 通知
	public final static int NOTE_TYPE_0 = 0;
	// 考勤
	public final static int NOTE_TYPE_1 = 1;

	/**
	 * A preference or extra key string, not a count.
	 */
	public final static String PUSH_NOTIFICATION_COUNT = "push_notification_count";

	/**
	 * Contact type values are lowercase words; the value for all teachers is the single word
	 * "allteacher".
	 */
	public final static String CONTACT_TYPE_STUDENT = "student";
	public final static String CONTACT_TYPE_PARENT = "parent";
	public final static String CONTACT_TYPE_TEACHER = "teacher";
	public final static String CONTACT_TYPE_ALL_TEACHER = "allteacher";

	/** 单选 **/
	public final static String QUESTIONTYPE_RADIO = "radio";
	/** 多选 **/
	public final static String QUESTIONTYPE_CHECKBOX = "checkbox";
	/** 填空 **/
	public final static String QUESTIONTYPE_BLANK = "blank";
	/** 简答 **/
	public final static String QUESTIONTYPE_WORD = "word";
	/** 判断 **/
	public final static String QUESTIONTYPE_TRUEORFALSE = "trueOrFalse";
	/** 复合 **/
	public final static String QUESTIONTYPE_COMPLEX = "complex";

	/**
	 * Key names differ from the constant names: QUALIFICATION_ID maps to "objectid", and the
	 * others use camelCase values.
	 */
	public static final String QUALIFICATION_ID = "objectid";// 返回的条目id
	public static final String QUALIFICATION_CONTACT_TYPE = "contactType";// 类型
	public static final String QUALIFICATION_SUBJECT_NAME = "subjectName";// 标题
	public static final String QUALIFICATION_TEAMID = "teamId";// 组id或班级id
	public static final String QUALIFICATION_POST_TIME = "postTime";// 发送时间
	public static final String QUALIFICATION_READSTATUS = "readStatus";// 读取状态

	/**
	 * Ten codes in order, where index i holds the string of i + 1, e.g. index 3 is "4" (homework)
	 * and index 9 is "10".
	 */
	public static final String[] ALLMESSAGE_TYPE = { "1", // 系统推送消息
			"2", // 组通知
			"3", // 考勤
			"4", // 作业
			"5", // 评论
			"6", // 发送集体学生成绩
			"7", // 发放教育资源
			"8", // 通知回执
			"9", // 推送给教师的回执消息
			"10" // 推送给班主任的回执消息
	};

	// 是否读取状态-未读
	public static final String READSTATUS_NOTREAD = "0";
	// 是否读取状态-已读
	public static final String READSTATUS_READED = "1";

	/**
	 * Result strings are compared as text; ALREADY marks an entry that exists already.
	 */
	public static final String FAIL = "fail";// 失败
	public static final String SUCCESS = "success";// 成功
	public static final String ALREADY = "already";// 已经存在

	/**
	 * FAILURE is "failure", which is distinct from FAIL ("fail"), so checking a result against the
	 * wrong one never matches.
	 */
	public static final String FAILURE = "failure";// 失败
	public static final String INFORMATION = "information";// 消息

	/**
	 * Default name given to a newly created group.
	 */
	public static final String DEFAULT_GROUP = "friends";// 创建组的默认组名

	/**
	 * Key under which cached address book data is stored.
	 */
	public static final String SAVE_CONTACTS = "saveContacts";// 缓存通讯录数据

	/**
	 * Values start at 1, so an int left at its default of 0 equals neither CORRECT nor INCORRECT.
	 */
	public static final int CORRECT = 1;// 判断对错-对
	public static final int INCORRECT = 2;// 判断对错-错

	/**
	 * A boxed Integer rather than an int, so it is not a compile-time constant; equals or
	 * intValue() compares it by value, whereas == between two Integers compares references.
	 */
	public static final Integer FINAL_ANSWER = 1;// 复合题-最后答案

	/******************* 班主任类型 ***************************/
	public final static String CLASS_MASTER = "CLASS_MASTER";

	/**
	 * Twenty-six letters, where index n is the nth option counting from 0, e.g. 0 is "A" and 2 is
	 * "C"; an index above 25 throws ArrayIndexOutOfBoundsException.
	 */
	public final static String[] RADIO_OPTIONS = { "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Same string as the platform's connectivity-change broadcast action.
	 */
	public final static String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Concatenating the File uses its path string; the result ends with a slash, so file names can
	 * be appended directly.
	 */
	public static final String tempFileDir = Environment //
			.getExternalStorageDirectory() + "/prinerio/record/temp/";

	/**
	 * The parent directory of tempFileDir, also ending with a slash.
	 */
	public static final String zipFileDir = Environment //
			.getExternalStorageDirectory() + "/prinerio/record/";

	/**
	 * Bare file name; the full path is in bgImgFilePath.
	 */
	public static final String bgImgFileName = "bgtest.png";
	/**
	 * Repeats the temp directory literally instead of using tempFileDir, so editing tempFileDir
	 * does not move this file.
	 */
	public static final String bgImgFilePath = Environment //
			.getExternalStorageDirectory() + "/prinerio/record/temp/"
			+ bgImgFileName;

	/**
	 * Bare file name; the full path is in pointFilePath.
	 */
	public static final String pointFileName = "test.json";
	/**
	 * Built the same way as bgImgFilePath, from the same temp directory text.
	 */
	public static final String pointFilePath = Environment //
			.getExternalStorageDirectory() + "/prinerio/record/temp/"
			+ pointFileName;

	/**
	 * Its file name is inlined here and has no separate name constant.
	 */
	public static final String soundFilePath = Environment //
			.getExternalStorageDirectory() + "/prinerio/record/temp/"
			+ "test.amr";

	/**
	 * Bare file name; the full path is in imgFilePath.
	 */
	public static final String imgFileName = "test.png";
	/**
	 * Also spells out the temp directory, so it must be edited together with tempFileDir to stay
	 * in the same place.
	 */
	public static final String imgFilePath = Environment //
			.getExternalStorageDirectory() + "/prinerio/record/temp/"
			+ imgFileName;
	/**
	 * Lies outside the /prinerio root and ends with a slash.
	 */
	public static final String INDEIVIDUAL_PIC = Environment //
			.getExternalStorageDirectory().getAbsolutePath() + "/.pic/";

	// app在外存的跟目录
	public static final String FILEPATH_ROOT = Environment //
			.getExternalStorageDirectory().getAbsolutePath() + "/prinerio";
	// 缓存目录
	public static final String FILEPATH_CACHE = Environment //
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/prinerio/cache";

	// 接收的文件路径
	public static final String FILEPATH_RECEIVERFILE = Environment //
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/prinerio/receiverFile";
	// 大图存放路径
	public static final String FILEPATH_ZOOM_IMAGE = Environment //
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/prinerio/.zoomImage";
	// 考试图片存放路径
	public static final String FILEPATH_EXAM = Environment //
			.getExternalStorageDirectory().getAbsolutePath() + "/prinerio/.exam";
	// 下载图存放路径
	public static final String FILEPATH_DOWNLOAD = Environment //
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/prinerio/downloadImage";
}
