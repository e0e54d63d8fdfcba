/*
 * Listener hooks for reselecting, vetoing a new tab, and selecting one.
 */
package com.common.base.ui.view.navigation;

public interface INavigationItemClick {
    void selectSame(int position);
    boolean interceptSelect(int position);
    void onSelect(int position);
}
