/*
 * Fetches the teacher's contacts from the server: parents grouped by class, and all teachers of
 * the current school. It caches them twice, as raw JSON in SharedPreferences under keys suffixed
 * with the current user id, and as rows in the "xxy_contacts" table. The static fetch methods post
 * signed requests through FinalHttp, and their success callbacks hand the response to save
 * methods. Those save methods write on a freshly started thread. The reader methods only parse the
 * cached JSON, so they return data only after a fetch has succeeded for the same user id.
 */
package com.prinerio.studystarforteacher.utils;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.model.ParentDateModel;
import com.prinerio.studystarforteacher.model.ParentListModle;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Instance methods are reached through the lazily created singleton, while the network fetches and
 * the parent save are static.
 */
public class ContactsUtil {
    private static ContactsUtil contactsUtil;
    /**
     * Each reader call reassigns this field. Calling getParentData and then getTeacherDate leaves
     * it holding the teacher list.
     */
    private List<MaillistContentInfo> li_content;
    /**
     * The private constructor forces all access through getContactsUtil.
     */
    private ContactsUtil() {

    }

    /**
     * Synchronized so two threads calling at the same time cannot both see null and create two
     * instances.
     */
    public static synchronized ContactsUtil getContactsUtil() {
        if (contactsUtil == null) {
            contactsUtil = new ContactsUtil();
        }
        return contactsUtil;
    }

    /**
     * Flattens every group's parentList into one list. For example, two cached groups holding 3
     * and 2 parents give a list of 5. The result is never null: it is empty when nothing is
     * cached, the parse returns null, or a group has no parents.
     */
    public List<MaillistContentInfo> getParentData() {
        // The key is built with string concatenation, so a null currentUserId yields a key ending
        // in "null" rather than an exception.
        String parentJson = Tool.getStringFromSharedPreferences(MyApp.getContext(), "CONTACT_TYPE_PARENT"+MyApp.getInstance().currentUserId);
        List<ParentListModle> modelArray = ResolveJsonHelper.getModelArray(parentJson, ParentListModle.class);
        li_content = new ArrayList<>();
        if (modelArray != null && modelArray.size() > 0) {
            for (int i = 0; i < modelArray.size(); i++) {
                List<MaillistContentInfo> parentList = modelArray.get(i).getParentList();
                if (parentList != null && parentList.size() > 0) {
                    for (int j = 0; j < parentList.size(); j++) {
                        li_content.add(parentList.get(j));
                    }
                }
            }
        }
        return li_content;
    }

    /**
     * Unlike getParentData, this returns null instead of an empty list when the cache is missing
     * or parses to nothing, so callers must null-check.
     */
    public List<MaillistContentInfo> getTeacherDate(){
        String parentJsons_teacher = Tool.getStringFromSharedPreferences(MyApp.getContext(),
                "CONTACT_TYPE_TEACHER"+MyApp.getInstance().currentUserId);
        // The teacher cache is stored as a flat array, so it is parsed straight into
        // MaillistContentInfo with no grouping level.
        li_content = ResolveJsonHelper.getModelArray(parentJsons_teacher, MaillistContentInfo.class);
        if (li_content != null && li_content.size() != 0) {
            return li_content;
        }
        return null;
    }



