/*
 * Draws a shape element's outline. draw picks an origin, sizes a rectangle from the element
 * bounds, and asks tessellate for paths from one fixed ChartDataModel scaled into that rectangle.
 * When at least one path comes back, it saves the canvas state, strokes the paths with a stroke
 * built from the element's sizing, draws the inherited content, then restores the state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.core.engine.shapes.system.base.drawing.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Renders the outline paths of a shape element.
 */
class PathRenderer extends ElementRenderer
{
	PathRenderer(DrawingCanvas renderer, float x, float y, ShapeElement element) throws Exception
	{
		super(renderer, x, y, element);
	}
	
	/**
	 * Builds the outline paths for the given bounds.
	 */
	static PathBuilder[] tessellate(ShapeElement element, RectangleF2 bounds)
	{
		ScaledPath path = new ScaledPath(new byte[]{1,2,2},new long[]{-27273042329608L,-27273042329609L,-27273042329610L,-27273042329609L,-27273042329610L,-27273042329611L}, 0, 0, (byte)0, true, true);
		ChartDataModel chartShapeAutoShape = new ChartDataModel(new CacheEntry[0], new GuideFormula[0], null, null,
			new ScaledPath[]{path}, new LongPair(-27273042329608L, -27273042329609L), new LongPair(-27273042329610L, -27273042329611L));
		chartShapeAutoShape.select(0);
		Object targetXPoint = null;
		return chartShapeAutoShape.computeShapes(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	@Override
	void draw() throws Exception
	{
		float startX = 0, startY = 0f;
		// Rotated or vertical elements start at the current position; others are offset by the
		// negative text-bounds origin, e.g. text bounds at (5, 8) give a start of (-5, -8).
		if (element.rotated || element.vertical)
		{
			startX = this.currentX;
			startY = this.currentY;
		}
		else
		{
			startX = -element.getTextBounds().getX();
			startY = -element.getTextBounds().getY();
		}
		float width = element.getBounds().getWidth();
		float height = element.getBounds().getHeight();
		RectangleF2 Rectangle = new RectangleF2(startX, startY, width, height);

		PathBuilder[] shapes = tessellate(element, Rectangle);

		int count = shapes.length;
		// With no paths, neither the outline nor drawContent runs, and the canvas state is left
		// untouched.
		if (count > 0)
		{

			GraphicsState savedState = canvas.saveState();
			canvas.setFlag(4, true);
			GraphicsState2 graphicsState = ShapeGeometry4.createStroke(element.getSizing());

			for (int i = 0; i < count; i++)
			{
				// stroke the path only when sizing is not enabled
				if (!element.getSizing().isEnabled())
				{
					canvas.drawPath(graphicsState, shapes[i]);
				}
			}
			super.drawContent();
			canvas.restoreState(savedState);
		}
	}	
}
