/*
 * Draws a four-sided shape in which zOrder 1 to 4 chooses which corner is moved inward by a fifth
 * of the height, and shifts the text box so it stays inside the shape's full-height part.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class TrapezoidGeometry extends ElementRenderer {
    TrapezoidGeometry(final DrawingCanvas canvas, final float x, final float y, final ShapeElement shapeElement) throws Exception {
        super(canvas, x, y, shapeElement);
    }

    @Override
    PathBuilder createPath(final RectangleF2 rectangleF2) {
        final float x = rectangleF2.getX();
        final float y = rectangleF2.getY();
        final float width = rectangleF2.getWidth();
        final float height = rectangleF2.getHeight();
        // The points run top-left, top-right, bottom-right, bottom-left, so each case moves only
        // one corner vertically.
        PointF2[] points = new PointF2[4];
        // The orientation picks which corner of the quadrilateral is pulled in by a fifth of the height.
        switch (this.shape.zOrder) {
            case 1: {
                // Case 1 lowers the top-left corner. For example, y 0 with height 100 puts it at y
                // 20.
                points[0] = new PointF2(x, y + 0.2f * height);
                points[1] = new PointF2(x + width, y);
                points[2] = new PointF2(x + width, y + height);
                points[3] = new PointF2(x, y + height);
                break;
            }
            case 2: {
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + width, y);
                points[2] = new PointF2(x + width, y + height);
                // Case 2 raises the bottom-left corner to 80% of the height.
                points[3] = new PointF2(x, y + 0.8f * height);
                break;
            }
            case 3: {
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + width, y);
                // Case 3 raises the bottom-right corner.
                points[2] = new PointF2(x + width, y + 0.8f * height);
                points[3] = new PointF2(x, y + height);
                break;
            }
            case 4: {
                points[0] = new PointF2(x, y);
                // Case 4 lowers the top-right corner.
                points[1] = new PointF2(x + width, y + 0.2f * rectangleF2.getHeight());
                points[2] = new PointF2(x + width, y + height);
                points[3] = new PointF2(x, y + height);
                break;
            }
        }
        final PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.addPolygon(points);
        return pathBuilder;
    }

    @Override
    void drawText(final RectangleF2 rectangleF2) throws Exception {
        // The shape outline is built from the full rectangle; only the text uses the reduced box.
        super.drawText(this.adjustBounds(rectangleF2));
    }

    /**
     * Every orientation shrinks the text height to 80%, but only cases 1 and 4, whose top edge is
     * lowered, move the box down by 20%. For example, y 10 with height 50 becomes y 20, height 40
     * in case 1 and y 10, height 40 in case 2.
     */
    private RectangleF2 adjustBounds(final RectangleF2 rectangleF2) {
        float x = rectangleF2.getX();
        float y = rectangleF2.getY();
        switch (this.shape.zOrder) {
            case 1:
            case 4: {
                x = rectangleF2.getX();
                y = rectangleF2.getY() + 0.2f * rectangleF2.getHeight();
                break;
            }
        }
        return new RectangleF2(x, y, rectangleF2.getWidth(), rectangleF2.getHeight() * 0.8f);
    }
}
