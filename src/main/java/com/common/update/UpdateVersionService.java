/*
 * Bound service that checks a remote JSON descriptor for a newer app version and downloads the
 * package in the background. A client binds through MyBinder, may set the check URL, then calls
 * checkApp, which runs checkAppVersion on a one-thread executor and broadcasts the outcome.
 * downApk or reDownload start downFileTask on a new thread, which streams the file through
 * downloadFile. Worker threads never post notifications themselves: they send messages to the
 * handler, which calls UpdateUtils for progress, done and failure notices and broadcasts the
 * install request. isRun marks a running download so downApk will not start a second one.
 */
package com.common.update;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级服务
 */
public class UpdateVersionService extends Service {

    /**
     * Broadcast actions: the find-new-version action follows every check that made a request, the
     * progress action fires during a download, the re-download action is the failure notice's tap,
     * and the install action fires once the file is in place.
     */
    public static final String INTENT_FIND_NEW_VERSION = "com_valmenix.tonggoulian.find_new_version";
    public static final String INTENT_UPDATE_PROGRESS = "com_valmenix.tonggoulian.progress";
    public static final String INTENT_RE_DOWN_ACTION = "com_valmenix.tonggoulian.redown.action";
    public static final String INTENT_INSTALL_NEW_VERSION = "com_valmenix.tonggoulian_install_new_version";
    public static String TAG = UpdateVersionService.class.getSimpleName();
    /**
     * Progress builder, created lazily by the handler on the first progress message and reused so
     * later updates change the same notification.
     */
    NotificationCompat.Builder builder;
    static int NOTIFY_ID = 100;
    /**
     * Connect and read timeout in milliseconds for the version request; the file download uses its
     * own 5000 ms.
     */
    private static int TIME_OUT = 15000;
    /**
     * Handler message codes for progress, done, failed and already-newest.
     */
    private final int ID_SHOW_PROGRESS = 0x111;
    private final int ID_SHOW_DONE = 0x112;
    private final int ID_SHOW_FAILD = 0x113;
    private final int ID_SHOW_NEW = 0x114;
    private Context mContext;
    /**
     * Version URL, replaceable through MyBinder.setUpdateUrl; checkAppVersion falls back to
     * UpdateUtils.URL_APP_UPDATE when it is empty.
     */
    private String updateUrl = UpdateUtils.URL_APP_UPDATE;
    /**
     * True while downFileTask's thread runs; MyBinder.downApk checks it to skip a second download,
     * while reDownload does not.
     */
    private boolean isRun;

    private String PATH = Environment.getDataDirectory()
            .getAbsolutePath() + "/data/";

    private void checkVersion(int obj) {
        // Each check gets its own single-thread pool; shutdown right after submitting still lets
        // the queued task run.
        CompareDownTask task = new CompareDownTask(true, obj);
        ExecutorService CACHED_THREAD_POOL =
                Executors.newFixedThreadPool(1);
        task.executeOnExecutor(CACHED_THREAD_POOL);
        // The thread ends once the task is done.
        CACHED_THREAD_POOL.shutdown();
    }


    @SuppressLint("StaticFieldLeak")
    public class CompareDownTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * With isDownApk false the task does nothing and returns false. type is forwarded as
         * "_type" in broadcasts; the one-argument constructor uses 1.
         */
        public boolean isDownApk;
        public int type;
        public CompareDownTask(boolean isDownApk, int type) {
            this.isDownApk = isDownApk;
            this.type = type;
        }

        public CompareDownTask(boolean isDownApk) {
            this.isDownApk = isDownApk;
            this.type = 1;
        }

        @Override
        protected Boolean doInBackground(Void... paramss) {

            if (isDownApk) {
                return checkAppVersion(type);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after the check and calls cancelCheckNotify whatever the
            // result was.
            super.onPostExecute(result);
            cancelCheckNotify(true);
        }
    }

    private void sendFailNotify(String url) {
        // Failure is routed through the handler so the notice is posted from the handler's thread;
        // the URL rides in obj for the re-download tap.
        Message message = new Message();
        message.what = ID_SHOW_FAILD;
        message.obj = url;
        handler.sendMessage(message);
    }

