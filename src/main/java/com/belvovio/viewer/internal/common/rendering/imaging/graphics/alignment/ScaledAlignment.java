package com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment;

import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;

/**
 * Centers the stroke on the path: min is the normal (dy, -dx) scaled to scale, and max is its
 * negation. Example: scale 2 and direction (3,4) give min (1.6,-1.2) and max (-1.6,1.2).
 */
public class ScaledAlignment extends BasePathAlignment {
    private float scale;

    public ScaledAlignment(float scale) {
        this.scale = scale;
    }

    @Override
    public BoundingBox getOffset(float dx, float dy) {
        final BoundingBox b = new BoundingBox();
        final float len2 = dx * dx + dy * dy;
        // A zero-length direction yields zero offsets on both sides.
        if (len2 == 0) {
            b.minX = 0;
            b.minY = 0;
        } else {
            final float h = (float) Math.sqrt(len2);
            b.minX = dy * scale / h;
            b.minY = -(dx * scale) / h;
        }
        b.maxX = -b.minX;
        b.maxY = -b.minY;
        return b;
    }
}
