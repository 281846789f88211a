/*
 * Adapts an AWT TextMeasurer to TextMeasure by forwarding advance and line-break queries; empty or
 * reversed ranges return 0 without calling the measurer.
 */
package com.belvovio.viewer.internal.core.rendering.toolkit.engine.measure;

import java.awt.font.TextMeasurer;

public class AwtTextMeasure implements TextMeasure {
    private final TextMeasurer measurer;

    public AwtTextMeasure(TextMeasurer measurer) {
        this.measurer = measurer;
    }

    @Override
    public float getAdvance(int start, int end) {
        return start < end ? this.measurer.getAdvanceBetween(start, end) : 0;
    }

    @Override
    public int getLineBreak(int start, float width) {
        return this.measurer.getLineBreakIndex(start, width);
    }
}
