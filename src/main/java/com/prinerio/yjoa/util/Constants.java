/*
 * Gathers the app's shared constants in one class with no methods: action strings for intents,
 * names and keys for saved settings, server result strings, question-type and contact-type values,
 * message-type codes and paths under external storage. The String and int fields with literal
 * values are compile-time constants, so Java copies them into each class that uses them, and
 * changing one means rebuilding those classes. The path fields call
 * Environment.getExternalStorageDirectory() and are fixed once, when this class is first loaded.
 * Some full paths repeat a directory and a file name given separately: bgImgFilePath is
 * tempFileDir followed by bgImgFileName, so both must change together.
 */
package com.prinerio.yjoa.util;

import android.os.Environment;

/**
 * 参数配置类
 *
 */
public class Constants {

    /**
     * from ：  学知星-教师
     */
    public static final String APP_NAME = "学知星-教师";

    /**
     * Written like an intent action under the app's own package prefix; code that sends it and
     * code that matches it must use this exact text, so changing the value alters both sides at
     * once only if both refer to this field.
     */
    public static final String RESTART_LOGIN = "com.prinerio.studyStarForTeacher.restart_login";

    /**
     * Same text as the platform's connectivity-change broadcast action, so a receiver filtering on
     * this value hears the system's network-change broadcast rather than an app-defined one.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Shares the "com.prinerio.studyStarForTeacher." prefix with RESTART_LOGIN, while some later
     * actions use only "com.prinerio." or another prefix, so the prefix alone does not tell which
     * group an action belongs to.
     */
    public static final String OTHERPLACE_LOGIN = "com.prinerio.studyStarForTeacher.otherPlaceLogin";
    /**
     * 保存用户信息文件名
     */
    public static final String SAVE_ACCOUNTS = "accounts";

    /**
     * 保存openfire用户登陆信息文件名
     */
    public static final String SAVE_OPENFIREACCOUNTS = "openfire_accounts";

    /**
     * A key name, stored beside the file names SAVE_ACCOUNTS and SAVE_OPENFIREACCOUNTS; it names
     * an entry, not a file.
     */
    public static final String SAVE_PASSWORD = "password";
    /**
     * 保存域名
     */
    public static final String SAVE_ADDRESS = "saveAddress";
    /**
     * 保存端口号
     */
    public static final String SAVE_PORT = "savePort";

    /**
     * 通讯录保存参数
     */
    public static final String SAVE_CONTACTS = "saveContacts";
    /**
     * 通讯录的类型
     */
    public static final String STATIC_CONTACTS_TYPE = "STATIC_CONTACTS_TYPE";

    public static final String OPENFIRE_PWD = "OPENFIRE_PASSWORD_PLACEHOLDER";

    /**
     * One of four result words compared as text; String.equals is case-sensitive, so "Success"
     * would not match this.
     */
    public static final String SUCCESS = "success";

    /**
     * "fail" and FAILURE's "failure" are different strings, so a check against one does not catch
     * a reply carrying the other.
     */
    public static final String FAIL = "fail";

    /**
     * Kept apart from FAIL; code must test for whichever word the other side actually sends.
     */
    public static final String FAILURE = "failure";

    /**
     * A fourth result word besides success and failure, so checks that only look for SUCCESS or
     * FAIL treat it as neither.
     */
    public static final String ALREADY = "already";

    /** 正确 */
    public static final int CORRECT = 1;

    /** 不正确 */
    public static final int INCORRECT = 2;

    /**
     * A plain key string with no package prefix, unlike the action strings above.
     */
    public static final String INFORMATION = "information";

