/*
 * Turns a pen's dash settings into what a stroker needs: a DashedPathConsumer that cuts path
 * segments into dashes, and a DashCapRenderer for the dash ends. The pen's relative pattern is
 * scaled by the pen width. When the pen has dash caps, each dash is also shortened and each gap
 * widened by one width. The phase is computed from that adjusted pattern, so dashPattern must run
 * before computeDashPhase.
 */
package com.belvovio.viewer.internal.core.lib.runtime.graphics.dash;

import com.belvovio.viewer.internal.core.lib.runtime.exceptions.UnsupportedOptionException;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.dashcaps.AngledDashCap;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.dashcaps.DashCapRenderer;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.dashcaps.FlatDashCap;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.dashcaps.RoundDashCap;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.dashcaps.TransformedRoundDashCap;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.paint.StrokePaintLayers;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;

public class DashGeometry {

    /**
     * Returns null, meaning no dashing, for dash style 0 and for style 5 with a one-entry pattern;
     * otherwise the consumer forwards the dashes to sink.
     */
    public static DashedPathConsumer createDashStroke(Pen pen, GraphicsPath path, PathSink sink) {
        if (pen.getDashStyle() == 0)
            return null;
        else if (pen.getDashStyle() == 5 && pen.getDashPattern().length == 1)
            return null;

        boolean closed = path.hasClosedFigure();

        float[] dashPattern = dashPattern(pen);
        float dashPhase = computeDashPhase(pen, closed, dashPattern);

        return new DashedPathConsumer(dashPhase, dashPattern, sink);
    }

    private static float computeDashPhase(Pen pen, boolean closed, float[] dashPattern) {
        float dashPhase = pen.getDashOffset() * pen.getWidth();
        // On a closed figure with caps, the phase is shifted by one full adjusted pattern length
        // less one width. Example: width 2 and pattern {3, 1} become {4, 4} with sum 8, so offset
        // 0 gives phase 0 + 8 - 2 = 6.
        if (pen.getDashCap() != 0 && closed) {
            float sum = 0;
            for (float f : dashPattern)
                sum += f;

            dashPhase = dashPhase + sum - pen.getWidth();
        }
        return dashPhase;
    }

    private static float[] dashPattern(Pen pen) {
        float width = pen.getWidth();
        float[] dashPattern = pen.getDashPattern();

        // the pattern needs an even number of entries (dash, gap pairs)
        float[] scaledBasePattern;
        // An odd-length pattern gets one trailing slot left at 0, so {3} at width 2 becomes {6,
        // 0}.
        if (dashPattern.length % 2 == 0)
            scaledBasePattern = new float[dashPattern.length];
        else
            scaledBasePattern = new float[dashPattern.length + 1];

        for (int i = 0; i < dashPattern.length; ++i)
            scaledBasePattern[i] = dashPattern[i] * width;

        // caps extend each dash, so dashes are shortened and gaps widened by the pen width
        if (pen.getDashCap() != 0)
            for (int i = 0; i < scaledBasePattern.length; ++i)
                if (i % 2 == 0) {
                    // Even indices are dashes, and the clamp keeps each one at least a thousandth
                    // of the width. Example: width 2 and entry 0.5 give 1 - 2 = -1, clamped to
                    // 0.002.
                    scaledBasePattern[i] -= width;
                    float minLength = width * 0.001f;
                    scaledBasePattern[i] = Math.max(scaledBasePattern[i], minLength);
                } else {
                    scaledBasePattern[i] += width;
                }

        return scaledBasePattern;
    }

    public static DashCapRenderer createDashCap(Pen pen, PaintLayers colors) {
        // Cap 0 is flat, 2 angled and 3 round; any other value, 1 included, throws
        // UnsupportedOptionException.
        switch (pen.getDashCap()) {
            case 0:
                return new FlatDashCap();
            case 2:
                return new AngledDashCap();
            case 3:
                // Round caps return null for StrokePaintLayers colors; with a non-identity pen
                // transform, the round cap gets half the pen width and the transform matrix.
                if (colors instanceof StrokePaintLayers)
                    return null;
                else if (pen.getTransform().isIdentity())
                    return new RoundDashCap();

                return new TransformedRoundDashCap(pen.getWidth() / 2f, pen.getTransform().getMatrix());
            default:
                throw new UnsupportedOptionException("DashCap");
        }
    }

}
