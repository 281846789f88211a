/*
 * Fills a shape's background and draws its border before its content is drawn. A non-empty
 * background fills the style's bounds through a rectangle path. A non-empty border is drawn as a
 * rectangle at the style's position and size, with its left and top insets held at zero and then
 * restored.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BorderedShape extends FrameElement {

	BorderedShape(DrawingCanvas canvas, float width, float height, ShapeStyle8 textItem) {
		super(canvas, width, height, textItem);
	}

	private static void applyBorders(DrawingCanvas canvas, ShapeStyle8 style) throws Exception {
		if (!style.getBackground().isEmpty()) {
			PathBuilder path = new PathBuilder();
			path.addRectangle(style.getBounds());
			canvas.fillPath(TextRenderer.createBrush(style.getBackground(), path), style.getBounds());
		}

		if (!style.getBorder().isEmpty()) {
			int oldLeftInset = style.getBorder().getLeftInset();
			int oldTopInset = style.getBorder().getTopInset();
			// The left and top insets are zeroed only while the pen is created and the rectangle
			// drawn, and the saved values are written back afterwards.
			style.getBorder().setLeftInset(0);
			style.getBorder().setTopInset(0);
			canvas.drawRectangle(TextRenderer.createPen(style.getBorder()), style.getX(), style.getY(), style.getWidth(),
					style.getHeight());
			style.getBorder().setLeftInset(oldLeftInset);
			style.getBorder().setTopInset(oldTopInset);
		}
	}

	@Override
    void render() throws Exception {
		// Background and border are painted first so that the content drawn next lies on top of
		// them.
		applyBorders(this.canvas, this.textItem);
		renderContent();
	}

}
