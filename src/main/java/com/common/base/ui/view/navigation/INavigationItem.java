/*
 * Contract for a tab that the navigation view places, checks and colors.
 */
package com.common.base.ui.view.navigation;

import android.view.View;

public interface INavigationItem {
    void setChecked(boolean checked);
    View getView();
    int getBgColor();
    int getItemPosition();
}