    void cancelCheckNotify(boolean isStop) {
        // Does nothing below API 28. From 28 it cancels the NOTIFY_ID notification and, when
        // isStop is true, stops the service.
        if (Build.VERSION.SDK_INT >= 28) {
            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
            if (isStop) {
                stopSelf();
            }
        }
    }


    /**
     * 判断是否要更新
     */
    @SuppressWarnings("deprecation")
    public boolean checkAppVersion(int type) {
        // A blank configured URL falls back to the constant; if both are blank, no request is made
        // and no broadcast is sent.
        String appUpdateUrl = TextUtils.isEmpty(updateUrl) ? UpdateUtils.URL_APP_UPDATE : updateUrl;
        if (TextUtils.isEmpty(appUpdateUrl)) {
            Log.e("TAG", "tree checkAppVersion url isEmpty");
            return false;
        } else {

            Log.e("TAG", "tree update url:" + appUpdateUrl);
        }

        // Once a request is made, every outcome broadcasts INTENT_FIND_NEW_VERSION with "_type".
        // Only a newer remote version adds the descriptor as "_info" and returns true; a fetch or
        // parse failure gives null and the same bare broadcast.
        Version valueObject = getVersion(appUpdateUrl);
        if (null != valueObject) {
            String localVersion = "1.0";

            try {
                // If the app's own package cannot be found, the local version stays "1.0".
                localVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Example: remote "2.1" against local "2.0.5" compares 1 with 0 at the second part and
            // gives a positive result, so an update is announced.
            if (compareVersion(valueObject.version, localVersion) > 0) {
                Intent intent = new Intent(INTENT_FIND_NEW_VERSION);
                intent.putExtra("_type", type);
                intent.putExtra("_info", valueObject);
                mContext.sendBroadcast(intent);

                return true;
            } else {
                Intent intent = new Intent(INTENT_FIND_NEW_VERSION);
                intent.putExtra("_type", type);
                mContext.sendBroadcast(intent);
                // A type 1 check stays silent when the app is already newest; any other type shows
                // the newest-version toast.
                if (type != 1) {
                    handler.sendEmptyMessage(ID_SHOW_NEW);
                }
            }
        } else {
            Intent intent = new Intent(INTENT_FIND_NEW_VERSION);
            intent.putExtra("_type", type);
            mContext.sendBroadcast(intent);
        }
        return false;
    }

    /**
     * Compares dotted versions part by part, numbers by value (1.0.10 is newer than 1.0.9); a
     * missing part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // Parts of one to nine digits compare as numbers, which always fits an int. Anything
            // else, such as "beta", compares as text. Example: "1.2" against "1.2.0" pads the
            // first with "0" and ends at 0, meaning equal.
            int c = p.matches("\\d{1,9}") && q.matches("\\d{1,9}") ? Integer.compare(Integer.parseInt(p), Integer.parseInt(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public void downFileTask(final Version update, int type) {
        new Thread(() -> {
            isRun = true;
            // The file name is the hash of the download URL, so the same URL always maps to the
            // same file in the external cache's update folder. A previous copy is deleted before
            // the download starts.
            String path = getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/update/" + update.url.hashCode() + ".apk";
            File file = new File(path);
            file.getParentFile().mkdirs();

            //删除已存在的旧安装包
            if (file.exists()) {
                file.delete();
            }
            // All three flags are true here, so progress, done and failure notices and the
            // progress broadcasts all fire.
            downloadFile(update.url, path, true, true, true, type);
            isRun = false;
        }).start();
    }

    /**
     * Returns the open response stream for the caller to close, or null on any IO failure,
     * including error statuses that make getInputStream throw.
     */
    @SuppressWarnings("deprecation")
    public InputStream downJson(String url) {
        URL mLoadUrl;
        try {
            mLoadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) mLoadUrl
                    .openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setInstanceFollowRedirects(true);
            return connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 下载文件到临时路径，长度校验通过后重命名为目标路径
     */
    public synchronized boolean downloadFile(String fileAddress, String path, boolean isDeletOldFile, boolean showNotify, boolean autoInstall, int type) {
        // Synchronized on the service, so two downloads never write at the same time. Returns true
        // only when the response was 200, the length check passed and the rename succeeded.
        Log.e("TAG", "tree dowload ssss:" + path);
        boolean isDone = false;
        String tempPath = path + "_temp";
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // 统一资源
            URL url = new URL(fileAddress);
            // 连接类的父类，抽象类
            URLConnection urlConnection = url.openConnection();
            HttpURLConnection connection = (HttpURLConnection) urlConnection;
            // 设置连接超时为5秒
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setInstanceFollowRedirects(true);

            // -1 when the server sends no length.
            long totalSize = connection.getContentLength();

            // downTimes counts bytes written. oldTimes holds the time of the last progress report
            // and starts at 0, so the first chunk reports at once.
            long downTimes = 0;
            long oldTimes = 0;
            // 判断http状态码
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 获取字节输入流
                is = connection.getInputStream();
                // 创建字节输出流对象
                File file = new File(tempPath);
                file.getParentFile().mkdirs();

                fos = new FileOutputStream(file);
                // 定义读取的长度
                int len = 0;
                // 定义缓冲区
                byte buf[] = new byte[10240];

                // 按照缓冲区的大小，循环读取
                while ((len = is.read(buf)) != -1) {
                    // 根据读取的长度写入到os对象中
                    fos.write(buf, 0, len);
                    downTimes += len;

                    // 避免频繁出发message
                    long currentTime = System.currentTimeMillis();
                    // Progress is reported at most once every 500 ms.
                    if (isDeletOldFile && showNotify && (currentTime - oldTimes) > 500) {

                        // Multiplying before dividing keeps the percentage exact, and long
                        // arithmetic keeps the product from overflowing. Example: 512000 of
                        // 1024000 bytes gives 50; an unknown length reports 0 throughout.
                        int currentProgress = totalSize > 0 ? (int) (downTimes * 100 / totalSize) : 0;
                        sendShowNotifyMessage(currentProgress, "", autoInstall, type);

                        if (autoInstall) {
                            Intent intent = new Intent(INTENT_UPDATE_PROGRESS);
                            intent.putExtra("_type", type);
                            intent.putExtra("_pro", currentProgress);
                            sendBroadcast(intent);
                        }

                        oldTimes = currentTime;
                    }

                }
                // 关闭流
                fos.close();
                is.close();

                //校验 (a chunked answer gives no length, -1; its stream ends with the last chunk)
                File tempFile = new File(tempPath);
                isDone = (totalSize < 0 || tempFile.length() == totalSize);

                if (isDone) {

                    file = new File(path);
                    // The file appears under its final name only after the full write, so a
                    // partial download never sits at path.
                    isDone = tempFile.renameTo(file);

                    if (isDeletOldFile && showNotify) {
                        if (isDone) {
                            sendShowNotifyMessage(100, path, autoInstall, type);
                        } else {
                            sendFailNotify(fileAddress);
                        }
                    }
                } else if (isDeletOldFile && showNotify) {
                    // A length mismatch discards the partial temp file before reporting failure.
                    File tempFile2 = new File(tempPath);
                    if (tempFile2.exists()) {
                        tempFile2.delete();
                    }

                    sendFailNotify(fileAddress);
                }
            } else {
                // Any status other than 200 counts as a failure, and no file is created.
                sendFailNotify(fileAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDone = false;
            // A failed read or write skips the closes above.
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException ignored) {
            }

            sendFailNotify(fileAddress);

        }
        return isDone;
    }

    @SuppressWarnings({"unchecked", "unused"})
    public Version getVersion(String pDataURL) {
        // Returns null for a blank URL, a failed request, unreadable text or JSON missing a
        // required key; once a stream is opened it is always closed.
        if (TextUtils.isEmpty(pDataURL)) return null;

        Version checkVersion = null;
        InputStream bais = null;

        bais = downJson(pDataURL);

        if (bais != null) {
            try {
                String str = Version.toString(bais);
                JSONObject obj = new JSONObject(str);
                checkVersion = Version.parse(obj);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return checkVersion;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that holds only a weak reference to the service.
        return new MyBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext is set here, before any bind, and the handler and tasks use it for
        // notifications and broadcasts.
        mContext = getBaseContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any foreground notification when the service ends.
        stopForeground(true);
    }

    /**
     * Client-facing API; each call first checks that the service is still reachable and otherwise
     * does nothing.
     */
    static class MyBinder extends Binder implements IAppUpdateInterface {
        WeakReference<UpdateVersionService> weakReference;

        public MyBinder(UpdateVersionService service) {
            this.weakReference = new WeakReference<UpdateVersionService>(service);
        }

        @Override
        public void downApk(Version info, int type) {
            // Ignores null info and does nothing while a download is already running.
            if (null != info && weakReference != null && weakReference.get() != null && !weakReference.get().isRun) {
                weakReference.get().downFileTask(info, type);
            }
        }

        @Override
        public void reDownload(Version info) {
            if (weakReference != null && weakReference.get() != null) {
                // Re-download always uses type 1 and does not check isRun.
                weakReference.get().downFileTask(info, 1);
            }
        }

        @Override
        public void checkApp(int obj) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().checkVersion(obj);
            }
        }

        @Override
        public void cancel() {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().cancelCheckNotify(true);
            }
        }

        @Override
        public void setUpdateUrl(String url) {
            if (weakReference != null && weakReference.get() != null) {
                // Takes effect on the next check; a blank value makes checks use the constant.
                weakReference.get().updateUrl = url;
            }
        }
    }


