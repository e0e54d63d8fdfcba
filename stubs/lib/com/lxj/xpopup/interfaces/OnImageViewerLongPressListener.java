// Stand-in for XPopup's OnImageViewerLongPressListener (com.github.li-xiaojun:XPopup), which no reachable registry serves.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface OnImageViewerLongPressListener {
    void onLongPressed(BasePopupView popupView, int position);
}
