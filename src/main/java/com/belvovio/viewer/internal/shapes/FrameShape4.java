/*
 * Draws a rectangular frame with two inner vertical rules and confines its text to the band
 * between them. draw saves the canvas state, optionally fills and strokes the frame, lets the base
 * class draw the content, then restores the state. drawText narrows the clip through inset before
 * handing it on.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.runtime.core.drawing.drawing2d.GraphicsPath2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class FrameShape4 extends ElementRenderer {
    FrameShape4(DrawingCanvas writer, float x, float y, ShapeElement textItem) throws Exception {
        super(writer, x, y, textItem);
    }

    @Override
    void draw() throws Exception {
        float x = this.currentX;
        float y = this.currentY;
        float w = this.element.getBounds().getWidth();
        float h = this.element.getBounds().getHeight();
        RectangleF2 rect = new RectangleF2(x, y, w, h);
        GraphicsState context = this.canvas.save();
        this.canvas.setRenderHint(4, true);
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(rect);
        Brush2 fill = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), path);
        GraphicsState2 stroke = ShapeGeometry4.createStroke(this.element.getSizing());
        // A fill is painted only when the shape transform is not the identity; an empty sizing
        // skips every stroke, including the two rules.
        if (!this.element.getShapeTransform().isIdentity()) {
            this.canvas.fillRect(fill, rect);
        }

        if (!this.element.getSizing().isEmpty()) {
            this.canvas.strokeRect(stroke, x, y, w, h);
            // The rules sit at 1/8 and 7/8 of the width, matching the text band that inset
            // computes.
            this.canvas.strokeLine(stroke, x + w / 8.0F, y, x + w / 8.0F, y + h);
            this.canvas.strokeLine(stroke, x + 7.0F * w / 8.0F, y, x + 7.0F * w / 8.0F, y + h);
        }

        super.drawContent();
        this.canvas.restore(context);
    }

    @Override
    void drawText(RectangleF2 clip) throws Exception {
        super.drawText(this.inset(clip));
    }

    /**
     * The text box drops an eighth of the width on each side: a box 160 wide at x=0 becomes 120
     * wide at x=20. For a quarter-rotated element, width and height are swapped about the same
     * centre, so a 120×40 box becomes 40×120.
     */
    private RectangleF2 inset(RectangleF2 bounds) {
        float x = bounds.getX() + bounds.getWidth() / 8.0F;
        float y = bounds.getY();
        RectangleF2 box = new RectangleF2(x, y, 3.0F * bounds.getWidth() / 4.0F, bounds.getHeight());
        if (this.element.isRotatedQuarter()) {
            float boxLeft = box.getX() + box.getWidth() / 2.0F;
            float boxTop = box.getY() + box.getHeight() / 2.0F;
            box.setX(boxLeft - box.getHeight() / 2.0F);
            box.setY(boxTop - box.getWidth() / 2.0F);
            float oldWidth = box.getWidth();
            box.setWidth(box.getHeight());
            box.setHeight(oldWidth);
        }

        return box;
    }
}
