/*
 * Builds java.awt strokes for pen settings through one implementation, chosen when the class
 * initializes. The custom stroke is used if its class can be constructed; otherwise only
 * BasicStroke is used. Both static createStroke methods pass every argument to that shared choice.
 * The advanced implementation uses the custom stroke for features that BasicStroke lacks. If
 * building it throws, it reports the error and falls back to BasicStroke.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.LineCap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.LineJoin;
import com.belvovio.viewer.internal.engine.drawing.runtime.internal.stroke.CustomStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory {
    /**
     * Set once by the static block below and read by both public methods.
     */
    static StrokeCreator factory;

    static {
        // Use the custom stroke only if its class can be instantiated.
        try {
            // This only tests that a no-argument instance can be made, and the instance is
            // discarded. Any Exception thrown here selects the basic factory.
            CustomStroke.class.newInstance();
            factory = new AdvancedStrokeFactory();
        } catch (Exception e) {
            factory = new BasicStrokeFactory();
        }
    }

    /**
     * Only cap codes 1, 2, 3 and 17 to 20 send a stroke down the custom path.
     */
    private static boolean needsAdvancedRendering(int value) {
        switch (value) {
            case 20:
            case 18:
            case 17:
            case 19:
            case 3:
            case 2:
            case 1:
                return true;
            default:
                return false;
        }
    }

    public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                                      float[] dash, float dashLen, int penType, AffineTransform penTransform, AffineTransform pageTransform, int dashCap, Graphics2 clipping) {
        return factory.createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashLen, penType, penTransform, pageTransform, dashCap, clipping);
    }

    public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                                      float[] dash, float dashLen, AffineTransform penTransform, AffineTransform pageTransform, int dashCap) {
        return factory.createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashLen, penTransform, pageTransform, dashCap);
    }

    interface StrokeCreator {
        Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                            float[] dash, float dashLen, int penType, AffineTransform penTransform, AffineTransform pageTransform, int dashCap, Graphics2 clipping);

        Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                            float[] dash, float dashLen, AffineTransform penTransform, AffineTransform pageTransform, int dashCap);
    }

    static final class BasicStrokeFactory implements StrokeCreator {

        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                                   float[] dash, float dashLen, int penType, AffineTransform penTransform, AffineTransform pageTransform, int dashCap, Graphics2 clipping) {
            // The start cap, pen type, both transforms, dash cap and clipping are dropped. Both
            // ends use the converted end cap.
            return new BasicStroke(width, LineCap2.getOppositeCap(endCap), LineJoin.getOppositeJoin(lineJoin), miterLimit, dash, dashLen);
        }

        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                                   float[] dash, float dashLen, AffineTransform penTransform, AffineTransform pageTransform, int dashCap) {
            // Passes pen type 0 and no clipping, so this acts as a plain pen in the
            // twelve-argument form.
            return createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashLen, 0, penTransform, pageTransform, dashCap, null);
        }
    }

    static final class AdvancedStrokeFactory implements StrokeCreator {

        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                                   float[] dash, float dashLen, int penType, AffineTransform penTransform, AffineTransform pageTransform, int dashCap, Graphics2 clipping) {
            // A non-zero pen type or dash cap, a dash of two or more entries, a non-identity
            // transform, or a listed cap each need the custom stroke. A one-entry dash stays on
            // the basic path.
            if (penType != 0 || (dash != null && dash.length >= 2)
                    || dashCap != 0 || (pageTransform != null && !pageTransform.isIdentity())
                    || (penTransform != null && !penTransform.isIdentity())
                    || needsAdvancedRendering(startCap) || needsAdvancedRendering(endCap)) {
                try {
                    // The caps go in as raw codes, while the join is still converted.
                    return new CustomStroke(width, startCap, endCap, LineJoin.getOppositeJoin(lineJoin), miterLimit, dash, dashLen, penType, penTransform, pageTransform, dashCap, clipping);
                } catch (Exception e) {
                    Debug2.report(e);
                    // Unlike the plain path below, this fallback keeps the miter limit unscaled.
                    return new BasicStroke(width, LineCap2.getOppositeCap(endCap), LineJoin.getOppositeJoin(lineJoin), miterLimit, dash, dashLen);
                }
            }
            // The miter limit becomes limit × 1.8 − 0.799. For example, 10 becomes 17.201, and 1
            // becomes 1.001, which stays above BasicStroke's 1.0 minimum for mitered joins.
            return new BasicStroke(width, LineCap2.getOppositeCap(endCap), LineJoin.getOppositeJoin(lineJoin), miterLimit * 1.8f - .799f, dash, dashLen);
        }

        @Override
        public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit,
                                   float[] dash, float dashLen, AffineTransform penTransform, AffineTransform pageTransform, int dashCap) {
            try {
                // Skips the feature test and always tries the custom stroke first.
                return new CustomStroke(width, startCap, endCap, LineJoin.getOppositeJoin(lineJoin), miterLimit, dash, dashLen, penTransform, pageTransform, dashCap);
            } catch (Exception e) {
                Debug2.report(e);
            }
            return new BasicStroke(width, LineCap2.getOppositeCap(endCap), LineJoin.getOppositeJoin(lineJoin), miterLimit, dash, dashLen);
        }
    }
}
