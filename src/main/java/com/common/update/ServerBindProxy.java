/*
 * Forwards update calls to UpdateVersionService through its binder, binding on construction and
 * unbinding in onDestroy. Until onServiceConnected delivers the binder, cancel, download and
 * re-download calls are dropped, while the URL and a requested check are remembered and replayed
 * on connection.
 */
package com.common.update;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 该类是{@link IAppUpdateInterface}代理类,用于绑定{@link UpdateVersionService}
 */

public class ServerBindProxy implements IAppUpdateInterface {

    private final MyServiceConnection connection;
    private final Activity activity;
    /**
     * isNeedRun marks that a check was asked for, isCheck that it already reached the binder;
     * together they make onServiceConnected run a pending check once and skip one already sent.
     */
    private boolean isCheck = false;//是否检查过了更新
    private boolean isNeedRun = false;//是否需要在连接后执行检查
    private int type;
    /**
     * Starts empty, so the service receives an empty URL on connection if none was set before.
     */
    private String updateUrl = "";


    public ServerBindProxy(Activity activity) {
        this.activity = activity;
        connection = new MyServiceConnection();
        Intent intent = new Intent(activity.getApplicationContext(),
                UpdateVersionService.class);
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void cancel() {
        final UpdateVersionService.MyBinder myBinder = connection.myBinder;
        if (myBinder != null) {
            myBinder.cancel();
        }
    }

    @Override
    public void checkApp(int type) {
        // Set even when the binder is missing, so the connection callback can run the check later
        // with the last requested type.
        isNeedRun = true;
        this.type = type;
        final UpdateVersionService.MyBinder myBinder = connection.myBinder;
        if (myBinder != null) {
            myBinder.checkApp(type);
            isCheck = true;
        } else {
            isCheck = false;
        }
    }

    @Override
    public void downApk(Version version, int type) {
        final UpdateVersionService.MyBinder myBinder = connection.myBinder;
        if (myBinder != null) {
            myBinder.downApk(version, type);
        }
    }

    @Override
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
        final UpdateVersionService.MyBinder myBinder = connection.myBinder;
        if (myBinder != null) {
            myBinder.setUpdateUrl(updateUrl);
        }
    }

    class MyServiceConnection implements ServiceConnection {
        public UpdateVersionService.MyBinder myBinder;


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (UpdateVersionService.MyBinder) service;
            // The URL is sent first so that a replayed check already has it.
            myBinder.setUpdateUrl(updateUrl);
            // Example: checkApp(1) before binding leaves isCheck false and isNeedRun true, so the
            // check runs here exactly once.
            if (!isCheck && isNeedRun) {
                myBinder.checkApp(type);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    @Override
    public void reDownload(Version version) {
        final UpdateVersionService.MyBinder myBinder = connection.myBinder;
        if (myBinder != null) {
            myBinder.reDownload(version);
        }
    }

    public void onDestroy() {
        if (connection != null) {
            activity.unbindService(connection);
        }
    }

}
