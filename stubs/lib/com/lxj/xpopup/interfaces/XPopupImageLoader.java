// Stand-in for XPopup's XPopupImageLoader (com.github.li-xiaojun:XPopup), which no reachable registry serves.
package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);
}