    /**
     * 上报service状态
     */
    public void sendShowNotifyMessage(int prgress, String path, boolean autoInstall, int type) {
        // Progress below 100, or 100 with no path, becomes a progress message. Only a final call
        // with a path becomes the done message, carrying the type in arg1, the auto-install flag
        // as 1 or 0 in arg2, and the path in obj.
        Message message = new Message();

        // The download loop reports 100 without a path when the last read completes the file.
        if (prgress < 100 || TextUtils.isEmpty(path)) {
            message.arg1 = prgress;
            message.what = ID_SHOW_PROGRESS;
        } else {
            message.what = ID_SHOW_DONE;
            message.arg2 = autoInstall ? 1 : 0;
            message.arg1 = type;
            message.obj = path;
        }
        handler.sendMessage(message);
    }

    /**
     * Created while the service is constructed, so it runs on the main looper and handles in order
     * all notification work posted from worker threads.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ID_SHOW_PROGRESS:
                    int prgress = msg.arg1;
                    if (builder == null) {
                        builder = UpdateUtils.getUpdateBuilder(mContext);
                    }
                    UpdateUtils.showDownProgressNotify(mContext, builder, prgress);
                    break;
                case ID_SHOW_DONE:
                    //安装

                    final String filePath = (String) msg.obj;
                    UpdateUtils.showUpdateUpdateNotificationState(mContext, 0, filePath);

                    // The install broadcast carries the path, the type as "_from" and the
                    // auto-install flag as "_type".
                    Intent intent = new Intent(INTENT_INSTALL_NEW_VERSION);
                    intent.putExtra("_path", filePath);
                    intent.putExtra("_from", msg.arg1);
                    intent.putExtra("_type", msg.arg2);
                    mContext.sendBroadcast(intent);

                    // After a completed download, cancelCheckNotify removes NOTIFY_ID and, on API
                    // 28 and up, stops the service.
                    cancelCheckNotify(true);


                    break;
                case ID_SHOW_FAILD:
                    final String path1 = (String) msg.obj;
                    UpdateUtils.showUpdateUpdateNotificationState(mContext, -1, path1);
                    break;
                case ID_SHOW_NEW:
                    Toast.makeText(mContext, R.string.newest_version, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
