package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;

/**
 * An alignment perpendicular to the curve. The first offset lies on the curve and the second lies twice
 * <code>radius</code> away, on the side chosen by <code>alignRight</code>.
 */
public class MirroredAlignment extends PathAlignment {

    private final float radius;
    private final boolean alignRight;

    public MirroredAlignment(float radius, boolean alignRight) {
        this.radius = radius;
        this.alignRight = alignRight;
    }

    /**
     * Is directional.
     */
    @Override
    public boolean isDirectional() {
        return true;
    }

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
            // For example, direction (3, 4) and radius 1 give (1.6, -1.2). When alignRight is
            // false this becomes (-1.6, 1.2).
            result.x2 = 2 * dy * radius / length;
            result.y2 = -2 * dx * radius / length;

            if (!alignRight) {
                result.x2 = -result.x2;
                result.y2 = -result.y2;
            }
        }

        return result;
    }
}
