/*
 * Builds a stroke from a pen. The pen's brush becomes the stroke fill through FillConverter, and
 * its width, alignment, dash, join, miter and cap settings are copied across. The dash pattern is
 * sanitized, and custom start and end caps are rebuilt from their converted fill and stroke paths.
 */
package com.belvovio.viewer.internal.external.vendor.imaging.converters;

import com.belvovio.viewer.internal.drawing3.CustomLineCap;
import com.belvovio.viewer.internal.external.vendor.imaging.Pen;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.drawing.Stroke;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.interop.PathHelper;
import com.belvovio.viewer.internal.external.vendor.imaging.internal.patterns.CustomCap;

/**
 *         Converts <see cref="Pen"/> to <see cref="Stroke"/>.
 */
public final class StrokeConverter {
    public static Stroke toStroke(Pen source) {
        Stroke result;

        // The fill is null when FillConverter does not recognize the pen's brush type.
        result = new Stroke(FillConverter.toFill(source.getBrush()), source.getWidth());

        result.setAlignment(source.getAlignment());
        result.setDashCap(source.getDashCap());
        result.setDashOffset(source.getDashOffset());
        result.setDashStyle(source.getDashStyle());
        result.setLineJoin(source.getLineJoin());
        result.setMiterLimit(source.getMiterLimit());
        result.setStartCap(source.getStartCap());
        result.setEndCap(source.getEndCap());

        float[] tmpFloat = source.getDashPattern();
        // A null or empty pattern is not set, which leaves the stroke's own dash pattern.
        if (tmpFloat != null && tmpFloat.length > 0) {
            float[] dashPattern = new float[tmpFloat.length];
            for (int i = 0; i < tmpFloat.length; i++) {
                // non-positive dash lengths are replaced by a tiny positive one
                if (tmpFloat[i] > 0.0f) {
                    dashPattern[i] = tmpFloat[i];
                } else {
                    // For example, {4, 0, -2} becomes {4, 0.00001, 0.00001}, so every entry stays
                    // positive while those dashes or gaps stay nearly invisible.
                    dashPattern[i] = 0.00001f;
                }
            }
            result.setDashPattern(dashPattern);
        }

        CustomLineCap customCap = source.getCustomStartCap();
        // Each custom cap is copied only when present, and its base cap and inset are kept as they
        // are.
        if (customCap != null) {
            result.setCustomStartCap(new CustomCap(PathHelper.toPath(customCap.getFillPath()),
                    PathHelper.toPath(customCap.getStrokePath()),
                    customCap.getBaseCap(),
                    customCap.getBaseInset()));
        }

        customCap = source.getCustomEndCap();
        if (customCap != null) {
            result.setCustomEndCap(new CustomCap(PathHelper.toPath(customCap.getFillPath()),
                    PathHelper.toPath(customCap.getStrokePath()),
                    customCap.getBaseCap(),
                    customCap.getBaseInset()));
        }

        return result;
    }

}
