/*
 * Caps the start of a stroke using the corner fields of TriangleCap. buildCaps sets the corners
 * from endPoint and startPoint, finds each side's crossing with takeCap, and trims the first
 * segment's leading items. applyCaps opens the path at those crossings, and render outlines
 * leftCorner, rightCorner and tip, so buildCaps must run first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

public class RectangleShape extends TriangleCap {
    public RectangleShape(float thickness, PathBuilder path, PointF2 startPoint, PointF2 endPoint,
                          PointF2 centerPoint, PointF2 anchorPoint) {
        super(thickness, path, startPoint, endPoint, centerPoint, anchorPoint);
    }

    @Override
    public void buildCaps() {
        computeCorners(endPoint, startPoint);
        // Both sides are read with leftIterator of the first segment taken at construction; each
        // index tells removeLeading how many items to drop.
        leftHit = takeCap(startEdge.getLeftItems().leftIterator());
        rightHit = takeCap(startEdge.getRightItems().leftIterator());
        removeLeading(path.firstSegment().getLeftItems(), leftHit.getIndex());
        removeLeading(path.firstSegment().getRightItems(), rightHit.getIndex());
    }

    @Override
    public void applyCaps() {
        if (leftHit.getPoint() != null) {
            path.moveTo(leftHit.getPoint().getX(), leftHit.getPoint().getY());
        }
        if (rightHit.getPoint() != null) {
            path.lineTo(rightHit.getPoint().getX(), rightHit.getPoint().getY());
        }
    }

    @Override
    public void render() {
        path.moveToLeft(leftCorner.getX(), leftCorner.getY());
        path.lineToLeft(rightCorner.getX(), rightCorner.getY());
        path.lineToLeft(tip.getX(), tip.getY());
    }
}
