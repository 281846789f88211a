/*
 * Draws a plot-area border as four separate edge lines. It uses the line format resolved for the
 * current axis, and does nothing when there is no axis or when that format is not visible. When
 * the data table is not empty, drawing switches to the plot bounds, and the painter also gets an
 * extra offset built from the marker size and two percentages.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class BorderRenderer extends PlotArea
{
	public BorderRenderer(ChartLayout3 chartLayout, BorderNode layoutItem)
	{
		super(chartLayout, layoutItem);
	}

	@Override
	void drawBorders()
	{
		if (axis == null)
		{
			return;
		}
		// The tertiary axis starts from the font colour at index 0, and any other axis starts from
		// an empty colour. The result is duplicated before use.
		final ArgbColor baseFormat = (axis == chartLayout.getChartElement().getTertiaryAxis()
				? chartLayout.getChartElement().resolveFontForIndex((byte) 0)
				: ArgbColor.empty).duplicate();
		final LineFormat4 currentAxisFormat = (LineFormat4) axis.getFormatContext().getFormat();
		final LineFormat2 defaultFormat = LineFormatFactory.createMeasure(baseFormat.duplicate(), currentAxisFormat,
				chartLayout, 1);
		if (!defaultFormat.isVisible())
		{
			return;
		}
		float borderWidth = -getLineWidth();
		float extraOffset = 0;
		RectangleF2 bounds = getBoundsRect().copy();
		if (!chartLayout.getChartElement().getDataTable().isEmptyTable())
		{
			// Only the low 16 bits of the percent are used, as a fraction of 100. For example,
			// marker size 8 with percent 50 gives 4.
			float size = chartLayout.getTertiaryMarkers().getMarkerSize()
					* ((chartLayout.getChartElement().getDataTable().getPercent() & 65535) / 100f);
			// The first series' format value enlarges the size before it is negated. For example,
			// size 4 with value 25 gives -(4 + 1) = -5.
			extraOffset = -(size + size * ((chartLayout.getChartElement().getSeriesSource().getSeries().getItem(0)
					.getFormat().getValue() & 65535) / 100f));
			chartLayout.getPlotBounds().copyTo(bounds);
		}

		PresentationPainter graphics = chartLayout.getRenderer3D();

		GraphicsPath border = new GraphicsPath();

		// Each edge is added as its own figure, closed before the next edge starts, so the four
		// lines stay separate.
		border.addLine(getLeft(), getTop(), getRight(), getTop());
		border.closeFigureIfAny();
		border.addLine(getLeft(), getBottom(), getRight(), getBottom());
		border.closeFigureIfAny();
		border.addLine(getLeft(), getTop(), getLeft(), getBottom());
		border.closeFigureIfAny();
		border.addLine(getRight(), getTop(), getRight(), getBottom());

		graphics.paintText(bounds.copy(), null, defaultFormat, border, 0, extraOffset);
	}
}
