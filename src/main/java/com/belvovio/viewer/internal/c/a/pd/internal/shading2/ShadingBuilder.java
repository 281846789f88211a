/*
 * Builds a stitched shading function over a polygon taken from a path. It collects the points of
 * every poly-line segment and scales them into the unit square of their bounding box. It scales
 * the fill point the same way, then creates one stop function per polygon edge, including the
 * closing edge. All stops share one gradient colour source and are joined in a StitchingFunction,
 * whose name getName returns. All of this runs inside the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

class ShadingBuilder implements PostScriptFunction3 
{
	private PathNode page;
	private PostScriptFunction3 colorSource;
	private PostScriptFunction3 stops;
	private PointF2[] points;
	/**
	 * A private copy, so the caller's point is never changed by build.
	 */
	private PointF2 transform = new PointF2();

	public ShadingBuilder(ColorStop[] colors, PathNode page, PointF2 transform) 
	{
		this.page = page;
		this.colorSource = new GradientFunction(colors);
		transform.copyTo(this.transform);
		// Must run last, because build reads page, colorSource and transform.
		this.build();
	}

	public String getName() 
	{
		return this.stops.getName();
	}

	private void build() 
	{
		// Make a copy of transform to avoid edit it
		PointF2 tp = this.transform.copy();

		// Get the segment points
		PointF2[] polyPoints = this.collectPoints();

		// Get the bounds of all the points
		Rectangle2 rectf = ShadingBuilder.computeBounds(polyPoints).getBounds().getRectangle();

		// Normalize the polygon points and transform to number coords against RectF
		this.points = ShadingBuilder.normalize(polyPoints, rectf.getX(), rectf.getY(), rectf.getWidth(), rectf.getHeight());

		// Calculate the transform point
		tp.setX((tp.getX() - rectf.getX()) / rectf.getWidth());
		// Example: bounds starting at x 10 with width 40 turn a point at x 30 into 0.5.
		tp.setY((tp.getY() - rectf.getY()) / rectf.getHeight());

		// Get stops
		PostScriptFunction3[] pdfstops = this.buildStops(this.points, tp.copy());

		// Use stitching function
		this.stops = new StitchingFunction(pdfstops);
	}

	/**
	 * Fills one entry per edge. With four points, entries 0 to 2 cover p0→p1, p1→p2 and p2→p3, and
	 * entry 3 is the closing stop anchored at p0 towards p3.
	 */
	private PostScriptFunction3[] buildStops(PointF2[] points, PointF2 fillPoint) 
	{
		// Initialize start
		PointF2 start = new PointF2();
		PointF2 end = new PointF2();
		points[0].copyTo(start);

		// Iterate through each end
		PostScriptFunction3[] ret = new PostScriptFunction3[points.length];
		// A single loader wraps the gradient colour source and is shared by every stop.
		ConstructorLoader stitcherLoader = new ConstructorLoader(this.colorSource);
		for (int i = 1; i < points.length; i++) 
		{
			points[i].copyTo(end);
                // Create stop
			ret[i - 1] = ShadingBuilder.createStop(stitcherLoader, start.copy(), fillPoint.copy(),
                    end.copy());
			// The end of this edge becomes the start of the next one.
			end.copyTo(start);
		}

		// Make sure back to beginning
		points[points.length - 1].copyTo(start);
		points[0].copyTo(end);
		ret[ret.length - 1] = ShadingBuilder.createStop(stitcherLoader, end.copy(), fillPoint.copy(),
                start.copy());

		// Return
		return ret;
	}

	/**
	 * Returns an empty rectangle for null or no points; otherwise it returns the min/max box, so
	 * points (1,2) and (5,0) give x 1, y 0, width 4 and height 2.
	 */
	private static Rectangle2 computeBounds(PointF2[] polyPoints) 
	{
		// Check there's points
		if (null == polyPoints || 0 == polyPoints.length) {
			return new Rectangle2(); // Create new empty rectf
		}

		// Initialize to extreme values
		float lx = Float.MAX_VALUE;
		float ly = Float.MAX_VALUE;
		float hx = -Float.MAX_VALUE;
		float hy = -Float.MAX_VALUE;

		// Look at each point
		for (int i = 0; i < polyPoints.length; i++) 
		{
			if (lx > polyPoints[i].getX()) 
			{
				lx = polyPoints[i].getX();
			}
			if (ly > polyPoints[i].getY()) 
			{
				ly = polyPoints[i].getY();
			}
			if (hx < polyPoints[i].getX()) 
			{
				hx = polyPoints[i].getX();
			}
			if (hy < polyPoints[i].getY()) 
			{
				hy = polyPoints[i].getY();
			}
		}

		// Create rectf
		return new Rectangle2(lx, ly, hx - lx, hy - ly);
	}

	/**
	 * Only PathFigure2 figures and their PolyLineSegment2 segments contribute; points keep
	 * figure-then-segment order, and any other type is skipped.
	 */
	private PointF2[] collectPoints() 
	{
		ElementList pointsElementList = new ElementList();
		PolyLineSegment2 segment = null;

		for (int f = 0; f < page.getFigureCount(); f++)
		{
			PathFigure2 figure = TypeHelper.cast(page.getFigure(f), PathFigure2.class);
			if (null != figure) 
			{
				for (int s = 0; s < figure.getSegmentCount(); s++) 
				{
					segment = TypeHelper.cast(figure.getSegment(s), PolyLineSegment2.class);
					if (null != segment) 
					{
						pointsElementList.addAll(segment.getPoints().toArray());
					}
				}
			}
		}
		return (PointF2[]) ArrayUtil.toArray(pointsElementList.toArray(TypeHelper.typeOf(PointF2.class)));
	}

	/**
	 * Passes p1 itself plus the vectors from p1 to p2 and from p1 to p3; for p1 (0,0), p2
	 * (0.5,0.5) and p3 (1,0) the vectors are (0.5,0.5) and (1,0).
	 */
	private static PostScriptFunction2 createStop(PostScriptFunction3 colorFunction, PointF2 p1, 
		PointF2 p2, PointF2 p3) {
		return new PostScriptFunction2(colorFunction, p1.copy(), 
			new PointF2(p2.getX() - p1.getX(), p2.getY() - p1.getY()), 
			new PointF2(p3.getX() - p1.getX(), p3.getY() - p1.getY()));
	}

	/**
	 * The last two arguments receive the bounds' width and height. Points are changed in place and
	 * the same array is returned; for example, x 30 with minX 10 and width 40 becomes 0.5.
	 */
	private static PointF2[] normalize(PointF2[] polyPoints, double minX, 
		double minY, double maxX, double maxY) 
	{
		for (int i = 0; i < polyPoints.length; i++) 
		{
			float newX = (float)((polyPoints[i].getX() - minX) / maxX);
			float newY = (float)((polyPoints[i].getY() - minY) / maxY);
			polyPoints[i].setX(newX);
			polyPoints[i].setY(newY);
		}
		return polyPoints;
	}

}
