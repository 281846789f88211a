/*
 * Renders a curved shape whose outline comes from a path model built and evaluated for the
 * element's bounds, and draws its text in a box anchored at the bottom-right corner.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CurveShape extends ElementRenderer 
{
	private  PathBuilder cachedShape = null;

	CurveShape(DrawingCanvas parent, float x, float y, ShapeElement drawingObj) throws Exception
	{
		super(parent, x, y, drawingObj);
	}


	/**
	 * Uses only the first computed path and falls back to an empty path when none is produced; the
	 * result is also kept in cachedShape.
	 */
	@Override
	PathBuilder createPath( RectangleF2 bounds) 
	{
		cachedShape =  new PathBuilder();
		PathBuilder[] points = buildPaths(element, bounds);

		if (points.length > 0)
		{
			cachedShape = points[0];
		}
		return cachedShape;
	}


	/**
	 * The model is rebuilt on every call, and select(0) must run before computeShapes, which
	 * receives the rectangle's position and size.
	 */
	static PathBuilder[] buildPaths(ShapeElement shape,  RectangleF2 rect) 
	{
		   ChartDataModel act = new ChartDataModel(new CacheEntry[0],
				new GuideFormula[] {
						new GuideFormula("cd2", (byte)0,   -27273042329601l, 1, 2, true),
						new GuideFormula("cd4", (byte)0,   -27273042329601l, 1, 4, true) }, null,
				new PathCommand2[0],
				new ScaledPath[] {
						new ScaledPath(new byte[] { 1, 2, 2, 3, 0 },
								new long[] { -27273042329610l, -27273042329609l, -27273042329610l,
										-27273042329611l, -27273042329608l, -27273042329611l,
										-27273042329602l, -27273042329603l, -27273042329612l,
										-27273042329613l
										}, 0, 0, (byte)0, true, true) },
                new ChartAxis(-27273042329608l, -27273042329609l),
                new ChartAxis(-27273042329610l, -27273042329611l));

		act.select(0);
		   
		Object w = null;
		Object h = null;

		return act.computeShapes(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	/**
	 * The text box is the element's size divided by sqrt(2), e.g. 100 by 50 bounds give about 70.7
	 * by 35.4, placed so its right and bottom edges meet the element's.
	 */
	@Override
	void drawContent() throws Exception
	{
		float w = (float) (element.getBounds().getWidth() / Math.sqrt(2));
		float h = (float) (element.getBounds().getHeight() / Math.sqrt(2));

		 RectangleF2 textBox = new  RectangleF2();
		textBox.setX(element.getBounds().getRight() - w);
		textBox.setY(element.getBounds().getBottom() - h);
		textBox.setWidth(w);
		textBox.setHeight(h);
		super.drawText(textBox);
	}

}
