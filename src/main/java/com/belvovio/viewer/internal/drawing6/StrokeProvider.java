/*
 * Picks one stroke factory for the whole process and turns pen settings (width, caps, join, miter
 * limit, dashes, transforms, options) into a java.awt.Stroke. The static initializer tries to
 * instantiate NativeStroke: on success every request goes to NativeStrokeProvider, otherwise to
 * BasicStrokeProvider, which builds plain BasicStroke objects. The native provider still returns a
 * BasicStroke for simple pens and falls back to one whenever NativeStroke construction throws.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.LineCap;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.LineJoin;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.transform.NativeStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeProvider {
    /**
     * Set once in the static initializer and used by both createStroke overloads and by
     * isNativeAvailable.
     */
    static StrokeFactory implementation;

    // Uses the native stroke only when its class can be instantiated.
    static {
        try {
            // newInstance runs NativeStroke's no-argument constructor only as a probe; the
            // instance is discarded, and any Exception it raises selects the basic provider below.
            NativeStroke.class.newInstance();
            implementation = new NativeStrokeProvider();
        } catch (Exception ex) {
            implementation = new BasicStrokeProvider();
        }
    }

    private StrokeProvider() {
    }

    /**
     * These cap codes make NativeStrokeProvider skip its BasicStroke shortcut, so a start or end
     * cap of 1, 2, 3 or 17 to 20 always goes through NativeStroke.
     */
    private static boolean needsFallbackStroke(int cap) {
        return cap == 20 || cap == 19 || cap == 18 || cap == 17 || cap == 3 || cap == 1 || cap == 2;
    }

    /**
     * True exactly when the probe in the static initializer succeeded, since implementation is
     * then a NativeStrokeProvider.
     */
    public static boolean isNativeAvailable() {
        return !(StrokeProvider.implementation instanceof BasicStrokeProvider);
    }

    public static Stroke createStroke(final float width, final int startCap, final int endCap, final int lineJoin, final float miterLimit, final float[] dashArray, final float dashPhase, final int dashCap, final AffineTransform penTransform, final AffineTransform brushTransform, final int options, final Canvas2 canvas) {
        return StrokeProvider.implementation.createStroke(width, startCap, endCap, lineJoin, miterLimit, dashArray, dashPhase, dashCap, penTransform, brushTransform, options, canvas);
    }

    public static Stroke createStroke(final float width, final int startCap, final int endCap, final int lineJoin, final float miterLimit, final float[] dashArray, final float dashPhase, final AffineTransform penTransform, final AffineTransform brushTransform, final int options) {
        return StrokeProvider.implementation.createStroke(width, startCap, endCap, lineJoin, miterLimit, dashArray, dashPhase, penTransform, brushTransform, options);
    }

    interface StrokeFactory {
        Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashArray, float dashPhase, int dashCap, AffineTransform transform, AffineTransform brushTransform, int options, Canvas2 canvas);

        Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dashArray, float dashPhase, AffineTransform transform, AffineTransform brushTransform, int options);
    }

    static final class BasicStrokeProvider implements StrokeFactory {
        @Override
        public Stroke createStroke(final float width, final int startCap, final int endCap, final int lineJoin, final float miterLimit, final float[] dashArray, final float dashPhase, final int dashCap, final AffineTransform transform, final AffineTransform brushTransform, final int options, final Canvas2 canvas) {
            // Only endCap, lineJoin, width, miter limit and dash data reach BasicStroke; startCap,
            // dashCap, both transforms, options and canvas are ignored.
            return new BasicStroke(width, LineCap.convertAnchor(endCap), LineJoin.convertJoin(lineJoin), miterLimit, dashArray, dashPhase);
        }

        @Override
        public Stroke createStroke(final float width, final int startCap, final int endCap, final int lineJoin, final float miterLimit, final float[] dashArray, final float dashPhase, final AffineTransform transform, final AffineTransform brushTransform, final int options) {
            // The shorter overload forwards with dashCap 0 and a null canvas.
            return this.createStroke(width, startCap, endCap, lineJoin, miterLimit, dashArray, dashPhase, 0, transform, brushTransform, options, null);
        }
    }

    static final class NativeStrokeProvider implements StrokeFactory {
        @Override
        public Stroke createStroke(final float width, final int startCap, final int endCap, final int lineJoin, final float miterLimit, final float[] dashArray, final float dashPhase, final int dashCap, final AffineTransform transform, final AffineTransform brushTransform, final int options, final Canvas2 canvas) {
            // Shortcut when nothing needs the native stroke: no dash cap, fewer than two dash
            // entries, options 0, null or identity transforms, and neither cap in the fallback
            // set. For example, width 2, caps 0 and no dash take this branch.
            if (dashCap == 0 && (dashArray == null || dashArray.length < 2) && options == 0 && (brushTransform == null || brushTransform.isIdentity()) && (transform == null || transform.isIdentity()) && !StrokeProvider.needsFallbackStroke(startCap) && !StrokeProvider.needsFallbackStroke(endCap)) {
                // Miter limit is rescaled here only: 10 becomes 10 × 1.8 − 0.799 = 17.201.
                // BasicStroke rejects a result below 1 for a miter join.
                return new BasicStroke(width, LineCap.convertAnchor(endCap), LineJoin.convertJoin(lineJoin), miterLimit * 1.8f - 0.799f, dashArray, dashPhase);
            }
            try {
                // NativeStroke receives both caps, the unscaled miter limit, the dash cap,
                // transforms, options and canvas.
                return new NativeStroke(width, startCap, endCap, LineJoin.convertJoin(lineJoin), miterLimit, dashArray, dashPhase, dashCap, transform, brushTransform, options, canvas);
            } catch (Exception ex) {
                // On failure the exception is logged through Debug2 and a BasicStroke with the
                // unscaled miter limit is returned instead.
                Debug2.writeException(ex);
                return new BasicStroke(width, LineCap.convertAnchor(endCap), LineJoin.convertJoin(lineJoin), miterLimit, dashArray, dashPhase);
            }
        }

        @Override
        public Stroke createStroke(final float width, final int startCap, final int endCap, final int lineJoin, final float miterLimit, final float[] dashArray, final float dashPhase, final AffineTransform transform, final AffineTransform brushTransform, final int options) {
            try {
                // This overload has no shortcut and always tries NativeStroke first, without a
                // dash cap or canvas.
                return new NativeStroke(width, startCap, endCap, LineJoin.convertJoin(lineJoin), miterLimit, dashArray, dashPhase, transform, brushTransform, options);
            } catch (Exception ex) {
                Debug2.writeException(ex);
                return new BasicStroke(width, LineCap.convertAnchor(endCap), LineJoin.convertJoin(lineJoin), miterLimit, dashArray, dashPhase);
            }
        }
    }
}
