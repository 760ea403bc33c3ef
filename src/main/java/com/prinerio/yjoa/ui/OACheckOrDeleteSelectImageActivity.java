package com.prinerio.yjoa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看或移除已选图片
 *
 */
public class OACheckOrDeleteSelectImageActivity extends BaseActivity {

    private PhotoView img_showBigPic;

    private PhotoViewAttacher mAttacher;

    private String mFilePath;

    private TextView warmTextView;

    private int position;

    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView below, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = LayoutInflater.from(this).inflate(R.layout.oa_activity_check_or_delete_select_image, null);
        setContentView(view);

        initUi();

    }

    public void initUi() {
        img_showBigPic = (PhotoView) findViewById(R.id.img_showBigPic);
        warmTextView = (TextView) findViewById(R.id.warm_textview);
        // The caller must supply a "path" extra, because the contains check below dereferences the
        // value directly.
        mFilePath = this.getIntent().getExtras().getString("path");

        if (mFilePath.contains("http://")) {
            MyApplication.getInstance(mContext).ImageLoaderInitial(mFilePath, img_showBigPic, R.drawable.oa_picture_show_none_or_error);
        } else {
            if (isCanbeUse(mFilePath)) {
                MyApplication.getInstance(mContext).ImageLoaderInitial("file://" + mFilePath, img_showBigPic,
                        R.drawable.oa_picture_show_none_or_error);
            } else {
                // An unreadable file falls back to the warning text rather than to the loader's
                // error drawable.
                img_showBigPic.setVisibility(View.GONE);
                warmTextView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Returns false for a null or empty string, for a path with no file behind it, or for a file
     * whose header does not decode; it returns true only when all three checks pass.
     */
    private boolean isCanbeUse(String url) {
        boolean flag = false;
        if (url == null || TextUtils.isEmpty(url)) {
            flag = false;
        } else {
            File file = new File(url);
            if (!file.exists() || isImageDamage(url)) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;

    }

    /**
     * 图片是否损坏
     *
     * @param imgPath
     * @return true损坏，false没损坏
     */
    private boolean isImageDamage(String imgPath) {
        boolean flag = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated just to test the file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // BitmapFactory reports a failed decode by leaving outWidth and outHeight at -1.
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_deleteImage:
                isAcceptDialog();
                break;
        }
    }

    /**
     * 提示弹出框
     */
    public void isAcceptDialog() {
        new AlertDialog.Builder(this).setTitle("温馨提示：").setCancelable(false).setMessage("确定移除此图片?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a "position" extra the activity still finishes but sets no result, so
                // the caller sees the default cancelled result.
                position = OACheckOrDeleteSelectImageActivity.this.getIntent().getIntExtra("position", -1);
                if (position != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    OACheckOrDeleteSelectImageActivity.this.setResult(Activity.RESULT_OK, intent);
                }
                OACheckOrDeleteSelectImageActivity.this.finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
