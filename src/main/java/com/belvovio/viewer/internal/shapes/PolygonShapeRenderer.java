/*
 * Renders text inside an arrow-shaped shape, using the textItem held by the base renderer. newClip
 * builds a five-point arrow path around a text rectangle. drawText narrows the item's bounds for
 * the outline and alignment, then passes them to TextRenderer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.lang.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.lang.drawing.geometry.DrawingPath;

class PolygonShapeRenderer extends ShapeRenderer4
{
	PolygonShapeRenderer(DrawingCanvas canvas, float width, float height, ShapeStyle8 style)
	{
		super(canvas, width, height, style);
	}

	@Override
	DrawingPath newClip(RectangleF2 textRect)
	{
		float textRectLeft = textRect.getX();
		float textRectTop = textRect.getY();
		float textRectWidth = textRect.getWidth();
		float textRectheight = textRect.getHeight();

		float text_w = 0;
		// text_w is the arrow head's width. The first shape property gives the body's share of the
		// width on a 21600 scale, so width 100 with value 10800 gives a head of 50. Without
		// properties, a fixed share is used instead.
		if (textItem.options.properties.size() > 0)
		{
			text_w = textRectWidth - textRectWidth * (UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.options.properties.get(0)).getValue())) / (float) 21600);
		}
		else
		{
			text_w = textRectWidth - textRectWidth * (float) 0.73583335;
		}

		DrawingPath clip = new DrawingPath();
		float y_smooth = (textRectheight - text_w) / 2f;
		PointF2[] prgPoint = new PointF2[5];
		// Directions 1 and 2 put the tip on the right, and 3 and 4 put it on the left; any other
		// direction returns an empty path.
		switch (textItem.direction)
		{
			case 1:
			case 2:
				// arrow pointing right
				prgPoint[0] = new PointF2(textRectLeft, textRectTop);
				prgPoint[1] = new PointF2(textRectLeft + textRectWidth - text_w, textRectTop);
				prgPoint[2] = new PointF2(textRectLeft + textRectWidth, textRectTop + textRectheight / 2f);
				prgPoint[3] = new PointF2(textRectLeft + textRectWidth - text_w, textRectTop + textRectheight);
				prgPoint[4] = new PointF2(textRectLeft, textRectTop + textRectheight);
				clip.addPolygon(prgPoint);
				break;

			case 3:
			case 4:
				// arrow pointing left
				prgPoint[0] = new PointF2(textRectLeft + textRectWidth, textRectTop);
				prgPoint[1] = new PointF2(textRectLeft + text_w, textRectTop);
				prgPoint[2] = new PointF2(textRectLeft, textRectTop + textRectheight / 2f);
				prgPoint[3] = new PointF2(textRectLeft + text_w, textRectTop + textRectheight);
				prgPoint[4] = new PointF2(textRectLeft + textRectWidth, textRectTop + textRectheight);
				clip.addLine(prgPoint[0], prgPoint[1]);
				clip.addLine(prgPoint[1], prgPoint[2]);
				clip.addLine(prgPoint[2], prgPoint[3]);
				clip.addLine(prgPoint[3], prgPoint[4]);
				clip.addLine(prgPoint[4], prgPoint[0]);
				break;

			default:
				break;
		}
		return clip;
	}

	@Override
	void drawText() throws Exception
	{
		canvas.save();
		RectangleF2 realBounds = textItem.getBounds();

		// When the outline is shown, the bounds are inflated by minus half the line weight in each
		// direction, so weight 2 passes -1 for both.
		if (!textItem.getLineFormat().isHidden())
			realBounds.inflate(-(textItem.getLineFormat().getWeight() / 2), -(textItem.getLineFormat().getWeight() / 2));

		float textRectTop = 0;
		float text_w = TextRenderer.getIndent(textItem.getFont().getSize());
		// For alignments 7 and 9, the left edge moves right by the font-size indent only when the
		// left margin truncates to 0. For alignments 0 and 8, the width shrinks by that indent
		// only when the right margin truncates to 0.
		if (textItem.getHorizontalAlignment() == 7 || textItem.getHorizontalAlignment() == 9)
		{
			if ((int) textItem.getMargins().getLeft() == 0)
			{
				realBounds.setX(realBounds.getX() + text_w);
			}
			realBounds.setX(realBounds.getX() + textRectTop);
		}
		else if (textItem.getHorizontalAlignment() == 0 || textItem.getHorizontalAlignment() == 8)
		{
			if ((int) textItem.getMargins().getRight() == 0)
			{
				realBounds.setWidth(realBounds.getWidth() - text_w);
			}
			realBounds.setWidth(realBounds.getWidth() - textRectTop);
		}

		if (textItem.getRotation() == 270)
		{
			realBounds.setY(realBounds.getY() + 11f);
		}

		// Text that is only a newline draws nothing.
		if (textItem.getText().equals("\n"))
			return;
		TextRenderer.drawText(canvas, textItem, realBounds, textItem.getText(), textItem.getTextOptions(), textItem.getFont(), textItem
				.getTextStyle(), textItem.getHorizontalAlignment(), textItem.getVerticalAlignment());
	}
}
