/*
 * Draws a block arc: a band between an outer and an inner elliptical arc, closed into a single
 * path. The constructor first mirrors the drawing transform according to the element's z-order.
 * createPath then reads the start angle, end angle and band thickness from the element's data
 * links, or falls back to a half-ring with a quarter-thickness band.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BlockArcRenderer extends ElementRenderer {
    BlockArcRenderer(DrawingCanvas canvas, float pageWidth, float pageHeight, ShapeElement structure) throws Exception {
        super(canvas, pageWidth, pageHeight, structure);
        Matrix2 matrix;

        // Case 2 flips vertically (y becomes height minus y), case 3 flips both axes, and case 4
        // flips horizontally; any other value leaves the transform untouched.
        switch (element.zOrder) {
            case 2:
                matrix = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, element.getLayoutBounds().getHeight());
                graphics.resetTransform();
                graphics.multiplyTransform(matrix);
                break;
            case 3:
                matrix = new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, element.getLayoutBounds().getWidth(),
                        element.getLayoutBounds().getHeight());
                graphics.resetTransform();
                graphics.multiplyTransform(matrix);
                break;
            case 4:
                matrix = new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, element.getLayoutBounds().getWidth(), 0.0F);
                graphics.resetTransform();
                graphics.multiplyTransform(matrix);
                break;
            default:
                break;
        }
    }

    @Override
    PathBuilder createPath(RectangleF2 rectangle) {
        float angle1 = 0;
        float angle2 = 0;
        float pos = 0;

        final float maxWidth = 100000;
        final float arcWidth = 25000;
        final float minSize = Math.min(rectangle.getWidth(), rectangle.getHeight());

        if (element.getDataLinks() != null) {
            if (element.getDataLinks().values.size() > 0) {
                // Angles are stored in 60000ths of a degree, so a stored 10800000 becomes 180.
                angle1 = (UnitConverter.toFloat(element.getDataLinks().values.get(0))) / (float) 60000;
                angle2 = (UnitConverter.toFloat(element.getDataLinks().values.get(1))) / (float) 60000;
                // Thickness is a fraction of the shorter side over 100000, so on a 200-unit side a
                // value of 25000 gives 50.
                pos = (minSize * UnitConverter.toFloat(element.getDataLinks().values.get(2))) / maxWidth;
            } else {
                angle1 = 180;
                angle2 = 0;
                // The default thickness is a quarter of the shorter side.
                pos = (minSize * arcWidth) / maxWidth;
            }
        } else {
            angle1 = 180;
            angle2 = 0;
            pos = (minSize * arcWidth) / maxWidth;
        }

        PathBuilder path = new PathBuilder();
        float ax = currentX;
        float ay = currentY;
        float wd = element.getBounds().getWidth();
        float hi = element.getBounds().getHeight();

        RectangleF2 rect = new RectangleF2(ax, ay, wd, hi);

        // Outer arc first, then the inner arc traced back in the opposite direction.
        if (angle2 > 180 && angle2 <= 360) {
            path.addArc(rect, angle1, angle2 - angle1);
        } else {
            // When the end angle is not in (180, 360], the sweep wraps through 360; for the
            // defaults 180 and 0 the sweep is 180, covering 180 to 360 degrees.
            path.addArc(rect, angle1, 360 - angle1 + angle2);
        }

        if (angle2 > 180 && angle2 <= 360) {
            // The inner ellipse is inset by pos on every side and is traced from angle2 back to
            // angle1 with a negative sweep, so that closePath joins the two arcs into one band.
            path.addArc(ax + pos, ay + pos, wd - 2 * pos, hi - 2 * pos, angle2, -(angle2 - angle1));
        } else {
            path.addArc(ax + pos, ay + pos, wd - 2 * pos, hi - 2 * pos, angle2, -(360 - angle1 + angle2));
        }
        path.closePath();

        return path;
    }
}
