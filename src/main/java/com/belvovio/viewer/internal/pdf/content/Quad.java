/*
 * Mutable holder for four points. PathBuilder.addCurves fills the four slots with four consecutive
 * curve points, in the order bottom-left, bottom-right, top-right and top-left.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;

public final class Quad {
    /**
     * Each corner stays null until its setter runs, and nothing checks that all four are set.
     */
    private PointF2 bottomLeft;
    private PointF2 bottomRight;
    private PointF2 topRight;
    private PointF2 topLeft;

    public PointF2 getBottomLeft() {
        return bottomLeft;
    }

    public void setBottomLeft(PointF2 value) {
        bottomLeft = value;
    }

    public PointF2 getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(PointF2 value) {
        bottomRight = value;
    }

    public PointF2 getTopRight() {
        return topRight;
    }

    public void setTopRight(PointF2 value) {
        topRight = value;
    }

    public PointF2 getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(PointF2 value) {
        topLeft = value;
    }
}
