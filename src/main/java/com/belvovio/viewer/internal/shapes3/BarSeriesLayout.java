/*
 * Lays out one box-and-whisker series: for each aggregated point it builds a box, two whisker
 * segments, outlier and inner-value markers and, depending on model flags, a mean marker, six data
 * labels and a shared mean-line painter, all added as children. beforeUpdate gives each child its
 * size from the value axis (primaryStyle) and the category slot width (secondaryStyle). onUpdate
 * then places them by reading the widths that beforeUpdate produced, so sizing has to happen
 * first. Every per-point list and array is indexed by point index, and onUpdate ends by marking
 * all children pending.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

class BarSeriesLayout extends AbstractChartLayout {
	/**
	 * Negative on purpose: in beforeUpdate the term -gapRatio*(n-1) adds 0.08 per extra path to
	 * the divisor, and in onUpdate the gap becomes width*-0.08, so neighbouring paths step by 1.08
	 * bar widths.
	 */
	private float gapRatio = -0.08f;
	/**
	 * Per-point children filled in constructor order: bars are the boxes, startLabels and
	 * endLabels the upper and lower whisker segments, trendLines the mean markers.
	 */
	private ItemList<LineRenderer> bars = new ItemList<LineRenderer>();
	private ItemList<BorderShadowPainter> startLabels = new ItemList<BorderShadowPainter>();
	private ItemList<BorderShadowPainter> endLabels = new ItemList<BorderShadowPainter>();
	private ItemList<ShapeRenderer10> trendLines = new ItemList<ShapeRenderer10>();
	/**
	 * Entry i holds the markers for point i's outliers; bottomPoints does the same for its inner
	 * values.
	 */
	private ItemList<ShadowEffect[]> topPoints = new ItemList<ShadowEffect[]>();
	private ItemList<ShadowEffect[]> bottomPoints = new ItemList<ShadowEffect[]>();
	private SeriesPainter seriesLabels;
	/**
	 * These six arrays stay null unless data labels were visible at construction; slot i belongs
	 * to point i, and totalValueLabels slots are filled only when mean markers are also shown.
	 */
	private CellTextBuilder[] upperValueLabels;
	private CellTextBuilder[] lowerValueLabels;
	private CellTextBuilder[] leftValueLabels;
	private CellTextBuilder[] rightValueLabels;
	private CellTextBuilder[] totalValueLabels;
	private CellTextBuilder[] centerValueLabels;

	BarSeriesLayout(ShapeGroup group, ChartSeries series) {
		super(group, series);
		// The lists are sized from this count, while beforeUpdate and onUpdate index them by the
		// model's current count, so both assume it still matches.
		int pointCount = series.getModel().getAggregatedPoints().getPointCount();
		if (series.getModel().getDataLabels().isVisible()) {
			this.upperValueLabels = new CellTextBuilder[pointCount];
			this.lowerValueLabels = new CellTextBuilder[pointCount];
			this.totalValueLabels = new CellTextBuilder[pointCount];
			this.centerValueLabels = new CellTextBuilder[pointCount];
			this.leftValueLabels = new CellTextBuilder[pointCount];
			this.rightValueLabels = new CellTextBuilder[pointCount];
		}
		for (int i = 0; i < series.getModel().getAggregatedPoints().getPointCount(); i++) {
			BoxWhiskerStatistics statistics = getSeries().getModel().getAggregatedPoints().getPointAt(i);
			LineRenderer lineRenderer = new LineRenderer(series);
			this.bars.addItem(lineRenderer);
			addChild(lineRenderer);
			BorderShadowPainter startMarker = new BorderShadowPainter(true, series);
			this.startLabels.addItem(startMarker);
			addChild(startMarker);
			BorderShadowPainter endMarker = new BorderShadowPainter(false, series);
			this.endLabels.addItem(endMarker);
			addChild(endMarker);
			ChartLayout3 layout = series.getChartLayout();
			// addTrendLine runs once per point inside this loop, which keeps trendLines
			// index-aligned with the points.
			if (series.getModel().isShowMeanMarkers()) {
				addTrendLine(series);
				if (series.getModel().getDataLabels().isVisible()) {
					ChartLabelLayout2 totalLayout = new ChartLabelLayout2((Cell2) statistics.getLineFormat(),
							layout);
					this.totalValueLabels[i] = new CellTextBuilder(statistics, totalLayout, 4);
					addChild(this.totalValueLabels[i]);
				}
			}
			if (series.getModel().getDataLabels().isVisible()) {
				ChartLabelLayout2 upperLayout = new ChartLabelLayout2((Cell2) statistics.getOutlineFormat(),
						layout);
				this.upperValueLabels[i] = new CellTextBuilder(statistics, upperLayout, 0);
				addChild(this.upperValueLabels[i]);
				ChartLabelLayout2 lowerLayout = new ChartLabelLayout2((Cell2) statistics.getTextFormat(),
						layout);
				this.lowerValueLabels[i] = new CellTextBuilder(statistics, lowerLayout, 1);
				addChild(this.lowerValueLabels[i]);
				ChartLabelLayout2 leftLayout = new ChartLabelLayout2((Cell2) statistics.getGlowFormat(),
						layout);
				this.leftValueLabels[i] = new CellTextBuilder(statistics, leftLayout, 2);
				addChild(this.leftValueLabels[i]);
				ChartLabelLayout2 rightLayout = new ChartLabelLayout2(
						(Cell2) statistics.getShadowFormat(), layout);
				this.rightValueLabels[i] = new CellTextBuilder(statistics, rightLayout, 3);
				addChild(this.rightValueLabels[i]);
				ChartLabelLayout2 centerLayout = new ChartLabelLayout2(
						(Cell2) statistics.getFillFormat(), layout);
				this.centerValueLabels[i] = new CellTextBuilder(statistics, centerLayout, 5);
				addChild(this.centerValueLabels[i]);
			}
			// Arrays are sized to the point's outlier and inner-value counts and then filled slot
			// by slot by the two loops below.
			this.topPoints.addItem(new ShadowEffect[statistics.getOutliers().size()]);
			this.bottomPoints.addItem(new ShadowEffect[statistics.getInnerValues().size()]);
			for (int j = 0; j < statistics.getOutliers().size(); j++) {
				ShadowEffect shadow = new ShadowEffect(series,
						(RowNode) statistics.getOutliers().get_Item(j));
				this.topPoints.get_Item(i)[j] = shadow;
				addChild(shadow);
			}
			for (int j = 0; j < statistics.getInnerValues().size(); j++) {
				ShadowEffect shadow = new ShadowEffect(series,
						(RowNode) statistics.getInnerValues().get_Item(j));
				this.bottomPoints.get_Item(i)[j] = shadow;
				addChild(shadow);
			}
		}
		// One painter shared by the whole series, with one slot per point that onUpdate positions
		// at the point's mean.
		if (series.getModel().isShowMeanLine()) {
			this.seriesLabels = new SeriesPainter(series.getModel().getAggregatedPoints().getPointCount(), series);
			addChild(this.seriesLabels);
		}
	}

	/**
	 * Sizes every child for the given area; positions are left to onUpdate.
	 */
	@Override
	protected void beforeUpdate(FloatSize size) {
		setWidth(size.getWidth());
		setHeight(size.getHeight());
		for (int i = 0; i < getSeries().getModel().getAggregatedPoints().getPointCount(); i++) {
			BoxWhiskerStatistics statistics = getSeries().getModel().getAggregatedPoints().getPointAt(i);
			LineRenderer lineRenderer = this.bars.get_Item(i);
			// With 2 paths, gapWidth 150 (computeBarWidth 2.25) and slot width 100, the divisor is
			// 2 + 0.08 + 2.25 = 4.33, giving a bar width of about 23.1.
			float barWidth = TypeUtil.cast(
					getChart().secondaryStyle, AxisLabelLayout2.class)
					.slotWidth() / ((getChart().paths.size() - this.gapRatio * (getChart().paths.size() - 1))
							+ computeBarWidth());
			float q3Pos = getChart().primaryStyle.toCoordinate(statistics.getQ3());
			float q1Pos = getChart().primaryStyle.toCoordinate(statistics.getQ1());
			// Box height is the coordinate distance from Q3 to Q1; it is positive only when
			// toCoordinate gives Q1 a larger coordinate than Q3.
			lineRenderer.update(new FloatSize(barWidth, q1Pos - q3Pos));
			float upperPos = getChart().primaryStyle
					.toCoordinate(statistics.getUpperWhisker());
			float lowerPos = getChart().primaryStyle
					.toCoordinate(statistics.getLowerWhisker());
			// Whisker segments are a quarter of the box width; the start one spans the upper
			// whisker to Q3 and the end one spans Q1 to the lower whisker.
			this.startLabels.get_Item(i)
					.update(new FloatSize(lineRenderer.getWidth52() / 4.0f, q3Pos - upperPos));
			this.endLabels.get_Item(i)
					.update(new FloatSize(lineRenderer.getWidth52() / 4.0f, lowerPos - q1Pos));
			ShadowEffect[] topShadows = this.topPoints.get_Item(i);
			for (ShadowEffect shadow : topShadows)
				shadow.update(size);
			ShadowEffect[] bottomShadows = this.bottomPoints.get_Item(i);
			for (ShadowEffect shadow : bottomShadows)
				shadow.update(size);
			// Repeats the constructor's checks, because the label arrays and their total slots
			// exist only under the same flags.
			if (getSeries().getModel().getDataLabels().isVisible()) {
				this.upperValueLabels[i].update(size);
				this.lowerValueLabels[i].update(size);
				this.leftValueLabels[i].update(size);
				this.rightValueLabels[i].update(size);
				this.centerValueLabels[i].update(size);
				if (getSeries().getModel().isShowMeanMarkers())
					this.totalValueLabels[i].update(size);
			}
		}
		// The iterator is disposed in finally when it implements Disposable, even if an update
		// throws.
		Iterator iterator = this.trendLines.createIterator();
		try {
			while (iterator.hasNext()) {
				((ShapeRenderer10) iterator.next()).update(size);
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		if (this.seriesLabels != null) {
			this.seriesLabels.update(size);
		}
	}

	/**
	 * Positions the children using the widths and heights set in beforeUpdate, then marks every
	 * child pending.
	 */
	@Override
	protected void onUpdate(FloatSize size) {
		AggregatedPointCollection points = getSeries().getModel().getAggregatedPoints();
		for (int i = 0; i < points.getPointCount(); i++) {
			BoxWhiskerStatistics statistics = points.getPointAt(i);
			LineRenderer lineRenderer = this.bars.get_Item(i);
			// The box's top edge sits at Q3; its height from beforeUpdate carries it down to Q1.
			lineRenderer.setOffsetY(getChart().primaryStyle.toCoordinate(statistics.getQ3()));
			float slotWidth = TypeUtil.cast(
					getChart().secondaryStyle, AxisLabelLayout2.class)
					.slotWidth();
			float gap = lineRenderer.getWidth52() * this.gapRatio;
			// X is the slot start plus half of width*computeBarWidth() plus this path's index
			// times 1.08 widths; with slot 100, i=1, width 20 and factor 2.25: 100 + 22.5 +
			// index*21.6.
			lineRenderer.setOffsetX((slotWidth * i + lineRenderer.getWidth52() * computeBarWidth() / 2.0f)
					+ getChart().paths.indexOf(this) * (lineRenderer.getWidth52() - gap));
			// Median coordinate relative to the box top, so it stays valid if the box moves.
			lineRenderer.setVerticalOffset(getChart().primaryStyle
					.toCoordinate(statistics.getMedian()) - lineRenderer.getOffsetY());
			// Both whisker segments share this x, centering them on the box.
			float centerX = (lineRenderer.getOffsetX() + lineRenderer.getWidth52() / 2.0f
					- this.startLabels.get_Item(i).getWidth52() / 2.0f);
			this.startLabels.get_Item(i).setOffsetX(centerX);
			this.endLabels.get_Item(i).setOffsetX(centerX);
			this.startLabels.get_Item(i).setOffsetY(getChart().primaryStyle
					.toCoordinate(statistics.getUpperWhisker()));
			// The end segment starts at Q1 because its height was set to run from Q1 down to the
			// lower whisker.
			this.endLabels.get_Item(i).setOffsetY(getChart().primaryStyle
					.toCoordinate(statistics.getQ1()));
			// trendLines is empty unless mean markers are shown, and then holds one entry per
			// point; the marker is centered on the box and on the mean.
			if (this.trendLines.size() > 0) {
				this.trendLines.get_Item(i)
						.setOffsetX(lineRenderer.getOffsetX() + lineRenderer.getWidth52() / 2.0f
								- this.trendLines.get_Item(i).getWidth52() / 2.0f);
				this.trendLines.get_Item(i)
						.setOffsetY(getChart().primaryStyle.toCoordinate(statistics.getMean())
								- this.trendLines.get_Item(i).getHeight46() / 2.0f);
			}
			if (this.seriesLabels != null) {
				this.seriesLabels.getSlots()[i]
						.setOffsetX(lineRenderer.getOffsetX() + lineRenderer.getWidth52() / 2.0f);
				this.seriesLabels.getSlots()[i].setOffsetY(getChart().primaryStyle.toCoordinate(statistics.getMean()));
			}
			if (getSeries().getModel().getDataLabels().isVisible()) {
				positionLabelForMarker(this.startLabels.get_Item(i),
						this.upperValueLabels[i], statistics.getUpperWhisker());
				positionLabelForMarker(this.endLabels.get_Item(i),
						this.lowerValueLabels[i], statistics.getLowerWhisker());
				positionBarLabel(lineRenderer, this.leftValueLabels[i], statistics.getQ3());
				positionBarLabel(lineRenderer, this.rightValueLabels[i], statistics.getQ1());
				positionBarLabel(lineRenderer, this.centerValueLabels[i], statistics.getMedian());
				if (getSeries().getModel().isShowMeanMarkers()) {
					positionLabelForBar(lineRenderer, this.totalValueLabels[i], statistics.getMean());
				}
			}
			// Outlier and inner-value markers sit on the box center line at the value that
			// resolveValue gives for their source row.
			for (ShadowEffect shadow : this.topPoints.get_Item(i)) {
				shadow.setOffsetX(lineRenderer.getOffsetX() + lineRenderer.getWidth52() / 2.0f);
				shadow.setOffsetY(getChart().primaryStyle.toCoordinate(points.resolveValue(shadow.getSource())));
			}
			for (ShadowEffect shadow : this.bottomPoints.get_Item(i)) {
				shadow.setOffsetX(lineRenderer.getOffsetX() + lineRenderer.getWidth52() / 2.0f);
				shadow.setOffsetY(getChart().primaryStyle.toCoordinate(points.resolveValue(shadow.getSource())));
			}
		}
		LayoutNode2[] children = getChildren();
		for (LayoutNode2 child : children)
			child.markPending();
	}

	/**
	 * Places a label against the bar's center line for every position code: 0 centers it with its
	 * top at the value, 8 centers it with its bottom at the value, 5 puts its right edge on the
	 * center line, and any other code puts its left edge there, both vertically centered.
	 */
	private void positionLabelForBar(LineRenderer lineRenderer, CellTextBuilder label, double value) {
		float centerX = lineRenderer.getOffsetX() + lineRenderer.getWidth52() / 2.0f;
		float position = getChart().primaryStyle.toCoordinate(value);
		switch (getSeries().getModel().getDataLabels().getLabelOptions().getPosition()) {
		case 0:
			label.setOffsetX(centerX - label.getWidth52() / 2.0f);
			label.setOffsetY(position);
			break;
		case 8:
			label.setOffsetX(centerX - label.getWidth52() / 2.0f);
			label.setOffsetY(position - label.getHeight46());
			break;
		case 5:
			label.setOffsetX(centerX - label.getWidth52());
			label.setOffsetY(position - label.getHeight46() / 2.0f);
			break;
		default:
			label.setOffsetX(centerX);
			label.setOffsetY(position - label.getHeight46() / 2.0f);
			break;
		}
	}

	/**
	 * Same codes as positionLabelForBar, but codes 5 and others anchor to the bar's left and right
	 * edges instead of its center line.
	 */
	private void positionBarLabel(LineRenderer lineRenderer, CellTextBuilder label, double value) {
		float position = getChart().primaryStyle.toCoordinate(value);
		switch (getSeries().getModel().getDataLabels().getLabelOptions().getPosition()) {
		case 0:
			label.setOffsetX(
					lineRenderer.getOffsetX() + lineRenderer.getWidth52() / 2.0f - label.getWidth52() / 2.0f);
			label.setOffsetY(position);
			break;
		case 8:
			label.setOffsetX(
					lineRenderer.getOffsetX() + lineRenderer.getWidth52() / 2.0f - label.getWidth52() / 2.0f);
			label.setOffsetY(position - label.getHeight46());
			break;
		case 5:
			label.setOffsetX(lineRenderer.getOffsetX() - label.getWidth52());
			label.setOffsetY(position - label.getHeight46() / 2.0f);
			break;
		default:
			label.setOffsetX(lineRenderer.getOffsetX() + lineRenderer.getWidth52());
			label.setOffsetY(position - label.getHeight46() / 2.0f);
			break;
		}
	}

	/**
	 * Same placement rules as positionBarLabel, anchored to a whisker segment's edges instead of
	 * the box.
	 */
	private void positionLabelForMarker(BorderShadowPainter marker, CellTextBuilder label, double value) {
		float position = getChart().primaryStyle.toCoordinate(value);
		switch (getSeries().getModel().getDataLabels().getLabelOptions().getPosition()) {
		case 0:
			label.setOffsetX(
					marker.getOffsetX() + marker.getWidth52() / 2.0f - label.getWidth52() / 2.0f);
			label.setOffsetY(position);
			break;
		case 8:
			label.setOffsetX(
					marker.getOffsetX() + marker.getWidth52() / 2.0f - label.getWidth52() / 2.0f);
			label.setOffsetY(position - label.getHeight46());
			break;
		case 5:
			label.setOffsetX(marker.getOffsetX() - label.getWidth52());
			label.setOffsetY(position - label.getHeight46() / 2.0f);
			break;
		default:
			label.setOffsetX(marker.getOffsetX() + marker.getWidth52());
			label.setOffsetY(position - label.getHeight46() / 2.0f);
			break;
		}
	}

	// Adds the marker drawn at the mean of each point.
	private void addTrendLine(ChartSeries series) {
		MarkerFormat markerFormat = new MarkerFormat(null, series.getModel());
		markerFormat.setSymbol(10);
		markerFormat.size = 6;
		// Marker color is the series color darkened by 0.25, then forced fully opaque (alpha 255)
		// before being set as a solid fill.
		ArgbColor color = ShadeGenerator.darken(series.getModel().getSeriesColor().duplicate(), 0.25D)
				.duplicate();
		ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);
		markerFormat.getFormat().getFill().getFillSettings().setFillType((byte) 1);
		((ColorFormat) markerFormat.getFormat().getFill().getFillSettings().getColor())
				.setColorValue(color.duplicate());
		ShapeRenderer10 renderer = new ShapeRenderer10(markerFormat, series);
		this.trendLines.addItem(renderer);
		addChild(renderer);
	}

	/**
	 * Writes only index 0 of each array: the least minimum and greatest maximum over all points,
	 * e.g. minimums 3, 1, 5 give 1. Point 0 is read unconditionally, so at least one point is
	 * expected.
	 */
	@Override
	void computePointRange(double[] minValues, double[] maxValues) {
		BoxWhiskerStatistics statistics = getSeries().getModel().getAggregatedPoints().getPointAt(0);
		minValues[0] = statistics.getMinimum();
		maxValues[0] = statistics.getMaximum();
		if (getSeries().getModel().getAggregatedPoints().getPointCount() > 1)
			for (int i = 1; i < getSeries().getModel().getAggregatedPoints().getPointCount(); i++) {
				BoxWhiskerStatistics other = getSeries().getModel().getAggregatedPoints().getPointAt(i);
				if (other.getMaximum() > maxValues[0])
					maxValues[0] = other.getMaximum();
				if (other.getMinimum() < minValues[0])
					minValues[0] = other.getMinimum();
			}
	}

	/**
	 * Scales gap width by 1.5 per 100, e.g. 150 gives 2.25; used both in the bar-width divisor and
	 * the x offset.
	 */
	protected final float computeBarWidth() {
		return getSeries().getModel().getGapWidth() / 100.0f * 1.5f;
	}
}
