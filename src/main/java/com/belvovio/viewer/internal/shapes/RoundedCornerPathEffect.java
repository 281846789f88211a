/*
 * Builds the outline of a rectangle with one rounded corner and the text area that goes with it.
 * createPath and insetRectangle derive the same radius from the rectangle's smaller side and the
 * first data-link value, then switch on the element's variant (1 to 4) to choose a corner.
 * createPath traces an arc at that corner, while insetRectangle pulls in the two edges that meet
 * there. getRotatedBounds ignores its argument and insets the element's own bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RoundedCornerPathEffect extends ElementRenderer {
    RoundedCornerPathEffect(DrawingCanvas drawingCanvas, float x, float y, ShapeElement shapeElement) throws Exception {
        super(drawingCanvas, x, y, shapeElement);
    }

    @Override
    PathBuilder createPath(RectangleF2 rectangleF) {
        float startX = 0.0f;
        float startY = 0.0f;
        PathBuilder pathBuilder = new PathBuilder();
        float radius;
        // The radius is the smaller side times the first data-link value divided by 100000, or 16
        // percent of the smaller side when there are no links or no values. For a 200 by 100
        // rectangle, a value of 25000 gives 100 * 25000 / 100000 = 25, and no value gives 100 *
        // 0.16 = 16.
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().values.size() > 0) {
                radius = (Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * UnitConverter.toFloat(this.element.getDataLinks().values.get(0))) / 100000.0f;
            } else {
                radius = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * 0.16f;
            }
        } else {
            radius = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * 0.16f;
        }
        // A zero or negative radius, from a zero-length side or a non-positive link value, falls
        // back to a plain closed rectangle.
        if (radius <= 0.0f) {
            pathBuilder.addRectangle(rectangleF);
            pathBuilder.closeIfOpen();
            return pathBuilder;
        }
        // The arc bounds start as a diameter-sized square at the rectangle's top-left corner. Each
        // case moves the square to its corner, except case 4, which uses it where it is.
        float diameter = radius * 2.0f;
        TextSize textSize = new TextSize(diameter, diameter);
        RectangleF2 arcBounds = new RectangleF2(rectangleF.getLocation(), textSize);
        PointF2[] points = new PointF2[5];
        if (radius != 0.0f) {
            // The variant selects which corner is rounded.
            switch (this.element.variant) {
                // Variant 1 rounds the top-right corner. The square moves to right - diameter, and
                // the arc sweeps 90 degrees from 270 before the bottom and left edges are added.
                case 1:
                    points[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                    points[1] = new PointF2(rectangleF.getRight() - radius, rectangleF.getY());
                    points[2] = new PointF2(rectangleF.getRight(), rectangleF.getY() + radius);
                    points[3] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                    points[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                    arcBounds.setX(rectangleF.getRight() - diameter);
                    pathBuilder.addArc(arcBounds, 270.0f, 90.0f);
                    pathBuilder.addLine(points[3], points[4]);
                    pathBuilder.addLine(points[4], points[0]);
                    break;
                // Variant 2 rounds the bottom-right corner. After the top edge, the square is
                // placed at right - diameter and bottom - diameter, and the arc sweeps from 0
                // degrees.
                case 2:
                    points[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                    points[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                    points[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom() - radius);
                    points[3] = new PointF2(rectangleF.getRight() - radius, rectangleF.getBottom());
                    points[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                    pathBuilder.addLine(points[0], points[1]);
                    arcBounds.setX(rectangleF.getRight() - diameter);
                    arcBounds.setY(rectangleF.getBottom() - diameter);
                    pathBuilder.addArc(arcBounds, 0.0f, 90.0f);
                    pathBuilder.addLine(points[4], points[0]);
                    break;
                // Variant 3 rounds the bottom-left corner. The last setX puts the square at the
                // left edge while y stays at bottom - diameter, and the arc sweeps from 90 degrees
                // after the top and right edges.
                case 3:
                    points[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                    points[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                    points[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                    points[3] = new PointF2(rectangleF.getRight() - radius, rectangleF.getBottom());
                    points[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom() - radius);
                    pathBuilder.addLine(points[0], points[1]);
                    pathBuilder.addLine(points[1], points[2]);
                    arcBounds.setX(rectangleF.getRight() - diameter);
                    arcBounds.setY(rectangleF.getBottom() - diameter);
                    arcBounds.setX(rectangleF.getLeft());
                    pathBuilder.addArc(arcBounds, 90.0f, 90.0f);
                    break;
                // Variant 4 rounds the top-left corner, sweeping from 180 degrees before the right
                // and bottom edges.
                case 4:
                    points[0] = new PointF2(rectangleF.getX() + radius, rectangleF.getY());
                    points[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                    points[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                    points[3] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                    points[4] = new PointF2(rectangleF.getX(), rectangleF.getY() + radius);
                    pathBuilder.addArc(arcBounds, 180.0f, 90.0f);
                    pathBuilder.addLine(points[1], points[2]);
                    pathBuilder.addLine(points[2], points[3]);
                    break;
            }
        }
        pathBuilder.closeIfOpen();
        return pathBuilder;
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 rectangleF) {
        return insetRectangle(this.element.getBounds());
    }

    private RectangleF2 insetRectangle(RectangleF2 rectangleF) {
        float bottomInset = 0.0f;
        float radius;
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().values.size() > 0) {
                radius = (Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * UnitConverter.toFloat(this.element.getDataLinks().values.get(0))) / 100000.0f;
            } else {
                radius = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * 0.16f;
            }
        } else {
            radius = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * 0.16f;
        }
        // A non-positive radius returns the argument object itself, not a copy.
        if (radius <= 0.0f) {
            return rectangleF;
        }
        RectangleF2 inset = new RectangleF2(rectangleF.getX(), rectangleF.getY(), rectangleF.getWidth(), rectangleF.getHeight());
        // Each inset is a third of the radius and applies to the two sides meeting at the rounded
        // corner. For example, 300 by 150 bounds with the default radius 150 * 0.16 = 24 give a
        // step of 8, so variant 1 yields y + 8, width 292 and height 142.
        float step = radius / 3.0f;
        float leftInset = 0.0f;
        float topInset = 0.0f;
        float rightInset = 0.0f;
        // Any other variant leaves all insets at 0, so an unchanged copy is returned.
        switch (this.element.variant) {
            case 1:
                topInset = step;
                rightInset = step;
                break;
            case 2:
                bottomInset = step;
                rightInset = step;
                break;
            case 3:
                leftInset = step;
                bottomInset = step;
                break;
            case 4:
                leftInset = step;
                topInset = step;
                break;
        }
        inset.setX(inset.getX() + leftInset);
        inset.setWidth(inset.getWidth() - leftInset);
        inset.setWidth(inset.getWidth() - rightInset);
        inset.setY(inset.getY() + topInset);
        inset.setHeight(inset.getHeight() - topInset);
        inset.setHeight(inset.getHeight() - bottomInset);
        return inset;
    }
}
