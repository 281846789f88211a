/*
 * Renders an element whose outline is an ellipse with one quadrant replaced by a square corner,
 * and the element's zOrder value from 1 to 4 picks that quadrant. createPath builds a 300-degree
 * elliptical arc plus three straight lines. The lines run from the middle of one edge out to the
 * box corner, then back in to the point on the ellipse's 315-degree diagonal. drawText hands the
 * base renderer the text bounds that ShapeTransform.toTextBounds derives from the shape bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BevelShapeRenderer extends ElementRenderer {
	BevelShapeRenderer(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
		super(canvas, x, y, element);
	}

	@Override
	PathBuilder createPath(RectangleF2 bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		PathBuilder path = new PathBuilder();
		double cornerX;
		double cornerY;
		// Values other than 1 to 4 match no case, so an empty path is returned.
		switch(this.element.zOrder) {
		case 1:
			// cos and sin of 315 degrees are about 0.7071 and -0.7071. For bounds (0, 0, 100, 100)
			// this gives a corner point of (85.36, 85.36) in the lower right, and the lines run
			// (50,100) to (100,100) to (100,85.36) to (85.36,85.36).
			cornerX = x + width / 2.0F + width / 2.0F * Math.cos(AngleMath.toRadians(315.0D));
			cornerY = y + height / 2.0F - height / 2.0F * Math.sin(AngleMath.toRadians(315.0D));
			path.addArc(x, y, width, height, 45.0F, -300.0F);
			path.addLine(x + width / 2.0F, y + height, x + width, y + height);
			path.addLine(x + width, y + height, x + width, (float)cornerY);
			path.addLine(x + width, (float)cornerY, (float)cornerX, (float)cornerY);
			break;
		case 2:
			path.addArc(x, y, width, height, -45.0F, 300.0F);
			cornerX = x + width / 2.0F + width / 2.0F * Math.cos(AngleMath.toRadians(315.0D));
			// Adding the negative sine puts the corner above the centre, so cases 2 and 3 square
			// off the top-right and top-left quadrants, while case 4 squares off the bottom-left.
			cornerY = y + height / 2.0F + height / 2.0F * Math.sin(AngleMath.toRadians(315.0D));
			path.addLine(x + width / 2.0F, y, x + width, y);
			path.addLine(x + width, y, x + width, (float)cornerY);
			path.addLine(x + width, (float)cornerY, (float)cornerX, (float)cornerY);
			break;
		case 3:
			path.addArc(x, y, width, height, 270.0F, 300.0F);
			cornerX = x + width / 2.0F - width / 2.0F * Math.cos(AngleMath.toRadians(315.0D));
			cornerY = y + height / 2.0F + height / 2.0F * Math.sin(AngleMath.toRadians(315.0D));
			path.addLine((float)cornerX, (float)cornerY, x, (float)cornerY);
			path.addLine(x, (float)cornerY, x, y);
			path.addLine(x, y, x + width / 2.0F, y);
			break;
		case 4:
			path.addArc(x, y, width, height, 90.0F, -300.0F);
			cornerX = x + width / 2.0F - width / 2.0F * Math.cos(AngleMath.toRadians(315.0D));
			cornerY = y + height / 2.0F - height / 2.0F * Math.sin(AngleMath.toRadians(315.0D));
			path.addLine((float)cornerX, (float)cornerY, x, (float)cornerY);
			path.addLine(x, (float)cornerY, x, y + height);
			path.addLine(x, y + height, x + width / 2.0F, y + height);
		}

		return path;
	}

	@Override
	void drawText(RectangleF2 bounds) throws Exception {
		super.drawText(ShapeTransform.toTextBounds(bounds));
	}
}
