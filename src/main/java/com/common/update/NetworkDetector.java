/*
 * Reports whether an available active network exists and, as a side effect, records in the static
 * isWap whether that network's extra info contains "wap" in any letter case.
 */
package com.common.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkDetector {
    public static boolean isWap;

    public static boolean detect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;

        if (connectivityManager != null) {
            activeNetInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                // Null extra info counts as non-WAP; isWap keeps its previous value whenever
                // detect returns false.
                if (activeNetInfo.getExtraInfo() == null
                        || !activeNetInfo.getExtraInfo().toLowerCase().contains("wap")) {
                    isWap = false;
                } else {
                    isWap = true;
                }
                return true;
            }
        }
        return false;
    }
}
