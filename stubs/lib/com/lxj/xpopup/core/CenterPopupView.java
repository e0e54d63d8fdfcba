// Stand-in for XPopup's CenterPopupView (com.github.li-xiaojun:XPopup), which no reachable registry serves: its layout in a centred Dialog.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
