/*
 * Builds a SharedResource from a pen. The brush is converted through FillConverter and passed in
 * with the width, and then the alignment, dash, join, miter and cap settings are copied one to
 * one. The dash pattern and the custom caps are set only when the pen provides them.
 */
package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.drawing7.CustomLineCap;
import com.belvovio.viewer.internal.drawing7.Pen;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SharedResource;
import com.belvovio.viewer.internal.drawing7.internal.graphics2.GraphicsPathConverter;
import com.belvovio.viewer.internal.drawing7.internal.paint.ItemCollection3;

/**
 * Pen converter.
 *
 */
public final class PenConverter {

    /**
     * Convert toolkit pen to abstract pen format.
     *
     * @param pen Toolkit pen.
     * @return Pen in abstract format.
     */
    public static SharedResource convert(Pen pen) {
        // The paint may be null when FillConverter does not recognise the brush type.
        SharedResource resource = new SharedResource(FillConverter.convert(pen.getBrush()), pen.getWidth());
        resource.setAlignment(pen.getAlignment());
        resource.setDashCap(pen.getDashCap());
        resource.setDashOffset(pen.getDashOffset());
        resource.setDashStyle(pen.getDashStyle());
        resource.setLineJoin(pen.getLineJoin());
        resource.setMiterLimit(pen.getMiterLimit());
        resource.setStartCap(pen.getStartCap());
        resource.setEndCap(pen.getEndCap());

        float[] sourcePattern = pen.getDashPattern();
        // A null or empty pattern means setDashPattern is never called. For example, [4, 0, -2]
        // becomes [4, 0.00001, 0.00001], and the source array itself is not modified.
        if ((sourcePattern != null) && (sourcePattern.length > 0)) {
            // Non-positive dash lengths are replaced by a tiny positive value.
            int patternLength = sourcePattern.length;
            float[] targetPattern = new float[patternLength];
            for (int idx = 0; idx < patternLength; ++idx) {
                if (sourcePattern[idx] > 0.0F) {
                    targetPattern[idx] = sourcePattern[idx];
                } else {
                    targetPattern[idx] = 0.00001f;
                }
            }

            resource.setDashPattern(targetPattern);
        }

        CustomLineCap customStartCap = pen.getCustomStartCap();
        if (customStartCap != null) {
            // Both cap paths are converted and combined with the base cap and inset; a null custom
            // cap means setCustomStartCap is never called.
            resource.setCustomStartCap(new ItemCollection3(
                    GraphicsPathConverter.convertPath(customStartCap.getFillPath()),
                    GraphicsPathConverter.convertPath(customStartCap.getStrokePath()),
                    customStartCap.getBaseCap(), customStartCap.getBaseInset()));
        }

        CustomLineCap customEndCap = pen.getCustomEndCap();
        if (customEndCap != null) {
            // Built the same way as the start cap, from the end cap's own paths, base cap and
            // inset.
            resource.setCustomEndCap(new ItemCollection3(
                    GraphicsPathConverter.convertPath(customEndCap.getFillPath()),
                    GraphicsPathConverter.convertPath(customEndCap.getStrokePath()),
                    customEndCap.getBaseCap(), customEndCap.getBaseInset()));
        }

        return resource;
    }
}
