// Stand-in for XPopup's ImageViewerPopupView (com.github.li-xiaojun:XPopup), which no reachable registry serves: one image, full screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.OnImageViewerLongPressListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class ImageViewerPopupView extends BasePopupView {
    private final Object url;
    private final int bgColor;
    private final XPopupImageLoader imageLoader;
    private final OnImageViewerLongPressListener longPressListener;

    public ImageViewerPopupView(Context context, Object url, int bgColor, XPopupImageLoader imageLoader,
                                OnImageViewerLongPressListener longPressListener) {
        super(context);
        this.url = url;
        this.bgColor = bgColor;
        this.imageLoader = imageLoader;
        this.longPressListener = longPressListener;
    }

    @Override
    protected void onCreate() {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
        // A plain ImageView is used, without XPopup's pinch zoom and drag-down-to-close.
        ImageView image = new ImageView(getContext());
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap closes the viewer.
        image.setOnClickListener(v -> dismiss());
        if (longPressListener != null) {
            image.setOnLongClickListener(v -> {
                longPressListener.onLongPressed(this, 0);
                return true;
            });
        }
        imageLoader.loadImage(0, url, image);
    }
}
