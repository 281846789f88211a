/*
 * Draws a stock chart from up to four series. assignSeries matches each series to open, high, low
 * or close by name, or by position when the name matches none, and stores the series and value
 * arrays in fields. The drawing steps read those fields, so assignment must run first. High and
 * low together yield wires, and open and close together yield candle bodies. Each assigned series
 * is then drawn with its data labels, and trendlines come last.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.layout.internal.ArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.Coordinates;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;

/** 
 Renders a stock chart.
*/
final class StockChartRenderer extends ShapeRenderer
{
	private OperandReader chart;

	private Series openSeries;
	private Series highSeries;
	private Series lowSeries;
	private Series closeSeries;

	/**
	 * Each role accepts either of two series names, and classifySeries checks membership in these
	 * arrays.
	 */
	private String[] openNames = new String[] {"Open", "\u59cb\u5024"};
	private String[] highNames = new String[] {"High", "\u9ad8\u5024"};
	private String[] lowNames = new String[] {"Low", "\u5b89\u5024"};
	private String[] closeNames = new String[] {"Close", "\u7d42\u5024"};

	private long[] openValues;
	private long[] highValues;
	private long[] lowValues;
	private long[] closeValues;

	private float barWidth;

	/** 
	 Creates a new instance of StockChartRenderer class.
	*/
	public StockChartRenderer(MathNode2 object)
	{
		super(object);
		chart = (OperandReader)object;
	}

	/** 
	 Renders all simple shapes for the shape object represented in the specific reader.
	*/
	@Override
	protected final void renderShapes(RenderTarget target, TableContext context) throws Exception
	{
		// perform stock chart specific analysis actions
		getHelper().analyze(target, context);

		// prepare to render
		assignSeries(target);

		// Wires need both extremes; if either is missing, only candles and series are drawn.
		if (highSeries != null && lowSeries != null)
		{
			// render wires
			if (chart.isFlagSet())
			{
				renderExtraLines(target, context);
			}
			renderWires(target, context);
		}

		// render shapes
		for (int index = 0; index < chart.getMaxCells(); index++)
		{
			// The value arrays are indexed directly up to the chart's maximum cell count, so they
			// must hold at least that many entries.
			drawCandleAt(index, context);
		}

		drawSeries(context, openValues, openSeries);
		drawSeries(context, closeValues, closeSeries);
		drawSeries(context, highValues, highSeries);
		drawSeries(context, lowValues, lowSeries);

		// render trendlines
		TrendlineRenderer.renderTrendlines(chart, target, context);
	}

	/** 
	 Allocates the chart area needed to place a single chart member.
	*/
	@Override
	protected final AxisScaler allocateArea(int index, DataPointFormat format, ChartData data, TableContext context) throws Exception
	{
		return NodeHelper.allocate(index, format, data.getPrimaryValues(), data.getSecondaryValues(), context);
	}

	private void drawCandleAt(int index, TableContext context) throws Exception
	{
		if (openSeries != null && closeSeries != null)
		{
			drawCandle(openValues[index], closeValues[index], barWidth, chart.getPayload(), context);
		}
	}

	static void drawCandle(long openIndex, long closeIndex, float width, PushFill fillFormat, TableContext context) throws Exception
	{
		// Open at Y 100 and close at Y 80 gives a height of -20. A negative height selects the
		// negative style and fill.
		float height = Coordinates.getY(closeIndex) - Coordinates.getY(openIndex);

		// The horizontal center is the low 32 bits of openIndex reinterpreted as a float. The bar
		// extends half the width to each side, with its top edge at the open Y.
		BoundsRect bounds = new BoundsRect(Float.intBitsToFloat((int)openIndex) - width / 2, Coordinates.getY(openIndex), width, height);

		StyledTextRenderer stcf = (height < 0) ? context.getCursor().getNegativeStyle() : context.getCursor().getPositiveStyle();

		// create and initialize FillFormat object
		ShapeAttributes format = new ShapeAttributes();
		// Without a payload, the default ShapeAttributes is used for both rising and falling
		// candles.
		if (fillFormat != null)
		{
			format = (height < 0) ? fillFormat.getNegativeFill() : fillFormat.getPositiveFill();
		}

		// Draw candle
		DecorationRenderer plane;

		plane = DecorationRenderer.fromBounds(bounds);

		LayoutUtils.renderWithFormat(plane, format, null, stcf, 0);

		context.getColumnAt(19).add(plane);
	}

	private void drawSeries(TableContext context, long[] values, Series series) throws Exception
	{
		if (series != null)
		{
			LayoutUtils.drawSegment(values, 0, context, series, false, true, true);

			// create series data items
			addDataLabels(DataLabelLayout.createAll(getWriter(), series, values));
		}
	}

	private void assignSeries(RenderTarget target) throws Exception
	{
		// With four or more series, each one is classified by its position. With fewer, its point
		// count is passed instead, so positional fallback then depends on that count.
		boolean hasAllData = chart.getRows().getCount() >= 4;
		int index = 0;

		for (Series series : chart.getRows())
		{
			classifySeries(target, series, hasAllData ? index : series.getCount());
			index++;
		}

		// The bar width is the target's advance for the payload width, or for 0 when there is no
		// payload.
		barWidth = target.getAdvance(1, chart.getPayload() != null ? chart.getPayload().getWidth() : 0, 0);
	}

	private void classifySeries(RenderTarget target, Series series, int seriesIndex) throws Exception
	{
		boolean isOpen = ArrayUtil.contains(openNames, series.getName());
		boolean isHigh = ArrayUtil.contains(highNames, series.getName());
		boolean isLow = ArrayUtil.contains(lowNames, series.getName());
		boolean isClose = ArrayUtil.contains(closeNames, series.getName());

		// An unnamed series falls back to a position only when that role is still empty. Every
		// other series, including extra named ones, becomes close, and later ones replace earlier
		// ones.
		boolean isDunno = !(isOpen || isHigh || isLow || isClose);

		if (isOpen || (seriesIndex == 0 && openSeries == null && isDunno))
		{
			openSeries = series;
			openValues = target.getLongIndices(openSeries);
		}
		else if (isHigh || (seriesIndex == 1 && highSeries == null && isDunno))
		{
			highSeries = series;
			highValues = target.getLongIndices(highSeries);
		}
		else if (isLow || (seriesIndex == 2 && lowSeries == null && isDunno))
		{
			lowSeries = series;
			lowValues = target.getLongIndices(lowSeries);
		}
		else
		{
			closeSeries = series;
			closeValues = target.getLongIndices(closeSeries);
		}
	}

	@Override
	protected final Series getMinBounds()
	{
		return highSeries;
	}

	@Override
	protected final Series getMaxBounds()
	{
		return lowSeries;
	}
}
