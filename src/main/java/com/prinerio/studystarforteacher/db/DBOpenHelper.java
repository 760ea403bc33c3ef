/*
 * Defines the app's local SQLite schema through Android's SQLiteOpenHelper. When the framework
 * opens the database, onCreate runs a chain of private init methods that each issue CREATE TABLE
 * IF NOT EXISTS statements, then calls OADBExternalFunction.OADBOnCreate. When the stored version
 * is lower than VERSION, onUpgrade drops every table that onCreate builds, calls
 * OADBExternalFunction.OADBUpgrade, and rebuilds the schema through onCreate, so an upgrade
 * discards all locally stored rows. The three seeding methods at the end create lookup tables and
 * fill them only when they are empty.
 */
package com.prinerio.studystarforteacher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinerio.yjoa.commom.OADBExternalFunction;

/**
 * Holds no instance state beyond what SQLiteOpenHelper keeps, so one helper per Context is enough
 * to reach every table defined here.
 */
public class DBOpenHelper extends SQLiteOpenHelper{
	
	/**
	 * File name of the database; changing it makes the helper open a different file, where
	 * onCreate runs from scratch.
	 */
	private static final String DBNAME = "myedutohome.db";
	
	/**
	 * Raising this is the only way schema edits reach installed copies, because the IF NOT EXISTS
	 * creates never alter a table that already exists. For example, a column added to initUser
	 * only appears after VERSION goes from 40 to 41 and onUpgrade rebuilds the table.
	 */
	private static final int VERSION = 40;
	
	/**
	 * Public table-name constants let the create, drop and query code share one spelling of each
	 * name; renaming one changes the drop in onUpgrade and the matching create together.
	 */
	public static final String XXY_USERINFO = "xxy_userinfo";
	public static final String XXY_VERSION = "xxy_version";
	
	//老师
	public static final String XXY_ALL_TEACHER = "xxy_all_teacher";
	public static final String XXY_ALL_DEPARTMENT = "xxy_all_department";
	public static final String XXY_CONTACTS = "xxy_contacts";
	
	public static final String XXY_ALL_CONTACTS = "xxy_all_contacts";
	
	public static final String XXY_CLASS_STUDENT = "xxy_class_student"; 
	
	public static final String XXY_EXAM_INFO = "xxy_exam_info";
	
	public static final String XXY_LAST_RECEIVER_TIME = "xxy_last_receiver_time";
	
	//=====================消息数据库===========================
	public static final String XXY_MESSAGES  = "xxy_messages";
	public static final String XXY_SEND_MESSAGES  = "xxy_send_messages";
	//已发作业消息
	public static final String XXY_SEND_HOMEWORD  = "xxy_send_homeword";
	//已发考试消息
	public static final String XXY_SEND_EXAM  = "xxy_send_exam";
	public static final String XXY_SEND_COMMENT  = "xxy_send_comment";
	public static final String XXY_SEND_WEIKE  = "xxy_send_weike";
	
	//日程
	public static final String XXY_SCHEDULES  = "xxy_schedules";
	
	//消费流水
	public static final String XXY_EXPENSE_CALENDAR  = "xxy_expense_calendar";
	
	//充值记录
	public static final String XXY_PREPAID_PHONE_RECORDS = "xxy_prepaid_phone_records";
	
	//文档
	public static final String XXY_DOCUMENT = "xxy_document";
	
	//数据的版本号
	public static final String XXY_DATA_VERSION = "xxy_data_version";
	
	//讨论组
	public static final String XXY_GOURPS = "xxy_gourps";
	public static final String XXY_GOURPS_OPERATION = "xxy_gourps_operation";
	public static final String XXY_GOURP = "xxy_gourp";

