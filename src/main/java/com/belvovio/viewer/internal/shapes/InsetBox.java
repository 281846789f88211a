/*
 * A frame element that clips to a polygon through its rectangle's four corners and lays its text
 * out in a smaller centered rectangle.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class InsetBox extends FrameElement {
    InsetBox(DrawingCanvas host, float link, float index, Style content) {
        super(host, link, index, content);
    }

    @Override
    PathBuilder newClip(RectangleF2 rect) {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        PointF2[] points = new PointF2[]{new PointF2(x, y), new PointF2(x + width, y), new PointF2(x, y + height), new PointF2(x + width, y + height)};
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }

    @Override
    void layoutText(RectangleF2 line) throws Exception {
        // Text gets a quarter of the area: (0, 0, 100, 40) becomes (25, 10, 50, 20) before the
        // inherited layout runs.
        super.layoutText(this.shrinkRect(line));
    }

    // Returns the centered rectangle of half the width and height.
    private RectangleF2 shrinkRect(RectangleF2 rect) {
        // Moving in by a quarter of each side leaves equal margins on both sides.
        float x = rect.getX() + rect.getWidth() / 4.0F;
        float y = rect.getY() + rect.getHeight() / 4.0F;
        return new RectangleF2(x, y, rect.getWidth() / 2.0F, rect.getHeight() / 2.0F);
    }
}
