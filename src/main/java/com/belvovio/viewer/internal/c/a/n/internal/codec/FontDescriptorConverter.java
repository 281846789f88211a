/*
 * Builds a Pen from stored pen data. The brush goes through BrushConverter with alpha scaling on,
 * then caps, join, miter limit, alignment, dash offset, width and dash style are copied across.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Pen;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.PenData;

public class FontDescriptorConverter {
    public static Pen toFontDescriptor(PenData info) {
        Pen pen = new Pen(BrushConverter.convertBrush(info.getBrush()));
        pen.setStartCap(info.getStartCap());
        pen.setEndCap(info.getEndCap());
        pen.setDashCap(info.getDashCap());
        pen.setLineJoin(info.getLineJoin());
        pen.setMiterLimit(info.getMiterLimit());
        pen.setAlignment(info.getAlignment());
        pen.setDashOffset(info.getDashOffset());
        pen.setWidth(info.getWidth());
        pen.setDashStyle(info.getDashStyle());
        // The dash pattern is copied only for dash style 5; with any other style the pen keeps its
        // own pattern.
        if (info.getDashStyle() == 5) {
            pen.setDashPattern(info.getDashPattern());
        }
        // The compound array is skipped when it is empty or when the pen alignment is 1.
        if (info.getCompoundArray().length > 0 && pen.getAlignment() != 1) {
            pen.setCompoundArray(info.getCompoundArray());
        }
        return pen;
    }
}
