/*
 * Holds the base server address and every endpoint URL the app calls, as static strings. The host
 * and port are read once from SharedPreferences ("saveAddress", "savePort"), falling back to
 * built-in defaults. Each endpoint is SERVER_IP plus a fixed path, computed at class
 * initialization. A changed preference therefore only takes effect in a new process. POST_OP is a
 * String.format template whose three %s slots take a token id, a timestamp and a signature, in
 * that order.
 */
package com.prinerio.studystarforteacher.utils;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.tool.Tool;

/**
 * All members are static, so the class is never instantiated. Loading it for the first time
 * triggers the SharedPreferences reads below, so MyApp.getInstance() must already return the
 * running application by then.
 */
public class ConstantsUrl {
    /**
     * A fixed base address that does not depend on the saved host or port, so editing the server
     * settings never changes it.
     */
    public static final String Httpl = "http://portal.example/";
    /**
     * Being static final, this is read a single time when the class loads, and later writes to
     * "saveAddress" do not update it.
     */
    public static final String SAVE_IP = Tool.getStringFromSharedPreferences(MyApp.getInstance().getApplicationContext(), "saveAddress", "school-server.example");
    /**
     * The port is kept as a string and is only concatenated, never parsed. A saved value therefore
     * reaches the URLs exactly as stored.
     */
    public static final String SAVE_PORT = Tool.getStringFromSharedPreferences(MyApp.getInstance().getApplicationContext(), "savePort", "8810");
    public static String SERVER_IP = "http://" + SAVE_IP + ":" + SAVE_PORT;

    //通讯录
    public static String MAILLIST = SERVER_IP + "/termial/teacher/api/getPhonelist";
    /**
     * The contact and circle endpoints from here down all live under the teacher API path. Each is
     * fixed when the class loads.
     */
    public static String GETMYCIRCLES = SERVER_IP+"/termial/teacher/api/getMyCirclesAndUsers";
    /**
     * Statistics endpoint for a head teacher. It is a separate path from the head-headmaster
     * statistics endpoint a few lines below.
     */
    public static String GETHEADTEACHERSTATISTICS = SERVER_IP+"/termial/teacher/api/getHeadTeacherStatistics";
    /**
     * The member-list endpoints come in three forms: this general one, a teacher-only one and a
     * parent-only one. Each is a different server path.
     */
    public static String GETMEMBERLIST = SERVER_IP+"/termial/teacher/api/getMemberList";
    public static String GETTEACHERMEMBERLIST = SERVER_IP+"/termial/teacher/api/getTeacherMemberList";
    /**
     * Statistics endpoint for the head-headmaster role, distinct from GETHEADTEACHERSTATISTICS
     * above.
     */
    public static String GETHEADHEADMASTERSTATISTICS = SERVER_IP+"/termial/teacher/api/getHeadheadMasterStatistics";
    public static String GETPARENTMEMBERLIST = SERVER_IP+"/termial/teacher/api/getParentMemberList";
    /**
     * Unlike its neighbours, this uses the card (ykt) parent API path. It shares that prefix with
     * the recharge and card-status endpoints further down.
     */
    public static String REPORTLOSSCARDORUNLOSSCARD = SERVER_IP+"/termial/ykt/parent/api/reportLossCardOrUnLossCard";

