/*
 * Adapts a java.awt.font.TextMeasurer to LineMeasurer, forwarding both calls.
 */
package com.belvovio.viewer.internal.measure;

import java.awt.font.TextMeasurer;

public class TextMeasurerAdapter implements LineMeasurer {
    private final TextMeasurer measurer;

    public TextMeasurerAdapter(TextMeasurer measurer) {
        this.measurer = measurer;
    }

    @Override
    public float advanceBetween(int start, int limit) {
        // An empty or reversed range reports 0 without calling TextMeasurer, which rejects a limit
        // below start.
        if (start < limit) {
            return measurer.getAdvanceBetween(start, limit);
        } else {
            return 0f;
        }
    }

    @Override
    public int lineBreakIndex(int offset, float maxAdvance) {
        return measurer.getLineBreakIndex(offset, maxAdvance);
    }
}
