/*
 * Outlines a rectangle at one end of the stroke without trimming it. computeCorners centres the
 * rectangle on its second argument: startPoint for the start, ctrlPoint2 for the end. It stores
 * the four corners in the fields, and drawBody appends them as one path in an order chosen by
 * isStart. drawEnds adds nothing.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Line ending drawn as a four-corner outline at the line end.
 */
public class DoubleLineCap extends LineEnding {

    private boolean isStart;
    protected FloatPoint leftStart;
    protected FloatPoint rightStart;
    protected FloatPoint leftEnd;
    protected FloatPoint rightEnd;

    public DoubleLineCap(boolean isStart, float size, PathBuilder sink,
                          FloatPoint start, FloatPoint end,
                          FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
        this.isStart = isStart;
    }

    @Override
    public void computeGeometry() {
        // computeGeometry must run before drawBody, which reads the corners set here.
        if (isStart) {
            computeCorners(ctrlPoint1, startPoint);
        } else {
            computeCorners(endPoint, ctrlPoint2);
            // For the end, the corners are built from the reversed point order. Each Start/End
            // pair then goes through swapPoints before drawBody reads them.
            swapPoints(leftStart, leftEnd);
            swapPoints(rightStart, rightEnd);
        }
    }

    @Override
    public void drawEnds() {
        // DoubleLineCap only draws in drawBody
    }

    @Override
    public void drawBody() {
        if (isStart) {
            // Both orders follow the perimeter. Corners named Start lie on one side of the line
            // and those named End on the other, so no edge is a diagonal.
            sink.moveToAppend(leftEnd.getX(), leftEnd.getY());
            sink.lineToAppend(rightEnd.getX(), rightEnd.getY());
            sink.lineToAppend(rightStart.getX(), rightStart.getY());
            sink.lineToAppend(leftStart.getX(), leftStart.getY());
        } else {
            sink.moveToAppend(leftStart.getX(), leftStart.getY());
            sink.lineToAppend(rightStart.getX(), rightStart.getY());
            sink.lineToAppend(rightEnd.getX(), rightEnd.getY());
            sink.lineToAppend(leftEnd.getX(), leftEnd.getY());
        }
    }

    /**
     * Precondition: edgeStart and edgeEnd must differ, because length divides both deltas.
     */
    protected void computeCorners(FloatPoint edgeStart, FloatPoint edgeEnd) {
        float halfWidth = (size / 2);
        float deltaY = Math.abs(edgeStart.getY() - edgeEnd.getY());
        float deltaX = Math.abs(edgeStart.getX() - edgeEnd.getX());
        float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        float dirY = deltaY / length;
        float dirX = deltaX / length;
        float offsetY = halfWidth * dirY;
        float offsetX = halfWidth * dirX;

        // Along the line, left sits halfWidth back toward edgeStart and right sits halfWidth past
        // edgeEnd. For example, edgeStart (0,0), edgeEnd (10,0) and size 4 give left (8,0) and
        // right (12,0).
        float leftX = (edgeStart.getX() < edgeEnd.getX()) ? (edgeEnd.getX() - offsetX) : (edgeEnd.getX() + offsetX);
        float leftY = (edgeStart.getY() < edgeEnd.getY()) ? (edgeEnd.getY() - offsetY) : (edgeEnd.getY() + offsetY);
        float rightX = (edgeStart.getX() < edgeEnd.getX()) ? (edgeEnd.getX() + offsetX) : (edgeEnd.getX() - offsetX);
        float rightY = (edgeStart.getY() < edgeEnd.getY()) ? (edgeEnd.getY() + offsetY) : (edgeEnd.getY() - offsetY);

        // auxA points along the line. auxB has a zero dot product with it in both branches, so it
        // is perpendicular; the example's auxA (2,0) gives auxB (−0,1).
        FloatPoint auxA = new FloatPoint(edgeEnd.getX() - leftX, edgeEnd.getY() - leftY);

        FloatPoint auxB;
        if (auxA.getY() == 0) {
            auxB = new FloatPoint(-(auxA.getY() / auxA.getX()), 1);
        } else {
            auxB = new FloatPoint(1, -(auxA.getX() / auxA.getY()));
        }

        FloatPoint vecRight = scaleVector(auxB, halfWidth);
        // Math.abs drops the signs, so the quadrant of auxA below restores them and keeps each
        // offset perpendicular to the line. auxA (2,2) pairs with (−x,+y), and auxA (2,−2) with
        // (+x,+y).
        float absRightX = Math.abs(vecRight.getX());
        float absRightY = Math.abs(vecRight.getY());

        if (auxA.getX() > 0) {
            if (auxA.getY() > 0) {
                leftStart = new FloatPoint(leftX - absRightX, leftY + absRightY);
                rightStart = new FloatPoint(rightX - absRightX, rightY + absRightY);
                leftEnd = new FloatPoint(leftX + absRightX, leftY - absRightY);
                rightEnd = new FloatPoint(rightX + absRightX, rightY - absRightY);
            } else {
                // The example's auxA (2,0) lands here. The Start pair goes to +absRightY and the
                // End pair to −absRightY, so the rectangle spans x 8 to 12.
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
}
