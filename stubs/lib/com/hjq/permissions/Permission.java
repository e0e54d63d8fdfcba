// Stand-in for XXPermissions' Permission names (com.github.getActivity:XXPermissions), which no reachable registry serves.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Permission() {
    }
}
