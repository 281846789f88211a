/*
 * Renders a shape element whose outline is a four-point polygon taken from the corners of its
 * bounding rectangle. Its text is drawn in a smaller rectangle centered inside those bounds rather
 * than in the full bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CenteredRectPath extends ElementRenderer {
    CenteredRectPath(DrawingCanvas drawingCanvas, float f, float f2, ShapeElement shapeElement) throws Exception {
        super(drawingCanvas, f, f2, shapeElement);
    }

    @Override
    PathBuilder createPath(RectangleF2 rectangleF2) {
        float x = rectangleF2.getX();
        float y = rectangleF2.getY();
        float width = rectangleF2.getWidth();
        float height = rectangleF2.getHeight();
        PathBuilder pathBuilder = new PathBuilder();
        // Top edge, then bottom edge: the outline crosses itself along the diagonals
        pathBuilder.addPolygon(new PointF2[]{new PointF2(x, y), new PointF2(x + width, y), new PointF2(x, y + height), new PointF2(x + width, y + height)});
        return pathBuilder;
    }

    @Override
    void drawText(RectangleF2 rectangleF2) throws Exception {
        // Text gets the inner half-size rectangle, so it keeps a margin of a quarter of the width
        // and height on each side.
        super.drawText(shrinkToCenter(rectangleF2));
    }

    /**
     * Keeps the center: each side moves in by a quarter of the size, leaving half the width and
     * half the height. Bounds (0, 0, 100, 40) become (25, 10, 50, 20).
     */
    private RectangleF2 shrinkToCenter(RectangleF2 rectangleF2) {
        return new RectangleF2(rectangleF2.getX() + (rectangleF2.getWidth() / 4.0f), rectangleF2.getY() + (rectangleF2.getHeight() / 4.0f), rectangleF2.getWidth() / 2.0f, rectangleF2.getHeight() / 2.0f);
    }
}
