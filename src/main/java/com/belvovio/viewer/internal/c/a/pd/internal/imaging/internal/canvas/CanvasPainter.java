/*
 * Converts a GraphicsPath2 tree into a drawable GraphicsPath as a GraphicsVisitor walks it.
 * Visiting a GraphicsPath2 starts a fresh path with that element's fill mode. Each PathFigure2
 * opens a new figure, which is closed on leave when the figure reports itself closed. Segments
 * append lines or curves to the current figure, and the finished path is read back through
 * getCanvas.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class CanvasPainter extends GraphicsVisitor
{
	/**
	 * Null until the first GraphicsPath2 visit; figure and segment visits dereference it, so they
	 * must come after one.
	 */
	private GraphicsPath canvas;

	@Override
	public void visit(GraphicsPath2 element)
	{
		// Replaces any earlier path, so the painter keeps only the last GraphicsPath2 it visited
		// unless a subclass saves the old one.
		this.canvas = new GraphicsPath(element.getFillMode());
	}

	@Override
	public void visit(PathFigure2 element)
	{
		this.canvas.setNewFigure();
	}

	@Override
	public void leave(PathFigure2 element)
	{
		if (element.isClosed())
		{
			this.canvas.closeLastFigure();
		}
	}

	@Override
	public void visit(PolyLineSegment2 element)
	{
		FloatPoint[] points = element.getPoints().toArray(new FloatPoint[0]);
		if (points.length > 1)
		{
			FloatPoint startPt = points[0];
			// Stays true only if every later point equals the first; an empty or one-point list
			// skips the check and goes to addPoints unchanged.
			boolean closing = true;
			for (int i = 1; i < points.length; i++)
			{
				if (FloatPoint.notEqual(startPt, points[i]))
				{
					closing = false;
					break;
				}
			}

			// All points coincide: nudge the last one so the polyline still has extent.
			if (closing)
			{
				// For example (3,4),(3,4),(3,4) becomes (3,4),(3,4),(3.5,4); the shift is along x
				// only.
				points[points.length - 1] = new FloatPoint(startPt.getX() + 0.5f, startPt.getY());
			}
		}

		this.canvas.addPoints(points);
	}

	@Override
	public void visit(BezierSegment2 element)
	{
		BezierSegment segment = element.getPoints();
		FloatPoint ctrlPt1 = segment.getControl1();
		FloatPoint ctrlPt2 = segment.getControl2();
		FloatPoint startPt = segment.getStartPoint();
		FloatPoint endPt = segment.getEndPoint();
		// A curve whose control points lie on top of each other is drawn as a straight line.
		if ((MathUtils.round(startPt.getX(), 2) == MathUtils.round(ctrlPt1.getX(), 2)) && (MathUtils.round(startPt.getY(), 2) == MathUtils.round(ctrlPt1.getY(), 2)) && (MathUtils.round(ctrlPt1.getX(), 2) == MathUtils.round(ctrlPt2.getX(), 2)) && (MathUtils.round(ctrlPt1.getY(), 2) == MathUtils.round(ctrlPt2.getY(), 2)) && (MathUtils.round(ctrlPt2.getX(), 2) == MathUtils.round(endPt.getX(), 2)) && (MathUtils.round(ctrlPt2.getY(), 2) == MathUtils.round(endPt.getY(), 2)))
		{
			// Start, both control points and end all match after MathUtils.round(…, 2) on each
			// coordinate, so one straight segment from start to end stands in for the curve.
			this.canvas.addLine(startPt, endPt);
		}
		else
		{
			this.canvas.addBezier(startPt, ctrlPt1, ctrlPt2, endPt);
		}
	}

	public final GraphicsPath getCanvas()
	{
		return this.canvas;
	}

	public void setCanvas(GraphicsPath value)
	{
		this.canvas = value;
	}
}
