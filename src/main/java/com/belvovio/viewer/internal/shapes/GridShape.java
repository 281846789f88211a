/*
 * Renders a shape as a rectangle. The rectangle is filled when a transform is present, and when
 * sizing is present it is outlined with a cross through the midpoints of its edges. The shape's
 * content is drawn on top of that. The canvas state is saved first and restored last, so the
 * render option set here does not leak to later drawing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.drawing.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class GridShape extends ElementRenderer
{
	GridShape(DrawingCanvas canvas, float left, float top, ShapeElement shape) throws Exception
	{
		super(canvas, left, top, shape);
	}

	@Override
	void draw() throws Exception
	{
		GraphicsState state = canvas.saveState();
		canvas.setRenderOption(4, true);

		// The pen comes from the sizing and is used only when sizing is non-empty.
		GraphicsState2 path = ShapeGeometry4.createPenFor(element.getSizing());
		RectangleF2 boundsRect = new RectangleF2(x, y, element.getWidth(), element.getHeight());
		// The fill brush is built from the transform together with a rectangular path of the same
		// bounds, and then fills that rectangle.
		if (!element.getShapeTransform().isEmpty())
		{
			PathBuilder pathObj = new PathBuilder();
			pathObj.addRectangle(boundsRect);

			Brush2 brush = ShapeGeometry4.createFillFor(element.getShapeTransform(), pathObj);
			canvas.fillRectangle(brush, boundsRect);
		}

		if (!element.getSizing().isEmpty())
		{
			// The points are the midpoints of the left, top, right and bottom edges. For bounds
			// (0,0,10,4) they are (0,2), (5,0), (10,2) and (5,4).
			PointF2[] points = new PointF2[4];
			float midX = (boundsRect.getX() + boundsRect.getRight()) / 2.0f;
			float midY = (boundsRect.getY() + boundsRect.getBottom()) / 2.0f;
			points[0] = new PointF2(boundsRect.getX(), midY);
			points[1] = new PointF2(midX, boundsRect.getY());
			points[2] = new PointF2(boundsRect.getRight(), midY);
			points[3] = new PointF2(midX, boundsRect.getBottom());

			canvas.drawRectangle(path, boundsRect);
			// This draws the horizontal line from left to right, then the vertical line from top
			// to bottom.
			canvas.drawLine(path, points[0], points[2]);
			canvas.drawLine(path, points[1], points[3]);
		}

		// Content is drawn after the fill and the lines, so it is painted over them.
		super.drawContent();

		canvas.restoreState(state);
	}

	@Override
	void drawText(RectangleF2 boundaries) throws Exception
	{
		// Text bounds pass through ShapeTransform.transformBounds before the base class draws the
		// text.
		super.drawText(ShapeTransform.transformBounds(boundaries));
	}
}
