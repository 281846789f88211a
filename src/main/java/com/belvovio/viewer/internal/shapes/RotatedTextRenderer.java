/*
 * Draws a shape made of a box plus a connecting line between two points. The constructor may
 * mirror the canvas. createPath builds the outline from a text rectangle, and drawContent places
 * and draws the text. Both methods work out the two points from the element's link values (or
 * defaults) and shift the drawing by however far the points reach past the box's left or top edge.
 * If the shape is flipped, the shift is taken from the far edge instead.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RotatedTextRenderer extends ElementRenderer
{
	RotatedTextRenderer(DrawingCanvas canvas, float containerWidth, float containerHeight, ShapeElement element) throws Exception
	{
		super(canvas, containerWidth, containerHeight, element);

		// apply a mirroring transform depending on the flip mode
		Matrix2 m2;
		// zOrder 2 mirrors vertically about the layout height, 3 mirrors both axes and 4 mirrors
		// horizontally. Each case saves the canvas state before transforming, and any other value
		// leaves the canvas as it is.
		switch (this.element.zOrder)
		{
			case 2:
				// This matrix maps y to height − y, so y = 0 lands on the bottom edge.
				m2 = new Matrix2(1f, 0f, 0f, -1f, 0f, this.element.getLayoutBounds().height());
				this.canvas.save();
				this.canvas.transform(m2);
				break;

			case 3:
				m2 = new Matrix2(-1f, 0f, 0f, -1f, this.element.getLayoutBounds().width(), this.element.getLayoutBounds().height());
				this.canvas.save();
				this.canvas.transform(m2);
				break;

			case 4:
				m2 = new Matrix2(-1f, 0f, 0f, 1f, this.element.getLayoutBounds().width(), 0f);
				this.canvas.save();
				this.canvas.transform(m2);
				break;
		}
	}

	@Override
	PathBuilder createPath(RectangleF2 textRect)
	{
		final PathBuilder path = new PathBuilder();

		float x1, y1, x2, y2;
		// Link values are in 1/100000 of the shape size, so 50000 at index 1 puts x1 at half the
		// element width.
		float width = 100000f;
		float height = 100000f;

		float x1off = 0, y1off = 0, x2off = 0, y2off = 0;

		float left = textRect.x(), top = textRect.y(),
					unscaledX = textRect.width(), unscaledY = textRect.height(),
					scaledX = unscaledX, scaledY = unscaledY;

		if (element.getDataLinks() != null)
		{
			if (element.getDataLinks().values.size() > 0)
			{
				// Values come in y, x order: indices 0 and 1 give the first point, 2 and 3 the
				// second, so a non-empty list needs at least four entries.
				x1 = (UnitConverter.toFloat(element.getDataLinks().values.get(1)) / width) * element.getWidth();
				x2 = (UnitConverter.toFloat(element.getDataLinks().values.get(3)) / width) * element.getWidth();
				y1 = (UnitConverter.toFloat(element.getDataLinks().values.get(0)) / height) * element.getHeight();
				y2 = (UnitConverter.toFloat(element.getDataLinks().values.get(2)) / height) * element.getHeight();
			}
			else
			{
				// default positions when no values are given
				x1 = -0.08333f * element.getWidth();
				// The defaults put the first point at −0.083 width and 0.1875 height, and the
				// second at −0.383 width and 1.125 height (0.25 · 0.75 · 6), both outside the box.
				x2 = -0.38333f * element.getWidth();
				y1 = (1f / 4f) * 0.75f * element.getHeight();
				y2 = (1f / 4f) * 0.75f * 6f * element.getHeight();
			}
		}
		else
		{
			// default positions when no values are given
			x1 = -0.08333f * element.getWidth();
			x2 = -0.38333f * element.getWidth();
			y1 = (1f / 4f) * 0.75f * element.getHeight();
			y2 = (1f / 4f) * 0.75f * 6f * element.getHeight();
		}

		float minX = x1 > x2 ? x2 : x1;
		float maxX = x1 < x2 ? x2 : x1;

		float minY = y1 > y2 ? y2 : y1;
		float maxY = y1 < y2 ? y2 : y1;

		float minusOffsetX = 0f;
		float plusOffsetX = 0f;
		float minusOffsetY = 0f;
		float plusOffsetY = 0f;
		// Each offset is how far a point reaches past one edge. With the defaults, minX = −0.383w
		// gives minusOffsetX = 0.383w, shifting everything right by that much.
		if (minX < 0)
		{
			minusOffsetX = 0 - minX;
		}
		if (maxX > unscaledX)
		{
			plusOffsetX = maxX - unscaledX;
		}
		if (maxY > unscaledY)
		{
			plusOffsetY = maxY - unscaledY;
		}
		if (minY < 0)
		{
			minusOffsetY = 0 - minY;
		}

		// Once the points are mirrored, the overshoot on the far side becomes the leading shift,
		// so plusOffsetX takes the place of minusOffsetX.
		if (element.isFlipHorizontal())
		{
			x1 = -x1 + unscaledX;
			x2 = -x2 + unscaledX;
			minusOffsetX = plusOffsetX;
		}
		if (element.isFlipVertical())
		{
			y1 = -y1 + unscaledY;
			y2 = -y2 + unscaledY;
			minusOffsetY = plusOffsetY;
		}

		// After the box, one line joins the two points. startFigure then begins a separate
		// vertical line at x1 across the full height.
		path.addRectangle(new RectangleF2(left + minusOffsetX, top + minusOffsetY, scaledX, scaledY));
		path.addLine(left + x1 + minusOffsetX, top + y1 + minusOffsetY, left + x2 + minusOffsetX, top + y2 + minusOffsetY);
		path.startFigure();
		path.addLine(left + x1 + minusOffsetX, top + minusOffsetY, left + x1 + minusOffsetX, top + unscaledY + minusOffsetY);
		return path;
	}

	@Override
	void drawContent() throws Exception
	{
		// Uses the element's own position and size in place of a given rectangle, but repeats the
		// point and offset steps of createPath so the text lands in the same shifted box.
		float left = element.getLeftPos();
		float top = element.getTopPos();
		float unscaledX = element.getWidth();
		float unscaledY = element.getHeight();

		float width = 100000f;
		float height = 100000f;

		float x1, y1, x2, y2;

		float x1off = 0, y1off = 0, x2off = 0, y2off = 0;

		// A non-empty link list must hold at least four values. An empty list falls back to the
		// defaults, as in createPath.
		if (element.getDataLinks() != null && element.getDataLinks().values.size() > 0)
		{
			x1 = (UnitConverter.toFloat(element.getDataLinks().values.get(1)) / width) * element.getWidth();
			x2 = (UnitConverter.toFloat(element.getDataLinks().values.get(3)) / width) * element.getWidth();
			y1 = (UnitConverter.toFloat(element.getDataLinks().values.get(0)) / height) * element.getHeight();
			y2 = (UnitConverter.toFloat(element.getDataLinks().values.get(2)) / height) * element.getHeight();
		}
		else
		{
			// default positions when no values are given
			x1 = -0.08333f * element.getWidth();
			x2 = -0.38333f * element.getWidth();
			y1 = (1f / 4f) * 0.75f * element.getHeight();
			y2 = (1f / 4f) * 0.75f * 6f * element.getHeight();
		}
		

		float minX = x1 > x2 ? x2 : x1;
		float maxX = x1 < x2 ? x2 : x1;

		float y0 = y1 > y2 ? y2 : y1;
		float y3 = y1 < y2 ? y2 : y1;

		float minusOffsetX = 0f;
		float plusOffsetX = 0f;
		float minusOffsetY = 0f;
		float plusOffsetY = 0f;
		if (minX < 0)
		{
			minusOffsetX = 0 - minX;
		}
		if (maxX > unscaledX)
		{
			plusOffsetX = maxX - unscaledX;
		}
		if (y3 > unscaledY)
		{
			plusOffsetY = y3 - unscaledY;
		}
		if (y0 < 0)
		{
			minusOffsetY = 0 - y0;
		}
		if (element.isFlipHorizontal())
		{
			x1 = -x1 + unscaledX;
			x2 = -x2 + unscaledX;
			minusOffsetX = plusOffsetX;
		}
		if (element.isFlipVertical())
		{
			y1 = -y1 + unscaledY;
			y2 = -y2 + unscaledY;
			minusOffsetY = plusOffsetY;
		}

		final RectangleF2 textRect = new RectangleF2(left + minusOffsetX, top + minusOffsetY, unscaledX, unscaledY);

		if (!element.getSizing().isAutoFit())
		{
			// Without auto-fit, the box moves up and left by half the inset.
			textRect.offset(-(element.getSizing().getInset() / 2f), -(element.getSizing().getInset() / 2f));
		}

		float quarterHeight = ShapeGeometry4.getQuarterHeight(element.getFontMetrics());
		// Style A values 7 and 9 move the left edge right by quarterHeight, while 0 and 8 narrow
		// the width by it instead.
		if (element.getStyleA() == 7 || element.getStyleA() == 9)
		{
			textRect.setX(textRect.x() + quarterHeight);
		}
		else if (element.getStyleA() == 0 || element.getStyleA() == 8)
		{
			textRect.setWidth(textRect.width() - quarterHeight);
		}

		// A text of just a newline draws nothing, though the canvas state set up in the
		// constructor is left as is.
		if (element.getTextName().equals("\n"))
		{
			return;
		}

		ShapeGeometry4.drawText(canvas, element, textRect, element.getTextName(), element.getStyleD(), element.getFontMetrics(), 
				element.getStyleSet(), element.getStyleA(), element.getStyleB(), element.getStyleC());
	}
}
