/*
 * Returns a symmetric pair of offsets across a direction (dx, dy). The first is the normal (dy,
 * -dx) divided by its length, times strength, with xScale and yScale applied per axis; the second
 * is its negation.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;

/**
 * An alignment perpendicular to the curve, scaled differently in the x and y directions.
 */
public class ScaledAlignment extends PathAlignment {
    private final float strength;
    private final float xScale;
    private final float yScale;

    public ScaledAlignment(float strength, float xScale, float yScale) {
        this.strength = strength;
        this.xScale = xScale;
        this.yScale = yScale;
    }

    public LayoutRect offset(final float dx, final float dy) {
        final LayoutRect result = new LayoutRect();

        final float lengthSquared = dx * dx + dy * dy;

        // A zero direction would divide by zero, so both offsets stay zero.
        if (lengthSquared == 0) {
            result.x1 = 0.0f;
            result.y1 = 0.0f;
        } else {
            final float length = (float) Math.sqrt(lengthSquared);
            // Example: direction (3, 4), strength 2, xScale 1 and yScale 0.5 give length 5 and
            // offsets (1.6, -0.6) and (-1.6, 0.6).
            final float offsetX = dy * strength * xScale / length;
            final float offsetY = -dx * strength * yScale / length;

            result.x1 = offsetX;
            result.y1 = offsetY;
        }

        result.x2 = -result.x1;
        result.y2 = -result.y1;

        return result;
    }
}
