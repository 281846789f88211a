/*
 * Represents a straight segment between two points as an AbstractGeometry, with the segment's
 * length held as its width. copy, withWidth and deepClone each return a new LineGeometry.
 * withWidth shifts both endpoints by the same perpendicular offset, pointAt interpolates linearly
 * between the endpoints, and arcTo returns a perpendicular vector.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class LineGeometry extends AbstractGeometry {
    /**
     * Filled by the constructor through copyTo; no shown method reassigns either endpoint
     * afterwards.
     */
    private Point2D startPoint = new Point2D();
    private Point2D endPoint = new Point2D();
    /**
     * Set once in the constructor as the distance between the endpoints; for (0,0) to (3,4) it is
     * 5.
     */
    private double lineWidth;

    @Override
    public double getWidth() {
        return lineWidth;
    }

    @Override
    public AbstractGeometry copy() {
        return new LineGeometry(startPoint.copy(), endPoint.copy());
    }

    @Override
    public AbstractGeometry withWidth(double requestedWidth) {
        // The perpendicular of (start minus end) is multiplied by requestedWidth, and both
        // endpoints move by that same vector, so the new segment runs parallel to the old one.
        Vector2D widthOffset = Vector2D
                .multiply(Point2D.subtract(startPoint, endPoint).perpendicular(), requestedWidth)
                .copy();

        return new LineGeometry(
                Vector2D.offsetPoint(startPoint, widthOffset).copy(),
                Vector2D.offsetPoint(endPoint, widthOffset).copy());
    }

    @Override
    public Point2D pointAt(double fraction) {
        // Fraction 0 gives the start and 1 gives the end; for (0,0) to (10,4) with 0.5, the result
        // is (5,2). Values outside 0 to 1 extend past the endpoints along the same line.
        double dx = startPoint.getXCoord() + (endPoint.getXCoord() - startPoint.getXCoord()) * fraction;
        double dy = startPoint.getYCoord() + (endPoint.getYCoord() - startPoint.getYCoord()) * fraction;
        return new Point2D(dx, dy);
    }

    // Direction of the line turned by a right angle and scaled by wr; swg picks the side.
    @Override
    public Vector2D arcTo(double hr, double wr, boolean swg) {
        Vector2D v = Point2D.subtract(startPoint, endPoint).copy();
        // v is overwritten with its normalized form through writeTo, and only then are its
        // components swapped and scaled by wr.
        v.normalize().writeTo(v);
        return swg ? new Vector2D(-v.getDy() * wr, v.getDx() * wr) : new Vector2D(v.getDy() * wr, -v.getDx() * wr);
    }

    public LineGeometry(Point2D start, Point2D end) {
        start.copyTo(startPoint);
        end.copyTo(endPoint);
        lineWidth = distance(startPoint.copy(), endPoint.copy());
    }

    private double distance(Point2D a, Point2D b) {
        double dx = a.getXCoord() - b.getXCoord();
        double dy = a.getYCoord() - b.getYCoord();
        return MathUtils.sqrt((dx * dx) + (dy * dy));
    }
    @Override
    public Object deepClone()
    {
        return copy();
    }
}
