/*
 * Lays out a chart's plot rectangle and its data labels for drawing. insetPlotArea and
 * fitWedgeBounds shrink a rectangle in place. The rectangle is passed in a one-element array, so
 * callers read the result from slot 0. layoutDataLabels takes the first entry of the layout's
 * point list as the series and computes each point's value and its share of the absolute total. It
 * builds a text for each point with formatLabelText, fits the rectangle with fitWedgeBounds, and
 * passes all of this to a PieSliceLayout, whose three layout steps it calls in order. The copy and
 * equality members hold no state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class CalloutLayout2 extends AbstractValueProvider {
	static void insetPlotArea(IntRect[] plotRectHolder, ChartSeries series) {
		Chart chart = series.getChart().getChartElement();

		// A rectangle with no positive width or height is left as it is.
		if (plotRectHolder[0].getWidth() <= 0 || plotRectHolder[0].getHeight() <= 0) {
			return;
		}

		// Only chart types 27 and 30 are inset; every other type returns here.
		if (chart.getType() != 27 && chart.getType() != 30) {
			return;
		}

		// Under auto layout, a fixed 4-unit margin is removed on every side, so the width and the
		// height each shrink by 8.
		if (TypeUtil.<ChartElementLayout>cast(chart.getErrorBars(), ChartElementLayout.class).isAutoLayout()) {
			final int padding = 4;

			plotRectHolder[0].setX(plotRectHolder[0].getX() + padding);
			plotRectHolder[0].setY(plotRectHolder[0].getY() + padding);
			plotRectHolder[0].setWidth(plotRectHolder[0].getWidth() - 2 * padding);
			plotRectHolder[0].setHeight(plotRectHolder[0].getHeight() - 2 * padding);

			// When labels are visible at position 6 or 1, a further 6% of the element's size is
			// taken from each side. For example, an element 500 wide and 300 high gives insets of
			// 30 and 18, so the width loses 60 more and the height loses 36 more.
			if (series.getModel().getDataLabel().isVisible() &&
					(series.getModel().getDataLabel().getState().getPosition() == 6 ||
							series.getModel().getDataLabel().getState().getPosition() == 1)) {

				int horizontalInset = ExcelNumericHelper.truncateToInt14(series.getChart().getElementWidth() / 100F * 6F);
				int verticalInset = ExcelNumericHelper.truncateToInt14(series.getChart().getElementHeight() / 100F * 6F);

				plotRectHolder[0].setX(plotRectHolder[0].getX() + horizontalInset);
				plotRectHolder[0].setY(plotRectHolder[0].getY() + verticalInset);
				plotRectHolder[0].setWidth(plotRectHolder[0].getWidth() - 2 * horizontalInset);
				plotRectHolder[0].setHeight(plotRectHolder[0].getHeight() - 2 * verticalInset);
			}
		}
	}

	/**
	 * Pads the rectangle by 0.75% of its size on each side, then trims one dimension so that the
	 * width-to-height ratio matches the tilted projection. Finally it stores the vertical scale on
	 * the layout.
	 */
	private static void fitWedgeBounds(IntRect[] plotRectHolder, final ChartLayout3 layout) {
		// For example, a width of 400 gives 400 / 400 * 3 = 3 units of padding on each side.
		final int padding = ExcelNumericHelper.truncateToInt14(plotRectHolder[0].getWidth() / 400F * 3F);
		final int verticalPadding = ExcelNumericHelper.truncateToInt14(plotRectHolder[0].getHeight() / 400F * 3F);

		plotRectHolder[0].setX(plotRectHolder[0].getX() + padding);
		plotRectHolder[0].setY(plotRectHolder[0].getY() + verticalPadding);
		plotRectHolder[0].setWidth(plotRectHolder[0].getWidth() - 2 * padding);
		plotRectHolder[0].setHeight(plotRectHolder[0].getHeight() - 2 * verticalPadding);

		double flattenRatio = 0.1428571492433548 / MathUtils.cos(0.17453292519943295);
		// A rotation of 0 is replaced by a 20-degree tilt, which is converted to radians.
		double tiltAngle = (layout.getRotationX() != 0 ? layout.getRotationX() : 20) * Math.PI / 180;
		// yScale is the projected height per unit of width: the sine of the tilt plus a depth term
		// that grows with the layout's default height.
		double yScale = MathUtils.sin(tiltAngle) + flattenRatio * layout.getDefaultHeight() / 100 * MathUtils.cos(tiltAngle);
		double widthFit = plotRectHolder[0].getWidth() * yScale;
		double heightFit = plotRectHolder[0].getHeight() / yScale;

		// If the width times yScale fits in the height, the height is cut to that value and the
		// rectangle is centred vertically. Otherwise the width is cut to height / yScale and
		// centred horizontally. For example, a width of 400 and a yScale of 0.5 give 200; in a
		// 300-high rectangle, y moves down by 50 and the height becomes 200.
		if (widthFit <= plotRectHolder[0].getHeight()) {
			plotRectHolder[0].setY(ExcelNumericHelper.roundHalfUpToInt14(
					plotRectHolder[0].getY() + plotRectHolder[0].getHeight() / 2F - widthFit / 2));
			plotRectHolder[0].setHeight(ExcelNumericHelper.roundHalfUpToInt14(widthFit));
		} else {
			plotRectHolder[0].setX(ExcelNumericHelper.roundHalfUpToInt14(
					plotRectHolder[0].getX() + plotRectHolder[0].getWidth() / 2F - heightFit / 2));
			plotRectHolder[0].setWidth(ExcelNumericHelper.roundHalfUpToInt14(heightFit));
		}

		// The scale is taken from the fitted rectangle, so it must be computed after the trimming
		// above.
		layout.setScale((float) (plotRectHolder[0].getWidth() * flattenRatio * layout.getDefaultHeight() / 100 *
				MathUtils.cos(tiltAngle) / plotRectHolder[0].getHeight()));
	}

	static void layoutDataLabels(final ChartLayout3 layout) {
		// Only the first entry of the layout's point list is used, and it is treated as the
		// series.
		ChartSeries series = (ChartSeries) layout.getAllPoints().get_Item(0);
		ItemList<ChartPoint2> points = series.getPoints();
		// The colour array has one empty slot per point; its entries are not filled here.
		ArgbColor[] colors =
				(ArgbColor[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), points.size()));
		double[] values = new double[points.size()];

		for (int i = 0; i < points.size(); i++) {
			values[i] = points.get_Item(i).computeValue();
		}

		String[] dataLabels = new String[points.size()];

		// The total uses absolute values. For example, 30, -10 and 60 give a sum of 100, so their
		// ratios are 0.3, -0.1 and 0.6.
		double sum = 0;
		for (int i = 0; i < points.size(); i++) {
			sum += MathUtils.absDouble(points.get_Item(i).computeValue());
		}

		// When every value is zero, no labels or slices are laid out.
		if (sum == 0) {
			return;
		}

		for (int i = 0; i < points.size(); i++) {
			double value = points.get_Item(i).computeValue();
			double ratio = 0;

			if (sum != 0) {
				ratio = value / sum;
			}

			dataLabels[i] = formatLabelText(series, i, ratio, layout);
		}

		IntRect plotRect = layout.plotLayout.empty.copy();
		// The holder array lets fitWedgeBounds change the rectangle that is then given to the
		// slice layout.
		IntRect[] plotRectHolder = new IntRect[]{plotRect};
		fitWedgeBounds(plotRectHolder, layout);
		plotRectHolder[0].copyTo(plotRect);

		PieSliceLayout render = new PieSliceLayout(
				plotRect.getX(),
				plotRect.getY(),
				plotRect.getWidth(),
				plotRect.getHeight(),
				values,
				colors,
				layout.getScale(),
				dataLabels,
				points);

		// The three calls run in this order: series data first, then slices, then labels, which
		// receive the layout.
		render.applyChartData(series);
		render.layoutSlices();
		render.layoutLabels(layout);
	}

	/**
	 * Builds one point's label text from up to four parts, joined by the label separator. Which
	 * parts appear depends on the point format's flags.
	 */
	private static String formatLabelText(ChartSeries series, int pointIndex, double ratio, ChartLayout3 layout) {
		ChartPoint2 point = series.getPoints().get_Item(pointIndex);
		ItemList<TreeNode2> categoryNodes = layout.getCategoryLabels();
		ChartAxis2 categoryAxis = layout.getAxisA();
		ChartLabelLayout2 labels = point.getDataLabel();
		ParagraphFormat format = labels.getDataPoint().getFormat();
		boolean sourceLinked = false;
		boolean auto = format.isAutoText();

		// When the bubble-size flag is set, the value and category are formatted with an empty
		// format instead of the point's number format.
		String autoNumberFormat = format.isShowBubbleSize() ? "" : format.getNumberFormat();
		String percentFormat;

		// An empty or "General" number format falls back to "0%" for the ratio, so 0.25 is shown
		// in percent form.
		if ("".equals(format.getNumberFormat()) || "General".equals(format.getNumberFormat())) {
			percentFormat = "0%";
		} else {
			percentFormat = format.getNumberFormat();
		}

		String seriesText = series.getName();

		String categoryText = "";

		// The category text stays empty when the point index lies beyond the axis tick labels.
		if (pointIndex < categoryAxis.tickLabels.size()) {
			categoryText = LabelTextBuilder.formatText(
					categoryAxis.tickLabels.get_Item(pointIndex), autoNumberFormat, sourceLinked);
		}

		// In auto-text mode, the category tick label is formatted again using the text and
		// expanded flag of the matching category node. Out of range, it becomes empty.
		if (auto) {
			String autoText = "";
			boolean autoExpanded = false;

			if (pointIndex >= 0 && pointIndex < categoryNodes.size()) {
				autoText = categoryNodes.get_Item(pointIndex).getText();
			}

			if (pointIndex >= 0 && pointIndex < categoryNodes.size()) {
				autoExpanded = categoryNodes.get_Item(pointIndex).isExpanded();
			}

			if (pointIndex >= 0 && pointIndex < categoryAxis.tickLabels.size()) {
				categoryText = LabelTextBuilder.formatText(categoryAxis.tickLabels.get_Item(pointIndex), autoText, autoExpanded);
			} else {
				categoryText = "";
			}
		}

		String valueText = LabelTextBuilder.formatText(point.computeValue(), autoNumberFormat, sourceLinked);

		// In auto-text mode, the value is formatted with the point's own computed text in place of
		// the number format.
		if (auto) {
			valueText = LabelTextBuilder.formatText(point.computeValue(), point.computeText(), false);
		}

		String ratioText = LabelTextBuilder.formatText(ratio, percentFormat, sourceLinked);
		String separator = LabelTextBuilder.describe(labels.getDataPoint());
		String text = "";

		// The parts are added in a fixed order. The series name comes under the percentage flag,
		// the category under the legend-key flag, the value under the category-name flag, and the
		// ratio under the bubble-size flag.
		if (format.isShowPercentage()) {
			text = StringUtil.concat(text, seriesText);
		}

		if (format.isShowLegendKey()) {
			// A separator goes in only after non-empty text. For example, with only the legend-key
			// and category-name flags set, the result is "East" + separator + "12", with no
			// leading separator.
			if (!"".equals(text)) {
				text = StringUtil.concat(text, separator);
			}
			text = StringUtil.concat(text, categoryText);
		}

		if (format.isShowCategoryName()) {
			if (!"".equals(text)) {
				text = StringUtil.concat(text, separator);
			}
			text = StringUtil.concat(text, valueText);
		}

		if (format.isShowBubbleSize()) {
			if (!"".equals(text)) {
				text = StringUtil.concat(text, separator);
			}
			text = StringUtil.concat(text, ratioText);
		}

		return text;
	}

	/**
	 * There are no fields, so nothing is copied.
	 */
	public void copyFieldsTo(CalloutLayout2 target) {
	}

	public CalloutLayout2 createCopy() {
		CalloutLayout2 clone = new CalloutLayout2();
		copyFieldsTo(clone);
		return clone;
	}

	@Override
	public Object clone() {
		return createCopy();
	}

	/**
	 * Always returns true, so equals treats any two CalloutLayout2 instances as equal.
	 */
	private boolean isEqualTo(CalloutLayout2 obj) {
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof CalloutLayout2)) {
			return false;
		}
		return isEqualTo((CalloutLayout2) obj);
	}

	@Override
	public Object Clone() {
		return createCopy();
	}

	public CalloutLayout2() {
	}
}
