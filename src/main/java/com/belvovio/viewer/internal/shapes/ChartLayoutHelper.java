package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.shapes.system.StringUtils;
import com.belvovio.viewer.internal.shapes.system.drawing.Rectangle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

/**
 * Lays out and draws the pie for the first element of a page, and builds the per-point label text.
 */
final class ChartLayoutHelper {

	/**
	 * Shrinks bounds[0] in place, so the array is the output. It only acts on a non-empty
	 * rectangle on a page whose rotation is 45 or 48. Any other input leaves the bounds unchanged.
	 */
	static void applyChartPadding(PageView page, Rectangle[] bounds, Series series) throws Exception {
		if (bounds[0].width() > 0 && bounds[0].height() > 0) {
			if (page.getRotation() != 45 && page.getRotation() != 48) {
				return;
			}
			if (page.getGridHolder().isVisible()) {
				// A fixed 4-unit inset on each side, so width and height each lose 8.
				int padding = 4;
				bounds[0].setX(bounds[0].x() + padding);
				bounds[0].setY(bounds[0].y() + padding);
				bounds[0].setWidth(bounds[0].width() - 2 * padding);
				bounds[0].setHeight(bounds[0].height() - 2 * padding);
				// An extra inset of 6% of the first and second page values, rounded up. For
				// example, a first value of 250 gives 15, so x moves by 15 and width loses 30.
				if (series.isAutoLayout() && (series.getLayoutInfo().getMode() == 4 || series.getLayoutInfo().getMode() == 0)) {
					int paddingX = MathUtil.ceilInt((double) (page.getFirstValue() / 100.0F * 6.0F));
					int paddingY = MathUtil.ceilInt((double) (page.getSecondValue() / 100.0F * 6.0F));
					bounds[0].setX(bounds[0].x() + paddingX);
					bounds[0].setY(bounds[0].y() + paddingY);
					bounds[0].setWidth(bounds[0].width() - 2 * paddingX);
					bounds[0].setHeight(bounds[0].height() - 2 * paddingY);
				}
			}
			return;
		}
	}

	// Shrinks the plot area and fits it to the projected 3-D pie height for the current elevation.
	private static void layoutPlotArea(Rectangle[] bounds, PageView page) {
		// An inset of 0.75% of each side, rounded up. A width of 400 gives 3, so width loses 6.
		int insetX = MathUtil.ceilInt((double) (bounds[0].width() / 400.0F * 3.0F));
		int insetY = MathUtil.ceilInt((double) (bounds[0].height() / 400.0F * 3.0F));
		bounds[0].setX(bounds[0].x() + insetX);
		bounds[0].setY(bounds[0].y() + insetY);
		bounds[0].setWidth(bounds[0].width() - 2 * insetX);
		bounds[0].setHeight(bounds[0].height() - 2 * insetY);
		// This evaluates to about 0.145. It scales the depth percentage into height alongside the
		// elevation sine.
		double depthFactor = 0.1428571492433548 / Math.cos(0.17453292519943295);
		double angle = page.getElevation() * 3.141592653589793 / 180.0;
		// This is the pie height the current width would need. With elevation 30 and depth 100 the
		// factor is 0.5 + 0.145 × 0.866 ≈ 0.626, so width 200 needs a height of about 125.
		double projectedHeight = bounds[0].width() * (Math.sin(angle) + depthFactor * page.getDepthPercent() / 100.0 * Math.cos(angle));
		// This is the inverse: the width the current height allows. It is only used when the
		// height does not fit. With elevation 0 and depth 0 the divisor is zero, but then the
		// projected height is 0 and this branch is never taken.
		double projectedWidth = bounds[0].height() / (Math.sin(angle) + depthFactor * page.getDepthPercent() / 100.0 * Math.cos(angle));
		// Only one dimension is reduced, centred on the old rectangle. The other keeps its size,
		// so the result keeps the projected proportions.
		if (projectedHeight <= bounds[0].height()) {
			bounds[0].setY(MathUtil.roundValue(bounds[0].y() + bounds[0].height() / 2.0F - projectedHeight / 2.0));
			bounds[0].setHeight(MathUtil.roundValue(projectedHeight));
		} else {
			bounds[0].setX(MathUtil.roundValue(bounds[0].x() + bounds[0].width() / 2.0F - projectedWidth / 2.0));
			bounds[0].setWidth(MathUtil.roundValue(projectedWidth));
		}
		// This uses the final width and height, so it must follow the fit above.
		page.setPerspectiveRatio((float) (bounds[0].width() * depthFactor * page.getDepthPercent() / 100.0 * Math.cos(angle) / bounds[0].height()));
	}

