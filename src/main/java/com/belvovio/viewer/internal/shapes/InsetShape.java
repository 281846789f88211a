/*
 * Draws a four-sided slanted outline whose corners are shifted by a fixed share of the width, and
 * narrows the text area by the same amount on each side. createPath picks the slant direction from
 * the element's zOrder. drawText shrinks the bounds before handing them to the inherited text
 * drawing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class InsetShape extends ElementRenderer {
    /**
     * Static and not final, so it is shared by every instance; a change alters both the outline
     * and the text inset of all these shapes.
     */
    static float insetRatio = 0.2f;

    InsetShape(DrawingCanvas canvas, float x, float y, ShapeElement elm)
        throws
        Exception {
        super(canvas, x, y, elm);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        PointF2[] vertices = new PointF2[4];
        // For a width of 100 the inset is 20. zOrder 1 or 3 gives top corners at x 20 and 100 and
        // bottom corners at x 80 and 0; zOrder 2 or 4 mirrors this. Points are placed from
        // currentX and currentY, not from the bounds' x and y.
        float inset = InsetShape.insetRatio * w;
        switch (this.element.zOrder) {
            case 1:
            case 3:
                vertices[0] = new PointF2(inset + this.currentX, this.currentY);
                vertices[1] = new PointF2(w + this.currentX, this.currentY);
                vertices[2] = new PointF2(w - inset + this.currentX, h + this.currentY);
                vertices[3] = new PointF2(this.currentX, h + this.currentY);
                break;
            case 2:
            case 4:
                vertices[0] = new PointF2(this.currentX, this.currentY);
                vertices[1] = new PointF2(w - inset + this.currentX, this.currentY);
                vertices[2] = new PointF2(w + this.currentX, h + this.currentY);
                vertices[3] = new PointF2(inset + this.currentX, h + this.currentY);
                break;
        }
        PathBuilder path = new PathBuilder();
        path.addPolygon(vertices);

        return path;
    }

    @Override
    void drawText(RectangleF2 bounds)
        throws Exception {
        // Text is laid out in the narrowed box, which stays within the slanted sides at both the
        // top and the bottom.
        bounds = this.computeInset(bounds);
        super.drawText(bounds);
    }

    private RectangleF2 computeInset(RectangleF2 bounds) {
        // The inset is removed from both sides, so a width of 100 at x 0 becomes x 20 with width
        // 60. Height and y are unchanged.
        float inset = InsetShape.insetRatio * bounds.getWidth();
        float x = bounds.getX() + inset;
        float y = bounds.getY();
        float w = bounds.getWidth() - 2 * inset;
        float h = bounds.getHeight();

        return new RectangleF2(x, y, w, h);
    }
}
