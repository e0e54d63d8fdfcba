// Stand-in for XPopup's BasePopupView (com.github.li-xiaojun:XPopup), which no reachable registry serves: a view shown in a Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout inflated into the popup; 0 when the popup makes its views in onCreate. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, when the content is in place and before the popup first shows. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this);
            }
            dialog.setContentView(this);
            onCreate();
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            // The popup closes at once, with none of XPopup's dismiss animation.
            dialog.dismiss();
        }
    }
}
