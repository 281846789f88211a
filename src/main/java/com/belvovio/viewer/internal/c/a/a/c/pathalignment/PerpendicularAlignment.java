package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.geometry.Transformer;

/**
 * An alignment whose offsets are the transformed direction vector and its negation.
 */
public class PerpendicularAlignment extends PathAlignment {

    private final Transformer transform;

    /**
     * Creates a PerpendicularAlignment with the given transformation on direction vectors.
     *
     * @param transform the transformation on direction vectors
     */
    public PerpendicularAlignment(final Transformer transform) {
        this.transform = transform;
    }

    /**
     * Returns the offsets for the direction (dx, dy): the transformed direction and its negation.
     *
     * @param dx the x component of the direction
     * @param dy the y component of the direction
     * @return the aligned offset
     */
    @Override
    public LayoutRect offset(final float dx, final float dy) {
        final LayoutRect result = new LayoutRect();

        float x;
        float y;

        final float lengthSquared = dx * dx + dy * dy;

        // A zero-length direction gives all-zero offsets without calling the transformer, so the
        // transformer never sees a zero vector.
        if (lengthSquared == 0) {
            x = y = 0;
        } else {
            float[] retval = transform.apply(dx, dy);
            x = retval[0];
            y = retval[1];
        }

        result.x1 = x;
        result.y1 = y;

        // The second offset always mirrors the first through the point. For example, a transformed
        // (3, -1) gives (3, -1) and (-3, 1).
        result.x2 = -result.x1;
        result.y2 = -result.y1;

        return result;
    }
}
