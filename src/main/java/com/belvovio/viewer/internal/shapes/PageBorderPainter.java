/*
 * Renders a shape as a page with a curved bottom edge, stacked in front of two offset frames. draw
 * sizes the offsets from the element bounds, fills the three outlines with one brush and strokes
 * them with one pen. It then draws the element content, all inside a saved canvas state. drawText
 * narrows the text area to the front page using the offsets that draw stored, so draw must run
 * first for them to be non-zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.system.drawing.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class PageBorderPainter extends ElementRenderer
{

	/**
	 * Vertical step between the stacked layers; zero until draw sets it.
	 */
	private float borderT;
	/**
	 * Horizontal step between the stacked layers; zero until draw sets it.
	 */
	private float borderL;

	PageBorderPainter(DrawingCanvas c, float x, float y, ShapeElement elm) throws Exception 
	{
		super(c, x, y, elm);
		this.borderL = 0.0F;
		this.borderT = 0.0F;
		
	}

	// Draws a page with a curved bottom edge and two offset frames behind it, filled and then stroked
	@Override
	void draw() throws Exception 
	{
		// Set border sizes
		this.borderL = element.getBounds().getWidth() * 0.074f;
		// For a 100 by 50 bounds box, borderL is 7.4 and borderT is 4.6. The front page then
		// starts at currentY + 9.2 and is 85.2 wide and 40.8 high.
		this.borderT = element.getBounds().getHeight() * 0.092f;

		// Save canvas graphics state
		GraphicsState gState = canvas.saveState();

		// The canvas state saved just before is restored at the end of draw, so this flag does not
		// outlive the shape.
		canvas.setRenderFlag(4, true);

		// Adjust bounds
		RectangleF2 rect = new RectangleF2(
			currentX, 
			currentY + 2.0f * this.borderT,
			element.getBounds().getWidth() - 2.0f * this.borderL,
			element.getBounds().getHeight() - 2.0f * this.borderT);

		// The pen comes from the sizing and the brush from the front-page rectangle, so all three
		// outlines share one fill extent and one stroke.
		GraphicsState2 gState2 = ShapeGeometry4.createStroke(element.getSizing());
		PathBuilder path = new PathBuilder();
		path.addRectangle(rect);
		Brush2 brush = ShapeGeometry4.createFill(element.getShapeTransform(), path);

		// Fill
		if (!element.getShapeTransform().isNone()) 
		{
			path = new PathBuilder();
			PointF2[] pathPoints = 
			{
				// Top left
				new PointF2(rect.getX(), rect.getY()),
				// Top right
				new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
				// Right side, above the bottom curve
				new PointF2(rect.getX() + rect.getWidth(), rect.getY() + 0.8f * rect.getHeight()),
				// Left side, above the bottom curve
				new PointF2(rect.getX(), rect.getY() + 0.93f * rect.getHeight())
			};

			// Bezier control points of the bottom edge
			PointF2 pathPoint3 = new PointF2(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() * 1.13f);
			PointF2 pathPoint2 = new PointF2(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + 0.8f * rect.getHeight());

			path.addLine(pathPoints[0], pathPoints[1]);
			path.addLine(pathPoints[1], pathPoints[2]);
			// The right side ends at 80% of the height and the left at 93%. The control points sit
			// at mid width at 80% and 113%, so the bottom edge sags between the two sides.
			path.addBezier(pathPoints[2], pathPoint2, pathPoint3, pathPoints[3]);
			path.addLine(pathPoints[3], pathPoints[0]);
			path.closeIfOpen();

			canvas.fillPath(brush, path);

			path = new PathBuilder();
			pathPoints = new PointF2[]
			{
				new PointF2(currentX + this.borderL, currentY + 2f * this.borderT),
				new PointF2(currentX + this.borderL, currentY + this.borderT),
				new PointF2(currentX + element.getWidth() - this.borderL, currentY + this.borderT),
				new PointF2(currentX + element.getWidth() - this.borderL, currentY + this.borderT + 0.66f * element.getHeight()),
				new PointF2(currentX + element.getWidth() - 2f * this.borderL, currentY + this.borderT + 0.66f * element.getHeight()),
				new PointF2(currentX + element.getWidth() - 2f * this.borderL, currentY + 2f * this.borderT)
			};

			// Middle frame: an L-shaped strip along the top and right of the front page, reaching
			// down to 66% of the element height. It touches the front page's edges without
			// overlapping it.
			path.addPolygon(pathPoints);
			canvas.fillPath(brush, path);

			path = new PathBuilder();
			pathPoints = new PointF2[]
			{
				new PointF2(currentX + 2f * this.borderL, currentY + this.borderT),
				new PointF2(currentX + 2f * this.borderL, currentY),
				new PointF2(currentX + element.getWidth(), currentY),
				new PointF2(currentX + element.getWidth(), currentY + 0.66f * element.getHeight()),
				new PointF2(currentX + element.getWidth() - this.borderL, currentY + 0.66f * element.getHeight()),
				new PointF2(currentX + element.getWidth() - this.borderL, currentY + this.borderT)
			};

			// Back frame: the same L shape shifted borderL right and borderT up, so it reaches the
			// element's top-right corner.
			path.addPolygon(pathPoints);
			canvas.fillPath(brush, path);
		}

		// Draw stroke
		if (!element.getSizing().isNone()) 
		{
			path = new PathBuilder();
			PointF2[] pathPoints = 
			{
				// Top left
				new PointF2(rect.getX(), rect.getY()),
				// Top right
				new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
				// Right side, above the bottom curve
				new PointF2(rect.getX() + rect.getWidth(), rect.getY() + 0.8f * rect.getHeight()),
				// Left side, above the bottom curve
				new PointF2(rect.getX(), rect.getY() + 0.93f * rect.getHeight())
			};

			// Bezier control points of the bottom edge
			PointF2 pathPoint3 = new PointF2(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() * 1.13f);
			PointF2 pathPoint2 = new PointF2(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + 0.8f * rect.getHeight());

			path.addLine(pathPoints[0], pathPoints[1]);
			path.addLine(pathPoints[1], pathPoints[2]);
			path.addBezier(pathPoints[2], pathPoint2, pathPoint3, pathPoints[3]);
			path.addLine(pathPoints[3], pathPoints[0]);
			path.closeIfOpen();

			// Stroking repeats the same three outlines after all fills, so the borders lie on top
			// of the painted areas.
			canvas.drawPath(gState2, path);

			path = new PathBuilder();
			pathPoints = new PointF2[]
			{
				new PointF2(currentX + this.borderL, currentY + 2f * this.borderT),
				new PointF2(currentX + this.borderL, currentY + this.borderT),
				new PointF2(currentX + element.getWidth() - this.borderL, currentY + this.borderT),
				new PointF2(currentX + element.getWidth() - this.borderL, currentY + this.borderT + 0.66f * element.getHeight()),
				new PointF2(currentX + element.getWidth() - 2f * this.borderL, currentY + this.borderT + 0.66f * element.getHeight()),
				new PointF2(currentX + element.getWidth() - 2f * this.borderL, currentY + 2f * this.borderT)
			};

			path.addPolygon(pathPoints);
			canvas.drawPath(gState2, path);

			path = new PathBuilder();
			pathPoints = new PointF2[]
			{
				new PointF2(currentX + 2f * this.borderL, currentY + this.borderT),
				new PointF2(currentX + 2f * this.borderL, currentY),
				new PointF2(currentX + element.getWidth(), currentY),
				new PointF2(currentX + element.getWidth(), currentY + 0.66f * element.getHeight()),
				new PointF2(currentX + element.getWidth() - this.borderL, currentY + 0.66f * element.getHeight()),
				new PointF2(currentX + element.getWidth() - this.borderL, currentY + this.borderT)
			};

			path.addPolygon(pathPoints);
			canvas.drawPath(gState2, path);
		}

		// Draw content
		super.drawContent();

		// Restore canvas
		canvas.restoreState(gState);
	}

	@Override
	void drawText(RectangleF2 rect) throws Exception 
	{
		// Text is placed inside the front page rather than the full bounds.
		RectangleF2 adjustedBounds = this.adjustBounds(rect);
		super.drawText(adjustedBounds);
	}

	private RectangleF2 adjustBounds(RectangleF2 originalBounds) 
	{
		float adjustedX = originalBounds.getX();
		float adjustedY = originalBounds.getY() + 2.0f * this.borderT;
		float adjustedWidth = originalBounds.getWidth() - 2.0f * this.borderL;
		// Height is cut to 90% before the top offset is removed, keeping text above the curved
		// bottom. For 100 by 50 bounds after draw, the box starts 9.2 lower and is 85.2 wide and
		// 35.8 high.
		float adjustedHeight = originalBounds.getHeight() * 0.9f - 2.0f * this.borderT;
		return new RectangleF2(adjustedX, adjustedY, adjustedWidth, adjustedHeight);
	}
}
