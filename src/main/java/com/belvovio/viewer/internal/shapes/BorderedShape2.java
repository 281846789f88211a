/*
 * Renders a rectangular shape: effects and outline first, then a pattern fill, a rectangle stroke
 * and an optional hyperlink area, and finally the text. Before the text is drawn, the element's
 * flip flags are combined with those of every ancestor container. For the resulting modes 2 and 4,
 * the canvas is mirrored horizontally about the box's centre, so only the text is affected.
 * Temporary changes to the gradient angle and to the line cap and join are undone after use, so
 * the shared element settings are left as they were found.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.common.util.Casts;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

/**
 * Renderer for a shape with an outer border and text.
 */
class BorderedShape2 extends ElementRenderer
{
	private boolean drawn = false;

	/**
	 * Initializes a new instance of {@link BorderedShape2} type.
	 */
	BorderedShape2(DrawingCanvas canvas, float x, float y, ShapeElement data) throws Exception
	{
		super(canvas, x, y, data);

		if (data.element.isEnabled() && data.getFontMetrics().getSize() > 14)
		{
			canvas.setOption(4, true);
		}
	}

	/**
	 * Draws border.
	 */
	private void drawBorder(DrawingCanvas canvas, ShapeElement data) throws Exception
	{
		RectangleF2 bounds = data.getBounds();
		boolean drawFill = !data.getShapeTransform().isNoFill();
		boolean drawLine = !data.getSizing().isNoLine();
		ChartSettings properties = data.element.getEffects();

		// The line width is converted from points (72 per inch) to screen pixels. At 96 DPI a
		// width of 3 gives 4, so the effects area starts 2 pixels up and left and grows by 4 in
		// each direction. The outline always uses the box without this enlargement.
		if (properties != null && properties.getLineWidth() > 0)
		{
			// Enlarge the effects area by the line width
			final float width = (float)(ScreenMetrics.getDpi() * properties.getLineWidth() / 72);
			drawEffects(canvas, this.x - width / 2, this.y - width / 2, bounds.getWidth() + width, bounds.getHeight() + width,
					drawFill, drawLine);
			drawOutline(canvas, this.x, this.y, bounds.getWidth(), bounds.getHeight());
		}
		else
		{
			drawEffects(canvas, this.x, this.y, bounds.getWidth(), bounds.getHeight(), drawFill, drawLine);
			drawOutline(canvas, this.x, this.y, bounds.getWidth(), bounds.getHeight());
		}

		int done = 0;

		// The path stored on the element is the plain rectangle from createPath.
		if (!data.getShapeTransform().isNoFill())
		{
			data.setPath(createPath(bounds));
			GradientFill gradient = data.getShapeTransform().getFillDetails().getGradientFill();
			float angle = gradient.getAngle();
			// When adjustSpacing returns false and exactly one of the two flips is set, the
			// gradient angle is negated for drawing. It is reset to the saved angle afterwards in
			// either case.
			if (!adjustSpacing(data))
			{
				gradient.setAngle(data.isFlipHorizontal() ^ data.isFlipVertical() ? -angle : angle);
			}

			drawPattern(canvas, this.x, this.y, bounds.getWidth(), bounds.getHeight());
			gradient.setAngle(angle);
		}

		if (!data.getSizing().isNoLine() && done == 0)
		{
			int capStyle = data.getSizing().getCapStyle();
			int joinStyle = data.getSizing().getJoinStyle();
			// Cap and join style are zeroed only while this stroke is built, then put back. Later
			// users of the sizing therefore see the original values.
			data.getSizing().setCapStyle(0);
			data.getSizing().setJoinStyle(0);

			GraphicsState2 stroke = ShapeGeometry4.createStroke(data.getSizing());

			// A width scale of 1 or less strokes an integer rectangle, truncating position and
			// size toward zero. Larger scales keep the fractional values.
			if (data.getSizing().getWidthScale() <= 1)
			{
				canvas.strokeRect(stroke,
						new Rectangle2((int)data.getLeftPos(), (int)data.getTopPos(), (int)data.getWidth(), (int)data.getHeight()));
			}
			else
			{
				canvas.strokeRectF(stroke, data.getLeftPos(), data.getTopPos(), data.getWidth(), data.getHeight());
			}

			data.getSizing().setCapStyle(capStyle);
			data.getSizing().setJoinStyle(joinStyle);
		}

		Hyperlink link = data.element.getHyperlink();
		// A link area is added only when the link has an address and hyperlinks are enabled on the
		// element.
		if (link != null && link.getAddress() != null && data.hyperlinkEnabled)
		{
			canvas.drawHyperlink(data.getBounds(), link.getAddress());
		}
	}

	@Override
	PathBuilder createPath(RectangleF2 bounds)
	{
		PathBuilder path = new PathBuilder();
		path.addRectangle(bounds);
		return path;
	}

	@Override
	void draw() throws Exception
	{
		this.drawBorder(this.canvas, this.element);

		RectangleF2 bounds = this.element.getBounds();

		boolean flipH = this.element.isFlipHorizontal();
		boolean flipV = this.element.isFlipVertical();

		// Each flipped ancestor toggles the flag, so two flipped ancestors cancel each other. When
		// skipParents is set, only the element's own flags count.
		if (!this.element.skipParents)
		{
			ContainerNode2 node = Casts.cast(this.element.element.getParentNode(), ContainerNode2.class);

			while (node != null)
			{
				flipH ^= node.getFlipHorizontal();
				flipV ^= node.getFlipVertical();
				node = Casts.cast(node.getParentNode(), ContainerNode2.class);
			}
		}

		float cx = bounds.getX() + bounds.getWidth() / 2.0f;
		float cy = bounds.getY() + bounds.getHeight() / 2.0f;

		switch (ShapeGeometry4.flagsToMode(flipH, flipV))
		{
			case 2:
			{
				// This matrix maps x to 2·cx − x, mirroring about the vertical line through the
				// centre. With cx = 50, x = 10 becomes 90. Other modes leave the transform
				// unchanged.
				Matrix2 matrix = new Matrix2(-1, 0, 0, 1, cx * 2, 0);
				this.canvas.applyTransform(matrix);
				break;
			}

			case 4:
			{
				Matrix2 matrix = new Matrix2(-1, 0, 0, 1, cx * 2, 0);
				this.canvas.applyTransform(matrix);
				break;
			}
		}

		this.drawText(bounds);
	}
}
