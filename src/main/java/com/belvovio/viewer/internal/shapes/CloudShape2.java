/*
 * Builds a closed twelve-point outline inside the given rectangle and records an inner rectangle
 * where the element's text is later drawn. The size of the indent comes from the element's first
 * data link, scaled by 1/100000 of the shorter side, or otherwise from a fixed fraction of that
 * side. createPath replaces bounds, so drawContent uses the outline-based area only after
 * createPath has run. All points are offset from the inherited currentX/currentY, not from the
 * rectangle's own position.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ValueConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CloudShape2 extends ElementRenderer
{
	/**
	 * Text area handed to drawText; the constructor replaces it with the element's size at (x, y),
	 * and createPath replaces it again when it builds an outline.
	 */
	private RectangleF2 bounds = new RectangleF2();

	CloudShape2(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception
	{
		super(canvas, x, y, element);
		this.bounds = new RectangleF2(x, y, element.getBounds().getWidth(), element.getBounds().getHeight());
	}

	@Override
	PathBuilder createPath(RectangleF2 rect)
	{
		PathBuilder path = new PathBuilder();
		// Angle of the rectangle's diagonal; for a square this is atan(1), about 0.785 radians.
		float angle = (float) AngleMath.toRadians(AngleMath.toDegrees(Math.atan(rect.getHeight() / rect.getWidth())));
		float arcSize = 0.0F;
		float arcW = 0.0F;
		float arcH = 0.0F;
		PointF2[] points = new PointF2[12];
		float adjust = 0.0F;
		if (this.element.getDataLinks() != null)
		{
			if (this.element.getDataLinks().els.size() > 0)
			{
				adjust = ValueConverter.convert(this.element.getDataLinks().els.get(0));
				// Example: a 200 by 100 rectangle with a link value of 50000 gives 100 * 50000 /
				// 100000 = 50.
				arcSize = Math.min(rect.getWidth(), rect.getHeight()) * adjust / 100000.0F;
			} else
			{
				// With no link value, a 100-unit shorter side gives an indent of about 24.15.
				arcSize = Math.min(rect.getWidth(), rect.getHeight()) * 0.24153F;
			}
		} else
		{
			arcSize = Math.min(rect.getWidth(), rect.getHeight()) * 0.24153F;
		}
		// A zero or negative link value ends up here, so no outline is built.
		if (arcSize <= 0.0F)
		{
			// No usable size: draw two crossing diagonals instead of the outline
			points[0] = new PointF2(currentX + 0.24F * rect.getWidth(), currentY + 0.24F * rect.getHeight());
			points[1] = new PointF2(currentX + rect.getWidth() * 0.76F, currentY + rect.getHeight() * 0.24F);
			points[2] = new PointF2(currentX + 0.76F * rect.getWidth(), currentY + rect.getHeight() * 0.76F);
			points[3] = new PointF2(currentX + 0.24F * rect.getWidth(), currentY + rect.getHeight() * 0.76F);
			path.addLine(points[0], points[2]);
			path.clear();
			path.addLine(points[1], points[3]);
			path.clear();
		} else
		{
			arcW = arcSize / 2.0F;
			arcH = arcSize / 2.0F;
			// x1 and y1 project half the indent onto the diagonal angle; for a square they are
			// both arcW times about 0.707.
			float x1 = (float) (arcW * Math.sin(angle));
			float y1 = (float) (arcH * Math.cos(angle));
			float marginX = 0.24F * rect.getWidth();
			float marginY = 0.24F * rect.getHeight();
			// a1 and a2 measure how far points 1, 4, 7 and 10 lie from the centre; for a square
			// with arcW 12.08, a1 is about 17.08.
			float a1 = arcH / (float) Math.cos(angle);
			float a2 = arcW / (float) Math.sin(angle);
			// Points pair up around each margin corner (0/11, 2/3, 5/6, 8/9), and each pair is
			// joined to the next through a point near the centre.
			points[0] = new PointF2(currentX + x1 + marginX, currentY + marginY - y1);
			points[1] = new PointF2(currentX + rect.getWidth() / 2.0F, currentY + rect.getHeight() / 2.0F - a1);
			points[2] = new PointF2(currentX + rect.getWidth() - marginX - x1, currentY + marginY - y1);
			points[3] = new PointF2(currentX + rect.getWidth() - marginX + x1, currentY + marginY + y1);
			points[4] = new PointF2(currentX + rect.getWidth() / 2.0F + a2, currentY + rect.getHeight() / 2.0F);
			points[5] = new PointF2(currentX + rect.getWidth() - marginX + x1, currentY + rect.getHeight() - (marginY + y1));
			points[6] = new PointF2(currentX + rect.getWidth() - marginX - x1, currentY + rect.getHeight() - (marginY - y1));
			points[7] = new PointF2(currentX + rect.getWidth() / 2.0F, currentY + rect.getHeight() / 2.0F + a1);
			points[8] = new PointF2(currentX + marginX + x1, currentY + rect.getHeight() - (marginY - y1));
			points[9] = new PointF2(currentX + marginX - x1, currentY + rect.getHeight() - (marginY + y1));
			points[10] = new PointF2(currentX + rect.getWidth() / 2.0F - a2, currentY + rect.getHeight() / 2.0F);
			points[11] = new PointF2(currentX + marginX - x1, currentY + marginY + y1);
			// Segments join the points in index order, and the last segment returns to point 0.
			path.addLine(points[0], points[1]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[3]);
			path.addLine(points[3], points[4]);
			path.addLine(points[4], points[5]);
			path.addLine(points[5], points[6]);
			path.addLine(points[6], points[7]);
			path.addLine(points[7], points[8]);
			path.addLine(points[8], points[9]);
			path.addLine(points[9], points[10]);
			path.addLine(points[10], points[11]);
			path.addLine(points[11], points[0]);
			path.closeIfOpen();
			// The text area spans from the left corner point 11 to the right corner point 3, and
			// from the y of point 0 down to the y of point 8.
			this.bounds = new RectangleF2(points[11].getX(), points[0].getY(), points[3].getX() - points[11].getX(), points[8].getY() - points[0].getY());
		}
		return path;
	}

	@Override
	void drawContent() throws Exception
	{
		super.drawText(this.bounds);
	}
}
