/*
 * Holds four rectangles, one per corner, each copied from the constructor arguments so later edits
 * to the caller's rectangles do not reach it. The two-argument form puts the first rectangle at
 * both top corners and the second at both bottom corners. The getters return the stored instances
 * themselves, so edits through them change this object.
 */
package com.belvovio.viewer.internal.page.state;

import com.belvovio.viewer.internal.drawing8.IntRect;

public class WmfPointQuad {
    private IntRect cornerTopLeft = new IntRect();
    private IntRect cornerTopRight = new IntRect();
    private IntRect cornerBottomLeft = new IntRect();
    private IntRect cornerBottomRight = new IntRect();

    public WmfPointQuad(IntRect rectLeft, IntRect rectRight) {
        rectLeft.copyTo(this.cornerTopLeft);
        rectLeft.copyTo(this.cornerTopRight);
        rectRight.copyTo(this.cornerBottomLeft);
        rectRight.copyTo(this.cornerBottomRight);
    }

    public WmfPointQuad(IntRect rectTopLeft, IntRect rectTopRight, IntRect rectBottomLeft, IntRect rectBottomRight) {
        rectTopLeft.copyTo(this.cornerTopLeft);
        rectTopRight.copyTo(this.cornerTopRight);
        rectBottomLeft.copyTo(this.cornerBottomLeft);
        rectBottomRight.copyTo(this.cornerBottomRight);
    }

    public final IntRect getCornerTopLeft() {
        return this.cornerTopLeft;
    }

    public final IntRect getCornerTopRight() {
        return this.cornerTopRight;
    }

    public final IntRect getCornerBottomLeft() {
        return this.cornerBottomLeft;
    }

    public final IntRect getCornerBottomRight() {
        return this.cornerBottomRight;
    }

}
