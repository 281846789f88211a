/*
 * Extends FloatSize with an x and y offset, and derives new boxes that keep the center of the
 * original box.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class PointWithOffset extends FloatSize{ // 不公开
    private final float offsetX;

    public final float getOffsetX() {
        return this.offsetX;
    }
    private final float offsetY;

    public final float getOffsetY() {
        return this.offsetY;
    }

    public PointWithOffset(float width, float height, float ptX, float ptY) {
        super(width, height);
        this.offsetX = ptX;
        this.offsetY = ptY;
    }

    public final PointWithOffset centeredAt(float width, float height) {
        // Shifts the offset by half the size difference: a 10 by 6 box at (0, 0) centered to 4 by
        // 4 lands at (3, 1).
        return new PointWithOffset(width, height, getOffsetX() + (getWidth() - width) / 2f, getOffsetY() +(getHeight() - height) / 2f);
    }
    public final PointWithOffset toSquare() {
        // Uses the shorter side, so that same 10 by 6 box becomes a 6 by 6 box at (2, 0).
        float side = MathUtils.minFloat(getWidth(), getHeight());
        return centeredAt(side, side);
    }
}
