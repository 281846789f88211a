package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

/**
 * The diamond shape that line two dimensional will be drawn from
 * the coordinates of the previous line segment.
 */
public class DiamondCap extends TriangleCap {
    /**
     * Initializes a new instance of the <see cref="DiamondCap"/> class.
     *
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     */
    public DiamondCap(float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint) {
        super(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
    }

    /**
     * Build cap and calculate intersection coordinates.
     */
    @Override
    public void buildCaps() {
        // The triangle is built at centerPoint from anchorPoint. Its base corners pass through
        // swapPoints before takeCap reads them.
        computeCorners(this.anchorPoint, this.centerPoint);
        swapPoints(this.baseLeft, this.baseRight);
        // Both hits are taken on the base line against the end edge's strokes. They then trim the
        // last segment: types by the start hit's index, points by the end hit's index.
        this.hitStart = takeCap(this.endEdge.getStart().strokes());
        this.hitEnd = takeCap(this.endEdge.getEnd().strokes());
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
        // Only three points are added: base corner, tip, base corner.
        path.moveToLeft(this.baseLeft.getX(), this.baseLeft.getY());
        path.lineToLeft(this.tip.getX(), this.tip.getY());
        path.lineToLeft(this.baseRight.getX(), this.baseRight.getY());
    }
}
