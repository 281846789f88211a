/*
 * Draws a box with a bevelled edge and then its text. The bevel depth comes from the shape's first
 * adjust value, as a fraction of the height in 1/21600 units, or is 24% of the height by default.
 * render() saves the canvas state and lays out seven corner points by bevelDirection. It fills
 * three faces with three brushes, strokes the same faces with a pen built from the border, draws
 * the text, and restores the state. renderText() reads the depth from borderWidth to size the text
 * rectangle, so it relies on render() having set that field for the current item.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.graphics.drawing.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

/// 
///  Renders a beveled rectangular frame and its text.
/// 

class TextBoxRenderer2 extends FrameElement
{
	/**
	 * Bevel depth in the units of the bounds. render() writes it before any drawing and
	 * renderText() reads it, so it keeps the last computed value between calls.
	 */
	private float borderWidth = 0;

	/**
	 * Position and style pass unchanged to FrameElement; the bevel depth is only computed later,
	 * in render().
	 */
	TextBoxRenderer2(RenderContext6 canvas, float x, float y, Style style)
	{
		super(canvas, x, y, style);
	}

	@Override
	 void render() throws Exception
	 {
		// Local copies of the frame origin; every corner point below is built from these plus the
		// bounds' width and height.
		float startX = this.startX; 
		float startY = this.startY; 
		float width = textItem.getBounds().getWidth();
		float height = textItem.getBounds().getHeight();
		 
		RectangleF2 rect = new RectangleF2(startX, startY, width, height);
		// The matching restore comes only after the text is drawn; with no finally block, an
		// exception thrown while drawing leaves this state unrestored here.
		GraphicsState savedState = canvas.saveState();

		canvas.setRenderingHint(4, true);
		// One pen, built from the border, is shared by every outline drawn below, whether a plain
		// rectangle or a bevel path.
		GraphicsState2 paintState = ShapeRenderUtil.createPen(textItem.getBorder());

		// Seven points are enough for the three faces of any direction, and the border pass
		// refills them with the same coordinates. For the depth, height 100 with adjust value 5400
		// gives 100 * 5400 / 21600 = 25, and with no adjust values it gives 24.
		PointF2[] points = new PointF2[7];
		// Bevel depth: first adjust value in 1/21600 of the height, else 24% of the height
		if (textItem.shapeData.adjustValues.size() > 0)
			borderWidth = rect.getHeight() * UnitConverter.toFloat(((LayoutItem)textItem.shapeData.adjustValues.get(0)).getValue()) / 21600.0f;
		else
			borderWidth = rect.getHeight() * 0.24f;

		// Fill 
		if (!textItem.getFill().isNone())
		{
			// Background 
			if (borderWidth == 0)
			{
				// A zero depth, from an adjust value of 0 or a zero height, skips the bevel and
				// fills the whole rectangle with solid white rather than with the item's fill.
				canvas.fillRectangle(new SolidBrush2(ArgbColor.white()), rect);
			}
			else
			{
				// Each direction fills three faces, each with its own brush
				switch (textItem.bevelDirection)
				{
					// Direction 1 puts the main face at the lower left, with strips along the top
					// and right and the top-left and bottom-right corners cut. With x=0, y=0,
					// w=200, h=100 and depth 24 the points are (0,24), (24,0), (200,0), (176,24),
					// (200,76), (176,100), (0,100). A direction other than 1 to 4 matches no case,
					// so the box gets no fill.
					case 1:
						{
							points[0] = new PointF2(startX, startY + borderWidth);
							points[1] = new PointF2(startX + borderWidth, startY);
							points[2] = new PointF2(startX + rect.getWidth(), startY);
							points[3] = new PointF2(rect.getWidth() - borderWidth + startX, startY + borderWidth);
							points[4] = new PointF2(startX + rect.getWidth(), rect.getHeight() - borderWidth + startY);
							points[5] = new PointF2(rect.getWidth() - borderWidth + startX, startY + rect.getHeight());
							points[6] = new PointF2(startX, startY + rect.getHeight());

							// Top strip, running from the cut corner p0-p1 to the outer top-right
							// corner and back along the inner edge at depth.
							PathBuilder path = new PathBuilder();
							path.addLine(points[0], points[1]);
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							path.addLine(points[3], points[0]);
							path.closeFigure();

							// In every direction the top or bottom strip gets the shaded brush
							// with arguments 1 and 20, the left or right strip gets the shaded
							// brush with 0.8 and 0, and the main face gets the plain fill brush.
							Brush2 brush = ShapeRenderUtil.createShadedBrush(textItem.getFill(), path, 1, 20);
							canvas.fillPath(brush, path);

							// Main face, running from the inner top edge down to the bottom and
							// ending one depth short of the right side.
							path = new PathBuilder();
							path.addLine(points[0], points[3]);
							path.addLine(points[3], points[5]);
							path.addLine(points[5], points[6]);
							path.addLine(points[6], points[0]);
							path.closeFigure();

							brush = ShapeRenderUtil.createBrush(textItem.getFill(), path);
							canvas.fillPath(brush, path);

							// Right strip between the main face's right edge and the outer right
							// side, with the bottom-right corner cut from p4 to p5.
							path = new PathBuilder();
							path.addLine(points[3], points[2]);
							path.addLine(points[2], points[4]);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[3]);
							path.closeFigure();

							brush = ShapeRenderUtil.createShadedBrush(textItem.getFill(), path, 0.8f, 0);
							canvas.fillPath(brush, path);
							break;
						}
					// Direction 2 puts the main face at the top left, with strips along the right
					// and bottom and the top-right and bottom-left corners cut.
					case 2:
						{
							points[0] = new PointF2(startX, rect.getHeight() - borderWidth + startY);
							points[1] = new PointF2(startX, startY);
							points[2] = new PointF2(rect.getWidth() - borderWidth + startX, startY);
							points[3] = new PointF2(rect.getWidth() - borderWidth + startX, rect.getHeight() - borderWidth + startY);
							points[4] = new PointF2(startX + rect.getWidth(), startY + borderWidth);
							points[5] = new PointF2(startX + rect.getWidth(), startY + rect.getHeight());
							points[6] = new PointF2(startX + borderWidth, startY + rect.getHeight());

							// Main face, ending one depth short of both the right and the bottom
							// sides.
							PathBuilder path = new PathBuilder();
							path.addLine(points[0], points[1]);
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							path.addLine(points[3], points[0]);
							path.closeFigure();

							Brush2 brush = ShapeRenderUtil.createBrush(textItem.getFill(), path);
							canvas.fillPath(brush, path);

							// Right strip, with its cut corner running diagonally from p2 to p4.
							path = new PathBuilder();
							path.addLine(points[3], points[2]);
							path.addLine(points[2], points[4]);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[3]);
							path.closeFigure();

							brush = ShapeRenderUtil.createShadedBrush(textItem.getFill(), path, 0.8f, 0);
							canvas.fillPath(brush, path);

							// Bottom strip, closed by the diagonal cut from p6 back to p0.
							path = new PathBuilder();
							path.addLine(points[0], points[3]);
							path.addLine(points[3], points[5]);
							path.addLine(points[5], points[6]);
							path.addLine(points[6], points[0]);
							path.closeFigure();

							brush = ShapeRenderUtil.createShadedBrush(textItem.getFill(), path, 1, 20);
							canvas.fillPath(brush, path);
							break;
						}
					// Direction 3 puts the main face at the top right, with strips along the left
					// and bottom and the top-left and bottom-right corners cut.
					case 3:
						{
							points[0] = new PointF2(startX, startY + borderWidth);
							points[1] = new PointF2(startX + borderWidth, startY);
							points[2] = new PointF2(startX + rect.getWidth(), startY);
							points[3] = new PointF2(startX + rect.getWidth(), rect.getHeight() - borderWidth + startY);
							points[4] = new PointF2(startX + borderWidth, rect.getHeight() - borderWidth + startY);
							points[5] = new PointF2(startX, startY + rect.getHeight());
							points[6] = new PointF2(rect.getWidth() - borderWidth + startX, startY + rect.getHeight());

							// Main face, starting one depth in from the left and ending one depth
							// above the bottom.
							PathBuilder path = new PathBuilder();
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							path.addLine(points[3], points[4]);
							path.addLine(points[4], points[1]);
							path.closeFigure();

							Brush2 brush = ShapeRenderUtil.createBrush(textItem.getFill(), path);
							canvas.fillPath(brush, path);

							// Left strip, whose cut corner is the edge from p0 back to p1.
							path = new PathBuilder();
							path.addLine(points[1], points[4]);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[0]);
							path.addLine(points[0], points[1]);
							path.closeFigure();

							brush = ShapeRenderUtil.createShadedBrush(textItem.getFill(), path, 0.8f, 0);
							canvas.fillPath(brush, path);

							// Bottom strip, whose cut corner is the edge from p6 to p3.
							path = new PathBuilder();
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[6]);
							path.addLine(points[6], points[3]);
							path.addLine(points[3], points[4]);
							path.closeFigure();

							brush = ShapeRenderUtil.createShadedBrush(textItem.getFill(), path, 1, 20);
							canvas.fillPath(brush, path);
							break;
						}
					// Direction 4 puts the main face at the bottom right, with strips along the
					// top and left and the top-right and bottom-left corners cut.
					case 4:
						{
							points[0] = new PointF2(startX, startY);
							points[1] = new PointF2(rect.getWidth() - borderWidth + startX, startY);
							points[2] = new PointF2(startX + rect.getWidth(), startY + borderWidth);
							points[3] = new PointF2(startX + borderWidth, startY + borderWidth);
							points[4] = new PointF2(startX + rect.getWidth(), startY + rect.getHeight());
							points[5] = new PointF2(startX + borderWidth, startY + rect.getHeight());
							points[6] = new PointF2(startX, rect.getHeight() - borderWidth + startY);

							// Top strip, running from the square top-left corner to the cut corner
							// p1-p2.
							PathBuilder path = new PathBuilder();
							path.addLine(points[0], points[1]);
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							path.addLine(points[3], points[0]);
							path.closeFigure();

							Brush2 brush = ShapeRenderUtil.createShadedBrush(textItem.getFill(), path, 1, 20);
							canvas.fillPath(brush, path);

							// Left strip, running from the top-left corner down to the cut corner
							// p6-p5.
							path = new PathBuilder();
							path.addLine(points[3], points[0]);
							path.addLine(points[0], points[6]);
							path.addLine(points[6], points[5]);
							path.addLine(points[5], points[3]);
							path.closeFigure();

							brush = ShapeRenderUtil.createShadedBrush(textItem.getFill(), path, 0.8f, 0);
							canvas.fillPath(brush, path);

							// Main face, starting one depth in from the top and left.
							path = new PathBuilder();
							path.addLine(points[3], points[2]);
							path.addLine(points[2], points[4]);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[3]);
							path.closeFigure();

							brush = ShapeRenderUtil.createBrush(textItem.getFill(), path);
							canvas.fillPath(brush, path);
							break;
						}
				}
			}
		}

		// Border 
		if (!textItem.getBorder().isNone())
		{
			// With zero depth the outline is a plain rectangle with coordinates truncated to int,
			// so x 10.7 draws at 10.
			if (borderWidth == 0)
			{
				canvas.drawRectangle(paintState, (int)startX, (int)startY, (int)width, (int)height);
			}
			else
			{
				switch (textItem.bevelDirection)
				{
					// The border pass repeats the fill geometry. It adds all three face outlines
					// to one path and strokes it once, so an edge shared by two faces is added
					// twice. A direction other than 1 to 4 draws no outline.
					case 1:
						{
							PathBuilder path = new PathBuilder();
							points[0] = new PointF2(startX, startY + borderWidth);
							points[1] = new PointF2(startX + borderWidth, startY);
							points[2] = new PointF2(startX + rect.getWidth(), startY);
							points[3] = new PointF2(rect.getWidth() - borderWidth + startX, startY + borderWidth);
							points[4] = new PointF2(startX + rect.getWidth(), rect.getHeight() - borderWidth + startY);
							points[5] = new PointF2(rect.getWidth() - borderWidth + startX, startY + rect.getHeight());
							points[6] = new PointF2(startX, startY + rect.getHeight());

							path.addLine(points[0], points[1]);
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							path.addLine(points[3], points[0]);

							path.addLine(points[0], points[3]);
							path.addLine(points[3], points[5]);
							path.addLine(points[5], points[6]);
							path.addLine(points[6], points[0]);

							path.addLine(points[3], points[2]);
							path.addLine(points[2], points[4]);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[3]);

							path.closeFigure();
							// One stroke with the shared pen draws all three outlines together.
							canvas.drawPath(paintState, path);
							break;
						}

					// Same points as the direction 2 fill, with the faces added in the same order.
					case 2:
						{
							PathBuilder path = new PathBuilder();
							points[0] = new PointF2(startX, rect.getHeight() - borderWidth + startY);
							points[1] = new PointF2(startX, startY);
							points[2] = new PointF2(rect.getWidth() - borderWidth + startX, startY);
							points[3] = new PointF2(rect.getWidth() - borderWidth + startX, rect.getHeight() - borderWidth + startY);
							points[4] = new PointF2(startX + rect.getWidth(), startY + borderWidth);
							points[5] = new PointF2(startX + rect.getWidth(), startY + rect.getHeight());
							points[6] = new PointF2(startX + borderWidth, startY + rect.getHeight());

							path.addLine(points[0], points[1]);
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							path.addLine(points[3], points[0]);

							path.addLine(points[3], points[2]);
							path.addLine(points[2], points[4]);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[3]);

							path.addLine(points[0], points[3]);
							path.addLine(points[3], points[5]);
							path.addLine(points[5], points[6]);
							path.addLine(points[6], points[0]);

							path.closeFigure();
							canvas.drawPath(paintState, path);
							break;
						}
					// Same points as the direction 3 fill, with the faces added in the same order.
					case 3:
						{
							PathBuilder path = new PathBuilder();
							points[0] = new PointF2(startX, startY + borderWidth);
							points[1] = new PointF2(startX + borderWidth, startY);
							points[2] = new PointF2(startX + rect.getWidth(), startY);
							points[3] = new PointF2(startX + rect.getWidth(), rect.getHeight() - borderWidth + startY);
							points[4] = new PointF2(startX + borderWidth, rect.getHeight() - borderWidth + startY);
							points[5] = new PointF2(startX, startY + rect.getHeight());
							points[6] = new PointF2(rect.getWidth() - borderWidth + startX, startY + rect.getHeight());

							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							path.addLine(points[3], points[4]);
							path.addLine(points[4], points[1]);

							path.addLine(points[1], points[4]);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[0]);
							path.addLine(points[0], points[1]);

							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[6]);
							path.addLine(points[6], points[3]);
							path.addLine(points[3], points[4]);

							path.closeFigure();
							canvas.drawPath(paintState, path);
							break;
						}
					// Same points as the direction 4 fill, with the faces added in the same order.
					case 4:
						{
							PathBuilder path = new PathBuilder();
							points[0] = new PointF2(startX, startY);
							points[1] = new PointF2(rect.getWidth() - borderWidth + startX, startY);
							points[2] = new PointF2(startX + rect.getWidth(), startY + borderWidth);
							points[3] = new PointF2(startX + borderWidth, startY + borderWidth);
							points[4] = new PointF2(startX + rect.getWidth(), startY + rect.getHeight());
							points[5] = new PointF2(startX + borderWidth, startY + rect.getHeight());
							points[6] = new PointF2(startX, rect.getHeight() - borderWidth + startY);

							path.addLine(points[0], points[1]);
							path.addLine(points[1], points[2]);
							path.addLine(points[2], points[3]);
							path.addLine(points[3], points[0]);

							path.addLine(points[3], points[0]);
							path.addLine(points[0], points[6]);
							path.addLine(points[6], points[5]);
							path.addLine(points[5], points[3]);

							path.addLine(points[3], points[2]);
							path.addLine(points[2], points[4]);
							path.addLine(points[4], points[5]);
							path.addLine(points[5], points[3]);

							path.closeFigure();
							canvas.drawPath(paintState, path);
							break;
						}
				}
			}
		}

		//text 
		renderText();

		// The restore comes after renderText(), so the save made before the bevel drawing also
		// brackets the text drawing and its state reset.
		canvas.restoreState(savedState);
	}

	/**
	 * Builds the text rectangle from the bounds, bevel depth, border, insets, margins and minimum
	 * height, then draws the text. render() calls it last, so the text lands over the fill and
	 * border.
	 */
	@Override
	void renderText() throws Exception
	{
		// Text starts from a reset canvas state rather than the one render() configured.
		canvas.resetState();

		RectangleF2 rect = textItem.getBounds();

		// The width shrinks by the bevel depth while x stays put, so the cut comes off the right
		// side; width 200 with depth 24 leaves 176.
		rect.setWidth(rect.getWidth() - borderWidth);

		if (!textItem.getBorder().isNone())
		{
			// Inflates by minus half the border width on both axes; a border of width 2 gives -1
			// in each direction.
			rect.inflate(-(textItem.getBorder().getWidth() / 2), -(textItem.getBorder().getWidth() / 2));
		}

		// The horizontal inset, in points, applies only for the four alignment codes tested below
		// and only when the matching margin truncates to zero.
		float insetLR = ShapeRenderUtil.toPoints(textItem.getTextFrame().getHorizontalInset());

		// Calculate placement
		if (textItem.getTextAlign() == 7 || textItem.getTextAlign() == 9)
		{
			// The (int) cast makes a left margin under 1, such as 0.6, count as zero, so the inset
			// shifts x right while the width is unchanged.
			if ((int)textItem.getMargins().getLeft() == 0)
			{
				rect.setX(rect.getX() + insetLR);
			}
		}
		else if (textItem.getTextAlign() == 0 || textItem.getTextAlign() == 8)
		{
			if ((int)textItem.getMargins().getRight() == 0)
			{
				// For codes 0 and 8 the inset narrows the width instead, again only when the right
				// margin truncates to zero.
				rect.setWidth(rect.getWidth() - insetLR);
			}
		}
		// Margins are added after the inset. The top margin and the bevel depth push the text down
		// together, while the height is left as it was.
		rect.setX(rect.getX() + (float)textItem.getMargins().getLeft());
		rect.setY(rect.getY() + (float)textItem.getMargins().getTop() + borderWidth);

		// Enforce the minimum text height, keeping the box vertically centered
		int minHeight = textItem.getTextFrame().getMinHeight();
		// With height 10 and minimum 30, delta is 10, so y moves up 10 and the height becomes 30,
		// keeping the same center.
		if (rect.getHeight() < minHeight)
		{
			float delta = (minHeight - rect.getHeight()) / 2;
			rect = new RectangleF2(rect.getX(), rect.getY() - delta, rect.getWidth(), minHeight);
		}

		// Text that is a single newline counts as empty and nothing is drawn; the rectangle
		// computed above then goes unused.
		if (textItem.getText().equals("\n"))
		{
			return;
		}

		// Wrapping and alignment happen inside drawText, driven by the item's style, frame,
		// format, alignment code and flow.
		ShapeRenderUtil.drawText(canvas, textItem, rect, textItem.getText(), textItem.getTextStyle(), textItem.getTextFrame(), 
				textItem.getTextFormat(), textItem.getTextAlign(), textItem.getTextFlow());
	}
}
