/*
 * Paints one line node of the chart layout as two short ticks at its end points and a joining
 * line, each a GraphicsPath handed to PresentationPainter.paintText with drawing bounds and two
 * offsets. The stroke is measured from the node's line format, and nothing is painted when that
 * stroke is not visible. Horizontal group types join the end points along y1 and others along x1.
 * A non-default overlap setting replaces the offsets with values derived from the group size and
 * widens the drawing bounds.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class ConnectorUpdate extends PlotArea
{
	public ConnectorUpdate(ChartLayout3 parent, BorderNode line)
	{
		super(parent, line);
	}


	@Override
	void update()
	{
		if (lineNode == null) return;

		// Only the group's series-lines node takes automatic color 0; any other node passes the
		// empty color to createMeasure.
		com.belvovio.viewer.internal.drawing8.ArgbColor lineColor = (lineNode == layout.getSeriesGroup().getSeriesLines() ? layout.getSeriesGroup().getAutomaticColor((byte)0) : com.belvovio.viewer.internal.drawing8.ArgbColor.empty).duplicate();
		LineFormat4 originalLineFormat = (LineFormat4)lineNode.getShapeFormat().getLineFormat();
		LineFormat2 drawParams = ShapeRenderer5.createMeasure(lineColor.duplicate(), originalLineFormat, layout, 1f);
		if (!drawParams.isVisible()) return;

		// The negated gap width offsets both ticks; the joining line uses its own offsets below.
		float gapWidth = -getGapWidth();
		float overlap = 0;
		com.belvovio.viewer.internal.drawing8.RectangleF2 drawingBounds = getBounds().copy();
		if (!layout.getSeriesGroup().getOverlapSettings().isDefault())
		{
			float groupSize = layout.getPlotLayout().getGroupSize();
			// Overlap and gap percents are read as unsigned 16-bit values; e.g. group size 40 and
			// overlap 50 give 20, a first-series gap of 150 adds 30, so overlap becomes -50.
			overlap = groupSize * ((layout.getSeriesGroup().getOverlapSettings().getOverlap() & 0xffff) / 100f);
			float elementSize = overlap;
			float elementStep = overlap * ((layout.getSeriesGroup().getChart().getSeriesList().getItemAt(0).getGroupFormat().getGapPercent() & 0xffff) / 100f);
			overlap = -(elementSize + elementStep);

			// Only the non-default case widens the bounds that every paint call below receives.
			layout.getBoundsExpander().expand(drawingBounds);
		}

		PresentationPainter context = layout.getPainter();
		float borderWidth = (float)com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(1, drawParams.getWidth());

		if (ChartFlags.isHorizontalType(layout.getSeriesGroup().getType()))
		{
			GraphicsPath path;
			path = new GraphicsPath();
			// Each tick runs from an end point in the +y direction by borderWidth, the result of
			// minDouble(1, stroke width).
			path.addLine(getX1(), getY1(), getX1(), getY1() + borderWidth);
			context.paintText(
				drawingBounds.copy(),
				null,
				drawParams,
				path,
				gapWidth, overlap);

			path = new GraphicsPath();
			path.addLine(getX2(), getY2(), getX2(), getY2() + borderWidth);
			context.paintText(
				drawingBounds.copy(),
				null,
				drawParams,
				path,
				gapWidth, overlap);

			GraphicsPath path2;
			// With default overlap, overlap is still 0, so the joining line is painted once offset
			// by the gap width and once with no offset.
			if (layout.getSeriesGroup().getOverlapSettings().isDefault())
			{
				path2 = new GraphicsPath();
				path2.addLine(getX1(), getY1(), getX2(), getY1());
				context.paintText(drawingBounds.copy(), null, drawParams, path2, 0, getGapWidth());
				context.paintText(drawingBounds.copy(), null, drawParams, path2, 0, overlap);
			}
			else
			{
				path2 = new GraphicsPath();
				path2.addLine(getX1(), getY1(), getX2(), getY1());
				context.paintText(drawingBounds.copy(), null, drawParams, path2, 0, 0);
				context.paintText(drawingBounds.copy(), null, drawParams, path2, 0, overlap);
			}
		}
		else
		{
			GraphicsPath path;
			path = new GraphicsPath();
			path.addLine(getX1(), getY1(), getX1(), getY1() + borderWidth);
			context.paintText(drawingBounds.copy(), null, drawParams, path, gapWidth, overlap);

			path = new GraphicsPath();
			path.addLine(getX1(), getY2(), getX1(), getY2() + borderWidth);
			context.paintText(drawingBounds.copy(), null, drawParams, path, gapWidth, overlap);

			GraphicsPath path2;
			if (layout.getSeriesGroup().getOverlapSettings().isDefault())
			{
				path2 = new GraphicsPath();
				path2.addLine(getX1(), getY1(), getX1(), getY2());
				context.paintText(drawingBounds.copy(), null, drawParams, path2, 0, overlap);

				// On the vertical path the gap-offset pass is skipped when a data table with a
				// visible border is present.
				if (layout.getDataTable() == null || !layout.getDataTable().getBorder().isVisible())
				{
					context.paintText(drawingBounds.copy(), null, drawParams, path2, 0, getGapWidth());
				}
			}
			else
			{
				path2 = new GraphicsPath();
				path2.addLine(getX1(), getY1(), getX1(), getY2());
				context.paintText(drawingBounds.copy(), null, drawParams, path2, 0, overlap);
				context.paintText(drawingBounds.copy(), null, drawParams, path2, 0, 0);
			}

		}

	}

}
