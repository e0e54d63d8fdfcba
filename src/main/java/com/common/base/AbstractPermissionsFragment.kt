/*
 * Fragment base that asks for runtime permissions through XXPermissions and hands the granted ones
 * to authorPermissions. requestPermissions remembers the requested set, then forwards what was
 * granted, shows a failure toast, or opens the settings page when the denial is permanent. When
 * the user returns from that page, onActivityResult rechecks each remembered permission and
 * forwards those now granted.
 */
package com.common.base

import android.content.Intent
import android.widget.Toast
import com.common.base.bind.AbstractBaseBindFragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * desc 权限申请基类
 */
abstract class AbstractPermissionsFragment : AbstractBaseBindFragment() {
    //当前申请的权限
    private var currentPermissions: List<String>? = null

    /**
     * 是否拥有指定权限
     */
    open fun isExitPermissions(vararg permissionsValue: String): Boolean {
        return XXPermissions.isGranted(requireContext(), permissionsValue)
    }

    /**
     * 权限申请回调处理
     * @param requestCode    请求码
     * @param resultCode     结果码
     * @param data           数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == XXPermissions.REQUEST_CODE) {
            // Only permissions granted by now are kept: if two were requested and only the first
            // is on after the settings page, authorPermissions gets a one-item list. With no
            // earlier request, the list stays empty and the failure toast shows.
            val requestPermissions = ArrayList<String>(currentPermissions?.size ?: 0)
            currentPermissions?.forEach {
                if (XXPermissions.isGranted(requireContext(), it)) {
                    requestPermissions.add(it)
                }
            }
            if (requestPermissions.isEmpty()) {
                Toast.makeText(mContext, "权限获取失败", Toast.LENGTH_SHORT).show()
            } else {
                authorPermissions(requestPermissions)
            }
        }
    }

    /**
     * 权限申请
     *
     * @param permissions 权限
     */
    open fun requestPermissions(vararg permissions: String) {
        // Stored before the request, so that onActivityResult can recheck the same set after the
        // settings page.
        currentPermissions = permissions.toList()
        val request = XXPermissions.with(this)
        permissions.forEach {
            request.permission(it)
        }
        request.request(object : OnPermissionCallback {
            override fun onDenied(permissions: List<String>, neverAskAgain: Boolean) {
                // The system dialog will not show again, so the user is sent to the permission
                // settings page, started from this fragment so its return reaches onActivityResult.
                if (neverAskAgain) {
                    XXPermissions.startPermissionActivity(this@AbstractPermissionsFragment, permissions)
                } else {
                    Toast.makeText(mContext, "权限获取失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                // allGranted is not checked, so this can run with only part of the requested set.
                authorPermissions(permissions)
            }
        })
    }

    /**
     * 权限申请结果回调
     */
    open fun authorPermissions(list: List<String>) {

    }
}
