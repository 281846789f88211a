/*
 * Holds a box as four edge offsets and turns it into a figure along a link. The offsets can be
 * copied, zeroed or swapped, and toShape adds them to the two ends of the link.
 */
package com.belvovio.viewer.internal.embedded.imaging.shapes.core.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.embedded.imaging.shapes.core.figures.Figures;

public class ArrowBounds {

    public float leftX;
    public float topY;
    public float rightX;
    public float bottomY;

    public void copyTo(ArrowBounds target) {
        target.leftX = this.leftX;
        target.topY = this.topY;
        target.rightX = this.rightX;
        target.bottomY = this.bottomY;
    }

    public void reset() {
        this.leftX = 0;
        this.topY = 0;
        this.rightX = 0;
        this.bottomY = 0;
    }

    public void flip() {
        float leftXOld = this.leftX;
        this.leftX = this.rightX;
        this.rightX = leftXOld;
        float topYOld = this.topY;
        this.topY = this.bottomY;
        this.bottomY = topYOld;
    }

    public Figures.Figure toShape(float linkL, float linkT, float linkW, float linkH) {
        float startLeftX = linkL + this.leftX;
        float startTopY = linkT + this.topY;
        float startRightX = linkL + this.rightX;
        float startBottomY = linkT + this.bottomY;
        float endLeftX = linkL + linkW + this.leftX;
        float endTopY = linkT + linkH + this.topY;
        float endRightX = linkL + linkW + this.rightX;
        float endBottomY = linkT + linkH + this.bottomY;
        // The figure runs from the centre of the start box to the centre of the end box, with the
        // top-left of the start box as its third point. For example, offsets -1,-2,1,2 with link
        // 10,20,30,40 give the points (10,20), (40,60) and (9,18).
        return Figures.create(new FloatPoint((startLeftX + startRightX) / 2.0F, (startTopY + startBottomY) / 2.0F),
                new FloatPoint((endLeftX + endRightX) / 2.0F, (endTopY + endBottomY) / 2.0F),
                new FloatPoint(startLeftX, startTopY));
    }

}
