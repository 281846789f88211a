/*
 * Draws a chart's axis labels and tick marks from an AxisModel and its chart context.
 * drawValueLabels places a label under or over the horizontal axis for each value that passes a
 * major-step check, then calls drawAxisLine for the tick marks. drawCategoryLabels places
 * vertical-axis labels one per row, or hands off to drawScaleLabels when label mode is 2. It then
 * calls drawTickMarks and draws the grouped label lists from the context's buckets. Each method
 * reads corner points from AxisPointHelper.getCorners, sends strokes to the axis line sink and
 * sends text through drawRotatedText; a tick label position of 3 suppresses label text.
 */
package com.belvovio.viewer.internal.charting.render.shapes;

import com.belvovio.viewer.internal.charting.render.shapes.common.system.Casts;
import com.belvovio.viewer.internal.charting.render.shapes.common.system.FloatMath;
import com.belvovio.viewer.internal.charting.render.shapes.common.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;

import java.util.ArrayList;

// Axis label and tick mark drawing for charts.
final class ClusterMath {
	private static double nearOneRatio = 0.98;
	/**
	 * Tolerance for matching the gap between neighbouring axis values against the major step, so
	 * float rounding in the stored values does not drop a label.
	 */
	private static double epsilon = 1e-10;
	private static float minOffset = 0.01F;
	private static float lowerFactor = 1.9F;
	private static float upperFactor = 2.2F;

