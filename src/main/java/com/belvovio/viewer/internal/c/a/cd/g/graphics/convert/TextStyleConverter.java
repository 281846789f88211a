/*
 * Builds a StrokePen from a Pen. It converts the pen's brush through BrushConverter and copies
 * width, caps, join, dash settings and alignment.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.StrokePen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;

public final class TextStyleConverter {
    public static StrokePen createTextStyle(Pen pen, AffineMatrix transform) {
        StrokePen cloned = new StrokePen(
                BrushConverter.createBrush(pen.getBrush()));
        cloned.setWidth(pen.getWidth());
        cloned.setStartCap(pen.getStartCap());
        cloned.setEndCap(pen.getEndCap());
        cloned.setLineJoin(pen.getJoin());
        // Miter limits above 10000 are clamped, so 25000 becomes 10000 while 4 passes through
        // unchanged.
        cloned.setMiterLimit(pen.getMiterLimit() > 10000 ? 10000 : pen.getMiterLimit());
        cloned.setDashOffset(pen.getDashOffset());
        cloned.setDashPattern(pen.getDashPattern());
        cloned.setAlignment(pen.getAlignment());
        cloned.setDashStyle(pen.getDashStyle());

        return cloned;
    }
}
