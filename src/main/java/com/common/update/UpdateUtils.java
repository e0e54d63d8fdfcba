/*
 * Helpers for the update service. They read network state and app facts, build and post the
 * download notifications, and hand a finished package to the installer. Progress notices and
 * final-state notices share notification id 0 on one channel whose id is the package name, so the
 * final notice replaces the progress bar. On API 26 and up, initChannel runs before each builder
 * on that channel is made. showDownProgressNotify reposts the builder from getUpdateBuilder with a
 * new percentage. showUpdateUpdateNotificationState builds a fresh builder whose tap either
 * installs the file or broadcasts a re-download request.
 */
package com.common.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Holds only static members; the class is package-private, so only code in this package calls it.
 */
class UpdateUtils {
    /**
     * 检查版本的网址
     */
    public static final String URL_APP_UPDATE = "";
    /**
     * The system download icon serves as the small icon, as the progress-layout image and, below
     * API 21, as the decoded large icon for every update notification.
     */
    private static final int notifyIconRes = android.R.drawable.stat_sys_download;

    /**
     * Returns true only when context is non-null and the Wi-Fi network info exists and reports
     * both connected and available; a null context or absent Wi-Fi info gives false.
     */
    public static boolean IsStartWifi(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo == null) {
                return false;
            } else {
                return mWiFiNetworkInfo.isConnected() && mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Reads the label resource id from the app's own package info and resolves it through the
     * resources; if the package lookup fails it returns an empty string.
     */
    public static String getAppName(Context context) {
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Reads the last stored update details from the private "update_info" preferences; absent keys
     * give an empty url and version "1.0". Only url and version are filled, so forceUpdate stays
     * false and title and desc stay null.
     */
    public static Version getLastDbUpdateInfo(Context context) {
        Version lastVersionInfo = new Version();
        SharedPreferences sp = context.getSharedPreferences("update_info",
                Activity.MODE_PRIVATE);
        lastVersionInfo.url = sp.getString("url", "");
        lastVersionInfo.version = sp.getString("version", "1.0");

        return lastVersionInfo;
    }

    /**
     * 如果没有找到com.valmenix.apy.MainActivity 就用应用的启动页
     */
    public static NotificationCompat.Builder getUpdateBuilder(Context context) {

        Intent intent;
        // Prefers the named main activity class as the tap target and falls back to the package's
        // launch intent when the class cannot be loaded, so a tap still opens the app.
        try {
            Class<?> mainClass = Class.forName("com.valmenix.apy.MainActivity");
            intent = new Intent(context, mainClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, each call replaces the extras of an earlier
        // matching PendingIntent; FLAG_IMMUTABLE supplies the mutability flag that API 31 and up
        // require.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder;
        // Below API 11 a minimal builder is configured inline; otherwise newBaseNotifyByUpdate
        // adds the channel setup and the app-name title.
        if (Build.VERSION.SDK_INT < 11) {
            builder = new NotificationCompat.Builder(context);
            builder.setWhen(System.currentTimeMillis()).setContentIntent(contentIntent).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false).setAutoCancel(true).setSmallIcon(notifyIconRes);

        } else {
            builder = newBaseNotifyByUpdate(context, notifyIconRes, BitmapFactory.decodeResource(context.getResources(),
                    notifyIconRes), contentIntent);
        }
        return builder;
    }

    /**
     * Creates a channel group and a channel, both identified and named by the package name, with
     * default importance, a badge and no sound, so repeated progress posts stay silent. Both
     * callers check for API 26 first, as these channel classes require. Calling again with the
     * same ids updates the existing channel rather than adding a new one.
     */
    public static void initChannel(Context mContext) {
        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(mContext.getPackageName(),
                mContext.getPackageName());

        notificationManager.createNotificationChannelGroup(notificationChannelGroup);

        NotificationChannel notificationChannel = new NotificationChannel(mContext.getPackageName(), mContext.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setShowBadge(true);
        notificationChannel.setSound(null, null);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Builds an ACTION_VIEW intent for the package at path. On API 24 and up its data switches to
     * a FileProvider content URI with read permission, since file URIs may not leave the app
     * there. The authority is the package name plus ".fileProvider" and must match a provider the
     * app declares.
     */
    public static void installDownload(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = (new File(path));
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= 30) {
            Uri providerUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
            intent.setDataAndType(providerUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            Uri providerUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
            intent.setDataAndType(providerUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK lets the last fallback start the installer from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        // First tries the platform installer activity by explicit component with the raw file URI.
        // If that start or the Activity cast throws, it retries with the view intent for result,
        // and finally with a plain startActivity, so a Service or application context always ends
        // on the last path. Both result-based starts use request code 100.
        Intent intent2 = new Intent();
        intent2.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        intent2.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            ((Activity) context).startActivityForResult(intent2, 100);
        } catch (Exception e) {
            try {
                ((Activity) context).startActivityForResult(intent, 100);
            } catch (Exception e1) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns true only when an active, available network reports extra info whose lower-cased
     * text contains "wap"; no active network or null extra info gives false.
     */
    public static boolean isCnwap(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable() && null != activeNetInfo.getExtraInfo()
                && activeNetInfo.getExtraInfo().toLowerCase().contains("wap")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The channel id is the package name, matching initChannel, which runs first on API 26 and up
     * so the channel exists before anything is posted to it. The builder is not auto-cancelled and
     * carries the app name as its title; the large icon is set only below API 21.
     */
    static NotificationCompat.Builder newBaseNotifyByUpdate(Context context, int drawable, Bitmap bigicon, PendingIntent contentIntent) {

        if (Build.VERSION.SDK_INT >= 26) {
            initChannel(context);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getPackageName())
                .setContentTitle(getAppName(context))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(drawable)
                .setContentIntent(contentIntent)
                .setTicker(null)
                .setAutoCancel(false)
                .setOngoing(false);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    notifyIconRes));

        }
        return builder;
    }

    /**
     * Reposts the given builder under id 0 with a determinate bar of max 100, so progress 37 shows
     * as 37 of 100. The handler passes the same builder every time, so each call changes progress,
     * icon and sound on one notification. Sound is cleared on API 26 and up.
     */
    public static void showDownProgressNotify(Context context, NotificationCompat.Builder builder, int progress) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notify_remote);
        remoteViews.setImageViewResource(R.id.custom_progress_icon, notifyIconRes);
        remoteViews.setTextViewText(R.id.tv_custom_progress_title, getAppName(context));
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setSound(null);
        }

        if (Build.VERSION.SDK_INT >= 20) {
            builder.setSmallIcon(notifyIconRes);
        }

        if (Build.VERSION.SDK_INT < 21) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    notifyIconRes));
        }
        builder.setProgress(100, progress, false);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(0, builder.build());
    }