	/**
	 * The super call only records the name and version; the file is opened, and onCreate or
	 * onUpgrade run, on the first getWritableDatabase or getReadableDatabase call.
	 */
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
		// Passes the same name and version to the OA side so both sides agree on which database
		// and schema version they are working with.
		OADBExternalFunction.OAinitDBNameAndVersion(DBNAME, VERSION);
	}

	/**
	 * Takes a rebuild approach rather than migrating: every table that onCreate makes is dropped
	 * here, so any row written before the upgrade, including user info, messages and contacts, is
	 * lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This table has no constant, so the literal must stay identical to the one in
		// initChatTable or the old table survives and keeps its old schema.
		db.execSQL("DROP TABLE IF EXISTS chatinfo");
		db.execSQL("DROP TABLE IF EXISTS "+XXY_USERINFO);//用户信息
		db.execSQL("DROP TABLE IF EXISTS "+XXY_MESSAGES);//接收消息表
		db.execSQL("DROP TABLE IF EXISTS "+XXY_SEND_MESSAGES);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_SEND_HOMEWORD);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_SEND_EXAM);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_SEND_COMMENT);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_VERSION);
		//讨论组
		db.execSQL("DROP TABLE IF EXISTS "+XXY_CONTACTS);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_GOURPS);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_GOURP);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_GOURPS_OPERATION);
		
		db.execSQL("DROP TABLE IF EXISTS "+XXY_ALL_CONTACTS);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_ALL_DEPARTMENT);//全校教师数据
		db.execSQL("DROP TABLE IF EXISTS "+XXY_ALL_TEACHER);//全校教师数据
		db.execSQL("DROP TABLE IF EXISTS "+XXY_CLASS_STUDENT);//班级学生数据
		
		//bookContentFinishTable
		db.execSQL("DROP TABLE IF EXISTS bookContentFinishTable");
		
		db.execSQL("DROP TABLE IF EXISTS examCollectTable");
		db.execSQL("DROP TABLE IF EXISTS complexMessageTable");
		db.execSQL("DROP TABLE IF EXISTS examAnswersForDbTable");
		
		db.execSQL("DROP TABLE IF EXISTS "+XXY_EXAM_INFO);
		
		//上次接收消息的时间
		db.execSQL("DROP TABLE IF EXISTS "+XXY_LAST_RECEIVER_TIME);
		//日程
		db.execSQL("DROP TABLE IF EXISTS "+XXY_SCHEDULES);
		//文档
		db.execSQL("DROP TABLE IF EXISTS "+XXY_DOCUMENT);
		//消费流水表
		db.execSQL("DROP TABLE IF EXISTS "+XXY_EXPENSE_CALENDAR);
		//微课消息表
		db.execSQL("DROP TABLE IF EXISTS "+XXY_SEND_WEIKE);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_PREPAID_PHONE_RECORDS);
		db.execSQL("DROP TABLE IF EXISTS "+XXY_DATA_VERSION);
		
		// Runs after the local drops and before onCreate, so the OA tables are handled by
		// OADBExternalFunction while this helper's tables are already gone.
		OADBExternalFunction.OADBUpgrade(db);
		// Must come after the drops: the IF NOT EXISTS creates would otherwise leave each old
		// table, with its old columns, in place.
		onCreate(db);
	}

	/**
	 * Runs inside the transaction that SQLiteOpenHelper opens, so an exception from any create
	 * statement rolls back the whole schema and the version is not recorded, making the next open
	 * try onCreate again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		initChatTable(db);
		
		initUser(db);
		
		//接收数据库消息
		initReceiveMessageTable(db);
		//微课消息
		initSendWeiKeMessageTable(db);
		//发送数据库消息
		initSendMessageTable(db);
		//发送数据库作业消息
		initSendHomewordTable(db);
		
		//发送数据库考试消息
		initSendExamTable(db);
		
		//发送数据库评语消息
		initSendCommentTable(db);
		
		initVersion(db);
		
		//讨论组
		initContacts(db);
		initGroups(db);
		initGroupsOperation(db);
		initGroup(db);
		
		initAllContacts(db);
		//全校教师数据
		initALLDepartment(db);
		initALLteacher(db);
		
		//创建题库表====
		initQuestionTable(db);
		
		//班级学生表
		initClassStudent(db);
		
		initPaperInfo(db);
		
		initLastReceiverTime(db);
		
		initSchedules(db);
		
		initExpenseCalendar(db);
		
		initDocument(db);
		
		initPrepaidPhoneRecords(db);
		
		initDataVersion(db);
		
		// Called last, after every local table exists, mirroring the OADBUpgrade call in
		// onUpgrade.
		OADBExternalFunction.OADBOnCreate(db);
	}
	/**
	 * One flat row of profile fields per user; SQLite does not enforce varchar lengths, so values
	 * longer than 255 characters are stored whole.
	 */
	private void initUser(SQLiteDatabase db) {
		String sql = "create table if not exists "+XXY_USERINFO
				+" (webUserId varchar(255), name varchar(255),nickName varchar(255),openFireName varchar(255),schoolName varchar(255), ownerId varchar(255), isMainParent varchar(255), ownerType varchar(255), telephone varchar(255), position varchar(255), headUrl varchar(255), status int, departmentIds varchar(255), appId varchar(255),"
				+"roleList varchar(255),tokenId varchar(255),schoolYear varchar(255),schoolTermCode varchar(255),userType varchar(255),schoolLogoUrl varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * 充值记录
	 * @param db
	 */
	private void initPrepaidPhoneRecords(SQLiteDatabase db) {
		// Uses the same seven columns, in the same order, as the expense calendar table, so a row
		// shape built for one fits the other.
		String sql = "create table if not exists "+XXY_PREPAID_PHONE_RECORDS
				+" (Cons_Fare varchar(255), U_name varchar(255), Cons_Time varchar(255), X_Money varchar(255), student_user_id varchar(255),adr varchar(255), message_type varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * Has no key or unique constraint, so inserting the same record twice stores two rows.
	 */
	private void initExpenseCalendar(SQLiteDatabase db) {
		String sql = "create table if not exists "+XXY_EXPENSE_CALENDAR
				+" (Cons_Fare varchar(255), U_name varchar(255), Cons_Time varchar(255), X_Money varchar(255), student_user_id varchar(255),adr varchar(255), message_type varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * readStatus is an int column, while every other field, including times and ranks, is text.
	 */
	private void initDocument(SQLiteDatabase db) {
		String sql = "create table if not exists "+XXY_DOCUMENT
				+" (id varchar(255), objectid varchar(255),messageId varchar(255),title varchar(255),readStatus int, posterId varchar(255), posterName varchar(255), postTime varchar(255), docType varchar(255), emergencyRank varchar(255), secretRank varchar(255),"
				+"documentUrl varchar(255),content varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * Stores one dataVersion string per userId and objectType pair, but nothing in the schema
	 * prevents several rows for the same pair.
	 */
	private void initDataVersion(SQLiteDatabase db) {
		String sql = "create table if not exists "+XXY_DATA_VERSION
				+" (userId varchar(255), objectType varchar(255), dataVersion varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * The planned start, finish and plan times are text, so any ordering by them is a string
	 * comparison.
	 */
	private void initSchedules(SQLiteDatabase db) {
		String sql = "create table if not exists "+XXY_SCHEDULES
				+" (id varchar(255), posterName varchar(255), objectId varchar(255),planStartTime varchar(255), planFinishTime varchar(255),"
				+" content varchar(255), posterId varchar(255), planTime varchar(255), rank int"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * Holds a receive time per objectid and messageType; without a unique constraint, callers
	 * decide whether to update or insert.
	 */
	private void initLastReceiverTime(SQLiteDatabase db) {
		String sql = "create table if not exists "+XXY_LAST_RECEIVER_TIME
				+" (objectid varchar(255), messageType varchar(255), receiverTime varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * Creates the table named by XXY_EXAM_INFO, pairing each paperId with a file URL and a
	 * directory name.
	 */
	private void initPaperInfo(SQLiteDatabase db) {
		String sql = "create table if not exists "+XXY_EXAM_INFO
				+" (paperId varchar(255), paperName varchar(255), fileUrl varchar(255), fileDicName varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * Links students to a class through teamId; one student can appear under several teamIds.
	 */
	private void initClassStudent(SQLiteDatabase db) {
		String sql = "create table if not exists "+XXY_CLASS_STUDENT
				+" (teamId varchar(255), studentId varchar(255), studentName varchar(255), headUrl varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * Builds four tables: the first two get an auto-increment _id key, the last two have no key at
	 * all.
	 */
	private void initQuestionTable(SQLiteDatabase db) {
		String bookContent = "create table if not exists bookContentFinishTable (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				" content_id varchar(255), content_type varchar(255), content_title varchar(255), content_source varchar(255)," +
				" user_id varchar(255), subject_id varchar(255), pubilsh_id varchar(255), grade_id varchar(255)," +
				" volume_id varchar(255), time datetime)";
		db.execSQL(bookContent);
		//用户错题本
		String userFalse = "CREATE TABLE IF NOT EXISTS examCollectTable(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				" user_id varchar(255), create_time datetime, paper_id varchar(255), paper_name varchar(255), " +
				"question_id varchar(255), question_type varchar(255), question_index int, parent_id varchar(255)," +
				" parent_type varchar(255), parent_index int," +
				" volume_id varchar(255), grade_id varchar(255), publish_id varchar(255), subject_id varchar(255)," +
				" section_id varchar(255), unit_id varchar(255), knowledge_id varchar(255)," +
				" user_answer varchar(255), correct_answer longtext, answer longtext, content longtext, explantion longtext)";
		// The longtext columns get TEXT affinity in SQLite, and datetime gets NUMERIC affinity, so
		// dates are stored as given.
		db.execSQL(userFalse);
		//综合题消息表
		String complexMessage = "CREATE TABLE IF NOT EXISTS complexMessageTable(complex_id varchar(255), complex_content longtext)";
		// Stores a complex_id with its content.
		db.execSQL(complexMessage);
		// Keeps one answer pair per user, paper and question, with parent columns for questions
		// nested under a parent.
		String answersForDb = "CREATE TABLE IF NOT EXISTS examAnswersForDbTable (userId varchar(255), paperId varchar(255), questionId varchar(255), questionType varchar(255), parentId varchar(255), parentType varchar(255), correctAnswer varchar(255), userAnswer varchar(255))";
		db.execSQL(answersForDb);
	}

	/**
	 * contactType and teamId let one table hold contacts of different kinds and classes.
	 */
	private void initContacts(SQLiteDatabase db) {
		String sql = "create table if not exists "+ XXY_CONTACTS
				+" (objectid varchar(255), name varchar(255), openFireName varchar(255), position varchar(255), phoneNumber varchar(255), type varchar(255), subjectName varchar(255), teamId varchar(255), teamName varchar(255), contactType varchar(255), headUrl varchar(255)"
				+")";
		db.execSQL(sql);
	}

	/**
	 * teacherList is a single text column, so any list it holds is stored as one serialized
	 * string.
	 */
	private void initAllContacts(SQLiteDatabase db) {
		String sql = "create table if not exists "+XXY_ALL_CONTACTS
				+" (objectid varchar(255), id varchar(255), name varchar(255), schoolId varchar(255), num varchar(255), position varchar(255), memberCount varchar(255),"
				+" teacherList varchar(255)"
				+")";
		db.execSQL(sql);
	}

	/**
	 * Mixes department fields and teacher fields in one row shape, with id and name last.
	 */
	private void initALLDepartment(SQLiteDatabase db) {
		String sql = "create table if not exists "+ XXY_ALL_DEPARTMENT
				+" (deptName varchar(255), position varchar(255), sex varchar(255), teacherList varchar(255), memberCount varchar(255), jobNumber varchar(255),"
				+" userId varchar(255), userName varchar(255), schoolId varchar(255), headUrl varchar(255), deptId varchar(255), telephone varchar(255), mobile varchar(255),"
				+" id varchar(255), name varchar(255)"
				+")";
		db.execSQL(sql);
	}

	/**
	 * Uses the same fields as the department table apart from teacherList, in a different column
	 * order.
	 */
	private void initALLteacher(SQLiteDatabase db) {
		String sql = "create table if not exists "+ XXY_ALL_TEACHER
				+" (position varchar(255), deptName varchar(255), sex varchar(255), memberCount varchar(255), jobNumber varchar(255),"
				+" id varchar(255), headUrl varchar(255), schoolId varchar(255), telephone varchar(255), deptId varchar(255), mobile varchar(255),"
				+" userName varchar(255), userId varchar(255), name varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * 创建讨论组数据表
	 * @param db
	 */
	private void initGroups(SQLiteDatabase db) {
		// Each row ties a userId to a circleId with join and leave dates, role and admin flag.
		String sql="create table if not exists "+XXY_GOURPS
				+" (id varchar(255), circleId varchar(255), userId varchar(255), roleCode varchar(255)," +
				" joinDate varchar(255), leaveDate varchar(255), status varchar(255), isAdmin varchar(255), " +
				"name varchar(255), headUrl varchar(255), key varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	private void initGroupsOperation(SQLiteDatabase db) {
		// Records group operations keyed by circleUserRecordId and uuid, with a status column.
		String sql="create table if not exists "+XXY_GOURPS_OPERATION
				+" (userName varchar(255), circleUserRecordId varchar(255), uuid varchar(255), circleId varchar(255)," +
				" message_type varchar(255), status varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	private void initGroup(SQLiteDatabase db) {
		// One row per group, holding creator, admin, owner and memberCount as text.
		String sql="create table if not exists "+XXY_GOURP
				+" (id varchar(255), createUserName varchar(255), adminUserName varchar(255), adminId varchar(255)," +
				" status varchar(255), ownerId varchar(255), objectId varchar(255), name varchar(255), " +
				"uuid varchar(255), objectType varchar(255),memberCount varchar(255),createId varchar(255)"
				+")";
		db.execSQL(sql);
	}
	
	/**
	 * 创建评语数据库
	 * @param shareDb
	 */
	private void initSendCommentTable(SQLiteDatabase shareDb) {
		// Same layout as the sent homework and exam tables, plus a position column and without the
		// exam or image fields.
		String SendHomewordString = "CREATE TABLE IF NOT EXISTS " + XXY_SEND_COMMENT +
				" (objectid varchar(255)," +
				"postName varchar(255)," +
				"messageId varchar(255)," +
				"postTime varchar(255)," +
				"title varchar(255),"+
				"subjectName varchar(255)," +
				"teamId varchar(255), " +
				"receiverId varchar(255), " +
				"receiverName varchar(255), " +
				"position varchar(255), " +
				"content varchar(255))";
		shareDb.execSQL(SendHomewordString);
	}
	
	/**
	 * 创建考试数据库
	 * @param shareDb
	 */
	private void initSendExamTable(SQLiteDatabase shareDb) {
		// Adds examType and examDate to the shared sent-message layout.
		String SendHomewordString = "CREATE TABLE IF NOT EXISTS " + XXY_SEND_EXAM +
				" (objectid varchar(255)," +
				"postName varchar(255)," +
				"messageId varchar(255)," +
				"postTime varchar(255)," +
				"title varchar(255),"+
				"subjectName varchar(255)," +
				"examType varchar(255)," +
				"examDate varchar(255)," +
				"teamId varchar(255), " +
				"receiverId varchar(255), " +
				"receiverName varchar(255), " +
				"content varchar(255))";
		shareDb.execSQL(SendHomewordString);
	}
	
	/**
	 * 创建作业数据库
	 * @param shareDb
	 */
	private void initSendHomewordTable(SQLiteDatabase shareDb) {
		// Keeps both a single image column and an imageList text column.
		String SendHomewordString = "CREATE TABLE IF NOT EXISTS " + XXY_SEND_HOMEWORD +
				" (objectid varchar(255)," +
				"postName varchar(255)," +
				"messageId varchar(255)," +
				"postTime varchar(255)," +
				"title varchar(255),"+
				"subjectName varchar(255)," +
				"teamId varchar(255), " +
				"receiverId varchar(255), " +
				"receiverName varchar(255), " +
				"image varchar(255), " +
				"imageList text," +
				"content varchar(255))";
		shareDb.execSQL(SendHomewordString);
	}

	/**
	 * 创建发送消息数据库
	 * @param shareDb
	 */
	private void initSendMessageTable(SQLiteDatabase shareDb) {
		// The general sent-message table; unlike the homework table it has no subjectName.
		String SendMessageString = "CREATE TABLE IF NOT EXISTS " + XXY_SEND_MESSAGES +
				" (objectid varchar(255),"+
				"postName varchar(255)," +
				"messageId varchar(255)," +
				"postTime varchar(255)," +
				"title varchar(255)," +
				"teamId varchar(255), " +
				"imageList text," +
				"receiverId varchar(255), " +
				"receiverName varchar(255), " +
				"content varchar(255))";
		shareDb.execSQL(SendMessageString);
	}
	
	/**
	 * 微课消息表
	 * @param shareDb
	 */
	private void initSendWeiKeMessageTable(SQLiteDatabase shareDb) {
		// Stores weikeUrlList as text and weikeList as varchar, and has no content column.
		String SendWeikeString = "CREATE TABLE IF NOT EXISTS " + XXY_SEND_WEIKE +
				" (objectid varchar(255)," +
				"postName varchar(255)," +
				"messageId varchar(255)," +
				"postTime varchar(255)," +
				"title varchar(255),"+
				"teamId varchar(255), " +
				"weikeUrlList text," +
				"receiverId varchar(255), " +
				"weikeList varchar(255), " +
				"receiverName varchar(255))";
		shareDb.execSQL(SendWeikeString);
	}

	/**
	 * 创建app版本
	 * 
	 * @param db
	 */
	private void initVersion(SQLiteDatabase db) {
		// Holds a version string, its description and an APK download URL.
		String sql = "create table if not exists " + XXY_VERSION
				+ " (version varchar(255), describe text, apkUrl varchar(255)" + ")";
		db.execSQL(sql);
	}
	
	
	/**
	 * Its table name is a literal rather than a constant and must match the one dropped in
	 * onUpgrade.
	 */
	private void initChatTable (SQLiteDatabase db) {
		String chatTables="CREATE TABLE IF NOT EXISTS chatinfo (uid varchar(255),fid varchar(255),friendName varchar(255),content text,type varvhar(255),date varchar(255),sendOrRead int,isRead int)";
		db.execSQL(chatTables);
	}
	/**
	 * 创建接收消息表
	 * @param shareDb
	 */
	private void initReceiveMessageTable(SQLiteDatabase shareDb) {
		// readStatus and receiveTime make this the only message table tracking when and whether a
		// message was read.
		String receiveMessageTabel="CREATE TABLE IF NOT EXISTS " + XXY_MESSAGES +
				" (objectid varchar(255)," +
				"messageId varchar(255)," +
				"postName varchar(255)," +
				"postTime varchar(255)," +
				"title varchar(255)," +
				"content varchar(255)," +
				"imageList text," +
				"receiveTime varchar(255)," +
				"readStatus int)";
		shareDb.execSQL(receiveMessageTabel);
	}

	/**
	 * Creates the grade lookup table and seeds it only when it is empty, so calling it again does
	 * not duplicate rows. On a fresh table the count is 0 and twelve rows go in; on the next call
	 * the count is 12 and only a log line is written.
	 */
	private void initGradeData(SQLiteDatabase db) {
		db.execSQL("create table if not exists gradeTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, gradeName varchar(255), gradeId varchar(255))");
		// An empty args array is passed because the query has no placeholders.
		Cursor cursor = db.rawQuery("select * from gradeTable", new String []{});
		// The null check guards the cursor before getCount; only an exactly empty table is seeded,
		// so a partly filled table is left as it is.
		if (cursor != null && cursor.getCount() == 0) {
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"一年级","01"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"二年级","02"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"三年级","03"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"四年级","04"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"五年级","05"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"六年级","06"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"初一","07"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"初二","08"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"初三","09"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"高一","10"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"高二","11"});
			db.execSQL("insert into gradeTable (gradeName,gradeId) values (?,?)", new String[]{"高三","12"});
				
		}else {
			android.util.Log.v("年级表格无需插入数据", "yes");
		}
		// Closed on both branches so the cursor does not outlive the method.
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Seeds twenty-six subject rows with the same empty-table check as the grade table.
	 */
	private void initSubjectData(SQLiteDatabase db) {
		db.execSQL("create table if not exists subjectTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, subjectName varchar(255), subjectId varchar(255), sort int)");
		Cursor cursor = db.rawQuery("select * from subjectTable", new String []{});
		if (cursor != null && cursor.getCount() == 0) {
			// sort is passed as a string but stored as an integer through SQLite's INT affinity,
			// so "10" sorts after "9" when ordered by sort.
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"语文","001","1"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"数学","002","2"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"英语","003","3"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"物理","004","4"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"化学","005","5"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"历史","006","6"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"政治","007","7"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生物","008","8"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"地理","009","9"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"体育","011","10"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"美术","012","15"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"思想品德","014","16"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"信息技术","016","17"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"音乐","019","18"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"科学","020","19"});
			// The sort values do not follow insertion order: this row is inserted sixteenth with
			// sort 11, so ordering by sort and ordering by _id give different lists.
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生命教育","951","11"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"微机","988","12"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"综合实践","151","13"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"体育与健康","297","14"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"品德与生活","021","20"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"高考试卷","18","21"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"心理","438","22"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"书法","698","23"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"autocad","81","24"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"生命与安全","962","25"});
			db.execSQL("insert into subjectTable (subjectName,subjectId,sort) values (?,?,?)", new String[]{"其他","032","26"});
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Seeds the publisher lookup table with twenty-five rows, again only when the table is empty.
	 */
	private void initPublishData(SQLiteDatabase db) {
		db.execSQL("create table if not exists publishTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, publishName varchar(255)," +
				"publishId varchar(255), shortName varchar(255), sort int)");
		Cursor cursor = db.rawQuery("select * from publishTable", new String []{});
		// Same guard as the other seeders: a table that already holds any row is not touched, so
		// edits to these values never reach an existing table.
		if (cursor != null && cursor.getCount() == 0) {
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(新课标)","0104","人教(课)","1"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(pep)","0102","人教(pep)","2"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社(新目标)","0103","人教(目)","3"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"人民教育出版社","0101","人教版","4"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"适用所有版本","002","通用版","5"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"清华大学出版社","00011","清华版","6"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"湘教课标版","0501","湘教版","7"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"鲁教课标版","0601","鲁教版","8"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"浙教课标版","0701","浙教版","9"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"粤教课标版","0801","粤教版","10"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"冀教版","0901","冀教版","11"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"广东版","0001","广东版","12"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"江苏教育出版社","0201","江苏版","13"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社","0301","北师大","14"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社(一起)","0302","北师(一)","15"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"北京师范大学出版社(三起)","0303","北师(三)","16"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外语教学与研究出版社(一起)","0402","外研(一)","18"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外语教学与研究出版社(三起)","0403","外研(三)","19"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"西南师范大学出版社","020","西师大","20"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"华东师范大学出版社","0405","东师大","21"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"语文版","0406","语文版","22"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"牛津英语","0407","牛津版","23"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"外研版","0408","外研版","24"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"广州版","1","广州版","25"});
			db.execSQL("insert into publishTable (publishName,publishId,shortName,sort) values (?,?,?,?)", new String[]{"牛津苏教","1001","牛津(苏)","26"});
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	
	
}
