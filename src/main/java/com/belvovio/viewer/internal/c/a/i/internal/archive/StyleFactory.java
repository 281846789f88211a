/*
 * Builds a Pen from PenData by copying width, join, caps, dash settings and alignment, with the
 * brush mapped through ArchiveException.createBrush; the miter limit is capped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.drawing5.PenData;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.drawing6.Pen;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.patterns.Matrix;

public final class StyleFactory {
    private static final int MAX_SCALE = 10000;

    public static Pen createStyle(PenData pen, Matrix matrix) {
        Pen p = new Pen(ArchiveException.createBrush(pen.getBrush()));
        p.setWidth(pen.getWidth());
        p.setLineJoin(pen.getLineJoin());
        p.setStartCap(pen.getStartCap());
        p.setEndCap(pen.getEndCap());
        // Limits above 10000 are clamped, so 25000 becomes 10000 while 4 stays 4.
        p.setMiterLimit(pen.getMiterLimit() > 10000.0f ? 10000.0f : pen.getMiterLimit());
        p.setDashOffset(pen.getDashOffset());
        p.setDashCap(pen.getDashCap());
        p.setAlignment(pen.getAlignment());
        p.setDashStyle(pen.getDashStyle());
        // The dash array is copied only when the dash style is 5.
        if (pen.getDashStyle() != 0) {
            float[] dashArray = pen.getDashArray();
            if (pen.getDashStyle() == 5) {
                p.setDashArray(dashArray);
            }
        }
        // The compound array is copied only when it is non-empty and the pen's alignment is not 1.
        if (pen.getCompoundArray().length > 0 && p.getAlignment() != 1) {
            p.setCompoundArray(pen.getCompoundArray());
        }
        return p;
    }

    private StyleFactory() {
    }
}
