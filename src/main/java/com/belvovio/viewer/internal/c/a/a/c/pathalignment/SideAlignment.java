/*
 * Gives a one-sided offset pair for a direction. The first offset is always zero, keeping one edge
 * on the curve, and the second is twice the transformed direction, signed so it falls on a chosen
 * side. Orientation.classify tests where the negated transformed vector lies relative to the line
 * from the origin through (dx, dy); unmirrored output aims for the left side and mirrored output
 * for the right.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.geometry.Orientation;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.geometry.Transformer;
import com.belvovio.viewer.internal.drawing.PointF2;

public class SideAlignment extends PathAlignment {
    /**
     * False targets the LEFT side and true targets the RIGHT side.
     */
    private final boolean mirrored;
    private final Transformer transform;

    public SideAlignment(boolean mirrored, Transformer transform) {
        this.mirrored = mirrored;
        this.transform = transform;
    }

    @Override
    public boolean isDirectional() {
        return true;
    }

    public LayoutRect offset(float dx, float dy) {
        final LayoutRect result = new LayoutRect();

        final float lenSq = dx * dx + dy * dy;

        result.x1 = 0.0f;
        result.y1 = 0.0f;

        // For a zero direction the transform is not called and both offsets are zero.
        if (lenSq == 0) {
            result.x2 = 0.0f;
            result.y2 = 0.0f;
        } else {
            final float[] retval = transform.apply(dx, dy);
            final float p1x = -retval[0];
            final float p1y = -retval[1];

            Orientation.Side side = Orientation.classify(
                    new PointF2(0.0f, 0.0f),
                    new PointF2(dx, dy),
                    new PointF2(p1x, p1y));

            // put the second offset on the left side, or on the right side when mirrored
            if (!mirrored) {
                // Any result other than LEFT flips the vector, and twice its length is used either
                // way.
                if (side != Orientation.Side.LEFT) {
                    result.x2 = -(2 * p1x);
                    result.y2 = -(2 * p1y);
                } else {
                    result.x2 = 2 * p1x;
                    result.y2 = 2 * p1y;
                }
            } else {
                if (side != Orientation.Side.RIGHT) {
                    result.x2 = -(2 * p1x);
                    result.y2 = -(2 * p1y);
                } else {
                    result.x2 = 2 * p1x;
                    result.y2 = 2 * p1y;
                }
            }
        }

        return result;
    }

}