    /**
     * 题型
     */
    public static final String QUESTIONTYPE_COMPLEX = "complex";
    /**
     * Single-choice type; RADIO_OPTIONS below supplies the letters "A" to "Z", 26 entries, so
     * index 0 gives "A" and index 25 gives "Z".
     */
    public static final String QUESTIONTYPE_RADIO = "radio";
    /**
     * Multiple-choice type, spelled in lower case; matching is case-sensitive.
     */
    public static final String QUESTIONTYPE_CHECKBOX = "checkbox";
    /**
     * Camel-case value, so "trueorfalse" or "TrueOrFalse" would not equal it.
     */
    public static final String QUESTIONTYPE_TRUEORFALSE = "trueOrFalse";
    /**
     * Fill-in-the-blank type identifier.
     */
    public static final String QUESTIONTYPE_BLANK = "blank";
    /**
     * Last of the six question-type values, with QUESTIONTYPE_COMPLEX declared just above.
     */
    public static final String QUESTIONTYPE_WORD = "word";

    // 选择题A-Z
    public static final String[] RADIO_OPTIONS = { "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z" };


	/* =========== 录制微课路径==================== */
    // 临时文件目录
    public final static String tempFileDir = Environment
            .getExternalStorageDirectory()
            + "/prinerio/record/temp/";
    // 背景图片名称
    public final static String bgImgFileName = "bgtest.png";
    // 图片名称
    public final static String imgFileName = "test.png";
    // 点划轨迹文件名称
    public final static String pointFileName = "test.json";
    // 背景图片路径
    public final static String bgImgFilePath = Environment
            .getExternalStorageDirectory()
            + "/prinerio/record/temp/bgtest.png";
    // 压缩文件路径
    public final static String zipFileDir = Environment
            .getExternalStorageDirectory() + "/prinerio/record/";

    // 点划轨迹文件
    public final static String pointFilePath = Environment
            .getExternalStorageDirectory()
            + "/prinerio/record/temp/test.json";

    // 音频文件路径
    public final static String soundFilePath = Environment
            .getExternalStorageDirectory()
            + "/prinerio/record/temp/test.amr";
    // 图片文件
    public final static String imgFilePath = Environment
            .getExternalStorageDirectory()
            + "/prinerio/record/temp/test.png";

    /** 个人图片存放目录 */
    public static final String INDEIVIDUAL_PIC = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/.pic/";

    /** 一级目录 */
    public static final String FILEPATH_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/prinerio";

    /** 缓存文件目录 */
    public static final String FILEPATH_CACHE = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/prinerio/cache";

    /** 接收文件目录 */
    public static final String FILEPATH_RECEIVERFILE = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/prinerio/receiverFile";

    /** 图片压缩存放目录 */
    public static final String FILEPATH_ZOOM_IMAGE = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/prinerio/.zoomImage";

    /** 试卷保存目录 */
    public static final String FILEPATH_EXAM = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/prinerio/.exam";

    /** 文件下载目录 */
    public static final String FILEPATH_DOWNLOAD = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/prinerio/downloadImage";

    /***************
     * 更新Schedule页面
     ***************/
    public static final String UPDATE_SCHEDULE_FRAME = "com.prinerio.studyStarForTeacher.updateSchedule";

    /**
     * 重新登录时查看切换IP
     */
    public static final String CHANGE_IP = "com.prinerio.studyStarForTeacher.changeIp";

    /**
     * 查看试卷信息
     */
    public static final String UPDATE_FRAME_EXAM = "com.prinerio.updateFrameExam";

    /**
     * 更新我的头像
     */
    public final static String UPDATE_HEADPHOTO = "com.prinerio.studyStarForTeacher.updateHeadPhoto";

    /**
     * 更新我的作业
     */
    public static final String UPDATE_HOMEWORK_FRAME = "com.prinerio.studyStarForTeacher.updateHomeworkFrame";

    /**
     * 更新我的微课
     */
    public final static String UPDATE_FRAME_AFTER_PUSH_MESSAGE = "com.prinerio.studyStarForTeacher.updateFrameAfterPushMessage";

    /**
     * 更新通知列表
     */
    public final static String UPDATE_RECEIVER_NOTIFICATION = "com.prinerio.studyStarForTeacher.updateReceiverNotification";

