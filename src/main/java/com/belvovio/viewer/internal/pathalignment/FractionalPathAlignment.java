/*
 * Offsets each edge of a stripe to a fraction of the full stroke width. startT and endT place the
 * stripe's two edges between the left edge (t = 0) and the right edge (t = 1) of a stroke of
 * half-width halfWidth.
 */
package com.belvovio.viewer.internal.pathalignment;

public class FractionalPathAlignment extends AbstractPathAlignment {
    private final float halfWidth;
    protected float startT;
    protected float endT;

    public FractionalPathAlignment(float halfWidth, float startT, float endT) {
        this.halfWidth = halfWidth;
        this.startT = startT;
        this.endT = endT;
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeOffsets(float x, float y) {
        return this.computeOffsetAt(x, y, this.startT, this.endT);
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeReverseOffsets(float x, float y) {
        // Running backwards flips the perpendicular, so the fractions are measured from the other
        // edge as 1 - t.
        return this.computeOffsetAt(x, y, 1.0f - this.startT, 1.0f - this.endT);
    }

    protected com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeOffsetAt(float x, float y, float startT, float endT) {
        com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 insets = new com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2();
        float lengthSquared = x * x + y * y;
        if (lengthSquared != 0.0f) {
            float length = (float) Math.sqrt(lengthSquared);
            float left = y * this.halfWidth / length;
            float top = -(x * this.halfWidth) / length;
            float right = -left;
            float bottom = -top;
            // Each edge interpolates from the left offset toward the right offset. With direction
            // (1,0) and halfWidth 2, top is -2 and bottom is 2, so startT 0.25 and endT 0.75 give
            // edges at -1 and 1. A zero-length direction returns the Insets2 as constructed.
            insets.left = left + (right - left) * startT;
            insets.top = top + (bottom - top) * startT;
            insets.right = left + (right - left) * endT;
            insets.bottom = top + (bottom - top) * endT;
        }

        return insets;
    }
}
