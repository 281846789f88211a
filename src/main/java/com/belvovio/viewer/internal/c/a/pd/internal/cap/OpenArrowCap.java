package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

/**
 * Class representing open cone-like caps for markup annotations stroke.
 */
public class OpenArrowCap extends EllipseBase {
    /**
     * Initializes a new instance of the <see cref="OpenArrowCap"/> class.
     *
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     */
    public OpenArrowCap(float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint) {
        super(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
    }

    /**
     * Build cap and calculate intersection coordinates.
     */
    @Override
    public void buildCaps() {
        // The edges are set up with endPoint first and startPoint second, before any hit is looked
        // for, because both findHit calls read startEdge.
        setEndpoints(endPoint, startPoint);
        this.hitStart = findHit(this.startEdge.getStart().outline());
        this.hitEnd = findHit(this.startEdge.getEnd().outline());
        // Types are trimmed with the start hit's index and points with the end hit's index, so
        // both hits must be found before either call.
        this.removeLeading(path.firstSegment().getType(), this.hitStart.getIndex());
        this.removeLeading(path.firstSegment().getPoint(), this.hitEnd.getIndex());
    }

    /**
     * Change final path to add new segments to the stroke curve.
     */
    @Override
    public void applyCaps() {
        // Each hit is added only when it has a point. moveTo comes before lineTo so that the start
        // hit opens a subpath which the end hit then continues.
        if (hitStart.getPoint() != null) {
            path.moveTo(hitStart.getPoint().getX(), hitStart.getPoint().getY());
        }

        if (hitEnd.getPoint() != null) {
            path.lineTo(hitEnd.getPoint().getX(), hitEnd.getPoint().getY());
        }
    }
}
