/*
 * Computes screen positions for chart series and paints them as filled shapes. Flat charts get
 * polygons between each series outline and a base line. Depth-drawn stacked charts get projected
 * edge pairs with faces. Each entry method picks its category and value axes and spaces points
 * across the plot: evenly by index, or by date distance when the category axis kind is 2, which
 * routes to a private date variant. Heights come from the value axis range. Positions pass as
 * parallel location and index lists, or as layers of edge pairs, to a drawing helper that records
 * geometry on each data point's children and overlays before filling and stroking. Label positions
 * are collected as Object arrays and either returned or passed to SeriesLayout4.arrangeItems; no
 * static state survives a call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.engine.shapes.platform.system.StringBuilderUtils;
import com.belvovio.viewer.internal.core.engine.shapes.platform.system.ValueConverter;
import com.belvovio.viewer.internal.core.engine.shapes.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields. The flat layout entries return label records, while the
 * depth-drawn entries return nothing and arrange their labels themselves.
 */
final class SeriesLayout {
	/**
	 * Lays out one series on an index-based category axis and draws it through drawSeriesSegments.
	 * It returns the label records that drawSeriesSegments appends, each an Object[4] of series
	 * id, data point index, position and category axis. With fewer than two points it returns an
	 * empty list without touching the canvas or the data points. A category axis of kind 2 hands
	 * the whole job to layoutSeriesPoints.
	 */
	static ArrayList layoutSeriesPointsByValue(DrawingCanvas canvas, ShapeNode chart, Worksheet series, Rectangle2 plotArea,
			float baseY, double baseValue, int pointCount) throws Exception {
		ArrayList labels = new ArrayList<>();
		if (pointCount < 2) {
			return labels;
		}
		Axis2 categoryAxis;
		Axis2 valueAxis;
		// Spacing mode 1 pairs the start edge (category) with the top edge (value); any other mode
		// uses the end and bottom edges. Every layout method in this class makes the same choice.
		if (series.getSpacingMode() == 1) {
			categoryAxis = chart.getStartEdge();
			valueAxis = chart.getTopEdge();
		} else {
			categoryAxis = chart.getEndEdge();
			valueAxis = chart.getBottomEdge();
		}
		// The date-based variant takes baseValue as a float, so the value is narrowed before the
		// call.
		if (categoryAxis.getKind() == 2) {
			return layoutSeriesPoints(canvas, chart, series, plotArea, baseY, (float) baseValue);
		}
		chart.getChildPanels().getCount();
		// On a logarithmic value axis, max, min and base all pass through MathUtil.log, and point
		// values are converted the same way below, so heights are differences in log space. On a
		// linear axis the values are used unchanged.
		double max = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMaximum()) : valueAxis.getMaximum();
		double min = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMinimum()) : valueAxis.getMinimum();
		double base = valueAxis.isLogarithmic() ? MathUtil.log(baseValue) : baseValue;
		// hasMarkers and borderFormat come from this series and control the vertical marker lines
		// that drawSeriesSegments draws after the fills.
		boolean hasMarkers = series.hasMarkers();
		ContentNode borderFormat = series.getBorderFormat();
		int startIndex = 0;
		int count = pointCount;
		// When the category axis sets useMaximum, its maximum truncated to int replaces
		// pointCount. The loop below may then ask the data point list for more or fewer indices
		// than the caller passed.
		if (categoryAxis.useMaximum) {
			count = (int) categoryAxis.getMaximum();
		}
		int intervals;
		// On-tick spacing divides the width into count - 1 gaps, so the first and last points sit
		// on the plot edges. Between-tick spacing, or a locked chart, uses count gaps and later
		// adds half a step. Example: width 300 and count 4 give step 100 and offsets 0, 100, 200,
		// 300 on ticks, or step 75 and offsets 37.5, 112.5, 187.5, 262.5 between ticks. A count of
		// 1 would give zero gaps, so it is raised to 1.
		if (!categoryAxis.isBetweenTicks() && !chart.isLocked()) {
			intervals = count - 1;
			if (intervals == 0) {
				intervals = 1;
			}
		} else {
			intervals = count;
		}
		double step = (double) plotArea.getWidth() / intervals;
		series.getIndex6();
		// points holds locations and pointIndices the data index of each location. missingIndices
		// holds the indices of null points. All three go to drawSeriesSegments together.
		ArrayList points = new ArrayList<>();
		ArrayList pointIndices = new ArrayList<>();
		ArrayList missingIndices = new ArrayList<>();
		DataPointList dataPoints = series.getShapes();
		// Sign flags for signMode. positiveState starts at -1 and becomes 1 at the first positive
		// value; negativeState starts at 1 and becomes -1 at the first negative value. Zero
		// values, empty points and null points leave both flags unchanged.
		int positiveState = -1;
		int negativeState = 1;
		for (int i = 0; i < count; i++) {
			ShapeNode3 point = dataPoints.getPointAt(i);
			// The offset from the plot's left edge is the step narrowed to float times the index.
			// Half a step, also narrowed to float, is added when points sit between ticks.
			double offset = (float) step * i;
			if (categoryAxis.isBetweenTicks() || chart.isLocked()) {
				offset += (double) (float) (step / 2.0);
			}
			double x;
			// A reversed category axis measures the same offset back from the right edge, so index
			// 0 lands at the right end of the plot.
			if (categoryAxis.isReversed()) {
				x = plotArea.getX() + plotArea.getWidth() - offset;
			} else {
				x = plotArea.getX() + offset;
			}
			// Three cases follow. A non-empty point gets a computed location; a null point only
			// records its index in missingIndices and gets no location; an empty point is placed
			// on baseY at its x.
			if (point != null && !point.isEmpty()) {
				if (point.getValue() > 0.0 && positiveState != 1) {
					positiveState = 1;
				} else if (point.getValue() < 0.0 && negativeState != -1) {
					negativeState = -1;
				}
				double origin = baseY;
				double value = point.getValue();
				// The height above the base in pixels is (value - base) / (max - min) * plot
				// height. Example: min 0, max 100, base 0, value 25 and plot height 200 give 50,
				// so y = baseY - 50, or baseY + 50 on a reversed value axis.
				double height = ((valueAxis.isLogarithmic() ? MathUtil.log(value) : value) - base) / (max - min) * plotArea.getHeight();
				double y;
				if (!valueAxis.isReversed()) {
					y = origin - height;
				} else {
					y = origin + height;
				}
				PointF2 location = new PointF2((float) x, (float) y);
				// keep the last point inside the plot area
				if (!series.getFillFormat2().isNoFill() && i == count - 1 && plotArea.getRight() - location.getX() <= 1.0F) {
					location.setX(location.getX() + 1.0F);
				}
				// points and pointIndices are filled together, so each stored location stays
				// paired with its data index i. drawSeriesSegments reads both lists at the same
				// position to find the data point.
				LayoutUtils.insertSorted(location, points, pointIndices, i);
				// Data labels are optional. When present, two extra heights are derived for each
				// point and handed to addItem together with the location.
				DataLabels dataLabels = series.getHeaderPart();
				double firstAmount = 0.0;
				double secondAmount = 0.0;
				float firstHeight = 0.0F;
				float secondHeight = 0.0F;
				if (dataLabels != null) {
					// The mode read from getLineWidth chooses the amounts. Mode 0 takes per-point
					// values from the source and target lists, using 0 when a list has no entry at
					// i. Mode 1 uses getOpacity for both. Mode 2 uses getOpacity as a percentage
					// of the point value. Any other mode leaves both at 0. Example for mode 2:
					// opacity 10 and value 50 give 5.
					switch (dataLabels.getLineWidth()) {
					case 0:
						firstAmount = dataLabels.getSourceList().size() > i ? dataLabels.toDouble(dataLabels.getSourceList().get(i)) : 0.0;
						secondAmount = dataLabels.getTargetList().size() > i ? dataLabels.toDouble(dataLabels.getTargetList().get(i)) : 0.0;
						break;
					case 1:
						firstAmount = dataLabels.getOpacity();
						secondAmount = firstAmount;
						break;
					case 2:
						firstAmount = dataLabels.getOpacity() * value / 100.0;
						secondAmount = firstAmount;
						break;
					default:
						break;
					}
					// Amounts are scaled linearly by the value axis range into pixel heights.
					// Example: amount 5, range 100 and plot height 200 give 10.
					firstHeight = (float) firstAmount / (float) (max - min) * plotArea.getHeight();
					secondHeight = (float) secondAmount / (float) (max - min) * plotArea.getHeight();
					dataLabels.addItem(location, firstHeight, secondHeight);
				}
			} else if (point == null) {
				// Null points produce no location, so they break the drawn outline. Their indices
				// go to missingIndices, which drawSeriesSegments checks when splitting segments
				// and placing labels.
				ListUtils.add(missingIndices, Integer.valueOf(i));
			} else {
				// A present but empty point keeps the outline continuous by dropping it to the
				// base line at its x.
				LayoutUtils.insertSorted(new PointF2((float) x, baseY), points, pointIndices, i);
			}
		}
		// 1: all positive, 2: all negative, 3: mixed signs
		int signMode = 0;
		// signMode stays 0 when no point had a nonzero value. Example: values 3, 0, -2 set
		// positiveState to 1 and negativeState to -1, which gives mode 3.
		if (positiveState > 0 && negativeState > 0) {
			signMode = 1;
		} else if (positiveState < 0 && negativeState < 0) {
			signMode = 2;
		} else if (positiveState > 0 && negativeState < 0) {
			signMode = 3;
		}
		// Draws segments, markers and labels from the collected positions. labels is filled in
		// place and returned below.
		drawSeriesSegments(canvas, series, points, pointIndices, missingIndices, baseY, hasMarkers, borderFormat, labels,
				categoryAxis, plotArea, signMode);
		return labels;
	}

	/**
	 * Variant of layoutSeriesPointsByValue for a category axis of kind 2. Points follow the
	 * categories of the primary or secondary series, and x comes from each category's date
	 * distance to the axis minimum. Heights use a linear scale with no logarithmic branch. There
	 * is no point-count guard, and drawSeriesSegments always receives sign mode 1.
	 */
	private static ArrayList layoutSeriesPoints(DrawingCanvas canvas, ShapeNode chart, Worksheet series, Rectangle2 plotArea,
			float baseY, float baseValue) throws Exception {
		ArrayList labels = new ArrayList<>();
		int spacingMode = series.getSpacingMode();
		chart.getChildPanels().getCount();
		Axis2 categoryAxis;
		Axis2 valueAxis;
		ArrayList categories;
		// Categories come from the primary series for spacing mode 1 and from the secondary series
		// otherwise. The chart's isAnchored flag is passed to every date helper below.
		if (spacingMode == 1) {
			categoryAxis = chart.getStartEdge();
			valueAxis = chart.getTopEdge();
			categories = CategoryUtils.getCategories(chart.getChildPanels().getPrimarySeries(), chart.isAnchored());
		} else {
			categoryAxis = chart.getEndEdge();
			valueAxis = chart.getBottomEdge();
			categories = CategoryUtils.getCategories(chart.getChildPanels().getSecondarySeries(), chart.isAnchored());
		}
		double min = valueAxis.getMinimum();
		double max = valueAxis.getMaximum();
		// Marker and border settings are read from the series being laid out, as in the index
		// variant.
		boolean hasMarkers = series.hasMarkers();
		ContentNode borderFormat = series.getBorderFormat();
		// The number of drawn points is the number of categories. No point count is passed to this
		// method.
		int count = categories.size();
		int baseUnit = categoryAxis.getBaseUnit();
		int minDate = (int) categoryAxis.getMinimum();
		int maxDate = (int) categoryAxis.getMaximum();
		int startIndex = 0;
		int intervals;
		// Gaps are counted in baseUnit periods between the axis minimum and maximum, plus one when
		// points sit between ticks. Example: an axis spanning 6 periods gives 6 gaps on ticks or 7
		// between ticks. A zero span on ticks is raised to 1.
		if (!categoryAxis.isBetweenTicks() && !chart.isLocked()) {
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored());
			if (intervals == 0) {
				intervals = 1;
			}
		} else {
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored()) + 1;
		}
		double step = (double) plotArea.getWidth() / intervals;
		float extraWidth = 0.0F;
		series.getIndex6();
		ArrayList points = new ArrayList<>();
		ArrayList pointIndices = new ArrayList<>();
		ArrayList missingIndices = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			ShapeNode3 point = series.getShapes().getPointAt(i);
			// Each category's text is converted to an int date and snapped by startOfPeriod. Its
			// offset is step times the number of periods from minDate. Example: step 50 and a date
			// three periods after the minimum give offset 150.
			int date = AxisRenderer.startOfPeriod(baseUnit,
					ValueConverter.toInt(StringBuilderUtils.toText(categories.get(i))), chart.isAnchored());
			float offset = (float) (step * AxisRenderer.diffDates(baseUnit, date, minDate, chart.isAnchored()));
			float periodWidth = (float) (step * AxisRenderer.diffDates(baseUnit, AxisRenderer.addDateUnits(
					categoryAxis.getBaseUnit(), categoryAxis.getStartValue(), (int) categoryAxis.getStepValue(), date,
					chart.isAnchored()), date, chart.isAnchored()));
			if (categoryAxis.isBetweenTicks() || chart.isLocked()) {
				offset += (float) (step / 2.0);
			}
			float extraY = 0.0F;
			float x;
			if (categoryAxis.isReversed()) {
				x = plotArea.getX() + plotArea.getWidth() - offset;
			} else {
				x = plotArea.getX() + offset;
			}
			if (point != null && !point.isEmpty()) {
				float origin = baseY;
				float value = (float) point.getValue();
				// Uses the same height rule as the index variant, but in float and without
				// logarithms. Example: baseValue 0, value 40, range 80 and plot height 160 give
				// height 80.
				float height = (float) ((value - baseValue) / (max - min) * plotArea.getHeight());
				float y;
				if (!valueAxis.isReversed()) {
					y = origin - height;
				} else {
					y = origin + height;
				}
				PointF2 location = new PointF2(x, y);
				LayoutUtils.insertSorted(location, points, pointIndices, i);
				// Label heights follow the same modes as in layoutSeriesPointsByValue. The range
				// is read from the value axis again instead of from min and max.
				DataLabels dataLabels = series.getHeaderPart();
				double firstAmount = 0.0;
				double secondAmount = 0.0;
				float firstHeight = 0.0F;
				float secondHeight = 0.0F;
				if (dataLabels != null) {
					switch (dataLabels.getLineWidth()) {
					case 0:
						firstAmount = dataLabels.getSourceList().size() > i ? dataLabels.toDouble(dataLabels.getSourceList().get(i)) : 0.0;
						secondAmount = dataLabels.getTargetList().size() > i ? dataLabels.toDouble(dataLabels.getTargetList().get(i)) : 0.0;
						break;
					case 1:
						firstAmount = dataLabels.getOpacity();
						secondAmount = firstAmount;
						break;
					case 2:
						firstAmount = dataLabels.getOpacity() * value / 100.0;
						secondAmount = firstAmount;
						break;
					default:
						break;
					}
					firstHeight = (float) firstAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
					secondHeight = (float) secondAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
					dataLabels.addItem(location, firstHeight, secondHeight);
				}
			} else if (point == null) {
				// As in the index variant, a null point adds no location and is listed as missing.
				ListUtils.add(missingIndices, Integer.valueOf(i));
			} else {
				LayoutUtils.insertSorted(new PointF2(x, baseY), points, pointIndices, i);
			}
		}
		// The final argument is always 1 here; this variant does not track value signs.
		drawSeriesSegments(canvas, series, points, pointIndices, missingIndices, baseY, hasMarkers, borderFormat, labels,
				categoryAxis, plotArea, 1);
		return labels;
	}

	/**
	 * Lays out one member of a stacked group (stack mode 1) together with the group member just
	 * before it, then draws the band between them with drawSeriesLines. Each point's height is the
	 * running total of its own value and the values of all earlier group members at the same
	 * index, measured from the zero line. It returns the label records. Fewer than two points give
	 * an empty list, and a category axis of kind 2 routes to layoutStackedSeriesAcross.
	 */
	static ArrayList layoutStackedSeries(DrawingCanvas canvas, ShapeNode chart, Worksheet series, Rectangle2 plotArea,
			float baseY, int pointCount) throws Exception {
		ArrayList labels = new ArrayList<>();
		if (pointCount < 2) {
			return labels;
		}
		int spacingMode = series.getSpacingMode();
		int stackMode = 1;
		Axis2 categoryAxis;
		Axis2 valueAxis;
		if (spacingMode == 1) {
			categoryAxis = chart.getStartEdge();
			valueAxis = chart.getTopEdge();
		} else {
			categoryAxis = chart.getEndEdge();
			valueAxis = chart.getBottomEdge();
		}
		if (categoryAxis.getKind() == 2) {
			return layoutStackedSeriesAcross(canvas, chart, series, plotArea, baseY, spacingMode);
		}
		float extraOffset = 0.0F;
		float zeroY;
		// zeroY is where value 0 falls: max / (max - min) of the plot height below the top, or
		// above the bottom on a reversed axis. Example: min -50, max 150 and height 200 put zeroY
		// 150 below the plot top.
		if (!valueAxis.isReversed()) {
			zeroY = plotArea.getY() + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
		} else {
			zeroY = plotArea.getBottom() - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
		}
		SeriesCollection collection = chart.getChildPanels();
		collection.getCount();
		valueAxis.getMinimum();
		valueAxis.getMaximum();
		// Marker and border settings come from the series being laid out and are used for every
		// row's markers.
		boolean hasMarkers = series.hasMarkers();
		ContentNode borderFormat = series.getBorderFormat();
		int startIndex = 0;
		int count = pointCount;
		if (categoryAxis.useMaximum) {
			count = (int) categoryAxis.getMaximum();
		}
		int intervals;
		if (!categoryAxis.isBetweenTicks() && !chart.isLocked()) {
			intervals = count - 1;
			if (intervals == 0) {
				intervals = 1;
			}
		} else {
			intervals = count;
		}
		double step = (double) plotArea.getWidth() / intervals;
		// pointRows and indexRows grow by one row per entry of stackedSeries, in the same order,
		// so row r of each belongs to stackedSeries entry r.
		ArrayList pointRows = new ArrayList<>();
		ArrayList indexRows = new ArrayList<>();
		// groupMembers lists the series that share this spacing and stack mode, and seriesIndex is
		// this series' place in that list. The previous member, when there is one, becomes row 0,
		// so its stacked outline serves as this series' lower edge. The series itself is always
		// the last row.
		List groupMembers = collection.getGroupMembers(spacingMode, stackMode);
		ArrayList stackedSeries = new ArrayList<>();
		int seriesIndex = collection.indexOfSeries(series, spacingMode, stackMode);
		Worksheet previous = null;
		if (seriesIndex > 0) {
			previous = collection.getSeriesAt(seriesIndex - 1, spacingMode, stackMode);
		}
		if (previous != null) {
			ListUtils.add(stackedSeries, previous);
		}
		ListUtils.add(stackedSeries, series);
		// Rows are processed in order, so row 1 can borrow row 0's locations for its empty points.
		for (int row = 0; row < stackedSeries.size(); row++) {
			Worksheet current = (Worksheet) stackedSeries.get(row);
			int currentIndex = collection.indexOfSeries(current, spacingMode, stackMode);
			int id = current.getIndex6();
			ArrayList rowPoints = new ArrayList<>();
			ArrayList rowIndices = new ArrayList<>();
			// The data points are looked up again through getSeriesById, using the row series'
			// getIndex6 value.
			DataPointList dataPoints = collection.getSeriesById(id).getShapes();
			// Spacing uses count, which useMaximum may change, while this loop visits exactly
			// pointCount indices.
			for (int i = 0; i < pointCount; i++) {
				ShapeNode3 point = dataPoints.getPointAt(i);
				double offset = (float) step * i;
				if (categoryAxis.isBetweenTicks() || chart.isLocked()) {
					offset += (double) (float) (step / 2.0);
				}
				double x;
				if (categoryAxis.isReversed()) {
					x = plotArea.getX() + plotArea.getWidth() - offset;
				} else {
					x = plotArea.getX() + offset;
				}
				if (point == null || point.isEmpty()) {
					// reuse the point of the nearest lower row
					PointF2 location = new PointF2((float) x, baseY);
					// With at most two rows, only row 0 can be searched. The lookup by i expects
					// the earlier row to hold an entry at that position. Row 0 itself always falls
					// back to the base line.
					for (int k = row; k > 0; k--) {
						if (((ArrayList) pointRows.get(k - 1)).get(i) != null) {
							location = (PointF2) ((ArrayList) pointRows.get(k - 1)).get(i);
							break;
						}
					}
					if (row == 0) {
						location = new PointF2((float) x, baseY);
					}
					LayoutUtils.insertSorted(location, rowPoints, rowIndices, i);
				} else {
					double value = point.getValue();
					double total = value;
					// Computes a running total over every group member before this one at index i.
					// Null points are skipped, while empty but present points still add their
					// getValue. Example: earlier members 10 and 20 with this value 5 give total
					// 35.
					for (int k = 0; k < currentIndex; k++) {
						ShapeNode3 below = ((Worksheet) groupMembers.get(k)).getShapes().getPointAt(i);
						if (below != null) {
							total += below.getValue();
						}
					}
					// The height uses the magnitude of the total, and the sign picks the direction
					// from zeroY. Totals at or below zero go one way and positive totals the
					// other, swapped on a reversed axis. Example: total -20, range 100 and height
					// 200 give 40, so y = zeroY + 40 on a normal axis.
					float height = (float) (Math.abs(total) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight());
					float y;
					if (!valueAxis.isReversed()) {
						if (total <= 0.0) {
							y = zeroY + height;
						} else {
							y = zeroY - height;
						}
					} else if (total <= 0.0) {
						y = zeroY - height;
					} else {
						y = zeroY + height;
					}
					PointF2 location = new PointF2((float) x, y);
					LayoutUtils.insertSorted(location, rowPoints, rowIndices, i);
					// Only the series being laid out gets data label items. The borrowed previous
					// row supplies geometry only.
					if (current.equals(series)) {
						DataLabels dataLabels = series.getHeaderPart();
						double firstAmount = 0.0;
						double secondAmount = 0.0;
						float firstHeight = 0.0F;
						float secondHeight = 0.0F;
						if (dataLabels != null) {
							switch (dataLabels.getLineWidth()) {
							case 0:
								firstAmount = dataLabels.getSourceList().size() > i ? dataLabels.toDouble(dataLabels.getSourceList().get(i)) : 0.0;
								secondAmount = dataLabels.getTargetList().size() > i ? dataLabels.toDouble(dataLabels.getTargetList().get(i)) : 0.0;
								break;
							case 1:
								firstAmount = dataLabels.getOpacity();
								secondAmount = firstAmount;
								break;
							case 2:
								firstAmount = dataLabels.getOpacity() * value / 100.0;
								secondAmount = firstAmount;
								break;
							default:
								break;
							}
							firstHeight = (float) firstAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
							secondHeight = (float) secondAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
							dataLabels.addItem(location, firstHeight, secondHeight);
						}
					}
				}
			}
			// A row is appended only after all its points are placed. Row 1 reads the finished row
			// 0 while row 1 is still being built.
			ListUtils.add(pointRows, (Object) rowPoints);
			ListUtils.add(indexRows, (Object) rowIndices);
		}
		// drawSeriesLines receives both rows but draws only the last one, using the earlier row as
		// its lower boundary.
		drawSeriesLines(canvas, stackedSeries, pointRows, indexRows, baseY, hasMarkers, borderFormat, labels, categoryAxis,
				plotArea);
		return labels;
	}

	/**
	 * Date-axis twin of layoutStackedSeries, with the same stacking and two-row structure. Points
	 * follow the categories of the primary or secondary series, and x follows each category's date
	 * distance from the axis minimum. It returns an empty list when the group has no first series.
	 * Marker and border settings come from that first series instead of from series.
	 */
	private static ArrayList layoutStackedSeriesAcross(DrawingCanvas canvas, ShapeNode chart, Worksheet series,
			Rectangle2 plotArea, float baseY, int spacingMode) throws Exception {
		ArrayList labels = new ArrayList<>();
		int stackMode = 1;
		SeriesCollection collection = chart.getChildPanels();
		collection.getCount();
		Worksheet firstSeries = chart.getChildPanels().getFirstSeries(spacingMode, stackMode);
		if (firstSeries == null) {
			return labels;
		}
		Axis2 categoryAxis;
		Axis2 valueAxis;
		ArrayList categories;
		if (spacingMode == 1) {
			categoryAxis = chart.getStartEdge();
			valueAxis = chart.getTopEdge();
			categories = CategoryUtils.getCategories(chart.getChildPanels().getPrimarySeries(), chart.isAnchored());
		} else {
			categoryAxis = chart.getEndEdge();
			valueAxis = chart.getBottomEdge();
			categories = CategoryUtils.getCategories(chart.getChildPanels().getSecondarySeries(), chart.isAnchored());
		}
		float extraOffset = 0.0F;
		float zeroY;
		if (!valueAxis.isReversed()) {
			zeroY = plotArea.getY() + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
		} else {
			zeroY = plotArea.getBottom() - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
		}
		valueAxis.getMinimum();
		valueAxis.getMaximum();
		boolean hasMarkers = firstSeries.hasMarkers();
		ContentNode borderFormat = firstSeries.getBorderFormat();
		// The categories decide how many points each row has. No point count is passed on this
		// path.
		int count = categories.size();
		int baseUnit = categoryAxis.getBaseUnit();
		int minDate = (int) categoryAxis.getMinimum();
		int maxDate = (int) categoryAxis.getMaximum();
		int startIndex = 0;
		int intervals;
		if (!categoryAxis.isBetweenTicks() && !chart.isLocked()) {
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored());
			if (intervals == 0) {
				intervals = 1;
			}
		} else {
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored()) + 1;
		}
		double step = (double) plotArea.getWidth() / intervals;
		float extraWidth = 0.0F;
		ArrayList pointRows = new ArrayList<>();
		ArrayList indexRows = new ArrayList<>();
		List groupMembers = collection.getGroupMembers(spacingMode, stackMode);
		ArrayList stackedSeries = new ArrayList<>();
		int seriesIndex = collection.indexOfSeries(series, spacingMode, stackMode);
		Worksheet previous = null;
		if (seriesIndex > 0) {
			previous = collection.getSeriesAt(seriesIndex - 1, spacingMode, stackMode);
		}
		if (previous != null) {
			ListUtils.add(stackedSeries, previous);
		}
		ListUtils.add(stackedSeries, series);
		for (int row = 0; row < stackedSeries.size(); row++) {
			Worksheet current = (Worksheet) stackedSeries.get(row);
			int currentIndex = collection.indexOfSeries(current, spacingMode, stackMode);
			int id = current.getIndex6();
			ArrayList rowPoints = new ArrayList<>();
			ArrayList rowIndices = new ArrayList<>();
			// Each iteration fetches the row series again through getSeriesById before reading the
			// point at i.
			for (int i = 0; i < count; i++) {
				ShapeNode3 point = collection.getSeriesById(id).getShapes().getPointAt(i);
				int date = AxisRenderer.startOfPeriod(baseUnit,
						ValueConverter.toInt(StringBuilderUtils.toText(categories.get(i))), chart.isAnchored());
				float offset = (float) (step * AxisRenderer.diffDates(baseUnit, date, minDate, chart.isAnchored()));
				float periodWidth = (float) (step * AxisRenderer.diffDates(baseUnit, AxisRenderer.addDateUnits(
						categoryAxis.getBaseUnit(), categoryAxis.getStartValue(), (int) categoryAxis.getStepValue(), date,
						chart.isAnchored()), date, chart.isAnchored()));
				if (categoryAxis.isBetweenTicks() || chart.isLocked()) {
					offset += (float) (step / 2.0);
				}
				float extraY = 0.0F;
				float x;
				if (categoryAxis.isReversed()) {
					x = plotArea.getX() + plotArea.getWidth() - offset;
				} else {
					x = plotArea.getX() + offset;
				}
				// Empty and null points borrow row 0's location at i when in row 1, and sit on the
				// base line when in row 0, as in the index variant.
				if (point == null || point.isEmpty()) {
					PointF2 location = new PointF2(x, baseY);
					for (int k = row; k > 0; k--) {
						if (((ArrayList) pointRows.get(k - 1)).get(i) != null) {
							location = (PointF2) ((ArrayList) pointRows.get(k - 1)).get(i);
							break;
						}
					}
					if (row == 0) {
						location = new PointF2(x, baseY);
					}
					LayoutUtils.insertSorted(location, rowPoints, rowIndices, i);
				} else {
					double value = point.getValue();
					double total = value;
					// Computes the same running total as layoutStackedSeries, over the members
					// before currentIndex.
					for (int k = 0; k < currentIndex; k++) {
						ShapeNode3 below = ((Worksheet) groupMembers.get(k)).getShapes().getPointAt(i);
						if (below != null) {
							total += below.getValue();
						}
					}
					float height = (float) (Math.abs(total) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight());
					float y;
					if (!valueAxis.isReversed()) {
						if (total <= 0.0) {
							y = zeroY + height;
						} else {
							y = zeroY - height;
						}
					} else if (total <= 0.0) {
						y = zeroY - height;
					} else {
						y = zeroY + height;
					}
					PointF2 location = new PointF2(x, y);
					LayoutUtils.insertSorted(location, rowPoints, rowIndices, i);
					if (current.equals(series)) {
						DataLabels dataLabels = series.getHeaderPart();
						double firstAmount = 0.0;
						double secondAmount = 0.0;
						float firstHeight = 0.0F;
						float secondHeight = 0.0F;
						if (dataLabels != null) {
							switch (dataLabels.getLineWidth()) {
							case 0:
								firstAmount = dataLabels.getSourceList().size() > i ? dataLabels.toDouble(dataLabels.getSourceList().get(i)) : 0.0;
								secondAmount = dataLabels.getTargetList().size() > i ? dataLabels.toDouble(dataLabels.getTargetList().get(i)) : 0.0;
								break;
							case 1:
								firstAmount = dataLabels.getOpacity();
								secondAmount = firstAmount;
								break;
							case 2:
								firstAmount = dataLabels.getOpacity() * value / 100.0;
								secondAmount = firstAmount;
								break;
							default:
								break;
							}
							firstHeight = (float) firstAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
							secondHeight = (float) secondAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
							dataLabels.addItem(location, firstHeight, secondHeight);
						}
					}
				}
			}
			ListUtils.add(pointRows, (Object) rowPoints);
			ListUtils.add(indexRows, (Object) rowIndices);
		}
		drawSeriesLines(canvas, stackedSeries, pointRows, indexRows, baseY, hasMarkers, borderFormat, labels, categoryAxis,
				plotArea);
		return labels;
	}

	/**
	 * Percent-stacked layout for stack mode 2. It works like layoutStackedSeries, but each height
	 * is the running total divided by the sum of absolute values of all group members at that
	 * index, expressed as a percentage and scaled by the value axis range. Fewer than two points
	 * give an empty list; a category axis of kind 2 routes to layoutPercentStackedAcross.
	 */
	static ArrayList layoutPercentStackedSeries(DrawingCanvas canvas, ShapeNode chart, Worksheet series, Rectangle2 plotArea,
			float baseY, int pointCount) throws Exception {
		ArrayList labels = new ArrayList<>();
		if (pointCount < 2) {
			return labels;
		}
		int spacingMode = series.getSpacingMode();
		int stackMode = 2;
		Axis2 categoryAxis;
		Axis2 valueAxis;
		if (spacingMode == 1) {
			categoryAxis = chart.getStartEdge();
			valueAxis = chart.getTopEdge();
		} else {
			categoryAxis = chart.getEndEdge();
			valueAxis = chart.getBottomEdge();
		}
		if (categoryAxis.getKind() == 2) {
			return layoutPercentStackedAcross(canvas, chart, series, plotArea, baseY, spacingMode);
		}
		float extraOffset = 0.0F;
		float zeroY;
		if (!valueAxis.isReversed()) {
			zeroY = plotArea.getY() + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
		} else {
			zeroY = plotArea.getBottom() - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
		}
		SeriesCollection collection = chart.getChildPanels();
		collection.getCount();
		valueAxis.getMinimum();
		valueAxis.getMaximum();
		// Marker and border settings come from the series being laid out, as in
		// layoutStackedSeries.
		boolean hasMarkers = series.hasMarkers();
		ContentNode borderFormat = series.getBorderFormat();
		int startIndex = 0;
		int count = pointCount;
		if (categoryAxis.useMaximum) {
			count = (int) categoryAxis.getMaximum();
		}
		int intervals;
		if (!categoryAxis.isBetweenTicks() && !chart.isLocked()) {
			intervals = count - 1;
			if (intervals == 0) {
				intervals = 1;
			}
		} else {
			intervals = count;
		}
		double step = (double) plotArea.getWidth() / intervals;
		ArrayList pointRows = new ArrayList<>();
		ArrayList indexRows = new ArrayList<>();
		List groupMembers = collection.getGroupMembers(spacingMode, stackMode);
		ArrayList stackedSeries = new ArrayList<>();
		int seriesIndex = collection.indexOfSeries(series, spacingMode, stackMode);
		Worksheet previous = null;
		if (seriesIndex > 0) {
			previous = collection.getSeriesAt(seriesIndex - 1, spacingMode, stackMode);
		}
		if (previous != null) {
			ListUtils.add(stackedSeries, previous);
		}
		ListUtils.add(stackedSeries, series);
		for (int row = 0; row < stackedSeries.size(); row++) {
			Worksheet current = (Worksheet) stackedSeries.get(row);
			int currentIndex = collection.indexOfSeries(current, spacingMode, stackMode);
			int id = current.getIndex6();
			ArrayList rowPoints = new ArrayList<>();
			ArrayList rowIndices = new ArrayList<>();
			DataPointList dataPoints = collection.getSeriesById(id).getShapes();
			for (int i = 0; i < pointCount; i++) {
				ShapeNode3 point = dataPoints.getPointAt(i);
				double offset = (float) step * i;
				if (categoryAxis.isBetweenTicks() || chart.isLocked()) {
					offset += (double) (float) (step / 2.0);
				}
				double x;
				if (categoryAxis.isReversed()) {
					x = plotArea.getX() + plotArea.getWidth() - offset;
				} else {
					x = plotArea.getX() + offset;
				}
				if (point == null || point.isEmpty()) {
					PointF2 location = new PointF2((float) x, baseY);
					for (int k = row; k > 0; k--) {
						if (((ArrayList) pointRows.get(k - 1)).get(i) != null) {
							location = (PointF2) ((ArrayList) pointRows.get(k - 1)).get(i);
							break;
						}
					}
					if (row == 0) {
						location = new PointF2((float) x, baseY);
					}
					LayoutUtils.insertSorted(location, rowPoints, rowIndices, i);
				} else {
					double value = point.getValue();
					// stacked is this value plus the signed values of the earlier members. total
					// is the sum of absolute values over the whole group, later members included.
					double stacked = value;
					double total = 0.0;
					for (int k = 0; k < currentIndex; k++) {
						ShapeNode3 below = ((Worksheet) groupMembers.get(k)).getShapes().getPointAt(i);
						if (below != null) {
							// Signed values are summed here, so members of opposite sign partly
							// cancel before the percentage is taken.
							stacked += below.getValue();
						}
					}
					for (int k = 0; k < groupMembers.size(); k++) {
						ShapeNode3 member = ((Worksheet) groupMembers.get(k)).getShapes().getPointAt(i);
						if (member != null) {
							total += Math.abs(member.getValue());
						}
					}
					float height = 0.0F;
					// A zero total leaves height 0, which places the point on zeroY. Example:
					// earlier member 10, this 30 and a later member 60 give stacked 40 and total
					// 100, which is 40 percent. On a 0 to 100 axis with height 200, the height is
					// 80.
					if (total != 0.0) {
						height = (float) Math.abs(stacked) * 100.0F / (float) total / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
					}
					float y;
					if (!valueAxis.isReversed()) {
						if (stacked <= 0.0) {
							y = zeroY + height;
						} else {
							y = zeroY - height;
						}
					} else if (stacked <= 0.0) {
						y = zeroY - height;
					} else {
						y = zeroY + height;
					}
					PointF2 location = new PointF2((float) x, y);
					LayoutUtils.insertSorted(location, rowPoints, rowIndices, i);
					if (current.equals(series)) {
						DataLabels dataLabels = series.getHeaderPart();
						double firstAmount = 0.0;
						double secondAmount = 0.0;
						float firstHeight = 0.0F;
						float secondHeight = 0.0F;
						if (dataLabels != null) {
							switch (dataLabels.getLineWidth()) {
							case 0:
								firstAmount = dataLabels.getSourceList().size() > i ? dataLabels.toDouble(dataLabels.getSourceList().get(i)) : 0.0;
								secondAmount = dataLabels.getTargetList().size() > i ? dataLabels.toDouble(dataLabels.getTargetList().get(i)) : 0.0;
								break;
							case 1:
								firstAmount = dataLabels.getOpacity();
								secondAmount = firstAmount;
								break;
							case 2:
								firstAmount = dataLabels.getOpacity() * value / 100.0;
								secondAmount = firstAmount;
								break;
							default:
								break;
							}
							// Label amounts are converted to percentages of the same total before
							// scaling. Example: amount 5 and total 100 give 5 percent, which on a
							// 0 to 100 axis with height 200 is 10.
							double secondPercent = secondAmount * 100.0 / total;
							firstHeight = (float) (firstAmount * 100.0 / total) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
							secondHeight = (float) secondPercent / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
							dataLabels.addItem(location, firstHeight, secondHeight);
						}
					}
				}
			}
			ListUtils.add(pointRows, (Object) rowPoints);
			ListUtils.add(indexRows, (Object) rowIndices);
		}
		drawSeriesLines(canvas, stackedSeries, pointRows, indexRows, baseY, hasMarkers, borderFormat, labels, categoryAxis,
				plotArea);
		return labels;
	}

	/**
	 * Date-axis twin of layoutPercentStackedSeries. Categories, the empty-group return and the
	 * marker settings are handled the same way as in layoutStackedSeriesAcross.
	 */
	private static ArrayList layoutPercentStackedAcross(DrawingCanvas canvas, ShapeNode chart, Worksheet series,
			Rectangle2 plotArea, float baseY, int spacingMode) throws Exception {
		ArrayList labels = new ArrayList<>();
		int stackMode = 2;
		SeriesCollection collection = chart.getChildPanels();
		collection.getCount();
		Worksheet firstSeries = chart.getChildPanels().getFirstSeries(spacingMode, stackMode);
		if (firstSeries == null) {
			return labels;
		}
		Axis2 categoryAxis;
		Axis2 valueAxis;
		ArrayList categories;
		if (spacingMode == 1) {
			categoryAxis = chart.getStartEdge();
			valueAxis = chart.getTopEdge();
			categories = CategoryUtils.getCategories(chart.getChildPanels().getPrimarySeries(), chart.isAnchored());
		} else {
			categoryAxis = chart.getEndEdge();
			valueAxis = chart.getBottomEdge();
			categories = CategoryUtils.getCategories(chart.getChildPanels().getSecondarySeries(), chart.isAnchored());
		}
		float extraOffset = 0.0F;
		float zeroY;
		if (!valueAxis.isReversed()) {
			zeroY = plotArea.getY() + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
		} else {
			zeroY = plotArea.getBottom() - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
		}
		valueAxis.getMinimum();
		valueAxis.getMaximum();
		boolean hasMarkers = firstSeries.hasMarkers();
		ContentNode borderFormat = firstSeries.getBorderFormat();
		int count = categories.size();
		int baseUnit = categoryAxis.getBaseUnit();
		int minDate = (int) categoryAxis.getMinimum();
		int maxDate = (int) categoryAxis.getMaximum();
		int startIndex = 0;
		int intervals;
		if (!categoryAxis.isBetweenTicks() && !chart.isLocked()) {
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored());
			if (intervals == 0) {
				intervals = 1;
			}
		} else {
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored()) + 1;
		}
		double step = (double) plotArea.getWidth() / intervals;
		float extraWidth = 0.0F;
		ArrayList pointRows = new ArrayList<>();
		ArrayList indexRows = new ArrayList<>();
		List groupMembers = collection.getGroupMembers(spacingMode, stackMode);
		ArrayList stackedSeries = new ArrayList<>();
		int seriesIndex = collection.indexOfSeries(series, spacingMode, stackMode);
		Worksheet previous = null;
		if (seriesIndex > 0) {
			previous = collection.getSeriesAt(seriesIndex - 1, spacingMode, stackMode);
		}
		if (previous != null) {
			ListUtils.add(stackedSeries, previous);
		}
		ListUtils.add(stackedSeries, series);
		for (int row = 0; row < stackedSeries.size(); row++) {
			Worksheet current = (Worksheet) stackedSeries.get(row);
			int currentIndex = collection.indexOfSeries(current, spacingMode, stackMode);
			int id = current.getIndex6();
			ArrayList rowPoints = new ArrayList<>();
			ArrayList rowIndices = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				ShapeNode3 point = collection.getSeriesById(id).getShapes().getPointAt(i);
				int date = AxisRenderer.startOfPeriod(baseUnit,
						ValueConverter.toInt(StringBuilderUtils.toText(categories.get(i))), chart.isAnchored());
				float offset = (float) (step * AxisRenderer.diffDates(baseUnit, date, minDate, chart.isAnchored()));
				float periodWidth = (float) (step * AxisRenderer.diffDates(baseUnit, AxisRenderer.addDateUnits(
						categoryAxis.getBaseUnit(), categoryAxis.getStartValue(), (int) categoryAxis.getStepValue(), date,
						chart.isAnchored()), date, chart.isAnchored()));
				if (categoryAxis.isBetweenTicks() || chart.isLocked()) {
					offset += (float) (step / 2.0);
				}
				float extraY = 0.0F;
				float x;
				if (categoryAxis.isReversed()) {
					x = plotArea.getX() + plotArea.getWidth() - offset;
				} else {
					x = plotArea.getX() + offset;
				}
				if (point == null || point.isEmpty()) {
					PointF2 location = new PointF2(x, baseY);
					for (int k = row; k > 0; k--) {
						if (((ArrayList) pointRows.get(k - 1)).get(i) != null) {
							location = (PointF2) ((ArrayList) pointRows.get(k - 1)).get(i);
							break;
						}
					}
					if (row == 0) {
						location = new PointF2(x, baseY);
					}
					LayoutUtils.insertSorted(location, rowPoints, rowIndices, i);
				} else {
					double value = point.getValue();
					double stacked = value;
					double total = 0.0;
					// Computes the signed running total below and the absolute total across the
					// group, as in layoutPercentStackedSeries.
					for (int k = 0; k < currentIndex; k++) {
						ShapeNode3 below = ((Worksheet) groupMembers.get(k)).getShapes().getPointAt(i);
						if (below != null) {
							stacked += below.getValue();
						}
					}
					for (int k = 0; k < groupMembers.size(); k++) {
						ShapeNode3 member = ((Worksheet) groupMembers.get(k)).getShapes().getPointAt(i);
						if (member != null) {
							total += Math.abs(member.getValue());
						}
					}
					float height = 0.0F;
					if (total != 0.0) {
						height = (float) Math.abs(stacked) * 100.0F / (float) total / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
					}
					float y;
					if (!valueAxis.isReversed()) {
						if (stacked <= 0.0) {
							y = zeroY + height;
						} else {
							y = zeroY - height;
						}
					} else if (stacked <= 0.0) {
						y = zeroY - height;
					} else {
						y = zeroY + height;
					}
					PointF2 location = new PointF2(x, y);
					LayoutUtils.insertSorted(location, rowPoints, rowIndices, i);
					if (current.equals(series)) {
						DataLabels dataLabels = series.getHeaderPart();
						double firstAmount = 0.0;
						double secondAmount = 0.0;
						float firstHeight = 0.0F;
						float secondHeight = 0.0F;
						if (dataLabels != null) {
							switch (dataLabels.getLineWidth()) {
							case 0:
								firstAmount = dataLabels.getSourceList().size() > i ? dataLabels.toDouble(dataLabels.getSourceList().get(i)) : 0.0;
								secondAmount = dataLabels.getTargetList().size() > i ? dataLabels.toDouble(dataLabels.getTargetList().get(i)) : 0.0;
								break;
							case 1:
								firstAmount = dataLabels.getOpacity();
								secondAmount = firstAmount;
								break;
							case 2:
								firstAmount = dataLabels.getOpacity() * value / 100.0;
								secondAmount = firstAmount;
								break;
							default:
								break;
							}
							double secondPercent = secondAmount * 100.0 / total;
							firstHeight = (float) (firstAmount * 100.0 / total) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
							secondHeight = (float) secondPercent / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
							dataLabels.addItem(location, firstHeight, secondHeight);
						}
					}
				}
			}
			ListUtils.add(pointRows, (Object) rowPoints);
			ListUtils.add(indexRows, (Object) rowIndices);
		}
		drawSeriesLines(canvas, stackedSeries, pointRows, indexRows, baseY, hasMarkers, borderFormat, labels, categoryAxis,
				plotArea);
		return labels;
	}

	/**
	 * Returns the axis-aligned bounding rectangle of the points by tracking the minimum and
	 * maximum x and y. An empty array gives a zero-size rectangle at (0, 0), and every element
	 * must be non-null. Example: (1, 5), (4, 2) and (3, 7) give x 1, y 2, width 3, height 5.
	 */
	static RectangleF2 boundsOf(PointF2[] points) {
		float minX = 0.0F;
		float maxX = 0.0F;
		float minY = 0.0F;
		float maxY = 0.0F;
		if (points.length > 0) {
			minX = points[0].getX();
			maxX = points[0].getX();
			minY = points[0].getY();
			maxY = points[0].getY();
		}
		for (int i = 1; i < points.length; i++) {
			PointF2 point = points[i];
			if (point.getX() < minX) {
				minX = point.getX();
			}
			if (point.getX() > maxX) {
				maxX = point.getX();
			}
			if (point.getY() < minY) {
				minY = point.getY();
			}
			if (point.getY() > maxY) {
				maxY = point.getY();
			}
		}
		return new RectangleF2(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Draws one flat series from its collected locations. It records geometry on each data point,
	 * appends label records, fills and outlines one polygon per unbroken run of points down to
	 * baseY, and draws interior marker lines. Drawing happens under a saved graphics state with a
	 * clip near the plot area, which is restored at the end.
	 */
	private static void drawSeriesSegments(DrawingCanvas canvas, Worksheet series, List points, List pointIndices,
			ArrayList missingIndices, float baseY, boolean hasMarkers, ContentNode borderFormat, ArrayList labels,
			Axis2 categoryAxis, Rectangle2 plotArea, int signMode) throws Exception {
		for (int i = 0; i < points.size(); i++) {
			PointF2 location = (PointF2) points.get(i);
			// pointIndices maps each stored position back to its data index, and null results are
			// skipped.
			ShapeNode3 point = series.getShapes().getPointAt((Integer) pointIndices.get(i));
			if (point != null) {
				// Each point gets zero-size bounds at its location, the location itself in
				// children, and its projection onto baseY in overlays.
				point.setBounds(new RectangleF2(location.getX(), location.getY(), 0.0F, 0.0F));
				ListUtils.add(point.children, new PointF2(location.getX(), location.getY()));
				ListUtils.add(point.overlays, new PointF2(location.getX(), baseY));
			}
		}
		// With one point or none, only geometry is recorded; no clip, labels or shapes follow.
		if (points.size() < 2) {
			return;
		}
		// The clip starts one unit below the plot top and is two units wider than the plot.
		Rectangle2 clip = new Rectangle2(plotArea.getX(), plotArea.getY() + 1, plotArea.getWidth() + 2, plotArea.getHeight());
		GraphicsState state = canvas.saveState();
		canvas.resetClip();
		canvas.clipTo(clip);
		// When not every shape is visible, each position gets its own label. Otherwise one label
		// for index 0 is placed at the middle of the series.
		if (!series.allShapesVisible()) {
			for (int i = 0; i < points.size(); i++) {
				PointF2 location = (PointF2) points.get(i);
				// A label is added only for positions not listed as missing that have a label
				// defined. Its Object[4] holds the series getIndex6 value, the data index, a point
				// halfway between the location and baseY, and the category axis.
				if (!containsIndex(i, missingIndices) && series.getLabels().getLabel(i) != null) {
					Object[] label = new Object[4];
					label[0] = series.getIndex6();
					label[1] = (Integer) pointIndices.get(i);
					label[2] = new PointF2(location.getX(), (location.getY() + baseY) / 2.0F);
					label[3] = categoryAxis;
					ListUtils.add(labels, (Object) label);
				}
			}
		} else {
			// one label placed at the middle of the series
			PointF2 center = PointF2.empty();
			// With an even count, the centre averages the two middle locations: x is their mean,
			// and y is the mean of their halfway heights to baseY. Example: four points use
			// positions 1 and 2. With y values 40 and 60 and baseY 100, the halfway heights are 70
			// and 80, so the centre y is 75.
			if (points.size() % 2 == 0) {
				PointF2 right = (PointF2) points.get(points.size() / 2);
				PointF2 left = (PointF2) points.get(points.size() / 2 - 1);
				center.setX((right.getX() + left.getX()) / 2.0F);
				center.setY(((right.getY() + baseY) / 2.0F + (left.getY() + baseY) / 2.0F) / 2.0F);
			} else {
				PointF2 middle = (PointF2) points.get(points.size() / 2);
				center = new PointF2(middle.getX(), (middle.getY() + baseY) / 2.0F);
			}
			// In the single-label mode only index 0 is checked for a defined label.
			if (series.getLabels().getLabel(0) != null) {
				Object[] label = new Object[4];
				label[0] = series.getIndex6();
				label[1] = 0;
				label[2] = center;
				label[3] = categoryAxis;
				ListUtils.add(labels, (Object) label);
			}
		}
		// Positions are grouped into runs that break at missing positions; a run closes at a
		// missing position or at the last position. Example: five positions with position 2
		// missing give runs 0-1 and 3-4, and each run becomes its own polygon.
		ArrayList segment = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			PointF2 location = (PointF2) points.get(i);
			if (!containsIndex(i, missingIndices) && i != points.size() - 1) {
				ListUtils.add(segment, location);
			} else {
				if (!containsIndex(i, missingIndices) && i == points.size() - 1) {
					ListUtils.add(segment, location);
				}
				if (segment.size() > 1) {
					// The polygon lists the run's points forward and their baseY projections
					// backward, so it closes along the base line. Example: three points p0, p1, p2
					// become p0, p1, p2, b2, b1, b0.
					PointF2[] polygon = new PointF2[2 * segment.size()];
					MathUtil.clearArray(polygon);
					for (int k = 0; k < segment.size(); k++) {
						PointF2 segmentPoint = (PointF2) segment.get(k);
						polygon[k] = segmentPoint;
						polygon[polygon.length - 1 - k] = new PointF2(segmentPoint.getX(), baseY);
					}
					RectangleF2 bounds = boundsOf(polygon);
					// The brush is built from the series chart format over the polygon bounds and
					// is disposed in the finally block even if filling or stroking throws. The
					// outline uses a dash pen made from the series' second fill format.
					Brush2 brush = SurfaceFactory.createSurface(series.getChartFormat(), bounds);
					try {
						canvas.fillPolygon(brush, polygon);
						canvas.strokePolygon(ShapeDrawer2.createDashPen(series.getFillFormat2()), polygon);
					} finally {
						if (brush != null) {
							brush.dispose();
						}
					}
					// A separate vertical line joins the run's first point to baseY.
					PointF2 first = polygon[0];
					ShapeDrawer2.strokeSegment(canvas, first.getX(), first.getY(), first.getX(), baseY, series.getFillFormat2());
				}
				segment = new ArrayList<>();
			}
		}
		// Markers are vertical lines from each interior position to baseY, drawn in the border
		// format. The first and last positions and any missing positions get none.
		if (hasMarkers) {
			for (int i = 1; i < points.size() - 1; i++) {
				PointF2 location = (PointF2) points.get(i);
				if (!containsIndex(i, missingIndices)) {
					ShapeDrawer2.strokeSegment(canvas, location.getX(), location.getY(), location.getX(), baseY, borderFormat);
				}
			}
		}
		canvas.restoreState(state);
	}

	/**
	 * Scans a list of Integer values linearly and returns false for an empty list.
	 */
	private static boolean containsIndex(int index, ArrayList indices) {
		for (int i = 0; i < indices.size(); i++) {
			if (((Integer) indices.get(i)).intValue() == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws a stacked band from rows of locations built by the stacked layouts. Both loops start
	 * at the last row, so only that row, the series being laid out, records geometry, adds labels
	 * and is filled. The earlier row serves only as the lower edge of the band. stackedSeries,
	 * pointRows and indexRows must match in length and order.
	 */
	private static void drawSeriesLines(DrawingCanvas canvas, List stackedSeries, List pointRows, List indexRows,
			float baseY, boolean hasMarkers, ContentNode borderFormat, ArrayList labels, Axis2 categoryAxis,
			Rectangle2 plotArea) throws Exception {
		// Records zero-size bounds, children and overlays for the last row's data points, the same
		// way drawSeriesSegments does.
		for (int row = pointRows.size() - 1; row < pointRows.size(); row++) {
			ArrayList rowPoints = (ArrayList) pointRows.get(row);
			ArrayList rowIndices = (ArrayList) indexRows.get(row);
			Worksheet series = (Worksheet) stackedSeries.get(row);
			for (int i = 0; i < rowPoints.size(); i++) {
				PointF2 location = (PointF2) rowPoints.get(i);
				ShapeNode3 point = series.getShapes().getPointAt((Integer) rowIndices.get(i));
				if (point != null) {
					point.setBounds(new RectangleF2(location.getX(), location.getY(), 0.0F, 0.0F));
					ListUtils.add(point.children, new PointF2(location.getX(), location.getY()));
					ListUtils.add(point.overlays, new PointF2(location.getX(), baseY));
				}
			}
		}
		// The clip starts half a unit below the plot top, is one unit taller than the plot, and is
		// set with float bounds.
		RectangleF2 clip = new RectangleF2(plotArea.getX(), plotArea.getY() + 0.5F, plotArea.getWidth(), plotArea.getHeight() + 1);
		GraphicsState state = canvas.saveState();
		canvas.resetClip();
		canvas.clipToBounds(clip);
		for (int row = pointRows.size() - 1; row < pointRows.size(); row++) {
			ArrayList rowPoints = (ArrayList) pointRows.get(row);
			ArrayList rowIndices = (ArrayList) indexRows.get(row);
			Worksheet series = (Worksheet) stackedSeries.get(row);
			ArrayList previousRow = null;
			if (row > 0) {
				previousRow = (ArrayList) pointRows.get(row - 1);
			}
			// A row with fewer than two locations draws nothing and adds no labels.
			if (rowPoints.size() >= 2) {
				PointF2 first = (PointF2) rowPoints.get(0);
				// A vertical line joins the row's first location to baseY before the band is
				// built.
				ShapeDrawer2.strokeSegment(canvas, first.getX(), first.getY(), first.getX(), baseY, series.getFillFormat2());
				// area between this row and the previous row (or the base line)
				PointF2[] polygon = new PointF2[2 * rowPoints.size()];
				MathUtil.clearArray(polygon);
				// Each location is paired with the previous row's location at the same position,
				// or with its baseY projection when there is no previous row. The previous row
				// must hold at least as many entries.
				for (int i = 0; i < rowPoints.size(); i++) {
					PointF2 location = (PointF2) rowPoints.get(i);
					polygon[i] = location;
					if (previousRow == null) {
						polygon[polygon.length - 1 - i] = new PointF2(location.getX(), baseY);
					} else {
						polygon[polygon.length - 1 - i] = (PointF2) previousRow.get(i);
					}
				}
				// Per-point labels sit halfway between a location and its partner on the lower
				// edge. The partner is read back from the polygon's mirrored half.
				if (!series.allShapesVisible()) {
					for (int i = 0; i < rowPoints.size(); i++) {
						if (series.getLabels().getLabel(i) != null) {
							PointF2 location = (PointF2) rowPoints.get(i);
							Object[] label = new Object[4];
							label[0] = series.getIndex6();
							label[1] = (Integer) rowIndices.get(i);
							label[2] = new PointF2(location.getX(),
									(location.getY() + polygon[polygon.length - 1 - i].getY()) / 2.0F);
							label[3] = categoryAxis;
							ListUtils.add(labels, (Object) label);
						}
					}
				} else {
					// Places one label for index 0 at the band's middle, measured between this row
					// and the previous row, or the base line for row 0. The even and odd rules
					// match drawSeriesSegments.
					PointF2 center = PointF2.empty();
					if (rowPoints.size() % 2 == 0) {
						PointF2 right = (PointF2) rowPoints.get(rowPoints.size() / 2);
						PointF2 left = (PointF2) rowPoints.get(rowPoints.size() / 2 - 1);
						if (previousRow == null) {
							center.setX((right.getX() + left.getX()) / 2.0F);
							center.setY(((right.getY() + baseY) / 2.0F + (left.getY() + baseY) / 2.0F) / 2.0F);
						} else {
							PointF2 previousRight = (PointF2) previousRow.get(rowPoints.size() / 2);
							PointF2 previousLeft = (PointF2) previousRow.get(rowPoints.size() / 2 - 1);
							center.setX((right.getX() + left.getX()) / 2.0F);
							center.setY(((right.getY() + previousRight.getY()) / 2.0F + (left.getY() + previousLeft.getY()) / 2.0F) / 2.0F);
						}
					} else {
						PointF2 middle = (PointF2) rowPoints.get(rowPoints.size() / 2);
						if (previousRow == null) {
							center = new PointF2(middle.getX(), (middle.getY() + baseY) / 2.0F);
						} else {
							PointF2 previousMiddle = (PointF2) previousRow.get(rowPoints.size() / 2);
							center = new PointF2(middle.getX(), (middle.getY() + previousMiddle.getY()) / 2.0F);
						}
					}
					// As in drawSeriesSegments, only index 0 is checked for a defined label in
					// this mode.
					if (series.getLabels().getLabel(0) != null) {
						Object[] label = new Object[4];
						label[0] = series.getIndex6();
						label[1] = 0;
						label[2] = center;
						label[3] = categoryAxis;
						ListUtils.add(labels, (Object) label);
					}
				}
				// The brush is disposed right after filling, before the outline is stroked with
				// the series' dash pen.
				RectangleF2 bounds = boundsOf(polygon);
				Brush2 brush = SurfaceFactory.createSurface(series.getChartFormat(), bounds);
				try {
					canvas.fillPolygon(brush, polygon);
				} finally {
					if (brush != null) {
						brush.dispose();
					}
				}
				canvas.strokePolygon(ShapeDrawer2.createDashPen(series.getFillFormat2()), polygon);
			}
		}
		// Marker lines are drawn for every row, including the borrowed previous row, from each
		// interior location to baseY. This pass does not check for missing positions.
		if (hasMarkers) {
			for (int row = 0; row < pointRows.size(); row++) {
				ArrayList rowPoints = (ArrayList) pointRows.get(row);
				for (int i = 1; i < rowPoints.size() - 1; i++) {
					PointF2 location = (PointF2) rowPoints.get(i);
					ShapeDrawer2.strokeSegment(canvas, location.getX(), location.getY(), location.getX(), baseY, borderFormat);
				}
			}
		}
		canvas.restoreState(state);
	}

	/**
	 * Draws every series of the chart with depth, one series at a time. Each point becomes a base
	 * edge and a value edge projected by SeriesLayout4.computeEdgePoints. The visiting order of
	 * series and points follows the rotation angle and whether the corner handles are reversed.
	 * After each series, its faces are drawn, its labels are arranged by
	 * SeriesLayout4.arrangeItems, and the shared lists are cleared. Fewer than two points draw
	 * nothing; a category axis of kind 2 routes to drawStackedSeriesCategories.
	 */
	static void drawStackedSeries(DrawingCanvas canvas, ShapeNode chart, float depth, double baseValue, int pointCount)
			throws Exception {
		if (pointCount < 2) {
			return;
		}
		SeriesCollection collection = chart.getChildPanels();
		collection.getCount();
		Axis2 valueAxis = chart.getTopEdge();
		// This method always uses the start edge for categories and the top edge for values,
		// whatever a series' spacing mode.
		Axis2 categoryAxis = chart.getStartEdge();
		if (categoryAxis.getKind() == 2) {
			drawStackedSeriesCategories(canvas, chart, depth, baseValue);
			return;
		}
		// scale and spacing are percentages turned into fractions, and each edge's width is step *
		// scale / (1 + spacing). Example: step 60, scale 150 and spacing 50 give 60 * 1.5 / 1.5 =
		// 60.
		float scale = chart.getScalePercent() / 100.0F;
		float spacing = chart.getHorizontalSpacing() / 100.0F;
		ArrayList labels = new ArrayList<>();
		int startIndex = 0;
		// betweenTicks is 1 when points sit between ticks or the chart is locked, and 0 otherwise.
		// It decides both the gap count and the half-step shift.
		int betweenTicks = !categoryAxis.isBetweenTicks() && !chart.isLocked() ? 0 : 1;
		int intervals;
		if (betweenTicks != 0) {
			intervals = pointCount;
		} else {
			intervals = pointCount - 1;
			if (intervals == 0) {
				intervals = 1;
			}
		}
		// step divides the clip geometry's size by the gap count. Example: size 400 and five
		// points on ticks give four gaps of 100.
		float step = chart.getClipGeometry().getSize() / intervals;
		float width = step * scale / (1.0F + spacing);
		ArrayList edges = new ArrayList<>();
		List allSeries = collection.getAllSeries();
		// Angles in [0, 90) and [180, 270) take this branch, and angles in [90, 180) and [270,
		// 360) take the next one. Any other angle draws nothing.
		if (chart.getRotationAngle() >= 0 && chart.getRotationAngle() < 90
				|| chart.getRotationAngle() >= 180 && chart.getRotationAngle() < 270) {
			for (int s = 0; s < allSeries.size(); s++) {
				// In this branch series are visited last to first, flipped back to first to last
				// for angles in [180, 270), and flipped again when the corner handles are
				// reversed. Example: three series at angle 45 visit positions 2, 1, 0; at angle
				// 200 they visit 0, 1, 2.
				int seriesPosition = allSeries.size() - 1 - s;
				if (chart.getRotationAngle() >= 180 && chart.getRotationAngle() < 270) {
					seriesPosition = allSeries.size() - 1 - seriesPosition;
				}
				if (chart.getCornerHandles().isReversed()) {
					seriesPosition = allSeries.size() - 1 - seriesPosition;
				}
				Worksheet series = (Worksheet) allSeries.get(seriesPosition);
				int id = series.getIndex6();
				DataPointList dataPoints = series.getShapes();
				ShapeNode3 lastPoint = null;
				ArrayList seriesPoints = new ArrayList<>();
				for (int i = 0; i < pointCount; i++) {
					int position = i;
					// Angles in [180, 270) also walk the points from right to left.
					if (chart.getRotationAngle() >= 180 && chart.getRotationAngle() < 270) {
						position = pointCount - 1 - position;
					}
					// x starts at the clip geometry start and moves one step per position, plus
					// half a step between ticks.
					float x = chart.getClipGeometry().getStart() + step * position;
					if (betweenTicks != 0) {
						x += step / 2.0F;
					}
					// A reversed category axis keeps x in position order but reads data from the
					// mirrored index, so the value at the last index is drawn at the first
					// position.
					int pointIndex = position;
					if (categoryAxis.isReversed()) {
						pointIndex = pointCount - 1 - position;
					}
					ShapeNode3 point = dataPoints.getPointAt(pointIndex);
					ListUtils.add(seriesPoints, point);
					double value = 0.0;
					if (point != null && !point.isEmpty()) {
						value = point.getValue();
						lastPoint = point;
					}
					// The height is (baseValue - value) / range * clip length, negated on a
					// reversed axis, so a value above the base gives a negative height. Example:
					// base 0, value 25, range 100 and length 400 give -100. Empty and null points
					// use value 0.
					float height = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength());
					if (valueAxis.isReversed()) {
						height = -height;
					}
					// The base edge (height 0) is added before the value edge, so edges alternates
					// base and value entries per position, as drawSegmentsForSeries expects. The
					// series id plus one and the series count are passed on unchanged.
					PointF2[] bottom = SeriesLayout4.computeEdgePoints(canvas, chart, depth, 0.0F, x, width, id + 1,
							allSeries.size());
					ListUtils.add(edges, (Object) bottom);
					PointF2[] top = SeriesLayout4.computeEdgePoints(canvas, chart, depth, height, x, width, id + 1,
							allSeries.size());
					ListUtils.add(edges, (Object) top);
					if (point != null && !point.isEmpty()) {
						// The per-point label goes at the midpoint between the base and value
						// edges. It uses each edge's second entry for angles in [90, 270) and its
						// first entry otherwise. The label array here holds only id, data index
						// and position.
						if (!series.allShapesVisible()) {
							PointF2 center = new PointF2(0.0F, 0.0F);
							if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
								center.setX((bottom[1].getX() + top[1].getX()) / 2.0F);
								center.setY((bottom[1].getY() + top[1].getY()) / 2.0F);
							} else {
								center.setX((bottom[0].getX() + top[0].getX()) / 2.0F);
								center.setY((bottom[0].getY() + top[0].getY()) / 2.0F);
							}
							Object[] label = new Object[3];
							label[0] = id;
							label[1] = pointIndex;
							label[2] = center;
							ListUtils.add(labels, (Object) label);
						} else if (pointIndex == 0) {
							float halfSize = chart.getClipGeometry().getSize() / 2.0F;
							float middleX = chart.getClipGeometry().getStart() + halfSize;
							double initialValue = 0.0;
							double middleValue;
							if (pointCount % 2 == 0) {
								ShapeNode3 right = dataPoints.getPointAt(pointCount / 2);
								ShapeNode3 left = dataPoints.getPointAt(pointCount / 2 - 1);
								middleValue = (right.getValue() + left.getValue()) / 2.0;
							} else {
								middleValue = dataPoints.getPointAt(pointCount / 2).getValue();
							}
							float middleHeight = (float) (baseValue - middleValue) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
							if (valueAxis.isReversed()) {
								middleHeight = -middleHeight;
							}
							PointF2[] middleBottom = SeriesLayout4.computeEdgePoints(canvas, chart, depth, 0.0F, middleX,
									width, id + 1, allSeries.size());
							PointF2[] middleTop = SeriesLayout4.computeEdgePoints(canvas, chart, depth, middleHeight, middleX,
									width, id + 1, allSeries.size());
							PointF2 center = new PointF2(0.0F, 0.0F);
							if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
								center.setX((middleBottom[1].getX() + middleTop[1].getX()) / 2.0F);
								center.setY((middleBottom[1].getY() + middleTop[1].getY()) / 2.0F);
							} else {
								center.setX((middleBottom[0].getX() + middleTop[0].getX()) / 2.0F);
								center.setY((middleBottom[0].getY() + middleTop[0].getY()) / 2.0F);
							}
							Object[] label = new Object[3];
							label[0] = id;
							label[1] = pointIndex;
							label[2] = center;
							ListUtils.add(labels, (Object) label);
						}
					}
				}
				// edges and seriesPoints are shared across series, so they are drawn and cleared
				// before the next series starts. labels is arranged and cleared per series in the
				// same way.
				drawSegmentsForSeries(canvas, chart, series, lastPoint, edges, seriesPoints);
				seriesPoints.clear();
				edges.clear();
				SeriesLayout4.arrangeItems(canvas, chart, labels);
				labels.clear();
			}
		} else if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 180
				|| chart.getRotationAngle() >= 270 && chart.getRotationAngle() < 360) {
			// This branch visits series first to last. The order reverses for angles in [270, 360)
			// and reverses again for reversed corner handles; points also run right to left for
			// angles in [270, 360).
			for (int s = 0; s < allSeries.size(); s++) {
				int seriesPosition = s;
				if (chart.getRotationAngle() >= 270 && chart.getRotationAngle() < 360) {
					seriesPosition = allSeries.size() - 1 - seriesPosition;
				}
				if (chart.getCornerHandles().isReversed()) {
					seriesPosition = allSeries.size() - 1 - seriesPosition;
				}
				Worksheet series = (Worksheet) allSeries.get(seriesPosition);
				int id = series.getIndex6();
				DataPointList dataPoints = series.getShapes();
				ShapeNode3 lastPoint = null;
				ArrayList seriesPoints = new ArrayList<>();
				for (int i = 0; i < pointCount; i++) {
					int position = i;
					if (chart.getRotationAngle() >= 270 && chart.getRotationAngle() < 360) {
						position = pointCount - 1 - position;
					}
					float x = chart.getClipGeometry().getStart() + step * position;
					if (betweenTicks != 0) {
						x += step / 2.0F;
					}
					int pointIndex = position;
					if (categoryAxis.isReversed()) {
						pointIndex = pointCount - 1 - position;
					}
					ShapeNode3 point = dataPoints.getPointAt(pointIndex);
					ListUtils.add(seriesPoints, point);
					// Unlike the first branch, an empty but non-null point keeps its own value
					// here instead of 0. Only a null point uses 0.
					double value = point != null ? point.getValue() : 0.0;
					if (point != null && !point.isEmpty()) {
						value = point.getValue();
						lastPoint = point;
					}
					float height = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength());
					if (valueAxis.isReversed()) {
						height = -height;
					}
					PointF2[] bottom = SeriesLayout4.computeEdgePoints(canvas, chart, depth, 0.0F, x, width, id + 1,
							allSeries.size());
					ListUtils.add(edges, (Object) bottom);
					PointF2[] top = SeriesLayout4.computeEdgePoints(canvas, chart, depth, height, x, width, id + 1,
							allSeries.size());
					ListUtils.add(edges, (Object) top);
					if (point != null && !point.isEmpty()) {
						if (!series.allShapesVisible()) {
							PointF2 center = new PointF2(0.0F, 0.0F);
							if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
								center.setX((bottom[1].getX() + top[1].getX()) / 2.0F);
								center.setY((bottom[1].getY() + top[1].getY()) / 2.0F);
							} else {
								center.setX((bottom[0].getX() + top[0].getX()) / 2.0F);
								center.setY((bottom[0].getY() + top[0].getY()) / 2.0F);
							}
							Object[] label = new Object[3];
							label[0] = id;
							label[1] = pointIndex;
							label[2] = center;
							ListUtils.add(labels, (Object) label);
						} else if (pointIndex == 0) {
							// The single-label rule is the same as in the first branch.
							float halfSize = chart.getClipGeometry().getSize() / 2.0F;
							float middleX = chart.getClipGeometry().getStart() + halfSize;
							double initialValue = 0.0;
							double middleValue;
							if (pointCount % 2 == 0) {
								ShapeNode3 right = dataPoints.getPointAt(pointCount / 2);
								ShapeNode3 left = dataPoints.getPointAt(pointCount / 2 - 1);
								middleValue = (right.getValue() + left.getValue()) / 2.0;
							} else {
								middleValue = dataPoints.getPointAt(pointCount / 2).getValue();
							}
							float middleHeight = (float) (baseValue - middleValue) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
							if (valueAxis.isReversed()) {
								middleHeight = -middleHeight;
							}
							PointF2[] middleBottom = SeriesLayout4.computeEdgePoints(canvas, chart, depth, 0.0F, middleX,
									width, id + 1, allSeries.size());
							PointF2[] middleTop = SeriesLayout4.computeEdgePoints(canvas, chart, depth, middleHeight, middleX,
									width, id + 1, allSeries.size());
							PointF2 center = new PointF2(0.0F, 0.0F);
							if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
								center.setX((middleBottom[1].getX() + middleTop[1].getX()) / 2.0F);
								center.setY((middleBottom[1].getY() + middleTop[1].getY()) / 2.0F);
							} else {
								center.setX((middleBottom[0].getX() + middleTop[0].getX()) / 2.0F);
								center.setY((middleBottom[0].getY() + middleTop[0].getY()) / 2.0F);
							}
							Object[] label = new Object[3];
							label[0] = id;
							label[1] = pointIndex;
							label[2] = center;
							ListUtils.add(labels, (Object) label);
						}
					}
				}
				drawSegmentsForSeries(canvas, chart, series, lastPoint, edges, seriesPoints);
				seriesPoints.clear();
				edges.clear();
				SeriesLayout4.arrangeItems(canvas, chart, labels);
				labels.clear();
			}
		}
	}

	/**
	 * Date-axis twin of drawStackedSeries. The point count is the number of categories in the
	 * primary series, and each x is step times the category's period distance from the axis
	 * minimum, so points may be spaced unevenly. Series order, edges, labels and per-series
	 * drawing match drawStackedSeries.
	 */
	private static void drawStackedSeriesCategories(DrawingCanvas canvas, ShapeNode chart, float depth, double baseValue)
			throws Exception {
		SeriesCollection collection = chart.getChildPanels();
		collection.getCount();
		Axis2 valueAxis = chart.getTopEdge();
		Axis2 categoryAxis = chart.getStartEdge();
		float scale = chart.getScalePercent() / 100.0F;
		float spacing = chart.getHorizontalSpacing() / 100.0F;
		ArrayList labels = new ArrayList<>();
		int baseUnit = categoryAxis.getBaseUnit();
		int minDate = (int) categoryAxis.getMinimum();
		int maxDate = (int) categoryAxis.getMaximum();
		int startIndex = 0;
		int betweenTicks = !categoryAxis.isBetweenTicks() && !chart.isLocked() ? 0 : 1;
		int intervals;
		if (betweenTicks != 0) {
			// Gaps count the periods between the axis minimum and maximum, plus one between ticks.
			// A zero span on ticks is raised to 1.
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored()) + 1;
		} else {
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored());
			if (intervals == 0) {
				intervals = 1;
			}
		}
		float step = chart.getClipGeometry().getSize() / intervals;
		float width = step * scale / (1.0F + spacing);
		ArrayList edges = new ArrayList<>();
		List allSeries = collection.getAllSeries();
		// Categories always come from the primary series here, since this method always uses the
		// start and top edges.
		ArrayList categories = CategoryUtils.getCategories(chart.getChildPanels().getPrimarySeries(), chart.isAnchored());
		int count = categories.size();
		if (chart.getRotationAngle() >= 0 && chart.getRotationAngle() < 90
				|| chart.getRotationAngle() >= 180 && chart.getRotationAngle() < 270) {
			for (int s = 0; s < allSeries.size(); s++) {
				int seriesPosition = allSeries.size() - 1 - s;
				if (chart.getRotationAngle() >= 180 && chart.getRotationAngle() < 270) {
					seriesPosition = allSeries.size() - 1 - seriesPosition;
				}
				if (chart.getCornerHandles().isReversed()) {
					seriesPosition = allSeries.size() - 1 - seriesPosition;
				}
				Worksheet series = (Worksheet) allSeries.get(seriesPosition);
				int id = series.getIndex6();
				DataPointList dataPoints = series.getShapes();
				ShapeNode3 lastPoint = null;
				ArrayList seriesPoints = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					int position = i;
					if (chart.getRotationAngle() >= 180 && chart.getRotationAngle() < 270) {
						position = count - 1 - position;
					}
					// The category at the visited position is parsed to a date, snapped to its
					// period start, and measured in periods from the axis minimum. Example: step
					// 40 and a date five periods after the minimum give offset 200.
					float offset = step * AxisRenderer.diffDates(baseUnit, AxisRenderer.startOfPeriod(baseUnit,
							ValueConverter.toInt(StringBuilderUtils.toText(categories.get(position))), chart.isAnchored()),
							(int) categoryAxis.getMinimum(), chart.isAnchored());
					float x = chart.getClipGeometry().getStart() + offset;
					if (betweenTicks != 0) {
						x += step / 2.0F;
					}
					int pointIndex = position;
					if (categoryAxis.isReversed()) {
						pointIndex = count - 1 - position;
					}
					ShapeNode3 point = dataPoints.getPointAt(pointIndex);
					ListUtils.add(seriesPoints, point);
					double value = 0.0;
					if (point != null && !point.isEmpty()) {
						value = point.getValue();
						lastPoint = point;
					}
					float height = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength());
					if (valueAxis.isReversed()) {
						height = -height;
					}
					PointF2[] bottom = SeriesLayout4.computeEdgePoints(canvas, chart, depth, 0.0F, x, width, id + 1,
							allSeries.size());
					ListUtils.add(edges, (Object) bottom);
					PointF2[] top = SeriesLayout4.computeEdgePoints(canvas, chart, depth, height, x, width, id + 1,
							allSeries.size());
					ListUtils.add(edges, (Object) top);
					if (point != null && !point.isEmpty()) {
						if (!series.allShapesVisible()) {
							PointF2 center = new PointF2(0.0F, 0.0F);
							if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
								center.setX((bottom[1].getX() + top[1].getX()) / 2.0F);
								center.setY((bottom[1].getY() + top[1].getY()) / 2.0F);
							} else {
								center.setX((bottom[0].getX() + top[0].getX()) / 2.0F);
								center.setY((bottom[0].getY() + top[0].getY()) / 2.0F);
							}
							Object[] label = new Object[3];
							label[0] = id;
							label[1] = pointIndex;
							label[2] = center;
							ListUtils.add(labels, (Object) label);
						} else if (pointIndex == 0) {
							// The middle x is the centre of the clip geometry, not the date
							// position of the middle category.
							float halfSize = chart.getClipGeometry().getSize() / 2.0F;
							float middleX = chart.getClipGeometry().getStart() + halfSize;
							double initialValue = 0.0;
							double middleValue;
							// The middle value uses the category count: even counts average the
							// two middle points, and odd counts use the middle one.
							if (count % 2 == 0) {
								ShapeNode3 right = dataPoints.getPointAt(count / 2);
								ShapeNode3 left = dataPoints.getPointAt(count / 2 - 1);
								middleValue = (right.getValue() + left.getValue()) / 2.0;
							} else {
								middleValue = dataPoints.getPointAt(count / 2).getValue();
							}
							float middleHeight = (float) (baseValue - middleValue) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
							if (valueAxis.isReversed()) {
								middleHeight = -middleHeight;
							}
							PointF2[] middleBottom = SeriesLayout4.computeEdgePoints(canvas, chart, depth, 0.0F, middleX,
									width, id + 1, allSeries.size());
							PointF2[] middleTop = SeriesLayout4.computeEdgePoints(canvas, chart, depth, middleHeight, middleX,
									width, id + 1, allSeries.size());
							PointF2 center = new PointF2(0.0F, 0.0F);
							if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
								center.setX((middleBottom[1].getX() + middleTop[1].getX()) / 2.0F);
								center.setY((middleBottom[1].getY() + middleTop[1].getY()) / 2.0F);
							} else {
								center.setX((middleBottom[0].getX() + middleTop[0].getX()) / 2.0F);
								center.setY((middleBottom[0].getY() + middleTop[0].getY()) / 2.0F);
							}
							Object[] label = new Object[3];
							label[0] = id;
							label[1] = pointIndex;
							label[2] = center;
							ListUtils.add(labels, (Object) label);
						}
					}
				}
				drawSegmentsForSeries(canvas, chart, series, lastPoint, edges, seriesPoints);
				seriesPoints.clear();
				edges.clear();
				SeriesLayout4.arrangeItems(canvas, chart, labels);
				labels.clear();
			}
		} else if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 180
				|| chart.getRotationAngle() >= 270 && chart.getRotationAngle() < 360) {
			for (int s = 0; s < allSeries.size(); s++) {
				int seriesPosition = s;
				if (chart.getRotationAngle() >= 270 && chart.getRotationAngle() < 360) {
					seriesPosition = allSeries.size() - 1 - seriesPosition;
				}
				if (chart.getCornerHandles().isReversed()) {
					seriesPosition = allSeries.size() - 1 - seriesPosition;
				}
				Worksheet series = (Worksheet) allSeries.get(seriesPosition);
				int id = series.getIndex6();
				DataPointList dataPoints = series.getShapes();
				ShapeNode3 lastPoint = null;
				ArrayList seriesPoints = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					int position = i;
					if (chart.getRotationAngle() >= 270 && chart.getRotationAngle() < 360) {
						position = count - 1 - position;
					}
					float offset = step * AxisRenderer.diffDates(baseUnit, AxisRenderer.startOfPeriod(baseUnit,
							ValueConverter.toInt(StringBuilderUtils.toText(categories.get(position))), chart.isAnchored()),
							(int) categoryAxis.getMinimum(), chart.isAnchored());
					float x = chart.getClipGeometry().getStart() + offset;
					if (betweenTicks != 0) {
						x += step / 2.0F;
					}
					int pointIndex = position;
					if (categoryAxis.isReversed()) {
						pointIndex = count - 1 - position;
					}
					ShapeNode3 point = dataPoints.getPointAt(pointIndex);
					ListUtils.add(seriesPoints, point);
					// As in the second branch of drawStackedSeries, an empty non-null point keeps
					// its own value.
					double value = point != null ? point.getValue() : 0.0;
					if (point != null && !point.isEmpty()) {
						value = point.getValue();
						lastPoint = point;
					}
					float height = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength());
					if (valueAxis.isReversed()) {
						height = -height;
					}
					PointF2[] bottom = SeriesLayout4.computeEdgePoints(canvas, chart, depth, 0.0F, x, width, id + 1,
							allSeries.size());
					ListUtils.add(edges, (Object) bottom);
					PointF2[] top = SeriesLayout4.computeEdgePoints(canvas, chart, depth, height, x, width, id + 1,
							allSeries.size());
					ListUtils.add(edges, (Object) top);
					if (point != null && !point.isEmpty()) {
						if (!series.allShapesVisible()) {
							PointF2 center = new PointF2(0.0F, 0.0F);
							if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
								center.setX((bottom[1].getX() + top[1].getX()) / 2.0F);
								center.setY((bottom[1].getY() + top[1].getY()) / 2.0F);
							} else {
								center.setX((bottom[0].getX() + top[0].getX()) / 2.0F);
								center.setY((bottom[0].getY() + top[0].getY()) / 2.0F);
							}
							Object[] label = new Object[3];
							label[0] = id;
							label[1] = pointIndex;
							label[2] = center;
							ListUtils.add(labels, (Object) label);
						} else if (pointIndex == 0) {
							float halfSize = chart.getClipGeometry().getSize() / 2.0F;
							float middleX = chart.getClipGeometry().getStart() + halfSize;
							double initialValue = 0.0;
							double middleValue;
							if (count % 2 == 0) {
								ShapeNode3 right = dataPoints.getPointAt(count / 2);
								ShapeNode3 left = dataPoints.getPointAt(count / 2 - 1);
								middleValue = (right.getValue() + left.getValue()) / 2.0;
							} else {
								middleValue = dataPoints.getPointAt(count / 2).getValue();
							}
							float middleHeight = (float) (baseValue - middleValue) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
							if (valueAxis.isReversed()) {
								middleHeight = -middleHeight;
							}
							PointF2[] middleBottom = SeriesLayout4.computeEdgePoints(canvas, chart, depth, 0.0F, middleX,
									width, id + 1, allSeries.size());
							PointF2[] middleTop = SeriesLayout4.computeEdgePoints(canvas, chart, depth, middleHeight, middleX,
									width, id + 1, allSeries.size());
							PointF2 center = new PointF2(0.0F, 0.0F);
							if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
								center.setX((middleBottom[1].getX() + middleTop[1].getX()) / 2.0F);
								center.setY((middleBottom[1].getY() + middleTop[1].getY()) / 2.0F);
							} else {
								center.setX((middleBottom[0].getX() + middleTop[0].getX()) / 2.0F);
								center.setY((middleBottom[0].getY() + middleTop[0].getY()) / 2.0F);
							}
							Object[] label = new Object[3];
							label[0] = id;
							label[1] = pointIndex;
							label[2] = center;
							ListUtils.add(labels, (Object) label);
						}
					}
				}
				drawSegmentsForSeries(canvas, chart, series, lastPoint, edges, seriesPoints);
				seriesPoints.clear();
				edges.clear();
				SeriesLayout4.arrangeItems(canvas, chart, labels);
				labels.clear();
			}
		}
	}

	/**
	 * Draws all series as stacked layers with depth. Layer 0 holds base edges at zeroY for every
	 * position. Each series then adds a layer whose edges sit at the running sum of absolute
	 * values of itself and all earlier series, optionally as a percentage of the absolute total.
	 * drawLinkedSeries then records geometry and draws floor, side and front faces, and labels are
	 * arranged once at the end. Fewer than two points draw nothing; kind 2 routes to
	 * drawStackedSeriesTotals.
	 */
	static void drawStackedSeriesWithTotals(DrawingCanvas canvas, ShapeNode chart, float depth, double baseValue,
			int pointCount, boolean percent) throws Exception {
		if (pointCount < 2) {
			return;
		}
		SeriesCollection collection = chart.getChildPanels();
		collection.getCount();
		Axis2 valueAxis = chart.getTopEdge();
		Axis2 categoryAxis = chart.getStartEdge();
		if (categoryAxis.getKind() == 2) {
			drawStackedSeriesTotals(canvas, chart, depth, baseValue, percent);
			return;
		}
		float scale = chart.getScalePercent() / 100.0F;
		float spacing = chart.getHorizontalSpacing() / 100.0F;
		float depthSpacing = chart.getVerticalSpacing() / 100.0F;
		float extraOffset = 0.0F;
		float zeroY;
		// zeroY is the line for value 0 within the clip geometry. On a normal axis it is the top
		// (base minus length) plus max / range of the length; on a reversed axis it is measured up
		// from the base. Example: base 500, length 400, min 0 and max 100 give 100 + 400 = 500.
		if (!valueAxis.isReversed()) {
			zeroY = chart.getClipGeometry().getBase() - chart.getClipGeometry().getLength() + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
		} else {
			zeroY = chart.getClipGeometry().getBase() - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
		}
		ArrayList labels = new ArrayList<>();
		int startIndex = 0;
		int betweenTicks = !categoryAxis.isBetweenTicks() && !chart.isLocked() ? 0 : 1;
		int intervals;
		if (betweenTicks != 0) {
			intervals = pointCount;
		} else {
			intervals = pointCount - 1;
			if (intervals == 0) {
				intervals = 1;
			}
		}
		float step = chart.getClipGeometry().getSize() / intervals;
		float width = step * scale / (1.0F + spacing);
		ArrayList layers = new ArrayList<>();
		ArrayList baseLayer = new ArrayList<>();
		// The base layer gets one edge per position in plain position order and does not depend on
		// any data.
		for (int i = 0; i < pointCount; i++) {
			float x = chart.getClipGeometry().getStart() + step * i;
			if (betweenTicks != 0) {
				x += step / 2.0F;
			}
			ListUtils.add(baseLayer, (Object) buildEndpoints(chart, x, width, zeroY, canvas));
		}
		ListUtils.add(layers, (Object) baseLayer);
		List allSeries = collection.getAllSeries();
		ShapeNode3[] lastPoints = new ShapeNode3[allSeries.size()];
		ArrayList[] seriesPoints = new ArrayList[allSeries.size()];
		ArrayList previousLayer = null;
		for (int s = 0; s < allSeries.size(); s++) {
			Worksheet series = (Worksheet) allSeries.get(s);
			int id = series.getIndex6();
			int stackIndex = s;
			DataPointList dataPoints = series.getShapes();
			ArrayList layer = new ArrayList<>();
			// The first series stacks on the base layer; each later series stacks on the layer
			// built just before it.
			if (s == 0) {
				previousLayer = baseLayer;
			}
			ArrayList pointsOfSeries = new ArrayList<>();
			// Positions here are never reversed by angle, unlike drawStackedSeries. Only the data
			// index follows a reversed category axis.
			for (int i = 0; i < pointCount; i++) {
				int position = i;
				float x = chart.getClipGeometry().getStart() + step * position;
				if (betweenTicks != 0) {
					x += step / 2.0F;
				}
				int pointIndex = position;
				if (categoryAxis.isReversed()) {
					pointIndex = pointCount - 1 - position;
				}
				ShapeNode3 point = dataPoints.getPointAt(pointIndex);
				ListUtils.add(pointsOfSeries, point);
				double initialValue = 0.0;
				double stacked = 0.0;
				double total = 0.0;
				// lastPoints keeps the last non-null point of each series, empty or not. stacked
				// sums the absolute values of this point and of the same index in every earlier
				// series. A null point leaves stacked at 0, so its edge falls on zeroY.
				if (point != null) {
					lastPoints[s] = point;
					// Absolute values are used, so every height is zero or positive and all layers
					// lie on the same side of zeroY. Example: earlier values -10 and 20 with this
					// value 5 give 35.
					stacked = Math.abs(point.getValue());
					for (int k = 0; k < stackIndex; k++) {
						ShapeNode3 below = ((Worksheet) allSeries.get(k)).getShapes().getPointAt(pointIndex);
						if (below != null) {
							stacked += Math.abs(Math.abs(below.getValue()));
						}
					}
				}
				// total sums the absolute values across every series at this index, later ones
				// included.
				for (int k = 0; k < allSeries.size(); k++) {
					ShapeNode3 member = ((Worksheet) allSeries.get(k)).getShapes().getPointAt(pointIndex);
					if (member != null) {
						total += Math.abs(member.getValue());
					}
				}
				// Without percent, the height is stacked / range * length. Example: stacked 35,
				// range 100 and length 400 give 140.
				float height;
				if (!percent) {
					height = (float) stacked / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
				} else {
					// In percent mode, a zero total reuses the previous layer's edge at this
					// position and skips the label steps, so the layer still holds one entry per
					// position. Example: stacked 30 of total 120 is 25 percent; on a 0 to 100 axis
					// with length 400 that is 100.
					if (total == 0.0) {
						ListUtils.add(layer, previousLayer.get(position));
						continue;
					}
					height = (float) stacked * 100.0F / (float) total / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
				}
				if (valueAxis.isReversed()) {
					height = -height;
				}
				// Edges are placed height above zeroY, with height negated on a reversed axis.
				PointF2[] edge = buildEndpoints(chart, x, width, zeroY - height, canvas);
				ListUtils.add(layer, (Object) edge);
				if (point != null && !point.isEmpty()) {
					// Per-point labels sit at the edge's x, halfway in y between this edge and the
					// edge below it in the previous layer. The size check guards that lookup.
					if (!series.allShapesVisible() && previousLayer.size() > position) {
						PointF2 center = new PointF2(0.0F, 0.0F);
						PointF2[] previousEdge = (PointF2[]) previousLayer.get(position);
						if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
							center.setX(edge[1].getX());
							center.setY((previousEdge[1].getY() + edge[1].getY()) / 2.0F);
						} else {
							center.setX(edge[0].getX());
							center.setY((previousEdge[0].getY() + edge[0].getY()) / 2.0F);
						}
						Object[] label = new Object[3];
						label[0] = id;
						label[1] = pointIndex;
						label[2] = center;
						ListUtils.add(labels, (Object) label);
					}
					// Whenever the last position holds a non-empty point, whatever
					// allShapesVisible says, one extra label for index 0 goes at the mean of four
					// edge points. These are this layer's and the previous layer's edges at
					// positions n/2 - 1 and n/2 for even n, or n/2 - 1 and n/2 + 1 for odd n.
					// Example: five points use positions 1 and 3.
					if (i == pointCount - 1) {
						PointF2[] left = (PointF2[]) layer.get(pointCount / 2 - 1);
						PointF2[] right = (PointF2[]) layer.get(pointCount / 2);
						PointF2[] previousLeft = (PointF2[]) previousLayer.get(pointCount / 2 - 1);
						PointF2[] previousRight = (PointF2[]) previousLayer.get(pointCount / 2);
						if (pointCount % 2 != 0) {
							right = (PointF2[]) layer.get(pointCount / 2 + 1);
							previousRight = (PointF2[]) previousLayer.get(pointCount / 2 + 1);
						}
						PointF2 center = new PointF2(0.0F, 0.0F);
						if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
							center.setX((left[1].getX() + previousLeft[1].getX() + right[1].getX() + previousRight[1].getX()) / 4.0F);
							center.setY((left[1].getY() + previousLeft[1].getY() + right[1].getY() + previousRight[1].getY()) / 4.0F);
						} else {
							center.setX((left[0].getX() + previousLeft[0].getX() + right[0].getX() + previousRight[0].getX()) / 4.0F);
							center.setY((left[0].getY() + previousLeft[0].getY() + right[0].getY() + previousRight[0].getY()) / 4.0F);
						}
						Object[] label = new Object[3];
						label[0] = id;
						label[1] = 0;
						label[2] = center;
						ListUtils.add(labels, (Object) label);
					}
				}
			}
			// Layers are appended in series order, so layer s + 1 belongs to series s;
			// drawLinkedSeries depends on that offset.
			ListUtils.add(layers, (Object) layer);
			seriesPoints[s] = pointsOfSeries;
			previousLayer = layer;
		}
		// Labels are arranged only after all faces are drawn.
		drawLinkedSeries(canvas, chart, allSeries, lastPoints, layers, seriesPoints);
		SeriesLayout4.arrangeItems(canvas, chart, labels);
	}

	/**
	 * Date-axis twin of drawStackedSeriesWithTotals, with positions taken from the primary series'
	 * categories and their period distance from the axis minimum. One difference: the absolute
	 * total counts members only when this series' point is null or non-empty. A present but empty
	 * point therefore gives total 0, and in percent mode it reuses the previous layer's edge.
	 */
	private static void drawStackedSeriesTotals(DrawingCanvas canvas, ShapeNode chart, float depth, double baseValue,
			boolean percent) throws Exception {
		SeriesCollection collection = chart.getChildPanels();
		collection.getCount();
		Axis2 valueAxis = chart.getTopEdge();
		Axis2 categoryAxis = chart.getStartEdge();
		float scale = chart.getScalePercent() / 100.0F;
		float spacing = chart.getHorizontalSpacing() / 100.0F;
		float depthSpacing = chart.getVerticalSpacing() / 100.0F;
		float extraOffset = 0.0F;
		float zeroY;
		if (!valueAxis.isReversed()) {
			zeroY = chart.getClipGeometry().getBase() - chart.getClipGeometry().getLength() + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
		} else {
			zeroY = chart.getClipGeometry().getBase() - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
		}
		ArrayList labels = new ArrayList<>();
		int baseUnit = categoryAxis.getBaseUnit();
		int minDate = (int) categoryAxis.getMinimum();
		int maxDate = (int) categoryAxis.getMaximum();
		int startIndex = 0;
		int betweenTicks = !categoryAxis.isBetweenTicks() && !chart.isLocked() ? 0 : 1;
		int intervals;
		if (betweenTicks != 0) {
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored()) + 1;
		} else {
			intervals = AxisRenderer.diffDates(baseUnit, maxDate, minDate, chart.isAnchored());
			if (intervals == 0) {
				intervals = 1;
			}
		}
		float step = chart.getClipGeometry().getSize() / intervals;
		float width = step * scale / (1.0F + spacing);
		ArrayList categories = CategoryUtils.getCategories(chart.getChildPanels().getPrimarySeries(), chart.isAnchored());
		int count = categories.size();
		ArrayList layers = new ArrayList<>();
		ArrayList baseLayer = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			float offset = step * AxisRenderer.diffDates(baseUnit, AxisRenderer.startOfPeriod(baseUnit,
					ValueConverter.toInt(StringBuilderUtils.toText(categories.get(i))), chart.isAnchored()),
					(int) categoryAxis.getMinimum(), chart.isAnchored());
			float x = chart.getClipGeometry().getStart() + offset;
			if (betweenTicks != 0) {
				x += step / 2.0F;
			}
			// Base edges sit at zeroY, at each category's date-based x.
			ListUtils.add(baseLayer, (Object) buildEndpoints(chart, x, width, zeroY, canvas));
		}
		ListUtils.add(layers, (Object) baseLayer);
		List allSeries = collection.getAllSeries();
		ShapeNode3[] lastPoints = new ShapeNode3[allSeries.size()];
		ArrayList[] seriesPoints = new ArrayList[allSeries.size()];
		ArrayList previousLayer = null;
		for (int s = 0; s < allSeries.size(); s++) {
			Worksheet series = (Worksheet) allSeries.get(s);
			int id = series.getIndex6();
			int stackIndex = s;
			DataPointList dataPoints = series.getShapes();
			ArrayList layer = new ArrayList<>();
			if (s == 0) {
				previousLayer = baseLayer;
			}
			ArrayList pointsOfSeries = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				int position = i;
				float offset = step * AxisRenderer.diffDates(baseUnit, AxisRenderer.startOfPeriod(baseUnit,
						ValueConverter.toInt(StringBuilderUtils.toText(categories.get(position))), chart.isAnchored()),
						(int) categoryAxis.getMinimum(), chart.isAnchored());
				float x = chart.getClipGeometry().getStart() + offset;
				if (betweenTicks != 0) {
					x += step / 2.0F;
				}
				int pointIndex = position;
				// On a reversed category axis, x stays in position order while data is read from
				// the mirrored index.
				if (categoryAxis.isReversed()) {
					pointIndex = count - 1 - position;
				}
				ShapeNode3 point = dataPoints.getPointAt(pointIndex);
				ListUtils.add(pointsOfSeries, point);
				double value = 0.0;
				double stacked = 0.0;
				double total = 0.0;
				if (point != null) {
					lastPoints[s] = point;
					value = Math.abs(point.getValue());
					stacked = value;
					for (int k = 0; k < stackIndex; k++) {
						ShapeNode3 below = ((Worksheet) allSeries.get(k)).getShapes().getPointAt(pointIndex);
						if (below != null) {
							stacked += Math.abs(below.getValue());
						}
					}
				}
				for (int k = 0; k < allSeries.size(); k++) {
					ShapeNode3 member = ((Worksheet) allSeries.get(k)).getShapes().getPointAt(pointIndex);
					// The condition tests this series' point, not each member. When that point is
					// present but empty, no member is counted.
					if (member != null && (point == null || !point.isEmpty())) {
						total += Math.abs(member.getValue());
					}
				}
				float valueHeight = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength());
				float height;
				if (!percent) {
					height = (float) (stacked / (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength());
				} else {
					if (total == 0.0) {
						ListUtils.add(layer, previousLayer.get(position));
						continue;
					}
					height = (float) stacked * 100.0F / (float) total / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getClipGeometry().getLength();
				}
				if (valueAxis.isReversed()) {
					height = -height;
				}
				PointF2[] edge = buildEndpoints(chart, x, width, zeroY - height, canvas);
				ListUtils.add(layer, (Object) edge);
				if (point != null && !point.isEmpty()) {
					if (!series.allShapesVisible() && previousLayer.size() > position) {
						PointF2 center = new PointF2(0.0F, 0.0F);
						PointF2[] previousEdge = (PointF2[]) previousLayer.get(position);
						if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
							center.setX(edge[1].getX());
							center.setY((previousEdge[1].getY() + edge[1].getY()) / 2.0F);
						} else {
							center.setX(edge[0].getX());
							center.setY((previousEdge[0].getY() + edge[0].getY()) / 2.0F);
						}
						Object[] label = new Object[3];
						label[0] = id;
						label[1] = pointIndex;
						label[2] = center;
						ListUtils.add(labels, (Object) label);
					}
					if (i == count - 1) {
						PointF2[] left = (PointF2[]) layer.get(count / 2 - 1);
						PointF2[] right = (PointF2[]) layer.get(count / 2);
						PointF2[] previousLeft = (PointF2[]) previousLayer.get(count / 2 - 1);
						PointF2[] previousRight = (PointF2[]) previousLayer.get(count / 2);
						if (count % 2 != 0) {
							right = (PointF2[]) layer.get(count / 2 + 1);
							previousRight = (PointF2[]) previousLayer.get(count / 2 + 1);
						}
						PointF2 center = new PointF2(0.0F, 0.0F);
						if (chart.getRotationAngle() >= 90 && chart.getRotationAngle() < 270) {
							center.setX((left[1].getX() + previousLeft[1].getX() + right[1].getX() + previousRight[1].getX()) / 4.0F);
							center.setY((left[1].getY() + previousLeft[1].getY() + right[1].getY() + previousRight[1].getY()) / 4.0F);
						} else {
							center.setX((left[0].getX() + previousLeft[0].getX() + right[0].getX() + previousRight[0].getX()) / 4.0F);
							center.setY((left[0].getY() + previousLeft[0].getY() + right[0].getY() + previousRight[0].getY()) / 4.0F);
						}
						Object[] label = new Object[3];
						label[0] = id;
						label[1] = 0;
						label[2] = center;
						ListUtils.add(labels, (Object) label);
					}
				}
			}
			// These three steps are independent of each other; the next series reads
			// previousLayer, and drawLinkedSeries reads layers and seriesPoints by series index.
			previousLayer = layer;
			seriesPoints[s] = pointsOfSeries;
			ListUtils.add(layers, (Object) layer);
		}
		drawLinkedSeries(canvas, chart, allSeries, lastPoints, layers, seriesPoints);
		SeriesLayout4.arrangeItems(canvas, chart, labels);
	}

	/**
	 * Draws one depth series from its alternating base and value edges. Each non-null point first
	 * gets its edge points recorded. Then, with at least two positions and a last point, the edges
	 * are split into four polylines. Each span between neighbouring positions is drawn by
	 * drawSegmentPair, followed by the whole-series face from drawSegmentQuad. Every face uses
	 * lastPoint's fill and pen.
	 */
	private static void drawSegmentsForSeries(DrawingCanvas canvas, ShapeNode chart, Worksheet series, ShapeNode3 lastPoint,
			List edges, ArrayList seriesPoints) throws Exception {
		// edges alternate: base edge, value edge
		for (int i = 0; i < seriesPoints.size(); i++) {
			ShapeNode3 point = (ShapeNode3) seriesPoints.get(i);
			if (point != null) {
				PointF2[] valueEdge = (PointF2[]) edges.get(i * 2 + 1);
				PointF2[] baseEdge = (PointF2[]) edges.get(i * 2);
				// Value edge entries go to children and the matching base edge entries to
				// overlays, paired by entry index.
				for (int k = 0; k < valueEdge.length; k++) {
					ListUtils.add(point.children, valueEdge[k]);
					ListUtils.add(point.overlays, baseEdge[k]);
				}
			}
		}
		// Four edges mean at least two positions, the least a span needs. Without a last point
		// nothing is drawn.
		if (edges.size() >= 4 && lastPoint != null) {
			// count is the number of positions, which is half the number of edges.
			int count = edges.size() / 2;
			PointF2[] baseNear = new PointF2[count];
			PointF2[] baseFar = new PointF2[count];
			PointF2[] valueNear = new PointF2[count];
			PointF2[] valueFar = new PointF2[count];
			MathUtil.clearArray(baseNear);
			MathUtil.clearArray(baseFar);
			MathUtil.clearArray(valueNear);
			MathUtil.clearArray(valueFar);
			// Entry 0 of each edge feeds the near polylines and entry 1 feeds the far ones.
			for (int i = 0; i < edges.size(); i += 2) {
				PointF2[] baseEdge = (PointF2[]) edges.get(i);
				PointF2[] valueEdge = (PointF2[]) edges.get(i + 1);
				baseNear[i / 2] = baseEdge[0];
				baseFar[i / 2] = baseEdge[1];
				valueNear[i / 2] = valueEdge[0];
				valueFar[i / 2] = valueEdge[1];
			}
			// Each span checks whether the near base and value lines cross strictly inside it. If
			// the near and far lines both cross, the span is split at the two crossings and drawn
			// as two pairs. If only the near lines cross, nothing is drawn for the span. With no
			// near crossing, the whole span is drawn as one pair.
			for (int i = 1; i < count; i++) {
				PointF2[] corners = new PointF2[8];
				MathUtil.clearArray(corners);
				PointF2 nearCrossing = null;
				PointF2 farCrossing = null;
				PointF2[] nearHolder = {nearCrossing};
				// The one-slot holder lets intersectSegments hand back the crossing point
				// alongside its boolean result.
				boolean crossesNear = intersectSegments(baseNear[i - 1], baseNear[i], valueNear[i - 1], valueNear[i], nearHolder);
				PointF2 nearPoint = nearHolder[0];
				if (crossesNear) {
					PointF2[] farHolder = {farCrossing};
					boolean crossesFar = intersectSegments(baseFar[i - 1], baseFar[i], valueFar[i - 1], valueFar[i], farHolder);
					PointF2 farPoint = farHolder[0];
					if (crossesFar) {
						// The first half runs from the previous position to the crossings, which
						// both quads share as their end corners.
						corners[0] = baseNear[i - 1];
						corners[1] = nearPoint;
						corners[2] = farPoint;
						corners[3] = baseFar[i - 1];
						corners[4] = valueNear[i - 1];
						corners[5] = nearPoint;
						corners[6] = farPoint;
						corners[7] = valueFar[i - 1];
						drawSegmentPair(canvas, chart, lastPoint, corners);
						// The second half starts at the crossings and ends at the current
						// position.
						corners[0] = nearPoint;
						corners[1] = baseNear[i];
						corners[2] = baseFar[i];
						corners[3] = farPoint;
						corners[4] = nearPoint;
						corners[5] = valueNear[i];
						corners[6] = valueFar[i];
						corners[7] = farPoint;
						drawSegmentPair(canvas, chart, lastPoint, corners);
					}
				} else {
					// Corners 0-3 are the base quad and 4-7 the value quad, each ordered
					// previous-near, current-near, current-far, previous-far. drawSegmentPair
					// builds its side face from corners 1, 2, 6 and 5 in this layout.
					corners[0] = baseNear[i - 1];
					corners[1] = baseNear[i];
					corners[2] = baseFar[i];
					corners[3] = baseFar[i - 1];
					corners[4] = valueNear[i - 1];
					corners[5] = valueNear[i];
					corners[6] = valueFar[i];
					corners[7] = valueFar[i - 1];
					drawSegmentPair(canvas, chart, lastPoint, corners);
				}
			}
			// The whole-series face is drawn once, after all spans.
			drawSegmentQuad(canvas, chart, lastPoint, baseNear, baseFar, valueNear, valueFar);
			return;
		}
	}

	/**
	 * Intersects the infinite lines through two segments using slope and intercept. The crossing
	 * is accepted only if its x lies strictly inside both segments' x ranges and both segments run
	 * the same way. result[0] always receives a new point, so callers can read it even on false.
	 * Vertical segments and parallel lines give false. Example: (0, 0)-(10, 10) and (0, 10)-(10,
	 * 0) have slopes 1 and -1 and intercepts 0 and 10, and meet at (5, 5), so the result is true.
	 */
	private static boolean intersectSegments(PointF2 start1, PointF2 end1, PointF2 start2, PointF2 end2,
			PointF2[] result) {
		result[0] = new PointF2(0.0F, 0.0F);
		if (start1.getX() != end1.getX() && start2.getX() != end2.getX()) {
			float slope1 = (start1.getY() - end1.getY()) / (start1.getX() - end1.getX());
			float intercept1 = start1.getY() - slope1 * start1.getX();
			float slope2 = (start2.getY() - end2.getY()) / (start2.getX() - end2.getX());
			float intercept2 = start2.getY() - slope2 * start2.getX();
			if (slope1 == slope2) {
				return false;
			}
			result[0].setX((intercept2 - intercept1) / (slope1 - slope2));
			result[0].setY(slope1 * result[0].getX() + intercept1);
			// Both segments must run left to right, or both right to left. A crossing whose x
			// equals a segment end is rejected.
			if (start1.getX() < result[0].getX() && end1.getX() > result[0].getX() && start2.getX() < result[0].getX()
					&& end2.getX() > result[0].getX()
					|| start1.getX() > result[0].getX() && end1.getX() < result[0].getX()
							&& start2.getX() > result[0].getX() && end2.getX() < result[0].getX()) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Draws one span of a depth series from eight corners. The base quad 0-3 and the value quad
	 * 4-7 use fill surfaces scaled by 0.6666667; the side face through corners 1, 2, 6, 5 is
	 * scaled by 0.5. The fill comes from the point's getText and the pen from getFill2. The pen is
	 * released in the outer finally, and each brush is disposed right after its fill.
	 */
	private static void drawSegmentPair(DrawingCanvas canvas, ShapeNode chart, ShapeNode3 point, PointF2[] corners)
			throws Exception {
		DisposableNode fill = point.getText();
		GraphicsState2 pen = ShapeDrawer2.createDashPen(point.getFill2());
		try {
			// firstHigher compares the sums of the two quads' y values. Example: base y values
			// summing to 400 against value y values summing to 300 give 1.
			int firstHigher = corners[0].getY() + corners[1].getY() + corners[2].getY() + corners[3].getY() > corners[4].getY()
					+ corners[5].getY() + corners[6].getY() + corners[7].getY() ? 1 : 0;
			// faces are drawn back to front
			if (chart.getStrokeWidth() > 0) {
				// With a positive stroke width, firstHigher draws the base quad first. With zero
				// or negative stroke width the order flips, so firstHigher draws the value quad
				// first.
				if (firstHigher != 0) {
					PathBuilder firstFace = new PathBuilder();
					firstFace.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
					Brush2 firstBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(firstFace), 0.6666667F);
					try {
						canvas.fillPath(firstBrush, firstFace);
					} finally {
						if (firstBrush != null) {
							firstBrush.dispose();
						}
					}
					canvas.strokePath(pen, firstFace);
					PathBuilder secondFace = new PathBuilder();
					secondFace.addPolygon(new PointF2[]{corners[4], corners[5], corners[6], corners[7]});
					Brush2 secondBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(secondFace), 0.6666667F);
					try {
						canvas.fillPath(secondBrush, secondFace);
					} finally {
						if (secondBrush != null) {
							secondBrush.dispose();
						}
					}
					canvas.strokePath(pen, secondFace);
				} else {
					PathBuilder firstFace = new PathBuilder();
					firstFace.addPolygon(new PointF2[]{corners[4], corners[5], corners[6], corners[7]});
					Brush2 firstBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(firstFace), 0.6666667F);
					try {
						canvas.fillPath(firstBrush, firstFace);
					} finally {
						if (firstBrush != null) {
							firstBrush.dispose();
						}
					}
					canvas.strokePath(pen, firstFace);
					PathBuilder secondFace = new PathBuilder();
					secondFace.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
					Brush2 secondBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(secondFace), 0.6666667F);
					try {
						canvas.fillPath(secondBrush, secondFace);
					} finally {
						if (secondBrush != null) {
							secondBrush.dispose();
						}
					}
					canvas.strokePath(pen, secondFace);
				}
			} else if (firstHigher == 0) {
				PathBuilder firstFace = new PathBuilder();
				firstFace.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
				Brush2 firstBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(firstFace), 0.6666667F);
				try {
					canvas.fillPath(firstBrush, firstFace);
				} finally {
					if (firstBrush != null) {
						firstBrush.dispose();
					}
				}
				canvas.strokePath(pen, firstFace);
				PathBuilder secondFace = new PathBuilder();
				secondFace.addPolygon(new PointF2[]{corners[4], corners[5], corners[6], corners[7]});
				Brush2 secondBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(secondFace), 0.6666667F);
				try {
					canvas.fillPath(secondBrush, secondFace);
				} finally {
					if (secondBrush != null) {
						secondBrush.dispose();
					}
				}
				canvas.strokePath(pen, secondFace);
			} else {
				PathBuilder firstFace = new PathBuilder();
				firstFace.addPolygon(new PointF2[]{corners[4], corners[5], corners[6], corners[7]});
				Brush2 firstBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(firstFace), 0.6666667F);
				try {
					canvas.fillPath(firstBrush, firstFace);
				} finally {
					if (firstBrush != null) {
						firstBrush.dispose();
					}
				}
				canvas.strokePath(pen, firstFace);
				PathBuilder secondFace = new PathBuilder();
				secondFace.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
				Brush2 secondBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(secondFace), 0.6666667F);
				try {
					canvas.fillPath(secondBrush, secondFace);
				} finally {
					if (secondBrush != null) {
						secondBrush.dispose();
					}
				}
				canvas.strokePath(pen, secondFace);
			}
			// Every branch draws the same side face. It is drawn for any angle up to 360 and
			// skipped only above 360.
			if (chart.getRotationAngle() > 90 && chart.getRotationAngle() != 360) {
				if (chart.getRotationAngle() > 90 && chart.getRotationAngle() <= 180) {
					PathBuilder side = new PathBuilder();
					side.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
					Brush2 sideBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(side), 0.5F);
					try {
						canvas.fillPath(sideBrush, side);
					} finally {
						if (sideBrush != null) {
							sideBrush.dispose();
						}
					}
					canvas.strokePath(pen, side);
				} else if (chart.getRotationAngle() > 180 && chart.getRotationAngle() <= 270) {
					PathBuilder side = new PathBuilder();
					side.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
					Brush2 sideBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(side), 0.5F);
					try {
						canvas.fillPath(sideBrush, side);
					} finally {
						if (sideBrush != null) {
							sideBrush.dispose();
						}
					}
					canvas.strokePath(pen, side);
				} else if (chart.getRotationAngle() > 270 && chart.getRotationAngle() < 360) {
					PathBuilder side = new PathBuilder();
					side.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
					Brush2 sideBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(side), 0.5F);
					try {
						canvas.fillPath(sideBrush, side);
					} finally {
						if (sideBrush != null) {
							sideBrush.dispose();
						}
					}
					canvas.strokePath(pen, side);
				}
			} else {
				PathBuilder side = new PathBuilder();
				side.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
				Brush2 sideBrush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(side), 0.5F);
				try {
					canvas.fillPath(sideBrush, side);
				} finally {
					if (sideBrush != null) {
						sideBrush.dispose();
					}
				}
				canvas.strokePath(pen, side);
			}
		} finally {
			if (pen != null) {
				pen.release();
			}
		}
	}

	/**
	 * Draws the single face spanning a whole depth series. It uses the far polylines for angles in
	 * (90, 270], the near polylines for angles up to 90 or in (270, 360], and draws nothing above
	 * 360. The fill is an unscaled surface of the point's fill, and the outline uses its pen.
	 */
	private static void drawSegmentQuad(DrawingCanvas canvas, ShapeNode chart, ShapeNode3 point, PointF2[] baseNear,
			PointF2[] baseFar, PointF2[] valueNear, PointF2[] valueFar) throws Exception {
		DisposableNode fill = point.getText();
		GraphicsState2 pen = ShapeDrawer2.createDashPen(point.getFill2());
		try {
			if (chart.getRotationAngle() > 90 && chart.getRotationAngle() != 360
					&& (chart.getRotationAngle() <= 270 || chart.getRotationAngle() >= 360)) {
				if (chart.getRotationAngle() > 90 && chart.getRotationAngle() <= 180
						|| chart.getRotationAngle() > 180 && chart.getRotationAngle() <= 270) {
					PointF2[] outline = new PointF2[baseFar.length * 2];
					MathUtil.clearArray(outline);
					// The outline lists the base polyline forward and the value polyline backward.
					// Example: three positions give b0, b1, b2, v2, v1, v0.
					for (int i = 0; i < baseFar.length; i++) {
						outline[i] = baseFar[i];
						outline[outline.length - 1 - i] = valueFar[i];
					}
					PathBuilder path = new PathBuilder();
					path.addPolygon(outline);
					// The whole-series face uses an unscaled surface, unlike the 0.6666667 and 0.5
					// surfaces of the span faces.
					Brush2 brush = SurfaceFactory.createSurface(fill, BitmapDecoder.getBounds(path));
					try {
						canvas.fillPath(brush, path);
					} finally {
						if (brush != null) {
							brush.dispose();
						}
					}
					canvas.strokePath(pen, path);
				}
			} else {
				PointF2[] outline = new PointF2[baseNear.length * 2];
				MathUtil.clearArray(outline);
				for (int i = 0; i < baseNear.length; i++) {
					outline[i] = baseNear[i];
					outline[outline.length - 1 - i] = valueNear[i];
				}
				PathBuilder path = new PathBuilder();
				path.addPolygon(outline);
				Brush2 brush = SurfaceFactory.createSurface(fill, BitmapDecoder.getBounds(path));
				try {
					canvas.fillPath(brush, path);
				} finally {
					if (brush != null) {
						brush.dispose();
					}
				}
				canvas.strokePath(pen, path);
			}
		} finally {
			if (pen != null) {
				pen.release();
			}
		}
	}

	/**
	 * Returns a two-entry edge at height y for an x position. When x is at or left of the clip
	 * baseline it takes corner indices 0 and 3 from SeriesLayout4.computeCornerPoint; when x is to
	 * the right it takes 1 and 2. The distance passed is twice the horizontal gap to the baseline.
	 * Example: baseline 200 and x 150 give distance 100 and corners 0 and 3.
	 */
	private static PointF2[] buildEndpoints(ShapeNode chart, float x, float width, float y, DrawingCanvas canvas) {
		PointF2[] endpoints = new PointF2[2];
		MathUtil.clearArray(endpoints);
		float baseline = chart.getClipGeometry().getBaseline();
		if (x <= baseline) {
			float distance = 2.0F * (baseline - x);
			endpoints[0] = SeriesLayout4.computeCornerPoint(chart, y, distance, width, 0);
			endpoints[1] = SeriesLayout4.computeCornerPoint(chart, y, distance, width, 3);
		} else {
			float distance = 2.0F * (x - baseline);
			endpoints[0] = SeriesLayout4.computeCornerPoint(chart, y, distance, width, 1);
			endpoints[1] = SeriesLayout4.computeCornerPoint(chart, y, distance, width, 2);
		}
		return endpoints;
	}

	/**
	 * Draws the stacked layers built by drawStackedSeriesWithTotals or drawStackedSeriesTotals. It
	 * first records each non-null point's edge from layer s + 1 in children and the base layer
	 * edge in overlays. It then draws a floor between the base and top layers, side walls at one
	 * end of each pair of adjacent layers, and front faces between them. A wall or front face uses
	 * the series that owns its upper layer.
	 */
	private static void drawLinkedSeries(DrawingCanvas canvas, ShapeNode chart, List allSeries, ShapeNode3[] lastPoints,
			List layers, ArrayList[] seriesPoints) throws Exception {
		for (int s = 0; s < seriesPoints.length; s++) {
			ArrayList points = seriesPoints[s];
			// Layer 0 is the base, so layer s + 1 holds series s.
			List layer = (List) layers.get(s + 1);
			List baseLayer = (List) layers.get(0);
			for (int i = 0; i < points.size(); i++) {
				ShapeNode3 point = (ShapeNode3) points.get(i);
				if (point == null) {
					continue;
				}
				PointF2[] edge = (PointF2[]) layer.get(i);
				PointF2[] baseEdge = (PointF2[]) baseLayer.get(i);
				for (int k = 0; k < edge.length; k++) {
					ListUtils.add(point.children, edge[k]);
					ListUtils.add(point.overlays, baseEdge[k]);
				}
			}
		}
		// With only a base layer there is nothing to draw.
		if (layers.size() < 2) {
			return;
		}
		List baseLayer = (List) layers.get(0);
		// The floor is drawn with the last series' chart format and pen.
		Worksheet topSeries = (Worksheet) allSeries.get(allSeries.size() - 1);
		DisposableNode topFill = topSeries.getChartFormat();
		if (layers.size() >= 2) {
			List firstLayer = (List) layers.get(1);
			List topLayer = (List) layers.get(layers.size() - 1);
			PointF2[] crossing = null;
			// floor between the base and the top layer
			for (int i = 1; i < baseLayer.size(); i++) {
				// The floor code runs only for a stroke width of zero or more, and a pen is
				// created and released for each span.
				if (chart.getStrokeWidth() >= 0) {
					int topIndex = layers.size() - 1;
					GraphicsState2 pen = ShapeDrawer2.createDashPen(topSeries.getFillFormat2());
					try {
						// Tests whether the near edges of the top and base layers cross within
						// span i - 1 to i. crossing also receives the near and far crossing
						// points.
						PointF2[][] crossingHolder = {crossing};
						boolean crosses = intersectsPrevious(topLayer, baseLayer, i, crossingHolder);
						crossing = crossingHolder[0];
						// On a reversed value axis, only crossing spans are drawn, as two quads
						// meeting at the crossing. Without reversal, a span is drawn only when
						// isBelowPrevious holds.
						if (chart.getTopEdge().isReversed()) {
							if (crosses) {
								List top = (List) layers.get(topIndex);
								PointF2[] quad = new PointF2[4];
								MathUtil.clearArray(quad);
								PointF2[] topPrevious = (PointF2[]) top.get(i - 1);
								// Each half of a crossing span picks its outer edge. It takes the
								// base edge when the crossing's y is greater than or equal to the
								// top edge's near y, and the top edge otherwise; that edge is then
								// joined to the far and near crossing points.
								if (crossing[0].getY() >= topPrevious[0].getY()) {
									PointF2[] basePrevious = (PointF2[]) baseLayer.get(i - 1);
									quad[0] = basePrevious[0];
									quad[1] = basePrevious[1];
									quad[2] = crossing[1];
									quad[3] = crossing[0];
									PathBuilder path = new PathBuilder();
									path.addPolygon(quad);
									Brush2 brush = SurfaceFactory.createScaledSurface(topFill, BitmapDecoder.getBounds(path), 0.6666667F);
									try {
										canvas.fillPath(brush, path);
									} finally {
										if (brush != null) {
											brush.dispose();
										}
									}
									canvas.strokePath(pen, path);
								} else {
									quad[0] = topPrevious[0];
									quad[1] = topPrevious[1];
									quad[2] = crossing[1];
									quad[3] = crossing[0];
									PathBuilder path = new PathBuilder();
									path.addPolygon(quad);
									Brush2 brush = SurfaceFactory.createScaledSurface(topFill, BitmapDecoder.getBounds(path), 0.6666667F);
									try {
										canvas.fillPath(brush, path);
									} finally {
										if (brush != null) {
											brush.dispose();
										}
									}
									canvas.strokePath(pen, path);
								}
								PointF2[] topCurrent = (PointF2[]) top.get(i);
								if (crossing[0].getY() >= topCurrent[0].getY()) {
									PointF2[] baseCurrent = (PointF2[]) baseLayer.get(i);
									quad[0] = baseCurrent[0];
									quad[1] = baseCurrent[1];
									quad[2] = crossing[1];
									quad[3] = crossing[0];
									PathBuilder path = new PathBuilder();
									path.addPolygon(quad);
									Brush2 brush = SurfaceFactory.createScaledSurface(topFill, BitmapDecoder.getBounds(path), 0.6666667F);
									try {
										canvas.fillPath(brush, path);
									} finally {
										if (brush != null) {
											brush.dispose();
										}
									}
									canvas.strokePath(pen, path);
									continue;
								}
								quad[0] = topCurrent[0];
								quad[1] = topCurrent[1];
								quad[2] = crossing[1];
								quad[3] = crossing[0];
								PathBuilder path = new PathBuilder();
								path.addPolygon(quad);
								Brush2 brush = SurfaceFactory.createScaledSurface(topFill, BitmapDecoder.getBounds(path), 0.6666667F);
								try {
									canvas.fillPath(brush, path);
								} finally {
									if (brush != null) {
										brush.dispose();
									}
								}
								canvas.strokePath(pen, path);
							}
							continue;
						}
						// isBelowPrevious holds when the top layer's near y is no greater than the
						// base layer's at both ends of the span, or when the top layer is too
						// short.
						if (!isBelowPrevious(topLayer, baseLayer, i)) {
							continue;
						}
						List top = (List) layers.get(topIndex);
						// The quad runs from the previous top edge to the current top edge, with
						// the second edge's entries swapped so the outline goes around.
						if (top.size() > i) {
							PointF2[] quad = new PointF2[4];
							MathUtil.clearArray(quad);
							PointF2[] topPrevious = (PointF2[]) top.get(i - 1);
							quad[0] = topPrevious[0];
							quad[1] = topPrevious[1];
							PointF2[] topCurrent = (PointF2[]) top.get(i);
							quad[2] = topCurrent[1];
							quad[3] = topCurrent[0];
							PathBuilder path = new PathBuilder();
							path.addPolygon(quad);
							Brush2 brush = SurfaceFactory.createScaledSurface(topFill, BitmapDecoder.getBounds(path), 0.6666667F);
							try {
								canvas.fillPath(brush, path);
							} finally {
								if (brush != null) {
									brush.dispose();
								}
							}
							canvas.strokePath(pen, path);
						}
					} finally {
						if (pen != null) {
							pen.release();
						}
					}
				}
			}
			// side walls between adjacent layers
			for (int s = 1; s < layers.size(); s++) {
				// Walls use the last position for angles up to 180 and the first position above
				// that. Each wall joins the edges of two adjacent layers.
				Worksheet series = (Worksheet) allSeries.get(s - 1);
				DisposableNode fill = series.getChartFormat();
				GraphicsState2 pen = ShapeDrawer2.createDashPen(series.getFillFormat2());
				try {
					List lower = (List) layers.get(s - 1);
					List upper = (List) layers.get(s);
					PointF2[] lowerEdge;
					PointF2[] upperEdge;
					if (chart.getRotationAngle() <= 180) {
						lowerEdge = (PointF2[]) lower.get(lower.size() - 1);
						upperEdge = (PointF2[]) upper.get(upper.size() - 1);
					} else {
						lowerEdge = (PointF2[]) lower.get(0);
						upperEdge = (PointF2[]) upper.get(0);
					}
					PathBuilder side = new PathBuilder();
					side.addPolygon(new PointF2[]{lowerEdge[0], lowerEdge[1], upperEdge[1], upperEdge[0]});
					// Side walls use a surface scaled by 0.5, the same factor as the side faces in
					// drawSegmentPair.
					Brush2 brush = SurfaceFactory.createScaledSurface(fill, BitmapDecoder.getBounds(side), 0.5F);
					try {
						canvas.fillPath(brush, side);
					} finally {
						if (brush != null) {
							brush.dispose();
						}
					}
					canvas.strokePath(pen, side);
				} finally {
					if (pen != null) {
						pen.release();
					}
				}
			}
			// front faces between adjacent layers
			for (int s = 1; s < layers.size(); s++) {
				Worksheet series = (Worksheet) allSeries.get(s - 1);
				DisposableNode fill = series.getChartFormat();
				GraphicsState2 pen = ShapeDrawer2.createDashPen(series.getFillFormat2());
				try {
					List lower = (List) layers.get(s - 1);
					List upper = (List) layers.get(s);
					// The outline lists the lower layer's edge points forward and the upper
					// layer's backward. It uses entry 1 for angles in (90, 270] or above 360 and
					// entry 0 otherwise, like drawSegmentQuad. Each layer holds one edge per
					// position, so the two sizes match.
					int length = upper.size() * 2;
					PointF2[] outline = new PointF2[length];
					MathUtil.clearArray(outline);
					for (int i = 0; i < lower.size(); i++) {
						if (upper.size() > i) {
							PointF2[] lowerEdge = (PointF2[]) lower.get(i);
							PointF2[] upperEdge = (PointF2[]) upper.get(i);
							if (chart.getRotationAngle() > 90 && chart.getRotationAngle() != 360
									&& (chart.getRotationAngle() <= 270 || chart.getRotationAngle() >= 360)) {
								outline[i] = lowerEdge[1];
								outline[length - i - 1] = upperEdge[1];
							} else {
								outline[i] = lowerEdge[0];
								outline[length - i - 1] = upperEdge[0];
							}
						}
					}
					PathBuilder path = new PathBuilder();
					path.addPolygon(outline);
					Brush2 brush = SurfaceFactory.createSurface(fill, BitmapDecoder.getBounds(path));
					try {
						canvas.fillPath(brush, path);
					} finally {
						if (brush != null) {
							brush.dispose();
						}
					}
					canvas.strokePath(pen, path);
				} finally {
					if (pen != null) {
						pen.release();
					}
				}
			}
		}
	}

	/**
	 * Returns true when the top layer has no edge at index. Otherwise it returns true only when
	 * the top layer's near y is no greater than the base layer's at both index - 1 and index.
	 */
	private static boolean isBelowPrevious(List topLayer, List baseLayer, int index) {
		if (topLayer.size() <= index) {
			return true;
		}
		PointF2 topStart = ((PointF2[]) topLayer.get(index - 1))[0];
		PointF2 topEnd = ((PointF2[]) topLayer.get(index))[0];
		PointF2 baseStart = ((PointF2[]) baseLayer.get(index - 1))[0];
		PointF2 baseEnd = ((PointF2[]) baseLayer.get(index))[0];
		if (topStart.getY() <= baseStart.getY() && topEnd.getY() <= baseEnd.getY()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the near entries of the top and base layers over span index - 1 to index for a
	 * crossing and returns that result. The far entries are intersected too, and both crossing
	 * points are stored in result[0]. When the top layer is too short it returns false, leaving
	 * result[0] as an array of two nulls.
	 */
	private static boolean intersectsPrevious(List topLayer, List baseLayer, int index, PointF2[][] result) {
		result[0] = new PointF2[2];
		if (topLayer.size() <= index) {
			return false;
		}
		PointF2 topStart = ((PointF2[]) topLayer.get(index - 1))[0];
		PointF2 topEnd = ((PointF2[]) topLayer.get(index))[0];
		PointF2 baseStart = ((PointF2[]) baseLayer.get(index - 1))[0];
		PointF2 baseEnd = ((PointF2[]) baseLayer.get(index))[0];
		PointF2 nearCrossing = null;
		PointF2 farCrossing = null;
		PointF2[] nearHolder = {nearCrossing};
		boolean crosses = intersectSegments(topStart, topEnd, baseStart, baseEnd, nearHolder);
		PointF2 nearPoint = nearHolder[0];
		PointF2 topFarStart = ((PointF2[]) topLayer.get(index - 1))[1];
		PointF2 topFarEnd = ((PointF2[]) topLayer.get(index))[1];
		PointF2 baseFarStart = ((PointF2[]) baseLayer.get(index - 1))[1];
		PointF2 baseFarEnd = ((PointF2[]) baseLayer.get(index))[1];
		PointF2[] farHolder = {farCrossing};
		// The far result is not checked; only the near crossing decides the return value.
		intersectSegments(topFarStart, topFarEnd, baseFarStart, baseFarEnd, farHolder);
		PointF2 farPoint = farHolder[0];
		MathUtil.clearArray(result[0]);
		result[0][0] = nearPoint;
		result[0][1] = farPoint;
		return crosses;
	}
}
