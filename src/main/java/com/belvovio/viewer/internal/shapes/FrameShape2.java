/*
 * Draws a framed rectangle shape. The frame has lines at one eighth of its width and one eighth of
 * its height, and its text is kept to the right of the vertical line.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.engine.graphics.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class FrameShape2 extends FrameElement {

    FrameShape2(DrawingCanvas canvas, float startX, float startY, ShapeStyle8 style) {
        super(canvas, startX, startY, style);

    }

    @Override
    void draw() throws Exception {

        float startX = this.startX, startY = this.startY;
        float width = textItem.getBounds().getWidth(), height = textItem.getBounds().getHeight();

        // The rectangle comes from the start point and the text item's bounds, so its size follows
        // the text item.
        RectangleF2 rect = new RectangleF2(startX, startY, width, height);

        PathBuilder path = new PathBuilder();
        path.addRectangle(rect);
        Brush2 brush = TextRenderer.createBrush(textItem.getFill(), path);
        // The saved state is restored after the text is drawn, so the mode change and drawing do
        // not leak to later shapes.
        GraphicsState state = canvas.save();

        canvas.setMode(4, true);

        GraphicsState2 pen = TextRenderer.createPen(textItem.getLine());
        if (!textItem.getFill().isNone()) {
            canvas.fillRectangle(brush, rect);
        }
        // The outline and both inner lines are drawn only when the line style is not none. The
        // fill is handled separately, so either one can appear alone.
        if (!textItem.getLine().isNone()) {
            canvas.drawRectangle(pen, startX, startY, width, height);

            canvas.drawLine(pen, startX + width / 8, startY, startX + width / 8, startY + height);
            canvas.drawLine(pen, startX, startY + height / 8, startX + width, startY + height / 8);
        }

        super.drawText();
        canvas.restore(state);
    }

    @Override
    void layoutText(RectangleF2 bounds) throws Exception {
        // Text is laid out in the inset rectangle, so it does not cross the vertical line drawn at
        // one eighth of the width.
        super.layoutText(insetRect(bounds));
    }

    /**
     * Moves the left edge right by one eighth of the width and keeps seven eighths of it. A
     * rectangle at x 0 with width 80 becomes x 10 with width 70, while y and height stay the same.
     */
    private RectangleF2 insetRect(RectangleF2 r) {
        float x = r.getX() + r.getWidth() / 8;
        float y = r.getY();
        float width = 7 * r.getWidth() / 8;
        float height = r.getHeight();
        return new RectangleF2(x, y, width, height);
    }
}
