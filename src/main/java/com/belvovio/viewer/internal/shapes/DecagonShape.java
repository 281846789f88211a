/*
 * Draws a ten-sided outline through fixed fractions of the shape's width and height, measured from
 * the renderer's current position. It also reports a smaller rectangle that sits inside the
 * flat-sided middle of the decagon. Both methods override ElementRenderer hooks.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Draws a Decagon shape
 */
class DecagonShape extends ElementRenderer
{
    DecagonShape(DrawingCanvas canvas, float left, float top, ShapeElement shape) throws Exception
    {
        super(canvas, left, top, shape);
    }

    @Override
    PathBuilder createPath(RectangleF2 rect)
    {
        PathBuilder path = new PathBuilder();

        // The origin comes from currentX and currentY rather than from rect's position; only the
        // size of rect is used.
        float left = this.currentX;
        float top = this.currentY;
        float width = rect.getWidth();
        float height = rect.getHeight();

        PointF2[] points = new PointF2[10];
        // Vertices run clockwise from the top edge: two on top, three down the right side, two on
        // the bottom and three up the left. For a 100 x 100 box, the top edge spans x 34 to 66.
        points[0] = new PointF2(left + 0.34f * width, top);
        points[1] = new PointF2(left + 0.66f * width, top);

        points[2] = new PointF2(left + 0.90f * width, top + 0.19f * height);
        points[3] = new PointF2(left + width, top + 0.50f * height);
        points[4] = new PointF2(left + 0.90f * width, top + 0.81f * height);

        points[5] = new PointF2(left + 0.66f * width, top + height);
        points[6] = new PointF2(left + 0.34f * width, top + height);

        points[7] = new PointF2(left + 0.10f * width, top + 0.81f * height);
        points[8] = new PointF2(left, top + 0.50f * height);
        points[9] = new PointF2(left + 0.10f * width, top + 0.19f * height);

        path.addLine(points[0], points[1]);
        path.addLine(points[1], points[2]);
        path.addLine(points[2], points[3]);
        path.addLine(points[3], points[4]);
        path.addLine(points[4], points[5]);
        path.addLine(points[5], points[6]);
        path.addLine(points[6], points[7]);
        path.addLine(points[7], points[8]);
        path.addLine(points[8], points[9]);

        // This edge closes the loop back to the first vertex; closeIfOpen acts only if the builder
        // still treats the figure as open.
        path.addLine(points[9], points[0]);

        path.closeIfOpen();
        return path;
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 rect)
    {
        // Insets rect by the 10% horizontal and 19% vertical offsets of vertices 2, 4, 7 and 9, so
        // a 100 x 100 rect at (0, 0) becomes (10, 19, 80, 62) before the base class handles
        // rotation. The rect passed in is changed in place.
        float hBias = rect.getWidth() * 0.10f;
        float vBias = rect.getHeight() * 0.19f;
        rect.setX(rect.getX() + hBias);
        rect.setY(rect.getY() + vBias);
        rect.setWidth(rect.getWidth() - hBias * 2);
        rect.setHeight(rect.getHeight() - vBias * 2);
        return super.getRotatedBounds(rect);
    }
}
