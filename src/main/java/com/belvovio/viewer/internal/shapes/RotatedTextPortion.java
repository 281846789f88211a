/*
 * Draws a box with a polyline of three connected segments and text inside the box. The constructor
 * may replace the canvas transform with a mirror. createPath and drawContent both place four
 * points from eight adjustment values or fixed defaults, then shift the box right or down by how
 * far the points reach past its left or top edge. drawContent further pads the box by a
 * font-derived amount chosen by a style code before drawing the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RotatedTextPortion extends ElementRenderer {
	RotatedTextPortion(DrawingCanvas canvas, float originX, float originY, ShapeElement element)
			throws Exception {
		super(canvas, originX, originY, element);
		// Each case discards the current transform and applies a mirror sized by the layout
		// bounds: 2 maps y to height - y, 3 mirrors both axes, 4 maps x to width - x; other modes
		// leave the canvas as it is.
		switch (this.element.flipMode) {
		case 2:
		{
			Matrix2 mr = new Matrix2(1.0F , 0.0F , 0.0F , -1.0F , 0.0F , this.element.getLayoutBounds().getHeight());
			this.canvas.resetTransform();
			
			this.canvas.multiplyTransform(mr);
			
			break;
		}
		case 3:
		{
			Matrix2 mr = new Matrix2(-1.0F , 0.0F , 0.0F , -1.0F , this.element.getLayoutBounds().getWidth() , this.element.getLayoutBounds().getHeight());
			this.canvas.resetTransform();
			
			this.canvas.multiplyTransform(mr);
			
			break;
		}
		case 4:
		{
			Matrix2 mr = new Matrix2(-1.0F , 0.0F , 0.0F , 1.0F , this.element.getLayoutBounds().getWidth() , 0.0F);
			this.canvas.resetTransform();
			
			this.canvas.multiplyTransform(mr);
			
			break;
		}
		}
	}

	@Override
	PathBuilder createPath(RectangleF2 rect) {
		PathBuilder path = new PathBuilder();
		float x = rect.getX();
		float y = rect.getY();
		float w = rect.getWidth();
		float h = rect.getHeight();
		float num2 = 0.0F;
		float num3 = 0.0F;
		float num4 = 0.0F;
		float num5 = 0.0F;

		float num7 = 0.0F;
		float num8 = 0.0F;
		float num9 = 0.0F;
		float num10 = 0.0F;
		// Values come in y, x pairs scaled by 100000: entries 1 and 0 give the first point, 3 and
		// 2 the second, 5 and 4 the third, 7 and 6 the fourth, as fractions of width or height;
		// 50000 with width 120 gives x 60.
		if (element.getDataLinks() != null) {
			if (element.getDataLinks().els.size() > 0) {
				num2 = UnitConverter.toNumber(element.getDataLinks().els.get(1)) / 100000.0F
						* element.getWidth();
				num3 = UnitConverter.toNumber(element.getDataLinks().els.get(0)) / 100000.0F
						* element.getHeight();

				num4 = UnitConverter.toNumber(element.getDataLinks().els.get(3)) / 100000.0F
						* element.getWidth();
				num5 = UnitConverter.toNumber(element.getDataLinks().els.get(2)) / 100000.0F
						* element.getHeight();

				num7 = UnitConverter.toNumber(element.getDataLinks().els.get(5)) / 100000.0F
						* element.getWidth();
				num8 = UnitConverter.toNumber(element.getDataLinks().els.get(4)) / 100000.0F
						* element.getHeight();

				num9 = UnitConverter.toNumber(element.getDataLinks().els.get(7)) / 100000.0F
						* element.getWidth();
				num10 = UnitConverter.toNumber(element.getDataLinks().els.get(6)) / 100000.0F
						* element.getHeight();
			} else {
				// With width 120 and height 160 the defaults put the points at x -10, -20, -20,
				// -10 and y 30, 30, 160, about 180.7.
				num2 = -0.08333F * element.getWidth();
				num3 = 0.1875F * element.getHeight();

				num4 = -0.16667F * element.getWidth();
				num5 = 0.1875F * element.getHeight();

				num7 = -0.16667F * element.getWidth();
				num8 = 1.0F * element.getHeight();

				num9 = -0.08333F * element.getWidth();
				num10 = 1.12963F * element.getHeight();
			}
		} else {
			num2 = -0.08333F * element.getWidth();
			num3 = 0.1875F * element.getHeight();

			num4 = -0.16667F * element.getWidth();
			num5 = 0.1875F * element.getHeight();

			num7 = -0.16667F * element.getWidth();
			num8 = 1.0F * element.getHeight();

			num9 = -0.08333F * element.getWidth();
			num10 = 1.12963F * element.getHeight();
		}
		// num12 and num14 become the smallest and largest x of the four points, num16 and num18
		// the smallest and largest y.
		float num11 = num7 > (num2 > num4 ? num4 : num2) ? num2 > num4 ? num4 : num2 : num7;
		float num12 = num9 > num11 ? num11 : num9;
		float num13 = num7 < (num2 < num4 ? num4 : num2) ? num2 < num4 ? num4 : num2 : num7;
		float num14 = num9 < num13 ? num13 : num9;
		float num15 = num8 > (num3 > num5 ? num5 : num3) ? num3 > num5 ? num5 : num3 : num8;
		float num16 = num10 > num15 ? num15 : num10;
		float num17 = num8 < (num3 < num5 ? num5 : num3) ? num3 < num5 ? num5 : num3 : num8;
		float num18 = num10 < num17 ? num17 : num10;
		float num19 = 0.0F;
		float num20 = 0.0F;
		float num21 = 0.0F;
		float num22 = 0.0F;
		// num19 and num21 measure how far the points reach past the left and top edges, num20 and
		// num22 past the right and bottom; the defaults above give num19 = 20, num21 = 0 and num22
		// about 20.7.
		if (num12 < 0.0F) {
			num19 = -num12;
		}
		if (num14 > w) {
			num20 = num14 - w;
		}
		if (num18 > h) {
			num22 = num18 - h;
		}
		if (num16 < 0.0F) {
			num21 = -num16;
		}
		// Mirroring reflects the points inside the box and takes the shift from the opposite
		// side's overhang.
		if (element.isFlipHorizontal()) {
			num2 = -num2 + w;
			num4 = -num4 + w;
			num7 = -num7 + w;
			num9 = -num9 + w;
			num19 = num20;
		}
		if (element.isFlipVertical()) {
			num3 = -num3 + h;
			num5 = -num5 + h;
			num8 = -num8 + h;
			num10 = -num10 + h;
			num21 = num22;
		}
		// Box and points share the shift, so with the defaults the leftmost point lands on x and
		// the box starts at x + 20.
		path.addRectangle(new RectangleF2(x + num19, y + num21, w, h));
		path.addLine(x + num2 + num19, y + num3 + num21, x + num4 + num19, y + num5 + num21);
		path.addLine(x + num4 + num19, y + num5 + num21, x + num7 + num19, y + num8 + num21);
		path.addLine(x + num7 + num19, y + num8 + num21, x + num9 + num19, y + num10 + num21);
		return path;
	}

	@Override
	void drawContent() throws Exception {
		// Same point and shift geometry as createPath, but taken from the element's position. A
		// non-empty data-link list needs at least eight entries; an empty one gives the defaults.
		float x = element.getLeftPos();
		float y = element.getTopPos();
		float w = element.getWidth();
		float h = element.getHeight();
		float num2 = 0.0F;
		float num3 = 0.0F;
		float num4 = 0.0F;
		float num5 = 0.0F;

		float num7 = 0.0F;
		float num8 = 0.0F;
		float num9 = 0.0F;
		float num10 = 0.0F;
		if (element.getDataLinks() != null && element.getDataLinks().els.size() > 0) {
			num2 = UnitConverter.toNumber(element.getDataLinks().els.get(1)) / 100000.0F * element.getWidth();
			num3 = UnitConverter.toNumber(element.getDataLinks().els.get(0)) / 100000.0F * element.getHeight();

			num4 = UnitConverter.toNumber(element.getDataLinks().els.get(3)) / 100000.0F * element.getWidth();
			num5 = UnitConverter.toNumber(element.getDataLinks().els.get(2)) / 100000.0F * element.getHeight();

			num7 = UnitConverter.toNumber(element.getDataLinks().els.get(5)) / 100000.0F * element.getWidth();
			num8 = UnitConverter.toNumber(element.getDataLinks().els.get(4)) / 100000.0F * element.getHeight();

			num9 = UnitConverter.toNumber(element.getDataLinks().els.get(7)) / 100000.0F * element.getWidth();
			num10 = UnitConverter.toNumber(element.getDataLinks().els.get(6)) / 100000.0F * element.getHeight();
		} else {
			num2 = -0.08333F * element.getWidth();
			num3 = 0.1875F * element.getHeight();

			num4 = -0.16667F * element.getWidth();
			num5 = 0.1875F * element.getHeight();

			num7 = -0.16667F * element.getWidth();
			num8 = 1.0F * element.getHeight();

			num9 = -0.08333F * element.getWidth();
			num10 = 1.12963F * element.getHeight();
		}
		float num11 = num7 > (num2 > num4 ? num4 : num2) ? num2 > num4 ? num4 : num2 : num7;
		float num12 = num9 > num11 ? num11 : num9;
		float num13 = num7 < (num2 < num4 ? num4 : num2) ? num2 < num4 ? num4 : num2 : num7;
		float num14 = num9 < num13 ? num13 : num9;
		float num15 = num8 > (num3 > num5 ? num5 : num3) ? num3 > num5 ? num5 : num3 : num8;
		float num16 = num10 > num15 ? num15 : num10;
		float num17 = num8 < (num3 < num5 ? num5 : num3) ? num3 < num5 ? num5 : num3 : num8;
		float num18 = num10 < num17 ? num17 : num10;
		float num19 = 0.0F;
		float num20 = 0.0F;
		float num21 = 0.0F;
		float num22 = 0.0F;
		if (num12 < 0.0F) {
			num19 = -num12;
		}
		if (num14 > w) {
			num20 = num14 - w;
		}
		if (num18 > h) {
			num22 = num18 - h;
		}
		if (num16 < 0.0F) {
			num21 = -num16;
		}
		if (element.isFlipHorizontal()) {
			num2 = -num2 + w;
			num4 = -num4 + w;
			num7 = -num7 + w;
			num9 = -num9 + w;
			num19 = num20;
		}
		if (element.isFlipVertical()) {
			num3 = -num3 + h;
			num5 = -num5 + h;
			num8 = -num8 + h;
			num10 = -num10 + h;
			num21 = num22;
		}
		RectangleF2 rect = new RectangleF2(x + num19, y + num21, w, h);

		// A non-empty sizing moves the box up and left by half its width on both axes.
		if (!element.getSizing().isEmpty()) {
			rect.offset(-(element.getSizing().getWidth() / 2.0F), -(element.getSizing().getWidth() / 2.0F));
		}
		// A quarter of the font height pads the text: style codes 7 and 9 move the box right by
		// it, 0 and 8 narrow it by it.
		float num24 = ShapeGeometry4.getQuarterHeight(element.getFontMetrics());
		if ((element.getStyleA() == 7) || (element.getStyleA() == 9))
			rect.setX(rect.getX() + num24);
		else if ((element.getStyleA() == 0) || (element.getStyleA() == 8)) {
			rect.setWidth(rect.getWidth() - num24);
		}
		// Text that is just a line break draws nothing.
		if (element.getTextName().equals("\n"))
			return;
		ShapeGeometry4.drawText(this.canvas, element, rect, element.getTextName(), element.getStyleD(),
				element.getFontMetrics(), element.getStyleSet(), element.getStyleA(), element.getStyleB(),
				element.getStyleC());
	}
}
