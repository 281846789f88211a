/*
 * Places each edge anywhere between the left and right normals of a direction. computeOffsetAt
 * builds normals of length scale and interpolates between them, using startT for (left, top) and
 * endT for (right, bottom); the opposite side uses 1 minus each fraction. For example, scale 2 and
 * direction (1, 0) give normals (0, −2) and (0, 2), and fractions 0.25 and 0.75 give (0, −1) and
 * (0, 1).
 */
package com.belvovio.viewer.internal.c.a.e.a.alignment;

import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;

public class RangeAlignment extends BasePathAlignment {

    private float scale;
    protected float startFraction;
    protected float endFraction;

    public RangeAlignment(float scale, float startFraction, float endFraction) {
        this.scale = scale;
        this.startFraction = startFraction;
        this.endFraction = endFraction;
    }

    @Override
    public MarginBox computeOffset(float dx, float dy) {
        return computeOffsetAt(dx, dy, startFraction, endFraction);
    }

    @Override
    public MarginBox computeOffsetOpposite(float dx, float dy) {
        return computeOffsetAt(dx, dy, 1.0F - startFraction, 1.0F - endFraction);
    }

    protected MarginBox computeOffsetAt(float dx, float dy, float startT, float endT) {
        MarginBox offset = new MarginBox();

        float d = dx * dx + dy * dy;
        // A zero-length direction leaves the box as MarginBox constructed it.
        if (d != 0.0F) {
            d = (float) Math.sqrt(d);

            float leftX = dy * this.scale / d;
            float leftY = -(dx * this.scale) / d;

            float rightX = -leftX;
            float rightY = -leftY;

            offset.left = leftX + (rightX - leftX) * startT;
            offset.top = leftY + (rightY - leftY) * startT;
            offset.right = leftX + (rightX - leftX) * endT;
            offset.bottom = leftY + (rightY - leftY) * endT;
        }

        return offset;
    }
}
