/*
 * Holds a font's horizontal metrics: numberOfHMetrics full entries, then left side bearings for
 * the remaining glyphs, read in that order. getMetric serves glyphs past the full entries by
 * combining both parts.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.resources2.ArrayHelper;

public class HorizontalMetrics {
    HorizontalMetric[] metrics;
    short[] leftSideBearings;

    HorizontalMetrics(BinaryReader reader, int numberOfHMetrics, int numGlyphs) {
        this.metrics = (HorizontalMetric[]) ArrayHelper.toJavaArray(
                ArrayHelper.createInstance(TypeHelper.getType(HorizontalMetric.class), numberOfHMetrics));
        for (int i = 0; i < this.metrics.length; i++) {
            this.metrics[i] = new HorizontalMetric(reader);
        }
        // numGlyphs must not be less than numberOfHMetrics, or this allocation throws.
        this.leftSideBearings = new short[numGlyphs - numberOfHMetrics];
        for (int i = 0; i < this.leftSideBearings.length; i++) {
            this.leftSideBearings[i] = (short) reader.readShort();
        }
    }

    /**
     * Gets the horizontal metric by the specified index.
     *
     * @param index the glyph index.
     * @return the horizontal metric.
     */
    public HorizontalMetric getMetric(int index) {
        // Low indexes return the stored object itself. Higher ones pair the last entry's width
        // with the matching bearing, or 0 past the end. With 3 metrics, index 4 uses
        // leftSideBearings[1].
        if (index < this.metrics.length) {
            return this.metrics[index];
        } else {
            HorizontalMetric metric = this.metrics[this.metrics.length - 1].copy();
            short lsb;
            if (index - this.metrics.length < this.leftSideBearings.length) {
                lsb = this.leftSideBearings[index - this.metrics.length];
            } else {
                lsb = 0;
            }
            return new HorizontalMetric(metric.getAdvanceWidth(), (short) lsb);
        }
    }
}
