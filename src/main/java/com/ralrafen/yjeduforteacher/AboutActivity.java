/*
 * Shows the installed version name and, from the cached "xxy_version" table, the release notes
 * when the first stored record matches the installed version code. The update button compares that
 * record's version with the installed code. After the user confirms, it downloads the APK with
 * FinalHttp into the cache directory behind a progress dialog, then opens the package installer on
 * the file. The call button opens the dialer. proDialog, httpHandler and isStart are shared by the
 * download callbacks and the cancel button, and checkVersion depends on initUi having loaded
 * li_updateFirmware first.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.UpdateFirmware;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseFragmentActivity {

    private TextView tv_version;

    private DataBaseTool dbTool;

    private List<UpdateFirmware> li_updateFirmware;
    private TextView tv_versionDescription;

    public ProgressDialog proDialog = null;
    HttpHandler<File> httpHandler;
    /**
     * True until the first progress callback sets the dialog maximum; reset on failure or cancel
     * so the next download sets it again.
     */
    boolean isStart = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initUi();

    }

    public void initUi() {

        dbTool = new DataBaseTool(mContext);

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(String.format(getResources().getString(R.string.version), Tool.getClientVersionName(mContext)));
        tv_versionDescription = (TextView) findViewById(R.id.tv_versionDescription);

        // Only the first row is treated as the newest version; its version string must be an
        // integer or parseInt throws NumberFormatException.
        li_updateFirmware = dbTool.selectTableAllData("xxy_version",
                UpdateFirmware.class);
        if (li_updateFirmware.size()>0) {
            UpdateFirmware newVersion = li_updateFirmware.get(0);
            if (Integer.parseInt(newVersion.getVersion()) == Tool.getClientVersionCode(mContext)) {
                if (!TextUtils.isEmpty(li_updateFirmware.get(0).getDescribe())) {
                    tv_versionDescription.setText(li_updateFirmware.get(0).getDescribe());
                }
            }
        }

    }

    /**
     * 检测版本
     */
    private void checkVersion() {

        // An empty table gives the same "already latest" toast as a version that is not newer.
        if (li_updateFirmware.size()>0){
            UpdateFirmware newVersion = li_updateFirmware.get(0);
            if (Integer.parseInt(newVersion.getVersion()) > Tool.getClientVersionCode(mContext)) {
                isAcceptDialog(newVersion);
            }else {
                showToast("当前已经是最新版!");
            }
        }else {
            showToast("当前已经是最新版!");
        }
    }

    /**
     * 检测新版本提醒
     */
    public void isAcceptDialog(final UpdateFirmware newVersion) {

        // The dialog attaches to the activity AppManager reports as current; setCancelable(false)
        // means it closes only through a button.
        new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
                .setTitle("温馨提示：").setCancelable(false)
                .setMessage("检测到新版本，是否马上下载安装?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The file name is everything after the last '/', e.g. ".../app.apk" is
                        // saved as Constants.FILEPATH_CACHE + "/app.apk".
                        String apkName = newVersion.getApkUrl().substring(newVersion.getApkUrl().lastIndexOf("/")+1, newVersion.getApkUrl().length());
                        downloadLastApk(newVersion.getApkUrl(), Constants.FILEPATH_CACHE+"/"+apkName);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * 下载最新的app软件
     * @param apkUrl
     * @param savePath
     */
    public void downloadLastApk(String apkUrl, String savePath) {
        FinalHttp http = new FinalHttp();
        // The returned handler is kept so the progress dialog's cancel button can stop it and
        // onFailure can tell a stop from a real error.
        httpHandler = http.download(apkUrl, savePath,new AjaxCallBack<File>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (proDialog != null) {
                    proDialog.dismiss();
                    proDialog = null;
                }
                isStart = true;
                // A stop from the cancel button also ends in onFailure; isStop() suppresses the
                // error toast in that case.
                if (!httpHandler.isStop()) {
                    showToast("下载失败，请稍后重试!");
                }
            }

            @Override
            public void onStart() {
                super.onStart();

                // The dialog is created here, so onLoading and onSuccess depend on onStart having
                // run first.
                proDialog = new ProgressDialog(AppManager.getAppManager().currentActivity());
                proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                proDialog.setTitle("下载安装包");
                proDialog.setButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (httpHandler!=null){
                            httpHandler.stop();
                            isStart=true;
                        }

                    }
                });
                proDialog.show();
            }



            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);

                proDialog.dismiss();
                proDialog = null;

                Intent i = new Intent();
                i.setAction(android.content.Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(t),
                        "application/vnd.android.package-archive");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppManager.getAppManager().currentActivity().startActivity(i);


            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

                if (isStart) {
                    // Byte counts are divided by 1024 so the int progress holds kilobytes, e.g. a
                    // 5,242,880-byte file gives a max of 5120.
                    proDialog.setMax((int) (count / 1024));
                    isStart = false;
                }
                proDialog.setProgress((int) (current / 1024));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

            case R.id.btn_updateSoftWare://检测版本
                checkVersion();

                break;
  case R.id.btn_call:
                dialFunc();
                break;

            default:
                break;


        }
    }

    /**
     * ACTION_CALL places the call directly instead of only opening the dialer, and needs the
     * CALL_PHONE permission.
     */
    private void callFunc() {
        Intent intent = new Intent("android.intent.action.CALL",
                Uri.parse("tel:4000000000"));
        AppManager.getAppManager().currentActivity().startActivity(intent);
    }


    /**
     * 拨号界面
     */
    private void dialFunc(){
        String strPhone="tel:4000000000";
        Uri telUri=Uri.parse(strPhone);
        // ACTION_DIAL only fills the number into the dialer; the user must still press call.
        Intent returnIt=new Intent(Intent.ACTION_DIAL,telUri);
        Tool.startOtherActivity(this, returnIt);
    }



}
