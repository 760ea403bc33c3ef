/*
 * Records that the user has finished a piece of book content, both in SQLite and in a static
 * in-memory list. addFinishAction upserts a row of bookContentFinishTable keyed by content id and
 * user id, then adds the id to finishList. addVideoFinishAction does the same for a video, and
 * also upserts its watch time in videoInfoCacheTable. The two private existence queries decide
 * between insert and update. finishList is shared process-wide and lasts until cleanFinishList
 * empties it, and isHaveAction reports whether it holds anything.
 */
package com.prinerio.studystarforteacher.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prinerio.studystarforteacher.db.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *
 *
 * 用户学习行为记录
 *
 */
public class BookDirUserAciton {
    /**
     * Each bean carries only an id and a type, with at most one bean per id, kept in the order the
     * items were finished.
     */
    public static  ArrayList<BookDirectory.BookDirContentBean> finishList = new ArrayList<>() ;

    // 完成的条目类型
    public static String QUESTIONTYPE="paper";
    public static  String VIDEOTYPE="video";


    /**
     * True only when at least one finish was recorded since the last cleanFinishList.
     */
    public static boolean isHaveAction(){
        if(finishList!=null && finishList.size()>0){
            // 表示有完成的记录
            return true;
        }

        return false;
    }

    public static void cleanFinishList(){
        // Recreates the list when it is null, so later callers always meet a non-null list.
        if(finishList == null){
            finishList = new ArrayList<>();
        }else{
            finishList.clear();
        }
    }

