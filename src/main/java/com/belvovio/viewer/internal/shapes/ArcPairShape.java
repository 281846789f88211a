/*
 * Draws a cylinder on its side inside the text item's bounds: a full ellipse in the right third, a
 * half-ellipse in the left third, and straight top and bottom edges joining them, with the text
 * drawn on top. Fill and stroke each run only when the item's fill or line is non-empty.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ArcPairShape extends ShapeRenderer4 {
    ArcPairShape(RenderContext6 context, float startX, float startY, ShapeStyle8 style) {
        super(context, startX, startY, style);
    }

    @Override
    void draw() throws Exception {
        float x = this.startX;
        float y = this.startY;
        float width = this.textItem.getBounds().getWidth();
        float height = this.textItem.getBounds().getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        // Restored at the end so the rendering mode set next does not reach later drawing.
        GraphicsState savedState = this.canvas.save();
        this.canvas.setRenderingMode(4, true);
        PathBuilder boundsPath = new PathBuilder();
        boundsPath.addRectangle(bounds);
        Brush2 brush = TextRenderer.createBrush(this.textItem.getFill(), boundsPath);
        GraphicsState2 pen = TextRenderer.createPen(this.textItem.getLine());
        if(!this.textItem.getFill().isEmpty()) {
            this.canvas.fillEllipse(brush, x + 2.0F * width / 3.0F, y, width / 3.0F, height);
            PathBuilder outline = new PathBuilder();
            // Body outline: half of the right ellipse, the bottom edge back to the left ellipse's
            // centre, half of the left ellipse, then the top edge forward; with width 60 the
            // centres sit at x+10 and x+50.
            outline.addArc(x + 2.0F * width / 3.0F, y, width / 3.0F, height, 90.0F, 180.0F);
            outline.addLine(x + 5.0F * width / 6.0F, y + height, x + width / 6.0F, y + height);
            outline.addArc(x, y, width / 3.0F, height, 90.0F, 180.0F);
            outline.addLine(x + width / 6.0F, y, x + 5.0F * width / 6.0F, y);
            outline.closeIfOpen();
            this.canvas.fillPath(brush, outline);
        }

        if(!this.textItem.getLine().isEmpty()) {
            this.canvas.drawEllipse(pen, x + 2.0F * width / 3.0F, y, width / 3.0F, height);
            this.canvas.drawArc(pen, x + 2.0F * width / 3.0F, y, width / 3.0F, height, 90.0F, 180.0F);
            this.canvas.drawLine(pen, x + 5.0F * width / 6.0F, y + height, x + width / 6.0F, y + height);
            this.canvas.drawArc(pen, x, y, width / 3.0F, height, 90.0F, 180.0F);
            this.canvas.drawLine(pen, x + width / 6.0F, y, x + 5.0F * width / 6.0F, y);
        }

        super.drawText();
        this.canvas.restore(savedState);
    }

    @Override
    void layoutText(RectangleF2 bounds) throws Exception {
        super.layoutText(this.narrowBounds(bounds));
    }

    /**
     * Keeps the height and takes half the width starting one sixth in; with width 60 the text box
     * runs from x+10 to x+40, ending where the right ellipse starts.
     */
    private RectangleF2 narrowBounds(RectangleF2 bounds) {
        float x = bounds.getX() + bounds.getWidth() / 6.0F;
        float y = bounds.getY();
        return new RectangleF2(x, y, bounds.getWidth() / 2.0F, bounds.getHeight());
    }
}
