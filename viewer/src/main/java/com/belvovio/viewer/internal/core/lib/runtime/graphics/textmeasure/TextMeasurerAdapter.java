/*
 * Exposes an AWT TextMeasurer through the TextMeasure interface, passing both calls straight
 * through.
 */
package com.belvovio.viewer.internal.core.lib.runtime.graphics.textmeasure;

import java.awt.font.TextMeasurer;

public class TextMeasurerAdapter implements TextMeasure {
    private final TextMeasurer measurer;
    public TextMeasurerAdapter(TextMeasurer measurer) {
        this.measurer = measurer;
    }

    @Override
    public float advanceBetween(int startIndex, int limitIndex) {
        // Empty or reversed ranges give 0 instead of reaching the measurer.
        if (startIndex < limitIndex)
            return measurer.getAdvanceBetween(startIndex, limitIndex);
        return 0;
    }

    @Override
    public int lineBreakIndex(int offset, float maxAdvance) {
        return measurer.getLineBreakIndex(offset, maxAdvance);
    }
}
