/*
 * One-sided edges: (left, top) stays on the path, and (right, bottom) is a normal of length
 * 2·scale, which is the full stroke width when scale is the half width. isClosed returns true. For
 * example, scale 1.5 and direction (1, 0) give (0, −3) when reversed and (0, 3) otherwise.
 */
package com.belvovio.viewer.internal.c.a.e.a.alignment;

import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;

public class SideAlignment extends BasePathAlignment {

    private float scale;
    private boolean reversed;

    public SideAlignment(float scale, boolean direction) {
        this.scale = scale;
        this.reversed = direction;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public MarginBox computeOffset(float dx, float dy) {
        MarginBox result = new MarginBox();

        float d = dx * dx + dy * dy;
        if (d == 0.0F) {
            result.left = 0.0F;
            result.top = 0.0F;
            result.right = 0.0F;
            result.bottom = 0.0F;
        } else {
            d = (float) Math.sqrt(d);
            result.left = 0.0F;
            result.top = 0.0F;
            result.right = 2.0F * dy * this.scale / d;
            result.bottom = -(2.0F * dx * this.scale) / d;

            if (!this.reversed) {
                result.right = -result.right;
                result.bottom = -result.bottom;
            }
        }
        return result;
    }
}