	/**
	 * Exits at once when the auxiliary surface is hidden, so nothing, not even the axis line or
	 * ticks, is drawn then. The axis runs from trimmedEndpoints[0] to [1], and each value's x is
	 * its fraction of the min–max range scaled to the panel width.
	 */
	static void drawValueLabels(DrawingCanvas canvas, AxisModel axis) throws Exception {
		if (axis.getContext().getAuxSurface().isHidden()) {
			return;
		}
		ChartContext5 ctx = axis.getContext();
		ctx.getRotation();
		PageMetrics pageSurface = ctx.getPanelP();
		PointF2[] cornerPoints = AxisPointHelper.getCorners(ctx);
		PointF2[] trimmedEndpoints = new PointF2[2];
		MathUtil.initialize(trimmedEndpoints);

		// With position 2 the axis is taken from corners 2 and 3 and lifted by the page height,
		// and labels go above the line instead of below it.
		if (axis.position == 2) {
			trimmedEndpoints[0].setX(cornerPoints[2].getX());
			trimmedEndpoints[0].setY(cornerPoints[2].getY() - pageSurface.getHeight());
			trimmedEndpoints[1].setX(cornerPoints[3].getX());
			trimmedEndpoints[1].setY(cornerPoints[3].getY() - pageSurface.getHeight());
		} else {
			trimmedEndpoints[0].setX(cornerPoints[0].getX());
			trimmedEndpoints[0].setY(cornerPoints[0].getY());
			trimmedEndpoints[1].setX(cornerPoints[1].getX());
			trimmedEndpoints[1].setY(cornerPoints[1].getY());
		}

		axis.getLineSink().addSegment(trimmedEndpoints[0], trimmedEndpoints[1]);
		AxisFormat fmt = axis.getFormat();
		String str = "";
		// Only the first cell of the first element is consulted; its text becomes the format
		// string for every label when the format is shown.
		CellData cd = ctx.getElements().getItemUnchecked(0).getCells().getCell(0);
		if (cd != null) {
			str = cd.getText();
		}
		boolean isNull = true;
		if (cd != null) {
			isNull = cd.isVisible();
		}
		boolean bool = false;
		if ((fmt.isShown()) && (cd != null)) {
			bool = true;
		}

		float labelOffset = 0.0F;
		// Labels start one major tick length below the line; at position 2 the box is moved above
		// the line by the tick length plus the label height, so its bottom edge sits at the tick
		// end.
		float startY = trimmedEndpoints[0].getY() + axis.getTickLengthX();
		if (axis.position == 2) {
			startY = trimmedEndpoints[0].getY() - axis.getTickLengthX() - axis.labelHeight;
		}
		float pixelsPerUnit = (float) (pageSurface.getWidth() / (axis.getMax() - axis.getMin()));
		ArrayList list = axis.values;
		double maxValue;
		double minValue;
		double majorStep;
		// On a log axis min, max and step are compared in log units, matching the stored values,
		// which are converted back with fromLog only for the label text.
		if (axis.isLogScale()) {
			maxValue = axis.toLog(axis.getMax());
			minValue = axis.toLog(axis.getMin());
			majorStep = axis.toLog(axis.getMajorStep());
		} else {
			maxValue = axis.getMax();
			minValue = axis.getMin();
			majorStep = axis.getMajorStep();
		}
		for (int index = 0; index < axis.values.size(); index++) {
			double percentValue1 = (Double) axis.values.get(index);
			double percentValue2;
			if (axis.isLogScale()) {
				percentValue2 = axis.fromLog(percentValue1);
			} else {
				percentValue2 = percentValue1;
			}
			// only values that sit one major step from their neighbour get a label
			boolean bool2 = false;
			// Values from index 2 on are compared with the previous value, while indices 0 and 1
			// are compared with the next one. A lone value is always labelled. Example: step 10,
			// values 0, 10, 20, 25 gives gaps 10, 10, 10, 5, so 25 is skipped.
			if (index - 1 > 0) {
				double difference = MathUtil.difference(percentValue1, UnitConverter.toDouble(list.get(index - 1)));
				// The match allows a difference of up to epsilon, so a gap that differs from
				// majorStep only by rounding still gets a label.
				if (Math.abs(Math.abs(difference) - majorStep) <= epsilon) {
					bool2 = true;
				}
			} else if (index + 1 < list.size()) {
				double difference = MathUtil.difference(percentValue1, UnitConverter.toDouble(list.get(index + 1)));
				if (Math.abs(Math.abs(difference) - majorStep) <= epsilon) {
					bool2 = true;
				}
			} else {
				bool2 = true;
			}
			if (!bool2) {
				continue;
			}
			// Example: min 0, max 100, value 25, panel width 400 gives 100, added to the left
			// endpoint's x, or subtracted from the right endpoint's x when the axis is reversed.
			float width = (float) ((percentValue1 - minValue) / (maxValue - minValue)
					* ctx.getPanelP().getWidth());
			if (!axis.isReversed()) {
				width = trimmedEndpoints[0].getX() + width;
			} else {
				width = trimmedEndpoints[1].getX() - width;
			}
			// Position 3 skips the text for every value, but the loop still runs and the axis line
			// and ticks are still drawn afterwards.
			if (axis.getTickLabelPosition() != 3) {
				if (axis.isPercent()) {
					// A percent axis replaces the format string with "0%", which is only used when
					// the cell-based branch below is taken.
					str = "0%";
				} else {
					if (!axis.isLogScale()) {
						// Linear values are rescaled by ten to the scale exponent before
						// formatting. Example: exponent -3 turns 2500 into 2.5.
						double exponent = axis.getScaleInfo().getExponent();
						double scale = Math.pow(10.0D, exponent);
						percentValue2 *= scale;
					}
				}
				String outString = "";
				ArgbColor col = fmt.getTextColor();
				ArgbColor outColor;
				// The cell's text and visibility drive formatting only when the format is shown
				// and the cell exists; otherwise the value goes through formatCellValue and the
				// format's number format picks the colour.
				if (bool) {
					outString = LabelFormatter.formatText(ctx.getBorder(), Double.valueOf(percentValue2), str,
							isNull, ctx.isAnchored());
					outColor = LabelFormatter.resolveColor(Double.valueOf(percentValue2), str, col, axis);
				} else {
					outString = formatCellValue(axis, Double.valueOf(percentValue2));
					outColor = LabelFormatter.resolveColor(Double.valueOf(percentValue2), fmt.getNumberFormat(),
							col, axis);
				}
				// The box is centred horizontally on the computed x position, one label width
				// wide.
				RectangleF2 outerBox = new RectangleF2(width - axis.labelWidth / 2.0F, startY,
						axis.labelWidth, axis.labelHeight);
				Rectangle2 rotatedRect = Rectangle2.of(outerBox);
				FontStyle realStyle = Casts.cast(fmt.getFontStyleValue(), FontStyle.class);
				drawRotatedText(canvas, rotatedRect, outString, fmt.getAngle(), realStyle, fmt.getFont(),
						outColor, 1, 9, ctx.isEditable());
			}
		}
		// Ticks are drawn after all labels, using the same corner points but their own step
		// arithmetic.
		drawAxisLine(canvas, axis);
	}

