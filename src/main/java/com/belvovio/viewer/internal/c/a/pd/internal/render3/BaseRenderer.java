/*
 * Turns a tree of shape elements into one GraphicsPath as a visitor. A TextElement3 starts a new
 * path at its level. Each BezierPath opens a figure and closes it on leave when marked closed,
 * Path2 nodes add point runs, and CurveShape nodes add a line or a Bezier. A TextElement3 must be
 * visited before the other nodes, since they write into the path it creates.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class BaseRenderer extends ElementVisitor
{
	private GraphicsPath canvas;

	@Override
	public void visit(TextElement3 text)
	{
		// Replaces any current path without keeping it; GroupRenderer saves the old one before
		// calling this.
		this.canvas = new GraphicsPath(text.getLevel());
	}

	@Override
	public void visit(BezierPath path)
	{
		this.canvas.startFigure();
	}

	@Override
	public void leave(BezierPath path)
	{
		if (path.isClosed())
			this.canvas.closeLastFigure();
	}

	@Override
	public void visit(Path2 path)
	{
		PointF2[] points = (PointF2[])path.getPoints().toArray(new PointF2[0]);
		if ((points != null) && (points.length > 1))
		{
			// Stays 1 only when no later point, the last one included, equals the first; for [A,
			// B, A] it drops to 0 and the points are kept.
			int duplicated = 1;
			PointF2 first = points[0].copy();
			for (int i = 1; i < points.length; i++)
			{
				if (PointF2.areEqual(first, points[i]))
				{
					duplicated = 0;
					break;
				}
			}
			// no point repeats the first one: the last point is moved just beside the first
			if (duplicated != 0)
			{
				// For [(0,0), (5,0), (5,5)] the last point becomes (0.5,0); with only two points
				// the second is replaced the same way.
				points[(points.length - 1)] = new PointF2(first.getX() + 0.5F, first.getY());
			}
		}

		this.canvas.addPoints(points);
	}

	@Override
	public void visit(CurveShape shape)
	{
		// When all four control points match after each coordinate is rounded to 2 digits, the
		// curve is added as a straight line from the first to the fourth point; otherwise it is
		// added as a cubic Bezier.
		if ((MathHelper.round((double)shape.getCurve().getPoint1().getX(), 2) == MathHelper.round((double)shape.getCurve().getPoint2().getX(), 2)) && (MathHelper.round((double)shape.getCurve().getPoint1().getY(), 2) == MathHelper.round((double)shape.getCurve().getPoint2().getY(), 2)) && (MathHelper.round((double)shape.getCurve().getPoint2().getX(), 2) == MathHelper.round((double)shape.getCurve().getPoint3().getX(), 2)) && (MathHelper.round((double)shape.getCurve().getPoint2().getY(), 2) == MathHelper.round((double)shape.getCurve().getPoint3().getY(), 2)) && (MathHelper.round((double)shape.getCurve().getPoint3().getX(), 2) == MathHelper.round((double)shape.getCurve().getPoint4().getX(), 2)) && (MathHelper.round((double)shape.getCurve().getPoint3().getY(), 2) == MathHelper.round((double)shape.getCurve().getPoint4().getY(), 2)))
			this.canvas.addLine(shape.getCurve().getPoint1().copy(), shape.getCurve().getPoint4().copy());
		else
			this.canvas.addBezier(shape.getCurve().getPoint1().copy(), shape.getCurve().getPoint2().copy(), shape.getCurve().getPoint3().copy(), shape.getCurve().getPoint4().copy());
	}

	public GraphicsPath getCanvas()
	{
		return this.canvas;
	}

	/**
	 * Swaps in another path without saving the current one; GroupRenderer uses it to return to an
	 * enclosing element's path.
	 */
	protected void visit(GraphicsPath canmvas)
	{
		this.canvas = canmvas;
	}
}
