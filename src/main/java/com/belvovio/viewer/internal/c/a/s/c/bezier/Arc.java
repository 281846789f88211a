package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;

/**
 * Represents an arc element.
 */
public class Arc extends Shape2 {
    private boolean large;
    private float radius;

    /**
     * Bounds start at the offset and span the radius, not the diameter, on both axes. For example,
     * radius 5 at (2, 3) gives a rectangle from (2, 3) to (7, 8).
     */
    @Override
    public RectangleF2 getBounds() {
        return new RectangleF2(getOffset().copy(), new SizeF2(getRadius(), getRadius()));
    }

    /**
     * Determines whether this arc is large.
     */
    public final boolean isLarge() {
        return large;
    }

    /**
     * Gets the radius of this arc.
     */
    public final float getRadius() {
        return radius;
    }

    /**
     * Sets the radius of this arc.
     */
    public final void setRadius(float value) {
        radius = value;
    }
}
