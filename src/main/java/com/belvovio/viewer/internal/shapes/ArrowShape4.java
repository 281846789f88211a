/*
 * Builds the clipping path of a trapezoid inside the given bounds. The inset of the slanted sides
 * comes from the shape's first adjustment value, or from a default fraction of the width when no
 * adjustment exists. The shape type decides whether the wide edge is on top or at the bottom.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArrowShape4 extends FrameElement {
    ArrowShape4(DrawingCanvas canvas, float left, float top, ShapeStyle8 style) {
        super(canvas, left, top, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float inset = 0.0F;
        PointF2[] points = new PointF2[4];
        float adjust;
        // Adjust values are given in 1/21600 of the shape width.
        if (this.textItem.geometry.adjustments.size() > 0) {
            adjust = UnitConverter.convert(Integer.valueOf(((ShapeProperty) this.textItem.geometry.adjustments.get(0)).getValue()));
            // For example, if the adjustment converts to 5400 and the width is 100, the inset is
            // 100 * 5400 / 21600 = 25.
            inset = bounds.getWidth() * (adjust / 21600.0F);
        } else {
            // With no adjustment, the inset is about a quarter of the width; a width of 200 gives
            // an inset of about 51.
            inset = bounds.getWidth() * 0.2549537F;
        }

        // Types 1 and 4 keep the full width on top and narrow toward the bottom. Types 2 and 3
        // narrow the top and keep the full width at the bottom.
        switch (this.textItem.shapeType) {
            case 1:
            case 4:
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + width, y);
                points[2] = new PointF2(x + width - inset, y + height);
                points[3] = new PointF2(x + inset, y + height);
                break;
            case 2:
            case 3:
                points[0] = new PointF2(x + inset, y);
                points[1] = new PointF2(x + width - inset, y);
                points[2] = new PointF2(x + width, y + height);
                points[3] = new PointF2(x, y + height);
        }

        // The four corners become one closed polygon in the path, in the order they were set.
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }
}
