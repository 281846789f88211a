/*
 * Draws the grid of a radar chart and measures its value-axis labels, working on a shared Axis
 * object. drawRadarGrid draws one arm per category from the plot center to the rim, then places
 * labels on the upward arm, then draws short major and minor tick marks across every arm.
 * measureLabels runs over the same axis tick list with its own label test and writes each measured
 * label size into axis.labelSizes. It also writes the largest width and height into
 * axis.maxLabelWidth and axis.maxLabelHeight. drawRadarGrid sorts axis.ticks in place, so later
 * readers of that list see it in ascending order.
 */
package com.belvovio.viewer.internal.engine.drawing.shapes;

import com.belvovio.viewer.internal.engine.drawing.shapes.system.runtime.Casts;
import com.belvovio.viewer.internal.engine.drawing.shapes.system.runtime.UnitConverter;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextStyle;

import java.util.ArrayList;
import java.util.Collections;

final class ClusterMath
{
	private static double labelScale = 0.98;
	/**
	 * Tolerance for comparing a gap between neighbouring ticks with the major unit, so that
	 * floating-point sums such as 0.1 + 0.2 still count as one step of 0.3.
	 */
	private static double epsilon = 1E-10;

	static void drawRadarGrid(DrawingCanvas context, ItemCollection2 data, Axis axis, Rectangle2 bounds) throws Exception
	{
		// Nothing is drawn for empty bounds or a hidden axis, and neither case has any other
		// effect.
		if ((MathUtil.isEmpty(bounds)))
		{
			return;
		}

		if (!axis.isVisible())
		{
			return;
		}
		// Only the first series and its first point supply the number format; dataPoint may be
		// null, which turns off source-linked formatting below.
		Series series = data.getItemUnchecked(0);
		PageView page = axis.getPage();
		AxisFormat labelStyle = axis.getLabelStyle();
		Font2 font = null;
		IPMElement dataPoint = series.getPoints().getItem(0);
		boolean useCustom = false;

		// Source-linked labels use the series' number format
		if (labelStyle.isLinkedToSource() && (dataPoint != null))
		{
			useCustom = true;
		}

		int categories = CalloutHelper.countCategories(data.asList());
		// Each category gets an equal share of the full circle; for example, 5 categories give
		// 2π/5 ≈ 1.2566 rad between arms.
		double sectorAngle = Math.PI * 2 / categories;

		// The first arm points straight up
		double angle = Math.PI / 2 + sectorAngle;
		// The value labels always sit on the arm at π/2, so their offsets use cos(π/2) ≈ 0 and
		// sin(π/2) = 1.
		double pi2 = Math.PI / 2;
		double x;
		double y;
		// Despite its name, halfWidth holds the center x in canvas coordinates, that is, the
		// bounds' left edge plus half the width; halfHeight holds the center y in the same way.
		double halfWidth = bounds.getX() + ((double)bounds.getWidth()) / 2;
		double halfHeight = bounds.getY() + ((double)bounds.getHeight()) / 2;
		PointF2 centerPoint = new PointF2((float)halfWidth, (float)halfHeight);

		// Radius is half the width of the bounds
		double radius = ((double)bounds.getWidth()) / 2;

		double previousTick;

		// Draw the radar arms from the center outwards
		for (int i = 0; i < categories; ++i)
		{
			// Because angle started one sector past π/2, the first pass brings it back to π/2 and
			// later passes step clockwise.
			angle -= sectorAngle;
			double degrees = angle / Math.PI * 180;

			x = halfWidth + (radius) * Math.cos(angle);
			// The sine term is subtracted because canvas y grows downward, so a positive angle
			// moves the point up on screen.
			y = halfHeight - (radius) * Math.sin(angle);
			PointF2 pt = new PointF2((float)x, (float)y);

			// Now draw the line on radar arm
			axis.getGridPainter().drawLine(pt, centerPoint);
		}

		previousTick = 0;

		// Sort the tick values
		Collections.sort(axis.ticks);
		// These scale values map a tick to a distance from the center: distance = radius × |value
		// − min| / (max − min).
		double maxValue = axis.getMaxValue();
		double minValue = axis.getMinValue();
		double majorUnit = axis.getMajorUnit();
		axis.getMinorUnit();

		// The list that contains all the ticks
		ArrayList ticksCopy = axis.ticks;


		// Only show labels if axis is not hidden
		if (axis.isVisible() && axis.getLabelPosition() != 3)
		{
			if (!axis.isReversed())
			{
				// The loop walks the sorted ticks from the largest to the smallest. Take ticks 0,
				// 10, 20, 25 with major unit 10: i=3 has a gap of 5 and is skipped, while i=2, i=1
				// and i=0 each find a gap of 10 and get labels.
				for (int i = (int)(axis.ticks.size()) - 1; i >= 0; i--)
				{
					double value2 = UnitConverter.toDouble(ticksCopy.get(i));
					double labelValue = value2;

					if (axis.isLogScale())
					{
						labelValue = axis.toDisplayValue(value2);
					}

					boolean valueFound = false;
					// A tick gets a label when its gap to the previous tick equals the major unit
					// within epsilon; the first ticks compare with the next one instead, and a lone
					// last tick is always labelled.
					if (i - 1 > 0)
					{
						if (Math.abs(Math.abs(MathUtil.subtract(value2,
							UnitConverter.toDouble(ticksCopy.get(i - 1)))) - majorUnit) <= epsilon)
						{
							valueFound = true;
						}
						else
						{
							valueFound = false;
						}
					}
					else
					{
						if ((i + 1 >= ticksCopy.size()) || (Math.abs(Math.abs(MathUtil.subtract(value2,
							UnitConverter.toDouble(ticksCopy.get(i + 1)))) - majorUnit) <= epsilon))
						{
							valueFound = true;
						}
						else
						{
							valueFound = false;
						}
					}

					if (valueFound)
					{
						// For example, with radius 100, min 0, max 50 and value 20, the label
						// anchor lies 40 units above the center.
						double multiplier = ((radius) * Math.abs(value2 - minValue)) / (maxValue - minValue);

						double tickx = halfWidth + (multiplier) * Math.cos(pi2);
						double ticky = halfHeight - (multiplier) * Math.sin(pi2);

						// Pick up Cell Values and place them as labels along radar arm
						double dLabel = 0;
						if (axis.isLogScale())
						{
							dLabel = labelValue;
						}
						else
						{
							// A non-log label is scaled by the display unit's power of ten; a
							// power of 3 turns 2.5 into 2500.
							dLabel = Math.pow(10, axis.getDisplayUnit().getPower()) * labelValue;
						}

						// Get the label text
						String labelText = formatCellValue(axis, dLabel);

						// Find what color it should be
						ArgbColor labelColor = axis.getLabelStyle().getFontColor();
						ArgbColor typeColor = LabelFormatter.resolveColor(dLabel, axis.getLabelStyle().getNumberFormat(), labelColor, axis);

						if (useCustom)
						{
							// With source-linked labels, the text is rebuilt from the data point's
							// format code, and its color is resolved again using the axis-format
							// color as the base.
							labelText = LabelFormatter.formatValue(page.getCulture(), dLabel, dataPoint.getFormatCode(), dataPoint.isDefaultFormat(), page.getFormatOptions());
							typeColor = LabelFormatter.resolveColor(dLabel, dataPoint.getFormatCode(), typeColor, axis);
						}

						// Get the labels font
						font = axis.getLabelStyle().getFont();
						int fontsize = axis.getLabelStyle().getFontSize();
						Size2 labelSize = TextMeasurer2.measureText(axis.getPage().getGraphics(),
							labelText, fontsize, font, bounds.getLayoutArea(), 1, 1, page.getTextMode());

						labelSize.setWidth(labelSize.getWidth() + (axis.getLabelPadding() * 2));
						// The label box ends to the left of the arm: it is shifted by its padded
						// width plus 1.1 percent of the page's getFirstValue().
						tickx = tickx - (labelSize.getWidth()) - (axis.getPage().getFirstValue() * 0.011);
						// Subtracting half the height centers the label vertically on the tick's
						// position.
						ticky = ticky - ((double)labelSize.getHeight()) / 2;

						Rectangle2 rectt = new Rectangle2((int)tickx, (int)ticky, labelSize.getWidth(), labelSize.getHeight());
						drawStyledText(context, rectt, labelText, fontsize, Casts.cast(labelStyle.getFontClass(), FontClass.class), font, typeColor, 1, 1, TextStyle.getDefault(), page.getTextMode());
					}
				}
			}
			else
			{
				// On a reversed axis the ticks are walked in ascending order, and the label test
				// is the same as in the other branch.
				for (int i = 0; i < axis.ticks.size(); i++)
				{
					double value2 = UnitConverter.toDouble(ticksCopy.get(i));
					double labelValue = value2;
					if (axis.isLogScale())
					{
						labelValue = axis.toDisplayValue(value2);
					}

					boolean valueFound = false;

					if (i - 1 > 0)
					{
						if (Math.abs(Math.abs(MathUtil.subtract(value2,
							UnitConverter.toDouble(ticksCopy.get(i - 1)))) - majorUnit) <= epsilon)
						{
							valueFound = true;
						}
						else
						{
							valueFound = false;
						}
					}
					else
					{
						if ((i + 1 >= ticksCopy.size()) || (Math.abs(Math.abs(MathUtil.subtract(value2,
							UnitConverter.toDouble(ticksCopy.get(i + 1)))) - majorUnit) <= epsilon))
						{
							valueFound = true;
						}
						else
						{
							valueFound = false;
						}
					}

					if (valueFound)
					{
						// Reversed axis: the distance comes from the mirrored tick
						double multiplier = ((radius) * Math.abs(UnitConverter.toDouble(ticksCopy.get(
							((ticksCopy.size() - 1) - i))) - minValue)) / (maxValue - minValue);

						// The text still comes from ticks[i], but its position comes from
						// ticks[size−1−i]. With ticks 0, 10, 20, min 0, max 20 and radius 100, the
						// label "0" is drawn 100 units up, at the rim.
						double tickx = halfWidth + (multiplier) * Math.cos(pi2);
						double ticky = halfHeight - (multiplier) * Math.sin(pi2);

						// Pick up Cell Values and place them as labels along radar arm
						double dLabel = 0;

						if (axis.isLogScale())
						{
							dLabel = labelValue;
						}
						else
						{
							dLabel = Math.pow(10, axis.getDisplayUnit().getPower()) * labelValue;
						}

						// Get the label text
						String labelText = formatCellValue(axis, dLabel);

						// Find what color it should be
						ArgbColor labelColor = axis.getLabelStyle().getFontColor();
						ArgbColor typeColor = LabelFormatter.resolveColor(dLabel, axis.getLabelStyle().getNumberFormat(), labelColor, axis);

						if (useCustom)
						{
							labelText = LabelFormatter.formatValue(page.getCulture(), dLabel, dataPoint.getFormatCode(), dataPoint.isDefaultFormat(), page.getFormatOptions());
							typeColor = LabelFormatter.resolveColor(dLabel, dataPoint.getFormatCode(), typeColor, axis);
						}

						// Get the labels font
						font = axis.getLabelStyle().getFont();
						int fontsize = axis.getLabelStyle().getFontSize();
						Size2 labelSize = TextMeasurer2.measureText(axis.getPage().getGraphics(),
							labelText, fontsize, font, bounds.getLayoutArea(), 1, 1, page.getTextMode());

						labelSize.setWidth(labelSize.getWidth() + (axis.getLabelPadding() * 2));
						tickx = tickx - (labelSize.getWidth()) - (axis.getPage().getFirstValue() * 0.011);
						ticky = ticky - ((double)labelSize.getHeight()) / 2;

						Rectangle2 rectt = new Rectangle2((int)tickx, (int)ticky, labelSize.getWidth(), labelSize.getHeight());
						drawStyledText(context, rectt, labelText, fontsize, Casts.cast(labelStyle.getFontClass(), FontClass.class), font, typeColor, 1, 1, TextStyle.getDefault(), page.getTextMode());
					}
				}
			}
		}

		// Scale values that set the spacing of the grid rings
		double maxValueAxis2;
		double minValueAxis2;
		double majorUnit2;
		double minorUnit2;
		// When the axes are swapped and this axis is the page's side bar, the ring spacing comes
		// from the scale fields. On a log axis these are first mapped through toAxisValue.
		if (axis.getPage().axesSwapped && (axis == axis.getPage().getSideBar()))
		{
			previousTick = 0;
			maxValueAxis2 = (axis.isLogScale()) ? axis.toAxisValue(axis.scaleMax) : axis.scaleMax;
			minValueAxis2 = (axis.isLogScale()) ? axis.toAxisValue(axis.scaleMin) : axis.scaleMin;
			majorUnit2 = (axis.isLogScale()) ? axis.toAxisValue(axis.scaleMajorUnit) : axis.scaleMajorUnit;
			minorUnit2 = (axis.isLogScale()) ? axis.toAxisValue(axis.scaleMinorUnit) : axis.scaleMinorUnit;
		}
		else
		{
			previousTick = 0;
			maxValueAxis2 = axis.getMaxValue();
			minValueAxis2 = axis.getMinValue();
			majorUnit2 = axis.getMajorUnit();
			minorUnit2 = axis.getMinorUnit();
		}
		double tick;

		if (majorUnit2 > 0)
		{
			// Rings start one major step above the minimum, so no tick mark is drawn at the center
			// itself.
			for (tick = minValueAxis2 + majorUnit2; tick <= maxValueAxis2; tick = MathUtil.add(tick, majorUnit2))
			{
				double obj = radius * Math.abs(tick - minValueAxis2);
				double den = maxValueAxis2 - minValueAxis2;
				double multiplier = obj / den;

				// Each ring restarts at the upward arm and visits the arms in the same clockwise
				// order as the arm loop above.
				angle = Math.PI / 2;

				PointF2.empty();

				for (int i = 0; i < categories; i++)
				{
					// Major tick marks need the major tick style shown, a major tick mark value
					// other than 2, a visible axis line and a visible axis.
					if (!(axis.getMajorTickStyle().isHidden()) && (axis.getMajorTickMark() != 2) && !(axis.getLineStyle().isHidden()) && (axis.isVisible()) )
					{
						// Calculate theta1 = arctan(w/r)
						double theta1 = Math.atan((axis.getMajorTickLength()) / (multiplier));

						// Calculate hypotenuse of the right triangle = root(sq(r) + sq(w)
						double hypot = Math.sqrt(Math.pow(multiplier, 2) + Math.pow(axis.getMajorTickLength(), 2));

						// The two end points lie at angle ± theta1 and at distance hypot. Together
						// they form a segment of twice the tick length that crosses the arm at
						// right angles, at distance multiplier. For example, multiplier 30 and
						// tick length 4 give theta1 ≈ 0.1326 rad and hypot ≈ 30.27.
						double tick1x = halfWidth + (hypot) * Math.cos(angle + theta1);
						double tick1y = halfHeight - (hypot) * Math.sin(angle + theta1);

						// New point clockwise
						PointF2 rightPt = new PointF2((float)tick1x, (float)tick1y);

						// New point anti clockwise
						double tick2x = halfWidth + (hypot) * Math.cos(angle - theta1);
						double tick2y = halfHeight - (hypot) * Math.sin(angle - theta1);
						PointF2 leftPt = new PointF2((float)tick2x, (float)tick2y);

						// Draw Major Ticks
						axis.getGridPainter().drawLine(rightPt, leftPt);
					}

					// The angle steps once per category even when no mark is drawn, which keeps
					// every later mark on its own arm.
					angle -= sectorAngle;
				}
			}
		}

		if (minorUnit2 > 0)
		{
			for (tick = minValueAxis2 + minorUnit2; tick <= maxValueAxis2; tick = MathUtil.add(tick, minorUnit2))
			{
				// Minor rings use the same distance formula as the major rings, stepping by the
				// minor unit instead.
				double multiplier = ((radius) * Math.abs((tick - minValueAxis2))) / (maxValueAxis2 - minValueAxis2);

				angle = Math.PI / 2;

				PointF2.empty();

				for (int i = 0; i < categories; i++)
				{
					// Unlike major marks, minor marks do not check a tick style; they need only a
					// visible axis line, a minor tick mark value other than 2 and a visible axis.
					if (!(axis.getLineStyle().isHidden()) && (axis.getMinorTickMark() != 2) && (axis.isVisible()))
					{
						// Calculate theta1 = arctan(w/r)
						double theta1 = Math.atan((axis.getMinorTickLength()) / (multiplier));

						// Calculate hypotenuse of the right triangle = root(sq(r) + sq(w)
						double hypot = Math.sqrt(Math.pow(multiplier, 2) + Math.pow(axis.getMinorTickLength(), 2));

						double tick1x = halfWidth + (hypot) * Math.cos(angle + theta1);
						double tick1y = halfHeight - (hypot) * Math.sin(angle + theta1);

						// New Point clockwise
						PointF2 rightPt2 = new PointF2((float)tick1x, (float)tick1y);

						// New Point anti clockwise
						double tick2x = halfWidth + (hypot) * Math.cos(angle - theta1);
						double tick2y = halfHeight - (hypot) * Math.sin(angle - theta1);
						PointF2 leftPt2 = new PointF2((float)tick2x, (float)tick2y);

						// Draw the Minor Ticks
						axis.getGridPainter().drawLine(rightPt2, leftPt2);
					}

					angle -= sectorAngle;
				}
			}
		}
	}