	/**
	 * Draws major and then minor vertical ticks along the horizontal axis. It returns early when
	 * both tick modes are 2 or the line sink is not visible.
	 */
	private static void drawAxisLine(DrawingCanvas canvas, AxisModel axis) {
		ChartContext5 ctx = axis.getContext();
		ctx.getPanelP();
		if ((axis.getMajorTickMode() == 2) && (axis.getMinorTickMode() == 2)) {
			return;
		}
		if (!axis.getLineSink().isVisible()) {
			return;
		}

		PointF2[] points = AxisPointHelper.getCorners(ctx);
		boolean isSuperScriptValue = false;
		boolean isSubScriptValue = false;
		// Mode 0 draws ticks on both sides, mode 1 only upward from the line, mode 3 only
		// downward, and any other mode none; the minor switch below uses the same mapping.
		switch (axis.getMajorTickMode()) {
			case 0:
				isSuperScriptValue = true;
				isSubScriptValue = true;
				break;
			case 1:
				isSuperScriptValue = true;
				break;
			case 3:
				isSubScriptValue = true;
				break;
			default:
				break;
		}
		PointF2 start;
		PointF2 end;
		if (!axis.isReversed()) {
			start = points[0];
			end = points[1];
		} else {
			start = points[1];
			end = points[0];
		}
		// Pixels per axis unit, signed by direction. Example: start x 0, end x 300, range 0 to 30
		// gives 10, so a major step of 5 places ticks at 0, 50 … 300.
		float tickStep = (float) ((end.getX() - start.getX()) / (axis.getMax() - axis.getMin()));
		float curX = start.getX();
		float markerY = start.getY();
		// The floor comparisons keep the loop alive when float accumulation lands just past an
		// end, e.g. 300.0001 still floors to 300, so the tick at the end is not lost.
		while (((start.getX() <= curX) && (curX <= end.getX()))
				|| ((start.getX() >= curX) && (curX >= end.getX()))
				|| (FloatMath.floorValue(curX) == FloatMath.floorValue(start.getX()))
				|| (FloatMath.floorValue(curX) == FloatMath.floorValue(end.getX()))) {
			if (isSuperScriptValue) {
				axis.getLineSink().drawLine(curX, markerY - axis.getTickLengthX(), curX, markerY);
			}
			if (isSubScriptValue) {
				axis.getLineSink().drawLine(curX, markerY, curX, markerY + axis.getTickLengthX());
			}
			// The step advances by the axis step times pixels per unit, so a zero step or a
			// zero-width range gives no progress.
			curX += tickStep * (float) axis.getMajorStep();
		}

		isSuperScriptValue = false;
		isSubScriptValue = false;
		// Minor ticks restart from the axis start and use the second tick length and the minor
		// step, so they overlap major tick positions where the steps coincide.
		switch (axis.getMinorTickMode()) {
			case 0:
				isSuperScriptValue = true;
				isSubScriptValue = true;
				break;
			case 1:
				isSuperScriptValue = true;
				break;
			case 3:
				isSubScriptValue = true;
				break;
			default:
				break;
		}
		curX = start.getX();
		markerY = start.getY();
		while (((start.getX() <= curX) && (curX <= end.getX()))
				|| ((start.getX() >= curX) && (curX >= end.getX()))
				|| (FloatMath.floorValue(curX) == FloatMath.floorValue(start.getX()))
				|| (FloatMath.floorValue(curX) == FloatMath.floorValue(end.getX()))) {
			if (isSuperScriptValue) {
				axis.getLineSink().drawLine(curX, markerY - axis.getTickLengthY(), curX, markerY);
			}
			if (isSubScriptValue) {
				axis.getLineSink().drawLine(curX, markerY, curX, markerY + axis.getTickLengthY());
			}
			curX += tickStep * (float) axis.getMinorStep();
		}
	}

