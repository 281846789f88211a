/*
 * Builds a three-point outline at one end of a segment of the given width: two corners offset from
 * that end and a center point half a width beyond it. forward picks the endFrom to endTo segment,
 * or else the startFrom to startTo one with its corners connected; emit traces corner, center,
 * corner in an order that flips with forward.
 */
package com.belvovio.viewer.internal.render.engine.graphics.internal.segments;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.render.engine.graphics.internal.outline.OutlineSink;

public class OutlineCenterSegment extends LineSegmentBase {
    private boolean forward;

    /**
     * Set by computeCorners and read by emit, so prepare must run first.
     */
    private FloatPoint center;
    private FloatPoint cornerC;
    private FloatPoint cornerD;

    protected OutlineCenterSegment(boolean forward, float width, OutlineSink sink, FloatPoint startFrom,
                                   FloatPoint startTo, FloatPoint endFrom, FloatPoint endTo) {
        super(width, sink, startFrom, startTo, endFrom, endTo);

        this.forward = forward;
    }

    @Override
    public void prepare() {
        if (this.forward) {
            computeCorners(this.endFrom, this.endTo);
        } else {
            computeCorners(this.startFrom, this.startTo);
            connectCorners(cornerC, cornerD);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void emit() {
        if (this.forward) {
            sink.jumpTo(cornerD.getX(), cornerD.getY());
            sink.drawTo(center.getX(), center.getY());
            sink.drawTo(cornerC.getX(), cornerC.getY());
        } else {
            sink.jumpTo(cornerC.getX(), cornerC.getY());
            sink.drawTo(center.getX(), center.getY());
            sink.drawTo(cornerD.getX(), cornerD.getY());
        }
    }

    private void computeCorners(FloatPoint start, FloatPoint end) {
        float halfWidth = this.width / 2;

        // Start and end must differ, since a zero length makes sin and cos 0/0.
        float dy = Math.abs(start.getY() - end.getY());
        float dx = Math.abs(start.getX() - end.getX());
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float sin = dy / length;
        float cos = dx / length;
        // deltaX is the y offset and deltaY the x offset: for start (0,0), end (10,0) and width 4,
        // deltaX = 0 and deltaY = 2.
        float deltaX = halfWidth * sin;
        float deltaY = halfWidth * cos;
        // Continuing the example, the end moves half a width past (10,0) to center (12,0), and the
        // start point steps back to (10,0), the original end.
        float endPointX = (start.getX() < end.getX() ? end.getX() + deltaY : end.getX() - deltaY);
        float endPointY = (start.getY() < end.getY() ? end.getY() + deltaX : end.getY() - deltaX);
        float startPointX = start.getX() < end.getX() ? endPointX - deltaY : endPointX + deltaY;
        float startPointY = start.getY() < end.getY() ? endPointY - deltaX : endPointY + deltaX;
        center = new FloatPoint(endPointX, endPointY);


        // vector is (2,0) in the example, pointing from the original end to center along the
        // segment.
        FloatPoint vector = new FloatPoint(endPointX - startPointX, endPointY - startPointY);

        // perpendicular to the segment direction, scaled to half the width
        FloatPoint normal = reduction(vector.getY() == 0 ? new FloatPoint(-vector.getY() / vector.getX(), 1) :
                new FloatPoint(1, -vector.getX() / vector.getY()), width / 2);

        // Absolute values drop the normal's signs, and the quadrant of vector restores them: in
        // the example vector's y is 0, not positive, so cornerC = (10 + vx, vy) and cornerD = (10
        // - vx, -vy).
        float vx = Math.abs(normal.getX());
        float vy = Math.abs(normal.getY());

        if (vector.getX() > 0) {
            if (vector.getY() > 0) {
                cornerC = new FloatPoint(startPointX - vx, startPointY + vy);
                cornerD = new FloatPoint(startPointX + vx, startPointY - vy);
            } else {
                cornerC = new FloatPoint(startPointX + vx, startPointY + vy);
                cornerD = new FloatPoint(startPointX - vx, startPointY - vy);
            }
        } else {
            if (vector.getY() > 0) {
                cornerC = new FloatPoint(startPointX - vx, startPointY - vy);
                cornerD = new FloatPoint(startPointX + vx, startPointY + vy);
            } else {
                cornerC = new FloatPoint(startPointX + vx, startPointY - vy);
                cornerD = new FloatPoint(startPointX - vx, startPointY + vy);
            }
        }
    }
}
