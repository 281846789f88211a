/*
 * Turns a GraphicsPath2 into path-markup text by visiting its figures and segments. toPathData
 * starts a new builder, adds "F 1 " for fill mode 1, and lets the path drive the visit callbacks.
 * Each figure opens with an M to its first point, continues with L and C commands, and ends with Z
 * if it is closed. The pendingMoveTo flag carries state between calls: it is set when a figure
 * begins and cleared by the first segment that writes a point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xaml;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ItemList;

public class PathDataWriter extends GraphicsVisitor
{

	private TextBuilder builder;
	/**
	 * True from the start of a figure until its first point is written. It ensures each figure
	 * begins with M instead of L.
	 */
	private boolean pendingMoveTo;

	public String toPathData(GraphicsPath2 path)
	{
		this.builder = new TextBuilder();
		// fill mode 1 is written as the "F 1" prefix
		if (path.getFillMode() == 1)
		{
			this.builder.append("F 1 ");
		}
		path.accept(this);
		return this.builder.toString();
	}

	@Override
	public void visit(PathFigure2 figure)
	{
		// Only the flag is set here; the M itself waits for the figure's first point.
		this.pendingMoveTo = true;
	}

	@Override
	public void leave(PathFigure2 figure)
	{
		if (figure.isClosed())
		{
			this.builder.append("Z");
		}
	}

	@Override
	public void visit(PolyLineSegment2 segment)
	{
		ItemList points = segment.getPoints();
		if (points.isEmpty())
		{
			// An empty polyline leaves pendingMoveTo set, so the next segment in the figure writes
			// the M instead.
			return;
		}

		int start = 0;
		if (this.pendingMoveTo)
		{
			writeMoveTo((FloatPoint) points.get_Item(0));
			// The first point is consumed by the M, so the lines begin at index 1. For points (a,
			// b, c) the output is M a, L b, L c.
			start++;
			this.pendingMoveTo = false;
		}

		int size = points.size();
		for (int i = start; i < size; i++)
		{
			writeLineTo((FloatPoint) points.get_Item(i));
		}
	}

	@Override
	public void visit(BezierSegment2 segment)
	{
		if (this.pendingMoveTo)
		{
			writeMoveTo(segment.getPoints().getStart());
			this.pendingMoveTo = false;
		}
		else
		{
			// Without a pending move, a line is drawn to the curve's start point first. If the
			// previous segment ended there, this line has zero length.
			writeLineTo(segment.getPoints().getStart());
		}

		writeCurveTo(segment.getPoints().getControl1(), segment.getPoints().getControl2(), segment.getPoints().getEnd());
	}

	private void writeMoveTo(FloatPoint point)
	{
		this.builder.append("M");
		writePoint(point);
	}

	private void writeLineTo(FloatPoint point)
	{
		this.builder.append("L");
		writePoint(point);
	}

	private void writeCurveTo(FloatPoint... points)
	{
		this.builder.append("C");
		for (FloatPoint point : points)
		{
			writePoint(point);
		}
	}

	private void writePoint(FloatPoint point)
	{
		// Each point is written as "x,y " with a trailing space. The next command letter follows
		// directly, as in "M1,2 L3,4 ".
		this.builder.append(ValueFormatter.formatFloatClamped(point.getX()));
		this.builder.append(",");
		this.builder.append(ValueFormatter.formatFloatClamped(point.getY()));
		this.builder.append(" ");
	}
}
