/*
 * Converts a drawing Pen into the graphics6 Pen used for rendering, copying its brush, width,
 * caps, join, miter limit, alignment, dash and compound settings. When FontPaths reports platform
 * id 1, it also applies a scaling transform that keeps thin strokes at least one unit wide under
 * the given matrix. On that platform it also rescales the gap entries of a dash array by the
 * matrix's horizontal scale. The one-argument overload passes a null matrix, which makes both
 * scales 1. Errors from setting the transform or dash pattern on that path are logged, and the pen
 * is still returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DebugLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.foundation.drawing.Pen;

public class GraphicsStateFactory {
    private static final int MAX_MITER_LIMIT = 10000;

    private GraphicsStateFactory() {
    }

    public static com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen createGraphicsState(final Pen pen) {
        return createGraphicsState(pen, null);
    }

    public static com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen createGraphicsState(final Pen source, final Matrix2 matrix) {
        final com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen pen = new com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen(BrushConverter.toNativeBrush(source.getBrush()));
        if (FontPaths.getPlatformId() == 1 && source.getWidth() > 0.0f) {
            // scale is one radian in degrees, rounded to 14 digits, about 57.2958; each effective
            // width is the source width times this and the matrix's diagonal scale.
            float scale = TypeHelper.round(AngleMath.radiansToDegrees(1.0), 14);
            final float scaleX = (matrix == null) ? 1.0f : matrix.getElements()[0];
            final float scaleY = (matrix == null) ? 1.0f : matrix.getElements()[3];
            final float widthX = source.getWidth() * scale * scaleX;
            final float widthY = source.getWidth() * scale * scaleY;
            float scaleFactorX = 1.0f;
            float scaleFactorY = 1.0f;
            // Widen pens that would otherwise render thinner than one unit
            if (widthX < 1.0f) {
                // Example: width 0.01 with no matrix gives widthX about 0.573, so scaleFactorX = 1
                // / 57.2958 / 0.01, about 1.745, which brings the product back to 1.
                scaleFactorX = 1.0f / (scale * scaleX) / source.getWidth();
            }
            if (widthY < 1.0f) {
                scaleFactorY = 1.0f / (scale * scaleY) / source.getWidth();
            }
            // A zero factor would collapse the transform on that axis, so it falls back to 1.
            if (scaleFactorX == 0.0f) {
                scaleFactorX = 1.0f;
            }
            if (scaleFactorY == 0.0f) {
                scaleFactorY = 1.0f;
            }
            try {
                pen.setTransform(new Matrix2(scaleFactorX, 0.0f, 0.0f, scaleFactorY, 0.0f, 0.0f));
            } catch (RuntimeException ex) {
                DebugLogger.log(ex.getMessage());
            }
        }
        pen.setWidth(source.getWidth());
        pen.setStartCap(source.getStartCap());
        pen.setEndCap(source.getEndCap());
        pen.setLineJoin(source.getLineJoin());
        // Miter limits above 10000 are clamped to 10000; smaller values pass through unchanged.
        pen.setMiterLimit((source.getMiterLimit() > 10000) ? 10000.0f : source.getMiterLimit());
        pen.setAlignment(source.getCompoundOffset());
        pen.setDashCap(source.getLineCap());
        pen.setAlignment(source.getAlignment());
        pen.setDashStyle(source.getDashStyle());
        if (source.getDashStyle() != 0) {
            if (FontPaths.getPlatformId() == 1) {
                if (source.getDashArray() != null) {
                    final float scaleX = (matrix == null) ? 1.0f : matrix.getElements()[0];
                    // unit is one degree in radians, about 0.01745; with scaleX 2, dashScale is
                    // about 0.00873, so a gap of 4 becomes about 0.0349.
                    final float unit = TypeHelper.round(AngleMath.degreesToRadians(1.0), 14);
                    final float dashScale = unit / scaleX;
                    // The style is forced to 5, the same value for which the other branch copies
                    // the source array unchanged.
                    pen.setDashStyle(5);
                    final float[] array = new float[source.getDashArray().length];
                    for (int i = 0; i < source.getDashArray().length; ++i) {
                        // Odd indices are scaled and made non-negative; even indices are copied as
                        // given.
                        if (i % 2 > 0) {
                            array[i] = TypeHelper.round(MathHelper.absolute(source.getDashArray()[i] * dashScale), 14);
                        } else {
                            array[i] = source.getDashArray()[i];
                        }
                    }
                    try {
                        pen.setDashPattern(array);
                    } catch (RuntimeException ex2) {
                        DebugLogger.log(ex2);
                    }
                }
            } else if (source.getDashStyle() == 5) {
                pen.setDashPattern(source.getDashArray());
            }
        }
        // The compound array is copied only when it is non-empty and the alignment finally set is
        // not 1.
        if (source.getCompoundArray().length > 0 && pen.getAlignment() != 1) {
            pen.setCompoundArray(source.getCompoundArray());
        }
        return pen;
    }
}
