/*
 * Builds java.awt.Stroke objects through one of two StrokeCreator strategies, chosen once when the
 * class is initialized. If ExtendedStroke can be instantiated, ExtendedStrokeFactory is used: it
 * returns a plain BasicStroke for solid, untransformed strokes with ordinary caps, and otherwise
 * an ExtendedStroke, logging and falling back to BasicStroke if that constructor throws. If not,
 * BasicStrokeFactory always builds a BasicStroke. The two static createStroke methods just forward
 * to the chosen strategy.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.c.a.e.a.paint.LineCap;
import com.belvovio.viewer.internal.c.a.e.a.paint.LineJoin;
import com.belvovio.viewer.internal.vendor.lib.port.api.strokes.ExtendedStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory {
    /**
     * The longer overload also carries a dash style and a Canvas2; the shorter one carries
     * neither.
     */
    interface StrokeCreator {
        Stroke createStroke(float width, int startCap, int endCap,
                            int lineJoin, float miterLimit, float[] dashPattern,
                            float dashPhase, int dashStyle, AffineTransform matrix,
                            AffineTransform inverseMatrix, int flags, Canvas2 canvas);

        Stroke createStroke(float width, int startCap, int endCap,
                            int lineJoin, float miterLimit, float[] dashPattern,
                            float dashPhase, AffineTransform matrix,
                            AffineTransform inverseMatrix, int flags);
    }

    /**
     * A start or end cap with any of these codes makes the extended factory skip its BasicStroke
     * shortcut.
     */
    private static boolean requiresExtendedStroke(int lineCap) {
        return lineCap == 20
                || lineCap == 19
                || lineCap == 18
                || lineCap == 17
                || lineCap == 3
                || lineCap == 1
                || lineCap == 2;
    }

    /**
     * Assigned by the static initializer below; both static createStroke methods delegate to it.
     */
    static StrokeCreator strokeFactory;

    static {
        try {
            // This call only probes that ExtendedStroke can be created through its no-argument
            // constructor. Any Exception it throws selects BasicStrokeFactory instead.
            ExtendedStroke.class.newInstance();
            strokeFactory = new ExtendedStrokeFactory();
        } catch (Exception e) {
            strokeFactory = new BasicStrokeFactory();
        }
    }

    public static Stroke createStroke(float width, int startCap, int endCap,
                                      int lineJoin, float miterLimit, float dashPattern[],
                                      float dashPhase, int dashStyle, AffineTransform matrix,
                                      AffineTransform inverseMatrix, int flags, Canvas2 canvas) {
        return strokeFactory.createStroke(width, startCap, endCap, lineJoin,
                miterLimit, dashPattern, dashPhase, dashStyle,
                matrix, inverseMatrix, flags, canvas);
    }

    public static Stroke createStroke(float width, int startCap, int endCap,
                                      int lineJoin, float miterLimit, float dashPattern[],
                                      float dashPhase, AffineTransform matrix,
                                      AffineTransform inverseMatrix, int flags) {
        return strokeFactory.createStroke(width, startCap, endCap, lineJoin,
                miterLimit, dashPattern, dashPhase, matrix,
                inverseMatrix, flags);
    }

    static final class BasicStrokeFactory implements StrokeCreator {
        @Override
        public Stroke createStroke(float width, int startCap, int endCap,
                                   int lineJoin, float miterLimit, float[] dashPattern,
                                   float dashPhase, int dashStyle, AffineTransform matrix,
                                   AffineTransform inverseMatrix, int flags, Canvas2 canvas) {
            // Only endCap is mapped into the stroke. startCap, dashStyle, both matrices, flags and
            // canvas are not used.
            return new BasicStroke(width,
                    LineCap.mirror(endCap), LineJoin.mirror(lineJoin),
                    miterLimit, dashPattern, dashPhase);
        }

        @Override
        public Stroke createStroke(float width, int startCap, int endCap,
                                   int lineJoin, float miterLimit, float[] dashPattern,
                                   float dashPhase, AffineTransform matrix,
                                   AffineTransform inverseMatrix, int flags) {
            // Delegates with dashStyle 0 and a null canvas, so both overloads build the same
            // BasicStroke.
            return createStroke(width, startCap, endCap, lineJoin, miterLimit,
                    dashPattern, dashPhase, 0, matrix,
                    inverseMatrix, flags, null);
        }
    }

    static final class ExtendedStrokeFactory implements StrokeCreator {
        @Override
        public Stroke createStroke(float width, int startCap, int endCap,
                                   int lineJoin, float miterLimit, float[] dashPattern,
                                   float dashPhase, int dashStyle, AffineTransform matrix,
                                   AffineTransform inverseMatrix, int flags, Canvas2 canvas) {
            // The shortcut applies only when there is no dash style, fewer than two dash entries,
            // zero flags, absent or identity matrices, and neither cap is one that requires
            // ExtendedStroke.
            if (dashStyle == 0
                    && (dashPattern == null || dashPattern.length < 2)
                    && flags == 0
                    && (inverseMatrix == null || inverseMatrix.isIdentity())
                    && (matrix == null || matrix.isIdentity())
                    && !requiresExtendedStroke(startCap)
                    && !requiresExtendedStroke(endCap)) {
                // Simple strokes use BasicStroke with a rescaled miter limit
                miterLimit = miterLimit * 1.8f - 0.799f;

                // The miter limit here is the rescaled one: 10 becomes 17.201 and 1 becomes 1.001.
                // BasicStroke rejects limits below 1, so inputs under about 0.9994 make this
                // constructor throw IllegalArgumentException.
                return new BasicStroke(width, LineCap.mirror(endCap),
                        LineJoin.mirror(lineJoin), miterLimit, dashPattern, dashPhase);
            }

            try {
                // Unlike the BasicStroke paths, this passes both caps without mapping them through
                // LineCap.mirror, along with the dash style, matrices, flags and canvas.
                return new ExtendedStroke(width, startCap, endCap,
                        LineJoin.mirror(lineJoin), miterLimit,
                        dashPattern, dashPhase, dashStyle, matrix,
                        inverseMatrix, flags, canvas);
            } catch (Exception e) {
                // The fallback uses the miter limit as given, without the shortcut's rescaling,
                // and drops the start cap, dash style, matrices and flags.
                Logger2.logException(e);
                return new BasicStroke(width, LineCap.mirror(endCap),
                        LineJoin.mirror(lineJoin), miterLimit, dashPattern, dashPhase);
            }
        }

        @Override
        public Stroke createStroke(float width, int startCap, int endCap,
                                   int lineJoin, float miterLimit, float[] dashPattern,
                                   float dashPhase, AffineTransform matrix,
                                   AffineTransform inverseMatrix, int flags) {
            try {
                // This overload has no BasicStroke shortcut, so it tries ExtendedStroke first for
                // every stroke.
                return new ExtendedStroke(width, startCap, endCap,
                        LineJoin.mirror(lineJoin), miterLimit,
                        dashPattern, dashPhase, matrix,
                        inverseMatrix, flags);
            } catch (Exception e) {
                Logger2.logException(e);
                // This fallback is the same as the one in the longer overload: it logs the
                // exception and returns a BasicStroke with the end cap and the miter limit as
                // given.
                return new BasicStroke(width, LineCap.mirror(endCap),
                        LineJoin.mirror(lineJoin), miterLimit, dashPattern, dashPhase);
            }
        }
    }
}
