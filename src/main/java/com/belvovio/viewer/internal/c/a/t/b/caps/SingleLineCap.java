/*
 * Draws an open V at one end of the stroke without trimming it. computeCorners places a tip
 * halfWidth past its second argument and two base corners on either side of that argument.
 * drawBody appends these three points as one path, in an order that depends on isStart.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Line ending drawn through a tip point and two base corners.
 */
public class SingleLineCap extends LineEnding {

    private boolean isStart;
    private FloatPoint rightStart;
    private FloatPoint leftEnd;
    private FloatPoint rightEnd;

    protected SingleLineCap(boolean isStart, float size, PathBuilder sink,
                             FloatPoint start, FloatPoint end,
                             FloatPoint startCtrl, FloatPoint endCtrl) {
        super(size, sink, start, end, startCtrl, endCtrl);
        this.isStart = isStart;
    }

    @Override
    public void computeGeometry() {
        if (isStart) {
            computeCorners(ctrlPoint1, startPoint);
        } else {
            // For the end, the points come from endPoint and ctrlPoint2, and the two base corners
            // go through swapPoints before drawBody reads them.
            computeCorners(endPoint, ctrlPoint2);
            swapPoints(leftEnd, rightEnd);
        }
    }

    @Override
    public void drawEnds() {
        // SingleLineCap only draws in drawBody
    }

    @Override
    public void drawBody() {
        if (isStart) {
            // Both orders go base corner, tip, other base corner, so the tip rightStart is always
            // the middle point.
            sink.moveToAppend(rightEnd.getX(), rightEnd.getY());
            sink.lineToAppend(rightStart.getX(), rightStart.getY());
            sink.lineToAppend(leftEnd.getX(), leftEnd.getY());
        } else {
            sink.moveToAppend(leftEnd.getX(), leftEnd.getY());
            sink.lineToAppend(rightStart.getX(), rightStart.getY());
            sink.lineToAppend(rightEnd.getX(), rightEnd.getY());
        }
    }

    /**
     * Precondition: edgeStart and edgeEnd must differ, because length divides both deltas.
     */
    private void computeCorners(FloatPoint edgeStart, FloatPoint edgeEnd) {
        float halfWidth = (size / 2);
        float deltaY = Math.abs(edgeStart.getY() - edgeEnd.getY());
        float deltaX = Math.abs(edgeStart.getX() - edgeEnd.getX());
        float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        float dirY = deltaY / length;
        float dirX = deltaX / length;
        float offsetY = halfWidth * dirY;
        float offsetX = halfWidth * dirX;

        // left steps halfWidth past edgeEnd, away from edgeStart, and right steps back by the same
        // amount, landing on edgeEnd. For example, edgeStart (0,0), edgeEnd (10,0) and size 4 give
        // left (12,0) and right (10,0).
        float leftX = (edgeStart.getX() < edgeEnd.getX()) ? (edgeEnd.getX() + offsetX) : (edgeEnd.getX() - offsetX);
        float leftY = (edgeStart.getY() < edgeEnd.getY()) ? (edgeEnd.getY() + offsetY) : (edgeEnd.getY() - offsetY);
        float rightX = (edgeStart.getX() < edgeEnd.getX()) ? (leftX - offsetX) : (leftX + offsetX);
        float rightY = (edgeStart.getY() < edgeEnd.getY()) ? (leftY - offsetY) : (leftY + offsetY);

        FloatPoint auxA = new FloatPoint(leftX - rightX, leftY - rightY);

        FloatPoint auxB;
        // auxB has a zero dot product with auxA in both branches, so it is perpendicular to the
        // line; the example's auxA (2,0) gives auxB (−0,1).
        if (auxA.getY() == 0) {
            auxB = new FloatPoint(-(auxA.getY() / auxA.getX()), 1);
        } else {
            auxB = new FloatPoint(1, -(auxA.getX() / auxA.getY()));
        }

        FloatPoint vecRight = scaleVector(auxB, size / 2);
        float absRightX = Math.abs(vecRight.getX());
        float absRightY = Math.abs(vecRight.getY());

        // Math.abs has dropped the signs, so the quadrant of auxA restores them and puts the base
        // corners on opposite sides of the line, at right angles to it. The example takes the
        // second branch: leftEnd is (10+absRightX, absRightY) and rightEnd is (10−absRightX,
        // −absRightY).
        if (auxA.getX() > 0) {
            if (auxA.getY() > 0) {
                leftEnd = new FloatPoint(rightX - absRightX, rightY + absRightY);
                rightEnd = new FloatPoint(rightX + absRightX, rightY - absRightY);
            } else {
                leftEnd = new FloatPoint(rightX + absRightX, rightY + absRightY);
                rightEnd = new FloatPoint(rightX - absRightX, rightY - absRightY);
            }
        } else {
            if (auxA.getY() > 0) {
                leftEnd = new FloatPoint(rightX - absRightX, rightY - absRightY);
                rightEnd = new FloatPoint(rightX + absRightX, rightY + absRightY);
            } else {
                leftEnd = new FloatPoint(rightX + absRightX, rightY - absRightY);
                rightEnd = new FloatPoint(rightX - absRightX, rightY + absRightY);
            }
        }
        // The tip is the left point, (12,0) in the example.
        rightStart = new FloatPoint(leftX, leftY);
    }
}