    /**
     * School-wide teacher list by department, separate from the plain phone-list endpoint
     * MAILLIST.
     */
    public static String ALL_MAILLIST = SERVER_IP + "/termial/teacher/api/getDepartmentTeacherBySchoolId";
    //课表
    public static String COURSE_TABLE = SERVER_IP + "/termial/teacher/api/getSyallabuses";
    /**
     * Points at the same server path as GET_SCHOOL_SUBJECT further down, so both constants reach
     * one endpoint.
     */
    public static String SUBJECT_LIST = SERVER_IP + "/termial/teacher/api/getAllInfoBySchoolId";
    // 登陆
    public static String LOGIN = SERVER_IP + "/termial/teacher/api/login";
    //圈存充值接口
    public static String GETYKTRECHARGEORDER = SERVER_IP + "/termial/ykt/parent/api/yktRecharge";
    //添加学生订单
    public static String YKTADDSTUPAYMENTRECORD = SERVER_IP + "/termial/ykt/parent/api/addStuPaymentDetail";
    //查看学生卡状态
    public static String GETYKTCARDSTAUTSBYUSERID = SERVER_IP + "/termial/ykt/parent/api/getYktCardStautsByUserId";
    //查看截止目前为止是否有超过一定金额的支出
    public static String FINDMAXXMONEY = SERVER_IP + "/termial/ykt/parent/api/findMaxXMoney";
    //消费控制
    public static String CONSCONTROLLER = SERVER_IP + "/termial/ykt/parent/api/consController";
    //消息模块
    //获取用户所在的圈列表
    public static String TEAM_LIST = SERVER_IP + "/termial/teacher/api/getTeamListByUserId";
    //获取班对应的家长
    public static String GETTEAMPARENTBYTEACHER = SERVER_IP + "/termial/teacher/api/getTeamParentByTeacher";
    //获取学校老师
    public static String GETTEACHERBYSCHOOLID = SERVER_IP + "/termial/teacher/api/getTeacherBySchoolId";
    //发送通知
    public static String SEND_NOTIFICATION = SERVER_IP + "/termial/teacher/api/sendNotce";
    //发送作业
    public static String SEND_HOMEWORD = SERVER_IP + "/termial/teacher/api/sendHomework";
    //发送考试
    public static String SEND_EXAM = SERVER_IP + "/termial/teacher/api/sendExamination";
    //发送评论
    public static String SEND_COMMENT = SERVER_IP + "/termial/teacher/api/sendRemark";
    //通过班号获取所有学生
    public static String GETALL_STUDENT_BY_TEAM_ID = SERVER_IP + "/termial/teacher/api/getAllStudentByTeamId";
    //最新
    public static String EXAM_NEW = SERVER_IP + "/termial/teacher/api/getNewRecommendsZyPaper";
    //交友圈动态
    public static String EXAM_RECOMMENDS = SERVER_IP + "/termial/teacher/api/getRecommendsZyPaper";
    //交情圈试卷
    public static String EXAM_SENTIMENT = SERVER_IP + "/termial/teacher/api/getSentimentZyPaper";
    //热门试卷
    public static String EXAM_HOT = SERVER_IP + "/termial/teacher/api/getHotRecommendAndHotCommentsPaper";
    //收藏
    public static String EXAM_FAVORITES = SERVER_IP + "/termial/teacher/api/getFavoritesZyPaper";
    //点赞操作
    public static String ADD_LIKES = SERVER_IP + "/termial/teacher/api/addLikes";
    //是否已收藏
    public static String ISFAVORITES = SERVER_IP + "/termial/teacher/api/isFavorites";
    //添加、取消收藏
    public static String ADD_FAVORITES = SERVER_IP + "/termial/teacher/api/addOrUnFavorites";
    //添加评论
    public static String ADD_COMMENTS = SERVER_IP + "/termial/teacher/api/addComments";
    //获取最新数据
    public static String GET_RECOMMEND_LIST = SERVER_IP + "/termial/teacher/api/getRecommendsList";
    //获取对于我的评论
    public static String GET_COMMENT_LIST = SERVER_IP + "/termial/teacher/api/getSqCommentsList";
    //获取我的动态消息
    public static String GET_MY_REMMENDS = SERVER_IP + "/termial/teacher/api/getSqRecommends";
    //添加或者更新我的动态
    public static String ADD_OR_UPDATE_MY_RECOMMEND = SERVER_IP + "/termial/teacher/api/addOrUpdatePaper";

    //个人信息修改
    public static String UPDATE_USERINFO = SERVER_IP + "/termial/teacher/api/modifyUserInfo";

    //获取某篇试卷的评论数
    public static String GET_COMMENT_COUNT_BY_PAPER = SERVER_IP + "/termial/teacher/api/getTotalCommends";
    //点赞一条评论
    public static String GOOD_FOR_COMMENT = SERVER_IP + "/termial/teacher/api/agreeComment";

    //同步发送和接收的通知
    public static String SYNCHRONIZED_SEND_NOTIFICATION = SERVER_IP + "/termial/teacher/api/synchronousTeacherInteraction";
    /**
     * Pairs with SYNCHRONIZED_SEND_NOTIFICATION above: one syncs notices the teacher sent, this
     * one syncs notices the teacher received.
     */
    public static String SYNCHRONIZED_RECEIVER_NOTIFICATION = SERVER_IP + "/termial/teacher/api/synchronousTeacherReceiverMessage";

