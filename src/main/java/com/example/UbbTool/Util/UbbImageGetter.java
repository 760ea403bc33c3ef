/*
 * Downloads remote images into a local cache folder and tells the views waiting on them when a
 * file is ready. getLoaclImageFile maps a source URL to a file named after its last path segment
 * and returns a decodable cached copy at once; otherwise it queues a TakePictureRunnable on a pool
 * of five threads shared by all instances. A static map keyed by source URL holds the UI listeners
 * for each pending download and is the lock for all shared bookkeeping. The runnable fires those
 * listeners after saving the file and then removes the entry, so a later call finds the file on
 * disk.
 */
package com.example.UbbTool.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import com.example.UbbTool.Interface.UbbImageGetterInterface;
import com.example.UbbTool.Listener.UbbUpdateUiListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UbbImageGetter implements UbbImageGetterInterface {
    private Context mContext; //上下文引用
    private String content;
    private View showView;
    private File cahceFolder = null;//缓存文件夹
    /**
     * Sources this instance has already registered a listener for; it is read and changed only
     * while holding the downLoadAddressMap lock, which keeps one view from being added twice to
     * the same download.
     */
    private ArrayList<String> downLoadAddressList = new ArrayList<String>();
    /**
     * Static, so at most five downloads run at once across every UbbImageGetter.
     */
    private static Executor executor = Executors.newFixedThreadPool(5);
    /**
     * A present key means a download of that source is queued or running, and the value lists the
     * listeners to notify when it finishes.
     */
    private static HashMap<String, ArrayList<UbbUpdateUiListener>> downLoadAddressMap = new HashMap<String, ArrayList<UbbUpdateUiListener>>();

    public UbbImageGetter(Context context, String content, View showView, String cahceFolderPath) {
        this.mContext = context;
        this.showView = showView;
        this.content = content;

        if (cahceFolderPath != null) {
            cahceFolder = new File(cahceFolderPath);
        }
    }

    @Override
    public File getLoaclImageFile(String source) {
        File file = new File(cahceFolder.getAbsoluteFile() + File.separator + source.substring(source.lastIndexOf("/") + 1));
        synchronized (downLoadAddressMap) {
        if (!downLoadAddressMap.containsKey(source)) {
            if (file.exists()) {
                // isImageCanBeUse returns true when the file fails to decode, so the negation here
                // means the cached file is usable.
                if (!isImageCanBeUse(file.getAbsolutePath())) {
                    //显示本地存在的图片
                    return file;
                } else {
                    //删除文件，重新下载
                    file.delete();
                }
            }
            ArrayList<UbbUpdateUiListener> updateList = new ArrayList<>();
            updateList.add(new UbbUpdateUiListener(showView));
            downLoadAddressMap.put(source, updateList);
            downLoadAddressList.add(source);
            executor.execute(new TakePictureRunnable(source, content, showView));

        } else {
            ArrayList<UbbUpdateUiListener> updateList = downLoadAddressMap.get(source);
            if (null != updateList && !downLoadAddressList.contains(source)) {
                downLoadAddressList.add(source);
                updateList.add(new UbbUpdateUiListener(showView));
            }
        }
        }
        return file;
    }

    /**
     * 判断SD卡空间是否够下载图片
     *
     * @param downloadSize 下载图片的大小
     * @return 是否够下载
     */
    private boolean isEnoughForDownload(long downloadSize) {
        // Measures free space on external storage, the same storage whose mount state run checks.
        // Example: 1000 available blocks of 4096 bytes give 4,096,000 bytes.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        //得到一个扇区的大小
        long blockSize = statFs.getBlockSize();
        //剩余扇区数
        long availableBlocks = statFs.getAvailableBlocks();

        long availableSize = availableBlocks * blockSize;

        // getContentLength gives -1 when the server sends no length, and -1 passes this check.
        return availableSize >= downloadSize;
    }

    /**
     * 判断SD卡是否存在
     *
     * @return SD卡是否存在
     */
    private boolean isSDCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断图片是否损坏
     *
     * @param path 图片路径
     * @return 图片是否损坏
     */
    private boolean isImageCanBeUse(String path) {
        // Returns true when the file is broken, despite the name, and the caller relies on this
        // meaning.
        boolean isError = false;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so no pixel memory is allocated; a file that can't be
        // decoded leaves outWidth and outHeight at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.mCancel || options.outWidth == -1
                || options.outHeight == -1) {
            isError = true;
        }

        return isError;
    }

    /****************************************下载图片*****************************************************/
    class TakePictureRunnable implements Runnable {
        private String source;//下载图片的地址
        private File mFile;

        public TakePictureRunnable(String source, String content, View showView) {
            super();
            this.source = source;
            mFile = new File(cahceFolder.getAbsoluteFile() + File.separator + source.substring(source.lastIndexOf("/") + 1));
        }

        /**
         * Does nothing unless external storage is mounted.
         */
        @Override
        public void run() {
            if (isSDCardExist()) {
                HttpURLConnection con = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // Deletes any leftover file first, so no earlier partial copy survives next to
                    // the new download.
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                    URL url = new URL(source);
                    con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(8000);
                    con.setRequestMethod("GET");
                    if (con.getResponseCode() == 200) {
                        long downloadSize = con.getContentLength();
                        if (!isEnoughForDownload(downloadSize)) {
                            //空间不足，保留下载记录
                            return;
                        }
                        is = con.getInputStream();
                        // The whole body is buffered in memory, decoded, and re-encoded as PNG
                        // before writing, so what lands on disk is a fresh PNG encoding; the
                        // quality argument 100 has no effect for PNG.
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        while ((len = is.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                        outStream.close();
                        is.close();
                        byte[] data = outStream.toByteArray();
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        fos = new FileOutputStream(mFile.getAbsolutePath());
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        ArrayList<UbbUpdateUiListener> updateList = null;
                        // The listeners are copied under the lock and called outside it, so other
                        // threads can register new listeners without waiting on UI updates.
                        synchronized (downLoadAddressMap) {
                            if (null != downLoadAddressMap.get(source)) {
                                updateList = new ArrayList<>(downLoadAddressMap.get(source));
                            }
                        }
                        if (null != updateList && updateList.size() > 0) {
                            for (UbbUpdateUiListener itemListener : updateList) {
                                itemListener.updateUi();
                            }
                        }
                    }
                    //下载结束或请求失败，移除下载记录
                    synchronized (downLoadAddressMap) {
                        if (downLoadAddressMap.containsKey(source)) {
                            downLoadAddressMap.remove(source);
                        }
                        if (downLoadAddressList.contains(source)) {
                            downLoadAddressList.remove(source);
                        }
                    }
                } catch (Exception e) {
                    // Any exception clears the download record and deletes the partial file, so
                    // the next getLoaclImageFile call for this source starts a fresh download.
                    synchronized (downLoadAddressMap) {
                        if (downLoadAddressMap.containsKey(source)) {
                            downLoadAddressMap.remove(source);
                        }
                        if (downLoadAddressList.contains(source)) {
                            downLoadAddressList.remove(source);
                        }
                    }
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                } finally {
                    // The streams are closed again here because the early closes in the try block
                    // are skipped when an exception comes first; errors from a second close are
                    // swallowed.
                    try {
                        if (null != fos) {
                            fos.close();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (null != is) {
                            is.close();
                        }
                    } catch (Exception ignored) {
                    }
                    if (null != con) {
                        con.disconnect();
                    }
                }
            }
        }
    }
}