    /**
     * @param state 0 done; otherwise failed (-1 error)
     */
    public static void showUpdateUpdateNotificationState(Context context, int state, String path) {
        // Below API 21 the progress notice under id 0 is removed first; on later versions the
        // notify below, under the same id, replaces it.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            mNotificationManager.cancel(0);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        String title = getAppName(context);
        String content;
        PendingIntent pendingIntent;
        // Only state -1 keeps the notice after a tap; 0 and any other failure code are
        // auto-cancelled.
        if (state == -1) {
            builder.setAutoCancel(false);
        } else {
            builder.setAutoCancel(true);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            initChannel(context);
        }
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        if (state == 0) {
            //done
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            // The install text template is formatted with the app name as its argument.
            content = String.format(context.getResources().getString(R.string.update_notification_install_content), getAppName(context));
            File file = new File(path);
            Uri uri;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uses the same URI rule as installDownload: a provider content URI from API 24, and
            // the raw file URI with NEW_TASK below that.
            if (Build.VERSION.SDK_INT >= 30) {
                uri = androidx.core.content.FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                uri = androidx.core.content.FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Tapping the done notice opens the installer on the downloaded file.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            //error
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            // On this branch path holds the download URL. It is sent as "_url", with target
            // "re_download", in a broadcast carrying the re-download action, so the tap can
            // restart the download.
            Intent intent = new Intent();

            intent.setAction(UpdateVersionService.INTENT_RE_DOWN_ACTION);
            intent.putExtra("target", "re_download");
            intent.putExtra("_url", path);

            content = String.format(context.getResources().getString(R.string.update_notification_down_faild_content), getAppName(context));

            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);

        builder.setContentIntent(pendingIntent);
        // Id 0 matches showDownProgressNotify, so this final notice takes the place of the
        // progress bar.
        mNotificationManager.notify(0, builder.build());
    }
}