	/**
	 * Draws vertical-axis labels, one per row of equal height out of count rows, then the tick
	 * marks, then the grouped label lists. Label mode 2 switches to date-slot placement instead.
	 */
	static void drawCategoryLabels(DrawingCanvas canvas, AxisModel axis, int count, Rectangle2 bounds)
			throws Exception {
		if (axis.getContext().getAuxSurface().isHidden()) {
			return;
		}
		if (axis.getLabelMode() == 2) {
			drawScaleLabels(canvas, axis);
			return;
		}
		ChartContext5 ctx = axis.getContext();
		ctx.getPanelP();
		PointF2[] cornerPoints = AxisPointHelper.getCorners(ctx);
		AxisPointHelper.getLeadEdge(ctx);
		double crossOffset = 0;
		if (ctx.getSideBar().isReversed()) {
			crossOffset = ctx.getSideBar().getMax() - ctx.getSideBar().getValue();
		} else {
			crossOffset = ctx.getSideBar().getValue() - ctx.getSideBar().getMin();
		}
		crossOffset /= (ctx.getSideBar().getMax() - ctx.getSideBar().getMin());
		int crossShift = (int) (crossOffset * ctx.getPanelP().getWidth());
		if (crossShift != 0) {
			axis.getLineSink().drawLine(cornerPoints[0].getX() + crossShift, cornerPoints[0].getY(),
					cornerPoints[0].getX() + crossShift,
					cornerPoints[0].getY() - ctx.getPanelP().getHeight());
		}

		if (ctx.getCellGap() >= 0) {
			axis.getLineSink().drawLine(cornerPoints[0].getX(), cornerPoints[0].getY(),
					cornerPoints[0].getX(), cornerPoints[0].getY() - ctx.getPanelP().getHeight());
		}
		// Position 2 moves corner 0 to the crossing line, so labels and the later list placement
		// in this method follow the crossing instead of the panel edge.
		if (axis.getTickLabelPosition() == 2) {
			cornerPoints[0].setX(cornerPoints[0].getX() + crossShift);
		}
		float labelOffset = 0.0F;
		float labelSpace = axis.getFormat().getLabelWidth();
		// When tick labels are shown, the space left of the axis grows by both tick lengths, so
		// labels clear the longest ticks on that side.
		if (axis.getTickLabelPosition() != 3) {
			labelSpace += (float) (axis.getTickLengthX() + axis.getTickLengthY());
		}
		int alignment = 8;
		float labelX = cornerPoints[0].getX() - axis.boxWidth - labelSpace;
		// Example: panel height 300 and count 3 give rows of 100 with centres at 50, 150 and 250.
		float rowHeight = ctx.getPanelP().getHeight() / count;
		AxisFormat fmt = axis.getFormat();
		ArrayList metaFileList = axis.getContext().getElements().getItemsA();
		boolean hasItems = false;
		if ((fmt.isShown() && (metaFileList.size() > 0))) {
			hasItems = true;
		}
		for (int row = 0; row < count; row++) {
			double rowCenter = (double) (row * rowHeight) + rowHeight / 2.0F;
			float labelY;
			// Unreversed rows count up from corner 0's y; reversed rows count down from the top
			// edge. Half the box height is taken off so the box is centred on the row.
			if (axis.isReversed()) {
				labelY = (float) (cornerPoints[0].getY() - ctx.getPanelP().getHeight() + rowCenter);
				labelY -= axis.boxHeight / 2.0F;
			} else {
				labelY = (float) (cornerPoints[0].getY() - rowCenter);
				labelY -= axis.boxHeight / 2.0F;
			}
			if (axis.getTickLabelPosition() == 3) {
				continue;
			}
			// A label interval of 2 keeps rows 0, 2, 4 …; rows past the end of the value list get
			// no label.
			if (row % axis.getLabelInterval() != 0) {
				continue;
			}
			if (row >= axis.values.size()) {
				continue;
			}
			String outString = "";
			ArgbColor col = fmt.getTextColor();
			ArgbColor outColor;
			if (!hasItems) {
				outString = formatCellValue(axis, axis.values.get(row));
				outColor = LabelFormatter.resolveColor(axis.values.get(row), fmt.getNumberFormat(), col, axis);
			} else {
				// Rows beyond the item list get an empty label text and are not linked, but are
				// still formatted with their value.
				boolean linked = false;
				String str = "";
				if (row < metaFileList.size()) {
					str = ((LabelEntry) metaFileList.get(row)).getLabel();
				}
				if (row < metaFileList.size()) {
					linked = ((LabelEntry) metaFileList.get(row)).isLinked();
				}
				outString = LabelFormatter.formatText(ctx.getBorder(), axis.values.get(row), str, linked,
						ctx.isAnchored());
				outColor = LabelFormatter.resolveColor(axis.values.get(row), str, col, axis);
			}
			drawRotatedText(
					canvas,
					Rectangle2.of(new RectangleF2(labelX, labelY, axis.boxWidth, axis.boxHeight)),
					outString, fmt.getAngle(),
					Casts.cast(fmt.getFontStyleValue(), FontStyle.class), fmt.getFont(), outColor,
					alignment, 1, ctx.isEditable());
		}
		// crossShift is passed on so the ticks can be repeated at the crossing line.
		drawTickMarks(canvas, axis, crossShift, count);
		ctx.getSideBar().isReversed();

		// Grouped lists need non-null, non-empty buckets and at least one item; otherwise the
		// method ends after the ticks.
		ArrayList[] buckets = ctx.getElements().getBucketsA();
		if (buckets == null) {
			return;
		}
		if (buckets.length <= 0) {
			return;
		}
		if (metaFileList.size() <= 0) {
			return;
		}
		if (axis.getTickLabelPosition() != 3) {
			// Measures the first bucket's first formatted label against the given bounds;
			// buckets[0] must hold at least one entry.
			LabelEntry firstEntry = (LabelEntry) buckets[0].get(0);
			String firstText = LabelFormatter.formatText(ctx.getBorder(), firstEntry.getValue(),
					firstEntry.getLabel(), firstEntry.isLinked(), ctx.isAnchored());
			TextMeasurer2.measureTextLayoutInBox(axis.getContext().getPart(), firstText, 0,
					fmt.getFont(),
					new TextSize(bounds.getWidth(), bounds.getHeight()), 1, 1, fmt.getLineCount(),
					ctx.isEditable());
			float listOffset = 0.0F;
			float listY;
			if (!axis.isReversed()) {
				listY = cornerPoints[0].getY();
			} else {
				listY = cornerPoints[0].getY() - ctx.getPanelP().getHeight();
			}
			// Lists start further left: one label space for each bucket plus one, plus a label
			// width, so each list level gets its own column.
			labelX = cornerPoints[0].getX() - labelSpace * (buckets.length + 1) - axis.labelWidth;
			drawLabelLists(canvas, buckets, true, axis, fmt, rowHeight, bounds, labelSpace,
					cornerPoints[0].getX(), labelX, listY);
		}
	}

