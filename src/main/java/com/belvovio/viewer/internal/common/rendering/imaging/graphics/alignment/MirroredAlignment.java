package com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment;

import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;

/**
 * Offsets the stroke entirely to one side of the path: the min corner stays on the path, and the
 * max corner lies a full width, twice scale, along the normal (dy, -dx).
 */
public class MirroredAlignment extends BasePathAlignment {
    private float scale;
    private boolean upper;

    public MirroredAlignment(float scale, boolean upper) {
        this.scale = scale;
        this.upper = upper;
    }

    @Override
    public boolean isMirrored() {
        return true;
    }

    @Override
    public BoundingBox getOffset(float dx, float dy) {
    final BoundingBox b = new BoundingBox();
    final float len2 = dx * dx + dy * dy;
    if (len2 == 0) {
        b.minX = 0;
        b.minY = 0;
        b.maxX = 0;
        b.maxY = 0;
    } else {
        final float h = (float) Math.sqrt(len2);
        b.minX = 0;
        b.minY = 0;
        b.maxX = 2 * dy * scale / h;
        b.maxY = -(2 * dx * scale) / h;
        // When upper is false the stroke moves to the other side. Example: scale 1.5 and direction
        // (0,3) give max (3,0), or (-3,0) when flipped.
        if (!upper) {
            b.maxX = -b.maxX;
            b.maxY = -b.maxY;
        }
    }
    return b;
    }
}
