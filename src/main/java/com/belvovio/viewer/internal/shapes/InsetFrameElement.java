/*
 * Draws a frame as a parallelogram whose slant is a fixed fraction of its width, and narrows the
 * text area by the same amount on both sides before the base class lays out the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class InsetFrameElement extends FrameElement {
    /**
     * Static and mutable, so it is shared by every instance; 0.2 offsets by a fifth of the width.
     */
    static float inset = 0.2F;

    InsetFrameElement(DrawingCanvas canvas, float startX, float startY, ShapeStyle8 element) {
        super(canvas, startX, startY, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 rect) {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        PointF2[] points = new PointF2[4];

        float topInset = inset * rect.getWidth();

        // Only the rect's size is used, and the corners are placed from startX and startY.
        // Orientations 1 and 3 pull the top-left and bottom-right corners inward, and 2 and 4 the
        // top-right and bottom-left; with width 100 the offset is 20. Only orientations 1 to 4
        // fill the array.
        switch (textItem.orientation) {
            case 1:
            case 3:
                points[0] = new PointF2(this.startX + topInset, this.startY);
                points[1] = new PointF2(this.startX + rect.getWidth(), this.startY);
                points[2] = new PointF2(rect.getWidth() - topInset + this.startX, this.startY + rect.getHeight());
                points[3] = new PointF2(this.startX, this.startY + rect.getHeight());
                break;

            case 2:
            case 4:
                points[0] = new PointF2(this.startX, this.startY);
                points[1] = new PointF2(rect.getWidth() - topInset + this.startX, this.startY);

                points[2] = new PointF2(this.startX + rect.getWidth(), this.startY + rect.getHeight());
                points[3] = new PointF2(this.startX + topInset, this.startY + rect.getHeight());
                break;

        }

        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }

    @Override
    void layoutText(RectangleF2 rect) throws Exception {
        super.layoutText(insetBounds(rect));
    }

    private RectangleF2 insetBounds(RectangleF2 rect) {
        // With width 100, the text box starts 20 in and is 60 wide, which keeps the text clear of
        // both slanted edges.
        float topInset = inset * rect.getWidth();
        float x = rect.getX() + topInset;
        float y = rect.getY();
        float width = rect.getWidth() - 2 * topInset;
        float height = rect.getHeight();
        return new RectangleF2(x, y, width, height);
    }
}
