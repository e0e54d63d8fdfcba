// Stand-in for XPopup's OnConfirmListener (com.github.li-xiaojun:XPopup), which no reachable registry serves.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
