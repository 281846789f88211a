/*
 * Moves the two sides symmetrically by halfWidth, perpendicular to the direction. For direction
 * (3,4) and halfWidth 5, the left side moves by (4,-3) and the right by (-4,3); a zero-length
 * direction yields no offset.
 */
package com.belvovio.viewer.internal.pathalignment;

public class OffsetPathAlignment extends AbstractPathAlignment {
    private final float halfWidth;

    public OffsetPathAlignment(float halfWidth) {
        this.halfWidth = halfWidth;
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeOffsets(float x, float y) {
        com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 insets = new com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2();
        float lengthSquared = x * x + y * y;
        if (lengthSquared == 0.0f) {
            insets.left = 0.0F;
            insets.top = 0.0F;
        } else {
            float length = (float) Math.sqrt(lengthSquared);
            insets.left = y * this.halfWidth / length;
            insets.top = -(x * this.halfWidth) / length;
        }
        insets.right = -insets.left;
        insets.bottom = -insets.top;
        return insets;
    }
}
