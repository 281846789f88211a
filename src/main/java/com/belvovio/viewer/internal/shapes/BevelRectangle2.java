/*
 * Builds the outline of a rectangle with all four corners cut off by straight diagonals of equal
 * size. computeCornerSize gives the cut length from the element's first data link value, or a
 * default share of the shorter side. createPath uses it to trace an eight-sided path placed at
 * currentX/currentY, and getRotatedBounds uses the same size to shrink the bounds before the base
 * class computes them.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BevelRectangle2 extends ElementRenderer {
    BevelRectangle2(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        super(canvas, x, y, element);
    }

    /**
     * The first data link value is read in units of 1/100000 of the shorter side; with bounds
     * 200x100 and a value of 25000 the cut is 100 * 0.25 = 25, and with no links it is 100 * 0.3 =
     * 30.
     */
    private float computeCornerSize(RectangleF2 bounds) {
        if (element.getDataLinks() != null && element.getDataLinks().values.size() > 0) {
            return Math.min(bounds.getWidth(), bounds.getHeight())
                    * (UnitConverter.toFloat(element.getDataLinks().values.get(0)) / 100000f);
        }
        return Math.min(bounds.getWidth(), bounds.getHeight()) * 0.3f;
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder pathBuilder = new PathBuilder();
        // The same size cuts both legs of each corner, so every diagonal runs at 45 degrees.
        float m = computeCornerSize(bounds);

        // A zero or negative size, such as a link value of 0, draws the plain rectangle instead of
        // eight vertices that collapse onto the four corners.
        if (m <= 0f) {
            pathBuilder.addRectangle(bounds);
            pathBuilder.closeIfOpen();
            return pathBuilder;
        }

        // Vertices run around the outline starting at the left end of the top edge, two per side,
        // each set in by m from the nearest corner along that side; only width and height come
        // from bounds, and the position comes from currentX/currentY.
        PointF2[] vertices = new PointF2[8];
        vertices[0] = new PointF2(m + currentX, currentY);
        vertices[1] = new PointF2(bounds.getWidth() - m + currentX, currentY);
        vertices[2] = new PointF2(bounds.getWidth() + currentX, m + currentY);
        vertices[3] = new PointF2(bounds.getWidth() + currentX, bounds.getHeight() - m + currentY);
        vertices[4] = new PointF2(bounds.getWidth() - m + currentX, bounds.getHeight() + currentY);
        vertices[5] = new PointF2(m + currentX, bounds.getHeight() + currentY);
        vertices[6] = new PointF2(currentX, bounds.getHeight() - m + currentY);
        vertices[7] = new PointF2(currentX, m + currentY);

        // Each line joins one vertex to the next, and the last returns to vertices[0], giving four
        // sides and four diagonals.
        pathBuilder.addLine(vertices[0], vertices[1]);
        pathBuilder.addLine(vertices[1], vertices[2]);
        pathBuilder.addLine(vertices[2], vertices[3]);
        pathBuilder.addLine(vertices[3], vertices[4]);
        pathBuilder.addLine(vertices[4], vertices[5]);
        pathBuilder.addLine(vertices[5], vertices[6]);
        pathBuilder.addLine(vertices[6], vertices[7]);
        pathBuilder.addLine(vertices[7], vertices[0]);
        pathBuilder.closeIfOpen();

        return pathBuilder;
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 bounds) {
        float bevel = computeCornerSize(bounds);
        // The passed rectangle is changed in place: bounds of 200x100 with a cut of 30 move their
        // origin by 15 on each axis and become 170x70.
        bounds.setX(bounds.getX() + bevel / 2f);
        bounds.setY(bounds.getY() + bevel / 2f);
        bounds.setWidth(bounds.getWidth() - bevel);
        bounds.setHeight(bounds.getHeight() - bevel);
        return super.getRotatedBounds(bounds);
    }
}
