package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

/**
 * Class representing cricket glove-like ending caps for markup annotations stroke.
 * Points defines box for glove-like shapes, but flip it according to points order.
 */
public class ArrowTailCap extends BaseArrowCap {
    /**
     * Initializes a new instance of the <see cref="ArrowTailCap"/> class.
     *
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     */
    public ArrowTailCap(float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint) {
        super(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
    }

    /**
     * Build cap and calculate intersection coordinates.
     */
    @Override
    public void buildCaps() {
        // Corners are built at centerPoint from anchorPoint and pass through swapPoints before
        // takeCap reads innerLeft and outerLeft.
        this.computeCorners(this.anchorPoint, this.centerPoint);
        swapPoints(this.innerLeft, this.outerLeft);
        swapPoints(this.innerRight, this.outerRight);

        // Both edge hits are taken against the same line, innerLeft to outerLeft, on the end
        // edge's strokes.
        this.startCap = takeCap(endEdge.getStart().strokes());
        this.endCap = takeCap(endEdge.getEnd().strokes());
        // Types are trimmed with the start hit's index and points with the end hit's index.
        this.removeTrailing(path.lastSegment().getType(), this.startCap.getIndex());
        this.removeTrailing(path.lastSegment().getPoint(), this.endCap.getIndex());
    }

    /**
     * Change final path to add new segments to the stroke curve.
     */
    @Override
    public void applyCaps() {
        // Each hit is appended only when it has a point: the start hit to the left outline, the
        // end hit to the right.
        if (startCap.getPoint() != null) {
            path.lineToLeft(startCap.getPoint().getX(), startCap.getPoint().getY());
        }

        if (endCap.getPoint() != null) {
            path.lineToRight(endCap.getPoint().getX(), endCap.getPoint().getY());
        }
    }

    /**
     * Add new segments to provided path to draw this cap.
     */
    @Override
    public void render() {
        // The box is traced inner side first, in the same order as a non-reversed BarCap.
        path.moveToLeft(this.innerLeft.getX(), this.innerLeft.getY());
        path.lineToLeft(this.innerRight.getX(), this.innerRight.getY());

        path.lineToLeft(this.outerRight.getX(), this.outerRight.getY());
        path.lineToLeft(this.outerLeft.getX(), this.outerLeft.getY());
    }
}
