/*
 * Models a polygon as an array of vertices plus a cached axis-aligned bounding box (x, y, width,
 * height), which the constructors and rotate refresh through recomputeBounds. A shape can be built
 * from one rectangle, from several rectangles packed four corners each, or from a caller's point
 * array. It can then be moved or rotated about the box center. Containment queries run the
 * even-odd test in isPointInPolygon against vertex arrays, while overlapsAnyWithin compares only
 * padded bounding boxes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class PolygonShape {
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * moveCenterTo and rotate replace elements of this array in place, so when the shape was built
     * from a caller's array, that array sees the new points.
     */
    private final FloatPoint[] points;

    public final FloatPoint[] getPoints() {
        return points;
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }

    public final RectangleF2 getBounds() {
        return new RectangleF2(x, y, width, height);
    }

    public final FloatPoint getCenter() {
        return new FloatPoint(x + width / 2.0F, y + height / 2.0F);
    }

    /**
     * Shifts x, y and every vertex by the same offset, so the box stays valid without
     * recomputeBounds. For example, moving the center from (5,5) to (8,4) adds (3,-1) to each
     * vertex.
     */
    public final void moveCenterTo(FloatPoint newCenter) {
        FloatPoint currentCenter = getCenter().copy();
        float offsetX = newCenter.getX() - currentCenter.getX();
        float offsetY = newCenter.getY() - currentCenter.getY();
        x += offsetX;
        y += offsetY;
        FloatPoint temp = new FloatPoint();

        for (int i = 0; i < points.length; ++i) {
            points[i].copyTo(temp);
            points[i] = new FloatPoint(temp.getX() + offsetX, temp.getY() + offsetY);
        }

    }

    /**
     * Rotates each vertex about the bounding-box center, not the vertex average, and then rebuilds
     * the box, which can grow: a 10x10 square turned 45 degrees ends up about 14.14 wide. A
     * negative angle is first shifted up by 360, and the radian value is taken modulo 2π.
     */
    public final void rotate(float angleDegrees) {
        if (angleDegrees == 0.0F) {
            return;
        }

        if (angleDegrees < 0.0F) {
            angleDegrees += 360.0F;
        }

        double angleRadians = angleDegrees * (Math.PI / 180.0D) % 6.283185307179586D;
        double cosValue = MathUtils.cos(angleRadians);
        double sinValue = MathUtils.sin(angleRadians);
        FloatPoint currentCenter = getCenter().copy();
        FloatPoint tempPoint = new FloatPoint();

        for (int i = 0; i < points.length; ++i) {
            points[i].copyTo(tempPoint);
            float dx = tempPoint.getX() - currentCenter.getX();
            float dy = tempPoint.getY() - currentCenter.getY();
            float newX = (float) (currentCenter.getX() + dx * cosValue - dy * sinValue);
            float newY = (float) (currentCenter.getY() + dx * sinValue + dy * cosValue);
            points[i] = new FloatPoint(newX, newY);
        }

        recomputeBounds();
    }

    public PolygonShape(RectangleF2 rect) {
        points = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), 4));
        points[0] = new FloatPoint(rect.getLeft(), rect.getTop());
        points[1] = new FloatPoint(rect.getRight(), rect.getTop());
        points[2] = new FloatPoint(rect.getRight(), rect.getBottom());
        points[3] = new FloatPoint(rect.getLeft(), rect.getBottom());
        recomputeBounds();
    }

    /**
     * Each rectangle fills four consecutive slots starting at i*4, in the same corner order as the
     * single-rectangle constructor. An empty array gives an empty polygon with zero bounds.
     */
    public PolygonShape(RectangleF2[] rects) {
        points = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), rects.length * 4));

        for (int i = 0; i < rects.length; ++i) {
            int index = i * 4;
            RectangleF2 rect = rects[i].copy();
            points[index + 0] = new FloatPoint(rect.getLeft(), rect.getTop());
            points[index + 1] = new FloatPoint(rect.getRight(), rect.getTop());
            points[index + 2] = new FloatPoint(rect.getRight(), rect.getBottom());
            points[index + 3] = new FloatPoint(rect.getLeft(), rect.getBottom());
        }

        recomputeBounds();
    }

    public PolygonShape(FloatPoint[] pts) {
        points = pts;
        recomputeBounds();
    }

    private void recomputeBounds() {
        float minX;
        float minY;
        float maxX;
        float maxY;
        // An empty vertex array yields a zero box at the origin instead of reading points[0].
        if (points.length == 0) {
            height = 0.0F;
            width = 0.0F;
            y = 0.0F;
            x = 0.0F;
        } else {
            minX = points[0].getX();
            minY = points[0].getY();
            maxX = points[0].getX();
            maxY = points[0].getY();

            for (int index = 1; index < points.length; ++index) {
                // One-element arrays act as out-parameters, so Geometry2.clampToPoint can write
                // back the four running extremes, which start from the first vertex.
                float[] minXRef = new float[]{minX};
                float[] minYRef = new float[]{minY};
                float[] maxXRef = new float[]{maxX};
                float[] maxYRef = new float[]{maxY};
                Geometry2.clampToPoint(points[index].copy(), minXRef, minYRef, maxXRef, maxYRef);
                minX = minXRef[0];
                minY = minYRef[0];
                maxX = maxXRef[0];
                maxY = maxYRef[0];
            }

            x = minX;
            y = minY;
            width = maxX - minX;
            height = maxY - minY;
        }

    }

    public final boolean containsPoint(FloatPoint point) {
        return isPointInPolygon(point.copy(), points);
    }

    /**
     * This shape's vertices are passed as the candidates and other's as the polygon, so the result
     * is true when every vertex of this shape lies inside other. An empty vertex list gives true.
     */
    public final boolean containsPolygon(PolygonShape other) {
        return allPointsInside(points, other.points);
    }

    /**
     * Only this shape's vertices are tested against other, and the first one found inside returns
     * false.
     */
    public final boolean isDisjointFrom(PolygonShape other) {
        FloatPoint[] ownPoints = points;
        for (FloatPoint point : ownPoints) {
            if (isPointInPolygon(point.copy(), other.points)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Works on bounding boxes only: this box, widened by padding on each side in both axes, is
     * checked against each other box in turn. It returns true at the first overlap and false when
     * others is empty. The iterator is disposed in finally if it implements Disposable.
     */
    public final boolean overlapsAnyWithin(Enumerable<PolygonShape> others, float padding) {
        RectangleF2 paddedBounds = getBounds().copy();
        paddedBounds.inflate(padding, padding);
        Iterator enumerator = others.iterator();

        try {
            PolygonShape other;
            do {
                if (!enumerator.hasNext()) {
                    return false;
                }

                other = (PolygonShape) enumerator.next();
            } while (!paddedBounds.overlaps(other.getBounds().copy()));

            return true;
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }

        }
    }

    private static boolean allPointsInside(FloatPoint[] candidatePoints, FloatPoint[] polygon) {
        FloatPoint[] candidates = candidatePoints;
        int count = candidatePoints.length;

        for (int index = 0; index < count; ++index) {
            FloatPoint candidate = candidates[index];
            if (!isPointInPolygon(candidate.copy(), polygon)) {
                return false;
            }
        }

        return true;
    }

    // Even-odd ray casting test.
    private static boolean isPointInPolygon(FloatPoint point, FloatPoint[] polygon) {
        int vertexCount = polygon.length;
        boolean isInside = false;
        // j trails i by one and starts at the last vertex, so the closing edge from the last
        // vertex back to the first is tested too.
        int j = vertexCount - 1;

        for (int i = 0; i < vertexCount; j = i++) {
            boolean cond1 = polygon[i].getY() > point.getY();
            boolean cond2 = polygon[j].getY() > point.getY();
            // An edge counts only when its ends lie on opposite sides of the point's y, which also
            // keeps the divisor nonzero, and when its crossing x lies right of the point. For the
            // square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the right edge,
            // crossing at x = 10, toggles the flag, giving inside.
            if (cond1 != cond2 && point.getX() < (polygon[j].getX() - polygon[i].getX()) * (point.getY() - polygon[i].getY()) / (polygon[j].getY() - polygon[i].getY()) + polygon[i].getX()) {
                isInside = !isInside;
            }
        }

        return isInside;
    }
}
