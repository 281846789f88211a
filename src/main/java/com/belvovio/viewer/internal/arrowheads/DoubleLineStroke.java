/*
 * Builds a three-point arrowhead on a PathWriter. prepare computes a tip and two side corners from
 * a pair of base-class points, and paint writes a line to one corner, then reversed lines through
 * the tip and the other corner. The open flag picks which pair of points the geometry is built
 * from and which corner is drawn first. prepare must run before paint, because paint reads the
 * corner and tip fields that only buildSegment assigns; finish does nothing.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class DoubleLineStroke extends ArrowheadBase {
    /**
     * Selects both the input points used in prepare and the order of the corners in paint.
     */
    private boolean open;

    /**
     * Tip of the head: the second input point pushed half the size further along the direction
     * from the first point.
     */
    private FloatPoint midPoint;
    private FloatPoint firstCorner;
    private FloatPoint secondCorner;

    protected DoubleLineStroke(boolean open, float size, PathWriter path,
                                FloatPoint startMidpoint, FloatPoint startAnchor,
                                FloatPoint endMidpoint, FloatPoint endAnchor) {
        super(size, path, startMidpoint, startAnchor, endMidpoint, endAnchor);
        this.open = open;
    }

    @Override
    public void prepare() {
        // Open heads are built from pointB toward pointA; the other variant uses pointD toward
        // pointC and then passes both corners to swapPoints.
        if (open) {
            buildSegment(pointB, pointA);
        } else {
            buildSegment(pointD, pointC);
            swapPoints(firstCorner, secondCorner);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void paint() {
        // The branches start at different corners, so the two variants trace the head in opposite
        // orders.
        if (open) {
            path.lineTo(secondCorner.getX(), secondCorner.getY());
            path.lineToReversed(midPoint.getX(), midPoint.getY());
            path.lineToReversed(firstCorner.getX(), firstCorner.getY());
        } else {
            path.lineTo(firstCorner.getX(), firstCorner.getY());
            path.lineToReversed(midPoint.getX(), midPoint.getY());
            path.lineToReversed(secondCorner.getX(), secondCorner.getY());
        }
    }

    /**
     * Example: first (0,0), second (3,4) and size 10 give halfWidth 5, hyp 5, shift (3,4), tip
     * (6,8), a back at (3,4) and lineVector (3,4), so the tip lies half the size beyond second.
     */
    private void buildSegment(FloatPoint first, FloatPoint second) {
        float halfWidth = size / 2;
        float dy = Math.abs(first.getY() - second.getY());
        float dx = Math.abs(first.getX() - second.getX());
        float hyp = (float) Math.sqrt(dx * dx + dy * dy);
        // dx and dy are absolute values, so both shifts are never negative; the comparisons below
        // restore the sign from where first lies relative to second.
        float shiftX = halfWidth * (dx / hyp);
        float shiftY = halfWidth * (dy / hyp);
        float cornerX = first.getX() < second.getX() ? second.getX() + shiftX : second.getX() - shiftX;
        float cornerY = first.getY() < second.getY() ? second.getY() + shiftY : second.getY() - shiftY;
        float aX = first.getX() < second.getX() ? cornerX - shiftX : cornerX + shiftX;
        float aY = first.getY() < second.getY() ? cornerY - shiftY : cornerY + shiftY;
        FloatPoint lineVector = new FloatPoint(cornerX - aX, cornerY - aY);
        // The perpendicular is formed by fixing x at 1; when lineVector has no y component, that
        // first form is discarded for the one with y fixed at 1.
        FloatPoint perpVector = new FloatPoint(1, -lineVector.getX() / lineVector.getY());
        if (lineVector.getY() == 0) {
            perpVector = new FloatPoint(-lineVector.getY() / lineVector.getX(), 1);
        }
        // Only the magnitudes of the scaled perpendicular are kept; the four quadrant branches
        // below give them signs so that the two corners land on opposite sides of a.
        FloatPoint normPerp = scale(perpVector, size / 2);
        float font_normPerpX = Math.abs(normPerp.getX());
        float font_normPerpY = Math.abs(normPerp.getY());
        if (lineVector.getX() > 0) {
            if (lineVector.getY() > 0) {
                firstCorner = new FloatPoint(aX - font_normPerpX, aY + font_normPerpY);
                secondCorner = new FloatPoint(aX + font_normPerpX, aY - font_normPerpY);
            } else {
                firstCorner = new FloatPoint(aX + font_normPerpX, aY + font_normPerpY);
                secondCorner = new FloatPoint(aX - font_normPerpX, aY - font_normPerpY);
            }
        } else {
            if (lineVector.getY() > 0) {
                firstCorner = new FloatPoint(aX - font_normPerpX, aY - font_normPerpY);
                secondCorner = new FloatPoint(aX + font_normPerpX, aY + font_normPerpY);
            } else {
                firstCorner = new FloatPoint(aX + font_normPerpX, aY - font_normPerpY);
                secondCorner = new FloatPoint(aX - font_normPerpX, aY + font_normPerpY);
            }
        }
        midPoint = new FloatPoint(cornerX, cornerY);
    }
}
