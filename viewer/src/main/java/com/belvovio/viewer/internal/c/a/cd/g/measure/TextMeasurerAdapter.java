/*
 * Adapts a java.awt TextMeasurer to TextMeasure, passing ranges and break searches straight
 * through.
 */
package com.belvovio.viewer.internal.c.a.cd.g.measure;

import java.awt.font.TextMeasurer;

public class TextMeasurerAdapter implements TextMeasure {

    private final TextMeasurer measurer;

    public TextMeasurerAdapter(TextMeasurer measurer) {
        this.measurer = measurer;
    }

    @Override
    public float getAdvance(int offset, int count) {
        // Empty or inverted ranges give 0 without calling getAdvanceBetween.
        return (offset < count) ? measurer.getAdvanceBetween(offset, count) : 0;
    }

    @Override
    public int findLineBreak(int offset, float width) {
        return measurer.getLineBreakIndex(offset, width);
    }
}
