/*
 * Holds two offsets, a left one and a right one, each measured from a base point. computeSide
 * places both offsets at a segment's start (x, y) and at its end (x + dx, y + dy), builds the line
 * through the two midpoints, and passes it to Geometry2.sideOf with the left start point as the
 * point to test.
 */
package com.belvovio.viewer.internal.core.awt.graphics.internal.margins;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.awt.graphics.internal.geometry.Geometry2;

public class MarginBox {
    public float leftX;
    public float leftY;
    public float rightX;
    public float rightY;

    /**
     * Writes into an existing box, so the caller keeps its own instance.
     */
    public void copyTo(MarginBox target) {
        target.leftX = this.leftX;
        target.leftY = this.leftY;
        target.rightX = this.rightX;
        target.rightY = this.rightY;
    }

    public void reset() {
        this.leftX = 0.0F;
        this.leftY = 0.0F;
        this.rightX = 0.0F;
        this.rightY = 0.0F;
    }

    public void swap() {
        float temp = this.leftX;
        this.leftX = this.rightX;
        this.rightX = temp;
        temp = this.leftY;
        this.leftY = this.rightY;
        this.rightY = temp;
    }

    public Geometry2.Side computeSide(float x, float y, float dx, float dy) {
        float startLeftX = x + this.leftX;
        float startLeftY = y + this.leftY;
        float startRightX = x + this.rightX;
        float startRightY = y + this.rightY;
        // Example: left (-1, 0), right (1, 0), x = y = 0, dx = 0, dy = 1: the midpoints are (0, 0)
        // and (0, 1), and the tested point is (-1, 0).
        float endLeftX = x + dx + this.leftX;
        float endLeftY = y + dy + this.leftY;
        float endRightX = x + dx + this.rightX;
        float endRightY = y + dy + this.rightY;
        // side of the left start point relative to the line through both midpoints
        return Geometry2.sideOf(new FloatPoint((startLeftX + startRightX) / 2.0F, (startLeftY + startRightY) / 2.0F), new FloatPoint((endLeftX + endRightX) / 2.0F, (endLeftY + endRightY) / 2.0F), new FloatPoint(startLeftX, startLeftY));
    }
}
