/*
 * Drives the update UI for an activity: it binds the update service through ServerBindProxy, asks
 * it to check, and reacts to in-app broadcasts by showing the new-version dialog, filling the
 * download progress bar, installing the downloaded file or re-downloading. The type chosen in
 * checkApp (1 automatic, 2 manual) is stored, and new-version and install broadcasts act only when
 * their type matches it. One dialog field is shared by the "checking" message and the update
 * dialog, so each replaces the other. onDestroy must be called to unregister the receiver, dismiss
 * dialogs and unbind.
 */
package com.common.update;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * 自动检查更新辅助类
 */
public class UpdateHelper {

    private final Activity activity;
    private final Context mContext;
    private final ServerBindProxy serverBindProxy;

    private int mType;
    private ProgressBar mUpdateProgress;
    /**
     * Copied from the last shown version; decides whether an install after an automatic check also
     * finishes the activity.
     */
    private boolean isForce = false;
    private String updateUrl;
    private MyReceiver mReceiver;

    AlertDialog dialog;
    private AlertDialog mProgressDialog;


    public UpdateHelper(Activity act) {
        this(act, "");
    }

    /**
     * The URL is handed to the proxy, which holds it until the service connects.
     */
    public UpdateHelper(Activity act, String updateUrl) {
        this.updateUrl = updateUrl;
        activity = act;
        mContext = act;
        serverBindProxy = new ServerBindProxy(act);
        serverBindProxy.setUpdateUrl(this.updateUrl);
        registerReceiver();
    }

    /**
     * Returns true only when a runtime request was just issued on API 23 and above; the user's
     * answer arrives in the activity's onRequestPermissionsResult with request code 100, not here.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
                return true;
            }
        }
        return false;
    }

    private void registerReceiver() {
        mReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com_valmenix.tonggoulian.find_new_version");
        intentFilter.addAction("com_valmenix.tonggoulian_install_new_version");
        intentFilter.addAction("com_valmenix.tonggoulian.progress");
        intentFilter.addAction("com_valmenix.tonggoulian.redown.action");
        // Registered as not exported, so broadcasts from other apps do not reach this receiver.
        ContextCompat.registerReceiver(mContext, mReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void showDialog(final Version version) {
        // Dismisses whatever the shared field holds, including the "checking" message, before the
        // new dialog replaces it.
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog2);
        View v = View.inflate(mContext, R.layout.dialog_update, null);
        builder.setView(v);
        builder.setCancelable(true);

        TextView title = v.findViewById(R.id.tv_title);
        TextView content = v.findViewById(R.id.tv_content);
        TextView cancel = v.findViewById(R.id.tv_cancel);
        TextView confirm = v.findViewById(R.id.tv_confirm);
        final LinearLayout ll_bottom = v.findViewById(R.id.ll_bottom);
        final RelativeLayout rl_progress = v.findViewById(R.id.rl_progress);

        ImageView img_close = v.findViewById(R.id.img_close);
        mUpdateProgress = v.findViewById(R.id.pro_progress);

        title.setText(TextUtils.isEmpty(version.title) ? mContext.getString(R.string.find_new_version) : version.title);
        title.setVisibility(View.VISIBLE);

        String desc = version.desc;
        isForce = version.forceUpdate;
        // A forced update hides both close controls and blocks cancelling with back, leaving
        // confirm as the only button shown.
        if (isForce) {
            img_close.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            builder.setCancelable(false);
        }
        content.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        content.setText(desc);

        cancel.setText(R.string.update_cancel2);

        dialog = builder.show();

        cancel.setOnClickListener(v1 -> {
            if (version.forceUpdate) {
                activity.finish();
            }
            serverBindProxy.cancel();
            dialog.dismiss();
        });
        confirm.setOnClickListener(v12 -> {
            checkPermissions();
            serverBindProxy.downApk(version, mType);
            // Confirm swaps the buttons for the progress area; mUpdateProgress was bound above, so
            // progress broadcasts fill this dialog's bar.
            ll_bottom.setVisibility(View.GONE);
            rl_progress.setVisibility(View.VISIBLE);
        });
        img_close.setOnClickListener(v13 -> {
            if (version.forceUpdate) {
                activity.finish();
            }
            serverBindProxy.cancel();
            dialog.dismiss();
        });
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                doIntent(intent);
            }
        }

        private void doIntent(Intent intent) {
            String action = intent.getAction();
            if (action.equals("com_valmenix.tonggoulian.find_new_version")) {
                int type = intent.getIntExtra("_type", -1);
                Version item = (Version) intent.getSerializableExtra("_info");
                // Example: after checkApp(true) sets mType to 2, a new-version broadcast with
                // _type 1 only dismisses the current dialog, including the checking message.
                if (item != null && type == mType) {
                    showDialog(item);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            } else if (action.equals("com_valmenix.tonggoulian_install_new_version")) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                String path = intent.getStringExtra("_path");
                int type = intent.getIntExtra("_from", -1);
                intent.getIntExtra("_type", -1);
                // Install runs only for the current check's type and a non-empty path; with type 1
                // and a forced update, finish is called before installDownload starts the install.
                if (mType == type && !TextUtils.isEmpty(path)) {
                    if (type == 1 && isForce) {
                        activity.finish();
                    }
                    UpdateUtils.installDownload(activity, path);
                }
            } else if (action.equals("com_valmenix.tonggoulian.progress")) {
                // Progress is 0 when the extra is absent; the bar exists only once the update
                // dialog has been shown.
                int progress = intent.getIntExtra("_pro", 0);
                intent.getIntExtra("_type", -1);
                if (mUpdateProgress != null) {
                    mUpdateProgress.setProgress(progress);
                }
            } else if ("com_valmenix.tonggoulian.redown.action".equalsIgnoreCase(action)) {
                String url = intent.getStringExtra("_url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // A fresh Version carrying only the URL; every other field keeps its default.
                Version version = new Version();
                version.url = url;
                serverBindProxy.reDownload(version);
            }

        }

    }

    /**
     * 通过检查器检查更新
     *
     * @param isManual 是否手动检查
     */
    public void checkApp(boolean isManual) {
        // 1 means automatic, 2 manual; broadcasts are compared against this stored type.
        int type = isManual ? 2 : 1;
        mType = type;
        serverBindProxy.checkApp(type);
        if (isManual) {
            // Only manual checks show a "checking" message, which stays until a later broadcast or
            // dialog dismisses or replaces it.
            showUpdateMessage();
        }
        checkPermissions();
    }

    private void showUpdateMessage() {
        // Only a showing dialog is dismissed before the field is overwritten.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = View.inflate(mContext, R.layout.progress_dialog_layout,
                null);
        TextView progress = view.findViewById(R.id.progress_txt);
        progress.setText(R.string.is_checking_version);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        // Built without setCancelable, so back can cancel this message.
        dialog = builder.show();
    }

    public void onDestroy() {
        // Call once: mReceiver is never cleared, and unregistering a receiver that was already
        // removed throws.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        serverBindProxy.onDestroy();
    }

}
