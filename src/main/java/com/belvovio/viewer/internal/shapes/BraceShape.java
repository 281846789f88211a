/*
 * Draws an ellipse in the right third of the bounds and a closed outline of two half-ellipse arcs,
 * one in each outer third, joined by lines along the top and bottom edges. The fill pass runs only
 * when the shape transform is not empty, and the stroke pass only when sizing is not empty. Canvas
 * state is saved first and restored after the element's content is drawn, and text goes into a
 * narrowed rectangle.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class BraceShape extends ElementRenderer
{
	BraceShape(DrawingCanvas dc, float offX, float offY, ShapeElement oe) throws Exception
	{
		super(dc, offX, offY, oe);
	}

	@Override
	void draw() throws Exception
	{
		float l = currentX;
		float t = currentY;
		float w = element.getBounds().getWidth();
		float h = element.getBounds().getHeight();
		RectangleF2 bounds = new RectangleF2(l, t, w, h);

		GraphicsState oldState = this.canvas.save();
		this.canvas.setOption(4, true);

		PathBuilder gp = new PathBuilder();
		gp.addRectangle(bounds);
		Brush2 fill = ShapeGeometry4.createFillFor(element.getShapeTransform(), gp);
		GraphicsState2 line = ShapeGeometry4.createStroke(element.getSizing());

		if (!element.getShapeTransform().isEmpty())
		{
			canvas.fillEllipse(fill, l + w * 2 / 3, t, w / 3, h);

			gp = new PathBuilder();

			gp.addArc(l + w * 2 / 3, t, w / 3, h, 90.0f, 180.0f);
			// With w = 60 the lines run between x offsets 50 and 10, which are the centres of the
			// two outer thirds, so they meet the arcs at their top and bottom points.
			gp.addLine(l + w * 5 / 6, t + h, l + w / 6, t + h);
			gp.addArc(l, t, w / 3, h, 90.0f, 180.0f);
			gp.addLine(l + w / 6, t, l + w * 5 / 6, t);
			gp.closeIfOpen();
			canvas.fillPath(fill, gp);
		}

		if (!element.getSizing().isEmpty())
		{			
			canvas.drawEllipse(line, l + w * 2 / 3, t, w / 3, h);
			
			canvas.drawArc(line, l + w * 2 / 3, t, w / 3, h, 90.0f, 180.0f);
			canvas.drawLine(line, l + w * 5 / 6, t + h, l + w / 6, t + h);			
			canvas.drawArc(line, l, t, w / 3, h, 90.0f, 180.0f);
			canvas.drawLine(line, l + w / 6, t, l + w * 5 / 6, t);
		}

		super.drawContent();			

		canvas.restore(oldState);
	}

	@Override
	void drawText(RectangleF2 textBounds) throws Exception
	{
		super.drawText(narrowBounds(textBounds));
	}

	// Keeps text inside the middle half, clear of the curved ends.
	private RectangleF2 narrowBounds(RectangleF2 bounds)
	{
		// For a width of 60 this gives x + 10 to x + 40.
		float l = bounds.getX() + bounds.getWidth() / 6;
		float t = bounds.getY();
		return new RectangleF2(l, t, bounds.getWidth() / 2, bounds.getHeight());
	}
}