	/**
	 * Places labels on date slots: each value sits in the slot given by its date difference from
	 * the axis minimum in the axis date unit. Then drawValueTicksAxis draws the ticks with the
	 * crossing shift.
	 */
	private static void drawScaleLabels(DrawingCanvas canvas, AxisModel axis) throws Exception {
		ChartContext5 ctx = axis.getContext();
		PageMetrics panel = ctx.getPanelP();
		PointF2[] cornerPoints = AxisPointHelper.getCorners(ctx);
		AxisPointHelper.getLeadEdge(ctx);
		double crossOffset = 0;
		if (ctx.getSideBar().isReversed()) {
			crossOffset = ctx.getSideBar().getMax() - ctx.getSideBar().getValue();
		} else {
			crossOffset = ctx.getSideBar().getValue() - ctx.getSideBar().getMin();
		}
		crossOffset /= (ctx.getSideBar().getMax() - ctx.getSideBar().getMin());
		int crossShift = (int) (crossOffset * ctx.getPanelP().getWidth());
		if (crossShift != 0) {
			axis.getLineSink().drawLine(cornerPoints[0].getX() + crossShift, cornerPoints[0].getY(),
					cornerPoints[0].getX() + crossShift,
					cornerPoints[0].getY() - ctx.getPanelP().getHeight());
		}

		if (ctx.getCellGap() >= 0) {
			axis.getLineSink().drawLine(cornerPoints[0].getX(), cornerPoints[0].getY(),
					cornerPoints[0].getX(), cornerPoints[0].getY() - ctx.getPanelP().getHeight());
		}
		if (axis.getTickLabelPosition() == 2) {
			cornerPoints[0].setX(cornerPoints[0].getX() + crossShift);
		}
		float labelOffset = 0.0F;
		float labelSpace = axis.getFormat().getLabelWidth();
		float halfHeight = axis.labelHeight / 2.0F;
		int alignment = 8;
		float labelX = cornerPoints[0].getX() - axis.labelWidth - labelSpace;
		AxisFormat fmt = axis.getFormat();
		ArrayList metaFileList = axis.getContext().getElements().getItemsA();
		boolean hasItems = false;
		if ((fmt.isShown() && (metaFileList.size() > 0))) {
			hasItems = true;
		}
		// Min and max are truncated to int before the date difference is taken.
		int maxValue = (int) axis.getMax();
		int minValue = (int) axis.getMin();
		int dateUnit = axis.getDateUnit();
		// One slot more than the difference, so both ends get a slot. Example: a difference of 6
		// gives 7 slots, 50 high each on a 350 panel.
		int slotCount = dateDifference(dateUnit, maxValue, minValue, ctx.isAnchored());
		slotCount++;
		float slotHeight = panel.getHeight() / slotCount;
		for (int index = 0; index < axis.values.size(); index++) {
			// The slot centre is the value's slot index times the slot height plus half a slot,
			// measured up from corner 0 or down from the top when reversed.
			float slotCenter = slotHeight * dateDifference(dateUnit, UnitConverter.toInt(axis.values.get(index)),
					minValue, ctx.isAnchored()) + slotHeight / 2.0F;
			float labelY;
			if (axis.isReversed()) {
				labelY = cornerPoints[0].getY() - ctx.getPanelP().getHeight() + slotCenter;
			} else {
				labelY = cornerPoints[0].getY() - slotCenter;
			}
			if (axis.getTickLabelPosition() == 3) {
				continue;
			}
			if (index % axis.getLabelInterval() != 0) {
				continue;
			}
			if (index >= axis.values.size()) {
				continue;
			}
			String outString = "";
			ArgbColor col = fmt.getTextColor();
			ArgbColor outColor;
			if (!hasItems) {
				outString = formatCellValue(axis, axis.values.get(index));
				outColor = LabelFormatter.resolveColor(axis.values.get(index), fmt.getNumberFormat(), col, axis);
			} else {
				// Every value here takes the label and link flag of the first item, unlike the
				// per-row lookup in drawCategoryLabels.
				String str = ((LabelEntry) metaFileList.get(0)).getLabel();
				boolean linked = ((LabelEntry) metaFileList.get(0)).isLinked();
				outString = LabelFormatter.formatText(ctx.getBorder(), axis.values.get(index), str, linked,
						ctx.isAnchored());
				outColor = LabelFormatter.resolveColor(axis.values.get(index), str, col, axis);
			}
			drawRotatedText(
					canvas,
					Rectangle2.of(new RectangleF2(labelX, labelY - halfHeight, axis.labelWidth,
							axis.labelHeight)), outString,
					fmt.getAngle(), Casts.cast(fmt.getFontStyleValue(), FontStyle.class),
					fmt.getFont(), outColor, alignment, 1, ctx.isEditable());
		}
		drawValueTicksAxis(canvas, crossShift, axis);
	}

