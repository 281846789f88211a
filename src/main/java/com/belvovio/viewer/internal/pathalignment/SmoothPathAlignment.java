/*
 * Puts the whole stroke width on one side of the path. The left/top side stays on the path, and
 * the right/bottom side moves by twice scale, perpendicular to the direction, with reversed
 * choosing the direction. For direction (1,0) and scale 2, bottom is -4 when reversed and 4
 * otherwise, and a zero vector gives all zeros.
 */
package com.belvovio.viewer.internal.pathalignment;

public class SmoothPathAlignment extends AbstractPathAlignment {
    private final float scale;
    private final boolean reversed;

    public SmoothPathAlignment(float scale, boolean reversed) {
        this.scale = scale;
        this.reversed = reversed;
    }

    @Override
    public boolean isSmooth() {
        return true;
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeOffsets(float x, float y) {
        com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 insets = new com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2();
        float lengthSquared = x * x + y * y;
        if (lengthSquared == 0.0f) {
            insets.left = 0.0F;
            insets.top = 0.0F;
            insets.right = 0.0F;
            insets.bottom = 0.0F;
        } else {
            float length = (float) Math.sqrt(lengthSquared);
            insets.left = 0.0F;
            insets.top = 0.0F;
            insets.right = 2.0f * y * this.scale / length;
            insets.bottom = -(2.0f * x * this.scale) / length;
            if (!this.reversed) {
                insets.right = -insets.right;
                insets.bottom = -insets.bottom;
            }
        }

        return insets;
    }
}
