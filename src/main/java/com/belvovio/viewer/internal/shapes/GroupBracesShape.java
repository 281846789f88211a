/*
 * Draws a shape made of a filled and outlined top band plus a closed outline of two elliptical
 * arcs joined by vertical side lines, then lays its text out in an inset middle band. drawContent
 * derives all of its geometry from the text item's size at the start point, and the text bounds
 * come from computeInsetBounds through the layoutText override.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class GroupBracesShape extends ShapeRenderer4 {
	GroupBracesShape(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
        super(canvas, x, y, style);
    }

    @Override
    void drawContent() throws Exception {
		float x = super.startX;
		float y = super.startY;
		float width = super.textItem.getSize().getWidth();
		float height = super.textItem.getSize().getHeight();
		RectangleF2 rect = new RectangleF2(x, y, width, height);
		// Drawing runs between saveState and restoreState so the option set below and any other
		// changes do not outlast this call; the text is drawn before the state is restored.
		GraphicsState savedState = super.canvas.saveState();
		super.canvas.setOption(4, true);
		PathBuilder path = new PathBuilder();
		path.addRectangle(rect);
		// The brush is built against a path of the full bounding rectangle, not just the part
		// being filled.
		Brush2 brush = TextRenderer.createBrush(super.textItem.getFillStyle(), path);
		GraphicsState2 pen = TextRenderer.createPen(super.textItem.getLineStyle());
		if (!super.textItem.getFillStyle().isNone()) {
			// The fill covers the top band, which is one third of the height, and then a closed
			// outline: an arc across the top third, the left side from height/6 to 5·height/6, an
			// arc across the bottom third and the right side back up. For a height of 60 the sides
			// run from 10 to 50 below y.
			super.canvas.fillRect(brush, x, y, width, height / 3.0F);
			PathBuilder path2 = new PathBuilder();
			path2.addArc(x, y, width, height / 3.0F, 0.0F, 180.0F);
			path2.addLine(x, y + height / 6.0F, x, y + 5.0F * height / 6.0F);
			path2.addArc(x, y + 2.0F * height / 3.0F, width, height / 3.0F, 180.0F, -180.0F);
			path2.addLine(x + width, y + 5.0F * height / 6.0F, x + width, y + height / 6.0F);
			path2.closeIfOpen();
			super.canvas.fillPath(brush, path2);
		}

		if (!super.textItem.getLineStyle().isNone()) {
			// The outline repeats the fill geometry piece by piece with the pen, and is skipped
			// when the line style is none.
			super.canvas.strokeRect(pen, x, y, width, height / 3.0F);
			super.canvas.strokeArc(pen, x, y, width, height / 3.0F, 0.0F, 180.0F);
			super.canvas.strokeLine(pen, x, y + height / 6.0F, x, y + 5.0F * height / 6.0F);
			super.canvas.strokeArc(pen, x, y + 2.0F * height / 3.0F, width, height / 3.0F, 180.0F, -180.0F);
			super.canvas.strokeLine(pen, x + width, y + 5.0F * height / 6.0F, x + width, y + height / 6.0F);
		}

		super.drawText();
		super.canvas.restoreState(savedState);
    }

    @Override
    void layoutText(RectangleF2 rect) throws Exception {
        super.layoutText(this.computeInsetBounds(rect));
    }

    /**
     * Keeps the full width and takes the band from one third down to five sixths of the height; a
     * rectangle at y 0 with height 60 gives text bounds from 20 to 50.
     */
    private RectangleF2 computeInsetBounds(RectangleF2 rect) {
        float x = rect.getX();
        float y = rect.getY() + 2.0F * rect.getHeight() / 6.0F;
        float width = rect.getWidth();
        float height = rect.getHeight() * 3.0F / 6.0F;
        return new RectangleF2(x, y, width, height);
    }
}
