/*
 * Draws a box with a bent leader line and its text. The constructor mirrors the canvas according
 * to zOrder. draw turns three adjust points into a polyline, shifts the box so that points outside
 * it still fit, fills the box, draws the line and calls drawContent. drawContent repeats the same
 * point and offset calculation to place the text rectangle, so the two must be changed together.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.rendering.graphics.Pen;
import com.belvovio.viewer.internal.engine.office.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RotatedTextShape extends ElementRenderer {
	RotatedTextShape(DrawingCanvas drawingCanvas, float offsetX, float offsetY, ShapeElement shapeElement)
			throws Exception {
		super(drawingCanvas, offsetX, offsetY, shapeElement);
		// Mirror the canvas for the element's flip mode
		switch (element.zOrder) {
		// Case 3 flips both axes, turning the drawing 180 degrees within its bounds; other zOrder
		// values leave the transform unchanged.
		case 3: {
			Matrix2 mat = new Matrix2(-1.0f, 0.0f, 0.0f, -1.0f, element.getLayoutBounds().getWidth(),
					element.getLayoutBounds().getHeight());
			canvas.resetTransform();
			canvas.multiplyTransform(mat);
		}
			break;
		case 2: {
			// Case 2 mirrors vertically about the height of the bounds.
			Matrix2 mat = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, element.getLayoutBounds().getHeight());
			canvas.resetTransform();
			canvas.multiplyTransform(mat);
		}
			break;
		case 4: {
			// Case 4 mirrors horizontally about the width of the bounds.
			Matrix2 mat = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, element.getLayoutBounds().getWidth(), 0.0f);
			canvas.resetTransform();
			canvas.multiplyTransform(mat);
		}
			break;
		}
	}

	@Override
	void draw() throws Exception {
		PathBuilder path = new PathBuilder();
		float x = element.getLeftPos();
		float y = element.getTopPos();
		float w = element.getWidth();
		float h = element.getHeight();
		float x1 = 0, x2 = 0, y1 = 0, y2 = 0, y3 = 0, x3 = 0;
		if (element.getDataLinks() != null) {
			if (element.getDataLinks().adjustValues.size() > 5) {
				// Adjust values are in 1/100000 of the size, e.g. 50000 on a width of 120 gives
				// 60. Indices 0 to 5 hold y1, x1, y2, x2, y3, x3; fewer than six values fall back
				// to the defaults.
				x3 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(5)) / 100000.0f * element.getWidth();
				y3 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(4)) / 100000.0f * element.getHeight();
				x1 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(1)) / 100000.0f * element.getWidth();
				y1 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(0)) / 100000.0f * element.getHeight();
				x2 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(3)) / 100000.0f * element.getWidth();
				y2 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(2)) / 100000.0f * element.getHeight();
			} else {
				// For a 120 by 80 element the defaults put point 3 at (-56, 90), point 1 at (-10,
				// 15) and point 2 at (-20, 15), so the line starts to the left of and below the
				// box.
				x3 = -0.46667f * element.getWidth();
				y3 = 1.125f * element.getHeight();
				x1 = -0.08333f * element.getWidth();
				y1 = 0.1875f * element.getHeight();
				x2 = -0.16667f * element.getWidth();
				y2 = 0.1875f * element.getHeight();
			}
		} else {
			x3 = -0.46667f * element.getWidth();
			y3 = 1.125f * element.getHeight();
			x1 = -0.08333f * element.getWidth();
			y1 = 0.1875f * element.getHeight();
			x2 = -0.16667f * element.getWidth();
			y2 = 0.1875f * element.getHeight();
		}
		// Minimum and maximum over the three points, written as nested ternaries: the smaller of
		// x1 and x3 is then compared with x2.
		float minX = x2 > (x3 > x1 ? x1 : x3) ? x3 > x1 ? x1 : x3 : x2;
		float maxX = x2 < (x3 < x1 ? x1 : x3) ? x3 < x1 ? x1 : x3 : x2;
		float minY = y2 > (y3 > y1 ? y1 : y3) ? y3 > y1 ? y1 : y3 : y2;
		float maxY = y2 < (y3 < y1 ? y1 : y3) ? y3 < y1 ? y1 : y3 : y2;
		float left = 0;
		float right = 0;
		float top = 0;
		float bottom = 0;
		// A negative extent moves the box right or down by that amount. With the defaults above,
		// left is 56, top stays 0 and bottom becomes 10.
		if (minX < 0) {
			left = -minX;
		}
		if (minY < 0) {
			top = -minY;
		}
		if (maxX > w) {
			right = maxX - w;
		}
		if (maxY > h) {
			bottom = maxY - h;
		}
		// Mirroring swaps which side overflows, so the right overflow becomes the left offset.
		if (element.isFlipHorizontal()) {
			x3 = -x3 + w;
			x1 = -x1 + w;
			x2 = -x2 + w;
			left = right;
		}
		if (element.isFlipVertical()) {
			y3 = -y3 + h;
			y1 = -y1 + h;
			y2 = -y2 + h;
			top = bottom;
		}
		// The box keeps its size and is only offset; the points are offset by the same amounts
		// when drawn.
		RectangleF2 rect = new RectangleF2(x + left, y + top, w, h);
		PathBuilder p = new PathBuilder();
		p.addRectangle(rect);
		Brush2 brush = ShapeGeometry4.createFillFor(element.getShapeTransform(), p);
		Pen pen = ShapeGeometry4.createStroke(element.getSizing());
		// The fill is painted only when getShapeTransform is not none, although the brush is built
		// from a rectangle path either way.
		if (!element.getShapeTransform().isNone()) {
			path.addRectangle(rect);
			canvas.fillPath(brush, path);
		}
		// Lines run from point 3 to point 2 to point 1, then a vertical line at x1 spans the full
		// height of the box, starting at its top.
		canvas.drawLine(pen, x + x3 + left, y + y3 + top, x + x2 + left, y + y2 + top);
		canvas.drawLine(pen, x + x2 + left, y + y2 + top, x + x1 + left, y + y1 + top);
		canvas.drawLine(pen, x + x1 + left, y + top, x + x1 + left, y + h + top);
		drawContent();
	}

	@Override
	void drawContent() throws Exception {
		float x = element.getLeftPos();
		float y = element.getTopPos();
		float w = element.getWidth();
		float h = element.getHeight();
		float x1 = 0, x2 = 0, y1 = 0, y2 = 0, x3 = 0, y3 = 0;
		// Unlike draw, this puts the null check and the size check in one condition; both give the
		// same defaults.
		if (element.getDataLinks() != null && element.getDataLinks().adjustValues.size() > 5) {
			x3 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(5)) / 100000.0f * element.getWidth();
			y3 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(4)) / 100000.0f * element.getHeight();
			x1 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(1)) / 100000.0f * element.getWidth();
			y1 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(0)) / 100000.0f * element.getHeight();
			x2 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(3)) / 100000.0f * element.getWidth();
			y2 = UnitConverter.toFloat(element.getDataLinks().adjustValues.get(2)) / 100000.0f * element.getHeight();
		} else {
			x3 = -0.46667f * element.getWidth();
			y3 = 1.125f * element.getHeight();
			x1 = -0.08333f * element.getWidth();
			y1 = 0.1875f * element.getHeight();
			x2 = -0.16667f * element.getWidth();
			y2 = 0.1875f * element.getHeight();
		}
		float minX = x2 > (x3 > x1 ? x1 : x3) ? x3 > x1 ? x1 : x3 : x2;
		float maxX = x2 < (x3 < x1 ? x1 : x3) ? x3 < x1 ? x1 : x3 : x2;
		float minY = y2 > (y3 > y1 ? y1 : y3) ? y3 > y1 ? y1 : y3 : y2;
		float maxY = y2 < (y3 < y1 ? y1 : y3) ? y3 < y1 ? y1 : y3 : y2;
		float left = 0;
		float right = 0;
		float top = 0;
		float bottom = 0;
		if (minX < 0) {
			left = -minX;
		}
		if (minY < 0) {
			top = -minY;
		}
		if (maxX > w) {
			right = maxX - w;
		}
		if (maxY > h) {
			bottom = maxY - h;
		}
		if (element.isFlipHorizontal()) {
			x3 = -x3 + w;
			x1 = -x1 + w;
			x2 = -x2 + w;
			left = right;
		}
		if (element.isFlipVertical()) {
			y3 = -y3 + h;
			y1 = -y1 + h;
			y2 = -y2 + h;
			top = bottom;
		}
		RectangleF2 rect = new RectangleF2(x + left, y + top, w, h);
		// Shrinks the text area by half the stroke width on each side, so a 2-unit line moves each
		// edge in by 1.
		if (!element.getSizing().isNone()) {
			rect.inflate(-(element.getSizing().getWidth() / 2.0f), -(element.getSizing().getWidth() / 2.0f));
		}
		// A quarter of the font height is taken from one side: styles 7 and 9 move the left edge
		// in but keep the width, while styles 0 and 8 shorten the width.
		float inset = ShapeGeometry4.getQuarterHeight(element.getFontMetrics());
		if (element.getStyleA() == 7 || element.getStyleA() == 9) {
			rect.setX(rect.getX() + inset);
		} else if (element.getStyleA() == 0 || element.getStyleA() == 8) {
			rect.setWidth(rect.getWidth() - inset);
		}
		// Text that is only a newline draws nothing.
		if (element.getTextName().equals("\n")) {
			return;
		}
		ShapeGeometry4.drawText(canvas, element, rect, element.getTextName(), element.getStyleD(),
				element.getFontMetrics(), element.getStyleSet(), element.getStyleA(), element.getStyleB(),
				element.getStyleC());
	}
}
