/*
 * Builds the outline of an eight-pointed star inside a rectangle. Outer points sit on the ellipse
 * filling the rectangle, and inner points sit on a smaller ellipse whose size comes from an adjust
 * value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.engine.graphics.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class Star8Geometry extends ElementRenderer {

    Star8Geometry(DrawingCanvas imageInfo2, float i, float j, ShapeElement sp) throws Exception {
        super(imageInfo2, i, j, sp);
    }

    @Override
    PathBuilder createPath(RectangleF2 r) {
        float x = r.getX();
        float y = r.getY();
        float width = r.getWidth();
        float height = r.getHeight();

        float offset = 0;

        // The first data-link item sets the adjust value, scaled by 1/100000; without it 38542 is
        // used. In both width branches the min or max picks the height, so offset is always height
        // times the adjust value.
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().items.size() > 0) {
                if (width > height) {
                    offset = Math.min(width, height) * UnitConverter.convert(element.getDataLinks().items.get(0)) / 100000;
                } else {
                    offset = Math.max(width, height) * UnitConverter.convert(element.getDataLinks().items.get(0)) / 100000;
                }
            } else {
                if (width > height) {
                    offset = Math.min(width, height) * 38542 / 100000;
                } else {
                    offset = Math.max(width, height) * 38542 / 100000;
                }
            }
        } else {
            if (width > height) {
                offset = Math.min(width, height) * 38542 / 100000;
            } else {
                offset = Math.max(width, height) * 38542 / 100000;
            }
        }
        // This works out to twice the offset; with height 100 and the default, offset is 38.542
        // and y_1 is 77.084.
        float y_1 = height - 2 * (r.getHeight() / 2 - offset);
        // Scales the inner height by the aspect ratio, so width 200 gives an inner width of
        // 154.168.
        float x_1 = y_1 * width / height;

        PathBuilder gp = new PathBuilder();
        PointF2[] p = new PointF2[3];
        // Each pass adds two segments, from an outer point at i*45 degrees to an inner point 22.5
        // degrees later and on to the next outer point, giving 16 segments in all.
        for (int i = 0; i < 8; i++) {

            p[0] = new PointF2((int) (x + width / 2 + Math.cos(AngleMath.toRadians(i * 45)) * width / 2), (int) (y + height / 2 - Math.sin(AngleMath.toRadians(i * 45)) * height / 2));
            p[2] = new PointF2((int) (x + width / 2 + Math.cos(AngleMath.toRadians((i + 1) * 45)) * width / 2), (int) (y + height / 2 - Math.sin(AngleMath.toRadians((i + 1) * 45)) * height / 2));
            // Subtracting the sine flips the y direction, and the int casts round each point
            // toward zero.
            p[1] = new PointF2((int) (x + width / 2 + Math.cos(AngleMath.toRadians(22.5 + i * 45)) * x_1 / 2), (int) (y + height / 2 - Math.sin(AngleMath.toRadians(22.5 + i * 45)) * y_1 / 2));

            gp.addLine(p[0], p[1]);
            gp.addLine(p[1], p[2]);
        }

        return gp;
    }
}