	/**
	 * The first page element must be a Series. Point colours are written back into the points
	 * before anything is drawn.
	 */
	static void renderSeriesLabels(DrawingCanvas canvas, PageView page) throws Exception {
		Series series = (Series) page.getElements().getList().get(0);
		SeriesList points = series.getPoints();
		Color[] colors = new Color[points.getCount()];
		Color[] generatedColors = page.getRenderer().getColorSource().generateColors(page.getSeed(), points.getCount());

		for (int i = 0; i < points.getCount(); i++) {
			CellContext point = points.getSeriesItem(i);
			if (series.isVaryColors()) {
				point.getValueHolder().setColor(generatedColors[i]);
			} else {
				point.getValueHolder().setColor(series.getDefaultStyle().getColor());
			}

			colors[i] = point.getValueHolder().getColor();
		}

		// Absolute values, so a negative point draws as a positive slice.
		double[] values = new double[points.getCount()];
		for (int i = 0; i < points.getCount(); i++) {
			values[i] = Math.abs(points.getSeriesItem(i).getValue());
		}

		String[] labels = new String[points.getCount()];
		double total = 0.0;
		for (int i = 0; i < points.getCount(); i++) {
			total += Math.abs(points.getSeriesAt(i).getValue());
		}

		// An all-zero series draws nothing, but the point colours set above remain.
		if (total == 0.0) {
			return;
		}

		for (int i = 0; i < points.getCount(); i++) {
			double abs = Math.abs(points.getSeriesItem(i).getValue());
			double share = 0.0;
			if (total != 0.0) {
				share = abs / total;
			}
			// share is a fraction from 0 to 1. Values 1 and 3 give 0.25 and 0.75.
			labels[i] = buildLabelText(series, i, share);
		}

		Rectangle plotBounds = page.getGridHolder().bounds;
		Rectangle[] boundsRef = {plotBounds};
		// This adjusts the grid holder's own Rectangle object, not a copy. A second call would
		// shrink it again.
		layoutPlotArea(boundsRef, page);
		Rectangle pieBounds = boundsRef[0];
		double explosionScale = 0.5;

		// Temporarily halve large explosions while drawing; the original factor is restored below.
		for (int i = 0; i < points.getCount(); i++) {
			CellContext point = points.getSeriesItem(i);
			// Only factors above 1.0 are halved, so 1.6 becomes 0.8. The old value is kept in
			// savedFactor.
			if (point.getStyleHolder().isExploded() && point.getStyleHolder().getExplosion().getFactor() > 1.0) {
				point.getStyleHolder().getExplosion().savedFactor = point.getStyleHolder().getExplosion().getFactor();
				point.getStyleHolder().getExplosion().setFactor(point.getStyleHolder().getExplosion().getFactor() * explosionScale);
			}
		}

		GraphicsState state = canvas.saveState();
		canvas.setRenderHint(4, true);
		PieLayout layout = new PieLayout(pieBounds.x(), pieBounds.y(), pieBounds.width(), pieBounds.height(), values, colors,
				page.getLabelSettings(), labels, points);

		try {
			// release runs even if drawing or label placement throws.
			layout.applyChartData(series);
			layout.draw(canvas);
			layout.placeLabels(canvas, series);
		} finally {
			if (layout != null) {
				layout.release();
			}
		}

		for (int i = 0; i < points.getCount(); i++) {
			CellContext point = points.getSeriesItem(i);
			// Restores only points whose savedFactor is non-zero.
			if (point.getStyleHolder().isExploded() && point.getStyleHolder().getExplosion().savedFactor != 0.0) {
				point.getStyleHolder().getExplosion().setFactor(point.getStyleHolder().getExplosion().savedFactor);
			}
		}

		canvas.restoreState(state);
	}

