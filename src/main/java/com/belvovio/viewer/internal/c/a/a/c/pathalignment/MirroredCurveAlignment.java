package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;

/**
 * An alignment perpendicular to the curve with different scales in the x and y directions. The first offset lies
 * on the curve and the second lies twice <code>radius</code> away, on the side chosen by <code>alignRight</code>.
 */
public class MirroredCurveAlignment extends PathAlignment {
    private final float radius;
    private final boolean alignRight;
    private final float xScale;
    private final float yScale;

    /**
     * Creates a MirroredCurveAlignment with the given parameter to determine the side aligned and the scale for the x and y directions.
     *
     * @param radius     the offset distance
     * @param alignRight a boolean determining which side of the curve is aligned
     * @param xScale     the scale in the x direction
     * @param yScale     the scale in the y direction
     */
    public MirroredCurveAlignment(float radius, boolean alignRight, float xScale, float yScale) {
        this.radius = radius;
        this.alignRight = alignRight;
        this.xScale = xScale;
        this.yScale = yScale;
    }

    @Override
    public boolean isDirectional() {
        return true;
    }

    /**
     * The first offset always sits on the curve. For example, direction (3, 4), radius 1 and
     * scales 1 and 2 give a second offset of (1.6, -2.4).
     */
    public LayoutRect offset(float dx, float dy) {
        final LayoutRect result = new LayoutRect();

        final float lengthSquared = dx * dx + dy * dy;

        // A zero-length direction gives all-zero offsets and avoids dividing by zero.
        if (lengthSquared == 0) {
            result.x1 = 0.0f;
            result.y1 = 0.0f;
            result.x2 = 0.0f;
            result.y2 = 0.0f;
        } else {
            final float length = (float) Math.sqrt(lengthSquared);
            result.x1 = 0.0f;
            result.y1 = 0.0f;
            result.x2 = 2 * dy * radius * xScale / length;
            result.y2 = -2 * dx * radius * yScale / length;

            // When alignRight is false the second offset is negated, so the example above becomes
            // (-1.6, 2.4).
            if (!alignRight) {
                result.x2 = -result.x2;
                result.y2 = -result.y2;
            }
        }

        return result;
    }
}
