/*
 * Holder for chart series data: point count, x and y arrays, min and max, an index range, flags,
 * style, a series list and an origin that starts at (0,0).
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.TextSize;

import java.util.ArrayList;

class ChartData {

    int count;
    double [] xValues;
    double [] yValues;
    double minValue;
    double maxValue;
    int firstIndex;
    int lastIndex;
    int flags;
    int style;
    ArrayList series;
    TextSize origin = new TextSize(0.0F, 0.0F);

    /**
     * Divides the count by 100, so 250 gives 2.5.
     */
    float getPercent() {
        return count / 100.0f;
    }
}
