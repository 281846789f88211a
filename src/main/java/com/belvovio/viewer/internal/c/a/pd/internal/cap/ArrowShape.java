/*
 * Draws a cap at the start of a stroke from the four ArrowBase corners around startPoint. The
 * first segment's edge items are cut back to the points where the outline from innerRight to each
 * outer corner crosses them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

public class ArrowShape extends ArrowBase {
    public ArrowShape(float thickness, PathBuilder path, PointF2 startPoint, PointF2 endPoint,
                      PointF2 centerPoint, PointF2 anchorPoint) {
        super(thickness, path, startPoint, endPoint, centerPoint, anchorPoint);
    }

    @Override
    public void buildCaps() {
        computeOffsets(endPoint, startPoint);
        // Both sides are read with leftIterator of the first segment taken at construction.
        hitStart = findHit(outerLeft, startEdge.getLeftItems().leftIterator());
        hitEnd = findHit(outerRight, startEdge.getRightItems().leftIterator());

        removeLeading(path.firstSegment().getLeftItems(), hitStart.getIndex());
        removeLeading(path.firstSegment().getRightItems(), hitEnd.getIndex());
    }

    @Override
    public void applyCaps() {
        if (hitStart.getPoint() != null) {
            path.moveTo(hitStart.getPoint().getX(), hitStart.getPoint().getY());
        }
        if (hitEnd.getPoint() != null) {
            path.lineTo(hitEnd.getPoint().getX(), hitEnd.getPoint().getY());
        }
    }

    @Override
    public void render() {
        // Outlines outerRight, innerLeft, outerLeft and innerRight in that order, all on the left
        // item list.
        path.moveToLeft(outerRight.getX(), outerRight.getY());
        path.lineToLeft(innerLeft.getX(), innerLeft.getY());
        path.lineToLeft(outerLeft.getX(), outerLeft.getY());
        path.lineToLeft(innerRight.getX(), innerRight.getY());
    }
}
