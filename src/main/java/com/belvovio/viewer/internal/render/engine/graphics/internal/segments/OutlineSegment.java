/*
 * Builds a four-corner outline box at one end of a segment of the given width, spanning from half
 * a width before that end to half a width past it. forward picks the endFrom to endTo segment, or
 * else the startFrom to startTo one, whose corners are then connected A to C and B to D. emit
 * traces C, D, B, A when forward and A, B, D, C otherwise, and finish does nothing.
 */
package com.belvovio.viewer.internal.render.engine.graphics.internal.segments;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.render.engine.graphics.internal.outline.OutlineSink;

public class OutlineSegment extends LineSegmentBase {
    protected FloatPoint cornerA;
    protected FloatPoint cornerB;
    protected FloatPoint cornerC;
    protected FloatPoint cornerD;
    private boolean forward;

    public OutlineSegment(boolean forward, float width, OutlineSink sink, FloatPoint startFrom, FloatPoint startTo,
                          FloatPoint endFrom, FloatPoint endTo) {
        super(width, sink, startFrom, startTo, endFrom, endTo);
        this.forward = forward;
    }

    @Override
    public void prepare() {
        if (this.forward) {
            computeCorners(this.endFrom, this.endTo);
        } else {
            computeCorners(this.startFrom, this.startTo);
            connectCorners(cornerA, cornerC);
            connectCorners(cornerB, cornerD);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void emit() {
        if (this.forward) {
            this.sink.jumpTo(this.cornerC.getX(), this.cornerC.getY());
            this.sink.drawTo(this.cornerD.getX(), this.cornerD.getY());
            this.sink.drawTo(this.cornerB.getX(), this.cornerB.getY());
            this.sink.drawTo(this.cornerA.getX(), this.cornerA.getY());
        } else {
            this.sink.jumpTo(this.cornerA.getX(), this.cornerA.getY());
            this.sink.drawTo(this.cornerB.getX(), this.cornerB.getY());
            this.sink.drawTo(this.cornerD.getX(), this.cornerD.getY());
            this.sink.drawTo(this.cornerC.getX(), this.cornerC.getY());
        }
    }

    /**
     * Start and end must differ, since a zero length makes sin and cos 0/0.
     */
    protected void computeCorners(FloatPoint start, FloatPoint end) {
        float halfWidth = this.width / 2;
        float dy = Math.abs(start.getY() - end.getY());
        float dx = Math.abs(start.getX() - end.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float sin = dy / length;
        float cos = dx / length;
        // deltaX is the y offset and deltaY the x offset: for start (0,0), end (10,0) and width 4,
        // deltaX = 0 and deltaY = 2.
        float deltaX = halfWidth * sin;
        float deltaY = halfWidth * cos;
        float endPointX = end.getX();
        float endPointY = end.getY();
        // In the example startLeft is (8,0), half a width back toward start, and startRight is
        // (12,0), half a width past the end.
        float startLeftX = start.getX() < end.getX() ? endPointX - deltaY : endPointX + deltaY;
        float startLeftY = start.getY() < end.getY() ? endPointY - deltaX : endPointY + deltaX;
        float startRightX = start.getX() < end.getX() ? endPointX + deltaY : endPointX - deltaY;
        float startRightY = start.getY() < end.getY() ? endPointY + deltaX : endPointY - deltaX;

        // vector points from startLeft to the end along the segment, (2,0) in the example; when
        // its y is non-zero, (1, -x/y) is perpendicular to it because x·1 + y·(-x/y) = 0.
        FloatPoint vector = new FloatPoint(endPointX - startLeftX, endPointY - startLeftY);
        // perpendicular to the segment direction, scaled to half the width
        FloatPoint normal = reduction(vector.getY() == 0 ? new FloatPoint(-vector.getY() / vector.getX(), 1) :
                new FloatPoint(1, -vector.getX() / vector.getY()), halfWidth);

        // The absolute values drop the normal's signs; the branch on vector's quadrant puts them
        // back.
        float vx = Math.abs(normal.getX());
        float vy = Math.abs(normal.getY());

        // Example: vector (2,0) has a y that is not positive, so A = (8 + vx, vy), B = (12 + vx,
        // vy), C = (8 - vx, -vy) and D = (12 - vx, -vy).
        if (vector.getX() > 0) {
            if (vector.getY() > 0) {
                cornerA = new FloatPoint(startLeftX - vx, startLeftY + vy);
                cornerB = new FloatPoint(startRightX - vx, startRightY + vy);
                cornerC = new FloatPoint(startLeftX + vx, startLeftY - vy);
                cornerD = new FloatPoint(startRightX + vx, startRightY - vy);
            } else {
                cornerA = new FloatPoint(startLeftX + vx, startLeftY + vy);
                cornerB = new FloatPoint(startRightX + vx, startRightY + vy);
                cornerC = new FloatPoint(startLeftX - vx, startLeftY - vy);
                cornerD = new FloatPoint(startRightX - vx, startRightY - vy);
            }
        } else {
            if (vector.getY() > 0) {
                cornerA = new FloatPoint(startLeftX - vx, startLeftY - vy);
                cornerB = new FloatPoint(startRightX - vx, startRightY - vy);
                cornerC = new FloatPoint(startLeftX + vx, startLeftY + vy);
                cornerD = new FloatPoint(startRightX + vx, startRightY + vy);
            } else {
                cornerA = new FloatPoint(startLeftX + vx, startLeftY - vy);
                cornerB = new FloatPoint(startRightX + vx, startRightY - vy);
                cornerC = new FloatPoint(startLeftX - vx, startLeftY + vy);
                cornerD = new FloatPoint(startRightX - vx, startRightY + vy);
            }
        }
    }
}
