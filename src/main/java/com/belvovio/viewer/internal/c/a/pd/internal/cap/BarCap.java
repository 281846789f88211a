package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

/**
 * A simple straight cap, perpendicular to the last line segment.
 */
public class BarCap extends ShapeBase {
    /**
     * Left corners lie toward the anchor and right corners lie away from it. Inner corners are
     * offset by the direction turned as (dx, dy) → (−dy, dx), and outer corners by the opposite
     * offset.
     */
    protected PointF2 innerLeft;
    protected PointF2 innerRight;
    protected PointF2 outerLeft;
    protected PointF2 outerRight;

    /**
     * True when the cap belongs to the stroke start.
     */
    private boolean reversed;

    /**
     * Initializes a new instance of the <see cref="BarCap"/> class.
     *
     * @param reversed True to apply cap at stroke start.
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     */
    public BarCap(boolean reversed, float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint) {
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
            swapPoints(this.innerLeft, this.outerLeft);
            swapPoints(this.innerRight, this.outerRight);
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
        // Both branches visit the same four corners around the rectangle in opposite winding. The
        // reversed branch starts on the outer side.
        if (reversed) {
            path.moveToLeft(this.outerLeft.getX(), this.outerLeft.getY());
            path.lineToLeft(this.outerRight.getX(), this.outerRight.getY());
            path.lineToLeft(this.innerRight.getX(), this.innerRight.getY());
            path.lineToLeft(this.innerLeft.getX(), this.innerLeft.getY());
        } else {
            path.moveToLeft(this.innerLeft.getX(), this.innerLeft.getY());
            path.lineToLeft(this.innerRight.getX(), this.innerRight.getY());
            path.lineToLeft(this.outerRight.getX(), this.outerRight.getY());
            path.lineToLeft(this.outerLeft.getX(), this.outerLeft.getY());
        }
    }

    /**
     * Compute corner points for cap.
     *
     * @param anchor Anchor point for stroke curve.
     * @param center Center point of stroke curve.
     */
    protected void computeCorners(PointF2 anchor, PointF2 center) {
        // The bar is a square of side thickness centred on center. Example: thickness 2, anchor
        // (0, 0) and center (10, 0) give innerLeft (9, 1), innerRight (11, 1), outerLeft (9, −1)
        // and outerRight (11, −1).
        float width = thickness / 2;
        float Ya = Math.abs(anchor.getY() - center.getY());
        float Xa = Math.abs(anchor.getX() - center.getX());
        // anchor and center must differ. At zero distance every shift, and so every corner,
        // becomes NaN.
        float bottom = (float) Math.sqrt(Xa * Xa + Ya * Ya);
        float shiftY = Ya / bottom;
        float shiftX = Xa / bottom;

        float offsetX = width * shiftY;
        float offsetY = width * shiftX;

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
        PointF2 idealShift = scaleToLength(mover, width);
        float offsetA = Math.abs(idealShift.getX());
        float offsetB = Math.abs(idealShift.getY());

        // All four branches apply one rule: inner = corner + shift turned as (−dy, dx), and outer
        // = corner − that shift.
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
}
