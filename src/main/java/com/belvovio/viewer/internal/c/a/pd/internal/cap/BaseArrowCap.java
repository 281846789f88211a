package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.StrokeItem;

import java.util.Iterator;

/**
 * Class representing common properties for arrow-like caps.
 */
abstract public class BaseArrowCap extends ShapeBase {
    /**
     * The layout matches BarCap: left corners lie toward the anchor and right corners away from
     * it. Inner corners are offset by the direction turned as (−dy, dx), and outer corners by the
     * opposite.
     */
    protected PointF2 innerLeft;
    protected PointF2 innerRight;
    protected PointF2 outerLeft;
    protected PointF2 outerRight;
    protected HitResult startCap;
    protected HitResult endCap;

    /**
     * Initializes a new instance of the <see cref="BaseArrowCap"/> class.
     *
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     */
    protected BaseArrowCap(float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint) {
        super(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
    }

    /**
     * Compute corner points for cap.
     *
     * @param anchor Anchor point for stroke curve.
     * @param center Center point of stroke curve.
     */
    protected void computeCorners(PointF2 anchor, PointF2 center) {
        // The box is a square of side 1.5 × thickness centred on center. Example: thickness 2,
        // anchor (0, 0) and center (10, 0) give innerLeft (8.5, 1.5), innerRight (11.5, 1.5),
        // outerLeft (8.5, −1.5) and outerRight (11.5, −1.5).
        float width = this.thickness * 1.5f;
        float Ya = Math.abs(anchor.getY() - center.getY());
        float Xa = Math.abs(anchor.getX() - center.getX());
        // anchor and center must differ. At zero distance every corner becomes NaN.
        float bottom = (float) Math.sqrt(Xa * Xa + Ya * Ya);
        float shiftY = Ya / bottom;
        float shiftX = Xa / bottom;

        float offsetX = width / 2 * shiftY;
        float offsetY = width / 2 * shiftX;

        float originX = center.getX();
        float originY = center.getY();

        // Only absolute deltas were kept above, so these comparisons restore the signs. topLeft
        // moves toward anchor and bottomLeft moves away from it.
        float topLeftX = anchor.getX() < center.getX() ? originX - offsetY : originX + offsetY;
        float topLeftY = anchor.getY() < center.getY() ? originY - offsetX : originY + offsetX;

        float bottomLeftX = anchor.getX() < center.getX() ? originX + offsetY : originX - offsetY;
        float bottomLeftY = anchor.getY() < center.getY() ? originY + offsetX : originY - offsetX;

        PointF2 direction = new PointF2(originX - topLeftX, originY - topLeftY);
        // A direction with no Y part takes (0, 1) directly, which avoids dividing by zero.
        // Otherwise (1, −dx/dy) is perpendicular to (dx, dy).
        PointF2 mover = direction.getY() == 0 ? new PointF2(-direction.getY() / direction.getX(), 1) : new PointF2(1, -direction.getX() / direction.getY());
        PointF2 idealShift = scaleToLength(mover, width / 2);

        float offsetA = Math.abs(idealShift.getX());
        float offsetB = Math.abs(idealShift.getY());

        if (direction.getX() > 0) {
            if (direction.getY() > 0) {
                this.innerLeft = new PointF2(topLeftX - offsetA, topLeftY + offsetB);
                this.innerRight = new PointF2(bottomLeftX - offsetA, bottomLeftY + offsetB);

                this.outerLeft = new PointF2(topLeftX + offsetA, topLeftY - offsetB);
                this.outerRight = new PointF2(bottomLeftX + offsetA, bottomLeftY - offsetB);
            } else {
                this.innerLeft = new PointF2(topLeftX + offsetA, topLeftY + offsetB);
                this.innerRight = new PointF2(bottomLeftX + offsetA, bottomLeftY + offsetB);

                this.outerLeft = new PointF2(topLeftX - offsetA, topLeftY - offsetB);
                this.outerRight = new PointF2(bottomLeftX - offsetA, bottomLeftY - offsetB);
            }
        } else {
            if (direction.getY() > 0) {
                this.innerLeft = new PointF2(topLeftX - offsetA, topLeftY - offsetB);
                this.innerRight = new PointF2(bottomLeftX - offsetA, bottomLeftY - offsetB);

                this.outerLeft = new PointF2(topLeftX + offsetA, topLeftY + offsetB);
                this.outerRight = new PointF2(bottomLeftX + offsetA, bottomLeftY + offsetB);
            } else {
                this.innerLeft = new PointF2(topLeftX + offsetA, topLeftY - offsetB);
                this.innerRight = new PointF2(bottomLeftX + offsetA, bottomLeftY - offsetB);

                this.outerLeft = new PointF2(topLeftX - offsetA, topLeftY + offsetB);
                this.outerRight = new PointF2(bottomLeftX - offsetA, bottomLeftY + offsetB);
            }
        }
    }

    /**
     * Calculate the hit point.
     *
     * @param lines Collection of edge lines.
     * @return Returns hit point.
     */
    protected HitResult takeCap(Iterator<StrokeItem> lines) {
        // As computeCorners sets them, innerLeft and outerLeft form the box side nearest the
        // anchor, crossing the stroke. The corners must therefore be computed before this call.
        return findIntersection(this.innerLeft, this.outerLeft, lines);
    }
}
