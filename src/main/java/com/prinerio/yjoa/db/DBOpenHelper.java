/*
 * Defines the app's local SQLite schema and how it is rebuilt. The constructor names the database
 * file (DBNAME) and schema number (VERSION). The Android framework then calls onCreate when the
 * file is first created and onUpgrade when the stored version is lower than VERSION. onCreate runs
 * one create helper per table. onUpgrade drops the listed tables and reruns onCreate, so an
 * upgrade rebuilds those tables empty rather than migrating their rows. The table-name constants
 * are public so queries elsewhere use the same names, and several create helpers are public static
 * so they can run against an already open database.
 */
package com.prinerio.yjoa.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Read only in the constructor, so a new value affects helpers constructed after the change,
     * not ones that already exist.
     */
    public static String DBNAME = "myedutohome.db";
	/**
	 * Raising this number makes the next open call onUpgrade, which empties every listed table;
	 * for example, a stored 38 opened with 39 drops and recreates them all. A stored version
	 * higher than this reaches SQLiteOpenHelper's default onDowngrade, which throws.
	 */
	public static int VERSION = 39;
	/**
	 * Each value must match the literal name in the matching DROP statement in onUpgrade; renaming
	 * a constant without that line leaves the old table in the file after an upgrade.
	 */
	public static final String XXY_MESSAGES = "xxy_messages";//活动通知，通知等等表
	public static final String XXY_USERINFO = "xxy_userinfo";//存储登录用户的基本信息
	public static final String XXY_CONTACTS = "xxy_contacts";
	public static final String XXY_ALL_CONTACTS = "xxy_all_contacts";
	public static final String XXY_SEND_MESSAGES = "xxy_send_messages";
	public static final String XXY_SEND_HOMEWORD = "xxy_send_homeword";
	public static final String XXY_SEND_WEIKE = "xxy_send_weike";
	public static final String XXY_SEND_EXAM = "xxy_send_exam";
	public static final String XXY_SEND_COMMENT = "xxy_send_comment";
	public static final String XXY_VERSION = "xxy_version";
	public static final String XXY_CLASS_STUDENT = "xxy_class_student";
	public static final String XXY_EXAM_INFO = "xxy_exam_info";//存放一些试卷的基本信息
	public static final String XXY_LAST_RECEIVER_TIME = "xxy_last_receiver_time";//存储各种消息的最新一条消息的接收时间
	public static final String XXY_SCHEDULES = "xxy_schedules";//存储工作计划
	public static final String XXY_DOCUMENT = "xxy_document";//存储公文
	public static final String XXY_OA_CONTACTS = "xxy_oa_contacts";//存放OA系统的联系人
	public static final String XXY_OA_NOTIFICATIONS = "xxy_oa_notifications";//存储OA系统的通知
	public static final String XXY_OA_MEETMESSAGE = "xxy_oa_meetmessage";// 会议

	/**
	 * Passing null as the factory gives the default cursor type; the file is opened or created
	 * only on the first getReadableDatabase or getWritableDatabase call.
	 */
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are ignored, so an upgrade from any earlier version takes this
		// same path and loses all local rows in these tables. IF EXISTS turns a drop of a table
		// missing from an older schema into a no-op instead of an error.
		db.execSQL("DROP TABLE IF EXISTS chatinfo");
		db.execSQL("DROP TABLE IF EXISTS xxy_userinfo");
		db.execSQL("DROP TABLE IF EXISTS xxy_messages");
		db.execSQL("DROP TABLE IF EXISTS xxy_send_messages");
		db.execSQL("DROP TABLE IF EXISTS xxy_send_homeword");
		db.execSQL("DROP TABLE IF EXISTS xxy_send_exam");
		db.execSQL("DROP TABLE IF EXISTS xxy_send_comment");
		db.execSQL("DROP TABLE IF EXISTS xxy_version");
		db.execSQL("DROP TABLE IF EXISTS xxy_contacts");
		db.execSQL("DROP TABLE IF EXISTS xxy_all_contacts");
		db.execSQL("DROP TABLE IF EXISTS xxy_class_student");

        // These tables have no name constants, so these literals must stay in step with the names
        // used in initQuestionTable.
        db.execSQL("DROP TABLE IF EXISTS bookContentFinishTable");
		db.execSQL("DROP TABLE IF EXISTS examCollectTable");
		db.execSQL("DROP TABLE IF EXISTS complexMessageTable");
		
		db.execSQL("DROP TABLE IF EXISTS examAnswersForDbTable");
		db.execSQL("DROP TABLE IF EXISTS xxy_exam_info");
		db.execSQL("DROP TABLE IF EXISTS xxy_last_receiver_time");
		db.execSQL("DROP TABLE IF EXISTS xxy_schedules");
		db.execSQL("DROP TABLE IF EXISTS xxy_document");
		db.execSQL("DROP TABLE IF EXISTS xxy_send_weike");
		db.execSQL("DROP TABLE IF EXISTS xxy_oa_contacts");
		db.execSQL("DROP TABLE IF EXISTS xxy_oa_notifications");
		db.execSQL("DROP TABLE IF EXISTS xxy_oa_meetmessage");
		
		// The create statements use IF NOT EXISTS, so a table missing from the drop list above
		// keeps its old columns and rows instead of being rebuilt.
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// None of these tables references another, so the call order does not matter.
		// SQLiteOpenHelper runs onCreate inside a transaction, so one failing statement rolls back
		// all the tables and the version is not recorded.
		initChatTable(db);
		initReceiveMessageTable(db);
		initSendWeiKeMessageTable(db);
		initSendMessageTable(db);
		initSendHomewordTable(db);
		initSendExamTable(db);
		initSendCommentTable(db);
		initVersion(db);
		initContacts(db);
		initAllContacts(db);
		initOAContacts(db);
		initQuestionTable(db);
		initClassStudent(db);
		initPaperInfo(db);
		initLastReceiverTime(db);
		initSchedules(db);
		initDocument(db);
		initOANotifications(db);
		initUser(db);
		initOAMeetMessage(db);
	}

	/**
	 * No primary key or unique column, so nothing stops several user rows from being stored;
	 * callers decide which row is current. status is the only integer column.
	 */
	private void initUser(SQLiteDatabase db){
		db.execSQL("create table if not exists "
				+ XXY_USERINFO
				+ " (webUserId varchar(255), name varchar(255),nickName varchar(255),openFireName varchar(255),schoolName varchar(255), ownerId varchar(255), isMainParent varchar(255), ownerType varchar(255), telephone varchar(255), position varchar(255), headUrl varchar(255), status int, departmentIds varchar(255), appId varchar(255),roleList varchar(255),tokenId varchar(255),schoolYear varchar(255),schoolTermCode varchar(255),userType varchar(255),schoolLogoUrl varchar(255))");
	}
	
	private void initDocument(SQLiteDatabase db){
		// readStatus is an integer here, while the OA tables further down store their read flag as
		// text.
		db.execSQL("create table if not exists "
				+ XXY_DOCUMENT
				+ " (id varchar(255), objectid varchar(255),messageId varchar(255),title varchar(255),readStatus int, posterId varchar(255), posterName varchar(255), postTime varchar(255), docType varchar(255), emergencyRank varchar(255), secretRank varchar(255),documentUrl varchar(255),content varchar(255))");
	}
	
	
	/**
	 * Public static so code holding an open database can call it; IF NOT EXISTS makes a repeat
	 * call a no-op that does not change existing columns.
	 */
	public static void initSchedules(SQLiteDatabase db){
		db.execSQL("create table if not exists "
				+ XXY_SCHEDULES
				+ " (id varchar(255), posterName varchar(255), objectId varchar(255),planStartTime varchar(255), planFinishTime varchar(255), content varchar(255), posterId varchar(255), planTime varchar(255), rank int)");
	}
	
	private void initLastReceiverTime(SQLiteDatabase db){
		// There is no unique constraint on objectid or messageType, so keeping one time per
		// message type depends on callers updating rows instead of inserting new ones.
		db.execSQL("create table if not exists "
				+ XXY_LAST_RECEIVER_TIME
				+ " (objectid varchar(255), messageType varchar(255), receiverTime varchar(255))");
	}
	
	private void initPaperInfo(SQLiteDatabase db){
		// Holds paper file locations as text only; the file contents are stored outside the
		// database.
		db.execSQL("create table if not exists "
				+ XXY_EXAM_INFO
				+ " (paperId varchar(255), paperName varchar(255), fileUrl varchar(255), fileDicName varchar(255))");
	}
	
	private void initClassStudent(SQLiteDatabase db){
		// Rows link teamId to studentId with no key, so inserting the same pair twice stores two
		// rows.
		db.execSQL("create table if not exists "
				+ XXY_CLASS_STUDENT
				+ " (teamId varchar(255), studentId varchar(255), studentName varchar(255), headUrl varchar(255))");
	}

	private void initQuestionTable(SQLiteDatabase db){
		//ID，题目id，题目level，题目名字，题目来源id，用户，学科id，版本id，年级id，章节bookId，收藏时间
		db.execSQL("create table if not exists bookContentFinishTable"
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id varchar(255), content_type varchar(255), content_title varchar(255), content_source varchar(255), user_id varchar(255), subject_id varchar(255), pubilsh_id varchar(255), grade_id varchar(255), volume_id varchar(255), time datetime)");

		// Stores question answers and content as longtext, and question_index and parent_index as
		// integers, so ordering by them is numeric.
		db.execSQL("CREATE TABLE IF NOT EXISTS examCollectTable"
				+"(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id varchar(255), create_time datetime, paper_id varchar(255), paper_name varchar(255), question_id varchar(255), question_type varchar(255), question_index int, parent_id varchar(255), parent_type varchar(255), parent_index int, volume_id varchar(255), grade_id varchar(255), publish_id varchar(255), subject_id varchar(255), section_id varchar(255), unit_id varchar(255), knowledge_id varchar(255), user_answer varchar(255), correct_answer longtext, answer longtext, content longtext, explantion longtext)");

		// A plain id/content pair with no uniqueness, so lookups by complex_id can match more than
		// one row.
		db.execSQL("CREATE TABLE IF NOT EXISTS complexMessageTable"
				+"(complex_id varchar(255), complex_content longtext)");
		
		// Keyed in practice by user, paper and question, but no constraint enforces this; answers
		// are stored as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS examAnswersForDbTable"
				+" (userId varchar(255), paperId varchar(255), questionId varchar(255), questionType varchar(255), parentId varchar(255), parentType varchar(255), correctAnswer varchar(255), userAnswer varchar(255))");

	}
	
	private void initContacts(SQLiteDatabase db){
		// The contacts table carries both the chat name (openFireName) and team fields, so one
		// person in several teams appears once per team row.
		db.execSQL("create table if not exists " + XXY_CONTACTS + " (objectid varchar(255), name varchar(255), openFireName varchar(255), position varchar(255), phoneNumber varchar(255), type varchar(255), subjectName varchar(255), teamId varchar(255), teamName varchar(255), contactType varchar(255), headUrl varchar(255))");
	}
	
	public static void initOAContacts(SQLiteDatabase db){
		// Public static like initSchedules, so it can be rerun on an open database; existing OA
		// contact rows and columns stay unchanged.
		db.execSQL("create table if not exists " + XXY_OA_CONTACTS + " (objectid varchar(255), dep_name varchar(255), dep_id varchar(255), name varchar(255), username varchar(255), mobile varchar(255), picture varchar(255), type varchar(255), position varchar(255), sex varchar(255), teacher_id varchar(255), telephone varchar(255), user_id varchar(255))");
	}
	
	private void initAllContacts(SQLiteDatabase db){
		// teacherList is a single varchar column, so any list stored in it must be encoded into
		// one string by the caller.
		db.execSQL("create table if not exists " + XXY_ALL_CONTACTS + " (objectid varchar(255), id varchar(255), name varchar(255), schoolId varchar(255), num varchar(255), position varchar(255), memberCount varchar(255), teacherList varchar(255))");
	}

	private void initSendCommentTable(SQLiteDatabase db){
		// This send table and the four below share the leading columns objectid, postName,
		// messageId, postTime and title, so code that reads those fields can treat the tables
		// alike.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_SEND_COMMENT + " (objectid varchar(255),postName varchar(255),messageId varchar(255),postTime varchar(255),title varchar(255),subjectName varchar(255),teamId varchar(255), receiverId varchar(255), receiverName varchar(255), position varchar(255), content varchar(255))");
	}

	private void initSendExamTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_SEND_EXAM + " (objectid varchar(255),postName varchar(255),messageId varchar(255),postTime varchar(255),title varchar(255),subjectName varchar(255),examType varchar(255),examDate varchar(255),teamId varchar(255), receiverId varchar(255), receiverName varchar(255), content varchar(255))");
	}

	private void initSendHomewordTable(SQLiteDatabase db) {
		// imageList is declared text; image holds a single value beside it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_SEND_HOMEWORD + " (objectid varchar(255),postName varchar(255),messageId varchar(255),postTime varchar(255),title varchar(255),subjectName varchar(255),teamId varchar(255), receiverId varchar(255), receiverName varchar(255), image varchar(255), imageList text,content varchar(255))");
	}

	private void initSendMessageTable(SQLiteDatabase db) {
		// Unlike the homework and exam tables, this one has no subjectName column.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_SEND_MESSAGES + " (objectid varchar(255),postName varchar(255),messageId varchar(255),postTime varchar(255),title varchar(255),teamId varchar(255), imageList text,receiverId varchar(255), receiverName varchar(255), content varchar(255))");
	}

	private void initSendWeiKeMessageTable(SQLiteDatabase db) {
		// Carries two weike columns, weikeUrlList (text) and weikeList (varchar), and no content
		// column.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_SEND_WEIKE + " (objectid varchar(255),postName varchar(255),messageId varchar(255),postTime varchar(255),title varchar(255),teamId varchar(255), weikeUrlList text,receiverId varchar(255), weikeList varchar(255), receiverName varchar(255))");
	}

	private void initVersion(SQLiteDatabase db){
		// Stores update information as strings; the version value is text, so comparing versions
		// in SQL is lexical unless the caller converts it.
		db.execSQL("create table if not exists " + XXY_VERSION + " (version varchar(255), describe text, apkUrl varchar(255))");
	}
	/**
	 * uid为当前登录用户,fid为聊天窗口对应的用户
	 */
	private void initChatTable(SQLiteDatabase db) {
		// No name constant exists, so the literal chatinfo here and in onUpgrade must match.
		// sendOrRead and isRead are integer flags.
		db.execSQL("CREATE TABLE IF NOT EXISTS chatinfo (uid varchar(255),fid varchar(255),friendName varchar(255),content text,type varvhar(255),date varchar(255),sendOrRead int,isRead int)");
	}

	private void initReceiveMessageTable(SQLiteDatabase db) {
		// readStatus is an integer flag, and receiveTime is stored as text next to the poster's
		// postTime.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + XXY_MESSAGES + " (objectid varchar(255),messageId varchar(255),postName varchar(255),postTime varchar(255),title varchar(255),content varchar(255),imageList text,receiveTime varchar(255),readStatus int)");
	}


	private void initGradeData(SQLiteDatabase db){
		// Creates the table first so the count query below cannot fail on a missing table.
		String sql = "create table if not exists gradeTable"
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, gradeName varchar(255), gradeId varchar(255))";
		db.execSQL(sql);

		Cursor cursor = db.rawQuery("select * from gradeTable", new String[]{});
		// Seeds only when the table has no rows, so calling this again on a filled table adds no
		// duplicate grades.
		if (null != cursor && cursor.getCount() == 0){
			// Ids are bound as strings into a TEXT-affinity column, so leading zeros such as "01"
			// through "09" are kept.
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"一年级", "01"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"二年级", "02"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"三年级", "03"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"四年级", "04"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"五年级", "05"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"六年级", "06"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"初一", "07"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"初二", "08"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"初三", "09"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"高一", "10"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"高二", "11"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"高三", "12"});
		}else{
			// Verbose log for the case where rows already exist or the cursor is null.
			Log.v("年级表格无需插入数据","yes");
		}

		// Closes the count cursor after either branch; the null check matches the guard above.
		if (null != cursor){
			cursor.close();
		}
	}

	private void initSubjectData(SQLiteDatabase db){
		// Same create-then-seed-if-empty pattern as initGradeData, with an extra integer sort
		// column for display order.
		String sql = "create table if not exists subjectTable"
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, subjectName varchar(255), subjectId varchar(255), sort int)";
		db.execSQL(sql);

		Cursor cursor = db.rawQuery("select * from subjectTable", new String[]{});
		if (null != cursor && cursor.getCount() == 0){
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"语文", "001", "1"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"数学", "002", "2"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"英语", "003", "3"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"物理", "004", "4"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"化学", "005", "5"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"历史", "006", "6"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"政治", "007", "7"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生物", "008", "8"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"地理", "009", "9"});
			// Because sort has INTEGER affinity, the bound string "10" is stored as the number 10,
			// so ORDER BY sort compares numbers rather than text.
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"体育", "011", "10"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"美术", "012", "15"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"思想品德", "014", "16"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"信息技术", "016", "17"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"音乐", "019", "18"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"科学", "020", "19"});
			// sort differs from insertion order: on a fresh table this row gets _id 16 but sort
			// 11, so sorting by sort places it right after sort 10.
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生命教育", "951", "11"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"微机", "988", "12"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"综合实践", "151", "13"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"体育与健康", "297", "14"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"品德与生活", "021", "20"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"高考试卷", "18", "21"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"心理", "438", "22"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"书法", "698", "23"});
			// This subject name is not Chinese; it is stored exactly as given.
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"autocad", "81", "24"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生命与安全", "962", "25"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"其他", "032", "26"});
		}


		// The cursor is released after the seed inserts; it is not needed for them.
		if (null != cursor){
			cursor.close();
		}
	}

	private void initPublishData(SQLiteDatabase db){
		// Same seeding pattern; shortName holds the abbreviation shown next to publishName.
		String sql = "create table if not exists publishTable"
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, publishName varchar(255),publishId varchar(255), shortName varchar(255), sort int)";
		db.execSQL(sql);

		Cursor cursor = db.rawQuery("select * from publishTable", new String[]{});
		if (null != cursor && cursor.getCount() == 0){
			// publishId values have mixed lengths and leading zeros, such as "0104", "002" and
			// "00011"; they are kept as exact strings.
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(新课标)", "0104", "人教(课)", "1"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(pep)", "0102", "人教(pep)", "2"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(新目标)", "0103", "人教(目)", "3"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社", "0101", "人教版", "4"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"适用所有版本", "002", "通用版", "5"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"清华大学出版社", "00011", "清华版", "6"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"湘教课标版", "0501", "湘教版", "7"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"鲁教课标版", "0601", "鲁教版", "8"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"浙教课标版", "0701", "浙教版", "9"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"粤教课标版", "0801", "粤教版", "10"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"冀教版", "0901", "冀教版", "11"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"广东版", "0001", "广东版", "12"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"江苏教育出版社", "0201", "江苏版", "13"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社", "0301", "北师大", "14"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社(一起)", "0302", "北师(一)", "15"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社(三起)", "0303", "北师(三)", "16"});
			// The sort values jump from 16 to 18 here, which is harmless because sort only orders
			// rows and is not used as an index.
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外语教学与研究出版社(一起)", "0402", "外研(一)", "18"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外语教学与研究出版社(三起)", "0403", "外研(三)", "19"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"西南师范大学出版社", "020", "西师大", "20"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"华东师范大学出版社", "0405", "东师大", "21"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"语文版", "0406", "语文版", "22"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"牛津英语", "0407", "牛津版", "23"});

			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外研版", "0408", "外研版", "24"});

			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"广州版", "1", "广州版", "25"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"牛津苏教", "1001", "牛津(苏)", "26"});
		}

		if (null != cursor){
			cursor.close();
		}
	}
	public static void initOANotifications(SQLiteDatabase db){
		// isRead is varchar here, unlike the integer read flags of the receive and chat tables, so
		// readers must compare it as text. SQLite column names ignore case, so objectId and
		// objectid name the same column in a query.
		db.execSQL("create table if not exists " + XXY_OA_NOTIFICATIONS + " (objectId varchar(255), id varchar(255), title varchar(255), content varchar(255), type varchar(255), posterName varchar(255), createDate varchar(255), notifyType varchar(255), isRead varchar(255), images varchar(255), modifyDate varchar(255))");
	}
	// 会议
	public static void initOAMeetMessage(SQLiteDatabase db){
		// The declared lengths such as varchar(100), varchar(30) and varchar(10) are not enforced
		// by SQLite; longer strings are stored in full.
		db.execSQL("create table if not exists " + XXY_OA_MEETMESSAGE + " (objectId varchar(255), address varchar(255), createDate varchar(255), finishTime varchar(255), id varchar(100), meetingContent varchar(255), meetingName varchar(255), meeting_num varchar(255), posterId varchar(255), posterName varchar(30), startTime varchar(255), readStatus varchar(10))");
	}
}