	/**
	 * Draws horizontal ticks up the vertical axis at count equal intervals, each minor tick
	 * halfway back from its major tick. It repeats once at the crossing offset.
	 */
	private static void drawTickMarks(DrawingCanvas canvas, AxisModel axis, int shift, int count) {
		ChartContext5 ctx = axis.getContext();
		PageMetrics panel = ctx.getPanelP();
		if ((axis.getMajorTickMode() == 2) && (axis.getMinorTickMode() == 2)) {
			return;
		}
		if (!axis.getLineSink().isVisible()) {
			return;
		}
		PointF2[] cornerPoints = AxisPointHelper.getCorners(ctx);
		// a second pass is drawn at the crossing offset when it is positive
		while (true) {
			boolean majorRight = false;
			boolean majorLeft = false;
			// Mode 0 draws both sides, mode 1 to the right of the axis, mode 3 to the left, any
			// other mode none.
			switch (axis.getMajorTickMode()) {
				case 0:
					majorRight = true;
					majorLeft = true;
					break;
				case 1:
					majorRight = true;
					break;
				case 3:
					majorLeft = true;
					break;
				default:
					break;
			}
			boolean minorRight = false;
			boolean minorLeft = false;
			switch (axis.getMinorTickMode()) {
				case 0:
					minorRight = true;
					minorLeft = true;
					break;
				case 1:
					minorRight = true;
					break;
				case 3:
					minorLeft = true;
					break;
				default:
					break;
			}
			PointF2 start;
			PointF2 end;
			if (!axis.isReversed()) {
				start = new PointF2(cornerPoints[0].getX(), cornerPoints[0].getY());
				end = new PointF2(cornerPoints[0].getX(), cornerPoints[0].getY() - panel.getHeight());
			} else {
				start = new PointF2(cornerPoints[0].getX(), cornerPoints[0].getY() - panel.getHeight());
				end = new PointF2(cornerPoints[0].getX(), cornerPoints[0].getY());
			}
			// Signed pixel gap per row. Example: corner y 400, panel height 300, count 3 gives
			// -100 going up.
			float tickStep = (end.getY() - start.getY()) / count;
			float tickX = start.getX();
			float tickY = start.getY();
			while (((start.getY() <= tickY) && (tickY <= end.getY()))
					|| ((start.getY() >= tickY) && (tickY >= end.getY()))
					|| (FloatMath.floorValue(tickY) == FloatMath.floorValue(start.getY()))
					|| (FloatMath.floorValue(tickY) == FloatMath.floorValue(end.getY()))) {
				if (((start.getY() <= tickY) && (tickY <= end.getY()))
						|| ((start.getY() >= tickY) && (tickY >= end.getY()))
						|| (FloatMath.floorValue(tickY) == FloatMath.floorValue(start.getY()))
						|| (FloatMath.floorValue(tickY) == FloatMath.floorValue(end.getY()))) {
					if (majorRight) {
						axis.getLineSink().drawLine(tickX, tickY, tickX + axis.getTickLengthX(), tickY);
					}
					if (majorLeft) {
						axis.getLineSink().drawLine(tickX - axis.getTickLengthX(), tickY, tickX, tickY);
					}
				}
				// Halfway back from the current major tick. With the example above the positions
				// are 450 (outside, skipped), 350, 250 and 150, while majors fall at 400, 300, 200
				// and 100.
				float minorY = tickY - axis.getTickStep() * tickStep / 2.0F;
				if (((start.getY() <= minorY) && (minorY <= end.getY()))
						|| ((start.getY() >= minorY) && (minorY >= end.getY()))
						|| (FloatMath.floorValue(minorY) == FloatMath.floorValue(start.getY()))
						|| (FloatMath.floorValue(minorY) == FloatMath.floorValue(end.getY()))) {
					if (minorRight) {
						axis.getLineSink().drawLine(tickX, minorY, tickX + axis.getTickLengthX(), minorY);
					}
					if (minorLeft) {
						axis.getLineSink().drawLine(tickX - axis.getTickLengthX(), minorY, tickX, minorY);
					}
				}
				// After the loop tickY sits one step beyond the end, which the check below relies
				// on.
				tickY += axis.getTickStep() * tickStep;
			}
			// Tests one more minor position halfway back from the overshoot, i.e. between the last
			// major tick and the end, and draws it only if it lies inside the range.
			if (axis.getTickStep() * tickStep > end.getY() - start.getY()) {
				float minorY = tickY - axis.getTickStep() * tickStep / 2.0F;
				if (((start.getY() <= minorY) && (minorY <= end.getY()))
						|| ((start.getY() >= minorY) && (minorY >= end.getY()))
						|| (FloatMath.floorValue(minorY) == FloatMath.floorValue(start.getY()))
						|| (FloatMath.floorValue(minorY) == FloatMath.floorValue(end.getY()))) {
					if (minorRight) {
						axis.getLineSink().drawLine(tickX, minorY, tickX + axis.getTickLengthX(), minorY);
					}
					if (minorLeft) {
						axis.getLineSink().drawLine(tickX - axis.getTickLengthX(), minorY, tickX, minorY);
					}
				}
			}
			if (shift <= 0) {
				break;
			}
			// Moves the shared corner point by the shift and zeroes the shift, so the loop runs at
			// most two passes.
			cornerPoints[0].setX(cornerPoints[0].getX() + shift);
			shift = 0;
		}
	}
}