    /**
     * Does nothing at all, with no request and no callback, when currentUserId is null or empty.
     * The userId parameter is added before the params are passed to
     * WechatCallbackApi.getSignature, so they are complete at that point.
     */
    public  static void getParentAllData(){
        AjaxParams params = new AjaxParams();
        if (MyApp.getInstance().currentUserId != null && ! MyApp.getInstance().currentUserId.equals("")){
            params.put("userId",MyApp.getInstance().currentUserId);
            WechatCallbackApi.getSignature(params);
            FinalHttp fh = new FinalHttp();
            // The post is asynchronous. This method returns at once, and the cache is updated
            // later from the callback.
            fh.post(ConstantsUrl.GETTEAMPARENTBYTEACHER,params,new AjaxCallBack<String>() {
                @Override
                public void onLoading(long count, long current) {
                }

                // A failed request leaves both the SharedPreferences JSON and the database rows as
                // they were.
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }

                // The database save is started on its own thread before the JSON is written here.
                // The two writes can therefore finish in either order.
                @Override
                public void onSuccess(String result) {
                    LogUtil.logd("全部家长数据>>>>>"+result);
                    savaPraentDataToLoct(result);
                    // This is the same key getParentData reads, so the next call to it sees this
                    // response.
                    Tool.InsertStringToSharedPreferences(MyApp.getContext(),
                            "CONTACT_TYPE_PARENT" + MyApp.getInstance().currentUserId, result);
                }
            });
        }
    }

    /**
     * Parses the same response as ParentDateModel rather than the ParentListModle used by
     * getParentData. It stamps each parent with the current user id and the type "parent". Each
     * row is then written with teamId and openFireName, holding this entry's values, as the match
     * columns. An empty or unparseable response writes nothing.
     */
    public static void savaPraentDataToLoct(final String result){
        Runnable run = new Runnable() {
            @Override
            public void run() {
                DataBaseTool dbTool = new DataBaseTool(MyApp.getContext());

                List<ParentDateModel> modelArray = ResolveJsonHelper.getModelArray(result, ParentDateModel.class);
                if (modelArray != null && modelArray.size() > 0) {
                    for (int i=0;i<modelArray.size();i++){
                        if (modelArray.get(i).getParentList() != null && modelArray.get(i).getParentList().size() > 0){
                            for (MaillistContentInfo minfo: modelArray.get(i).getParentList()) {
                                // currentUserId is read when the thread runs, not when the request
                                // was sent.
                                minfo.setObjectid(MyApp.getInstance().currentUserId);
                                minfo.setContactType("parent");
                                dbTool.insertOrUpdate("xxy_contacts",
                                        minfo, new String[]{"teamId", "openFireName"},
                                        new String[]{minfo.getTeamId(), minfo.getOpenFireName()});
                            }
                        }
                    }
                }
            }
        };
        // A new thread per call, so two quick fetches can save at the same time.
        new Thread(run).start();
    }


    /**
     * Keyed on currentSchoolId rather than the user id, and skipped entirely when that id is null
     * or empty.
     */
    public static void getTeacher(){
        AjaxParams params = new AjaxParams();
        if (MyApp.getInstance().currentSchoolId != null && !MyApp.getInstance().currentSchoolId.equals("")){
            params.put("schoolId",MyApp.getInstance().currentSchoolId);
            WechatCallbackApi.getSignature(params);
            FinalHttp fh = new FinalHttp();
            fh.post(ConstantsUrl.GETTEACHERBYSCHOOLID,params,new AjaxCallBack<String>() {
                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.logd("全部教师数据>>>>>"+result);
                    // Goes through the singleton because the teacher save is an instance method.
                    getContactsUtil().savaTeacherDataToLoat(result);
                }
            });
        }
    }


    /**
     * Clears the cached teacher JSON first, then inserts or updates one row per teacher, matched
     * on teamId and openFireName. It writes the new JSON only if the response parsed to at least
     * one teacher. If the response is empty, the cache stays "" and getTeacherDate returns null
     * afterwards. Unlike parents, teacher entries are saved without setting objectid or
     * contactType.
     */
    public void savaTeacherDataToLoat(final String result){
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // While the thread is still running, a reader sees the emptied cache rather than
                // the old list.
                Tool.InsertStringToSharedPreferences(MyApp.getContext(),
                        "CONTACT_TYPE_TEACHER"+MyApp.getInstance().currentUserId, "");
                DataBaseTool dbTool = new DataBaseTool(MyApp.getContext());

                List<MaillistContentInfo> modelArray = ResolveJsonHelper.getModelArray(result, MaillistContentInfo.class);
                if (modelArray != null && modelArray.size() > 0) {
                    for (MaillistContentInfo teacher: modelArray) {
                        dbTool.insertOrUpdate("xxy_contacts",
                            teacher, new String[]{"teamId", "openFireName"},
                            new String[]{teacher.getTeamId(), teacher.getOpenFireName()});
                    }
                    // Written last, so the cached JSON only becomes available again after all rows
                    // have been written.
                    Tool.InsertStringToSharedPreferences(MyApp.getContext(),
                            "CONTACT_TYPE_TEACHER"+MyApp.getInstance().currentUserId, result);
                }
            }
        };
        new Thread(run).start();
    }
}
