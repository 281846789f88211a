package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

/**
 * Class representing cricket glove-like starting caps for markup annotations stroke.
 * Points defines box for glove-like shapes, but flip it according to points order.
 */
public class ArrowHeadCap extends BaseArrowCap {
    /**
     * Initializes a new instance of the <see cref="ArrowHeadCap"/> class.
     *
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     */
    public ArrowHeadCap(float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint) {
        super(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
    }

    /**
     * Build cap and calculate intersection coordinates.
     */
    @Override
    public void buildCaps() {
        // Corners are placed at startPoint and measured from endPoint, and unlike ArrowTailCap
        // they are not swapped.
        this.computeCorners(this.endPoint, this.startPoint);
        // Hits come from the start edge outline and trim the first segment, so this cap belongs to
        // the stroke start.
        this.startCap = takeCap(this.startEdge.getStart().outline());
        this.endCap = takeCap(this.startEdge.getEnd().outline());
        // Types are trimmed with the start hit's index and points with the end hit's index.
        this.removeLeading(path.firstSegment().getType(), this.startCap.getIndex());
        this.removeLeading(path.firstSegment().getPoint(), this.endCap.getIndex());
    }

    /**
     * Change final path to add new segments to the stroke curve.
     */
    @Override
    public void applyCaps() {
        // moveTo opens the path at the start hit, then lineTo joins the end hit. Each call is
        // skipped when its hit has no point.
        if (startCap.getPoint() != null) {
            path.moveTo(startCap.getPoint().getX(), startCap.getPoint().getY());
        }

        if (endCap.getPoint() != null) {
            path.lineTo(endCap.getPoint().getX(), endCap.getPoint().getY());
        }
    }

    /**
     * Add new segments to provided path to draw this cap.
     */
    @Override
    public void render() {
        // The box is traced outer side first, the reverse of ArrowTailCap's order.
        path.moveToLeft(this.outerLeft.getX(), this.outerLeft.getY());
        path.lineToLeft(this.outerRight.getX(), this.outerRight.getY());

        path.lineToLeft(this.innerRight.getX(), this.innerRight.getY());
        path.lineToLeft(this.innerLeft.getX(), this.innerLeft.getY());
    }
}
