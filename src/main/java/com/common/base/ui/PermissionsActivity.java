/*
 * Base activity that asks for runtime permissions through XXPermissions. checkPermission stores
 * the requested array and, on API 23 and above, requests only the ones not yet granted. Granted
 * results reach the authorPermissions hook, which does nothing by default. A permanent denial
 * opens XXPermissions' permission activity, and onActivityResult then checks the stored array
 * again.
 */
package com.common.base.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionsActivity extends AppCompatActivity {
    /**
     * Array from the most recent checkPermission call, read later by onActivityResult; null until
     * the first call.
     */
    private String[] currentPermissions;

    /**
     * 检测权限
     * @param permission  权限名称
     */
    protected void checkPermission(String permission){
        checkPermission(new String[]{permission});
    }

    /**
     * 是否存在某个权限
     * @param permission  权限名称
     * @param errorPermissions  错误权限列表
     * @return  true 存在某个权限
     */
    public boolean isExitPermissions(String permission, List<String> errorPermissions){
        // Matches ignoring case, so "android.permission.CAMERA" matches
        // "ANDROID.PERMISSION.CAMERA". An empty list gives false.
        for (String item:errorPermissions){
            if(item.equalsIgnoreCase(permission)){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否拥有某个权限
     * @param permission 权限名称
     * @return true 拥有该权限
     */
    protected boolean isHavePermissions(String permission){
        return ContextCompat.checkSelfPermission(this,permission)== PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检测权限
     * @param permissions 权限列表
     */
    protected void checkPermission(String[] permissions){
        currentPermissions=permissions;
        // Below API 23 nothing is requested and authorPermissions is never called from here.
        if(Build.VERSION.SDK_INT>=23){
            List<String> list=new ArrayList<>();
            for (String item:permissions){
                int type=checkSelfPermission(item);
                if(type!= PackageManager.PERMISSION_GRANTED){
                    list.add(item);
                }
            }
            // Only missing permissions are requested: for [CAMERA, LOCATION] with CAMERA already
            // granted, the request holds just LOCATION. If all are granted, no request is made and
            // no callback fires.
            if(list.size()>0){
               requestPermissions(list);
            }
        }
    }

    /**
     * 获取权限列表
     */
    void requestPermissions(List<String> list){
        // Each listed permission is added to one XXPermissions request before request() is called.
        XXPermissions request= XXPermissions.with(this);
        for(String permission:list){
             request.permission(permission);
        }
        request.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Called whether or not all is true, so a partial grant also reaches
                // authorPermissions with just the granted list.
                authorPermissions(permissions);
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // When never is true, startPermissionActivity gets the denied list; otherwise only a short failure
                // toast appears.
                if(never){
                    XXPermissions.startPermissionActivity(PermissionsActivity.this,denied);
                }
                else {
                    Toast.makeText(getBaseContext(),"权限获取失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only the result from XXPermissions' own request code is handled here; other codes just
        // pass to super.
        if(requestCode==XXPermissions.REQUEST_CODE){
            List<String> rdenied=new ArrayList<>();
            if(currentPermissions!=null){
                for(String per:currentPermissions){
                    // Only entries from the last checkPermission call for which isGranted returns true
                    // are collected.
                    if(XXPermissions.isGranted(this,per))
                    {
                        rdenied.add(per);
                    }
                }
            }
            // If none of the stored permissions are granted now, a failure toast appears.
            // Otherwise authorPermissions gets those that are, e.g. [CAMERA] out of [CAMERA,
            // LOCATION].
            if(rdenied.isEmpty()){
                 Toast.makeText(this,"权限获取失败",Toast.LENGTH_SHORT).show();
            }
            else {
                 authorPermissions(rdenied);
            }

        }
    }
    /**
     *是否同意权限授权
     */
    public void authorPermissions(List<String> permissionS){

    }
}
