/*
 * Renders a downward-pointing triangle: createPath spans the top edge of the bounds and puts the
 * apex at the bottom centre, and drawText confines text to the upper-middle quarter of the box.
 * Bounds (0,0,100,60) give vertices (0,0), (100,0) and (50,60), and a text box of (25,0,50,30).
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class Reader2 extends ElementRenderer
{
    Reader2(DrawingCanvas destination, float outerWidth, float outerHeight, ShapeElement model) throws Exception
    {
        super(destination, outerWidth, outerHeight, model);
    }

    @Override
    void drawText(RectangleF2 bounds) throws Exception
    {
        super.drawText(innerRect(bounds));
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds)
    {
        float left = bounds.getX(), top = bounds.getY();
        float xAdj = bounds.getWidth(), yAdj = bounds.getHeight();
        PointF2[] vertices = new PointF2[3];
        vertices[0] = new PointF2(left, top);
        vertices[1] = new PointF2(left + xAdj, top);
        vertices[2] = new PointF2(left + xAdj / 2f, top + yAdj);
        PathBuilder path = new PathBuilder();
        path.addPolygon(vertices);
        return path;
    }

    private RectangleF2 innerRect(RectangleF2 bounds) {
        // Starts a quarter of the width in from the left, so the box is centred horizontally; it
        // is half as wide and half as tall as the bounds.
        float left = bounds.getX() + (bounds.getWidth() / 4f);
        float top = bounds.getY();
        float width = bounds.getWidth() / 2f;
        float height = bounds.getHeight() / 2f;
        return new RectangleF2(left, top, width, height);
    }
}
