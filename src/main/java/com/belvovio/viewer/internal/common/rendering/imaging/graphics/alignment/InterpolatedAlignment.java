/*
 * Places both edges of a stroke at chosen fractions across its full width: fraction 0 lies radius
 * away on one side, 1 lies radius away on the other side, and 0.5 lies on the centre line.
 */
package com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment;

import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;

public class InterpolatedAlignment extends BasePathAlignment {
    private float radius;
    protected float fractionX;
    protected float fractionY;

    public InterpolatedAlignment(float radius, float fractionX, float fractionY) {
        this.radius = radius;
        this.fractionX = fractionX;
        this.fractionY = fractionY;
    }

    @Override
    public BoundingBox getOffset(float dx, float dy) {
        return interpolateOffset(dx, dy, fractionX, fractionY);
    }

    @Override
    public BoundingBox getOppositeOffset(float dx, float dy) {
        // Complementing the fractions mirrors both edges across the centre line.
        return interpolateOffset(dx, dy, 1 - fractionX, 1 - fractionY);
    }

    protected BoundingBox interpolateOffset(float deltaX, float deltaY, float fractionX, float fractionY) {
        final BoundingBox b = new BoundingBox();
        final float len2 = deltaX * deltaX + deltaY * deltaY;
        // A zero-length direction has no normal, so the new box is returned without setting any of
        // its fields.
        if (len2 != 0) {
            final float h = (float) Math.sqrt(len2);
            // (u, v) is the normal (dy, -dx) scaled to radius. Example: radius 2 and direction
            // (1,0) give (0,-2), and fractionX 0.25 puts minY at -2 + 4*0.25 = -1.
            final float u = deltaY * radius / h;
            final float v = -(deltaX * radius) / h;
            final float opposite_u = -u, opposite_v = -v;

            b.minX = u + (opposite_u - u) * fractionX;
            b.minY = v + (opposite_v - v) * fractionX;

            b.maxX = u + (opposite_u - u) * fractionY;
            b.maxY = v + (opposite_v - v) * fractionY;
        }
        return b;
    }
}
