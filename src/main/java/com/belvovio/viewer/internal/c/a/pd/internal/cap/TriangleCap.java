package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.StrokeItem;

import java.util.Iterator;

/**
 * Class representing common properties for triangle-like caps.
 */
abstract public class TriangleCap extends ShapeBase {
    /**
     * tip sits on the cap point. baseLeft and baseRight straddle the stroke one triangle height
     * back toward the anchor.
     */
    protected PointF2 tip;
    protected PointF2 baseLeft;
    protected PointF2 baseRight;
    protected HitResult hitStart;
    protected HitResult hitEnd;

    /**
     * Initializes a new instance of the <see cref="TriangleCap"/> class.
     *
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     */
    protected TriangleCap(float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint) {
        super(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
    }

    /**
     * Compute corner points for cap.
     *
     * @param anchor Anchor point for stroke curve.
     * @param center Center point of stroke curve.
     */
    protected void computeCorners(PointF2 anchor, PointF2 center) {
        // This is an equilateral triangle with side twice the thickness, so height = √3/2 × side.
        // Example: thickness 1, anchor (0, 0) and center (10, 0) give tip (10, 0) and a base at
        // (8.268, 1) and (8.268, −1), each 2 from the tip.
        float width = this.thickness * 2;
        float height = (float) Math.sqrt(3) * width / 2;
        float Ya = Math.abs(anchor.getY() - center.getY());
        float Xa = Math.abs(anchor.getX() - center.getX());
        // anchor and center must differ. At zero distance every corner becomes NaN.
        float bottom = (float) Math.sqrt(Xa * Xa + Ya * Ya);
        float shiftY = Ya / bottom;
        float shiftX = Xa / bottom;

        float offsetX = height * shiftY;
        float offsetY = height * shiftX;

        float tipX = center.getX();
        float tipY = center.getY();
        float originX = anchor.getX() < center.getX() ? tipX - offsetY : tipX + offsetY;
        float originY = anchor.getY() < center.getY() ? tipY - offsetX : tipY + offsetX;

        PointF2 direction = new PointF2(tipX - originX, tipY - originY);
        // A direction with no Y part takes (0, 1) directly, which avoids dividing by zero.
        // Otherwise (1, −dx/dy) is perpendicular to (dx, dy).
        PointF2 mover = direction.getY() == 0 ? new PointF2(-direction.getY() / direction.getX(), 1) : new PointF2(1, -direction.getX() / direction.getY());
        PointF2 idealShift = scaleToLength(mover, width / 2);

        float offsetA = Math.abs(idealShift.getX());
        float offsetB = Math.abs(idealShift.getY());

        // Every branch sets baseLeft = origin + shift turned as (−dy, dx), and baseRight = origin
        // − that shift.
        if (direction.getX() > 0) {
            if (direction.getY() > 0) {
                this.baseLeft = new PointF2(originX - offsetA, originY + offsetB);
                this.baseRight = new PointF2(originX + offsetA, originY - offsetB);
            } else {
                this.baseLeft = new PointF2(originX + offsetA, originY + offsetB);
                this.baseRight = new PointF2(originX - offsetA, originY - offsetB);
            }
        } else {
            if (direction.getY() > 0) {
                this.baseLeft = new PointF2(originX - offsetA, originY - offsetB);
                this.baseRight = new PointF2(originX + offsetA, originY + offsetB);
            } else {
                this.baseLeft = new PointF2(originX + offsetA, originY - offsetB);
                this.baseRight = new PointF2(originX - offsetA, originY + offsetB);
            }
        }
        this.tip = new PointF2(tipX, tipY);
    }

    /**
     * Calculate the hit point.
     *
     * @param lines Collection of edge lines.
     * @return Returns hit point.
     */
    protected HitResult takeCap(Iterator<StrokeItem> lines) {
        // The hit is measured along the base line, so computeCorners must run first.
        return findIntersection(this.baseLeft, this.baseRight, lines);
    }
}
