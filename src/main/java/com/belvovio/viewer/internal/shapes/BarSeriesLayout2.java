/*
 * Lays out and paints bar charts whose categories run down the plot height and whose values run
 * across its width. Flat collectors (plain, stacked and percentage-stacked, each with a date-unit
 * twin used when the category axis reports type 2) paint bars through placeDataLabel, feed
 * error-bar anchors and series lines to the series, and return records {series index, point index,
 * rectangle, side flag} for renderSeriesPoints. Depth collectors (radial, pie, donut) draw
 * segments through drawPointByType and return point-based records for applyLabelLayout or
 * applyCenteredLabels. Labels therefore come after collection, since each record carries the
 * geometry they need.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.collections.MapEnumerator;
import com.belvovio.viewer.internal.collections.MapUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods, and every working value lives in locals. The lasting effects land on
 * the canvas, on each series' ShapeProperties and series lines, on point child and shape item
 * lists, and on label cells. A caller pairs each flat collector's result with renderSeriesPoints,
 * a radial result with applyLabelLayout, and a pie or donut result with applyCenteredLabels,
 * because the record layouts differ by position and type.
 */
final class BarSeriesLayout2
{

	/**
	 * Lays out one series of kind-6 bars in a category-per-point grid and paints each visible bar;
	 * x0 is the screen x of origin, and origin is the value bars grow from. Returns one record per
	 * bar that survives trimming, the minimum-thickness test and the axis-range check; blank or
	 * null points produce none. When the category axis has type 2, the work goes to
	 * collectBarEntriesFixed, which does not use dataCount.
	 */
	static ArrayList collectBarEntries(DrawingCanvas canvas, PageView view, Series s, Rectangle2 bounds, float x0, double origin, int dataCount) throws Exception
	{
		int axisGroup = s.getAxisGroup();
		int chartKind = 6;
		ItemCollection2 items = view.getElements();
		items.getCount();
		Axis axis;
		Axis scale;
		int barCount;
		// Axis group 1 pairs the header category axis with the side-bar value axis; any other
		// group uses the footer and the right bar. barCount counts the kind-6 series in the same
		// group, so all of them share the slots of each category.
		if (axisGroup == 1)
		{
			axis = view.getHeader();
			scale = view.getSideBar();
			barCount = items.countMatching(1, 6);
		}
		else
		{
			axis = view.getFooter();
			scale = view.getRightBar();
			barCount = items.countMatching(2, 6);
		}
		if (axis.getAxisType() == 2)
			return collectBarEntriesFixed(canvas, view, s, bounds, x0, origin);
		// On a log value axis every position is computed in log space, so top, bottom, the span
		// and the baseline are all converted before the ratios below divide by top - bottom.
		double top = (scale.isLogScale() ? scale.toLog(scale.getMax()) : scale.getMax());
		double bottom = (scale.isLogScale() ? scale.toLog(scale.getMin()) : scale.getMin());
		double fullRange = (scale.isLogScale() ? MathUtil.toLogScale(scale.getSpan()) : scale.getSpan());
		double baseline = (scale.isLogScale() ? scale.toLog(origin) : origin);
		// Percent settings become fractions, so 150 becomes 1.5; both feed the slot-width
		// denominator below.
		float gapRatio = s.getGapPercent() / 100.0f;
		float overlapRatio = s.getOverlapPercent() / 100.0f;
		ArrayList result = new ArrayList();
		int divisions;
		// When categories sit on tick marks (not between them, and with no category offset), n
		// points span n - 1 intervals; a single point would give zero, so the divisor is forced to
		// 1 to keep categorySpacing finite. Example: plot height 300 and 4 points give 100 per
		// category on ticks and 75 between ticks.
		if (!axis.isCrossBetween() && !view.hasCategoryOffset())
		{
			divisions = dataCount - 1;
			if (divisions == 0)
				divisions = 1;
		}
		else
			divisions = dataCount;
		double categorySpacing = (double)bounds.getHeight() / divisions;
		// groupIndex is this series' position among the matching kind-6 series of its group and
		// picks which sub-slot it occupies. A series not found there yields an empty list and
		// paints nothing.
		int groupIndex = items.indexOfValue(s, axisGroup, chartKind);
		if (groupIndex == -1)
			return new ArrayList();
		int itemIndex = s.getIndex();
		SeriesList valueHolder = s.getPoints();
		for (int i = 0; i < valueHolder.getCount(); ++i)
		{
			CellContext point = valueHolder.getSeriesItem(i);
			// Each category splits into barCount slots, narrowed by the gap share and widened by
			// the overlap. Example: spacing 75, two bars, gap 0 and overlap 1 give 75 / (2 - 0 +
			// 1) = 25. The offset then steps i whole categories, half an overlap margin, and
			// groupIndex slots less their gap share: i = 2 and groupIndex 1 give 150 + 12.5 + 25 =
			// 187.5.
			float slotWidth = (float)categorySpacing / (barCount - gapRatio * (barCount - 1) + overlapRatio);
			float offsetFromStart = (float)categorySpacing * i + slotWidth * overlapRatio / 2.0f + groupIndex * (slotWidth - slotWidth * gapRatio);
			// On-tick layout centres each category on its tick, so the slot moves back by half a
			// category.
			if (!axis.isCrossBetween() && !view.hasCategoryOffset())
				offsetFromStart -= (float)(categorySpacing / 2.0);
			float slotStart;
			// Offsets count up from the bottom edge when the category axis is not reversed, so
			// slotStart subtracts both the offset and the slot width from the bottom; a reversed
			// axis counts down from the top.
			if (!axis.isReversed())
				slotStart = bounds.getY() + bounds.getHeight() - offsetFromStart - slotWidth;
			else
				slotStart = bounds.getY() + offsetFromStart;
			if (point != null && !point.isBlank())
			{
				double value = point.getValue();
				// relativeHeight is the signed bar length and is positive when value is below the
				// baseline. Example: baseline 0, value 50, axis 0 to 100 and width 200 give -100;
				// value -50 gives +100. The sign later decides which side of x0 the bar grows on.
				float relativeHeight = (float)((baseline - value) / (top - bottom) * bounds.getWidth());
				// Very small bars are widened to one pixel unless they are negligible against the axis span
				if (relativeHeight < 0.0f && relativeHeight > -1.0f)
				{
					// Only a sliver so thin that the axis span exceeds the value by more than 1e8
					// (1e7 on the positive side) collapses to zero. Example: value 0.3 on a span
					// of 1000 drawn 200 wide gives -0.06, and 1000 / 0.3 is far below 1e8, so the
					// length becomes -1.
					if (Math.abs(relativeHeight) < 0.1 && fullRange / Math.abs(value) > 1e8)
						relativeHeight = 0f;
					else
						relativeHeight = -1f;
				}
				if (relativeHeight > 0.0f && relativeHeight < 1.0f)
				{
					if (Math.abs(relativeHeight) < 0.1 && fullRange / Math.abs(value) > 1e7)
						relativeHeight = 0f;
					else
						relativeHeight = 1f;
				}
				// zeroValue is taken after the rounding above, so a collapsed sliver is treated
				// like a true zero: it is not painted but can still get a label record and a side
				// flag.
				boolean zeroValue = relativeHeight == 0.0f;
				ShapeProperties proprties = s.getShapeProperties();
				PointF2 drawPoint = new PointF2(x0, slotStart + slotWidth / 2.0f);
				float startF = 0;
				float endF = 0;
				// Error amounts are computed only when shape properties exist, texture level is
				// not 2 and the point does not hide its error bar; otherwise addPoint still
				// receives the anchor at x0 with zero amounts. On a linear axis the plus and minus
				// amounts are scaled straight to widths; on a log axis both are taken relative to
				// the value's own scaled length.
				if (proprties != null && proprties.getTextureLevel() != 2 && !point.isErrorBarHidden())
				{
					double[] plus = { 0.0 };
					double[] minus = { 0.0 };
					StackHelper.computeErrorAmounts(scale, proprties, value, i, s.getPoints(), dataCount, plus, minus);
					double plusValue = plus[0];
					double minusValue = minus[0];
					if (!scale.isLogScale())
					{
						startF = (float)plusValue / (float)(top - bottom) * bounds.getWidth();
						endF = (float)minusValue / (float)(top - bottom) * bounds.getWidth();
					}
					else
					{
						float startFR = (float)value / (float)(top - bottom) * bounds.getWidth();
						startF = startFR - (float)plusValue / (float)(top - bottom) * bounds.getWidth();
						endF = (float)minusValue / (float)(top - bottom) * bounds.getWidth() - startFR;
					}
					// relativeHeight is still signed here, so subtracting it on a normal axis
					// moves the anchor to the bar's far end: value 50 with length -100 puts it at
					// x0 + 100.
					if (!scale.isReversed())
						drawPoint.setX(drawPoint.getX() - relativeHeight);
					else
						drawPoint.setX(drawPoint.getX() + relativeHeight);
				}
				proprties.addPoint(drawPoint, startF, endF);
				// Turns the signed length into a left edge and a positive width. On a normal axis
				// a negative length flips and starts at x0, growing right, while a positive one
				// starts at x0 - length and ends at x0. On a reversed axis a negative length flips
				// and ends at x0, while a positive one starts at x0.
				float num = x0;
				if (scale.isReversed())
				{
					if (relativeHeight < 0.0f)
					{
						relativeHeight = -relativeHeight;
						num -= relativeHeight;
					}
				}
				else if (relativeHeight < 0.0f)
					relativeHeight = -relativeHeight;
				else
					num -= relativeHeight;
				RectangleF2 shape1 = new RectangleF2(num, slotStart, relativeHeight, slotWidth);
				// keepOpt keeps the untrimmed rectangle because the side flag below needs the
				// bar's true midpoint, not the trimmed one.
				RectangleF2 keepOpt = new RectangleF2(shape1.getX(), shape1.getY(), shape1.getWidth(), shape1.getHeight());
				// Horizontal trimming removes any overrun left of the plot, but trims on the right
				// only when the bar passes the right edge by more than one unit, so sub-unit
				// overruns stay.
				if (shape1.getX() < bounds.getX())
				{
					shape1.setWidth(shape1.getWidth() - (bounds.getX() - shape1.getX()));
					shape1.setX(bounds.getX());
				}
				if (shape1.getRight() > bounds.getRight() + 1)
					shape1.setWidth(shape1.getWidth() - (shape1.getRight() - bounds.getRight()));
				// Bars wholly above or below the plot are dropped with no paint and no record.
				// Otherwise only one vertical edge is trimmed: the top when it overruns, else the
				// bottom.
				if (shape1.getBottom() >= bounds.getY() && shape1.getY() <= bounds.getBottom())
				{
					if (shape1.getY() < bounds.getY())
					{
						shape1.setHeight(shape1.getHeight() - (bounds.getY() - shape1.getY()));
						shape1.setY(bounds.getY());
					}
					else if (shape1.getBottom() > bounds.getBottom())
						shape1.setHeight(shape1.getHeight() - (shape1.getBottom() - bounds.getBottom()));
					// A bar whose visible thickness is too small against its slot is skipped.
					// Example: slotWidth 25 gives (25 - 1) / 3 = 8, so the trimmed height must be
					// at least 7.
					if (shape1.getHeight() + 1.0f >= (slotWidth - 1.0f) / 3.0f)
					{
						if (!zeroValue)
							placeDataLabel(canvas, point, shape1, x0, scale, bounds);
						boolean corFig;
						// The flag is false when the untrimmed bar's midpoint lies left of x0 and
						// some width is still visible. Otherwise any nonzero value gives true, and
						// a zero value gives false on a reversed value axis and true on a normal
						// one. positionLabel reads it as isPositive to choose the label's side.
						if (keepOpt.getX() + relativeHeight / 2.0f < x0 && shape1.getWidth() > 0.0f)
							corFig = false;
						else if (value != 0.0)
							corFig = true;
						else if (scale.isReversed())
							corFig = false;
						else
							corFig = true;
						// The record layout {series index, point index, trimmed rectangle, side
						// flag} is what renderSeriesPoints unpacks by position and cast, so both
						// must change together.
						Object[] labelRec = new Object[] { itemIndex, i, shape1, corFig };
						boolean factFlag = true;
						// A label record is withheld when the value falls below a positive axis
						// minimum or above a negative axis maximum; the bar itself has already
						// been painted. The 0.000001 is added to the value in both tests, so a
						// value that far under the minimum still passes.
						if (bottom > 0.0 && value + 0.000001f < bottom || top < 0.0 && value + 0.000001f > top)
							factFlag = false;
						if (factFlag)
							ListUtils.addItem(result, labelRec);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Paints one bar rectangle. It clips to the plot grown by one unit on every side, fills and
	 * outlines the rectangle, then restores the saved graphics state so the clip does not carry
	 * into later drawing.
	 */
	private static void placeDataLabel(DrawingCanvas canvas, CellContext point, RectangleF2 shape, float x0, Axis axis, Rectangle2 bounds) throws Exception
	{
		Rectangle2 clip = new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		clip.inflate(1, 1);
		GraphicsState oldState = canvas.getGraphicsState();
		canvas.setClip(clip);
		// The point receives its own copy of the rectangle only when it has a fill or a line, and
		// this happens before applyDefaults runs.
		if (point.getValueHolder().getFillType() != 0 || point.getStyleHolder().hasLine())
			point.setNumberFormat(new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight()));
		BarSeriesLayout.applyDefaults(point);
		if (point.getValueHolder().getFillType() != 0)
		{
			// For a gradient fill whose detail kind is 4, the detail settings are enabled and
			// given the point's value before any painting.
			if (point.getValueHolder().isGradient() && point.getValueHolder().getDetail().getKind() == 4)
			{
				point.getValueHolder().getDetail().getSettings().setEnabled(true);
				point.getValueHolder().getDetail().getSettings().setValue(point.getValue());
			}
			// The fill is skipped for rectangles 0.1 wide or less, but the outline is drawn in
			// every case.
			if (shape.getWidth() > 0.1f)
				point.getValueHolder().paintFromParams(shape);
		}
		point.getStyleHolder().drawRectangle(shape);
		canvas.setGraphicsState(oldState);
	}

	/**
	 * Second pass for flat bar charts: positions and draws the label of every record made by
	 * collectBarEntries, collectStackedEntries or collectClusterEntries. An empty plot rectangle
	 * ends it before any label text is prepared. The header or footer axis is chosen again from
	 * each record's series, so records from both axis groups can share one list.
	 */
	static void renderSeriesPoints(DrawingCanvas canvas, PageView view, Rectangle2 bounds, ArrayList entries) throws Exception
	{
		if (MathUtil.isEmpty(bounds))
			return;
		ItemCollection2 items = view.getElements();
		for (int i = 0; i < entries.size(); ++i)
		{
			Object[] rec = (Object[])entries.get(i);
			int itemIndex = (Integer)rec[0];
			int pointIndex = (Integer)rec[1];
			RectangleF2 shape = (RectangleF2)rec[2];
			boolean placedBelow = (Boolean)rec[3];
			Axis axis;
			if (items.getItemUnchecked(itemIndex).getAxisGroup() == 1)
				axis = view.getHeader();
			else
				axis = view.getFooter();
			// prepareText must run before positionLabel, which measures the prepared text; the
			// plot width goes into positionLabel's height parameter and on to
			// LabelFormatter.measure.
			LabelFormatter.prepareText(view, itemIndex, pointIndex);
			positionLabel(canvas, axis, items, itemIndex, pointIndex, shape, placedBelow, bounds.getWidth());
		}
	}

	/**
	 * Places one label inside, beside or at the centre of its bar, and draws it unless it would
	 * fall outside the plot. Vertically the label is centred on the bar: a bar at y 100 with
	 * height 20 and a label 12 high gives y 104. isPositive picks the side, manual layout may then
	 * move or pin the label, and an anchor point is stored in the label's spacing field.
	 */
	private static void positionLabel(DrawingCanvas canvas, Axis axis, ItemCollection2 items, int itemIndex, int pointIndex, RectangleF2 shape, boolean isPositive, int height) throws Exception
	{
		Series s = items.getItemUnchecked(itemIndex);
		CellContext point = items.getItemUnchecked(itemIndex).getPoints().getSeriesItem(pointIndex);
		ParagraphFormat labelProp = point.getCommentHolder();
		TextSize size = LabelFormatter.measure(canvas, axis, items, itemIndex, pointIndex, height);
		float y = shape.getY() + (shape.getHeight() - size.getHeight()) / 2.0f;
		int lPos = labelProp.getLabelPosition();
		// A manual layout of kind 2007 replaces the stored position with one derived from its own
		// position; position 9 then falls back to the chart type's default.
		if (labelProp.getManualLayout() != null && labelProp.getManualLayout().getLayoutKind() == 2007)
			lPos = LabelPosition.fromLayoutPosition(labelProp.getManualLayout().getPosition());
		if (lPos == 9)
			lPos = LabelFormatter.defaultPosition(items.getItemUnchecked(itemIndex).getChartType());
		boolean test = false;
		float x;
		switch (lPos)
		{
			// Position 1 centres the label horizontally on the bar.
			case 1:
				x = shape.getX() + shape.getWidth() / 2.0f - size.getWidth() / 2.0f;
				break;
			// Position 2 sits 5 units in from the bar's left edge for positive bars and flush with
			// its right edge for the others.
			case 2:
				if (isPositive)
				{
					x = shape.getX() + 5;
					break;
				}
				x = shape.getX() + shape.getWidth() - size.getWidth();
				break;
			// Position 3 puts a positive bar's label flush with the right edge less one unit, or 6
			// units in from the left for an empty unstacked bar; other bars start 6 units in from
			// the left. For non-empty unstacked bars the label is then pushed back inside by
			// LabelFormatter.padding: rightward if it starts before x + padding, leftward if its
			// right end passes the right edge less padding.
			case 3:
				if (isPositive)
				{
					if (shape.getWidth() == 0.0f && !s.isStacked() && !s.isPercentStacked())
						x = shape.getX() + 6;
					else
						x = shape.getX() + shape.getWidth() - size.getWidth() + -1;
				}
				else
					x = shape.getX() + 6;
				if (shape.getWidth() != 0.0f && !s.isStacked() && !s.isPercentStacked())
				{
					if (isPositive)
					{
						if (x - LabelFormatter.padding < shape.getX())
							x += shape.getX() - (x - LabelFormatter.padding);
						break;
					}
					if (x + LabelFormatter.padding + size.getWidth() > shape.getRight())
						x -= x + LabelFormatter.padding + size.getWidth() - shape.getRight();
				}
				break;
			// Any other position sits the label 5 units beyond the bar's end: right of positive
			// bars, left of the rest. test is set when the value does not exceed the cross axis
			// maximum, and it exempts the label from the off-plot check below.
			default:
				if (point.getValue() <= axis.getCrossAxis().getMax())
					test = true;
				if (isPositive)
				{
					x = shape.getX() + shape.getWidth() + 5;
					break;
				}
				x = shape.getX() - size.getWidth() + -5;
				break;
		}
		// Manual layout offsets: x is either absolute or added with its sign flipped for
		// non-positive bars; y is either absolute or added, flipped when the axis crosses value is
		// 2, or is 3 on a reversed axis.
		if (labelProp.getManualLayout() != null && labelProp.getManualLayout().getLayoutKind() == 2007)
		{
			if (labelProp.getManualLayout().isXAbsolute())
				x = labelProp.getCell().x();
			else
				x += (float)((isPositive ? 1 : -1) * labelProp.getCell().x());
			if (labelProp.getManualLayout().isYAbsolute())
				y = labelProp.getCell().y();
			else
			{
				int k = 1;
				if (axis.crosses == 2)
					k = -1;
				else if (axis.crosses == 3 && axis.isReversed())
					k = -1;
				y += (float)(k * labelProp.getCell().y());
			}
		}
		// anchorX lies one label width in from the bar's far side (right edge less the width for
		// positive bars, left edge plus the width otherwise) and is paired with the bar's vertical
		// centre.
		float anchorX = isPositive ? shape.getRight() - size.getWidth() : shape.getX() + size.getWidth();
		labelProp.spacing = new PointF2(anchorX, shape.getY() + shape.getHeight() / 2.0f);
		// Layout bounds pass through toPosition and toSize, right alignment follows the side flag,
		// and recalculate produces actualBounds, which both the visibility check and drawLabel
		// use.
		labelProp.getCell().layoutBounds = new Rectangle2(MathUtil.toPosition((double)x), MathUtil.toPosition((double)y),
			MathUtil.toSize((double)size.getWidth()), MathUtil.toSize((double)size.getHeight()));
		labelProp.getCell().setRightAligned(isPositive);
		labelProp.getCell().recalculate();
		boolean outside = false;
		Rectangle2 r = labelProp.getCell().actualBounds;
		PointF2 labelMax = new PointF2(r.getX() + r.getWidth(), r.getY() + r.getHeight());
		// Only the label's bottom-right corner is tested against the plot size; if it falls
		// outside on either axis the label is not drawn, unless test was set in the default
		// position case.
		if (!test && (labelMax.getX() < 0.0f || labelMax.getX() > axis.getPlotSize().getWidth() || labelMax.getY() < 0.0f || labelMax.getY() > axis.getPlotSize().getHeight()))
			outside = true;
		if (!outside)
			LabelFormatter.drawLabel(canvas, axis, items, itemIndex, pointIndex, r);
	}

	/**
	 * Date-unit counterpart of collectBarEntries for a category axis of type 2. Points are counted
	 * by a date index built from the group's item set rather than by the series, each category
	 * sits at the number of base units between the truncated point date and the axis minimum, and
	 * the series' slot is stepped from that base by groupIndex. Trimming runs vertically first,
	 * and the axis-range test uses no tolerance.
	 */
	private static ArrayList collectBarEntriesFixed(DrawingCanvas canvas, PageView view, Series s, Rectangle2 bounds, float x0, double origin) throws Exception
	{
		int axisGroup = s.getAxisGroup();
		int chartKind = 6;
		view.getElements().getCount();
		ItemCollection2 items = view.getElements();
		Axis axis;
		Axis barAxis;
		int barCount;
		IndexTracker mapper;
		// Group 1 builds its date index from getItemsA and any other group from getItemsB; the
		// loop count below comes from that index, not from the series.
		if (axisGroup == 1)
		{
			axis = view.getHeader();
			barAxis = view.getSideBar();
			barCount = items.countMatching(1, 6);
			mapper = CalloutHelper.createDateIndex(view.getElements().getItemsA(), view.getDateBase());
		}
		else
		{
			axis = view.getFooter();
			barAxis = view.getRightBar();
			barCount = items.countMatching(2, 6);
			mapper = CalloutHelper.createDateIndex(view.getElements().getItemsB(), view.getDateBase());
		}
		double top = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMax()) : barAxis.getMax());
		double bottom = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMin()) : barAxis.getMin());
		double fullRange = (barAxis.isLogScale() ? MathUtil.toLogScale(barAxis.getSpan()) : barAxis.getSpan());
		double baseline = (barAxis.isLogScale() ? barAxis.toLog(origin) : origin);
		float gapRatio = s.getGapPercent() / 100.0f;
		float overlapRatio = s.getOverlapPercent() / 100.0f;
		ArrayList result = new ArrayList();
		int pointCount = mapper.getCount();
		int baseUnit = axis.getBaseUnit();
		int begin = (int)axis.getMin();
		int end = (int)axis.getMax();
		int divisions;
		// divisions is the number of base units between the axis minimum and maximum, plus one
		// when categories sit between ticks or a category offset applies; an on-tick span of zero
		// units is forced to 1. Example: a minimum and maximum 6 units apart give 6 on ticks and 7
		// between them.
		if (!axis.isCrossBetween() && !view.hasCategoryOffset())
		{
			divisions = DateTime.unitsBetween(baseUnit, end, begin, view.getDateBase());
			if (divisions == 0)
				divisions = 1;
		}
		else
			divisions = DateTime.unitsBetween(baseUnit, end, begin, view.getDateBase()) + 1;

		double categorySpacing = (double)bounds.getHeight() / divisions;

		for (int i = 0; i < pointCount; ++i)
		{
			CellContext point = s.getPoints().getSeriesItem(i);
			float slotWidth = (float)(categorySpacing / (barCount - gapRatio * (barCount - 1) + overlapRatio));
			float gapOuter = slotWidth * gapRatio;
			float gapInner = slotWidth * overlapRatio;
			// The category offset is the unit count from the axis minimum to this point's date
			// truncated to the base unit, times categorySpacing. Example: a date 3 units after the
			// minimum with spacing 20 starts 60 in.
			float offsetFromStart = (float)(categorySpacing * DateTime.unitsBetween(baseUnit, DateTime.truncateToUnit(baseUnit, mapper.getValueAt(i), view.getDateBase()), begin, view.getDateBase()));
			if (!axis.isCrossBetween() && !view.hasCategoryOffset())
				offsetFromStart -= (float)(categorySpacing / 2.0);
			// slotBase is the slot of group position 0, inset by half the overlap share gapInner;
			// slotStart then steps groupIndex slots, each less its gap share gapOuter, down the
			// screen on a reversed axis and up it otherwise.
			float slotBase;
			if (axis.isReversed())
				slotBase = bounds.getY() + offsetFromStart + gapInner / 2.0f;
			else
				slotBase = bounds.getY() + bounds.getHeight() - slotWidth - offsetFromStart - gapInner / 2.0f;
			// groupIndex is looked up inside the loop, so a series outside the group returns an
			// empty list at the first point.
			int groupIndex = items.indexOfValue(s, axisGroup, chartKind);
			if (groupIndex == -1)
				return new ArrayList();
			int itemIndex = s.getIndex();
			float slotStart;
			if (axis.isReversed())
				slotStart = slotBase + groupIndex * (slotWidth - gapOuter);
			else
				slotStart = slotBase - groupIndex * (slotWidth - gapOuter);
			if (point != null && !point.isBlank())
			{
				double value = point.getValue();
				float relativeHeight = (float)((baseline - value) / (top - bottom) * bounds.getWidth());
				if (relativeHeight < 0.0f && relativeHeight > -1.0f)
				{
					if (Math.abs(relativeHeight) < 0.1 && fullRange / Math.abs(value) > 1e8)
						relativeHeight = 0f;
					else
						relativeHeight = -1f;
				}
				if (relativeHeight > 0.0f && relativeHeight < 1.0f)
				{
					if (Math.abs(relativeHeight) < 0.1 && fullRange / Math.abs(value) > 1e7)
						relativeHeight = 0f;
					else
						relativeHeight = 1f;
				}
				boolean zeroValue = relativeHeight == 0.0f;
				float num6 = x0;
				ShapeProperties proprties = s.getShapeProperties();
				PointF2 drawPoint = new PointF2(x0, slotStart + slotWidth / 2.0f);
				float startF = 0;
				float endF = 0;
				if (proprties != null && proprties.getTextureLevel() != 2 && !point.isErrorBarHidden())
				{
					double[] plus = { 0.0 };
					double[] minus = { 0.0 };
					StackHelper.computeErrorAmounts(barAxis, proprties, value, i, s.getPoints(), pointCount, plus, minus);
					double plusValue = plus[0];
					double minusValue = minus[0];
					if (!barAxis.isLogScale())
					{
						startF = (float)plusValue / (float)(top - bottom) * bounds.getWidth();
						endF = (float)minusValue / (float)(top - bottom) * bounds.getWidth();
					}
					else
					{
						float startFR = (float)value / (float)(top - bottom) * bounds.getWidth();
						startF = startFR - (float)plusValue / (float)(top - bottom) * bounds.getWidth();
						endF = (float)minusValue / (float)(top - bottom) * bounds.getWidth() - startFR;
					}
					if (!barAxis.isReversed())
						drawPoint.setX(drawPoint.getX() - relativeHeight);
					else
						drawPoint.setX(drawPoint.getX() + relativeHeight);
				}
				proprties.addPoint(drawPoint, startF, endF);
				// Same length-to-rectangle mapping as collectBarEntries: on a normal value axis a
				// negative length flips and starts at x0 and a positive one ends at x0; on a
				// reversed axis a negative length flips and ends at x0.
				if (!barAxis.isReversed())
				{
					if (relativeHeight < 0.0f)
						relativeHeight = -relativeHeight;
					else
						num6 -= relativeHeight;
				}
				else if (relativeHeight < 0.0f)
				{
					relativeHeight = -relativeHeight;
					num6 -= relativeHeight;
				}
				RectangleF2 shape = new RectangleF2(num6, slotStart, relativeHeight, slotWidth);
				// Here the vertical trim is unconditional, with one unit of tolerance below the
				// plot, and only bars overlapping the plot horizontally go on to be painted; those
				// are trimmed on one horizontal side.
				if (shape.getY() < bounds.getY())
				{
					shape.setHeight(shape.getHeight() - (bounds.getY() - shape.getY()));
					shape.setY(bounds.getY());
				}
				if (shape.getBottom() > bounds.getBottom() + 1)
					shape.setHeight(shape.getHeight() - (shape.getBottom() - bounds.getBottom()));
				if (shape.getRight() >= bounds.getX() && shape.getLeft() <= bounds.getRight())
				{
					if (shape.getX() < bounds.getX())
					{
						shape.setWidth(shape.getWidth() - (bounds.getX() - shape.getX()));
						shape.setX(bounds.getX());
					}
					else if (shape.getRight() > bounds.getRight())
						shape.setWidth(shape.getWidth() - (shape.getRight() - bounds.getRight()));
					if (shape.getHeight() + 1.0f >= (slotWidth - 1.0f) / 3.0f)
					{
						if (!zeroValue)
							placeDataLabel(canvas, point, shape, x0, barAxis, bounds);
						boolean corFig;
						// This side flag compares the trimmed left edge with x0, so any bar
						// starting left of the origin line counts as non-positive.
						if (shape.getX() < x0)
							corFig = false;
						else if (value != 0.0)
							corFig = true;
						else if (barAxis.isReversed())
							corFig = false;
						else
							corFig = true;

						Object[] labelRec = new Object[] { itemIndex, i, shape, corFig };
						boolean factFlag = true;

						// Records are withheld for values below a positive minimum or above a
						// negative maximum, compared with no tolerance.
						if (bottom > 0.0 && value < bottom || top < 0.0 && value > top)
							factFlag = false;
						if (factFlag)
							ListUtils.addItem(result, labelRec);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Lays out one series of kind-7 bars, each placed after the same-sign values of the series
	 * before it in the group, and paints it. The origin x0 is derived here so that value 0 maps to
	 * it; only null points are skipped before painting, and blank points just get no label record.
	 * With series lines enabled, consecutive bars are joined. Category axis type 2 hands off to
	 * collectBarEntriesOffset.
	 */
	static ArrayList collectStackedEntries(DrawingCanvas canvas, PageView view, Series s, Rectangle2 bounds, int dataCount) throws Exception
	{
		int axisGroup = s.getAxisGroup();
		int chartKind = 7;
		ItemCollection2 items = view.getElements();
		items.getCount();
		Axis axis;
		Axis barAxis;
		int barCount;
		if (axisGroup == 1)
		{
			axis = view.getHeader();
			barAxis = view.getSideBar();
			barCount = items.countMatching(1, chartKind);
		}
		else
		{
			axis = view.getFooter();
			barAxis = view.getRightBar();
			barCount = items.countMatching(2, chartKind);
		}
		float x0;
		// x0 places value 0 on the width: a normal axis measures max / (max - min) of the width
		// back from the right edge. Example: min -50, max 150 and width 200 give right - 150, that
		// is left + 50; a reversed axis measures the same share forward from the left edge.
		if (barAxis.isReversed())
			x0 = bounds.getX() + (float)barAxis.getMax() / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
		else
			x0 = bounds.getRight() - (float)barAxis.getMax() / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
		if (axis.getAxisType() == 2)
			return collectBarEntriesOffset(canvas, view, s, bounds, x0);
		barAxis.getMin();
		barAxis.getMax();
		float gapRatio = s.getGapPercent() / 100.0f;
		float overlapRatio = s.getOverlapPercent() / 100.0f;
		ArrayList result = new ArrayList();
		int divisions;
		if (!axis.isCrossBetween() && !view.hasCategoryOffset())
		{
			divisions = dataCount - 1;
			if (divisions == 0)
				divisions = 1;
		}
		else
			divisions = dataCount;

		double categorySpacing = (double)bounds.getHeight() / divisions;
		// seriesList holds the group's kind-7 series in group order; the stacking sums below read
		// entries 0 to groupIndex - 1 from it, so group order is stacking order.
		List seriesList = items.listMatching(axisGroup, chartKind);
		int groupIndex = items.indexOfValue(s, axisGroup, chartKind);
		if (groupIndex == -1)
			return new ArrayList();
		int itemIndex = s.getIndex();
		SeriesList valueHolder = s.getPoints();
		// previousPoints carries the last bar recorded for series lines from one category to the
		// next.
		ArrayList previousPoints = new ArrayList();
		for (int i = 0; i < valueHolder.getCount(); ++i)
		{
			CellContext point = valueHolder.getSeriesItem(i);
			float slotWidth = (float)categorySpacing / (barCount - gapRatio * (barCount - 1) + overlapRatio);
			float offsetFromStart = (float)categorySpacing * i + slotWidth * overlapRatio / 2.0f + groupIndex * (slotWidth - slotWidth * gapRatio);
			if (!axis.isCrossBetween() && !view.hasCategoryOffset())
				offsetFromStart -= (float)(categorySpacing / 2.0);
			float slotStart;
			if (!axis.isReversed())
				slotStart = bounds.getY() + bounds.getHeight() - offsetFromStart - slotWidth;
			else
				slotStart = bounds.getY() + offsetFromStart;
			ArrayList newPoints = new ArrayList();

			if (point != null)
			{
				double value = point.getValue();
				double stackTotal = value;
				// Sum the same-sign values of the series stacked below this one
				if (value >= 0.0)
				{
					for (int j = 0; j < groupIndex; ++j)
					{
						CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
						if (tmpPoint != null)
						{
							double val = tmpPoint.getValue();
							if (val > 0.0)
								stackTotal += val;
						}
					}
				}
				else
				{
					for (int j = 0; j < groupIndex; ++j)
					{
						CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
						if (tmpPoint != null)
						{
							double val = tmpPoint.getValue();
							if (val <= 0.0)
								stackTotal += val;
						}
					}
				}
				// Example: with series values 30, 20 and -10 in one category, the second series
				// gets stackTotal 50 and the third -10, since only same-sign predecessors are
				// added. On an axis span of 200 drawn 200 wide, the second bar is 20 long and its
				// stack reaches 50.
				float barLength = (float)(Math.abs(value) / (barAxis.getMax() - barAxis.getMin()) * bounds.getWidth());
				float stackLength = (float)(Math.abs(stackTotal) / (barAxis.getMax() - barAxis.getMin()) * bounds.getWidth());
				boolean zeroValue = false;
				if (barLength == 0.0f)
					zeroValue = true;

				ShapeProperties proprties = s.getShapeProperties();
				PointF2 drawPoint = new PointF2(x0, slotStart + slotWidth / 2.0f);
				float startF = 0;
				float endF = 0;
				// Error amounts are scaled linearly even on a log axis, and the anchor moves by
				// the whole stack length, to the stack's outer end rather than this bar's.
				if (proprties != null && proprties.getTextureLevel() != 2 && !point.isErrorBarHidden())
				{
					double[] plus = { 0.0 };
					double[] minus = { 0.0 };
					StackHelper.computeErrorAmounts(barAxis, proprties, value, i, s.getPoints(), s.getPoints().getCount(), plus, minus);
					double plusValue = plus[0];
					double minusValue = minus[0];
					startF = (float)plusValue / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
					endF = (float)minusValue / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
					if (!barAxis.isReversed())
					{
						if (value <= 0.0)
							drawPoint.setX(drawPoint.getX() - stackLength);
						else
							drawPoint.setX(drawPoint.getX() + stackLength);
					}
					else if (value <= 0.0)
						drawPoint.setX(drawPoint.getX() + stackLength);
					else
						drawPoint.setX(drawPoint.getX() - stackLength);
				}
				proprties.addPoint(drawPoint, startF, endF);
				float barX;
				// On a normal axis a non-negative bar fills the last barLength of its stack: stack
				// 50 and bar 20 span x0 + 30 to x0 + 50. A negative bar starts at x0 -
				// stackLength. A reversed axis mirrors these two cases.
				if (!barAxis.isReversed())
				{
					if (value >= 0.0)
						barX = x0 + stackLength - barLength;
					else
						barX = x0 - stackLength;
				}
				else if (value >= 0.0)
					barX = x0 - stackLength;
				else
					barX = x0 + stackLength - barLength;
				RectangleF2 shape = new RectangleF2(barX, slotStart, barLength, slotWidth);
				// keepOpt is the untrimmed rectangle that isLabelVisible receives, so trimming
				// does not change whether a label is recorded.
				RectangleF2 keepOpt = new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
				if (shape.getX() < bounds.getX())
				{
					shape.setWidth(shape.getWidth() - (bounds.getX() - shape.getX()));
					shape.setX(bounds.getX());
				}
				if (shape.getRight() > bounds.getRight() + 1)
					shape.setWidth(shape.getWidth() - (shape.getRight() - bounds.getRight()));
				if (shape.getBottom() >= bounds.getY() && shape.getY() <= bounds.getBottom())
				{
					if (shape.getY() < bounds.getY())
					{
						shape.setHeight(shape.getHeight() - (bounds.getY() - shape.getY()));
						shape.setY(bounds.getY());
					}
					else if (shape.getBottom() > bounds.getBottom())
						shape.setHeight(shape.getHeight() - (shape.getBottom() - bounds.getBottom()));
					if (shape.getHeight() + 1.0f >= (slotWidth - 1.0f) / 3.0f)
					{
						if (!zeroValue)
							placeDataLabel(canvas, point, shape, x0, barAxis, bounds);
						boolean corFig;
						// This side flag compares the trimmed rectangle's midpoint with x0.
						if (shape.getX() + shape.getWidth() / 2.0f < x0)
							corFig = false;
						else if (value != 0.0)
							corFig = true;
						else if (barAxis.isReversed())
							corFig = false;
						else
							corFig = true;

						Object[] labelRec = new Object[] { itemIndex, i, shape, corFig };

						// Blank points are painted but get no label record; series lines take the
						// trimmed rectangle and side flag as a pair whatever the label decision
						// was.
						if (!point.isBlank() && isLabelVisible(keepOpt, bounds, point.getCommentHolder(), zeroValue))
							ListUtils.addItem(result, labelRec);
						if (s.hasSeriesLines())
						{
							ListUtils.addItem(newPoints, shape);
							ListUtils.addItem(newPoints, Boolean.valueOf(corFig));
						}
					}
				}
			}

			// connectPoints may swap the previous-bar list, so it is passed in a one-element array
			// and read back; a category with no recorded bar leaves the earlier one in place, so
			// series lines bridge the gap.
			ArrayList[] holder = { previousPoints };
			connectPoints(canvas, s, holder, newPoints);
			previousPoints = holder[0];
		}

		return result;
	}

	/**
	 * Decides whether a stacked or percentage bar gets a label record, using the untrimmed
	 * rectangle. Always-shown labels and label position 2 pass at once; otherwise the bar must
	 * reach past the plot's reference x, or be a zero-length bar starting exactly on it.
	 */
	private static boolean isLabelVisible(RectangleF2 shape, Rectangle2 bounds, ParagraphFormat point, boolean zeroValue)
	{
		if (point.getCell().getDisplayOptions().isAlwaysShown())
			return true;
		if (point.getLabelPosition() == 2)
			return true;
		if (shape.getRight() > bounds.getReferenceX())
			return true;
		if (shape.getX() == bounds.getReferenceX() && zeroValue)
			return true;

		return false;
	}

	/**
	 * Draws one series line between the previous category's bar and the current one when both
	 * exist and the series has lines, then makes the current bar the previous one. Each list holds
	 * a rectangle followed by its side flag.
	 */
	private static void connectPoints(DrawingCanvas canvas, Series s, ArrayList[] previousPoints, ArrayList newPoints)
	{
		if (previousPoints[0].size() > 0 && newPoints.size() > 0)
		{
			if (s.hasSeriesLines())
			{
				RectangleF2 oldRect = (RectangleF2)previousPoints[0].get(0);
				boolean oldTop = (Boolean)previousPoints[0].get(1);
				RectangleF2 newRect = (RectangleF2)newPoints.get(0);
				boolean newTop = (Boolean)newPoints.get(1);
				PointF2 oldP; PointF2 newP;

				// The bar higher on screen (smaller y) is joined by its bottom edge to the other
				// bar's top edge, and each side flag picks the x end: true gives the right edge,
				// false the left. Example: previous bar at y 100, current at y 130, both flags
				// true: previous right-bottom to current right-top.
				if (oldRect.getY() < newRect.getY())
				{
					if (oldTop)
						oldP = (new PointF2(oldRect.getRight(), oldRect.getBottom()));
					else
						oldP = (new PointF2(oldRect.getLeft(), oldRect.getBottom()));
					if (newTop)
						newP = (new PointF2(newRect.getRight(), newRect.getTop()));
					else
						newP = (new PointF2(newRect.getLeft(), newRect.getTop()));
				}
				else
				{
					if (oldTop)
						oldP = (new PointF2(oldRect.getRight(), oldRect.getTop()));
					else
						oldP = (new PointF2(oldRect.getLeft(), oldRect.getTop()));
					if (newTop)
						newP = (new PointF2(newRect.getRight(), newRect.getBottom()));
					else
						newP = (new PointF2(newRect.getLeft(), newRect.getBottom()));
				}

				s.getSeriesLines().addLine(oldP, newP);
			}
		}

		// Only a non-empty current list replaces the previous one, through the holder array.
		if (newPoints.size() > 0)
			previousPoints[0] = newPoints;
	}

	/**
	 * Date-unit counterpart of collectStackedEntries, reached with x0 already computed by its
	 * caller. Slots are placed as in collectBarEntriesFixed and bars stacked as in
	 * collectStackedEntries; trimming is vertical first, then horizontal only for bars that
	 * overlap the plot across. The group's series list and groupIndex are fetched again for every
	 * point.
	 */
	private static ArrayList collectBarEntriesOffset(DrawingCanvas canvas, PageView view, Series s, Rectangle2 bounds, float x0) throws Exception
	{
		int axisGroup = s.getAxisGroup();
		int chartKind = 7;
		ItemCollection2 items = view.getElements();
		items.getCount();
		Axis axis;
		Axis barAxis;
		int barCount;
		IndexTracker mapper;
		if (axisGroup == 1)
		{
			axis = view.getHeader();
			barAxis = view.getSideBar();
			barCount = items.countMatching(1, chartKind);
			mapper = CalloutHelper.createDateIndex(view.getElements().getItemsA(), view.getDateBase());
		}
		else
		{
			axis = view.getFooter();
			barAxis = view.getRightBar();
			barCount = items.countMatching(2, chartKind);
			mapper = CalloutHelper.createDateIndex(view.getElements().getItemsB(), view.getDateBase());
		}
		barAxis.getMin();
		barAxis.getMax();
		float gapRatio = s.getGapPercent() / 100.0f;
		float overlapRatio = s.getOverlapPercent() / 100.0f;
		ArrayList result = new ArrayList();
		int pointCount = mapper.getCount();
		int baseUnit = axis.getBaseUnit();
		int begin = (int)axis.getMin();
		int end = (int)axis.getMax();
		int divisions;
		if (!axis.isCrossBetween() && !view.hasCategoryOffset())
		{
			divisions = DateTime.unitsBetween(baseUnit, end, begin, view.getDateBase());
			if (divisions == 0)
				divisions = 1;
		}
		else
			divisions = DateTime.unitsBetween(baseUnit, end, begin, view.getDateBase()) + 1;
		double categorySpacing = (double)bounds.getHeight() / divisions;
		ArrayList previousPoints = new ArrayList();

		for (int i = 0; i < pointCount; ++i)
		{
			CellContext point = s.getPoints().getSeriesItem(i);
			float slotWidth = (float)(categorySpacing / (barCount - gapRatio * (barCount - 1) + overlapRatio));
			float gapOuter = slotWidth * gapRatio;
			float gapInner = slotWidth * overlapRatio;
			float offsetFromStart = (float)(categorySpacing * DateTime.unitsBetween(baseUnit, DateTime.truncateToUnit(baseUnit, mapper.getValueAt(i), view.getDateBase()), begin, view.getDateBase()));
			if (!axis.isCrossBetween() && !view.hasCategoryOffset())
				offsetFromStart -= (float)(categorySpacing / 2.0);
			float slotBase;
			if (axis.isReversed())
				slotBase = bounds.getY() + offsetFromStart + gapInner / 2.0f;
			else
				slotBase = bounds.getY() + bounds.getHeight() - slotWidth - offsetFromStart - gapInner / 2.0f;
			// A series outside the group returns an empty list at the first point, before any bar
			// is painted.
			List seriesList = items.listMatching(axisGroup, chartKind);
			int groupIndex = items.indexOfValue(s, axisGroup, chartKind);
			if (groupIndex == -1)
				return new ArrayList();
			int itemIndex = s.getIndex();
			float slotStart;
			if (axis.isReversed())
				slotStart = slotBase + groupIndex * (slotWidth - gapOuter);
			else
				slotStart = slotBase - groupIndex * (slotWidth - gapOuter);
			ArrayList newPoints = new ArrayList();

			if (point != null)
			{
				double value = point.getValue();
				double stackTotal = value;
				if (value >= 0.0)
				{
					for (int j = 0; j < groupIndex; ++j)
					{
						CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
						if (tmpPoint != null)
						{
							double val = tmpPoint.getValue();
							if (val > 0.0)
								stackTotal += val;
						}
					}
				}
				else
				{
					for (int j = 0; j < groupIndex; ++j)
					{
						CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
						if (tmpPoint != null)
						{
							double val = tmpPoint.getValue();
							if (val <= 0.0)
								stackTotal += val;
						}
					}
				}
				// Lengths scale linearly against max - min whatever the axis scale, so a value of
				// 40 on a 0-to-200 axis drawn 300 wide is 60 long.
				float barLength = (float)(Math.abs(value) / (barAxis.getMax() - barAxis.getMin()) * bounds.getWidth());
				float stackLength = (float)(Math.abs(stackTotal) / (barAxis.getMax() - barAxis.getMin()) * bounds.getWidth());
				boolean zeroValue = false;
				if (barLength == 0.0f)
					zeroValue = true;
				ShapeProperties proprties = s.getShapeProperties();
				PointF2 drawPoint = new PointF2(x0, slotStart + slotWidth / 2.0f);
				float startF = 0;
				float endF = 0;
				if (proprties != null && proprties.getTextureLevel() != 2 && !point.isErrorBarHidden())
				{
					double[] plus = { 0.0 };
					double[] minus = { 0.0 };
					StackHelper.computeErrorAmounts(barAxis, proprties, value, i, s.getPoints(), pointCount, plus, minus);
					double plusValue = plus[0];
					double minusValue = minus[0];
					startF = (float)plusValue / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
					endF = (float)minusValue / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
					if (!barAxis.isReversed())
					{
						if (value <= 0.0)
							drawPoint.setX(drawPoint.getX() - stackLength);
						else
							drawPoint.setX(drawPoint.getX() + stackLength);
					}
					else if (value <= 0.0)
						drawPoint.setX(drawPoint.getX() + stackLength);
					else
						drawPoint.setX(drawPoint.getX() - stackLength);
				}
				proprties.addPoint(drawPoint, startF, endF);
				float barX;
				if (!barAxis.isReversed())
				{
					if (value >= 0.0)
						barX = x0 + stackLength - barLength;
					else
						barX = x0 - stackLength;
				}
				else if (value >= 0.0)
					barX = x0 - stackLength;
				else
					barX = x0 + stackLength - barLength;
				RectangleF2 shape = new RectangleF2(barX, slotStart, barLength, slotWidth);
				RectangleF2 keepOpt = new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
				if (shape.getY() < bounds.getY())
				{
					shape.setHeight(shape.getHeight() - (bounds.getY() - shape.getY()));
					shape.setY(bounds.getY());
				}
				if (shape.getBottom() > bounds.getBottom() + 1)
					shape.setHeight(shape.getHeight() - (shape.getBottom() - bounds.getBottom()));
				if (shape.getRight() >= bounds.getX() && shape.getLeft() <= bounds.getRight())
				{
					if (shape.getX() < bounds.getX())
					{
						shape.setWidth(shape.getWidth() - (bounds.getX() - shape.getX()));
						shape.setX(bounds.getX());
					}
					else if (shape.getRight() > bounds.getRight())
						shape.setWidth(shape.getWidth() - (shape.getRight() - bounds.getRight()));
					if (shape.getHeight() + 1.0f >= (slotWidth - 1.0f) / 3.0f)
					{
						if (!zeroValue)
							placeDataLabel(canvas, point, shape, x0, barAxis, bounds);
						boolean corFig;
						if (shape.getX() + shape.getWidth() / 2.0f < x0)
							corFig = false;
						else if (value != 0.0)
							corFig = true;
						else if (barAxis.isReversed())
							corFig = false;
						else
							corFig = true;

						Object[] labelRec = new Object[] { itemIndex, i, shape, corFig };

						if (!point.isBlank() && isLabelVisible(keepOpt, bounds, point.getCommentHolder(), zeroValue))
							ListUtils.addItem(result, labelRec);
						if (s.hasSeriesLines())
						{
							ListUtils.addItem(newPoints, shape);
							ListUtils.addItem(newPoints, Boolean.valueOf(corFig));
						}
					}
				}
			}
			ArrayList[] holder = { previousPoints };
			connectPoints(canvas, s, holder, newPoints);
			previousPoints = holder[0];
		}

		return result;
	}

	/**
	 * Lays out one series of kind-8 bars as shares of each category's total: every bar and stack
	 * length is divided by the sum of absolute values of all group series in that category before
	 * scaling to the width. Stacking, painting, label visibility and series lines follow
	 * collectStackedEntries. Category axis type 2 goes to collectClusterEntriesOffset.
	 */
	static ArrayList collectClusterEntries(DrawingCanvas canvas, PageView view, Series s, Rectangle2 bounds, int dataCount) throws Exception
	{
		int axisGroup = s.getAxisGroup();
		int chartKind = 8;
		ItemCollection2 items = view.getElements();
		items.getCount();
		Axis axis;
		Axis barAxis;
		int barCount;
		if (axisGroup == 1)
		{
			axis = view.getHeader();
			barAxis = view.getSideBar();
			barCount = items.countMatching(1, chartKind);
		}
		else
		{
			axis = view.getFooter();
			barAxis = view.getRightBar();
			barCount = items.countMatching(2, chartKind);
		}
		float x0;
		if (barAxis.isReversed())
			x0 = bounds.getX() + (float)barAxis.getMax() / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
		else
			x0 = bounds.getRight() - (float)barAxis.getMax() / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
		if (axis.getAxisType() == 2)
			return collectClusterEntriesOffset(canvas, view, s, bounds, x0);
		barAxis.getMin();
		barAxis.getMax();
		float gapRatio = s.getGapPercent() / 100.0f;
		float overlapRatio = s.getOverlapPercent() / 100.0f;
		ArrayList result = new ArrayList();
		int divisions;
		if (!axis.isCrossBetween() && !view.hasCategoryOffset())
		{
			divisions = dataCount - 1;
			if (divisions == 0)
				divisions = 1;
		}
		else
			divisions = dataCount;

		double categorySpacing = (double)bounds.getHeight() / divisions;
		List seriesList = items.listMatching(axisGroup, chartKind);
		int groupIndex = items.indexOfValue(s, axisGroup, chartKind);
		if (groupIndex == -1)
			return new ArrayList();
		int itemIndex = s.getIndex();
		SeriesList valueHolder = s.getPoints();
		ArrayList previousPoints = new ArrayList();
		for (int i = 0; i < valueHolder.getCount(); ++i)
		{
			CellContext point = valueHolder.getSeriesItem(i);
			float slotWidth = (float)categorySpacing / (barCount - gapRatio * (barCount - 1) + overlapRatio);
			float offsetFromStart = (float)categorySpacing * i + slotWidth * overlapRatio / 2.0f + groupIndex * (slotWidth - slotWidth * gapRatio);
			if (!axis.isCrossBetween() && !view.hasCategoryOffset())
				offsetFromStart -= (float)(categorySpacing / 2.0);
			float slotStart;
			if (!axis.isReversed())
				slotStart = bounds.getY() + bounds.getHeight() - offsetFromStart - slotWidth;
			else
				slotStart = bounds.getY() + offsetFromStart;
			ArrayList newPoints = new ArrayList();
			if (point != null)
			{
				double value = point.getValue();
				double stackTotal = value;
				double total = 0.0;
				if (value >= 0.0)
				{
					for (int j = 0; j < groupIndex; ++j)
					{
						CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
						if (tmpPoint != null)
						{
							double val = tmpPoint.getValue();
							if (val > 0.0)
								stackTotal += val;
						}
					}
				}
				else
				{
					for (int j = 0; j < groupIndex; ++j)
					{
						CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
						if (tmpPoint != null)
						{
							double val = tmpPoint.getValue();
							if (val <= 0.0)
								stackTotal += val;
						}
					}
				}
				// Total of absolute values in this category, used to scale to percentages
				for (int j = 0; j < seriesList.size(); ++j)
				{
					CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
					if (tmpPoint != null)
						total += Math.abs(tmpPoint.getValue());
				}
				// continue leaves the loop body before connectPoints, so an all-zero category gets
				// no paint, no record and no series-line update, and the earlier bar stays linked.
				if (total == 0.0)
					continue;
				// Example: values 30, 20 and -10 give total 60; the second series has share 20 /
				// 60 and stack share 50 / 60. On an axis span of 1 drawn 300 wide, that is a bar
				// 100 long whose stack ends 250 from x0.
				float barLength = (float)(Math.abs(value) / total / (barAxis.getMax() - barAxis.getMin()) * bounds.getWidth());
				float stackLength = (float)(Math.abs(stackTotal) / total / (barAxis.getMax() - barAxis.getMin()) * bounds.getWidth());
				boolean zeroValue = false;
				if (barLength == 0.0f)
					zeroValue = true;
				ShapeProperties proprties = s.getShapeProperties();
				PointF2 drawPoint = new PointF2(x0, slotStart + slotWidth / 2.0f);
				float startF = 0;
				float endF = 0;
				if (proprties != null && proprties.getTextureLevel() != 2 && !point.isErrorBarHidden())
				{
					double[] plus = { 0.0 };
					double[] minus = { 0.0 };
					StackHelper.computeErrorAmounts(barAxis, proprties, value, i, s.getPoints(), dataCount, plus, minus);
					double plusValue = plus[0];
					// Both error amounts are divided by total like the bar lengths, so they stay
					// in step with the shares.
					double minusValue = minus[0] / total;
					startF = (float)(plusValue / total) / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
					endF = (float)minusValue / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
					if (!barAxis.isReversed())
					{
						if (value <= 0.0)
							drawPoint.setX(drawPoint.getX() - stackLength);
						else
							drawPoint.setX(drawPoint.getX() + stackLength);
					}
					else if (value <= 0.0)
						drawPoint.setX(drawPoint.getX() + stackLength);
					else
						drawPoint.setX(drawPoint.getX() - stackLength);
				}
				proprties.addPoint(drawPoint, startF, endF);
				float barX;
				if (!barAxis.isReversed())
				{
					if (value >= 0.0)
						barX = x0 + stackLength - barLength;
					else
						barX = x0 - stackLength;
				}
				else if (value >= 0.0)
					barX = x0 - stackLength;
				else
					barX = x0 + stackLength - barLength;
				RectangleF2 shape = new RectangleF2(barX, slotStart, barLength, slotWidth);
				RectangleF2 keepOpt = new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
				if (shape.getX() < bounds.getX())
				{
					shape.setWidth(shape.getWidth() - (bounds.getX() - shape.getX()));
					shape.setX(bounds.getX());
				}
				if (shape.getRight() > bounds.getRight() + 1)
					shape.setWidth(shape.getWidth() - (shape.getRight() - bounds.getRight()));
				if (shape.getBottom() >= bounds.getY() && shape.getY() <= bounds.getBottom())
				{
					if (shape.getY() < bounds.getY())
					{
						shape.setHeight(shape.getHeight() - (bounds.getY() - shape.getY()));
						shape.setY(bounds.getY());
					}
					else if (shape.getBottom() > bounds.getBottom())
						shape.setHeight(shape.getHeight() - (shape.getBottom() - bounds.getBottom()));
					if (shape.getHeight() + 1.0f >= (slotWidth - 1.0f) / 3.0f)
					{
						if (!zeroValue)
							placeDataLabel(canvas, point, shape, x0, barAxis, bounds);
						boolean corFig;
						if (shape.getX() + shape.getWidth() / 2.0f < x0)
							corFig = false;
						else if (value != 0.0)
							corFig = true;
						else if (barAxis.isReversed())
							corFig = false;
						else
							corFig = true;

						Object[] labelRec = new Object[] { itemIndex, i, shape, corFig };

						if (!point.isBlank() && isLabelVisible(keepOpt, bounds, point.getCommentHolder(), zeroValue))
							ListUtils.addItem(result, labelRec);
						if (s.hasSeriesLines())
						{
							ListUtils.addItem(newPoints, shape);
							ListUtils.addItem(newPoints, Boolean.valueOf(corFig));
						}
					}
				}
			}
			ArrayList[] holder = { previousPoints };
			connectPoints(canvas, s, holder, newPoints);
			previousPoints = holder[0];
		}
		return result;
	}

	/**
	 * Date-unit counterpart of collectClusterEntries: slots come from the date index as in
	 * collectBarEntriesFixed, lengths are shares of each category's absolute total, and trimming
	 * is vertical first. A zero total skips the point as in the non-date version.
	 */
	private static ArrayList collectClusterEntriesOffset(DrawingCanvas canvas, PageView view, Series s, Rectangle2 bounds, float x0) throws Exception
	{
		int axisGroup = s.getAxisGroup();
		int chartKind = 8;
		ItemCollection2 items = view.getElements();
		items.getCount();
		Axis axis;
		Axis barAxis;
		int barCount;
		IndexTracker mapper;
		if (axisGroup == 1)
		{
			axis = view.getHeader();
			barAxis = view.getSideBar();
			barCount = items.countMatching(1, chartKind);
			mapper = CalloutHelper.createDateIndex(view.getElements().getItemsA(), view.getDateBase());
		}
		else
		{
			axis = view.getFooter();
			barAxis = view.getRightBar();
			barCount = items.countMatching(2, chartKind);
			mapper = CalloutHelper.createDateIndex(view.getElements().getItemsB(), view.getDateBase());
		}
		barAxis.getMin();
		barAxis.getMax();
		float gapRatio = s.getGapPercent() / 100.0f;
		float overlapRatio = s.getOverlapPercent() / 100.0f;
		ArrayList result = new ArrayList();
		int pointCount = mapper.getCount();
		int baseUnit = axis.getBaseUnit();
		int begin = (int)axis.getMin();
		int end = (int)axis.getMax();
		int divisions;
		if (!axis.isCrossBetween() && !view.hasCategoryOffset())
		{
			divisions = DateTime.unitsBetween(baseUnit, end, begin, view.getDateBase());
			if (divisions == 0)
				divisions = 1;
		}
		else
			divisions = DateTime.unitsBetween(baseUnit, end, begin, view.getDateBase()) + 1;
		double categorySpacing = (double)bounds.getHeight() / divisions;
		ArrayList previousPoints = new ArrayList();
		for (int i = 0; i < pointCount; ++i)
		{
			CellContext point = s.getPoints().getSeriesItem(i);
			float slotWidth = (float)(categorySpacing / (barCount - gapRatio * (barCount - 1) + overlapRatio));
			float gapOuter = slotWidth * gapRatio;
			float gapInner = slotWidth * overlapRatio;
			float offsetFromStart = (float)(categorySpacing * DateTime.unitsBetween(baseUnit, DateTime.truncateToUnit(baseUnit, mapper.getValueAt(i), view.getDateBase()), begin, view.getDateBase()));
			if (!axis.isCrossBetween() && !view.hasCategoryOffset())
				offsetFromStart -= (float)(categorySpacing / 2.0);
			float slotBase;
			if (axis.isReversed())
				slotBase = bounds.getY() + offsetFromStart + gapInner / 2.0f;
			else
				slotBase = bounds.getY() + bounds.getHeight() - slotWidth - offsetFromStart - gapInner / 2.0f;
			List seriesList = items.listMatching(axisGroup, chartKind);
			int groupIndex = items.indexOfValue(s, axisGroup, chartKind);
			if (groupIndex == -1)
				return new ArrayList();
			int itemIndex = s.getIndex();
			float slotStart;
			if (axis.isReversed())
				slotStart = slotBase + groupIndex * (slotWidth - gapOuter);
			else
				slotStart = slotBase - groupIndex * (slotWidth - gapOuter);
			ArrayList newPoints = new ArrayList();
			if (point != null)
			{
				double value = point.getValue();
				double stackTotal = value;
				double total = 0.0;
				if (value >= 0.0)
				{
					for (int j = 0; j < groupIndex; ++j)
					{
						CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
						if (tmpPoint != null)
						{
							double val = tmpPoint.getValue();
							if (val > 0.0)
								stackTotal += val;
						}
					}
				}
				else
				{
					for (int j = 0; j < groupIndex; ++j)
					{
						CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
						if (tmpPoint != null)
						{
							double val = tmpPoint.getValue();
							if (val <= 0.0)
								stackTotal += val;
						}
					}
				}
				for (int j = 0; j < seriesList.size(); ++j)
				{
					CellContext tmpPoint = ((Series)seriesList.get(j)).getPoints().getSeriesItem(i);
					if (tmpPoint != null)
						total += Math.abs(tmpPoint.getValue());
				}
				if (total == 0.0)
					continue;
				float barLength = (float)(Math.abs(value) / total / (barAxis.getMax() - barAxis.getMin()) * bounds.getWidth());
				float stackLength = (float)(Math.abs(stackTotal) / total / (barAxis.getMax() - barAxis.getMin()) * bounds.getWidth());
				boolean zeroValue = false;
				if (barLength == 0.0f)
					zeroValue = true;
				ShapeProperties proprties = s.getShapeProperties();
				PointF2 drawPoint = new PointF2(x0, slotStart + slotWidth / 2.0f);
				float startF = 0;
				float endF = 0;
				if (proprties != null && proprties.getTextureLevel() != 2 && !point.isErrorBarHidden())
				{
					double[] plus = { 0.0 };
					double[] minus = { 0.0 };
					StackHelper.computeErrorAmounts(barAxis, proprties, value, i, s.getPoints(), pointCount, plus, minus);
					double plusValue = plus[0];
					double minusValue = minus[0] / total;
					startF = (float)(plusValue / total) / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
					endF = (float)minusValue / (float)(barAxis.getMax() - barAxis.getMin()) * bounds.getWidth();
					if (!barAxis.isReversed())
					{
						if (value <= 0.0)
							drawPoint.setX(drawPoint.getX() - stackLength);
						else
							drawPoint.setX(drawPoint.getX() + stackLength);
					}
					else if (value <= 0.0)
						drawPoint.setX(drawPoint.getX() + stackLength);
					else
						drawPoint.setX(drawPoint.getX() - stackLength);
				}
				proprties.addPoint(drawPoint, startF, endF);
				float barX;
				if (!barAxis.isReversed())
				{
					if (value >= 0.0)
						barX = x0 + stackLength - barLength;
					else
						barX = x0 - stackLength;
				}
				else if (value >= 0.0)
					barX = x0 - stackLength;
				else
					barX = x0 + stackLength - barLength;
				RectangleF2 shape = new RectangleF2(barX, slotStart, barLength, slotWidth);
				RectangleF2 keepOpt = new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
				if (shape.getY() < bounds.getY())
				{
					shape.setHeight(shape.getHeight() - (bounds.getY() - shape.getY()));
					shape.setY(bounds.getY());
				}
				if (shape.getBottom() > bounds.getBottom() + 1)
					shape.setHeight(shape.getHeight() - (shape.getBottom() - bounds.getBottom()));
				if (shape.getRight() >= bounds.getX() && shape.getLeft() <= bounds.getRight())
				{
					if (shape.getX() < bounds.getX())
					{
						shape.setWidth(shape.getWidth() - (bounds.getX() - shape.getX()));
						shape.setX(bounds.getX());
					}
					else if (shape.getRight() > bounds.getRight())
						shape.setWidth(shape.getWidth() - (shape.getRight() - bounds.getRight()));
					if (shape.getHeight() + 1.0f >= (slotWidth - 1.0f) / 3.0f)
					{
						if (!zeroValue)
							placeDataLabel(canvas, point, shape, x0, barAxis, bounds);
						boolean corFig;
						if (shape.getX() + shape.getWidth() / 2.0f < x0)
							corFig = false;
						else if (value != 0.0)
							corFig = true;
						else if (barAxis.isReversed())
							corFig = false;
						else
							corFig = true;

						Object[] labelRec = new Object[] { itemIndex, i, shape, corFig };

						if (!point.isBlank() && isLabelVisible(keepOpt, bounds, point.getCommentHolder(), zeroValue))
							ListUtils.addItem(result, labelRec);
						if (s.hasSeriesLines())
						{
							ListUtils.addItem(newPoints, shape);
							ListUtils.addItem(newPoints, Boolean.valueOf(corFig));
						}
					}
				}
			}
			ArrayList[] holder = { previousPoints };
			connectPoints(canvas, s, holder, newPoints);
			previousPoints = holder[0];
		}
		return result;
	}

	/**
	 * Draws side-by-side depth-mode bars category by category and returns records {series index,
	 * point index, label point, side flag, leader point} for applyLabelLayout. Each category gets
	 * an equal share of the panel's total depth and each series one bar width inside it, and every
	 * segment is drawn at once through drawPointByType. maxSeriesInGroup is used as the number of
	 * categories walked. Category axis type 2 hands off to collectRadialEntriesOffset.
	 */
	static ArrayList collectRadialEntries(DrawingCanvas canvas, PageView view, float centerX, double axisVal, int maxSeriesInGroup) throws Exception
	{
		ItemCollection2 items = view.getElements();
		int seriesCount = items.getCount();
		Axis barAxis = view.getSideBar();
		Axis axis = view.getHeader();
		if (axis.getAxisType() == 2)
			return collectRadialEntriesOffset(canvas, view, centerX, axisVal);
		ArrayList result = new ArrayList();
		// stepAngle is the depth given to each category. Example: total depth 400 over 4
		// categories gives 100.
		float stepAngle = view.getPanelP().getTotalDepth() / maxSeriesInGroup;
		double top = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMax()) : barAxis.getMax());
		double bottom = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMin()) : barAxis.getMin());
		double baseline = (barAxis.isLogScale() ? barAxis.toLog(axisVal) : axisVal);
		float barW = view.getPanelP().computeBarSize(true, maxSeriesInGroup, seriesCount);
		float innerR = view.getPanelP().getBarHeight();
		// spacing is the gap width as a percent of one bar width, and half of it precedes a slot's
		// first series. Example: bar width 30 and gap width 50 give 15, of which 7.5 comes first.
		float spacing = barW * view.getGapWidth() / 100.0f;
		for (int i = 0; i < maxSeriesInGroup; ++i)
		{
			// The series list is rebuilt for every category and reversed on a reversed category
			// axis, so series order along the depth flips with it.
			ArrayList seriesList = items.toSeriesList();
			if (axis.isReversed())
				Collections.reverse(seriesList);
			for (int j = 0; j < seriesList.size(); ++j)
			{
				Series s = (Series)seriesList.get(j);
				int itemIndex = s.getIndex();
				// valueVal is the depth position counted down from the start depth. Example: start
				// depth 400, step 100, spacing 10 and bar width 30 put category 1, series 2 at 400
				// - (100 + 5 + 60) = 235.
				float valueVal = view.getPanelP().getStartDepth() - (stepAngle * i + spacing / 2.0f + j * barW);
				SeriesList pointsList = s.getPoints();
				// On a reversed category axis category i reads point maxSeriesInGroup - 1 - i, so
				// the last point is drawn in the first slot.
				int index = i;
				if (axis.isReversed())
					index = maxSeriesInGroup - 1 - index;
				CellContext point = pointsList.getSeriesItem(index);
				if (point != null && !point.isBlank())
				{
					// Unlike the flat collectors, the length is value minus baseline, so values
					// above the baseline grow positive, and a reversed value axis negates it.
					// Example: baseline 0, value 25, axis 0 to 100 and panel width 400 give 100.
					float relativeHeight = (float)((barAxis.scaleValue(point.getValue()) - baseline) / (top - bottom) * view.getPanelP().getWidth());
					if (barAxis.isReversed())
						relativeHeight = -relativeHeight;
					// closeNextVal is NaN here because these bars are not stacked; drawPointByType
					// reads it only in its stacked and percentage branches.
					drawPointByType(canvas, point, view, valueVal, barW, innerR, centerX, relativeHeight, Double.NaN);
					boolean corFig = true;
					if (MathUtil.compareValues(relativeHeight, 0.0) < 0)
						corFig = false;
					// refPt and keepPt are computed the same way, as separate objects, at the
					// bar's far end and half a bar width back in its slot. The side flag is false
					// only when compareValues ranks the length below zero. applyLabelLayout
					// anchors the label to refPt and the leader line to keepPt.
					PointF2 refPt = locateTopPoint(view, valueVal - barW / 2.0f, innerR, centerX + relativeHeight);
					PointF2 keepPt = locateTopPoint(view, valueVal - barW / 2.0f, innerR, centerX + relativeHeight);
					Object[] labelRec = new Object[] { itemIndex, index, refPt, corFig, keepPt };
					ListUtils.addItem(result, labelRec);
				}
			}
		}
		return result;
	}

	/**
	 * Date-unit counterpart of collectRadialEntries. The number of depth slots is the count of
	 * base units from axis minimum to maximum plus one, each date sits at its unit offset from the
	 * minimum, and series keep group order; only the point index is mirrored on a reversed
	 * category axis.
	 */
	private static ArrayList collectRadialEntriesOffset(DrawingCanvas canvas, PageView view, float centerX, double axisVal) throws Exception
	{
		ItemCollection2 items = view.getElements();
		PlotPanel wr = view.getPanelP();
		int seriesCount = items.getCount();
		Axis barAxis = view.getSideBar();
		Axis axis = view.getHeader();
		ArrayList result = new ArrayList();
		int count = (int)axis.getMax();
		int beginVal = (int)axis.getMin();
		int beginDate = axis.getBaseUnit();
		// Example: an axis spanning 11 base units gives 12 slots; with total depth 480 each slot
		// is 40 deep.
		int endDate = DateTime.unitsBetween(beginDate, count, beginVal, view.getDateBase()) + 1;
		float stepAngle = wr.getTotalDepth() / endDate;
		double top = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMax()) : barAxis.getMax());
		double bottom = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMin()) : barAxis.getMin());
		double baseline = (barAxis.isLogScale() ? barAxis.toLog(axisVal) : axisVal);
		float barW = view.getPanelP().computeBarSize(true, endDate, seriesCount);
		float innerR = view.getPanelP().getBarHeight();
		float spacing = barW * view.getGapWidth() / 100.0f;
		// The date index here is built from getItemsA for every series.
		IndexTracker mapper = CalloutHelper.createDateIndex(view.getElements().getItemsA(), view.getDateBase());
		int dateCount = mapper.getCount();
		for (int i = 0; i < dateCount; ++i)
		{
			// valRef is the depth offset of this date's slot: its unit offset times the slot
			// depth, plus half the spacing.
			float valRef = stepAngle * DateTime.unitsBetween(beginDate, DateTime.truncateToUnit(beginDate, mapper.getValueAt(i), view.getDateBase()), (int)axis.getMin(), view.getDateBase()) + spacing / 2.0f;
			// depth is pre-offset by one bar width because the series loop subtracts barW before
			// each use; the first series sits at start depth minus valRef and each later one a bar
			// width further down.
			float depth = view.getPanelP().getStartDepth() - valRef + barW;
			List seriesList = items.toSeriesList();
			for (int j = 0; j < seriesList.size(); ++j)
			{
				Series s = (Series)seriesList.get(j);
				int itemIndex = s.getIndex();
				depth -= barW;
				SeriesList pointsList = s.getPoints();
				int index = i;
				if (axis.isReversed())
					index = dateCount - 1 - index;
				CellContext point = pointsList.getSeriesItem(index);
				if (point != null && !point.isBlank())
				{
					float relativeHeight = (float)((barAxis.scaleValue(point.getValue()) - baseline) / (top - bottom) * view.getPanelP().getWidth());
					if (barAxis.isReversed())
						relativeHeight = -relativeHeight;
					drawPointByType(canvas, point, view, depth, barW, innerR, centerX, relativeHeight, Double.NaN);
					boolean corFig = true;
					if (MathUtil.compareValues(relativeHeight, 0.0) < 0)
						corFig = false;
					PointF2 refPt = locateTopPoint(view, depth - barW / 2.0f, innerR, centerX + relativeHeight);
					PointF2 keepPt = locateTopPoint(view, depth - barW / 2.0f, innerR, centerX + relativeHeight);
					Object[] labelRec = new Object[] { itemIndex, index, refPt, corFig, keepPt };
					ListUtils.addItem(result, labelRec);
				}
			}
		}
		return result;
	}

	/**
	 * Draws stacked depth-mode segments: all series of a category share one depth slot and are
	 * laid end to end along the width from StackedValues ranges. A category's segments are queued,
	 * ordered by insertSorted, and drawn only after the category is complete. Records {series
	 * index, point index, label point, back point, front point} go to applyCenteredLabels.
	 * Category axis type 2 hands off to collectPieEntriesOffset with the direction and start value
	 * computed here.
	 */
	static ArrayList collectPieEntries(DrawingCanvas canvas, PageView view, double axisVal, int maxSeriesInGroup) throws Exception
	{
		ItemCollection2 items = view.getElements();
		Axis barAxis = view.getSideBar();
		Axis axis = view.getHeader();
		ArrayList seriesList = items.toSeriesList();
		int direction = CalloutHelper.getStackDirection(seriesList);
		// initVal is the value stacks start from: the axis minimum for direction 1, the maximum
		// for direction 2, and 0 otherwise.
		double initVal = 0.0;
		if (direction == 1)
			initVal = barAxis.getMin();
		else if (direction == 2)
			initVal = barAxis.getMax();

		float centerX;

		// centerX is the screen x of initVal. Example: direction 0, axis -50 to 150, panel left 10
		// and width 200 give 10 + 0.25 * 200 = 60, while direction 1 puts it at the panel's left
		// edge. A reversed value axis measures from the maximum instead.
		if (view.getSideBar().isReversed())
			centerX = view.getPanelP().getLeft() + (float)Math.abs((barAxis.getMax() - initVal) / (float)(barAxis.getMax() - barAxis.getMin())) * view.getPanelP().getWidth();
		else
			centerX = view.getPanelP().getLeft() + (float)Math.abs((barAxis.getMin() - initVal) / (float)(barAxis.getMax() - barAxis.getMin())) * view.getPanelP().getWidth();

		if (axis.getAxisType() == 2)
			return collectPieEntriesOffset(canvas, view, centerX, axisVal, direction, initVal);

		ArrayList result = new ArrayList();
		float stepAngle = view.getPanelP().getTotalDepth() / maxSeriesInGroup;
		double top = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMax()) : barAxis.getMax());
		double bottom = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMin()) : barAxis.getMin());
		// Bar size is computed for one series per slot because the series stack rather than sit
		// side by side; valueVal below therefore has no per-series term.
		float barW = view.getPanelP().computeBarSize(true, maxSeriesInGroup, 1);
		float innerR = view.getPanelP().getBarHeight();
		float spacing = barW * view.getGapWidth() / 100.0f;
		for (int i = 0; i < maxSeriesInGroup; ++i)
		{
			ArrayList pendingPoints = new ArrayList();
			for (int j = 0; j < seriesList.size(); ++j)
			{
				Series s = (Series)seriesList.get(j);
				int itemIndex = s.getIndex();
				float valueVal = view.getPanelP().getStartDepth() - (stepAngle * i + spacing / 2.0f);
				SeriesList pointsList = s.getPoints();
				int index = i;
				if (axis.isReversed())
					index = maxSeriesInGroup - 1 - index;
				CellContext point = pointsList.getSeriesItem(index);
				if (point != null && !point.isBlank())
				{
					double[] prevHolder = { point.getValue() };
					double[] nextHolder = { 0.0 };
					// computeStackRange overwrites both holders from this point's value and the
					// earlier series; a false result means the segment gets neither paint nor a
					// label.
					boolean isVal = StackedValues.computeStackRange(prevHolder, nextHolder, seriesList, j, index, barAxis.getMax(), barAxis.getMin());
					double closePrevVal = prevHolder[0];
					double closeNextVal = nextHolder[0];
					if (isVal)
					{
						// For the first series only, a stack starting at the axis minimum or
						// maximum has initVal subtracted from closePrevVal.
						if (direction == 1 && j == 0)
							closePrevVal -= initVal;
						else if (direction == 2 && j == 0)
							closePrevVal -= initVal;

						// pieAngle is the segment length and center the distance from initVal to
						// closeNextVal, so the segment starts at centerX + center - pieAngle.
						// Example: centerX 60, axis span 200 drawn 200 wide, closePrevVal 30,
						// closeNextVal 50 and initVal 0 give start 80, end 110 and sweep 30. A
						// reversed axis mirrors the start about centerX and negates the length.
						float pieAngle = (float)(closePrevVal / (top - bottom) * view.getPanelP().getWidth());
						float center = (float)((closeNextVal - initVal) / (top - bottom) * view.getPanelP().getWidth());
						float center2;
						if (barAxis.isReversed())
						{
							center2 = centerX - (center - pieAngle);
							pieAngle = -pieAngle;
						}
						else
							center2 = centerX + (center - pieAngle);

						float end = center2 + pieAngle;

						// Both ends are clamped into the panel before sweep is taken, so a segment
						// partly outside keeps only its visible part and one wholly outside ends
						// with zero sweep.
						if (center2 < view.getPanelP().getLeft())
							center2 = view.getPanelP().getLeft();
						if (center2 > view.getPanelP().getLeft() + view.getPanelP().getWidth())
							center2 = view.getPanelP().getLeft() + view.getPanelP().getWidth();
						if (end < view.getPanelP().getLeft())
							end = view.getPanelP().getLeft();
						if (end > view.getPanelP().getLeft() + view.getPanelP().getWidth())
							end = view.getPanelP().getLeft() + view.getPanelP().getWidth();

						float sweep = end - center2;
						// The queued entry {point, depth, start, sweep, closeNextVal} is exactly
						// what the drawing loop below unpacks; insertSorted reads entries 2 and 3.
						Object[] shape = new Object[] { point, valueVal, center2, sweep, closeNextVal };
						insertSorted(closePrevVal, shape, pendingPoints, barAxis);
						// refPt sits at the segment's middle x, half a bar width back from
						// valueVal, at radius innerR; keepPt and topPt sit at the same middle x at
						// valueVal - barW and at valueVal, with zero radius when the series has no
						// depth.
						PointF2 refPt = locateBarPoint(view, valueVal, barW, innerR, center2, sweep);

						float outerRadius = innerR;
						if (s.hasNoDepth())
							outerRadius = 0.0f;
						PointF2 keepPt = locateTopPoint(view, valueVal - barW, outerRadius, center2 + sweep / 2.0f);
						PointF2 topPt = locateTopPoint(view, valueVal, outerRadius, center2 + sweep / 2.0f);
						Object[] labelRec = new Object[] { itemIndex, index, refPt, keepPt, topPt };
						ListUtils.addItem(result, labelRec);
					}
				}
			}
			// Segments are drawn back to front after the whole category has been sorted
			for (int k = 0; k < pendingPoints.size(); ++k)
			{
				Object[] r = (Object[])pendingPoints.get(k);
				drawPointByType(canvas, (CellContext)r[0], view, (Float)r[1], barW, innerR, (Float)r[2], (Float)r[3], (Double)r[4]);
			}
			pendingPoints.clear();
		}
		return result;
	}

	/**
	 * Date-unit counterpart of collectPieEntries using the caller's centerX, direction and
	 * initVal. Each date's depth is the start depth less its unit offset times the slot depth and
	 * half the spacing; stacking, clamping, ordering and label records match the non-date version.
	 */
	private static ArrayList collectPieEntriesOffset(DrawingCanvas canvas, PageView view, float centerX, double axisVal, int direction, double initVal) throws Exception
	{
		ItemCollection2 items = view.getElements();
		Axis barAxis = view.getSideBar();
		Axis axis = view.getHeader();
		ArrayList result = new ArrayList();
		int count = (int)axis.getMax();
		int beginVal = (int)axis.getMin();
		int beginDate = axis.getBaseUnit();
		int endDate = DateTime.unitsBetween(beginDate, count, beginVal, view.getDateBase()) + 1;
		float stepAngle = view.getPanelP().getTotalDepth() / endDate;
		double top = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMax()) : barAxis.getMax());
		double bottom = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMin()) : barAxis.getMin());
		float barW = view.getPanelP().computeBarSize(true, endDate, 1);
		float innerR = view.getPanelP().getBarHeight();
		float spacing = barW * view.getGapWidth() / 100.0f;
		IndexTracker mapper = CalloutHelper.createDateIndex(view.getElements().getItemsA(), view.getDateBase());
		int dateCount = mapper.getCount();
		for (int i = 0; i < dateCount; ++i)
		{
			ArrayList pendingPoints = new ArrayList();
			float valRef = stepAngle * DateTime.unitsBetween(beginDate, DateTime.truncateToUnit(beginDate, mapper.getValueAt(i), view.getDateBase()), (int)axis.getMin(), view.getDateBase()) + spacing / 2.0f;
			valRef = view.getPanelP().getStartDepth() - valRef;
			List seriesList = items.toSeriesList();
			for (int j = 0; j < seriesList.size(); ++j)
			{
				Series s = (Series)seriesList.get(j);
				int itemIndex = s.getIndex();
				SeriesList pointsList = s.getPoints();
				int index = i;
				if (axis.isReversed())
					index = dateCount - 1 - index;
				CellContext point = pointsList.getSeriesItem(index);
				if (point != null && !point.isBlank())
				{
					double[] prevHolder = { point.getValue() };
					double[] nextHolder = { 0.0 };
					boolean isVal = StackedValues.computeStackRange(prevHolder, nextHolder, seriesList, j, index, barAxis.getMax(), barAxis.getMin());
					double closePrevVal = prevHolder[0];
					double closeNextVal = nextHolder[0];
					if (isVal)
					{
						if (direction == 1 && j == 0)
							closePrevVal -= initVal;
						else if (direction == 2 && j == 0)
							closePrevVal -= initVal;

						float pieAngle = (float)(closePrevVal / (top - bottom) * view.getPanelP().getWidth());
						float center = (float)((closeNextVal - initVal) / (top - bottom) * view.getPanelP().getWidth());
						float center2;
						if (barAxis.isReversed())
						{
							center2 = centerX - (center - pieAngle);
							pieAngle = -pieAngle;
						}
						else
							center2 = centerX + (center - pieAngle);
						float end = center2 + pieAngle;
						if (center2 < view.getPanelP().getLeft())
							center2 = view.getPanelP().getLeft();
						if (center2 > view.getPanelP().getLeft() + view.getPanelP().getWidth())
							center2 = view.getPanelP().getLeft() + view.getPanelP().getWidth();
						if (end < view.getPanelP().getLeft())
							end = view.getPanelP().getLeft();
						if (end > view.getPanelP().getLeft() + view.getPanelP().getWidth())
							end = view.getPanelP().getLeft() + view.getPanelP().getWidth();

						float sweep = end - center2;
						Object[] shape = new Object[] { point, valRef, center2, sweep, closeNextVal };
						insertSorted(closePrevVal, shape, pendingPoints, barAxis);

						PointF2 refPt = locateBarPoint(view, valRef, barW, innerR, center2, sweep);

						float outerRadius = innerR;
						if (s.hasNoDepth())
							outerRadius = 0.0f;

						PointF2 keepPt = locateTopPoint(view, valRef - barW, outerRadius, center2 + sweep / 2.0f);
						PointF2 topPt = locateTopPoint(view, valRef, outerRadius, center2 + sweep / 2.0f);

						Object[] labelRec = new Object[] { itemIndex, index, refPt, keepPt, topPt };
						ListUtils.addItem(result, labelRec);
					}
				}
			}
			for (int k = 0; k < pendingPoints.size(); ++k)
			{
				Object[] r = (Object[])pendingPoints.get(k);
				drawPointByType(canvas, (CellContext)r[0], view, (Float)r[1], barW, innerR, (Float)r[2], (Float)r[3], (Double)r[4]);
			}
			pendingPoints.clear();
		}
		return result;
	}

	/**
	 * Draws percentage-stacked depth-mode segments: like collectPieEntries, but each stack range
	 * comes from computePercentStackRange as a share of the category's total absolute value, and
	 * there is no start-value shift. centerX is placed where value 0 falls on the width. A
	 * category whose total is zero draws nothing for any series. Category axis type 2 goes to
	 * collectDonutEntriesOffset.
	 */
	static ArrayList collectDonutEntries(DrawingCanvas canvas, PageView view, double axisVal, int maxSeriesInGroup) throws Exception
	{
		ItemCollection2 items = view.getElements();
		Axis barAxis = view.getSideBar();
		Axis axis = view.getHeader();
		float centerX;

		// Example: axis -50 to 150, panel left 10 and width 200: the normal case gives 10 + 200 -
		// 0.75 * 200 = 60, the screen x of value 0, and a reversed axis gives 10 + 150 = 160.
		if (view.getSideBar().isReversed())
			centerX = view.getPanelP().getLeft() + (float)Math.abs(barAxis.getMax() / (float)(barAxis.getMax() - barAxis.getMin())) * view.getPanelP().getWidth();
		else
			centerX = view.getPanelP().getLeft() + view.getPanelP().getWidth() - (float)Math.abs(barAxis.getMax() / (float)(barAxis.getMax() - barAxis.getMin())) * view.getPanelP().getWidth();

		if (axis.getAxisType() == 2)
			return collectDonutEntriesOffset(canvas, view, centerX, axisVal);

		ArrayList result = new ArrayList();
		float stepAngle = view.getPanelP().getTotalDepth() / maxSeriesInGroup;
		double top = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMax()) : barAxis.getMax());
		double bottom = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMin()) : barAxis.getMin());
		float barW = view.getPanelP().computeBarSize(true, maxSeriesInGroup, 1);
		float innerR = view.getPanelP().getBarHeight();
		float spacing = barW * view.getGapWidth() / 100.0f;
		for (int i = 0; i < maxSeriesInGroup; ++i)
		{
			ArrayList pendingPoints = new ArrayList();
			List seriesList = items.toSeriesList();
			for (int j = 0; j < seriesList.size(); ++j)
			{
				Series s = (Series)seriesList.get(j);
				int itemIndex = s.getIndex();
				float valueVal = view.getPanelP().getStartDepth() - (stepAngle * i + spacing / 2.0f);
				SeriesList pointsList = s.getPoints();
				int index = i;
				if (axis.isReversed())
					index = maxSeriesInGroup - 1 - index;
				CellContext point = pointsList.getSeriesItem(index);
				if (point != null && !point.isBlank())
				{
					double total = StackedValues.getAbsoluteTotal(seriesList, index);
					if (total != 0.0)
					{
						double val = point.getValue();
						double[] prevHolder = { val };
						double[] nextHolder = { val };
						boolean isVal = StackedValues.computePercentStackRange(prevHolder, nextHolder, seriesList, j, index, barAxis, total);
						double closePrevVal = prevHolder[0];
						double closeNextVal = nextHolder[0];
						if (isVal)
						{
							// Lengths are the holder values divided by total before scaling.
							// Example: total 80, closePrevVal 20 and closeNextVal 60 on an axis
							// span of 1 drawn 400 wide give length 100 and a far value 300 from
							// centerX, so the segment starts at centerX + 200.
							float pieAngle = (float)(closePrevVal / total / (top - bottom) * view.getPanelP().getWidth());
							float center = (float)(closeNextVal / total / (top - bottom) * view.getPanelP().getWidth());
							float center2;
							if (barAxis.isReversed())
							{
								center2 = centerX - (center - pieAngle);
								pieAngle = -pieAngle;
							}
							else
								center2 = centerX + (center - pieAngle);
							float end = center2 + pieAngle;
							if (center2 < view.getPanelP().getLeft())
								center2 = view.getPanelP().getLeft();
							if (center2 > view.getPanelP().getLeft() + view.getPanelP().getWidth())
								center2 = view.getPanelP().getLeft() + view.getPanelP().getWidth();
							if (end < view.getPanelP().getLeft())
								end = view.getPanelP().getLeft();
							if (end > view.getPanelP().getLeft() + view.getPanelP().getWidth())
								end = view.getPanelP().getLeft() + view.getPanelP().getWidth();
							float sweep = end - center2;
							Object[] shape = new Object[] { point, valueVal, center2, sweep, closeNextVal };
							insertSorted(closePrevVal, shape, pendingPoints, barAxis);
							PointF2 refPt = locateBarPoint(view, valueVal, barW, innerR, center2, sweep);
							float outerRadius = innerR;
							if (s.hasNoDepth())
								outerRadius = 0.0f;
							PointF2 keepPt = locateTopPoint(view, valueVal - barW, outerRadius, center2 + sweep / 2.0f);
							PointF2 topPt = locateTopPoint(view, valueVal, outerRadius, center2 + sweep / 2.0f);
							Object[] labelRec = new Object[] { itemIndex, index, refPt, keepPt, topPt };
							ListUtils.addItem(result, labelRec);
						}
					}
				}
			}
			for (int k = 0; k < pendingPoints.size(); ++k)
			{
				Object[] r = (Object[])pendingPoints.get(k);
				drawPointByType(canvas, (CellContext)r[0], view, (Float)r[1], barW, innerR, (Float)r[2], (Float)r[3], (Double)r[4]);
			}
			pendingPoints.clear();
		}
		return result;
	}

	/**
	 * Date-unit counterpart of collectDonutEntries using the caller's centerX; slots follow date
	 * offsets as in collectPieEntriesOffset, and lengths are shares of each category's absolute
	 * total.
	 */
	private static ArrayList collectDonutEntriesOffset(DrawingCanvas canvas, PageView view, float centerX, double axisVal) throws Exception
	{
		ItemCollection2 items = view.getElements();
		Axis barAxis = view.getSideBar();
		Axis axis = view.getHeader();
		ArrayList result = new ArrayList();
		int count = (int)axis.getMax();
		int beginVal = (int)axis.getMin();
		int beginDate = axis.getBaseUnit();
		int endDate = DateTime.unitsBetween(beginDate, count, beginVal, view.getDateBase()) + 1;
		float stepAngle = view.getPanelP().getTotalDepth() / endDate;
		double top = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMax()) : barAxis.getMax());
		double bottom = (barAxis.isLogScale() ? barAxis.toLog(barAxis.getMin()) : barAxis.getMin());
		double baseline = (barAxis.isLogScale() ? barAxis.toLog(axisVal) : axisVal);
		float barW = view.getPanelP().computeBarSize(true, endDate, 1);
		float innerR = view.getPanelP().getBarHeight();
		float spacing = barW * view.getGapWidth() / 100.0f;
		IndexTracker mapper = CalloutHelper.createDateIndex(view.getElements().getItemsA(), view.getDateBase());
		int dateCount = mapper.getCount();
		for (int i = 0; i < dateCount; ++i)
		{
			ArrayList pendingPoints = new ArrayList();
			float valRef = stepAngle * DateTime.unitsBetween(beginDate, DateTime.truncateToUnit(beginDate, mapper.getValueAt(i), view.getDateBase()), (int)axis.getMin(), view.getDateBase()) + spacing / 2.0f;
			valRef = view.getPanelP().getStartDepth() - valRef;
			List seriesList = items.toSeriesList();
			for (int j = 0; j < seriesList.size(); ++j)
			{
				Series s = (Series)seriesList.get(j);
				int itemIndex = s.getIndex();
				SeriesList pointsList = s.getPoints();
				int index = i;
				if (axis.isReversed())
					index = dateCount - 1 - index;
				CellContext point = pointsList.getSeriesItem(index);
				if (point != null && !point.isBlank())
				{
					double total = StackedValues.getAbsoluteTotal(seriesList, index);
					if (total != 0.0)
					{
						double val = point.getValue();
						double[] prevHolder = { val };
						double[] nextHolder = { val };
						boolean isVal = StackedValues.computePercentStackRange(prevHolder, nextHolder, seriesList, j, index, barAxis, total);
						double closePrevVal = prevHolder[0];
						double closeNextVal = nextHolder[0];
						if (isVal)
						{
							float pieAngle = (float)(closePrevVal / total / (top - bottom) * view.getPanelP().getWidth());
							float center = (float)(closeNextVal / total / (top - bottom) * view.getPanelP().getWidth());
							float center2;
							if (barAxis.isReversed())
							{
								center2 = centerX - (center - pieAngle);
								pieAngle = -pieAngle;
							}
							else
								center2 = centerX + (center - pieAngle);
							float end = center2 + pieAngle;
							if (center2 < view.getPanelP().getLeft())
								center2 = view.getPanelP().getLeft();
							if (center2 > view.getPanelP().getLeft() + view.getPanelP().getWidth())
								center2 = view.getPanelP().getLeft() + view.getPanelP().getWidth();
							if (end < view.getPanelP().getLeft())
								end = view.getPanelP().getLeft();
							if (end > view.getPanelP().getLeft() + view.getPanelP().getWidth())
								end = view.getPanelP().getLeft() + view.getPanelP().getWidth();
							float sweep = end - center2;
							Object[] shape = new Object[] { point, valRef, center2, sweep, closeNextVal };
							insertSorted(closePrevVal, shape, pendingPoints, barAxis);
							PointF2 refPt = locateBarPoint(view, valRef, barW, innerR, center2, sweep);
							float outerRadius = innerR;
							if (s.hasNoDepth())
								outerRadius = 0.0f;
							PointF2 keepPt = locateTopPoint(view, valRef - barW, outerRadius, center2 + sweep / 2.0f);
							PointF2 topPt = locateTopPoint(view, valRef, outerRadius, center2 + sweep / 2.0f);
							Object[] labelRec = new Object[] { itemIndex, index, refPt, keepPt, topPt };
							ListUtils.addItem(result, labelRec);
						}
					}
				}
			}
			for (int k = 0; k < pendingPoints.size(); ++k)
			{
				Object[] r = (Object[])pendingPoints.get(k);
				drawPointByType(canvas, (CellContext)r[0], view, (Float)r[1], barW, innerR, (Float)r[2], (Float)r[3], (Double)r[4]);
			}
			pendingPoints.clear();
		}
		return result;
	}

	/**
	 * Keeps the draw queue ordered by each segment's end position (start plus sweep), ascending,
	 * so segments that end further left are painted first and later ones overlap them. Example:
	 * ends 80 and 120 queued, a new end 100 goes between them. On an equal end the new entry goes
	 * before the matched one when its value is negative on a normal axis or positive on a reversed
	 * one, otherwise directly after it.
	 */
	private static void insertSorted(double value, Object[] shape, ArrayList pendingPoints, Axis axis)
	{
		axis.getPlotSize();
		float top = (Float)shape[2] + (Float)shape[3];

		if (pendingPoints.size() == 0)
		{
			ListUtils.addItem(pendingPoints, shape);
			return;
		}
		for (int i = 0; i < pendingPoints.size(); ++i)
		{
			Object[] current = (Object[])pendingPoints.get(i);
			float currentTop = (Float)current[2] + (Float)current[3];
			if (top < currentTop)
			{
				pendingPoints.add(i, shape);
				return;
			}
			else if (top == currentTop)
			{
				if (axis.isReversed())
				{
					if (value > 0.0)
					{
						pendingPoints.add(i, shape);
						return;
					}
					pendingPoints.add(i + 1, shape);
					return;
				}
				if (value < 0.0)
				{
					pendingPoints.add(i, shape);
					return;
				}
				pendingPoints.add(i + 1, shape);
				return;
			}
			else if (i == pendingPoints.size() - 1)
			{
				// The new entry is appended when the scan reaches the last element without finding
				// an equal or larger end.
				ListUtils.addItem(pendingPoints, shape);
				return;
			}
		}
	}

	/**
	 * Maps a horizontal position to a point through BarSeriesLayout.cornerPoint, passing twice its
	 * distance from the panel's centre x and a last argument of 0 for positions at or left of
	 * centre, 1 to the right. Example: centre 200 and pos 150 give 100 with 0; pos 260 gives 120
	 * with 1.
	 */
	private static PointF2 locateTopPoint(PageView view, float baseX, float depth, float pos)
	{
		float centerTmp = view.getPanelP().getCenterX();
		if (pos <= centerTmp)
			return BarSeriesLayout.cornerPoint(view, baseX, 2.0f * (centerTmp - pos), depth, 0);
		return BarSeriesLayout.cornerPoint(view, baseX, 2.0f * (pos - centerTmp), depth, 1);
	}

	/**
	 * Same mapping as locateTopPoint, applied to the middle of a segment (pos + height / 2) half a
	 * bar width back from baseX. Example: pos 80 and height 30 test 95 against the centre.
	 */
	private static PointF2 locateBarPoint(PageView view, float baseX, float barW, float depth, float pos, float height)
	{
		float centerTmp = pos + height / 2.0f;
		float centerTmp2 = view.getPanelP().getCenterX();
		if (centerTmp <= centerTmp2)
			return BarSeriesLayout.cornerPoint(view, baseX - barW / 2.0f, 2.0f * (centerTmp2 - centerTmp), depth, 0);
		return BarSeriesLayout.cornerPoint(view, baseX - barW / 2.0f, 2.0f * (centerTmp - centerTmp2), depth, 1);
	}

	/**
	 * Positions and draws labels for records from collectRadialEntries: each label is centred
	 * vertically on the record's point and set 4 units to its right when the flag is true,
	 * otherwise 4 units to its left. A manual layout of kind 2007 then moves or pins it as in
	 * positionLabel, using the header axis. After drawing, a leader line runs from the label's
	 * final bounds to the record's last point unless the cell is both hidden and overlapped.
	 */
	static void applyLabelLayout(DrawingCanvas canvas, PageView view, ArrayList labelList) throws Exception
	{
		ItemCollection2 items = view.getElements();
		for (int i = 0; i < labelList.size(); ++i)
		{
			Object[] rec = (Object[])labelList.get(i);
			int itemIndex = (Integer)rec[0];
			int pointIndex = (Integer)rec[1];
			PointF2 corFig = (PointF2)rec[2];
			boolean testFlag = (Boolean)rec[3];
			PointF2 spacing = (PointF2)rec[4];
			Series s = items.getItemUnchecked(itemIndex);
			ParagraphFormat labelProp = s.getPoints().getSeriesItem(pointIndex).getCommentHolder();
			LabelFormatter.prepareText(view, itemIndex, pointIndex);
			// Text is prepared before it is measured, and the panel width, truncated to an int,
			// bounds the measurement.
			TextSize s2 = LabelFormatter.measure(canvas, view.getHeader(), items, itemIndex, pointIndex, (int)view.getPanelP().getWidth());
			float y = corFig.getY() - s2.getHeight() / 2.0f;
			float margin = 4.0f;
			float x;
			if (testFlag)
				x = corFig.getX() + margin;
			else
				x = corFig.getX() - s2.getWidth() - margin;
			if (labelProp.getManualLayout() != null && labelProp.getManualLayout().getLayoutKind() == 2007)
			{
				if (labelProp.getManualLayout().isXAbsolute())
					x = labelProp.getCell().x();
				else
					x += (float)((testFlag ? 1 : -1) * labelProp.getCell().x());
				if (labelProp.getManualLayout().isYAbsolute())
					y = labelProp.getCell().y();
				else
				{
					int k = 1;
					if (view.getHeader().crosses == 2)
						k = -1;
					else if (view.getHeader().crosses == 3 && view.getHeader().isReversed())
						k = -1;
					y += (float)(k * labelProp.getCell().y());
				}
			}
			labelProp.getCell().layoutBounds = new Rectangle2(MathUtil.toPosition((double)x), MathUtil.toPosition((double)y),
				MathUtil.toSize((double)s2.getWidth()), MathUtil.toSize((double)s2.getHeight()));
			labelProp.getCell().recalculate();
			LabelFormatter.drawLabel(canvas, view.getHeader(), items, itemIndex, pointIndex, labelProp.getCell().actualBounds);
			boolean hidden = labelProp.getCell().isHidden() && labelProp.getCell().isOverlapped();
			if (s.hasLeaderLines() && !hidden)
				LabelFormatter.drawLeaderLine(canvas, s.getLeaderLines(), labelProp.getCell().actualBounds, spacing, 4.0f);
		}
	}

	/**
	 * Positions and draws labels for pie and donut records, centring each label on the record's
	 * first point. The leader line targets the back point by default; when the label's vertical
	 * centre has a greater y than the midpoint of the back and front points, it keeps the back
	 * point's x but takes the front point's y. Example: back y 200, front y 240 and label centre
	 * 230, which exceeds 220, so the line ends at y 240.
	 */
	static void applyCenteredLabels(DrawingCanvas canvas, PageView view, ArrayList labelList) throws Exception
	{
		ItemCollection2 items = view.getElements();
		for (int i = 0; i < labelList.size(); ++i)
		{
			Object[] rec = (Object[])labelList.get(i);
			int itemIndex = (Integer)rec[0];
			int pointIndex = (Integer)rec[1];
			PointF2 corFig = (PointF2)rec[2];
			PointF2 testFlag2 = (PointF2)rec[3];
			PointF2 spacing = (PointF2)rec[4];
			Series s = items.getItemUnchecked(itemIndex);
			ParagraphFormat labelProp = s.getPoints().getSeriesItem(pointIndex).getCommentHolder();
			LabelFormatter.prepareText(view, itemIndex, pointIndex);
			TextSize s2 = LabelFormatter.measure(canvas, view.getHeader(), items, itemIndex, pointIndex, (int)view.getPanelP().getWidth());
			labelProp.getCell().layoutBounds = new Rectangle2(MathUtil.toPosition((double)(corFig.getX() - s2.getWidth() / 2.0f)), MathUtil.toPosition((double)(corFig.getY() - s2.getHeight() / 2.0f)),
				MathUtil.toSize((double)s2.getWidth()), MathUtil.toSize((double)s2.getHeight()));
			labelProp.getCell().recalculate();
			LabelFormatter.drawLabel(canvas, view.getHeader(), items, itemIndex, pointIndex, labelProp.getCell().actualBounds);
			boolean corFig2 = labelProp.getCell().isHidden() && labelProp.getCell().isOverlapped();
			if (s.hasLeaderLines() && !corFig2)
			{
				float center = labelProp.getCell().actualBounds.getY() + labelProp.getCell().actualBounds.getHeight() / 2.0f;
				float center2 = (testFlag2.getY() + spacing.getY()) / 2.0f;
				PointF2 loc = new PointF2(testFlag2.getX(), testFlag2.getY());
				if (center > center2)
					loc.setY(spacing.getY());

				LabelFormatter.drawLeaderLine(canvas, s.getLeaderLines(), labelProp.getCell().actualBounds, loc, 4.0f);
			}
		}
	}

	/**
	 * Dispatches a depth-mode segment by the series bar shape: 0 to 2 draw flat-sided segments
	 * through drawSegmentShape, 3 to 5 segments with elliptic ends through drawRingShape, and any
	 * other value draws nothing. Shapes 0 and 3 keep both ends full size; 1 and 4 shrink to zero
	 * at the far end unless stacked; 2 and 5 use totals or a per-point scale ratio. percentEnd
	 * sizes the face at valRef and percentStart the face at the far end.
	 */
	private static void drawPointByType(DrawingCanvas canvas, CellContext point, PageView view, float valueVal, float barW, float innerR, float valRef,
		float relativeHeight, double closeNextVal) throws Exception
	{
		Series s = point.getCollection().getOwner();
		double percentStartA = 1.0;
		double percentEndA = 1.0;
		switch (s.getBarShape())
		{
			case 0:
				drawSegmentShape(canvas, point, view, valueVal, barW, innerR, valRef, relativeHeight, (float)percentStartA, (float)percentEndA);
				break;
			case 1:
			{
				double percentStart;
				if (!s.isStacked() && !s.isPercentStacked())
					percentStart = 0.0;
				else
				{
					double[] positive = { 0.0 };
					double[] negative = { 0.0 };
					BarSeriesLayout.getCategoryTotals(s.getParentCollection(), point.getIndex(), positive, negative);
					double sumPos = positive[0];
					double sumNeg = negative[0];
					// For a stacked point the sizes come from where its stack range sits in the
					// same-sign category total. Example: positive total 100, closeNextVal 60 and
					// value 20 give start (100 - 60) / 100 = 0.4 and end (100 - 40) / 100 = 0.6,
					// so the segment shrinks from 0.6 to 0.4 along its length. A zero total leaves
					// both at 1.
					if (point.getValue() > 0.0)
					{
						percentStart = sumPos == 0.0 ? 1.0 : (sumPos - closeNextVal) / sumPos;
						percentEndA = sumPos == 0.0 ? 1.0 : (sumPos - (closeNextVal - point.getValue())) / sumPos;
					}
					else
					{
						percentStart = sumNeg == 0.0 ? 1.0 : (sumNeg - closeNextVal) / sumNeg;
						percentEndA = sumNeg == 0.0 ? 1.0 : (sumNeg - (closeNextVal - point.getValue())) / sumNeg;
					}
				}
				drawSegmentShape(canvas, point, view, valueVal, barW, innerR, valRef, relativeHeight, (float)percentStart, (float)percentEndA);
				break;
			}
			case 2:
			{
				double percentStart;
				double percentEnd;
				// Shape 2 uses series totals when plainly stacked and category totals when
				// percentage stacked; both then apply the same start and end formulas as shape 1.
				if (s.isStacked())
				{
					double[] positive = { 0.0 };
					double[] negative = { 0.0 };
					BarSeriesLayout.getSeriesTotals(s.getParentCollection(), point.getIndex(), positive, negative);
					double sumPos = positive[0];
					double sumNeg = negative[0];
					if (point.getValue() > 0.0)
					{
						percentStart = sumPos == 0.0 ? 1.0 : (sumPos - closeNextVal) / sumPos;
						percentEnd = sumPos == 0.0 ? 1.0 : (sumPos - (closeNextVal - point.getValue())) / sumPos;
					}
					else
					{
						percentStart = sumNeg == 0.0 ? 1.0 : (sumNeg - closeNextVal) / sumNeg;
						percentEnd = sumNeg == 0.0 ? 1.0 : (sumNeg - (closeNextVal - point.getValue())) / sumNeg;
					}
				}
				else if (s.isPercentStacked())
				{
					double[] positive = { 0.0 };
					double[] negative = { 0.0 };
					BarSeriesLayout.getCategoryTotals(s.getParentCollection(), point.getIndex(), positive, negative);
					double sumPos = positive[0];
					double sumNeg = negative[0];
					if (point.getValue() > 0.0)
					{
						percentStart = sumPos == 0.0 ? 1.0 : (sumPos - closeNextVal) / sumPos;
						percentEnd = sumPos == 0.0 ? 1.0 : (sumPos - (closeNextVal - point.getValue())) / sumPos;
					}
					else
					{
						percentStart = sumNeg == 0.0 ? 1.0 : (sumNeg - closeNextVal) / sumNeg;
						percentEnd = sumNeg == 0.0 ? 1.0 : (sumNeg - (closeNextVal - point.getValue())) / sumNeg;
					}
				}
				else
				{
					// Unstacked points take their far-face size from computeScaleRatio and keep a
					// full-size near face.
					percentStart = (float)BarSeriesLayout.computeScaleRatio(point);
					percentEnd = 1.0;
				}
				drawSegmentShape(canvas, point, view, valueVal, barW, innerR, valRef, relativeHeight, (float)percentStart, (float)percentEnd);
				break;
			}
			case 3:
				drawRingShape(canvas, point, view, valueVal, barW, innerR, valRef, relativeHeight, (float)percentStartA, (float)percentEndA);
				break;
			case 4:
			{
				double percentStart;
				if (!s.isStacked() && !s.isPercentStacked())
					percentStart = 0.0;
				else
				{
					double[] positive = { 0.0 };
					double[] negative = { 0.0 };
					BarSeriesLayout.getCategoryTotals(s.getParentCollection(), point.getIndex(), positive, negative);
					double sumPos = positive[0];
					double sumNeg = negative[0];
					if (point.getValue() > 0.0)
					{
						percentStart = sumPos == 0.0 ? 1.0 : (sumPos - closeNextVal) / sumPos;
						percentEndA = sumPos == 0.0 ? 1.0 : (sumPos - (closeNextVal - point.getValue())) / sumPos;
					}
					else
					{
						percentStart = sumNeg == 0.0 ? 1.0 : (sumNeg - closeNextVal) / sumNeg;
						percentEndA = sumNeg == 0.0 ? 1.0 : (sumNeg - (closeNextVal - point.getValue())) / sumNeg;
					}
				}
				drawRingShape(canvas, point, view, valueVal, barW, innerR, valRef, relativeHeight, (float)percentStart, (float)percentEndA);
				break;
			}
			case 5:
			{
				double percentStart;
				double percentEnd;
				if (s.isStacked())
				{
					double[] positive = { 0.0 };
					double[] negative = { 0.0 };
					BarSeriesLayout.getSeriesTotals(s.getParentCollection(), point.getIndex(), positive, negative);
					double sumPos = positive[0];
					double sumNeg = negative[0];
					if (point.getValue() > 0.0)
					{
						percentStart = sumPos == 0.0 ? 1.0 : (sumPos - closeNextVal) / sumPos;
						percentEnd = sumPos == 0.0 ? 1.0 : (sumPos - (closeNextVal - point.getValue())) / sumPos;
					}
					else
					{
						percentStart = sumNeg == 0.0 ? 1.0 : (sumNeg - closeNextVal) / sumNeg;
						percentEnd = sumNeg == 0.0 ? 1.0 : (sumNeg - (closeNextVal - point.getValue())) / sumNeg;
					}
				}
				else if (s.isPercentStacked())
				{
					double[] positive = { 0.0 };
					double[] negative = { 0.0 };
					BarSeriesLayout.getCategoryTotals(s.getParentCollection(), point.getIndex(), positive, negative);
					double sumPos = positive[0];
					double sumNeg = negative[0];
					if (point.getValue() > 0.0)
					{
						percentStart = sumPos == 0.0 ? 1.0 : (sumPos - closeNextVal) / sumPos;
						percentEnd = sumPos == 0.0 ? 1.0 : (sumPos - (closeNextVal - point.getValue())) / sumPos;
					}
					else
					{
						percentStart = sumNeg == 0.0 ? 1.0 : (sumNeg - closeNextVal) / sumNeg;
						percentEnd = sumNeg == 0.0 ? 1.0 : (sumNeg - (closeNextVal - point.getValue())) / sumNeg;
					}
				}
				else
				{
					percentStart = (float)BarSeriesLayout.computeScaleRatio(point);
					percentEnd = 1.0;
				}
				drawRingShape(canvas, point, view, valueVal, barW, innerR, valRef, relativeHeight, (float)percentStart, (float)percentEnd);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Builds an eight-point box for one segment and paints it. Points 0 and 3 lie on the near face
	 * at valRef, points 1 and 2 on the far face at valRef + relativeHeight, and points 4 to 7
	 * repeat 0 to 3 raised by each face's depth. Each face is narrowed by its percent and centred
	 * in the bar's slot. Copies of points 0 to 3 go to the point's child items and of 4 to 7 to
	 * its shape items.
	 */
	private static void drawSegmentShape(DrawingCanvas canvas, CellContext point, PageView view, float valueVal, float barW, float innerR, float valRef,
		float relativeHeight, float percentStart, float percentEnd) throws Exception
	{
		FillPainter paintHolder = point.getValueHolder();
		PathCollection lines = point.getStyleHolder();
		PointF2[] shapeCoord = new PointF2[8];
		MathUtil.fillPoints(shapeCoord);
		float tCoord = view.getPanelP().getCenterX();
		float pos = valRef;
		int h = 3;
		PointF2.getEmpty();
		float gapWidth = innerR * percentEnd;
		float depth = barW * percentEnd;
		// x1 centres the narrowed face in the slot: bar width 30 and percent 0.5 give valueVal -
		// 7.5.
		float x1 = valueVal - barW * (1.0f - percentEnd) / 2.0f;
		// First pass builds the base face, second pass the face shifted by the sweep
		for (int i = 0; i < 2; ++i)
		{
			// cornerPoint receives twice the distance from the panel centre, with last arguments 0
			// and 3 for the two corners left of centre and 1 and 2 to the right.
			if (pos <= tCoord)
			{
				float startAngle = 2.0f * (tCoord - pos);
				shapeCoord[i] = BarSeriesLayout.cornerPoint(view, x1, startAngle, gapWidth, 0);
				shapeCoord[i + 4].setX(shapeCoord[i].getX());
				shapeCoord[i + 4].setY(shapeCoord[i].getY() - depth);
				shapeCoord[i + h] = BarSeriesLayout.cornerPoint(view, x1, startAngle, gapWidth, 3);
				shapeCoord[i + h + 4].setX(shapeCoord[i + h].getX());
				shapeCoord[i + h + 4].setY(shapeCoord[i + h].getY() - depth);
			}
			else
			{
				float startAngle = 2.0f * (pos - tCoord);
				shapeCoord[i] = BarSeriesLayout.cornerPoint(view, x1, startAngle, gapWidth, 1);
				shapeCoord[i + 4].setX(shapeCoord[i].getX());
				shapeCoord[i + 4].setY(shapeCoord[i].getY() - depth);
				shapeCoord[i + h] = BarSeriesLayout.cornerPoint(view, x1, startAngle, gapWidth, 2);
				shapeCoord[i + h + 4].setX(shapeCoord[i + h].getX());
				shapeCoord[i + h + 4].setY(shapeCoord[i + h].getY() - depth);
			}
			// After the near face, h drops to 1 so the far face fills indices 1 and 2, the
			// position advances by the length, and percentStart's sizes replace percentEnd's.
			h = 1;
			pos += relativeHeight;
			x1 = valueVal - barW * (1.0f - percentStart) / 2.0f;
			gapWidth = innerR * percentStart;
			depth = barW * percentStart;
		}
		point.getOrCreateChildItems().add(new PointF2(shapeCoord[0].getX(), shapeCoord[0].getY()));
		point.getOrCreateChildItems().add(new PointF2(shapeCoord[1].getX(), shapeCoord[1].getY()));
		point.getOrCreateChildItems().add(new PointF2(shapeCoord[2].getX(), shapeCoord[2].getY()));
		point.getOrCreateChildItems().add(new PointF2(shapeCoord[3].getX(), shapeCoord[3].getY()));
		point.getOrCreateShapeItems().add(new PointF2(shapeCoord[4].getX(), shapeCoord[4].getY()));
		point.getOrCreateShapeItems().add(new PointF2(shapeCoord[5].getX(), shapeCoord[5].getY()));
		point.getOrCreateShapeItems().add(new PointF2(shapeCoord[6].getX(), shapeCoord[6].getY()));
		point.getOrCreateShapeItems().add(new PointF2(shapeCoord[7].getX(), shapeCoord[7].getY()));
		// A segment with nonzero length gets its long side (points 0, 1, 5, 4) at full shade and
		// its top (4 to 7) at two thirds, each fill outlined at once.
		if (relativeHeight != 0.0f)
		{
			PathBuilder wrSides = new PathBuilder();
			wrSides.addPolygon(new PointF2[] { shapeCoord[0], shapeCoord[1], shapeCoord[5], shapeCoord[4] });
			paintHolder.paint(wrSides);
			PathBuilder wrTop = new PathBuilder();
			wrTop.addPolygon(new PointF2[] { shapeCoord[4], shapeCoord[5], shapeCoord[6], shapeCoord[7] });
			paintHolder.paintScaled(wrTop, 0.6666667f);
			lines.drawPath(wrSides);
			lines.drawPath(wrTop);
		}
		// One end cap is drawn: the far face at half shade for positive lengths, the near face
		// unshaded for negative ones, and the near face at half shade for a zero length, which
		// then shows only that face.
		if (relativeHeight > 0.0f)
		{
			PathBuilder wrSides = new PathBuilder();
			wrSides.addPolygon(new PointF2[] { shapeCoord[1], shapeCoord[2], shapeCoord[6], shapeCoord[5] });
			paintHolder.paintScaled(wrSides, 0.5f);
			lines.drawPath(wrSides);
		}
		else if (relativeHeight < 0.0f)
		{
			PathBuilder wrSides = new PathBuilder();
			wrSides.addPolygon(new PointF2[] { shapeCoord[0], shapeCoord[3], shapeCoord[7], shapeCoord[4] });
			paintHolder.paintScaled(wrSides, 0.0f);
			lines.drawPath(wrSides);
		}
		else
		{
			PathBuilder wrSides = new PathBuilder();
			wrSides.addPolygon(new PointF2[] { shapeCoord[0], shapeCoord[3], shapeCoord[7], shapeCoord[4] });
			paintHolder.paintScaled(wrSides, 0.5f);
			lines.drawPath(wrSides);
		}
	}

	/**
	 * Draws a segment with elliptic ends. It samples the near end (at valRef, sized by percentEnd)
	 * and the far end (at valRef + relativeHeight, sized by percentStart) as points keyed by
	 * degree, paints the curved side as shaded strips, then fills and outlines one end face, or in
	 * depth mode 0 draws straight lines between the ends' extreme points. Degrees 0 to 359 of the
	 * near end go to the point's shape items and of the far end to its child items.
	 */
	private static void drawRingShape(DrawingCanvas canvas, CellContext point, PageView view, float valueVal, float barW, float innerR, float valRef,
		float relativeHeight, float percentStart, float percentEnd) throws Exception
	{
		FillPainter paintHolder = point.getValueHolder();
		float pos = valRef;
		float tCoord = view.getPanelP().getCenterX();
		HashMap corners = new HashMap();
		HashMap cornersIn = new HashMap();
		float x1 = valueVal - barW / 2.0f;
		// Sample both elliptic outlines one degree at a time, mirrored into all four quadrants
		for (int i = 0; i <= 90; ++i)
		{
			// Each degree i from 0 to 90 yields four mirrored keys (180 - i, 180 + i, i and 360 -
			// i); the containsKey guards keep the first point written where keys coincide (180 at
			// i = 0, 90 and 270 at i = 90), so both maps end with keys 0 to 360.
			double radians = i * 3.141592653589793 / 180.0;
			// zCoord follows the cosine and the x offsets the sine, so the outline reaches half
			// the scaled bar width in x and innerR times the percent in radius. Example: bar width
			// 30 and percentEnd 1 at 90 degrees give x1 - 15 and x1 + 15 with zero radius.
			float zCoord = (float)(innerR * percentEnd * Math.cos(radians));
			float xOffset = (float)(x1 - barW * percentEnd / 2.0f * Math.sin(radians));
			float xOffset2 = (float)(x1 + barW * percentEnd / 2.0f * Math.sin(radians));
			if (pos <= tCoord)
			{
				float startAngle = 2.0f * (tCoord - pos);
				if (!corners.containsKey(180 - i))
					corners.put(180 - i, BarSeriesLayout.cornerPoint(view, xOffset, startAngle, zCoord, 0));
				if (!corners.containsKey(180 + i))
					corners.put(180 + i, BarSeriesLayout.cornerPoint(view, xOffset2, startAngle, zCoord, 0));
				if (!corners.containsKey(i))
					corners.put(i, BarSeriesLayout.cornerPoint(view, xOffset, startAngle, zCoord, 3));
				if (!corners.containsKey(360 - i))
					corners.put(360 - i, BarSeriesLayout.cornerPoint(view, xOffset2, startAngle, zCoord, 3));
			}
			else
			{
				float startAngle = 2.0f * (pos - tCoord);
				if (!corners.containsKey(180 - i))
					corners.put(180 - i, BarSeriesLayout.cornerPoint(view, xOffset, startAngle, zCoord, 1));
				if (!corners.containsKey(180 + i))
					corners.put(180 + i, BarSeriesLayout.cornerPoint(view, xOffset2, startAngle, zCoord, 1));
				if (!corners.containsKey(i))
					corners.put(i, BarSeriesLayout.cornerPoint(view, xOffset, startAngle, zCoord, 2));
				if (!corners.containsKey(360 - i))
					corners.put(360 - i, BarSeriesLayout.cornerPoint(view, xOffset2, startAngle, zCoord, 2));
			}
			float newPos = pos + relativeHeight;
			float zCoordIn = (float)(innerR * percentStart * Math.cos(radians));
			float xOffsetIn = (float)(x1 - barW * percentStart / 2.0f * Math.sin(radians));
			float xOffsetIn2 = (float)(x1 + barW * percentStart / 2.0f * Math.sin(radians));
			if (newPos <= tCoord)
			{
				float startAngle = 2.0f * (tCoord - newPos);
				if (!cornersIn.containsKey(180 - i))
					cornersIn.put(180 - i, BarSeriesLayout.cornerPoint(view, xOffsetIn, startAngle, zCoordIn, 0));
				if (!cornersIn.containsKey(180 + i))
					cornersIn.put(180 + i, BarSeriesLayout.cornerPoint(view, xOffsetIn2, startAngle, zCoordIn, 0));
				if (!cornersIn.containsKey(i))
					cornersIn.put(i, BarSeriesLayout.cornerPoint(view, xOffsetIn, startAngle, zCoordIn, 3));
				if (!cornersIn.containsKey(360 - i))
					cornersIn.put(360 - i, BarSeriesLayout.cornerPoint(view, xOffsetIn2, startAngle, zCoordIn, 3));
			}
			else
			{
				float startAngle = 2.0f * (newPos - tCoord);
				if (!cornersIn.containsKey(180 - i))
					cornersIn.put(180 - i, BarSeriesLayout.cornerPoint(view, xOffsetIn, startAngle, zCoordIn, 1));
				if (!cornersIn.containsKey(180 + i))
					cornersIn.put(180 + i, BarSeriesLayout.cornerPoint(view, xOffsetIn2, startAngle, zCoordIn, 1));
				if (!cornersIn.containsKey(i))
					cornersIn.put(i, BarSeriesLayout.cornerPoint(view, xOffsetIn, startAngle, zCoordIn, 2));
				if (!cornersIn.containsKey(360 - i))
					cornersIn.put(360 - i, BarSeriesLayout.cornerPoint(view, xOffsetIn2, startAngle, zCoordIn, 2));
			}
		}
		for (int i = 0; i < 360; ++i)
		{
			point.getOrCreateShapeItems().add(corners.get(Integer.valueOf(i)));
			point.getOrCreateChildItems().add(cornersIn.get(Integer.valueOf(i)));
		}
		PointF2[] outerTopHolder = { null };
		PointF2[] outerBottomHolder = { null };
		int[] outerTopAngleHolder = { 0 };
		int[] outerBottomAngleHolder = { 0 };
		// The extreme points are the greatest-y and smallest-y samples of each end; the near end's
		// keys bound the arcs drawn later, and both ends' extremes anchor the first and last strip
		// and the joining lines.
		findExtremePoints(corners, outerTopHolder, outerBottomHolder, outerTopAngleHolder, outerBottomAngleHolder);
		PointF2 pointP1Out = outerTopHolder[0];
		PointF2 pointP2Out = outerBottomHolder[0];
		int angleP1Out = outerTopAngleHolder[0];
		int angleP2Out = outerBottomAngleHolder[0];
		PointF2[] innerTopHolder = { null };
		PointF2[] innerBottomHolder = { null };
		int[] innerTopAngleHolder = { 0 };
		int[] innerBottomAngleHolder = { 0 };
		findExtremePoints(cornersIn, innerTopHolder, innerBottomHolder, innerTopAngleHolder, innerBottomAngleHolder);
		PointF2 pointP1In = innerTopHolder[0];
		PointF2 pointP2In = innerBottomHolder[0];
		if (relativeHeight != 0.0f)
		{
			int startAngle = 90;
			int endAngle = 270;
			// The side is walked from 90 to 270 degrees shifted back by the view rotation, in
			// 7.5-degree strips. Example: rotation 20 starts at 70, and since 20 is not a multiple
			// of 7.5 the first strip is 20 % 7.5 = 5 degrees. Strips double to 15 at offsets 75,
			// and at 30 or 120 depending on whether rotation is at most 30, with offsets measured
			// from 90.
			int centerDiff = view.getRotation();
			float smallAngleStep = 7.5f;
			float stepSize;
			for (float l1 = startAngle - centerDiff; l1 <= endAngle - centerDiff; l1 = l1 + (stepSize - smallAngleStep) + smallAngleStep)
			{
				int point1Index = (int)(l1 % 360.0f);
				PointF2 point1 = (PointF2)corners.get(point1Index);
				PointF2 point2In = (PointF2)cornersIn.get(point1Index);
				// The first strip starts at the smallest-y samples of both ends instead of the
				// sampled degree, and the strip that reaches the end angle finishes at the
				// greatest-y samples.
				if (l1 == startAngle - centerDiff)
				{
					point1 = pointP2Out;
					point2In = pointP2In;
				}
				stepSize = smallAngleStep;
				if (l1 - startAngle == 30.0f && centerDiff <= 30 || l1 - startAngle == 75.0f || l1 - startAngle == 120.0f && centerDiff > 30)
					stepSize = 2.0f * smallAngleStep;
				if (l1 == startAngle - centerDiff && centerDiff % smallAngleStep != 0.0f)
					stepSize = centerDiff % smallAngleStep;
				// point2Index is held at the end angle when the next step would pass it.
				int point2Index = l1 + stepSize > endAngle - centerDiff ? (endAngle - centerDiff) % 360 : (int)((l1 + stepSize) % 360.0f);
				PointF2 point2 = (PointF2)corners.get(point2Index);
				PointF2 point1In = (PointF2)cornersIn.get(point2Index);
				if (l1 + stepSize >= endAngle - centerDiff)
				{
					point2 = pointP1Out;
					point1In = pointP1In;
				}
				// Each strip is the quadrilateral point1, point2 on the near end and point1In,
				// point2In on the far end.
				PathBuilder sideShape = new PathBuilder();
				PointF2[] area = new PointF2[(int)stepSize + 1];
				MathUtil.fillPoints(area);
				int l2 = 0;
				for (int j = (int)l1; j <= (int)l1 + (int)stepSize; j++)
				{
					area[l2] = (PointF2)corners.get(j % 360);
					l2++;
				}
				sideShape.addLine(point1, point2);
				sideShape.addLine(point2, point1In);
				PointF2[] areaIn = new PointF2[(int)stepSize + 1];
				MathUtil.fillPoints(areaIn);
				int l3 = 0;
				for (int j = (int)l1 + (int)stepSize; j >= (int)l1; j--)
				{
					areaIn[l3] = (PointF2)cornersIn.get(j % 360);
					l3++;
				}
				sideShape.addLine(point1In, point2In);
				sideShape.addLine(point2In, point1);
				float gradientStart;
				// The shade rises by 0.5 per 180 degrees up to a peak and then falls, the peak
				// being at offset 30 for rotations 0 to 30 and at 120 otherwise. Example: rotation
				// 0 gives 0.9167 at offset 0, 1.0 at 30 and 0.9583 at 45; an exact 1.0 is lowered
				// to about 0.9889.
				if (centerDiff >= 0 && centerDiff <= 30)
				{
					if (l1 - startAngle <= 30.0f)
						gradientStart = 0.9166667f + 0.5f * ((l1 - startAngle) / 180.0f);
					else
						gradientStart = 1.0833334f - 0.5f * ((l1 - startAngle) / 180.0f);
				}
				else if (l1 - startAngle <= 120.0f)
					gradientStart = 0.6666666f + 0.5f * ((l1 - startAngle) / 180.0f);
				else
					gradientStart = 1.3333334f - 0.5f * ((l1 - startAngle) / 180.0f);

				if (gradientStart == 1.0f)
					gradientStart -= 0.011111111f;
				// All four strip edges are stroked with the strip's own paint before the fill, and
				// the strip is then filled at the same shade.
				GraphicsState2 gstate = new GraphicsState2(paintHolder.createPaint(sideShape, gradientStart));
				canvas.drawLine(gstate, point1, point2In);
				canvas.drawLine(gstate, point2, point1In);
				canvas.drawLine(gstate, point1In, point2In);
				canvas.drawLine(gstate, point1, point2);
				paintHolder.paintScaled(sideShape, gradientStart);
			}
		}
		PathCollection lines = point.getStyleHolder();
		// The curve arrays take keys 0 to 360, which is why they are sized from the maps rather
		// than to 360.
		PointF2[] copyPointsArr = new PointF2[corners.size()];
		PointF2[] copyPointsInArr = new PointF2[cornersIn.size()];
		MathUtil.fillPoints(copyPointsArr);
		MathUtil.fillPoints(copyPointsInArr);
		for (int i = 0; i <= 360; i++)
		{
			copyPointsArr[i] = (PointF2)corners.get(i);
			copyPointsInArr[i] = (PointF2)cornersIn.get(i);
		}
		PathBuilder point1Paint = new PathBuilder();
		point1Paint.addCurve(copyPointsArr);
		PathBuilder point2Paint = new PathBuilder();
		point2Paint.addCurve(copyPointsInArr);
		// In any depth mode but 0 one end face is filled and outlined: the far end at 0.7 shade
		// for positive lengths, plus the near end's arc between the extreme angles; the near end
		// unshaded for negative lengths, plus the far end's arc over the same angles; or the near
		// end at 0.7 for a zero length.
		if (view.getDepthMode() != 0)
		{
			if (relativeHeight > 0.0f)
			{
				paintHolder.paintScaled(point2Paint, 0.7f);
				lines.drawPath(point2Paint);
				BarSeriesLayout.drawAngleRange(canvas, point, angleP1Out, angleP2Out, corners);
			}
			else if (relativeHeight < 0.0f)
			{
				paintHolder.paintScaled(point1Paint, 0.0f);
				lines.drawPath(point1Paint);
				BarSeriesLayout.drawAngleRange(canvas, point, angleP1Out, angleP2Out, cornersIn);
			}
			else
			{
				paintHolder.paintScaled(point1Paint, 0.7f);
				lines.drawPath(point1Paint);
			}
		}
		else
		{
			// Depth mode 0 draws each end only as a straight line between its smallest-y and
			// greatest-y samples.
			lines.drawLine(pointP2Out.getX(), pointP2Out.getY(), pointP1Out.getX(), pointP1Out.getY());
			lines.drawLine(pointP2In.getX(), pointP2In.getY(), pointP1In.getX(), pointP1In.getY());
		}
		// Nonzero lengths also get the two lines joining the ends' matching extreme points.
		if (relativeHeight != 0.0f)
		{
			lines.drawLine(pointP2Out.getX(), pointP2Out.getY(), pointP2In.getX(), pointP2In.getY());
			lines.drawLine(pointP1Out.getX(), pointP1Out.getY(), pointP1In.getX(), pointP1In.getY());
		}
	}

	/**
	 * Scans a degree-keyed point map for the greatest y (into p1 and key1) and the smallest y
	 * (into p2 and key2). Both start as the empty point, which the first entry replaces; later
	 * equal values keep the earlier entry, so with ties the result follows HashMap iteration
	 * order.
	 */
	private static void findExtremePoints(HashMap corners, PointF2[] p1, PointF2[] p2, int[] key1, int[] key2)
	{
		p1[0] = PointF2.getEmpty();
		p2[0] = PointF2.getEmpty();
		key1[0] = 0;
		key2[0] = 0;
		MapEnumerator en = MapUtils.getEnumerator(corners);
		while (en.moveNext())
		{
			PointF2 cur = (PointF2)en.getValue();
			if (PointF2.areEqual(p1[0], PointF2.getEmpty()) || cur.getY() > p1[0].getY())
			{
				p1[0] = cur;
				key1[0] = (Integer)en.getKey();
			}
			if (PointF2.areEqual(p2[0], PointF2.getEmpty()) || cur.getY() < p2[0].getY())
			{
				p2[0] = cur;
				key2[0] = (Integer)en.getKey();
			}
		}
	}
}
