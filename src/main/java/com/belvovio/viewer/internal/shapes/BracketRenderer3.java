/*
 * Draws a shape outlined by two half-ellipse ends joined by straight top and bottom edges, and
 * shrinks the text box before the base class draws the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BracketRenderer3 extends ShapeBase {

    BracketRenderer3(DrawingCanvas canvas, float x, float y, ShapeElement shape) throws Exception {
        super(canvas, x, y, shape);
    }


    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder hserve = new PathBuilder();
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        // Each end ellipse is 0.3 of the width wide, so its centre lies at 0.15 or 0.85 of the
        // width, which is where the straight edges start and end.
        hserve.addArc(x + width * 0.7f, y, width * 0.3f, height, 270.0f, 180.0f);
        hserve.addLine(x + width * 0.85f, y + height, x + width * 0.15f, y + height);
        hserve.addArc(x, y, width * 0.3f, height, 90.0f, 180.0f);
        hserve.addLine(x + width * 0.15f, y, x + width * 0.85f, y);

        return hserve;
    }

    @Override
    void drawText(RectangleF2 textBounds) throws Exception {
        textBounds = insetRect(textBounds);
        super.drawText(textBounds);
    }

    /**
     * The inset is how far ShapeTransform.apply moves the origin of the left 30% strip, taken off
     * both sides; e.g. box (0,0,100,40) with the strip moved to (5,3) gives (5,3,90,34).
     */
    private RectangleF2 insetRect(RectangleF2 textBounds) {
        float cw = textBounds.getWidth() * 0.3f;
        RectangleF2 rect = new RectangleF2(textBounds.getX(), textBounds.getY(), cw, textBounds.getHeight());

        rect = ShapeTransform.apply(rect);

        float cx = rect.getX() - textBounds.getX();
        float cy = rect.getY() - textBounds.getY();

        return new RectangleF2(rect.getX(), rect.getY(), textBounds.getWidth() - 2 * cx, textBounds.getHeight() - 2 * cy);
    }
}
