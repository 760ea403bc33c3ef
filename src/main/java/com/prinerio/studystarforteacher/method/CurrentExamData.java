/*
 * Keeps the paper being taken in static fields and stores per-question data in SQLite through
 * DBOpenHelper. Callers must set the static paper fields before saving, because saveLocalAnswser
 * and collectValues read currentPaperId and the book fields instead of taking them as arguments.
 * Answers are cached one row per user, paper and question. Collected questions are kept one row
 * per user and question, and the material of a complex question is kept once per parent id. Each
 * method opens its own database, logs any exception, and closes the database in finally.
 */
package com.prinerio.studystarforteacher.method;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DBOpenHelper;
import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 当前试卷的数据: 试卷信息, 作答记录, 以及本地的作答缓存 (examAnswersForDbTable) 和
 * 错题收藏 (examCollectTable, 综合题材料存于 complexMessageTable).
 */
public class CurrentExamData {

	/**
	 * Shared by the whole process. A value stays until some caller overwrites it, so a save made
	 * after switching papers uses whichever paper was set last.
	 */
	public static String currentPaperId = "";
	public static String currentPaperTitle = "";
	public static String source = "";
	public static String subjectId = "";
	public static String publishId = "";
	public static String gradeId = "";
	public static String volumeId = "";

	/** 作答记录, 以试题 id 为键, 按出题顺序 */
	public static LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap = new LinkedHashMap<String, TikuUserAnswerEntity>();
	/** 答错的试题 */
	public static LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap = new LinkedHashMap<String, TikuUserAnswerEntity>();
	/** 未作答的试题 id */
	public static ArrayList<String> emptyAnswerList = new ArrayList<String>();

	/******************************* 作答缓存 *******************************/

	/**
	 * 保存一道题的作答 (同一用户、试卷、试题只保留最新一条)
	 */
	public static void saveLocalAnswser(Activity activity, String userId, String questionId,
			TikuUserAnswerEntity entity) {
		SQLiteDatabase db = new DBOpenHelper(activity).getWritableDatabase();
		try {
			// Deleting before inserting keeps one row per user, paper and question, so saving the
			// same question twice replaces the earlier answer.
			db.delete("examAnswersForDbTable", "userId=? and paperId=? and questionId=?",
					new String[] { userId, currentPaperId, questionId });
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("paperId", currentPaperId);
			values.put("questionId", questionId);
			values.put("questionType", entity.getQuestionType());
			values.put("parentId", entity.getParentId());
			values.put("parentType", entity.getParentType());
			values.put("correctAnswer", entity.getCorrectAnswer());
			values.put("userAnswer", entity.getUserAnswer());
			db.insert("examAnswersForDbTable", null, values);
		} catch (Exception e) {
			// A failure is only logged; the caller is not told that the answer was not stored.
			Log.v("本地缓存用户答案异常", e.toString());
		} finally {
			db.close();
		}
	}

