/*
 * Paints the element's shape from a fixed geometry: four preset points in a 21600 by 21600 space,
 * the static codes and no extra points. That geometry goes to a ShapeGeometry2 renderer along with
 * the shape's position, size, line color and width, fill color, closed and filled flags and
 * opacity, and the renderer draws it onto the canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;

class ShapeDrawer extends FrameElement {
	static final Point2[] presetPoints = new Point2[] { new Point2(0, 0), new Point2(10800, 0),
			new Point2(21600, 10800), new Point2(21600, 21600) };
	static final int[] codes;
	static final Point2[] emptyPoints;

	ShapeDrawer(DrawingCanvas canvas, float x, float y, Style style) {
		super(canvas, x, y, style);
	}

	@Override
	void paint() throws Exception {
		// Position and size are truncated to whole numbers before the bounds and the renderer are
		// built.
		int left = (int) this.shape.getX();
		int top = (int) this.shape.getY();
		int width = (int) this.shape.getWidth();
		int height = (int) this.shape.getHeight();
		RectangleF2 bounds = new RectangleF2(left, top, width, height);
		ShapeGeometry7 geometry = new ShapeGeometry7(presetPoints, codes, null, null,
				null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, emptyPoints);
		ShapeGeometry2 renderer = new ShapeGeometry2(37, left, top, width, height, this.shape.getLineFormat().getLineColor(),
				this.shape.getLineFormat().getLineWidth(), this.shape.getFillFormat().getFillColor(), geometry);
		renderer.setClosed(this.shape.isClosed());
		renderer.setFilled(this.shape.isFilled());
		renderer.setOpacity(this.shape.getOpacity());
		renderer.draw(this.canvas, this.shape, bounds);
	}

	static {
		codes = new int[] { 8193, 32768 };
		emptyPoints = new Point2[0];
	}
}
