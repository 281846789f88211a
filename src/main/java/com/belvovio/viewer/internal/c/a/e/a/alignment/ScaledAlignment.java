/*
 * Symmetric edges: (left, top) is the direction's normal scaled to length scale, and (right,
 * bottom) is its negation. For example, scale 2 and direction (3, 4) have length 5, giving (1.6,
 * −1.2) and (−1.6, 1.2); a zero direction gives all zeros.
 */
package com.belvovio.viewer.internal.c.a.e.a.alignment;

import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;

public class ScaledAlignment extends BasePathAlignment {

    private float scale;

    public ScaledAlignment(float scale) {
        this.scale = scale;
    }

    @Override
    public MarginBox computeOffset(float dx, float dy) {
        MarginBox offset = new MarginBox();
        float d = dx * dx + dy * dy;
        if (d == 0.0F) {
            offset.left = 0.0F;
            offset.top = 0.0F;
        } else {
            d = (float) Math.sqrt(d);
            offset.left = dy * this.scale / d;
            offset.top = -(dx * this.scale) / d;
        }
        offset.right = -offset.left;
        offset.bottom = -offset.top;
        return offset;
    }
}