	/**
	 * 读取缓存的作答, 没有时返回 ""
	 */
	public static String getLocalAnswer(Activity activity, String userId, String paperId, String questionId) {
		String answer = "";
		SQLiteDatabase db = new DBOpenHelper(activity).getReadableDatabase();
		Cursor cursor = null;
		try {
			// Unlike the save, this query takes the paper id as an argument instead of reading
			// currentPaperId.
			cursor = db.rawQuery("select userAnswer from examAnswersForDbTable where userId=? and paperId=? and questionId=?",
					new String[] { userId, paperId, questionId });
			// If more than one row matches, moveToLast picks the newest. When no row matches or
			// the stored answer is null, the result stays "".
			if (cursor.moveToLast() && cursor.getString(0) != null) {
				answer = cursor.getString(0);
			}
		} catch (Exception e) {
			Log.v("读取本地答案异常", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return answer;
	}

	/******************************* 错题收藏 *******************************/

	public static boolean isExistCollectExamData(Activity activity, String userId, String questionId) {
		boolean exist = false;
		SQLiteDatabase db = new DBOpenHelper(activity).getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select _id from examCollectTable where user_id=? and question_id=?",
					new String[] { userId, questionId });
			// This checks only for presence: any number of matching rows counts as collected.
			exist = cursor.getCount() > 0;
		} catch (Exception e) {
			Log.v("查询收藏异常", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return exist;
	}

	public static boolean insertCollectData(Activity activity, String questionId, int questionIndex,
			String parentId, String parentType, int parentIndex, String complexContent,
			TiKuContentEntity entity, String userAnswer) {
		SQLiteDatabase db = new DBOpenHelper(activity).getWritableDatabase();
		try {
			ContentValues values = collectValues(questionIndex, parentId, parentType, parentIndex, entity, userAnswer);
			// The owner and the question id are set only on insert; updateCollectData uses them in
			// its WHERE clause instead.
			values.put("user_id", MyApp.getInstance().currentUserId);
			values.put("question_id", questionId);
			// SQLiteDatabase.insert returns -1 on failure.
			boolean inserted = db.insert("examCollectTable", null, values) != -1;
			// The material is written through the same open database before finally closes it.
			saveComplexContent(db, parentId, complexContent);
			return inserted;
		} catch (Exception e) {
			Log.v("收藏试题异常", e.toString());
			return false;
		} finally {
			db.close();
		}
	}

	public static boolean updateCollectData(Activity activity, String questionId, int questionIndex,
			String parentId, String parentType, int parentIndex, String complexContent,
			TiKuContentEntity entity, String userAnswer) {
		SQLiteDatabase db = new DBOpenHelper(activity).getWritableDatabase();
		try {
			ContentValues values = collectValues(questionIndex, parentId, parentType, parentIndex, entity, userAnswer);
			// Returns true only when at least one row for the current user and question changed.
			// When no collected row exists, nothing is updated and false is returned, but the
			// material is still saved.
			boolean updated = db.update("examCollectTable", values, "user_id=? and question_id=?",
					new String[] { MyApp.getInstance().currentUserId, questionId }) > 0;
			saveComplexContent(db, parentId, complexContent);
			return updated;
		} catch (Exception e) {
			Log.v("更新收藏异常", e.toString());
			return false;
		} finally {
			db.close();
		}
	}

	public static boolean deleteCollectData(Activity activity, String questionId) {
		SQLiteDatabase db = new DBOpenHelper(activity).getWritableDatabase();
		try {
			return db.delete("examCollectTable", "user_id=? and question_id=?",
					new String[] { MyApp.getInstance().currentUserId, questionId }) > 0;
		} catch (Exception e) {
			Log.v("取消收藏异常", e.toString());
			return false;
		} finally {
			db.close();
		}
	}

	private static ContentValues collectValues(int questionIndex, String parentId, String parentType,
			int parentIndex, TiKuContentEntity entity, String userAnswer) {
		ContentValues values = new ContentValues();
		// The timestamp is the device's local time at the moment of the call, so an update also
		// moves create_time forward.
		values.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		values.put("paper_id", currentPaperId);
		values.put("paper_name", currentPaperTitle);
		values.put("question_index", questionIndex);
		values.put("parent_id", parentId);
		values.put("parent_type", parentType);
		values.put("parent_index", parentIndex);
		values.put("volume_id", volumeId);
		values.put("grade_id", gradeId);
		values.put("publish_id", publishId);
		values.put("subject_id", subjectId);
		values.put("user_answer", userAnswer);
		// With a null entity the question columns are left out. On update the stored values are
		// then kept; on insert those columns get the table's defaults.
		if (entity != null) {
			values.put("question_type", entity.getType());
			values.put("knowledge_id", entity.getKnowledge());
			values.put("correct_answer", entity.getCorrectAnswer());
			values.put("answer", entity.getAnswer());
			values.put("content", entity.getContent());
			values.put("explantion", entity.getExplanation());
		}
		return values;
	}

	/**
	 * 综合题的小题收藏时一并保存材料 (每个综合题一条)
	 */
	private static void saveComplexContent(SQLiteDatabase db, String parentId, String complexContent) {
		// A null or empty parent id, or null material, writes nothing, so a question with no
		// parent leaves the table untouched.
		if (parentId == null || parentId.length() == 0 || complexContent == null) {
			return;
		}
		// Deleting before inserting keeps one material row per complex id, and the newest material
		// replaces the old one.
		db.delete("complexMessageTable", "complex_id=?", new String[] { parentId });
		ContentValues values = new ContentValues();
		values.put("complex_id", parentId);
		values.put("complex_content", complexContent);
		db.insert("complexMessageTable", null, values);
	}
}
