package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

/**
 Point arrays for simple marker shapes.
 */
class ShapeGeometry {

// Returns the nine points of a closed downward arrow outline starting and ending at pinPoint.

    public static FloatPoint[] markerPoints(FloatPoint pinPoint, float size) {
        FloatPoint[] shape = new FloatPoint[9];
        shape[0] = pinPoint;
        shape[1] = new FloatPoint(pinPoint.getX() - size / 4, pinPoint.getY());
        shape[2] = new FloatPoint(pinPoint.getX() - size / 4, pinPoint.getY() + size / 2);
        shape[3] = new FloatPoint(pinPoint.getX() - size / 2, pinPoint.getY() + size / 2);
        shape[4] = new FloatPoint(pinPoint.getX(), pinPoint.getY() + size);
        shape[5] = new FloatPoint(pinPoint.getX() + size / 2, pinPoint.getY() + size / 2);
        shape[6] = new FloatPoint(pinPoint.getX() + size / 4, pinPoint.getY() + size / 2);
        shape[7] = new FloatPoint(pinPoint.getX() + size / 4, pinPoint.getY());
        shape[8] = pinPoint;
        return shape;
    }

// Returns a diamond hanging from the rectangle's corner, sized by the rectangle's height.

    public static FloatPoint[] rectanglePoints(FloatRectangle square) {
        FloatPoint[] points = new FloatPoint[4];
        points[0] = new FloatPoint(square.getX(), square.getY());
        points[1] = new FloatPoint(square.getX() - square.getHeight() / 2, square.getY() + square.getHeight() / 2);
        points[2] = new FloatPoint(square.getX(), square.getY() + square.getHeight());
        points[3] = new FloatPoint(square.getX() + square.getHeight() / 2, square.getY() + square.getHeight() / 2);
        return points;
    }

// Returns the four corners of a box right of origin, adjusted by a 0.75 stroke width.

    public static FloatPoint[] flagPoints(FloatPoint origin, float width, float height) {
        float stroleWidth = (float) .75;

        FloatPoint[] flag = new FloatPoint[4];
        flag[0] = new FloatPoint(origin.getX() + width, origin.getY() - stroleWidth / 2);
        flag[1] = new FloatPoint(origin.getX(), origin.getY() - stroleWidth / 2);
        flag[2] = new FloatPoint(origin.getX(), origin.getY() + height - stroleWidth);
        flag[3] = new FloatPoint(origin.getX() + width, origin.getY() + height - stroleWidth);
        return flag;
    }

// Returns the four corners of a box left of origin, offset by a 0.5 margin and a 0.75 line width.

    public static FloatPoint[] bracketPoints(FloatPoint origin, float apexX, float depth) {
        float margin = (float) .5;
        float lineWidth = (float) .75;

        FloatPoint[] bracket = new FloatPoint[4];
        bracket[0] = new FloatPoint(origin.getX() - apexX - margin, origin.getY() - lineWidth / 2);
        bracket[1] = new FloatPoint(origin.getX() - margin, origin.getY() - lineWidth / 2);
        bracket[2] = new FloatPoint(origin.getX() - margin, origin.getY() + depth - lineWidth);
        bracket[3] = new FloatPoint(origin.getX() - apexX - margin, origin.getY() + depth - lineWidth);
        return bracket;
    }

// Returns a triangle with its base at origin's level and its apex below.

    public static FloatPoint[] trianglePoints(FloatPoint origin, float size) {
        FloatPoint[] vertices = new FloatPoint[3];
        vertices[0] = new FloatPoint(origin.getX() - size / 2, origin.getY());
        vertices[1] = new FloatPoint(origin.getX(), origin.getY() + size);
        vertices[2] = new FloatPoint(origin.getX() + size / 2, origin.getY());
        return vertices;
    }
}
