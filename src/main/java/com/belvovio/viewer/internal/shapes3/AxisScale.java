/*
 * Converts a font family's design-unit metrics into the font's size units; the start offset uses
 * the ascent and the end offset the line spacing, both for the font's style flags.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;

class AxisScale {
    private final FontValue source;
    private final FontFamily2 metrics;

    public AxisScale(FontValue source) {
        this.source = source;
        metrics = source.getFamily();
    }

    public final float getStartOffset() {
        return toScreen(metrics.getAscent8(source.getStyleFlags()));
    }

    public final float getEndOffset() {
        return toScreen(metrics.getLineSpacing(source.getStyleFlags()));
    }

    protected final float toScreen(int value) {
        // Scales by size over em size; for example size 10, value 1024 and em size 2048 give 5.
        return (source.getSizeInUnits() * value) / metrics.getEmSize(source.getStyleFlags());
    }
}
