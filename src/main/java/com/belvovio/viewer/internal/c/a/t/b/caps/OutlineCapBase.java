/*
 * Shared base for caps drawn as a rectangle across the line end. computeCorners fills the four
 * corner fields around its second argument. buildArc crosses the rectangle's leftStart–leftEnd
 * edge with a stroke path. Subclasses store the two resulting hits in startSegment and endSegment,
 * trim with their counts, and draw from both.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;
import com.belvovio.viewer.internal.c.a.t.b.strokes.StrokeItem;

import java.util.Iterator;

/**
 * Base class for line endings drawn as a four-corner outline across the line end.
 */
public abstract class OutlineCapBase extends LineEnding {

    protected FloatPoint leftStart;
    protected FloatPoint rightStart;
    protected FloatPoint leftEnd;
    protected FloatPoint rightEnd;
    /**
     * These are set by subclasses from buildArc in computeGeometry and are null until then.
     */
    protected Intersection startSegment;
    protected Intersection endSegment;

    protected OutlineCapBase(float size, PathBuilder sink,
                              FloatPoint start, FloatPoint end,
                              FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
    }

    protected void computeCorners(FloatPoint edgeStart, FloatPoint edgeEnd) {
        // The rectangle is 1.5 times size long along the line, with half on each side of edgeEnd;
        // size 4 gives halfWidth 3.
        float halfWidth = (1.5f * size) / 2;
        float deltaY = Math.abs(edgeStart.getY() - edgeEnd.getY());
        float deltaX = Math.abs(edgeStart.getX() - edgeEnd.getX());
        // edgeStart and edgeEnd must differ, because length divides both deltas.
        float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        float dirY = deltaY / length;
        float dirX = deltaX / length;
        float offsetY = halfWidth * dirY;
        float offsetX = halfWidth * dirX;

        // left lies halfWidth back toward edgeStart and right lies halfWidth beyond edgeEnd. For
        // example, edgeStart (0,0), edgeEnd (10,0) and size 4 give left (7,0) and right (13,0).
        float leftX = (edgeStart.getX() < edgeEnd.getX()) ? (edgeEnd.getX() - offsetX) : (edgeEnd.getX() + offsetX);
        float leftY = (edgeStart.getY() < edgeEnd.getY()) ? (edgeEnd.getY() - offsetY) : (edgeEnd.getY() + offsetY);
        float rightX = (edgeStart.getX() < edgeEnd.getX()) ? (edgeEnd.getX() + offsetX) : (edgeEnd.getX() - offsetX);
        float rightY = (edgeStart.getY() < edgeEnd.getY()) ? (edgeEnd.getY() + offsetY) : (edgeEnd.getY() - offsetY);

        FloatPoint auxA = new FloatPoint(edgeEnd.getX() - leftX, edgeEnd.getY() - leftY);

        FloatPoint auxB;
        // auxB is perpendicular to auxA in both branches, since their dot product is zero; a
        // horizontal line with auxA (3,0) gives auxB (−0,1).
        if (auxA.getY() == 0) {
            auxB = new FloatPoint(-(auxA.getY() / auxA.getX()), 1);
        } else {
            auxB = new FloatPoint(1, -(auxA.getX() / auxA.getY()));
        }

        FloatPoint vecRight = scaleVector(auxB, halfWidth);
        float absRightX = Math.abs(vecRight.getX());
        float absRightY = Math.abs(vecRight.getY());

        // absRightX and absRightY have lost their signs, so the quadrant of auxA sets them and
        // keeps each corner offset perpendicular to the line. For example, auxA (3,3) uses (−x,+y)
        // for the Start pair.
        if (auxA.getX() > 0) {
            if (auxA.getY() > 0) {
                leftStart = new FloatPoint(leftX - absRightX, leftY + absRightY);
                rightStart = new FloatPoint(rightX - absRightX, rightY + absRightY);
                leftEnd = new FloatPoint(leftX + absRightX, leftY - absRightY);
                rightEnd = new FloatPoint(rightX + absRightX, rightY - absRightY);
            } else {
                leftStart = new FloatPoint(leftX + absRightX, leftY + absRightY);
                rightStart = new FloatPoint(rightX + absRightX, rightY + absRightY);
                leftEnd = new FloatPoint(leftX - absRightX, leftY - absRightY);
                rightEnd = new FloatPoint(rightX - absRightX, rightY - absRightY);
            }
        } else {
            if (auxA.getY() > 0) {
                leftStart = new FloatPoint(leftX - absRightX, leftY - absRightY);
                rightStart = new FloatPoint(rightX - absRightX, rightY - absRightY);
                leftEnd = new FloatPoint(leftX + absRightX, leftY + absRightY);
                rightEnd = new FloatPoint(rightX + absRightX, rightY + absRightY);
            } else {
                leftStart = new FloatPoint(leftX + absRightX, leftY - absRightY);
                rightStart = new FloatPoint(rightX + absRightX, rightY - absRightY);
                leftEnd = new FloatPoint(leftX - absRightX, leftY + absRightY);
                rightEnd = new FloatPoint(rightX - absRightX, rightY + absRightY);
            }
        }
    }

    protected Intersection buildArc(Iterator<StrokeItem> pathIter) {
        // Only the leftStart–leftEnd edge is tested, which crosses the line on the edgeStart side.
        // computeCorners must have run first.
        return findIntersection(leftStart, leftEnd, pathIter);
    }
}
