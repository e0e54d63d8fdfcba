// Stand-in for MPAndroidChart's ComponentBase (not served by any reachable registry): what every chart part shares.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f * Resources.getSystem().getDisplayMetrics().density;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }

    /** In pixels. */
    public float getTextSize() { return textSize; }

    /** In dp. */
    public void setTextSize(float size) {
        // Not clamped here; MPAndroidChart first limits the size to between 6 and 24 dp.
        textSize = size * Resources.getSystem().getDisplayMetrics().density;
    }
}
