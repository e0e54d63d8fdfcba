// Stand-in for MPAndroidChart's Legend (not served by any reachable registry): kept as a setting, never drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
