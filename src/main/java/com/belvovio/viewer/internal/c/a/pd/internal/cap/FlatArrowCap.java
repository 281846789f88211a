package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

/**
 * Class making common arrow-like caps for markup annotations stroke.
 * Points defines box for arrow-like shapes, but flip it according to points order.
 */
public class FlatArrowCap extends ArrowBase {
    /**
     * Initializes a new instance of the <see cref="FlatArrowCap"/> class.
     *
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     */
    public FlatArrowCap(float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint) {
        super(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
    }

    /**
     * Build cap and calculate intersection coordinates.
     */
    @Override
    public void buildCaps() {
        // The outer corners pass through swapPoints before the hits are found, so each edge is
        // measured from the swapped point.
        computeOffsets(this.anchorPoint, this.centerPoint);
        swapPoints(this.outerLeft, this.outerRight);
        // Each edge has its own reference point here: outerLeft for the start edge and outerRight
        // for the end edge.
        this.hitStart = findHit(this.outerLeft, this.endEdge.getStart().strokes());
        this.hitEnd = findHit(this.outerRight, this.endEdge.getEnd().strokes());
        // Types are trimmed with the start hit's index and points with the end hit's index.
        this.removeTrailing(this.path.lastSegment().getType(), this.hitStart.getIndex());
        this.removeTrailing(this.path.lastSegment().getPoint(), this.hitEnd.getIndex());
    }

    /**
     * Change final path to add new segments to the stroke curve.
     */
    @Override
    public void applyCaps() {
        // Each hit is appended only when it has a point: the start hit to the left outline, the
        // end hit to the right.
        if (this.hitStart.getPoint() != null) {
            path.lineToLeft(this.hitStart.getPoint().getX(), this.hitStart.getPoint().getY());
        }

        if (this.hitEnd.getPoint() != null) {
            path.lineToRight(this.hitEnd.getPoint().getX(), this.hitEnd.getPoint().getY());
        }
    }

    /**
     * Add new segments to provided path to draw this cap.
     */
    @Override
    public void render() {
        // The points alternate outer and inner, first on the left, then on the right.
        path.moveToLeft(this.outerLeft.getX(), this.outerLeft.getY());
        path.lineToLeft(this.innerLeft.getX(), this.innerLeft.getY());

        path.lineToLeft(this.outerRight.getX(), this.outerRight.getY());
        path.lineToLeft(this.innerRight.getX(), this.innerRight.getY());
    }
}