    /**
     * 切换当前页面
     */
    public static final String CHANGE_CURRENT_PAGE = "com.prinerio.changeCurrentPage";

    /**
     * 役使用两台手机同时登录账号
     */
    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * 微课
     */
    public static final String MESSAGE_TYPE_0 = "0";

    /**
     * 作业已阅读
     */
    public static final String MESSAGE_TYPE_3 = "3";

    /**
     * 已完成作业
     */
    public static final String MESSAGE_TYPE_4 = "4";

    /**
     * 历史通知
     */
    public static final String MESSAGE_TYPE_5 = "5";

    /**
     * 给教师的通知
     */
    public static final String MESSAGE_TYPE_6 = "6";

    /**
     * 待办事宜
     */
    public static final String MESSAGE_TYPE_9 = "9";

    /**
     * 文件
     */
    public static final String MESSAGE_TYPE_10 = "10";

    /**
     * 批阅作业
     */
    public static final String MESSAGE_TYPE_11 = "11";

    /**
     * 请假查询
     */
    public static final String MESSAGE_TYPE_16 = "16";

    /**
     * 全校纪律登分申请 教师
     */
    public static final String MESSAGE_TYPE_17 = "17";
    /**
     * 会议通知
     */
    public final static String MESSAGE_TYPE_88 = "88";
    /**
     * 文件
     */
    public static final String MESSAGE_TYPE_DOCUMENT_10 = "101";
    /// ------------------教务园地---------------------------
    /** 消息是否为语音通话 **/
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /** 设置好友消息已读 **/
    public static final String IS_READ = "is_read";
    /** 未读消息 */
    public static final String UN_READ = "un_read";

    /**
     * 群聊type
     */
    public static final String CONTACT_TYPE_TEACHER = "teacher";
    /**
     * Group-chat contact type; lower-case values compared as text.
     */
    public static final String CONTACT_TYPE_STUDENT = "student";
    /**
     * Parent contact type, alongside teacher and student.
     */
    public static final String CONTACT_TYPE_PARENT = "parent";
    /**
     * Written as one lower-case word, "allteacher", with no separator, so "all_teacher" would not
     * match.
     */
    public static final String CONTACT_TYPE_ALL_TEACHER = "allteacher";

    /****************
     * 查看通知
     ******************/
    public static final String RECEIVER_NOTIFICATION = "com.prinerio.studyStarForTeacher.notification";
    /**
     * Action string in the same form as RECEIVER_NOTIFICATION directly above.
     */
    public static final String RECEIVER_DOCUMENT = "com.prinerio.studyStarForTeacher.document";
    /**
     * Holds the same text "5" as MESSAGE_TYPE_5, so the two fields are equal by equals() and
     * either one matches the same incoming value.
     */
    public static final String RECEIVER_TYPE_5 = "5";
    /**
     * Same text "6" as MESSAGE_TYPE_6.
     */
    public static final String RECEIVER_TYPE_6 = "6";
    /**
     * These key strings are plain lower-case words with underscores and carry no package prefix,
     * unlike the UPDATE_NOTIFICATION_* actions below.
     */
    public static final String NOTIFICATION_ALL_TYPE = "notification_all_type";
    /**
     * Person-level notification type key.
     */
    public static final String NOTIFICATION_PERSON_TYPE = "notification_person_type";
    /**
     * Department-level notification type key.
     */
    public static final String NOTIFICATION_DEPARTMENT_TYPE = "notification_department_type";
    /**
     * Shorter department key, separate from NOTIFICATION_DEPARTMENT_TYPE; the two strings differ,
     * so they never match each other.
     */
    public static final String DEPARTMENT_TYPE = "department_type";
    /**
     * Person-level counterpart of DEPARTMENT_TYPE.
     */
    public static final String PEOPLE_TYPE = "people_type";

