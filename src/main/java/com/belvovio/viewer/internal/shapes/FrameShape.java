/*
 * Draws a four-sided parallelogram whose two slanted sides are offset by one size value, and
 * computes an inset rectangle for the same element. That size comes from the first data link
 * scaled by the shorter side, or 0.23958 of that side by default. A size of zero or less turns the
 * outline into the plain bounds rectangle. zOrder picks which way the sides lean.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.rendering.graphics.shapes.drawing.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class FrameShape extends ElementRenderer {

    FrameShape(DrawingCanvas canvas, float parentX, float parentY, ShapeElement element) throws Exception {
        super(canvas, parentX, parentY, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder path = new PathBuilder();

        // adjust value is given in 1/100000 of the shorter side
        float adj1;

        // Example: a 100 by 50 box with no items gives adj1 = 0.23958 * 50 ≈ 11.98; a negative
        // first item gives a negative adj1.
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().items.size() > 0) {
                adj1 = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(this.element.getDataLinks().items.get(0)) / 100000.0F;
            } else {
                adj1 = 0.23958F * Math.min(bounds.getWidth(), bounds.getHeight());
            }
        } else {
            adj1 = 0.23958F * Math.min(bounds.getWidth(), bounds.getHeight());
        }

        // A zero or negative offset skips the slant and draws the bounds rectangle unchanged.
        if (adj1 <= 0) {
            path.addRectangle(bounds);
            path.closeIfOpen();
            return path;
        } else {
            PointF2[] r = new PointF2[4];
            // Corners are offset from currentX and currentY rather than from the bounds' own
            // position. Case 1 on a 100 by 50 box gives (11.98,0), (100,0), (88.02,50), (0,50), so
            // the top edge is shifted right.
            switch (this.element.zOrder) {
                case 1:
                case 3:
                    r[0] = new PointF2(adj1 + this.currentX, this.currentY);
                    r[1] = new PointF2(bounds.getWidth() + this.currentX, this.currentY);
                    r[2] = new PointF2(bounds.getWidth() - adj1 + this.currentX, bounds.getHeight() + this.currentY);
                    r[3] = new PointF2(this.currentX, bounds.getHeight() + this.currentY);
                    break;

                // Shifts the bottom edge right instead, leaning the shape the other way.
                case 2:
                case 4:
                    r[0] = new PointF2(this.currentX, this.currentY);
                    r[1] = new PointF2(bounds.getWidth() - adj1 + this.currentX, this.currentY);
                    r[2] = new PointF2(bounds.getWidth() + this.currentX, bounds.getHeight() + this.currentY);
                    r[3] = new PointF2(adj1 + this.currentX, bounds.getHeight() + this.currentY);
                    break;
            }

            path.addLine(r[0], r[1]);
            path.addLine(r[1], r[2]);
            path.addLine(r[2], r[3]);
            path.addLine(r[3], r[0]);

            path.closeIfOpen();
            return path;
        }
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 bounds) {
        // Takes its size from the element's bounds and its position from the x and y fields, and
        // applies the same adj1 rule to that size.
        RectangleF2 realBounds = new RectangleF2(x, y, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());

        float adj1;

        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().items.size() > 0) {
                adj1 = Math.min(realBounds.getWidth(), realBounds.getHeight()) * UnitConverter.toFloat(this.element.getDataLinks().items.get(0)) / 100000.0F;
            } else {
                adj1 = 0.23958F * Math.min(realBounds.getWidth(), realBounds.getHeight());
            }
        } else {
            adj1 = 0.23958F * Math.min(realBounds.getWidth(), realBounds.getHeight());
        }

        float adj = 0.08F;

        // Insets are 8% of the passed bounds on each axis, e.g. 8 and 4 for a 100 by 50 box.
        float insX = bounds.getWidth() * adj;
        float insY = bounds.getHeight() * adj;

        if (adj1 <= 0) {
            // With no slant, returns a new rectangle shrunk by the 8% inset on every side.
            return new RectangleF2(bounds.getX() + insX, bounds.getY() + insY, bounds.getWidth() - 2 * insX, bounds.getHeight() - 2 * insY);
        } else {
            // Overwrites and returns the caller's bounds object. Each side moves in by the inset
            // plus adj1/2 * 0.84; for 100 by 50 with adj1 ≈ 11.98 that is 8 + 5.03 horizontally,
            // giving a width of about 73.94 and a height of about 31.94.
            bounds.setX(realBounds.getX() + insX + adj1 / 2 * (1 - 2 * adj));
            bounds.setY(realBounds.getY() + insY + adj1 / 2 * (1 - 2 * adj));
            bounds.setWidth(realBounds.getWidth() - 2 * (insX + adj1 / 2 * (1 - 2 * adj)));
            bounds.setHeight(realBounds.getHeight() - 2 * (insY + adj1 / 2 * (1 - 2 * adj)));
            return bounds;
        }
    }

}