    public static void addFinishAction(Context context, String contentId, String contentType, String contentTitle, String contentSource, String subjectId, String pubilshId,String GradeId,String volumeId,String userId){
        // Each call opens its own helper and database and closes both in the finally block; the
        // existence check below opens and closes a separate pair.
        DBOpenHelper dbHelper = new DBOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try{
            Log.v("插入行为记录","yes");
            // A row for the same content and user counts as existing whatever its type; then only
            // the time column is refreshed and the other columns keep their first values.
            if(isExistActionInfo(context,contentId,userId)){
                // 表示已经存过缓存
                ContentValues finishUpdateContentValues = new ContentValues();
                Date nowDate = new Date();
                // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the device's default time
                // zone.
                finishUpdateContentValues.put("time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate));
                db.update("bookContentFinishTable",finishUpdateContentValues,"content_id=? and user_id=?",new String[]{contentId,userId});

                Log.v("更新行为记录成功","yes");
            }else{
                ContentValues finishContentValues = new ContentValues();
                finishContentValues.put("content_id",contentId);
                finishContentValues.put("content_type",contentType);
                finishContentValues.put("content_title",contentTitle);
                finishContentValues.put("content_source",contentSource);
                finishContentValues.put("user_id",userId);
                finishContentValues.put("subject_id",subjectId);
                finishContentValues.put("pubilsh_id",pubilshId);
                finishContentValues.put("grade_id",GradeId);
                finishContentValues.put("volume_id",volumeId);

                Date nowDate = new Date();
                finishContentValues.put("time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate));

                db.insert("bookContentFinishTable",null,finishContentValues);
                Log.v("插入行为记录成功","yes");
            }



        }catch (Exception e){
            // Database errors are only logged, and the method carries on to the in-memory record.
            Log.v("记录行为信息数据库异常","yes");
        }finally {
            if(db!=null){
                db.close();
            }
            if(dbHelper!=null){
                dbHelper.close();
            }

        }

        // Runs after the database work whether it succeeded or not, so the in-memory list can hold
        // an id that has no stored row.
        addFinishId(contentId,contentType);

    }

    public static void addVideoFinishAction(Context context, String watchTime, String videoId, WeiKeHome weike,String userId){
        // A null weike writes nothing at all, neither the finish record nor the video record.
        if(weike!=null){
            DBOpenHelper dbHelper = new DBOpenHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Null fields from weike are stored as empty strings so that no column receives null.
            String videoName = weike.getVideoName()==null ? "":weike.getVideoName();
            String videoSource = weike.getMenuName()==null ? "":weike.getMenuName();
            String subjectId = weike.getSubjectCode() == null?"":weike.getSubjectCode();
            String publishId = weike.getPublishCode() == null?"":weike.getPublishCode();
            String gradeId = weike.getGradeCode() == null?"":weike.getGradeCode();
            String volumeId = weike.getVolumeCode() == null?"":weike.getVolumeCode();

            // Records the finish with type "video", the same value as VIDEOTYPE, before the video
            // cache table is touched.
            addFinishAction(context,videoId,"video",videoName,videoSource,subjectId,publishId,gradeId,volumeId,userId);

            try{
                // An existing video row for this user only gets its watch_time updated; its name,
                // URLs and total time stay as first inserted.
                if(isExistVideoInfo(context,videoId,userId)){
                    // 表示存在
                    ContentValues videoInfoContentValues = new ContentValues();
                    videoInfoContentValues.put("watch_time",watchTime);
                    db.update("videoInfoCacheTable",videoInfoContentValues,"video_id=? and user_id=?",new String[]{videoId,userId});

                    Log.v("更新视频记录成功","yes");
                }else{
                    ContentValues videoInfoContentValues = new ContentValues();
                    videoInfoContentValues.put("video_id",videoId);
                    videoInfoContentValues.put("video_name",videoName);
                    videoInfoContentValues.put("video_ImageUrl",weike.getThumbnailUrl()==null? "":weike.getThumbnailUrl());
                    videoInfoContentValues.put("video_Url",weike.getHttpUrl()==null? "":weike.getHttpUrl());
                    videoInfoContentValues.put("menu_id",weike.getMenuId()==null ? "":weike.getMenuId());
                    videoInfoContentValues.put("menu_name",weike.getMenuName()==null ? "":weike.getMenuName());
                    videoInfoContentValues.put("pubilsh_id",publishId);
                    videoInfoContentValues.put("volume_id",volumeId);
                    videoInfoContentValues.put("grade_id",gradeId);
                    videoInfoContentValues.put("subject_id",subjectId);
                    videoInfoContentValues.put("watch_time",watchTime);
                    videoInfoContentValues.put("total_time",weike.getTotalTime()==null ? "":weike.getTotalTime());
                    videoInfoContentValues.put("user_id",userId);

                    db.insert("videoInfoCacheTable",null,videoInfoContentValues);
                    Log.v("插入视频记录成功","yes");
                }

            }catch (Exception e){
                Log.v("记录视频信息数据库异常","yes");
            }finally {
                if(db!=null){
                    db.close();
                }
                if(dbHelper!=null){
                    dbHelper.close();
                }
            }
        }else{
            Log.v("保存的行为数据为空","yes");
        }
    }



    /**
     * 判断视频记录是否存在
     */
    private static boolean isExistVideoInfo(Context context, String videoId,String userId){
        DBOpenHelper dbHelper = new DBOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try{
            // Any row for the pair counts; the count is read and the cursor closed before the
            // result is returned.
            Cursor cursor = db.rawQuery("select * from videoInfoCacheTable where video_id=? and user_id=?",new String[]{videoId,userId});
            boolean isExist;
            if(cursor!=null && cursor.getCount()>0){
                Log.v("当前行为已经缓存","yes");
                isExist = true;
            }else{
                Log.v("当前行为未被缓存","yes");
                isExist = false;
            }
            if(cursor!=null){
                cursor.close();
            }
            return isExist;

        }catch (Exception e){
            Log.v("判断视频是否存在数据库处理异常","yes");

        }finally {
            if(db!=null){
                db.close();
            }
            if(dbHelper!=null){
                dbHelper.close();
            }

        }

        // Reached only when the query threw; reporting false sends the caller down the insert
        // path.
        return false;
    }

    private static boolean isExistActionInfo(Context context, String contentId,String userId){
        DBOpenHelper dbHelper = new DBOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try{
            Cursor cursor = db.rawQuery("select * from bookContentFinishTable where content_id=? and user_id=?",new String[]{contentId,userId});
            boolean isExist;
            if(cursor!=null && cursor.getCount()>0){
                Log.v("当前行为已经缓存","yes");
                isExist = true;
            }else{
                Log.v("当前行为未被缓存","yes");
                isExist = false;
            }
            if(cursor!=null){
                cursor.close();
            }
            return isExist;

        }catch (Exception e){
            Log.v("判断行为id是否存在数据库处理异常","yes");

        }finally {
            if(db!=null){
                db.close();
            }
            if(dbHelper!=null){
                dbHelper.close();
            }

        }

        // Same fallback as the video check: a failed query makes the caller insert a new finish
        // row.
        return false;
    }

    // 完成的id
    public static void addFinishId(String id,String type){
        // Null-safe in the same way as cleanFinishList, so this works before any clean call.
        if(finishList==null){
            finishList = new ArrayList<>();
        }
        boolean flag = false;
        if(finishList.size()>0){
            for(int i=0;i<finishList.size();i++){
                BookDirectory.BookDirContentBean checkBean = finishList.get(i);
                // Duplicates are matched on id alone, so a second call with the same id and
                // another type is ignored; beans with a null id never match.
                if(checkBean.getId()!=null && checkBean.getId().equals(id)){
                    flag = true;
                    break;
                }
            }

            if(!flag){
                Log.v("完成条目记录成功","yes");
                BookDirectory.BookDirContentBean itemBean = new BookDirectory.BookDirContentBean();
                itemBean.setId(id);
                itemBean.setType(type);
                finishList.add(itemBean);
            }else{
                Log.v("完成条目已被记录","yes");
            }
        }else{
            // An empty list takes the same add as a non-duplicate id.
            Log.v("完成条目记录成功","yes");
            BookDirectory.BookDirContentBean itemBean = new BookDirectory.BookDirContentBean();
            itemBean.setId(id);
            itemBean.setType(type);
            finishList.add(itemBean);
        }

    }
}
