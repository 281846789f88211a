/*
 * Picks once, when the class loads, which stroke provider every createStroke call goes through.
 * The extended provider is chosen when DashStroke can be instantiated through its no-argument
 * constructor, and the basic provider, which builds plain java.awt.BasicStroke objects, is chosen
 * otherwise. The two static methods only forward to that provider. The extended provider uses
 * BasicStroke for a narrow simple case and DashStroke for everything else. When DashStroke
 * construction throws, it logs the error and falls back to BasicStroke.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.ported.net.framework.drawing.dash.DashStroke;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.ported.net.framework.drawing.transform.StrokeCaps;
import com.belvovio.viewer.internal.ported.net.framework.drawing.transform.StrokeJoins;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory {
    /**
     * Set by the static block and shared by every call; it is package-visible and not final, so
     * other classes in the package can read or replace it.
     */
    static StrokeProvider provider;

    static {
        try {
            // Probe whether the dash stroke implementation can be instantiated
            DashStroke.class.newInstance();
            provider = new ExtendedStrokeFactory();
        } catch (Exception e) {
            // Fall back to plain Java2D strokes
            provider = new BasicStrokeFactory();
        }
    }

    /**
     * True for seven fixed codes; the extended provider tests both unit and dashCap against them
     * and takes the DashStroke path when either one matches.
     */
    private static boolean needsFallback(int unit) {
        return unit == 20
                || unit == 19
                || unit == 18
                || unit == 17
                || unit == 3
                || unit == 1
                || unit == 2;
    }

    /**
     * This overload also takes the line join and an output canvas, which only the extended
     * provider reads.
     */
    public static Stroke createStroke(float width, int unit, int dashCap,
                                      int lineCap, float dashOffset, float[] dashPattern, float miterLimit,
                                      int lineJoin, AffineTransform globalTransform,
                                      AffineTransform scaledTransform, int width1, Canvas2 output) {
        return provider.createStroke(
                width,
                unit, dashCap, lineCap, dashOffset, dashPattern, miterLimit, lineJoin, globalTransform, scaledTransform, width1, output);
    }

    public static Stroke createStroke(float width, int unit, int dashCap,
                                      int lineCap, float dashOffset, float[] dashPattern, float miterLimit,
                                      AffineTransform globalTransform,
                                      AffineTransform scaledTransform, int width1) {
        return provider.createStroke(width, unit, dashCap, lineCap, dashOffset, dashPattern, miterLimit, globalTransform, scaledTransform, width1);
    }

    interface StrokeProvider {
        Stroke createStroke(float width, int unit, int dashCap, int lineCap,
                            float dashOffset, float[] dashPattern, float miterLimit,
                            AffineTransform globalTransform, AffineTransform scaledTransform,
                            int width1);

        Stroke createStroke(float width, int unit, int dashCap, int lineCap,
                            float dashOffset, float[] dashPattern, float miterLimit,
                            int lineJoin, AffineTransform globalTransform, AffineTransform scaledTransform,
                            int width1, Canvas2 output);
    }

    /**
     * Uses only the width, dash settings and miter limit: dashCap picks the BasicStroke cap and
     * lineCap picks its join, while unit, lineJoin, the transforms, width1 and output are ignored.
     */
    static final class BasicStrokeFactory implements StrokeProvider {
        @Override
        public Stroke createStroke(float width, int unit, int dashCap,
                                   int lineCap, float dashOffset, float[] dashPattern, float miterLimit,
                                   int lineJoin, AffineTransform globalTransform,
                                   AffineTransform scaledTransform, int width1, Canvas2 output) {
            return new BasicStroke(width, StrokeCaps.toCap(dashCap),
                    StrokeJoins.toJoin(lineCap), dashOffset, dashPattern, miterLimit);
        }

        @Override
        public Stroke createStroke(float width, int unit, int dashCap,
                                   int lineCap, float dashOffset, float[] dashPattern, float miterLimit,
                                   AffineTransform globalTransform,
                                   AffineTransform scaledTransform, int width1) {
            // Passes join 0 and no canvas, neither of which the twelve-argument form here reads.
            return createStroke(width, unit, dashCap, lineCap, dashOffset, dashPattern, miterLimit, 0, globalTransform, scaledTransform, width1, null);
        }
    }

    static final class ExtendedStrokeFactory implements StrokeProvider {
        @Override
        public Stroke createStroke(float width, int unit, int dashCap,
                                   int lineCap, float dashOffset, float[] dashPattern, float miterLimit,
                                   int lineJoin, AffineTransform globalTransform,
                                   AffineTransform scaledTransform, int width1, Canvas2 output) {
            // BasicStroke is used only when there is no line join, fewer than two dash entries, a
            // width1 of 0, null or identity transforms, and neither unit nor dashCap among the
            // fallback codes.
            if (lineJoin == 0 && (dashPattern == null || dashPattern.length < 2)
                    && width1 == 0 && (scaledTransform == null || scaledTransform.isIdentity())
                    && (globalTransform == null || globalTransform.isIdentity()) && !needsFallback(unit)
                    && !needsFallback(dashCap)) {
                // This path shifts the dash offset: an offset of 1 becomes 1 * 1.8 - 0.799 =
                // 1.001, and 0 becomes -0.799.
                return new BasicStroke(width, StrokeCaps.toCap(dashCap),
                        StrokeJoins.toJoin(lineCap), dashOffset * 1.8f - 0.799f, dashPattern, miterLimit);

            } else {
                try {
                    return new DashStroke(width, unit, dashCap,
                            StrokeJoins.toJoin(lineCap), dashOffset, dashPattern, miterLimit, lineJoin, globalTransform, scaledTransform, width1, output);
                } catch (Exception e) {
                    // A failing DashStroke is logged and replaced by a BasicStroke whose dash
                    // offset is passed unchanged, unlike the shortcut above.
                    DiagnosticLog.log(e);

                    return new BasicStroke(width,
                            StrokeCaps.toCap(dashCap), StrokeJoins.toJoin(lineCap),
                            dashOffset, dashPattern, miterLimit);
                }
            }
        }

        /**
         * This form has no BasicStroke shortcut; it always tries DashStroke first and falls back
         * only when construction throws.
         */
        @Override
        public Stroke createStroke(float width, int unit, int dashCap,
                                   int lineCap, float dashOffset, float[] dashPattern, float miterLimit,
                                   AffineTransform globalTransform,
                                   AffineTransform scaledTransform, int width1) {
            try {
                return new DashStroke(width, unit, dashCap,
                        StrokeJoins.toJoin(lineCap), dashOffset, dashPattern, miterLimit, globalTransform, scaledTransform, width1);

            } catch (Exception e) {
                DiagnosticLog.log(e);
                // Fallback
                return new BasicStroke(width, StrokeCaps.toCap(dashCap),
                        StrokeJoins.toJoin(lineCap), dashOffset, dashPattern,
                        miterLimit);
            }
        }
    }
}
