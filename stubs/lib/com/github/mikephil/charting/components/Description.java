// Stand-in for MPAndroidChart's Description (not served by any reachable registry): a text in the chart's bottom right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Empty by default here; MPAndroidChart's default is "Description Label".
     */
    private String text = "";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
