/*
 * Builds java.awt.Stroke objects for outline drawing, using one of two StrokeProvider
 * implementations chosen once when the class loads and kept in the shared static field
 * implementation. The public static createStroke overloads forward to that provider unchanged.
 * NativeStrokeFactory uses CustomStroke for anything beyond a simple solid line, and falls back to
 * BasicStroke when CustomStroke construction throws. BasicStrokeFactory always yields a
 * BasicStroke and ignores alignment, options, transforms, page unit and canvas.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.LineCapConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.LineJoinConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.CustomStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory {
    /**
     * Set by the static initializer and never reassigned in this class, so every call reads it
     * without locking.
     */
    static StrokeProvider implementation;

    static {

        // Probes CustomStroke by building and discarding one instance through its no-argument
        // constructor; an Exception thrown there selects the BasicStroke-only provider instead.
        try {
            CustomStroke.class.newInstance();
            implementation = new NativeStrokeFactory();
        } catch (Exception ex) {
            implementation = new BasicStrokeFactory();
        }
    }

    private StrokeFactory() {
    }

    // Styles that are drawn with the custom stroke instead of a plain BasicStroke.
    private static boolean isComplexCapOrJoin(int joinStyle) {
        // True for codes 1, 2, 3 and 17 through 20. The native provider checks both the alignment
        // mode and the end cap with it, and a match on either forces the CustomStroke path.
        return joinStyle == 20
                || joinStyle == 19
                || joinStyle == 18
                || joinStyle == 17
                || joinStyle == 3
                || joinStyle == 1
                || joinStyle == 2;
    }

    public static boolean isNativeAvailable() {
        // True whenever the static probe succeeded, that is, when the provider is
        // NativeStrokeFactory.
        return !(implementation instanceof BasicStrokeFactory);
    }

    public static Stroke createStroke(float width, int mode, int endCap, int lineJoin, float miterLimit, float[] dashArray, float offset, int options, AffineTransform inverseScaleTransform, AffineTransform inverseWorldTransform, int pageUnit, Canvas2 canvas) {
        return implementation.createStroke(width, mode, endCap, lineJoin, miterLimit, dashArray, offset, options, inverseScaleTransform, inverseWorldTransform, pageUnit, canvas);
    }

    public static Stroke createStroke(float width, int mode, int endCap, int lineJoin, float miterLimit, float[] dashArray, float offset, AffineTransform inverseScaleTransform, AffineTransform inverseWorldTransform, int options) {
        return implementation.createStroke(width, mode, endCap, lineJoin, miterLimit, dashArray, offset, inverseScaleTransform, inverseWorldTransform, options);
    }

    static interface StrokeProvider {
        Stroke createStroke(float width, int mode, int endCap, int lineJoin, float miterLimit, float[] dashArray, float offset, int options, AffineTransform inverseScaleTransform, AffineTransform inverseWorldTransform, int pageUnit, Canvas2 canvas);

        Stroke createStroke(float width, int mode, int endCap, int lineJoin, float miterLimit, float[] dashArray, float offset, AffineTransform inverseScaleTransform, AffineTransform inverseWorldTransform, int options);
    }

    static final class BasicStrokeFactory implements StrokeProvider {
        @Override
        public Stroke createStroke(float width, int GraphicsPathAlignment, int endCap, int lineJoin, float miterLimit, float[] dashArray, float offset, int options, AffineTransform inverseScaleTransform, AffineTransform inverseWorldTransform, int pageUnit, Canvas2 canvas) {
            return new BasicStroke(width, LineCapConverter.toBasicCap(endCap), LineJoinConverter.toBasicJoin(lineJoin), miterLimit, dashArray, offset);
        }

        @Override
        public Stroke createStroke(float width, int GraphicsPathAlignment, int endCap, int lineJoin, float miterLimit, float[] dashArray, float offset, AffineTransform inverseScaleTransform, AffineTransform inverseWorldTransform, int options) {
            // Forwards to the twelve-argument form with a null canvas. That form builds a
            // BasicStroke from width, cap, join, miter limit and dash only, so the other arguments
            // have no effect here.
            return createStroke(width, GraphicsPathAlignment, endCap, lineJoin, miterLimit, dashArray, offset, 0, inverseScaleTransform, inverseWorldTransform, options, null);
        }
    }

    static final class NativeStrokeFactory implements StrokeProvider {
        @Override
        public Stroke createStroke(float width, int GraphicsPathAlignment, int endCap, int lineJoin, float miterLimit, float[] dashArray, float offset, int options, AffineTransform inverseScaleTransform, AffineTransform inverseWorldTransform, int pageUnit, Canvas2 canvas) {
            // The plain BasicStroke shortcut requires all of these: no options, no dash pattern of
            // two or more entries, page unit 0, null or identity transforms, and neither alignment
            // nor end cap among the complex codes. Failing any one of them goes to CustomStroke.
            if ((options == 0) &&
                    (dashArray == null || dashArray.length < 2) &&
                    (pageUnit == 0) &&
                    (inverseWorldTransform == null || inverseWorldTransform.isIdentity()) &&
                    (inverseScaleTransform == null || inverseScaleTransform.isIdentity()) &&
                    !isComplexCapOrJoin(GraphicsPathAlignment) && !isComplexCapOrJoin(endCap)) {
                // The miter limit is rescaled as m * 1.8 - 0.799, so 10 becomes 17.201 and 1
                // becomes 1.001. BasicStroke rejects a limit below 1 with a miter join, and that
                // happens for any input under about 0.9994.
                return new BasicStroke(width, LineCapConverter.toBasicCap(endCap), LineJoinConverter.toBasicJoin(lineJoin), miterLimit * 1.8f - .799f, dashArray, offset);
            } else {
                try {
                    // Alignment and end cap are passed through raw; only the join is first
                    // converted to its BasicStroke code.
                    return new CustomStroke(width, GraphicsPathAlignment, endCap, LineJoinConverter.toBasicJoin(lineJoin), miterLimit, dashArray, offset, options, inverseScaleTransform, inverseWorldTransform, pageUnit, canvas);
                } catch (Exception ex) {
                    // A construction failure is logged and replaced by a BasicStroke with the
                    // unscaled miter limit, instead of being propagated to the caller.
                    DebugLog.logException(ex);
                    return new BasicStroke(width, LineCapConverter.toBasicCap(endCap), LineJoinConverter.toBasicJoin(lineJoin), miterLimit, dashArray, offset);
                }
            }
        }

        @Override
        public Stroke createStroke(float width, int GraphicsPathAlignment, int endCap, int lineJoin, float miterLimit, float[] dashArray, float offset, AffineTransform inverseScaleTransform, AffineTransform inverseWorldTransform, int options) {
            try {
                // Unlike the twelve-argument form, this overload has no BasicStroke shortcut and
                // always tries CustomStroke first, with the same logged fallback.
                return new CustomStroke(width, GraphicsPathAlignment, endCap, LineJoinConverter.toBasicJoin(lineJoin), miterLimit, dashArray, offset, inverseScaleTransform, inverseWorldTransform, options);
            } catch (Exception ex) {
                DebugLog.logException(ex);
                return new BasicStroke(width, LineCapConverter.toBasicCap(endCap), LineJoinConverter.toBasicJoin(lineJoin), miterLimit, dashArray, offset);
            }
        }
    }
}
