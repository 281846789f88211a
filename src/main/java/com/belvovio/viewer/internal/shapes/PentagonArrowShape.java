/*
 * Draws a five-point shape inside the given bounds: a rectangle with a point at one end, facing
 * down for zOrder 1 and 4 and up for 2 and 3. Text is drawn in the rectangular 80% of the height,
 * so it stays clear of the point.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PentagonArrowShape extends ElementRenderer {

    PentagonArrowShape(DrawingCanvas graphics, float scaleX, float scaleY, ShapeElement element) throws Exception {
        super(graphics, scaleX, scaleY, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        PointF2[] points = new PointF2[5];
        switch (element.zOrder) {
            case 1:
            case 4:
                // The point is the bottom centre, and the sides end at 80% of the height.
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + w, y);
                points[2] = new PointF2(x + w, y + (0.8f * h));
                points[3] = new PointF2(x + (0.5f * w), y + h);
                points[4] = new PointF2(x, y + (0.8f * h));
                break;
            case 2:
            case 3:
                // Mirrored: the point is the top centre, and the sides start 20% down.
                points[0] = new PointF2(x, y + (bounds.getHeight() * 0.2f));
                points[1] = new PointF2(x + (w * 0.5f), y);
                points[2] = new PointF2(x + w, y + (0.2f * h));
                points[3] = new PointF2(x + w, y + h);
                points[4] = new PointF2(x, y + h);
                break;
            default:
                break;
        }
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }

    @Override
    void drawText(RectangleF2 bounds) throws Exception {
        // The text box is narrowed before the base class draws text, so drawing itself is
        // unchanged.
        super.drawText(offsetBounds(bounds));
    }

    private RectangleF2 offsetBounds(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        switch (element.zOrder) {
            case 2:
            case 3:
                // Example with y=0 and height 100: zOrder 2 or 3 moves the text top to 20. zOrder
                // 1, 4 or any other value keeps it at 0.
                y = bounds.getY() + bounds.getHeight() * 0.2f;
                break;
            default:
                break;
        }
        // The height is always cut to 80% (80 in the example), matching the rectangular part for
        // the two mapped facings.
        return new RectangleF2(x, y, bounds.getWidth(), bounds.getHeight() * 0.8f);
    }
}
