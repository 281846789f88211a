/*
 * Draws a rectangle with rounded corners whose radius is 20% of the shorter side. Text is laid out
 * inside an inset rectangle derived from the same corner size. When that size is not positive, it
 * falls back to a plain rectangle and the full bound.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RoundedRectShape extends FrameElement {

	RoundedRectShape(DrawingCanvas canvas, float x, float y, ShapeStyle8 style) {
		super(canvas, x, y, style);
	}

	@Override
	PathBuilder createPath(RectangleF2 bound) {
		PathBuilder path = new PathBuilder();
		float cornerRadius = 0.2f;
		// For example, a bound of 100 by 50 gives d = 10, doubled to a 20-by-20 square whose arcs
		// are each a quarter turn.
		float d = Math.min(bound.getWidth(), bound.getHeight()) * cornerRadius;
		if (d <= 0) {
			path.addRectangle(bound);
			path.closeIfOpen();
			return path;
		}
		d *= 2;

		TextSize size = new TextSize(d, d);
		RectangleF2 r = new RectangleF2(bound.getLocation(), size);

		// Top, left
		path.addArc(r, 180, 90);

		// Top, right
		r.setX(bound.getRight() - d);
		path.addArc(r, 270, 90);

		// bottom, right
		r.setY(bound.getBottom() - d);
		path.addArc(r, 0, 90);

		// bottom, left
		r.setX(bound.getLeft());
		path.addArc(r, 90, 90);

		path.closeIfOpen();
		return path;
	}

	@Override
	void layoutText(RectangleF2 displayBound) throws Exception {
		super.layoutText(computeInset(displayBound));
	}

	/**
	 * Builds a d-by-d square at the bound's origin and normalizes it. The offset from the origin
	 * is then taken off both sides of the width and height.
	 */
	private RectangleF2 computeInset(RectangleF2 displayBound) {
		PathBuilder path = new PathBuilder();
		
		float cornerRadius = 0.2f;
		float d = Math.min(displayBound.getWidth(), displayBound.getHeight()) * cornerRadius;
		if (d <= 0) {
			return displayBound;
		}
		d *= 2;
		
		RectangleF2 r = new RectangleF2(displayBound.getX(), displayBound.getY(), d, d);
		r =  Bounds2.normalize(r);
		float dx = r.getX() - displayBound.getX(), dy = r.getY() - displayBound.getY();
		float x = r.getX(), y = r.getY();

		float w = displayBound.getWidth() - dx * 2;
		float h = displayBound.getHeight() - dy * 2;
		
		return new RectangleF2(x, y, w, h);
	}
}
