/*
 * Builds the outline path of a shape element from one adjustment value. The first data-link value,
 * read as a fraction of 100000, sets how far a corner is cut along the height and along the width.
 * The path is placed at the inherited currentX and currentY, not at the bounds' own position.
 * Depending on the offset, the path is a triangle, a full rectangle, or a four-point figure whose
 * corner is chosen by zOrder.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ShapeGeometry3 extends ElementRenderer {
    ShapeGeometry3(DrawingCanvas canvas, float scale, float translate, ShapeElement shapeElement) throws Exception {
        super(canvas, scale, translate, shapeElement);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder figure = new PathBuilder();
        PointF2[] p = new PointF2[4];

        float offsetX = 0, offsetY = 0;

        // Example: a value of 25000 with bounds 400 wide and 200 high gives offsetX 100 and
        // offsetY 50. With no data links, or an empty value list, both offsets are half the size.
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().values.size() > 0) {
                offsetY = (bounds.getHeight() * UnitConverter.toFloat(element.getDataLinks().values.get(0))) / 100000;
                offsetX = (bounds.getWidth() * UnitConverter.toFloat(element.getDataLinks().values.get(0))) / 100000;
            } else {
                offsetY = bounds.getHeight() * 0.5f;
                offsetX = bounds.getWidth() * 0.5f;
            }
        } else {
            offsetY = bounds.getHeight() * 0.5f;
            offsetX = bounds.getWidth() * 0.5f;
        }

        // A zero or negative offset reduces the figure to the triangle formed by the top-left,
        // top-right and bottom-left corners.
        if (offsetY <= 0) {
            p[0] = new PointF2(currentX, currentY);
            p[1] = new PointF2(currentX + bounds.getWidth(), currentY);
            p[2] = new PointF2(currentX, currentY + bounds.getHeight());

            figure.addLine(p[0], p[1]);
            figure.addLine(p[1], p[2]);
            figure.addLine(p[2], p[0]);

            figure.closeFigure();
        } else if (Math.abs(offsetY - bounds.getHeight()) < 1.0E-05) {
            // A value of 100000 makes offsetY equal the height; the 1.0E-05 tolerance absorbs
            // float rounding, and the whole rectangle is drawn.
            figure.addRectangle(new RectangleF2(currentX, currentY, bounds.getWidth(), bounds.getHeight()));
        } else {
            // zOrder selects which corner is cut. A value other than 1 to 4 is drawn as 1, unflipped.
            switch (element.zOrder) {
                default:
                case 1:
                    p[0] = new PointF2(currentX, currentY + offsetY);
                    p[1] = new PointF2(currentX + offsetX, currentY);
                    p[2] = new PointF2(currentX + bounds.getWidth(), currentY);

                    p[3] = new PointF2(currentX, currentY + bounds.getHeight());

                    break;
                case 2:
                    p[0] = new PointF2(currentX, currentY);
                    p[1] = new PointF2(currentX + bounds.getWidth(), currentY + bounds.getHeight());
                    p[2] = new PointF2(currentX + offsetX, currentY + bounds.getHeight());

                    p[3] = new PointF2(currentX, bounds.getHeight() - offsetY + currentY);

                    break;
                case 3:
                    p[0] = new PointF2(currentX + bounds.getWidth(), currentY);
                    p[1] = new PointF2(currentX + bounds.getWidth(), bounds.getHeight() - offsetY + currentY);
                    p[2] = new PointF2(bounds.getWidth() - offsetX + currentX, currentY + bounds.getHeight());

                    p[3] = new PointF2(currentX, currentY + bounds.getHeight());

                    break;
                case 4:
                    p[0] = new PointF2(currentX, currentY);
                    p[1] = new PointF2(bounds.getWidth() - offsetX + currentX, currentY);
                    p[2] = new PointF2(currentX + bounds.getWidth(), currentY + offsetY);

                    p[3] = new PointF2(currentX + bounds.getWidth(), currentY + bounds.getHeight());

                    break;
            }

            // The four edges link p[0] through p[3] and return to p[0] before the figure is
            // closed.
            figure.addLine(p[0], p[1]);
            figure.addLine(p[1], p[2]);
            figure.addLine(p[2], p[3]);
            figure.addLine(p[3], p[0]);

            figure.closeFigure();
        }

        return figure;
    }
}
