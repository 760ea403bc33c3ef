/*
 * Parses a JSON array of question objects into TiKuContentEntity items, including the answer lists
 * and nested sub-questions. Each item's fields are copied only when present, and then its type
 * decides how the answer, correctAnswer and questions strings, which are themselves JSON, are
 * expanded into lists. Complex questions are parsed by calling handlerJson again on their
 * questions string. Any exception at the top level makes the whole result null.
 */
package com.prinerio.studystarforteacher.tool;

import android.text.TextUtils;
import android.util.Log;

import com.prinerio.studystarforteacher.model.TiKuContentEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从网络获取的题目内容的json格式处理工具类
 */
public class TikuJsonHandlerUnit {
	
	/**
	 * 将json格式的题目内容解析并转换成题目实体类列表
	 * @param jsonString 题目内容的json格式字符串
	 * @return 返回一个ArrayList<TiKuContentEntity>类型的题目实体类列表，失败返回null
	 */
	public static ArrayList<TiKuContentEntity> handlerJson(String jsonString) {
		
		// Null or empty input returns null without parsing.
		if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
		
			ArrayList<TiKuContentEntity> dataList = null;
			
			try {
				
				dataList = new ArrayList<TiKuContentEntity>();
				
				// Throws, and so returns null overall, unless the text is a JSON array.
				JSONArray questionArray = new JSONArray(jsonString);
				
				// An empty array is logged, and the empty list is returned rather than null.
				if (questionArray != null && questionArray.length() > 0) {
					
					for (int i = 0; i < questionArray.length(); i++) {
						//逐题
				
						JSONObject itemObejct = questionArray.getJSONObject(i);
					
						if (itemObejct != null) {
							
							TiKuContentEntity itemEntity = new TiKuContentEntity();
							
							// A key that is absent or JSON null is skipped, so that entity field
							// keeps its default.
							if (!itemObejct.isNull("correctAnswer")) {

								itemEntity.setCorrectAnswer(itemObejct.getString("correctAnswer") == null ? null : itemObejct.getString("correctAnswer"));
								
							}
							
							if (!itemObejct.isNull("createTime")) {

								itemEntity.setCreateTime(itemObejct.getString("createTime") == null ? null : itemObejct.getString("createTime"));
								
							}
							
							if (!itemObejct.isNull("volumeCode")) {

								itemEntity.setVolumeCode(itemObejct.getString("volumeCode") == null ? null : itemObejct.getString("volumeCode"));
								
							}
							
							if (!itemObejct.isNull("questionId")) {

								itemEntity.setQuestionId(itemObejct.getString("questionId") == null ? null : itemObejct.getString("questionId"));
								
							}
							
							if (!itemObejct.isNull("answer")) {

								itemEntity.setAnswer(itemObejct.getString("answer") == null ? null : itemObejct.getString("answer"));
								
							}
							
							if (!itemObejct.isNull("pos")) {

								// getInt accepts numbers and numeric strings; any other value
								// throws and discards the whole result.
								itemEntity.setPos(itemObejct.getInt("pos"));
								
							}
							
							if (!itemObejct.isNull("publishCode")) {

								itemEntity.setPublishCode(itemObejct.getString("publishCode") == null ? null : itemObejct.getString("publishCode"));
								
							}
							
							if (!itemObejct.isNull("subjectCode")) {

								itemEntity.setSubjectCode(itemObejct.getString("subjectCode") == null ? null : itemObejct.getString("subjectCode"));
								
							}
							
							if (!itemObejct.isNull("type")) {

								itemEntity.setType(itemObejct.getString("type") == null ? null : itemObejct.getString("type"));
								
							}
							
							if (!itemObejct.isNull("content")) {

								itemEntity.setContent(itemObejct.getString("content") == null ? null : itemObejct.getString("content"));
								
							}
							
							if (!itemObejct.isNull("difficulity")) {

								itemEntity.setDifficulity(itemObejct.getInt("difficulity"));
								
							}
							
							if (!itemObejct.isNull("sectionCode")) {

								itemEntity.setSectionCode(itemObejct.getString("sectionCode") == null ? null : itemObejct.getString("sectionCode"));
								
							}
							
							if (!itemObejct.isNull("knowledge")) {

								itemEntity.setKnowledge(itemObejct.getString("knowledge") == null ? null : itemObejct.getString("knowledge"));
								
							}
							
							if (!itemObejct.isNull("unitCode")) {

								itemEntity.setUnitCode(itemObejct.getString("unitCode") == null ? null : itemObejct.getString("unitCode"));
								
							}
							
							if (!itemObejct.isNull("gradeCode")) {

								itemEntity.setGradeCode(itemObejct.getString("gradeCode") == null ? null : itemObejct.getString("gradeCode"));
								
							}
							
							if (!itemObejct.isNull("explanation")) {

								itemEntity.setExplanation(itemObejct.getString("explanation") == null ? null : itemObejct.getString("explanation"));
								
							}
							
							if (!itemObejct.isNull("collect")) {

								itemEntity.setCollect(itemObejct.getString("collect") == null ? null : itemObejct.getString("collect"));
								
							}
							
							if (!itemObejct.isNull("questions")) {

								itemEntity.setQuestions(itemObejct.getString("questions") == null ? null : itemObejct.getString("questions"));
								
							}
							
							if (!itemObejct.isNull("noteType")) {

								itemEntity.setNoteType(itemObejct.getInt("noteType"));
								
							}
							
							String questionType = itemEntity.getType();
							
							// A missing or empty type skips all list building; the entity is still
							// added, with none of its lists set.
							if (questionType != null && !TextUtils.isEmpty(questionType)) {
								//answer转为answerList
								//这里的字符串解析要非常小心，answer-即学生作答有时会是null
								if (questionType.equals("radio") || questionType.equals("checkbox") || questionType.equals("trueOrFalse")) {
									
									// Only radio, checkbox and trueOrFalse parse the answer
									// string. For example, ["A",null] becomes the list A and "". A
									// null or empty answer leaves the list empty.
									ArrayList<String> answerList = new ArrayList<String>();
									
									String answerJson = itemEntity.getAnswer();
									
									if (answerJson != null && !TextUtils.isEmpty(answerJson)) {
										
										// The answer must itself be a JSON array string, or the
										// exception discards every question.
										JSONArray answerArray = new JSONArray(answerJson);
										
										if (answerArray != null && answerArray.length() > 0) {
											
											for (int j = 0; j < answerArray.length(); j++) {
												
												String itemAnswer = answerArray.isNull(j) ? null : answerArray.getString(j);
												
												if (itemAnswer == null) {
													
													itemAnswer = "";
													
												}
												
												answerList.add(itemAnswer);
												
											}
											
										}
										
									}
									
									itemEntity.setAnswerList(answerList);
									
								}
								
								else if (questionType.equals("blank") || questionType.equals("word") || questionType.equals("complex")) {
									
									// For blank, word and complex the student answer is not
									// parsed; an empty list is set so that it is never null.
									ArrayList<String> answerList = new ArrayList<String>();
									
									itemEntity.setAnswerList(answerList);
									
								}
								
								//correctAnswer转换为CorrectAnswerList
								if (questionType.equals("radio") || questionType.equals("checkbox") || questionType.equals("blank") || questionType.equals("word") || questionType.equals("trueOrFalse")) {
									
									// correctAnswer is parsed the same way for radio, checkbox,
									// blank, word and trueOrFalse, with JSON null elements turned
									// into "".
									ArrayList<String> correctAnswerList = new ArrayList<String>();
									
									String correctAnswerJson = itemEntity.getCorrectAnswer();
									
									if (correctAnswerJson != null && !TextUtils.isEmpty(correctAnswerJson)) {
										
										JSONArray correctAnswerArray = new JSONArray(correctAnswerJson);
										
										if (correctAnswerArray != null && correctAnswerArray.length() > 0) {
											
											for(int j = 0; j < correctAnswerArray.length(); j++) {
												
												String itemCorrectAnswer = correctAnswerArray.isNull(j) ? null : correctAnswerArray.getString(j);
												
												if(itemCorrectAnswer == null) {
													
													itemCorrectAnswer = "";
													
												}
												
												correctAnswerList.add(itemCorrectAnswer);
												
											}
										
										}
										
									}
								
									itemEntity.setCorrectAnswerList(correctAnswerList);
								
								}
								else if (questionType.equals("complex")){
									
									// Complex questions get an empty correct-answer list; their
									// answers belong to the sub-questions.
									ArrayList<String> correctAnswerList = new ArrayList<String>();
									
									itemEntity.setCorrectAnswerList(correctAnswerList);
								}
								//questions-->questionsList
								if (questionType.equals("complex")) {
									
									String questionsString = itemEntity.getQuestions();
									
									if (questionsString != null && !TextUtils.isEmpty(questionsString)) {
										//递归
										ArrayList<TiKuContentEntity> questionsList = handlerJson(questionsString);
										
										if (questionsList != null && questionsList.size() > 0) {
											
											itemEntity.setQuestionsList(questionsList);
											
										}else {
											
											questionsList = new ArrayList<TiKuContentEntity>();
											
											itemEntity.setQuestionsList(questionsList);
											
										}
										
									}else {
										
										// A complex question always gets a non-null sub-question
										// list, even when its questions string is missing.
										ArrayList<TiKuContentEntity> questionsList = new ArrayList<TiKuContentEntity>();
										
										itemEntity.setQuestionsList(questionsList);
										
									}
									
								}
								
							} else {
								
								// The entity is still added below, so the output keeps one entry
								// per input element.
								Log.v("试题类型无效", "yes");
								
							}
							
							dataList.add(itemEntity);
							
						} else {
						
							Log.v("试题itemObejct is null", "yes");
							// A null entry is kept at this position, so the output indices match
							// the input array.
							dataList.add(null);
							
						}
						
					}
					
				}
				
				else {
					
					Log.v("试题内容解析异常", "questionArray is null or questionArray`s length is <=0");
					
				}
			
			} catch (Exception e) {

				// Any exception, including one from a nested answer array, replaces the whole
				// result with null; partial lists are never returned.
				Log.v("试题内容解析异常", e.toString());
				dataList = null;
				
			}
			
			return dataList;
			
		} else {
			
			return null;
			
		}
		
	}
	
}
