// Stand-in for XPopup's OnCancelListener (com.github.li-xiaojun:XPopup), which no reachable registry serves.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
