/*
 * Builds a cylinder outline inside a bounding rectangle and narrows the text area to the
 * cylinder's body. createPath draws the top and the bottom as two arcs each, joined by straight
 * right and left sides. The variant field only chooses which way each arc sweeps. drawText hands
 * the parent a rectangle without the top and bottom 20% bands that hold those arcs.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CylinderShape2 extends ElementRenderer
{
	CylinderShape2(DrawingCanvas element, float drawing, float p, ShapeElement shape) throws Exception
	{
		super(element, drawing, p, shape);
	}

	@Override
	PathBuilder createPath(RectangleF2 rect)
	{
		float xValue = rect.getX();
		float yValue = rect.getY();
		float width = rect.getWidth();
		float height = rect.getHeight();
		PathBuilder gp = new PathBuilder();
		switch (this.shapeSettings.variant)
		{
		case 1:
		case 3:
			// The arcs are 0.2*height tall, so the side lines start at 0.1*height, the middle of
			// the top band.
			gp.addArc(xValue, yValue, 0.5F * width, 0.2F * height, 180.0F, -180.0F);
			gp.addArc(xValue + 0.5F * width, yValue, 0.5F * width, 0.2F * height, 180.0F, 180.0F);
			gp.addLine(xValue + width, yValue + 0.1F * height, xValue + width, yValue + 0.9F * height);
			// The bottom arcs sit in the band from 0.8 to 1.0 of the height, which is why the side
			// lines end at 0.9*height.
			gp.addArc(xValue + 0.5F * width, yValue + 0.8F * height, 0.5F * width, 0.2F * height, 0.0F, -180.0F);
			gp.addArc(xValue, yValue + 0.8F * height, 0.5F * width, 0.2F * height, 0.0F, 180.0F);
			gp.addLine(xValue, yValue + 0.9F * height, xValue, yValue + 0.1F * height);
			break;

		case 2:
		case 4:
			// These are the same arc boxes and lines as variants 1 and 3, but every arc sweep has
			// the opposite sign.
			gp.addArc(xValue, yValue, 0.5F * width, 0.2F * height, 180.0F, 180.0F);
			gp.addArc(xValue + rect.getWidth() * 0.5F, yValue, 0.5F * width, 0.2F * height, 180.0F, -180.0F);
			gp.addLine(xValue + width, yValue + 0.1F * height, xValue + width, yValue + 0.9F * height);
			gp.addArc(xValue + rect.getWidth() * 0.5F, yValue + 0.8F * height, 0.5F * width, 0.2F * height, 0.0F, 180.0F);
			gp.addArc(xValue, yValue + 0.8F * height, 0.5F * width, 0.2F * height, 0.0F, -180.0F);
			gp.addLine(xValue, yValue + 0.9F * height, xValue, yValue + 0.1F * height);
			break;
		}

		// A variant outside 1 to 4 matches no case, so an empty builder is returned.
		return gp;
	}

	@Override
	void drawText(RectangleF2 rect) throws Exception
	{
		super.drawText(this.shiftAndShrink(rect));
	}

	/**
	 * Example: rect (0, 0, 100, 50) becomes (0, 10, 100, 30), because y moves down by 0.2*50 and
	 * the height shrinks to 0.6*50.
	 */
	private RectangleF2 shiftAndShrink(RectangleF2 rect)
	{
		float x = rect.getX();
		float y = rect.getY() + rect.getHeight() * 0.2F;
		float width = rect.getWidth();
		float height = rect.getHeight() * 0.6F;
		return new RectangleF2(x, y, width, height);
	}
}
