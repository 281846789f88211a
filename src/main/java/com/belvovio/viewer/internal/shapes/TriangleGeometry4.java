/*
 * Shapes a frame as a downward triangle: the clip path runs along the top edge and meets at the
 * bottom center. Text is laid out in a smaller box inset by a quarter of the width, half as wide
 * and half as tall, at the top. For a 0,0,100,80 frame the text box is 25,0,50,40.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class TriangleGeometry4 extends FrameElement {
    TriangleGeometry4(DrawingCanvas dc, float x, float y, ShapeStyle8 shape) {
        super(dc, x, y, shape);
    }

    @Override
    PathBuilder newClip(RectangleF2 r) {
        float left = r.getX();
        float top = r.getY();
        float width = r.getWidth();
        float height = r.getHeight();
        PointF2[] points = new PointF2[3];
        points[0] = new PointF2(left, top);
        points[1] = new PointF2(left + width, top);
        points[2] = new PointF2(left + width / 2.0F, top + height);
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }

    @Override
    void layoutText(RectangleF2 r) throws Exception {
        super.layoutText(this.shiftHalfWidth(r));
    }

    private RectangleF2 shiftHalfWidth(RectangleF2 r) {
        float left = r.getX() + r.getWidth() / 4.0F;
        float top = r.getY();
        float width = r.getWidth() / 2.0F;
        float height = r.getHeight() / 2.0F;
        return new RectangleF2(left, top, width, height);
    }
}