    /** 更新所有通知页面 */
    public static final String UPDATE_NOTIFICATION_All_FRAME = "com.prinerio.oa.all_notification";

    /** 更新个人通知页面 */
    public static final String UPDATE_NOTIFICATION_PAERSON_FRAME = "com.prinerio.oa.paerson_notification";

    /** 更新部门通知页面 */
    public static final String UPDATE_NOTIFICATION_DEPARTMENT_FRAME = "com.prinerio.oa.department_notification";

    /** 推送消息的数量 */
    public static final String PUSH_NOTIFICATION_COUNT = "push_notification_count";

    /** 會議通知 **/
    public static final String UPDATE_MEETING = "com.szxy.meeting";
    /**
     * Meeting type value; UPDATE_MEETING just above uses a prefix different from the app's other
     * actions.
     */
    public static final String STATIC_MEETING_TYPE = "meeting";

    /** 规章制度 **/
    public static final String STATIC_NOTICE_TYPE = "notice";
    /** 学校概况 **/
    public static final String STATIC_SCHEDULE_TYPE = "schedule";
    /// ----------------------------------------------------------------------------

    /************
     * 资质证书
     *************/
    public static final String QUALIFICATION_ID = "objectid";

    /**
     * These keys are camel case, while QUALIFICATION_ID above is all lower case ("objectid"), so
     * each must be used exactly as written.
     */
    public static final String QUALIFICATION_CONTACT_TYPE = "contactType";

    /**
     * Camel-case key "teamId".
     */
    public static final String QUALIFICATION_TEAMID = "teamId";

    /**
     * Camel-case key "subjectName".
     */
    public static final String QUALIFICATION_SUBJECT_NAME = "subjectName";

    /**
     * Camel-case key "postTime".
     */
    public static final String QUALIFICATION_POST_TIME = "postTime";

    /**
     * Its values are READSTATUS_NOTREAD "0" and READSTATUS_READED "1", held as strings, not the
     * int MESSAGE_NOTREAD and MESSAGE_READ defined later.
     */
    public static final String QUALIFICATION_READSTATUS = "readStatus";

    /** 阅读状态-未读 */
    public static final String READSTATUS_NOTREAD = "0";

    /** 阅读状态-已读 */
    public static final String READSTATUS_READED = "1";
    /// ---------------------------------------------------------

    /************
     * 作业
     *************/
    /** 待办 */
    public static final int NOTE_TYPE_0 = 0;
    /** 历史 */
    public static final int NOTE_TYPE_1 = 1;
    /*****************************************************************/

    public static final String ISFIRST_START = "isFirstStart";

    /** 接收消息：1--接收方 */
    public static final int MESSAGE_RECEIVER = 1;

    /** 发送消息：0--发送方 */
    public static final int MESSAGE_SEND = 0;
    /** 未读消息 */
    public static final int MESSAGE_NOTREAD = 0;
    /** 已读消息 */
    public static final int MESSAGE_READ = 1;

    /**
     * Default group name, a plain lower-case word.
     */
    public static final String DEFAULT_GROUP = "friends";
    /**
     * Starts with "item_", like NEW_FRIENDS_USERNAME, which sets both apart from ordinary names
     * such as DEFAULT_GROUP.
     */
    public static final String GROUP_USERNAME = "item_groups";

    /**
     * Shares the "item_" prefix with GROUP_USERNAME.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    /** 拥有者（老师）id **/
    public static final String OWNER_ID = "1";
    /** 拥有者（老师）type **/
    public static final String OWNER_TYPE = "1";
    /** 所有消息类型 **/
    public static final String[] ALLMESSAGE_TYPE = { "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10" };

    /**
     * Declared as a boxed Integer, unlike the int constants above, so it is not a compile-time
     * constant: it is read at run time rather than copied into callers, and it unboxes to 1 where
     * an int is expected.
     */
    public static final Integer FINAL_ANSWER = 1;

}
