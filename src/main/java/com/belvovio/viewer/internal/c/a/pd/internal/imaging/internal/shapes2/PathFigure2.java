package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

import java.util.Iterator;

/**
 * Represents a segment of <i>GraphicsPath</i>. It can represent a polygon, a line, a rectangle or one or several connected curves.
 * 
 * 
 */
@MarkerAttribute
public class PathFigure2 extends CompositeElement 
{
	/** 
	 Indicates whether this <i>PathFigure</i> is closed. 
	 
	*/
	private boolean closed;

	public boolean isClosed()
	{
		return this.closed;
	}
	public void setClosed(boolean value)
	{
		this.closed = value;
	}

	@Override
	public void accept(GraphicsVisitor visitor)
	{
		if (this.isVisible())
		{
			visitor.visit(this);
			super.accept(visitor);
			visitor.leave(this);
		}
	}


	public static PathFigure2 fromPoints(FloatPoint[] points, boolean close)
	{
		PathFigure2 figure = new PathFigure2();
		figure.closed = close;
		figure.addPoints(points);

		return figure;
	}

	/**
	 * The line figure is left open, because closed keeps its default of false.
	 */
	public static PathFigure2 fromLine(FloatPoint p0, FloatPoint p1)
	{
		PathFigure2 figure = new PathFigure2();
		figure.addLine(p0, p1);

		return figure;
	}
	

	public static PathFigure2 fromRectangle(RectangleF2 r)
	{
		PathFigure2 result = new PathFigure2();
		result.closed = true;
		result.addRectangle(r);

		return result;
	}

	public static PathFigure2 fromBeziers(FloatPoint[] points)
	{
		PathFigure2 result = new PathFigure2();
		result.closed = false;
		result.addBeziers(points);

		return result;
	}

	/** 
	 Adds points to actual segment of this path figure. 
	 
	 @param points The points to add. 
	*/
	public void addPoints(FloatPoint[] points)
	{
		this.addChild(new PolyLineSegment2(points));
	}

	/** 
	 Adds line to actual segment of this path figure. 
	 
	 @param p1 The starting point of the line to add.
	 @param p2 The ending point of the line to add.
	*/
	public void addLine(FloatPoint p1, FloatPoint p2)
	{
		PolyLineSegment2 line = new PolyLineSegment2();
		ItemList<FloatPoint> points = line.getPoints();
		points.addItem(p1.copy());
		points.addItem(p2.copy());
		 
		this.addChild(line);
	}

	/** 
	 Adds rectangle to this <i>PathFigure</i>. 
	 
	 @param r The rectangle to add. 
	*/
	public void addRectangle(RectangleF2 r)
	{
		PolyLineSegment2 line = new PolyLineSegment2();
		ItemList<FloatPoint> points = line.getPoints();
		points.addItem(new FloatPoint(r.getLeft(), r.getTop()));
		points.addItem(new FloatPoint(r.getRight(), r.getTop()));
		points.addItem(new FloatPoint(r.getRight(), r.getBottom()));
		points.addItem(new FloatPoint(r.getLeft(), r.getBottom()));
		 
		this.addChild(line);
	}
		
	/** 
	 Adds a Bezier curve to actual segment of this curve figure. 
	 
	 @param b1 The Bezier curve points.
	*/
	public void addBeziers(FloatPoint[] b1)
	{
		int length = b1.length;

		// Consecutive cubic segments share an end point: points 0-3, then 3-6, and so on. Seven
		// points give two segments. Six give one, and the last two are ignored. Fewer than four
		// add nothing.
		for (int i = 0; i < length - 3; i += 3)
		{
			this.addChild(new BezierSegment2(b1[i], b1[i + 1], b1[i + 2], b1[i + 3]));
		}
	}

	/** 
	 Adds an arc to actual segment of this path figure. 
	 
	 @param arc The arc.
	*/
	public void addPathSegments(CircularArc arc)
	{
		for (BezierSegment bezier : arc.toBeziers())
		{
			this.addChild(new BezierSegment2(bezier));
		}
	}

	/** 
	 Applies transformation matrix to this <i>PathFigure</i> object.
	 
	 @param matrix Transformation matrix.
	*/
	public void applyTransform(Matrix2 matrix)
	{
		int count = this.getChildCount();
		for (int i = 0; i < count; i++)
		{
			// Every child must implement IPathSegmentTransformable, or this cast throws.
			IPathSegmentTransformable transformable = (IPathSegmentTransformable) this.getChild(i);
			transformable.applyTransform(matrix);
		}
	}

	/** 
	 Creates clone of this <i>PathFigure</i>. 
	 
	 @return clone.
	*/
	public PathFigure2 copy()
	{
		PathFigure2 clone = new PathFigure2();
		clone.closed = this.closed;
		int count = this.getChildCount();
		for (int i = 0; i < count; i++)
		{
			// Children must implement IPathSegmentVisitable. Each child is copied, so the clone
			// shares no segment objects with this figure.
			IPathSegmentVisitable v = (IPathSegmentVisitable) this.getChild(i);
			clone.addChild(v.copy());
		}

		return clone;
	}

	/** 
	 Flattens curve to piecewise sequence of lines.
	 
	 @param digits Digits precision.
	 @return True if succeeded, false if path is empty or contains unknown (non-PolyLineSegement) sub-segments. 
	*/
	public boolean flatten(int digits)
	{
		// Only figures made wholly of PolyLineSegment2 children are merged. An empty figure, or
		// any other child type, returns false and leaves the children unchanged.
		boolean flat = false;
		int count = this.getChildCount();
		for (int i = 0; i < count; i++)
		{
			if (!TypeHelper.isInstance(this.getChild(i), PolyLineSegment2.class))
			{
				flat = false;
				break;
			}
			flat = true;
		}

		if (!flat)
		{
			return false;
		}

		ItemList<FloatPoint> lines = new ItemList<FloatPoint>();
		FloatPoint previous = FloatPoint.EMPTY.copy();
		// Copy all lines to a new list of points.
		for (int i = 0; i < count; i++)
		{
			Iterator<FloatPoint> iterator = (TypeHelper.cast(this.getChild(i), PolyLineSegment2.class)).getPoints().iterator();
			try
			{
				while (iterator.hasNext())
				{
					FloatPoint location = iterator.next();
					// The first point is always kept. Later points are compared with the last kept
					// point, also across segment borders. With digits 2, (1.001, 2) after (1, 2)
					// rounds to a zero difference and is dropped.
					if (lines.isEmpty() == false)
					{
						// Skip points that coincide with the previous one at the given precision.
						float x = (float)MathUtils.round(location.getX() - previous.getX(), digits);
						float y = (float)MathUtils.round(location.getY() - previous.getY(), digits);
						if (FloatOps.equals(x, 0.0f) && FloatOps.equals(y, 0.0f))
						{
							continue;
						}
					}

					lines.addItem(location.copy());
					location.copyTo(previous);
				}
			}
			finally
			{
				if (TypeHelper.isOfType(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}

		// All segments are replaced by one PolyLineSegment2 that holds the new list.
		this.clearChildren();
		this.addChild(new PolyLineSegment2(lines));
		return true;
	}
}
