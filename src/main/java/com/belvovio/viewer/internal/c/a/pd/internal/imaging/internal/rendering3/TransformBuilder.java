/*
 * Copies a source pen's settings onto a new drawing pen whose brush comes from PaintFactory,
 * adjusting a few values on the way.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;

/**
 * Provides method to build styles.
 *
 */
public final class TransformBuilder {

    /**
     * Upper bound for the miter limit; for example a pen with miter limit 25000 yields 10000,
     * while 4 is copied unchanged.
     */
    private static final int maxScale = 10000;

    /**
     * Builds a drawing pen from the given pen.
     *
     * @param pen Input pen.
     * @param transform Target transform; currently not used.
     * @return Initialized instance.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen buildStyle(Pen pen, Matrix2 transform) {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen style = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen(PaintFactory.createBrush(pen.getBrushSource()));
        style.toColor(pen.getColor());
        style.setStartCapStyle(pen.getStartCap());
        style.setEndCapStyle(pen.getEndCap());
        style.setLineJoin(pen.getLineJoin());
        style.setMiterLimit(pen.getMiterLimit() > maxScale ? maxScale : pen.getMiterLimit());
        style.setDashOffset(pen.getDashOffset());
        style.setDashCap(pen.getDashCap());
        style.setAlignment(pen.getAlignment());
        style.setDashStyle(pen.getDashStyle());
        // The dash pattern is copied only for dash style 5; other non-zero styles keep just the
        // style set above.
        if (pen.getDashStyle() != 0) {
            float[] dashPattern = pen.getDashPattern();

            if (pen.getDashStyle() == 5) {
                style.setDashPattern(dashPattern);
            }
        }

        // An empty compound array is skipped, and so is any compound array when the alignment
        // copied above is 1.
        if (pen.getCompoundArray().length > 0 && style.getAlignment() != 1) {
            style.setCompoundArray(pen.getCompoundArray());
        }

        return style;
    }

    private TransformBuilder() {
    }
}