    //班级圈对文化圈和交友圈发即时消息
    public static String POSTCIRCLEMESSAGE = SERVER_IP + "/termial/teacher/api/postCircleMessage";
    //班级圈对文化圈和交友圈获取即时消息
    public static String GETCIRCLEMESSAGE = SERVER_IP + "/termial/teacher/api/getCircleMessage";
    //设置班级圈对文化圈交友圈背景图片
    public static String SETCIRCLEBACKGROUND = SERVER_IP + "/termial/teacher/api/setCircleBackground";
    //获取班级圈对文化圈交友圈背景图片
    public static String GETCIRCLEBACKGROUND = SERVER_IP + "/termial/teacher/api/getCircleBackground";
    //班级圈对文化圈交友圈消息点赞
    public static String POSTCIRCLELIKES = SERVER_IP + "/termial/teacher/api/postCircleLikes";
    //班级圈对文化圈交友圈消息取消点赞
    public static String CANCELCIRCLELIKES = SERVER_IP + "/termial/teacher/api/cancelCircleLikes";
    //班级圈对文化圈交友圈删除消息
    public static String DELETECIRCLEMESSAGE = SERVER_IP + "/termial/teacher/api/deleteCircleMessage";
    //检测班级圈对于文化圈交友圈是否有新
    public static String CHECKNEWCIRCLEMESSAGE = SERVER_IP + "/termial/teacher/api/checkNewCircleMessage";

    //办公室-获取文档列表
    public static String GET_OFFICE_DOCUMENT_LIST = SERVER_IP + "/termial/teacher/api/getOwnerDocumentListByUserId";

    //新增日程
    public static String ADD_SCHEDULE = SERVER_IP + "/termial/teacher/api/addSchedule";
    //编辑日程
    public static String UPDATE_SCHEDULE = SERVER_IP + "/termial/teacher/api/editSchedule";
    //删除日程
    public static String DELETE_SCHEDULE = SERVER_IP + "/termial/teacher/api/deleteSchedule";
    //根据日期查询日程
    public static String SELECT_SCHEDULE = SERVER_IP + "/termial/teacher/api/getScheduleByDate";
    //发送微课
    public static String SEND_WEIKE = SERVER_IP + "/termial/teacher/api/sendWeike";
    //同步一卡通数据
    public static String YKTSYNSERVERDATA = SERVER_IP + "/termial/ykt/parent/api/synServerData";
    //根据学校编号 / 设备类型 获取指定 菜单
    public static String GETMENUSBYSCHOOLANDAPP = SERVER_IP + "/termial/teacher/api/getMenusBySchoolAndApp";



    //获取年级试卷
    public static String GET_GRADE_PAGE=SERVER_IP+"/termial/teacher/api/getGradePaperByTeacher";
    //获取学校试卷
    public static String GET_ALL_GRADE_PAGE=SERVER_IP+"/termial/teacher/api/getSchoolPaperByTeacher";
    //获取微课列表
    public static String GET_WEIKE_LIST=SERVER_IP+"/termial/parent/api/getCreenSchoolteacherWeiKeInfo";
    //获取学校学科
    public static String GET_SCHOOL_SUBJECT=SERVER_IP+"/termial/teacher/api/getAllInfoBySchoolId";
    //---密码找回
    public static String PASSWORD_REQUE=SERVER_IP+"/termial/teacher/api/forgetPassword";

    //删除收藏或我的试卷
    public static String DELETE_OBJECT=SERVER_IP+"/termial/teacher/api/deleteObjectByUserIdAndOwnerId";
    //获取未发布和已发布的试卷
    public static String GET_MY_PAPER=SERVER_IP+"/termial/teacher/api/getOwnerPaperByPosterId";
    //获取学校试卷（公共试卷）1未发布  2已发布
    public static String GET_SCHOOL_PAPER=SERVER_IP+"/termial/teacher/api/getSchoolPaperBySchoolId";
    //公共试卷列表
    public static String GET_PUBLIC_PAPER=SERVER_IP+"/termial/teacher/api/getSharePaper";
    //获取收藏（点赞）的试卷
    public static String GET_COLLECTION_PAPER=SERVER_IP+"/termial/teacher/api/getFavoritesPaperByUserId";
    //收藏、取消收藏
    public static String UPDATE_COLLECTION_STATUS=SERVER_IP+"/termial/teacher/api/addOrUnFavorites";
    //设置分享、取消分享
    public static String UPDATE_PUBLIC_STATUS=SERVER_IP+"/termial/teacher/api/addOrUnShare";
    //删除试卷
    public static String DELETE_PAPER=SERVER_IP+"/termial/teacher/api/deletePaperByPaperId";
    //统计移动端用户信息接口
    public static String POST_OP= SERVER_IP + "/termial/oa/statistics/creator?token_id=%s&timestamp=%s&signature=%s";


}
