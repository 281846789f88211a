/*
 * Renders a chart's data series in one of two modes chosen per chart. When the chart is a group
 * node, each series becomes filled quadrilateral segments plus an optional baseline. Otherwise
 * each series becomes polylines with markers. drawSeries drives the pass: it draws the base
 * renderer, walks the series in mirrored order, then adds markers, labels, an optional
 * first-to-last border and trendlines. Polylines are thinned by reducePoints into a sparse
 * index-to-coordinate list, then drawn either as one figure or as runs that share a point format,
 * straight (drawRuns) or smoothed (drawSmoothRuns); finished shapes go into the context's current
 * columns.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.PointBuffer;

/// <summary>
/// Represents a series renderer.
/// </summary>
final class ChartSeriesRenderer extends ShapeRenderer
{
	/**
	 * The node must also be a ValueReader; any other node type fails here with a
	 * ClassCastException.
	 */
	public ChartSeriesRenderer(MathNode2 obj)
	{
		super(obj);
		m_chart = (ValueReader) obj;
	}

	private ValueReader m_chart;

	@Override
	protected final void drawSeries(RenderTarget renderer, TableContext context) throws Exception
	{
		getBaseRenderer().draw(renderer, context);

		// The loop index is mapped through mirrorIndex to choose which series to draw, but
		// drawSeriesSegment receives the unmapped loop index.
		for (int seriesIndex = 0; seriesIndex < m_chart.getRowList().size(); seriesIndex++)
		{
			int actualIndex = m_chart.mirrorIndex(seriesIndex);
			Series series = (Series) m_chart.getRowList().get(actualIndex);
			long[] x = renderer.getLongIndices(series);
			if (m_chart.isGroupNode())
			{
				drawSeriesSegment(renderer, series, x, seriesIndex, context);
			}
			else
			{
				// Lines for this series are drawn into column 16, which is pushed only for this
				// call and popped right after, so later drawing goes back to the previous column.
				context.pushColumn(context.getColumnAt(16));
				drawSeriesLines(series, x, renderer.getIntIndices(series), context);
				context.popColumn();
			}
		}

		// Markers, labels, border and trendlines are added after the loop, so they follow every
		// series shape.
		if (m_chart.isVisible())
		{
			drawMarkers(renderer, context);
		}

		if (m_chart.isEnabled())
		{
			drawLabels(renderer, context);
		}

		// The first-to-last border is drawn only for non-group charts whose format has lines.
		if (m_chart.getFormat() != null && m_chart.getFormat().hasLines() && !m_chart.isGroupNode())
		{
			drawSeriesBorder(renderer, context);
		}

		TrendlineRenderer.renderTrendlines(m_chart, renderer, context);
	}


	@Override
	protected final AxisScaler createSeriesPainter(int seriesIndex, ContextFactory series, TextCollector options, TableContext context) throws Exception
	{
		if (m_chart.isGroupNode())
		{
			return NodeHelper.createGroupPainter(seriesIndex, series, options.getFirstAxis(), options.getSecondAxis(), context);
		}
		else
		{
			return NodeHelper.createLinePainter(true, m_chart.getLineOptions(), seriesIndex, series, options.getFirstAxis(), options.getSecondAxis(), context);
		}
	}

	/// <summary>
	/// Draws the lines between the first and the last series at each point.
	/// </summary>
	private void drawSeriesBorder(RenderTarget renderer, TableContext context) throws Exception
	{
		// A border joins the first and the last series, so with zero or one series there is
		// nothing to connect.
		if (m_chart.getRows().getCount() <= 1)
		{
			return;
		}

		Series airSeries = m_chart.getRows().getSeries(0);
		Series airSeries2 = m_chart.getRows().getSeries(m_chart.getRows().getCount() - 1);

		float advance = renderer.getAdvance(1, m_chart.getFormat().getWidth(), 0);
		// The first series' point count drives the loop, and each index is paired with the same
		// index in the last series. A missing value in any of the four coordinates skips that
		// pair.
		for (int i = 0; i < airSeries.getPointCount(); i++)
		{
			ComparableValue airXValue = airSeries.getPrimaryData().get(i);
			ComparableValue airYValue = airSeries.getCategoryData().get(i);
			ComparableValue airXValue2 = airSeries2.getPrimaryData().get(i);
			ComparableValue airYValue2 = airSeries2.getCategoryData().get(i);
			if (!(ComparableValue.isMissing(airXValue) || ComparableValue.isMissing(airYValue) || ComparableValue.isMissing(airXValue2) || ComparableValue.isMissing(airYValue2)))
			{
				long x = renderer.getPointX(airXValue.getValue(), airYValue.getValue());
				long y = renderer.getPointX(airXValue2.getValue(), airYValue2.getValue());

				StockChartRenderer.drawCandle(x, y, advance, m_chart.getFormat(), context);
			}
		}
	}

	/// <summary>
	/// Draws the line segments of the series.
	/// </summary>
	private void drawSeriesSegment(RenderTarget renderer, Series series, long[] x, int seriesIndex, TableContext context) throws Exception
	{
		ShapeRenderer4 segment = new ShapeRenderer4(renderer, series, context, seriesIndex, getDisplayIndex());
		DrawingShape group = new DrawingShape();

		// Inserting at position 0 puts this group ahead of everything already in column 8;
		// fillSegments and drawBaseline then add their shapes into the group.
		context.getColumnAt(8).insert(0, group);

		fillSegments(segment, x, group);

		if (m_chart.isVisible())
		{
			long y = segment.mapX(renderer.getPosition());
			drawBaseline(segment.mapXs(x), y, context, group);
		}

		// Data labels are anchored at the mapped locations, not at the raw ones.
		long[] locations = segment.mapXs(x);
		emit(DataLabelLayout.createAll(getWriter(), series, locations));
	}

	/// <summary>
	/// Draws the series.
	/// </summary>
	private void drawSeriesLines(Series series, long[] x, int[] index, TableContext context) throws Exception
	{
		// Selected charts and reversed series ask for smoothing, which reaches buildPolyline as
		// the teny flag.
		boolean useVectors = m_chart.isSelected() || series.isReversed();

		// Each piece from splitSegments becomes its own polyline with news false, so it goes
		// through buildPolyline and keeps per-point formats.
		for (long[] segment : LayoutUtils.splitSegments(x, index))
		{
			long[] s = segment;
			drawPolyline(s, false, context, series, false, useVectors);
		}

		drawDataPoints(series, x, context);

		long[] locations = x;
		emit(DataLabelLayout.createAll(getWriter(), series, locations));
	}

	/// <summary>
	/// Draws the separate data points of the series.
	/// </summary>
	private void drawDataPoints(Series series, long[] x, TableContext context) throws Exception
	{
		PageContext appearance = LayoutUtils.resolvePaint(context, series);

		// With an automatic marker size, the size is derived from the line weight
		// and the size setting is removed again afterwards.
		boolean resetformat = series.getMarker().isAutoSize();
		if (resetformat)
		{
			StrokeFormat stroke = series.getFormat().getBorder().getLineFormat();
			double weight;
			// An explicit stroke weight (flag 0 set) wins. With no stroke, or no weight set, the
			// width of the default frame's line style for this series is divided by 12700.
			if (stroke != null)
			{
				if (stroke.isSet(0))
				{
					weight = stroke.getWeight();
				}
				else
				{
					weight = context.getCursor().getDefaultFrame().getLineStyle(series.getCount()).getWidth() / 12700.0;
				}
			}
			else
			{
				weight = context.getCursor().getDefaultFrame().getLineStyle(series.getCount()).getWidth() / 12700.0;
			}
			// Example: a weight of 0.75 gives (int)(1.5 + 3.0) = 4, and a weight of 2 gives 7; the
			// cast truncates.
			series.getMarker().setSize((int) (weight * 2.0 + 3.0));
		}

		// For each location, the X value at that index gives, through getIndex, the category entry
		// that supplies the matching Y.
		for (int i = 0; i < x.length; i++)
		{
			ComparableValue xData = series.getXValue(i);
			if (ComparableValue.isMissing(xData))
			{
				continue;
			}

			ComparableValue yData = series.getCategoryData().get(xData.getIndex());

			// If either the X or Y value is out of range, the
			// whole data point is not rendered.
			boolean outOfRange = ComparableValue.isMissing(yData) || LayoutUtils.isClipped(m_chart.getFirst(), xData.getValue()) || LayoutUtils.isClipped(m_chart.getSecond(), yData.getValue());
			if (outOfRange || !yData.isVisible())
			{
				continue;
			}

			// The per-point format is looked up so each point's own marker settings apply.
			ContextFactory dataPointBorder = series.getPointFormat(series.indexOfPoint(xData));

			NodeHelper.drawMarker(x[i], dataPointBorder.getMarker(), series.getCount(), context, appearance);
		}

		// Removing formatting entry 1 undoes the setSize above, so the marker stays auto-sized for
		// the next pass.
		if (resetformat)
		{
			series.getMarker().getFormatting().remove(1);
		}
	}

	/**
	 * Adds one shape for the given locations to the context's current columns. news picks a single
	 * whole-series figure over per-format runs, and buffer is passed on only to the straight
	 * single-figure builder. Fewer than two points draw nothing.
	 */
	static void drawPolyline(long[] x, boolean buffer, TableContext context, Series series, boolean news, boolean teny) throws Exception
	{
		if (x.length <= 1)
		{
			return;
		}

		// Create renders command list.
		DrawingShape composite = createPolylineData(x, buffer, context, series, news, teny);

		if (!context.getFlags().isEmpty())
		{
			// When the context carries flags, they become the shape's clip path.
			composite.setClipPath(PathFactory.createClipPath(context.getFlags()));
		}

		context.currentColumns().add(composite);
	}

	/**
	 * news true draws the line as one figure with the series format; otherwise the line is split
	 * wherever the point format changes.
	 */
	private static DrawingShape createPolylineData(long[] y, boolean buffer, TableContext context, Series series, boolean news, boolean teny) throws Exception
	{
		if (news)
		{
			return buildLinearSegments(y, buffer, context, series, teny);
		}

		return buildPolyline(y, context, series, teny);
	}

	private static DrawingShape buildPolyline(long[] x, TableContext context, Series series, boolean teny) throws Exception
	{
		DrawingShape composite = new DrawingShape();
		// Points are thinned first; teny or a reversed series then selects Bézier runs, otherwise
		// straight runs.
		IntegerList<Long> work = reducePoints(x, series, 12700.0F);
		if (teny || series.isReversed())
		{
			drawSmoothRuns(series, work, composite, context);
		}
		else
		{
			drawRuns(series, work, composite, context);
		}
		return composite;
	}

	/**
	 * Returns a sparse list keyed by original point index. It keeps the ends, each format change,
	 * and each point more than 12700 away from the last kept point.
	 */
	private static IntegerList<Long> reducePoints(long[] x, Series series, float min)
	{
		long last = x[0];
		ContextFactory deco = series.getPointFormat(0);
		IntegerList<Long> work = new IntegerList<Long>();
		// The first and last points are stored up front, so the line keeps its ends even if every
		// point in between is dropped.
		work.set(0, x[0]);
		work.set(x.length - 1, x[x.length - 1]);
		for (int pt = 1; pt < x.length; pt++)
		{
			// Distance is measured from the last kept point, not the previous point, so short
			// steps add up. Example: steps of 5000 with one format drop points 1 and 2 and keep
			// point 3, which is 15000 from point 0.
			float dist = ArchiveUtil.distance(last, x[pt]);
			ContextFactory deco2 = series.getPointFormat(pt);
			// Check the segment length, and reduce the point count if required.
			if (deco2 != deco || dist > 12700.0F)
			{
				work.set(pt, x[pt]);
				last = x[pt];
				deco = deco2;
			}
		}
		return work;
	}

	/// <summary>
	/// Converts a sparsely populated int-List to a long array.
	/// </summary>
	private static long[] toLongArray(IntegerList<Long> values)
	{
		// Values are copied in list order and keys are dropped, giving a dense array.
		long[] ret = new long[values.getCount()];
		for (int i = 0; i < values.getCount(); i++)
		{
			ret[i] = values.getValueAt(i);
		}
		return ret;
	}

	/**
	 * Collects points into a buffer and flushes a run when the segment format changes or the last
	 * point is reached. The flushed run is drawn with the previous format and includes the current
	 * point.
	 */
	private static void drawRuns(Series series, IntegerList<Long> runs, DrawingShape composite, TableContext context) throws Exception
	{
		ContextFactory deco = null;
		PointBuffer buffer = new PointBuffer();
		for (int pt = 0; pt < runs.getCount(); ++pt)
		{
			ContextFactory deco2 = series.getPointFormat(getSegmentValue(pt, runs));
			if (pt == 0)
			{
				deco = deco2;
			}
			long canvas = runs.getValueAt(pt);
			buffer.add(canvas);
			//In the case of a split point and final point we need to draw up to here.
			if (deco2 != deco || pt == runs.getCount() - 1)
			{
				// pt > 0 keeps a lone first point from being drawn. After a flush the buffer
				// restarts with the current point, so adjacent runs share an endpoint.
				if (pt > 0)
				{
					drawRun(composite, series, deco, context, buffer);
					buffer.clear();
					buffer.add(canvas);
				}
			}
			deco = deco2;
		}
	}

	private static void drawRun(DrawingShape composite, Series series, ContextFactory deco, TableContext context, PointBuffer buffer) throws Exception
	{
		DecorationRenderer shape = DecorationRenderer.fromPoints(buffer, true, false);
		LayoutUtils.renderCell(shape, composite, deco, context.getCursor().getDefaultFrame(), series.getCount());
		if (shape.getStroke() != null)
		{
			shape.getStroke().setCapStyle(1);
		}
	}

	private static void drawSmoothRuns(Series series, IntegerList<Long> runs, DrawingShape composite, TableContext context) throws Exception
	{
		int pt = 0;
		// The smoothed curve is read in groups of four, each group overlapping the previous one at
		// every third element. Example: 7 values give groups starting at 0 and 3.
		long[] curve = NodeHelper.computeSmoothCurve(toLongArray(runs), false);

		PointBuffer buffer = new PointBuffer();
		DefaultFrameFactory frames = context.getCursor().getDefaultFrame();
		for (int divs = 0; divs < curve.length - 3; divs += 3)
		{
			long[] draw = new long[]
			{
				curve[divs], curve[divs + 1], curve[divs + 2], curve[divs + 3]
			};
			if (buffer.getCount() > 0)
			{
				// The previous group's last point equals this group's first, so it is removed
				// before appending to avoid a duplicate.
				buffer.removeAt(buffer.getCount() - 1);
			}
			buffer.addAll(draw);
			int seriesIndex = getSegmentValue(pt, runs);
			boolean hasMark = series.getPoints().contains(seriesIndex);
			int nextIndex = getSegmentValue(pt + 1, runs);
			// getSegmentValue returns -1 past the end, which the > 0 test excludes.
			boolean hasMarkNext = nextIndex > 0 && series.getPoints().contains(nextIndex);
			// A figure is flushed when this or the next segment index is in the series' points
			// set, or on the final group; otherwise groups keep accumulating into one figure.
			if (hasMark || hasMarkNext || divs == curve.length - 4)
			{
				DecorationRenderer cell = new DecorationRenderer();
				ContextFactory deco = series.getPointFormat(seriesIndex);
				ListUtil.add(cell.getPath().getFigures(), ListData.fromBuffer(buffer));
				LayoutUtils.renderCell(cell, composite, deco, frames, series.getCount());
				buffer.clear();
			}
			pt++;
		}
	}

	/**
	 * Returns the larger of the keys at pt and pt + 1, the key itself for the last entry, and -1
	 * past the end. Example: keys 0, 4, 9 give 4, 9, 9 and then -1.
	 */
	private static int getSegmentValue(int pt, IntegerList<Long> runs)
	{
		if (pt > runs.getCount() - 1)
		{
			return -1;
		}
		int left = runs.getKeyAt(pt);
		if (pt == runs.getCount() - 1)
		{
			return left;
		}
		int right = runs.getKeyAt(pt + 1);
		return Math.max(left, right);
	}

	private static DrawingShape buildLinearSegments(long[] x, boolean buffer, TableContext context, Series series, boolean teny) throws Exception
	{
		// The whole thinned line becomes one figure drawn with the series format and the series
		// frame, either as a Bézier from the smoothed curve or as a straight polyline.
		long[] canvas = toLongArray(reducePoints(x, series, 12700.0F));

		DrawingShape composite = new DrawingShape();
		DecorationRenderer shape = new DecorationRenderer();
		ListData points = (teny || series.isReversed()) ? ListData.fromBezier(NodeHelper.computeSmoothCurve(canvas, false)) : ListData.fromPolyline(canvas, buffer, false);
		ListUtil.add(shape.getPath().getFigures(), points);
		LayoutUtils.renderCell(shape, composite, series.getFormat(), context.getCursor().getSeriesFrame(), series.getCount());
		return composite;
	}

	/// <summary>
	/// Creates line segments.
	/// </summary>
	private static void fillSegments(ShapeRenderer4 m, long[] points, DrawingShape composite) throws Exception
	{
		// Each point is mapped through mapXs, and the result through mapYs, giving the two edges
		// of every segment.
		long[] points2 = m.mapXs(points);
		long[] line = m.mapYs(points2);

		float[] angles = ShapeRenderer4.computeAngles(points);

		// n points give n - 1 quadrilaterals, each joining two neighbouring points on both edges;
		// the angles come from the unmapped points.
		for (int i = 0; i < points.length - 1; i++)
		{
			long[] buffer = new long[]
			{
				line[i], points2[i], points2[i + 1], line[i + 1]
			};

			// Create a shape.
			m.drawPolylineTo(buffer, false, i, angles[i], composite);
		}
	}

	private int getDisplayIndex()
	{
		// Reads option property 10 and casts it to Integer.
		return (Integer) m_chart.getOptions().getProperty(10);
	}
}
