// Stand-in for XPopup's ConfirmPopupView (com.github.li-xiaojun:XPopup), which no reachable registry serves: title, message, two buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title;
    private final CharSequence content;
    private final CharSequence cancelText;
    private final CharSequence confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected void onCreate() {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(padding, padding, padding, padding);
        // The title view is added even when the title is empty, while XPopup hides its title view
        // in that case.
        TextView titleView = new TextView(getContext());
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(title);
        box.addView(titleView);
        TextView contentView = new TextView(getContext());
        contentView.setText(content);
        box.addView(contentView);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        if (!isHideCancel) {
            buttons.addView(button(TextUtils.isEmpty(cancelText) ? getContext().getText(android.R.string.cancel) : cancelText,
                    () -> { if (cancelListener != null) cancelListener.onCancel(); }));
        }
        buttons.addView(button(TextUtils.isEmpty(confirmText) ? getContext().getText(android.R.string.ok) : confirmText,
                () -> { if (confirmListener != null) confirmListener.onConfirm(); }));
        box.addView(buttons);
        addView(box);
    }

    /** A button that runs its action and closes the popup. */
    private Button button(CharSequence text, Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        // Both buttons always dismiss here, while XPopup dismisses after the confirm button only
        // when the popup's autoDismiss option is on.
        button.setOnClickListener(v -> {
            action.run();
            dismiss();
        });
        return button;
    }
}
