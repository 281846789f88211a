/*
 * Builds java.awt Stroke objects through one StrokeProvider chosen when the class initializes: if
 * an ExtendedStroke can be instantiated the extended provider is used, otherwise a provider that
 * only makes BasicStroke. The extended provider still returns a BasicStroke for plain cases, and
 * falls back to one after logging when ExtendedStroke construction throws. Both public
 * createStroke methods simply forward to the chosen provider.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.ShapeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.StrokeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strokes.ExtendedStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory {

    /**
     * Assigned once in the static block below and read by every createStroke call.
     */
    static StrokeProvider provider;

    static {
        // check extended features availability
        try {
            // Any Exception from this trial instance, such as one thrown by its constructor,
            // selects the basic provider; the instance itself is discarded.
            ExtendedStroke.class.newInstance();
            provider = new ExtendedStrokeProvider();
        } catch (Exception e) {
            provider = new BasicStrokeProvider();
        }
    }

    private StrokeFactory() {
    }

    private static boolean isUnsupportedStrokeCode(int code) {
        // Codes 1, 2, 3 and 17 to 20 make the extended provider skip its BasicStroke shortcut.
        return (code == 20) || (code == 19) || (code == 18) || (code == 17) || (code == 3) || (code == 1) || (code == 2);
    }

    public static boolean isNativeAvailable() {
        // True exactly when the extended provider was selected.
        return !(provider instanceof BasicStrokeProvider);
    }

    public static Stroke createStroke(float width, int strokeCap, int startCap, int endCap, float strokeMiter, float[] dash, float phase, int penName, AffineTransform matrixMod, AffineTransform matrixGlobal, int blockIndex, Renderer renderer) {
        return provider.createStroke(width, strokeCap, startCap, endCap, strokeMiter, dash, phase, penName, matrixMod, matrixGlobal, blockIndex, renderer);
    }

    public static Stroke createStroke(float width, int strokeCap, int startCap, int endCap, float strokeMiter, float[] dash, float phase, AffineTransform matrixMod, AffineTransform matrixGlobal, int blockIndex) {
        return provider.createStroke(width, strokeCap, startCap, endCap, strokeMiter, dash, phase, matrixMod, matrixGlobal, blockIndex);
    }

    static interface StrokeProvider
    {
        public Stroke createStroke(float width, int strokeCap, int startCap, int endCap, float strokeMiter, float[] dash, float phase, int penName, AffineTransform matrixMod, AffineTransform matrixGlobal, int blockIndex, Renderer renderer);

        public Stroke createStroke(float width, int strokeCap, int startCap, int endCap, float strokeMiter, float[] dash, float phase, AffineTransform matrixMod, AffineTransform matrixGlobal, int blockIndex);
    }

    static final class ExtendedStrokeProvider implements StrokeProvider {

        @Override
        public Stroke createStroke(float width, int strokeCap, int startCap, int endCap, float strokeMiter, float[] dash, float phase, int penName, AffineTransform matrixMod, AffineTransform matrixGlobal, int blockIndex, Renderer renderer) {
            // The shortcut needs all of: penName 0, no dash or fewer than two dash entries,
            // blockIndex 0, both matrices null or identity, and neither strokeCap nor startCap
            // among the codes in isUnsupportedStrokeCode; endCap is not tested.
            if ((penName == 0) && (dash == null || dash.length < 2) && (blockIndex == 0) && (matrixGlobal == null || matrixGlobal.isIdentity()) && (matrixMod == null || matrixMod.isIdentity()) && !isUnsupportedStrokeCode(strokeCap) && !isUnsupportedStrokeCode(startCap)) {
                // startCap supplies the cap and endCap the join; the miter is rescaled as
                // strokeMiter * 1.8 - 0.799, so 10 becomes 17.201, and BasicStroke rejects a miter
                // limit below 1 when the join is a miter.
                return new BasicStroke(width, ShapeStyle.toCapStyle(startCap), StrokeStyle.toJoinStyle(endCap), strokeMiter * 1.8f - 0.799f, dash, phase);
            } else {
                try {
                    return new ExtendedStroke(width, strokeCap, startCap, StrokeStyle.toJoinStyle(endCap), strokeMiter, dash, phase, penName, matrixMod, matrixGlobal, blockIndex, renderer);
                } catch (Exception e) {
                    Logger2.log(e);
                    // This fallback passes strokeMiter unscaled, unlike the shortcut above, and
                    // drops penName, the matrices, blockIndex and the renderer.
                    return new BasicStroke(width, ShapeStyle.toCapStyle(startCap), StrokeStyle.toJoinStyle(endCap), strokeMiter, dash, phase);
                }
            }
        }

        @Override
        public Stroke createStroke(float width, int strokeCap, int startCap, int endCap, float strokeMiter, float[] dash, float phase, AffineTransform matrixMod, AffineTransform matrixGlobal, int blockIndex) {
            // try to use extended capabilities
            try {
                // This variant has no penName or renderer and no BasicStroke shortcut, so it
                // always attempts an ExtendedStroke first.
                return new ExtendedStroke(width, strokeCap, startCap, StrokeStyle.toJoinStyle(endCap), strokeMiter, dash, phase, matrixMod, matrixGlobal, blockIndex);
            } catch (Exception e) {
                Logger2.log(e);
                return new BasicStroke(width, ShapeStyle.toCapStyle(startCap), StrokeStyle.toJoinStyle(endCap), strokeMiter, dash, phase);
            }
        }
    }

    static final class BasicStrokeProvider implements StrokeProvider {

        @Override
        public Stroke createStroke(float width, int strokeCap, int startCap, int endCap, float strokeMiter, float[] dash, float phase, int penName, AffineTransform matrixMod, AffineTransform matrixGlobal, int blockIndex, Renderer renderer) {
            // Only width, startCap (as cap), endCap (as join), strokeMiter, dash and phase are
            // used; the other arguments are ignored.
            return new BasicStroke(width, ShapeStyle.toCapStyle(startCap), StrokeStyle.toJoinStyle(endCap), strokeMiter, dash, phase);
        }

        @Override
        public Stroke createStroke(float width, int strokeCap, int startCap, int endCap, float strokeMiter, float[] dash, float phase, AffineTransform matrixMod, AffineTransform matrixGlobal, int blockIndex) {
            // Delegates with penName 0 and a null renderer, which the method above ignores anyway.
            return createStroke(width, strokeCap, startCap, endCap, strokeMiter, dash, phase, 0, matrixMod, matrixGlobal, blockIndex, null);
        }
    }
}
