/*
 * Models a line in implicit form Ax + By + C = 0, built either from raw coefficients or from two
 * points. The two-point constructor also records the bounding box and the distance divided by
 * 1000; the coefficient constructor leaves these at zero. Intersections come from Cramer's rule,
 * and the near-zero checks on A and B classify horizontal and vertical lines.
 */
package com.belvovio.viewer.internal.svg.geometry;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

/**
 * Represents line equation Ax + By + C = 0
 */
public class Line2D2 {
    public float coefA;
    public float coefB;
    public float coefC;
    public float minY;
    public float maxY;
    public float minX;
    public float maxX;

    public double length;

    public Line2D2(float a, float b, float c) {
        this.coefA = a;
        this.coefB = b;
        this.coefC = c;
    }

    public Line2D2(FloatPoint start, FloatPoint end) {
        // Chosen so both points satisfy the equation; for example, start (0,0) and end (2,2) give
        // A=-2, B=2, C=0, which is the line y=x.
        this.coefA = start.getY() - end.getY();
        this.coefB = end.getX() - start.getX();
        this.coefC = start.getX() * end.getY() - end.getX() * start.getY();
        this.length = GeometryUtils.distance(start, end) / 1000.0;

        minX = Math.min(start.getX(), end.getX());
        minY = Math.min(start.getY(), end.getY());

        maxX = Math.max(start.getX(), end.getX());
        maxY = Math.max(start.getY(), end.getY());
    }

    /**
     * Gets parallel to {@code line} line through {@code point}.
     */
    public static Line2D2 parallelThrough(Line2D2 line, FloatPoint point) {
        float a = line.coefA;
        float b = line.coefB;
        // C = -(A·px + B·py), so the point satisfies the equation and the line keeps the same
        // direction.
        float c = a * -point.getX() + b * -point.getY();
        return new Line2D2(a, b, c);
    }

    public FloatPoint intersect(Line2D2 other) {
        return intersect(other, 0f);
    }

    public FloatPoint intersect(Line2D2 other, float epsilon) {
        float det = this.coefA * other.coefB - other.coefA * this.coefB;
        // A zero determinant means parallel lines; with the default epsilon of 0, only an exact
        // zero yields null.
        if (Math.abs(det) <= epsilon) {
            return null;
        }

        float newX = -(this.coefC * other.coefB - other.coefC * this.coefB) / det;
        float newY = -(this.coefA * other.coefC - other.coefA * this.coefC) / det;
        return new FloatPoint(newX, newY);
    }

    public boolean isProportionalTo(Line2D2 other) {
        // Zero coefficients are compared directly to avoid dividing by zero.
        if (this.coefA == 0 || other.coefA == 0) {
            return this.coefA == other.coefA;
        }
        if (this.coefB == 0 || other.coefB == 0) {
            return this.coefB == other.coefB;
        }

        return this.coefA / other.coefA == this.coefB / other.coefB;
    }

    public boolean isVertical() {
        return Math.abs(this.coefB) < 0.0001f;
    }

    public boolean isHorizontal() {
        return Math.abs(this.coefA) < 0.0001f;
    }

    public float getYForX(float x) {
        if (this.isVertical())
            return 0;

        return -this.coefA / this.coefB * x + -this.coefC / this.coefB;
    }

}
