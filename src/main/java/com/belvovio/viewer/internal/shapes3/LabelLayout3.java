/*
 * Draws axis decorations for a chart layout, checking axes C, A and E in turn and drawing each
 * only when its line format exists and is visible.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntRect;

class LabelLayout3 {
	static void placeLabels(ChartLayout3 layout)
	{
		IntRect bounds = layout.plotLayout.plotArea.copy();
		// For range-two chart types the bar renderer draws axes C and A; otherwise the axis
		// renderer does.
		boolean rangeTwo = ElementTypeUtils.isRangeTwo(layout.getChartElement().getType());
		int maxPointCount = ChartLayout3.getMaxPointCount(layout.getAllPoints());
		if (layout.getAxisC().getLineFormat() != null && layout.getAxisC().getLineFormat().isVisible())
		{
			if (rangeTwo)
			{
				BarChartRenderer.drawValueAxisLabels(layout.getAxisC());
			}
			else
			{
				AxisRenderer.drawSeriesPoints(layout.getAxisC(), layout);
			}
		}
		// Axis A is also skipped for percent-stacked charts, whatever its line format.
		if (layout.getAxisA().getLineFormat() != null && layout.getAxisA().getLineFormat().isVisible() && !layout.getChartElement().isPercentStacked())
		{
			if (rangeTwo)
			{
				BarChartRenderer.drawBarSeries(maxPointCount, layout.getAxisA(), layout);
			}
			else
			{
				// rangeTwo is always false on this branch.
				AxisRenderer.drawCategoryLabels(maxPointCount, bounds.copy(), rangeTwo, layout.getAxisA(), layout);
			}
		}
		if (layout.getAxisE().getLineFormat() != null && layout.getAxisE().getLineFormat().isVisible())
		{
			// Axis E uses the axis renderer for every chart type.
			AxisRenderer.drawAxisTicks(layout.getAxisE(), layout, maxPointCount);
		}
	}
}