	// Measures the tick labels of a radar chart axis and returns the largest label size
	static Size2 measureLabels(DrawingCanvas context, Axis axis, Series options, boolean calculate) throws Exception
	{
		// A hidden axis, label position 3 or a collapsed plot area yields a zero size, and in that
		// case axis.labelSizes and the stored maxima are left as they were.
		if (!axis.isVisible() || (axis.getLabelPosition() == 3) || axis.getPage().getPlotArea().isCollapsed())
		{

			return new Size2(0, 0);
		}

		PageView page = axis.getPage();
		IPMElement dataPoint = options.getPoints().getItem(0);
		options.getValues();
		AxisFormat labelStyle = axis.getLabelStyle();
		String formatCode;
		boolean useChartFormat;
		boolean useCustom = false;

		// Source-linked labels use the series' number format
		if (labelStyle.isLinkedToSource() && (dataPoint != null))
		{
			useCustom = true;
		}

		// Without a data point, the format code is empty and the chart's default format flag is
		// taken as true.
		formatCode = (dataPoint != null) ? dataPoint.getFormatCode() : "";
		useChartFormat = (dataPoint != null) ? dataPoint.isDefaultFormat() : true;
		int maxWidth = 0;
		int maxHeight = 0;
		ArrayList ticksCopy = axis.ticks;
		// The limits come from the auto-scale values. On a log axis they are mapped through
		// toAxisValue, the same conversion used for the side-bar scale in drawRadarGrid.
		double max = (axis.isLogScale()) ? axis.toAxisValue(axis.getAutoMaxValue()) : axis.getAutoMaxValue();
		double min = (axis.isLogScale()) ? axis.toAxisValue(axis.getAutoMinValue()) : axis.getAutoMinValue();
		double majorUnit = (axis.isLogScale()) ? axis.toAxisValue(axis.getAutoMajorUnit()) : axis.getAutoMajorUnit();

		double offset = 1E-10;
		double ratio = 0;

		// There is one slot per tick, each reset to zero size, so a tick that gets no label keeps
		// a zero size at its index.
		axis.labelSizes = new Size2[ticksCopy.size()];

		for (int i = 0; i < ticksCopy.size(); i++)
		{
			axis.labelSizes[i] = new Size2(0, 0);
		}

		for (int i = 0; i < axis.ticks.size(); i++)
		{
			double value2 = UnitConverter.toDouble(ticksCopy.get(i));
			double labelValue = value2;

			if (axis.isLogScale())
			{
				labelValue = axis.toDisplayValue(value2);
			}

			boolean valueFound = false;

			if (i - 1 > 0)
			{
				ratio = Math.abs(MathUtil.subtract(majorUnit, Math.abs(MathUtil.subtract(value2, UnitConverter.toDouble(ticksCopy.get(i - 1)))))) / majorUnit;

				if (ratio > 1.0E10)
				{
					valueFound = false;
				}
				else
				{
					valueFound = true;
				}
			}
			else
			{
				if (!(i + 1 >= ticksCopy.size()))
				{
					ratio = Math.abs(MathUtil.subtract(majorUnit, Math.abs(MathUtil.subtract(value2, UnitConverter.toDouble(ticksCopy.get(i + 1)))))) / offset;

					if (ratio > 1.0E10)
					{
						valueFound = false;
					}
					else
					{
						valueFound = true;
					}
				}
				else
				{
					valueFound = true;
				}
			}

			if (valueFound)
			{
				// Pick up Cell Values and place them as labels along radar arm
				double dLabel = labelValue;

				// A percentage axis forces the "0%" format code and skips display-unit scaling.
				// That format code is only used when the labels are source-linked.
				if (axis.isPercentage())
				{
					formatCode = "0%";
				}
				else
				{
					if (!(axis.isLogScale()))
					{
						dLabel =  Math.pow(10, axis.getDisplayUnit().getPower()) * labelValue;
					}
				}

				// Get the label text
				String labelText = "";

				// Find what color it should be
				ArgbColor labelColor = labelStyle.getFontColor();
				ArgbColor typeColor;

				if (useCustom)
				{
					// The text and color chosen here follow the same two routes as in
					// drawRadarGrid, so the measured label matches the drawn one.
					labelText = LabelFormatter.formatValue(page.getCulture(), dLabel, formatCode, useChartFormat, page.getFormatOptions());
					typeColor = LabelFormatter.resolveColor(dLabel, formatCode, labelColor, axis);
				}
				else
				{
					labelText = formatCellValue(axis, dLabel);
					typeColor = LabelFormatter.resolveColor(dLabel, labelStyle.getNumberFormat(), labelColor, axis);
				}

				// Get the labels font
				Font2 font = labelStyle.getFont();
				int fontsize = labelStyle.getFontSize();
				// Labels are measured against the plot area's layout area, and each is widened by
				// twice the label padding, as in drawing.
				Size2 labelSize = TextMeasurer2.measureText(page.getGraphics(), labelText, fontsize, font, page.getPlotArea().bounds.getLayoutArea(), 1, 1, page.getTextMode());
				labelSize.setWidth(labelSize.getWidth() + (axis.getLabelPadding() * 2));

				// Remember each label's size
				axis.labelSizes[i] = labelSize;

				// Track the largest label width and height
				if (labelSize.getWidth() > maxWidth)
				{
					maxWidth = labelSize.getWidth();
				}

				if (labelSize.getHeight() > maxHeight)
				{
					maxHeight = labelSize.getHeight();
				}
			}
		}

		// Room for the tick marks on both sides of an arm is added to the height when calculate is
		// true and to the width otherwise. It is rounded half up, so a tick length of 3.3 adds 7.
		if (calculate)
		{
			maxHeight += (int)((2) * (axis.getMajorTickLength()) + 0.5);
		}
		else
		{
			maxWidth += (int)((2) * (axis.getMajorTickLength()) + 0.5);
		}

		// The maxima are stored on the axis as well as returned, so other callers can read them
		// without measuring again.
		axis.maxLabelWidth = maxWidth;
		axis.maxLabelHeight = maxHeight;

		return new Size2(maxWidth, maxHeight);
	}
}
