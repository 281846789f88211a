/*
 * Builds a four-sided clip polygon inside the given rectangle, with one corner moved in by a fifth
 * of the height; which corner depends on textItem.kind. Text is laid out by the base class in a
 * box cut to 80% of the height, shifted down when the slanted edge is on top.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ChamferLayout extends FrameElement {
    ChamferLayout(DrawingCanvas canvas, float scale, float y, ShapeStyle8 element) {
        super(canvas, scale, y, element);
    }

    /**
     * Points run top-left, top-right, bottom-right, bottom-left. Kind 1 lowers top-left, 2 raises
     * bottom-left, 3 raises bottom-right, 4 lowers top-right. Example: y=0, h=100, kind 1 puts the
     * top-left corner at (x, 20).
     */
    @Override
    PathBuilder newClip(RectangleF2 rectangle) {
        float x = rectangle.getX();
        float y = rectangle.getY();
        float w = rectangle.getWidth();
        float h = rectangle.getHeight();
        PointF2[] points = new PointF2[4];
        switch (this.textItem.kind) {
            case 1:
                points[0] = new PointF2(x, y + (0.2f * h));
                points[1] = new PointF2(x + w, y);
                points[2] = new PointF2(x + w, y + h);
                points[3] = new PointF2(x, y + h);
                break;
            case 2:
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + w, y);
                points[2] = new PointF2(x + w, y + h);
                points[3] = new PointF2(x, y + (0.8f * h));
                break;
            case 3:
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + w, y);
                points[2] = new PointF2(x + w, y + (0.8f * h));
                points[3] = new PointF2(x, y + h);
                break;
            case 4:
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x + w, y + (0.2f * rectangle.getHeight()));
                points[2] = new PointF2(x + w, y + h);
                points[3] = new PointF2(x, y + h);
                break;
        }
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }

    @Override
    void layoutText(RectangleF2 rect) throws Exception {
        super.layoutText(adjustBounds(rect));
    }

    /**
     * Height is cut to 80% for every kind. Kinds 1 and 4 slant the top edge, so they also move the
     * top down by 20% to keep text below the slant. Example: y=10, h=50, kind 4 gives y=20, h=40;
     * kinds 2 and 3 give y=10, h=40.
     */
    private RectangleF2 adjustBounds(RectangleF2 rect) {
        float x = rect.getX();
        float y = rect.getY();
        switch (this.textItem.kind) {
            case 1:
                x = rect.getX();
                y = rect.getY() + (0.2f * rect.getHeight());
                break;
            case 4:
                x = rect.getX();
                y = rect.getY() + (0.2f * rect.getHeight());
                break;
        }
        return new RectangleF2(x, y, rect.getWidth(), rect.getHeight() * 0.8f);
    }
}
