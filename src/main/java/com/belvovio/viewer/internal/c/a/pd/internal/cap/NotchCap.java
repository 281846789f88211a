package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

/**
 * A straight cap perpendicular to the last line segment and then an arrow point to the width
 * of the line (by the distance of half the line width)
 */
public class NotchCap extends ShapeBase {
    /**
     * True when the cap belongs to the stroke start.
     */
    private boolean reversed;
    private PointF2 tip;
    /**
     * Both corners sit at the base of the notch. tip lies half a thickness beyond them, away from
     * the anchor.
     */
    private PointF2 leftCorner;
    private PointF2 rightCorner;

    /**
     * Initializes a new instance of the <see cref="NotchCap"/> class.
     *
     * @param reversed True to apply cap at stroke start.
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     */
    protected NotchCap(boolean reversed, float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint) {
        super(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
        this.reversed = reversed;
    }

    /**
     * Build cap and calculate intersection coordinates.
     */
    @Override
    public void buildCaps() {
        // A reversed cap is placed on startPoint and measured from endPoint. Otherwise it is
        // placed on centerPoint and measured from anchorPoint.
        if (reversed) {
            this.computeCorners(this.endPoint, this.startPoint);
        } else {
            this.computeCorners(this.anchorPoint, this.centerPoint);
            swapPoints(this.leftCorner, this.rightCorner);
        }
    }

    /**
     * Change final path to add new segments to the stroke curve.
     */
    @Override
    public void applyCaps() {
    }

    /**
     * Add new segments to provided path to draw this cap.
     */
    @Override
    public void render() {
        // Both branches draw corner, tip, corner, in opposite winding.
        if (reversed) {
            path.moveToLeft(rightCorner.getX(), rightCorner.getY());
            path.lineToLeft(tip.getX(), tip.getY());
            path.lineToLeft(leftCorner.getX(), leftCorner.getY());
        } else {
            path.moveToLeft(leftCorner.getX(), leftCorner.getY());
            path.lineToLeft(tip.getX(), tip.getY());
            path.lineToLeft(rightCorner.getX(), rightCorner.getY());
        }
    }

    /**
     * Example: thickness 2, anchor (0, 0) and center (10, 0) give tip (11, 0), leftCorner (10, 1)
     * and rightCorner (10, −1).
     */
    private void computeCorners(PointF2 anchor, PointF2 center) {
        float width = thickness / 2;

        float Ya = Math.abs(anchor.getY() - center.getY());
        float Xa = Math.abs(anchor.getX() - center.getX());
        // anchor and center must differ. At zero distance every point becomes NaN.
        float bottom = (float) Math.sqrt(Xa * Xa + Ya * Ya);
        float shiftY = Ya / bottom;
        float shiftX = Xa / bottom;

        float offsetX = width * shiftY;
        float offsetY = width * shiftX;

        // tip is pushed away from anchor by half the thickness, and origin then steps back by the
        // same amount. origin therefore equals center up to rounding.
        float tipX = anchor.getX() < center.getX() ? center.getX() + offsetY : center.getX() - offsetY;
        float tipY = anchor.getY() < center.getY() ? center.getY() + offsetX : center.getY() - offsetX;
        float originX = anchor.getX() < center.getX() ? tipX - offsetY : tipX + offsetY;
        float originY = anchor.getY() < center.getY() ? tipY - offsetX : tipY + offsetX;

        PointF2 direction = new PointF2(tipX - originX, tipY - originY);
        // A direction with no Y part takes (0, 1) directly, which avoids dividing by zero.
        // Otherwise (1, −dx/dy) is perpendicular to (dx, dy).
        PointF2 mover = direction.getY() == 0 ? new PointF2(-direction.getY() / direction.getX(), 1) : new PointF2(1, -direction.getX() / direction.getY());
        PointF2 idealShift = scaleToLength(mover, thickness / 2);

        float offsetA = Math.abs(idealShift.getX());
        float offsetB = Math.abs(idealShift.getY());

        // Every branch sets leftCorner = origin + shift turned as (−dy, dx), and rightCorner =
        // origin − that shift.
        if (direction.getX() > 0) {
            if (direction.getY() > 0) {
                this.leftCorner = new PointF2(originX - offsetA, originY + offsetB);
                this.rightCorner = new PointF2(originX + offsetA, originY - offsetB);
            } else {
                this.leftCorner = new PointF2(originX + offsetA, originY + offsetB);
                this.rightCorner = new PointF2(originX - offsetA, originY - offsetB);
            }
        } else {
            if (direction.getY() > 0) {
                this.leftCorner = new PointF2(originX - offsetA, originY - offsetB);
                this.rightCorner = new PointF2(originX + offsetA, originY + offsetB);
            } else {
                this.leftCorner = new PointF2(originX + offsetA, originY - offsetB);
                this.rightCorner = new PointF2(originX - offsetA, originY + offsetB);
            }
        }

        this.tip = new PointF2(tipX, tipY);
    }
}
