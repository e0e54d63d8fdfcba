// Stand-in for XXPermissions' OnPermissionCallback (com.github.getActivity:XXPermissions), which no reachable registry serves.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The permissions granted; allGranted when none of those asked for is missing. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** The permissions denied; doNotAskAgain when Android will not ask the user for one of them again. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