	/**
	 * Returns "" for a blank point. Showing percentages forces source formats for category and
	 * value, and drops the custom text as their format.
	 */
	private static String buildLabelText(Series series, int index, double share) {
		PageView page = series.getPage();
		CellContext point = series.getPoints().getSeriesItem(index);
		ArrayList formats = page.getElements().getAttributes();
		Axis header = page.getHeader();
		if (LabelChecks.isBlank(point)) {
			return "";
		}

		DataLabelOptions options = point.getCommentHolder();
		String seriesName = series.getName();
		boolean useSourceFormat = options.isDefaultFormat();
		if (options.isShowPercentage()) {
			useSourceFormat = true;
		}

		String format = options.isShowPercentage() ? "" : options.getText();
		String categoryText;
		if (useSourceFormat) {
			String categoryFormat = index >= 0 && index < formats.size() ? ((NumberFormatEntry) formats.get(index)).getFormat() : "";
			boolean categoryLinked = index >= 0 && index < formats.size() ? ((NumberFormatEntry) formats.get(index)).isLinked() : false;
			// An index outside the header ticks falls back to the default category.
			categoryText = index >= 0 && index < header.ticks.size()
					? ValueFormatter.format(page.getFormatContext(), header.ticks.get(index), categoryFormat, categoryLinked, page.getLocaleSettings())
					: page.getDefaultCategory();
		} else {
			// An index outside the header ticks falls back to the default category.
			categoryText = index < 0 || index >= header.ticks.size()
					? page.getDefaultCategory()
					: ValueFormatter.format(page.getFormatContext(), header.ticks.get(index), format, options.isShowCategory(), page.getLocaleSettings());
		}

		boolean useValueSourceFormat = options.isDefaultFormat();
		if (options.isShowPercentage()) {
			useValueSourceFormat = true;
		}

		String valueFormat = options.isShowPercentage() ? "" : options.getText();
		String valueText;
		if (useValueSourceFormat) {
			valueText = ValueFormatter.format(page.getFormatContext(), Double.valueOf(point.getValue()), point.getFormatCode(), point.isFormatLinked(), page.getLocaleSettings());
		} else {
			valueText = ValueFormatter.format(page.getFormatContext(), Double.valueOf(point.getValue()), valueFormat, options.isSourceLinked(), page.getLocaleSettings());
		}

		String percentText;
		// The custom text is used as the percent format unless it is empty or "General". Otherwise
		// "0%" applies.
		if (!options.isDefaultFormat() && !"".equals(options.getText()) && !"General".equals(options.getText())) {
			String percentFormat = "".equals(options.getText()) ? "0%" : options.getText();
			percentText = ValueFormatter.format(page.getFormatContext(), Double.valueOf(share), percentFormat, options.isSourceLinked(), page.getLocaleSettings());
		} else {
			percentText = ValueFormatter.format(page.getFormatContext(), Double.valueOf(share), "0%", false, page.getLocaleSettings());
		}

		String separator = options.getSeparator();
		String label = "";
		// There are three modes: join the shown parts, fill a template of text parts, or
		// substitute into a plain description.
		if (options.getDescription() == null) {
			if (options.isShowSeries()) {
				label = label + seriesName;
			}

			if (options.isShowCategory()) {
				// The separator goes only between non-empty pieces. Category "A" and value "5"
				// with ", " give "A, 5".
				if (!"".equals(label)) {
					label = label + separator;
				}
				label = label + categoryText;
			}

			if (options.isShowValue()) {
				if (!"".equals(label)) {
					label = label + separator;
				}
				label = label + valueText;
			}

			if (options.isShowPercentage()) {
				if (!"".equals(label)) {
					label = label + separator;
				}
				label = label + percentText;
			}
		} else if (options.hasTemplate()) {
			String combined = "";
			for (int i = 0; i < options.getTextParts().getCount(); i++) {
				DocumentNode2 part = options.getTextParts().getFragment(i);
				// Only the first matching placeholder kind is replaced in each part. setLabel
				// stores the result in the part itself.
				if (part.getLabel().indexOf("[SERIES NAME]") >= 0) {
					part.setLabel(StringUtils.replace(part.getLabel(), "[SERIES NAME]", seriesName));
				} else if (part.getLabel().indexOf("[CATEGORY NAME]") >= 0) {
					part.setLabel(StringUtils.replace(part.getLabel(), "[CATEGORY NAME]", categoryText));
				} else if (part.getLabel().indexOf("[VALUE]") >= 0) {
					part.setLabel(StringUtils.replace(part.getLabel(), "[VALUE]", valueText));
				} else if (part.getLabel().indexOf("[PERCENTAGE]") >= 0) {
					part.setLabel(StringUtils.replace(part.getLabel(), "[PERCENTAGE]", percentText));
				}
				combined = combined + part.getLabel();
			}
			label = combined;
		} else {
			label = options.getDescription();
			if ("".equals(label)) {
				return "";
			}

			// Only the first placeholder kind found is replaced. [XVALUE] and [YVALUE] take the
			// category and value texts.
			if (label.indexOf("[SERIES NAME]") >= 0) {
				label = StringUtils.replace(label, "[SERIES NAME]", seriesName);
			} else if (label.indexOf("[CATEGORY NAME]") >= 0) {
				label = StringUtils.replace(label, "[CATEGORY NAME]", categoryText);
			} else if (label.indexOf("[VALUE]") >= 0) {
				label = StringUtils.replace(label, "[VALUE]", valueText);
			} else if (label.indexOf("[XVALUE]") >= 0) {
				label = StringUtils.replace(label, "[XVALUE]", categoryText);
			} else if (label.indexOf("[YVALUE]") >= 0) {
				label = StringUtils.replace(label, "[YVALUE]", valueText);
			}
		}

		return label;
	}
}
