/*
 * Turns chart series values into canvas geometry and paints it: flat and stacked column bars, line
 * and stacked-line points with their drop lines, high-low lines and up/down bars, and rotated
 * boxes and rings built from projected corners. Each layout method converts a value to pixels as
 * its share of the value-axis span times the plot height, offsets that from a baseline y, clips
 * the result to the plot area, draws it through helpers such as drawBarItem, drawItemBox and
 * drawPolylines, and returns a list of Object[] entries holding series index, point index,
 * geometry, category axis and sometimes an above-baseline flag. drawCollectedItems, drawDataLabels
 * and arrangeItems read entries of those shapes to measure, place and draw the point labels.
 * Values a callee must hand back, such as clipped coordinates, a running scale or the previous bar
 * of a series line, travel through single-element arrays.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.engine.charts.shapes.system.common.StringBuilderUtils;
import com.belvovio.viewer.internal.engine.charts.shapes.system.common.ValueConverter;
import com.belvovio.viewer.internal.engine.charts.shapes.system.common.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.ArrayList;
import com.belvovio.viewer.internal.core.charts.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import java.util.List;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.NumericCast;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.ValueUnboxer;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.collections.ListUtil;
import com.belvovio.viewer.internal.rendering.document.chart.base.common.BoxedValues;
import com.belvovio.viewer.internal.engine.layout.shapes.support.system.collections.ListHelper;
import com.belvovio.viewer.internal.shapes.system.core.SerialDate;
import com.belvovio.viewer.internal.shapes.system.core.collections.ArrayListHelper;
import com.belvovio.viewer.internal.shapes.net.system.Boxing;
import com.belvovio.viewer.internal.shapes.net.system.Conversions;
import com.belvovio.viewer.internal.shapes.net.system.collections.CollectionHelper;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import java.util.HashMap;
import com.belvovio.viewer.internal.collections.MapHelper;
import com.belvovio.viewer.internal.collections.MapIterator;

// Lays out chart series as stacked bars or as connected points, together with their data labels,
// drop lines, high-low lines and up/down bars on a drawing canvas.
// Layout of line and stacked bar series: point positions, error bars, drop lines,
// high-low lines, up/down bars and series lines.
// Draws chart series as polylines, runs of segments and curve fits.
// Geometry helpers that build the outline points of rotated bars and cylinders, draw the
// connectors between series segments and compute value ratios and stacked sums of a series collection.
/**
 * Lays out and draws column bars and their data labels.
 *
 * Lays out one series' points per category, draws its connector lines, high-low lines, boxes and
 * markers, and collects the entries for its data labels.
 *
 * Lays out one box-shaped series item as eight projected corners and paints its edges, side faces
 * and end face.
 *
 * Lays out and draws a ring from an outer and an inner point loop, one point per degree, with
 * shaded side faces when the two loops are offset vertically.
 */
final class SeriesLayout4 {
  /**
   * Lays out one series of grouped columns on an index-based category axis. Each point gets a
   * slot, a bar rectangle, an anchor in the series' DataLabels and, when drawn, an entry [series
   * index, point index, unclipped rect, category axis, label-above flag]. bounds2RowHeight is the
   * baseline y, headerFormat the value bars start from, and columnRowCount the category count
   * unless the axis fixes it. A date-type category axis (type 2) is handed to collectCategoryItems
   * instead.
   */
  static ArrayList collectBarItems(DrawingCanvas drawTarget, ChartContext2 maxHeaderLength, Rectangle2 ordinateHeaderLength, float bounds2RowHeight, double headerFormat, int columnRowCount) throws Exception {
    ArrayList arrayList = new ArrayList();
    Axis2 valueAxis;
    Axis2 categoryAxis;
    ShapeNode document = maxHeaderLength.getDocument();
    SeriesCollection seriesCollection = document.getChildPanels();
    int seriesType1 = maxHeaderLength.getSpacingMode();
    int featureAreaRef;
    // Spacing mode 1 takes the start and top edges as category and value axes and counts the
    // series of group 1; any other mode uses the end and bottom edges and group 2, so a series is
    // always measured against the axes of its own group.
    if (seriesType1 == 1) {
      categoryAxis = document.getStartEdge();
      valueAxis = document.getTopEdge();
      featureAreaRef = seriesCollection.getGroupCount(1);
    } else {
      categoryAxis = document.getEndEdge();
      valueAxis = document.getBottomEdge();
      featureAreaRef = seriesCollection.getGroupCount(2);
    }
    if (categoryAxis.getAxisType() == 2) {
      return collectCategoryItems(drawTarget, maxHeaderLength, ordinateHeaderLength, bounds2RowHeight, headerFormat);
    }
    // On a log value axis the maximum, the minimum and the start value are all taken as log10, so
    // the linear height formula below works in decades: a maximum of 1000 and a minimum of 10 give
    // a span of 3 - 1 = 2.
    double cellHeight = valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMaxValue()) : valueAxis.getMaxValue();
    double groupName = valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMinValue()) : valueAxis.getMinValue();
    headerFormat = valueAxis.isLogScale() ? MathUtil.log10(headerFormat) : headerFormat;
    // Without a group context the defaults are a ratio of 0 and a width factor of 1.5; with one,
    // both percentages are divided by 100, so 50 becomes 0.5 and 150 becomes 1.5.
    float minimumHeaderReference = 0.0F;
    float maximumRowHeight = 1.5F;
    ChartContext2 ordinateFormat = document.getChildPanels().getContextForIndex(seriesType1);
    if (ordinateFormat != null) {
      minimumHeaderReference = ordinateFormat.getGapPercent() / 100.0F;
      maximumRowHeight = ordinateFormat.getWidthPercent() / 100.0F;
    }
    int pointIndex = 0;
    int minimumHeaderLength = columnRowCount;
    // A fixed-count category axis takes its maximum as the category count, so the slot width
    // follows the axis and not the number of categories passed in.
    if (categoryAxis.fixedCount) {
      minimumHeaderLength = (int)categoryAxis.getMaxValue();
    }
    // Between-tick or locked layout gives each category a whole slot; otherwise categories sit on
    // tick marks and n categories span n - 1 intervals. A single category would give 0 intervals,
    // so the floor of 1 keeps the slot width finite.
    if (categoryAxis.isBetweenTicks() || document.isLocked()) {
      columnRowCount = minimumHeaderLength;
    } else {
      columnRowCount = minimumHeaderLength - 1;
      if (columnRowCount == 0) {
        columnRowCount = 1;
      }
    }
    // Example: a 600 px wide plot with 4 slots gives 150 px per slot.
    double slotWidth = (double)ordinateHeaderLength.getWidth() / (double)columnRowCount;
    // Position of this series among the group's series of kind 14; it sets the shift inside each
    // slot. -1 means the series is not in that set, and an empty list is returned before anything
    // is drawn.
    int seriesOffset = seriesCollection.findIndexOfType(maxHeaderLength, seriesType1, new int[] { 14 });
    if (seriesOffset == -1) {
      return arrayList;
    }
    int ordinateAxis = maxHeaderLength.getIndex6();
    DataPointList points = maxHeaderLength.getShapes();
    for (pointIndex = 0; pointIndex < points.getCount(); ++pointIndex) {
      float barWidth;
      ShapeNode3 point = points.getPoint(pointIndex);
      // Bar width splits the slot among n bars that share a fraction of their width with their n -
      // 1 neighbours, plus a margin of the width factor. With a 150 px slot, 3 series, ratio 0.5
      // and factor 1.5: 150 / (3 - 0.5 * 2 + 1.5) = 150 / 3.5 ≈ 42.9 px.
      barWidth = (float)slotWidth / ((float)featureAreaRef - minimumHeaderReference * (float)(featureAreaRef - 1) + maximumRowHeight);
      // Left offset inside the plot: slot start, half the margin, then this series' position times
      // the part of a bar that is not shared. Continuing the example for point 0 and series
      // position 1: 0 + 42.9 * 1.5 / 2 + 1 * (42.9 - 21.4) ≈ 32.1 + 21.4 = 53.6 px.
      float barOffset = (float)slotWidth * (float)pointIndex + barWidth * maximumRowHeight / 2.0F + (float)seriesOffset * (barWidth - barWidth * minimumHeaderReference);
      // On-tick layout pulls the whole cluster half a slot to the left so it sits across the tick
      // rather than in the space after it.
      if (!(categoryAxis.isBetweenTicks() || document.isLocked())) {
        barOffset -= (float)(slotWidth / 2.0);
      }
      float barLeft;
      // A reversed axis mirrors the offset from the right edge; barWidth is subtracted so barLeft
      // is still the left edge of the mirrored bar.
      if (categoryAxis.isReversed()) {
        barLeft = ordinateHeaderLength.getLeft() + ordinateHeaderLength.getWidth() - barOffset - barWidth;
      } else {
        barLeft = ordinateHeaderLength.getLeft() + barOffset;
      }
      // Null or empty points have already had their slot position computed, so later points keep
      // theirs; they get no label anchor, no drawing and no entry.
      if (point == null || point.isEmpty()) {
        continue;
      }
      double pointValue = point.getValue();
      // Signed pixel height from the baseline: (start value - value) / span * plot height. Values
      // above the start give a negative number; start 0, value 50, span 100 and height 400 give
      // -200.
      float barHeight = (float)((headerFormat - pointValue) / (cellHeight - groupName) * (double)ordinateHeaderLength.getHeight());
      boolean isZeroHeight = false;
      // A zero height is noted before the sign handling below; such a bar is not painted but still
      // gets an entry, so its label can be drawn.
      if (barHeight == 0.0F) {
        isZeroHeight = true;
      }
      DataLabels labels = maxHeaderLength.getHeaderPart();
      // Anchors are added unless the line cap is 2. The line width picks where the lower and upper
      // amounts come from: 0 reads the per-point source and target lists, 1 uses one fixed amount
      // for both, 2 uses that amount as a percentage of the point value.
      if (labels != null && labels.getLineCap() != 2) {
        PointF2 rightAngle = new PointF2(barLeft + barWidth / 2.0F, bounds2RowHeight);
        double lowerAmount = 0.0;
        double upperAmount = 0.0;
        float ordinateHeaderReference = 0.0F;
        float upperExtent = 0.0F;
        if (labels != null) {
          switch (labels.getLineWidth()) {
          case 0:
            // An index past the end of either list yields 0, so the lists may be shorter than the
            // series.
            lowerAmount = (labels.getSourceList().size() > pointIndex) ? labels.toDouble(labels.getSourceList().get(pointIndex)) : 0.0;
            upperAmount = (labels.getTargetList().size() > pointIndex) ? labels.toDouble(labels.getTargetList().get(pointIndex)) : 0.0;
            break;
          case 1:
            lowerAmount = labels.getOpacity();
            upperAmount = lowerAmount;
            break;
          case 2:
            // Example: an opacity of 10 and a value of 250 give 10 * 250 / 100 = 25 in both
            // directions.
            lowerAmount = (labels.getOpacity() * pointValue / 100.0);
            upperAmount = lowerAmount;
            break;
          default:
            break;
          }
          // Both amounts go through the same pixels-per-unit scale as the bar, so they line up
          // with its end.
          ordinateHeaderReference = (float)lowerAmount / (float)(cellHeight - groupName) * (float)ordinateHeaderLength.getHeight();
          upperExtent = (float)upperAmount / (float)(cellHeight - groupName) * (float)ordinateHeaderLength.getHeight();
          // The anchor starts on the baseline and moves by the signed barHeight; for a value above
          // the start on a normal axis barHeight is negative, so adding it lifts the anchor to the
          // bar's end.
          if (!valueAxis.isReversed()) {
            rightAngle.setY(rightAngle.getY() + barHeight);
          } else {
            rightAngle.setY(rightAngle.getY() - barHeight);
          }
        }
        labels.addItem(rightAngle, ordinateHeaderReference, upperExtent);
      }
      // Turns the signed height into a positive height and a top y. On a normal axis a negative
      // height becomes positive and the top moves up by it, while a positive height keeps the
      // baseline as top; height -200 at baseline 300 gives top 100 and height 200. A reversed axis
      // swaps the two cases.
      float baseY = bounds2RowHeight;
      if (!valueAxis.isReversed()) {
        if (barHeight < 0.0F) {
          barHeight = -barHeight;
          baseY -= barHeight;
        }
      } else {
        if (barHeight < 0.0F) {
          barHeight = -barHeight;
        } else {
          baseY -= barHeight;
        }
      }
      // One extra pixel makes the bar reach the baseline row; fullRect keeps the unclipped bounds
      // for the label-side test and for the returned entry.
      RectangleF2 barRect = new RectangleF2(barLeft, baseY, barWidth, barHeight + 1.0F);
      RectangleF2 fullRect = new RectangleF2(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());
      // Vertical clipping: a top above the plot is cut back to the plot top; the bottom may
      // overhang by 1 px before it is trimmed.
      if (barRect.getY() < ordinateHeaderLength.getTop()) {
        barRect.setHeight(barRect.getHeight() - (ordinateHeaderLength.getTop() - barRect.getY()));
        barRect.setY(ordinateHeaderLength.getTop());
      }
      if (barRect.getBottom() > ordinateHeaderLength.getBottom() + 1) {
        barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - ordinateHeaderLength.getBottom()));
      }
      // Bars lying wholly left or right of the plot are dropped without an entry.
      if (barRect.getRight() < ordinateHeaderLength.getLeft() || barRect.getLeft() > ordinateHeaderLength.getRight()) {
        continue;
      }
      if (barRect.getX() < ordinateHeaderLength.getLeft()) {
        barRect.setWidth(barRect.getWidth() - (ordinateHeaderLength.getLeft() - barRect.getX()));
        barRect.setX(ordinateHeaderLength.getLeft());
      } else {
        if (barRect.getRight() > ordinateHeaderLength.getRight()) {
          barRect.setWidth(barRect.getWidth() - (barRect.getRight() - ordinateHeaderLength.getRight()));
        }
      }
      // Bars clipped to less than about a third of their width are dropped: with barWidth 43 the
      // limit is (43 - 1) / 3 = 14, so any remaining width under 13 px is skipped.
      if (barRect.getWidth() + 1.0F < (barWidth - 1.0F) / 3.0F) {
        continue;
      }
      if (!isZeroHeight) {
        // The pen is selected by the location-locked flag and styled with this series' index.
        // drawBarItem may shift and shrink barRect, which is why fullRect was copied first.
        drawBarItem(drawTarget, point, barRect, document.selectPen(maxHeaderLength.isLocationLocked()).withStyle(ordinateAxis), bounds2RowHeight, valueAxis);
      }
      boolean isAboveBase;
      // The label goes above when the middle of the unclipped bar lies above the baseline. A zero
      // value has no extent, so the axis direction decides: above on a normal axis, below on a
      // reversed one.
      if (fullRect.getY() + (fullRect.getHeight() - 1.0F) / 2.0F < bounds2RowHeight) {
        isAboveBase = true;
      } else {
        if (pointValue == 0.0) {
          if (!valueAxis.isReversed()) {
            isAboveBase = true;
          } else {
            isAboveBase = false;
          }
        } else {
          isAboveBase = false;
        }
      }
      // entry: series index, point index, unclipped bar bounds, category axis, label-above flag
      ListUtils.append(arrayList, (Object) new Object[] {
          ordinateAxis, pointIndex, fullRect, categoryAxis, isAboveBase });
    }
    return arrayList;
  }

  /**
   * Date-axis variant of collectBarItems: each bar's slot comes from the number of base units
   * between its category value and the axis minimum, not from its index, so gaps between dates
   * leave empty slots. Returned entries have the same five fields.
   */
  private static ArrayList collectCategoryItems(DrawingCanvas drawTarget, ChartContext2 ordinateDepth, Rectangle2 columnLatticeLength, float bounds2RowHeight, double headerFormat) throws Exception {
    ShapeNode document = ordinateDepth.getDocument();
    document.getChildPanels().getCount();
    Axis2 ordinateWidthAxis;
    Axis2 valueAxis;
    SeriesCollection seriesCollection = document.getChildPanels();
    int seriesGroup = ordinateDepth.getSpacingMode();
    float gapRatio = 0.0F;
    float ordinateFormatReference = 1.5F;
    ChartContext2 groupContext = document.getChildPanels().getContextForIndex(seriesGroup);
    if (groupContext != null) {
      gapRatio = groupContext.getGapPercent() / 100.0F;
      ordinateFormatReference = groupContext.getWidthPercent() / 100.0F;
    }
    int groupCount;
    ArrayList categoryValues;
    if (seriesGroup == 1) {
      ordinateWidthAxis = document.getStartEdge();
      valueAxis = document.getTopEdge();
      groupCount = seriesCollection.getGroupCount(1);
      // Category values are read from the column or the row series list of the matching group and
      // filtered with the chart's anchored flag, which also feeds every date difference below.
      categoryValues = CategoryLists.filter(document.getChildPanels().getColumnSeries(), ordinateDepth.getDocument().isAnchored());
    } else {
      ordinateWidthAxis = document.getEndEdge();
      valueAxis = document.getBottomEdge();
      groupCount = seriesCollection.getGroupCount(2);
      categoryValues = CategoryLists.filter(document.getChildPanels().getRowSeries(), ordinateDepth.getDocument().isAnchored());
    }
    double maxValue = valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMaxValue()) : valueAxis.getMaxValue();
    double minValue = valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMinValue()) : valueAxis.getMinValue();
    headerFormat = valueAxis.isLogScale() ? MathUtil.log10(headerFormat) : headerFormat;
    ArrayList arrayList = new ArrayList();
    int count = categoryValues.size();
    int baseUnit = ordinateWidthAxis.getBaseUnit();
    int minCategory = (int)ordinateWidthAxis.getMinValue();
    int maxCategory = (int)ordinateWidthAxis.getMaxValue();
    int slotCount;
    // Slots are counted in base units between the axis minimum and maximum; between-tick or locked
    // layout adds one so both ends get a slot, on-tick layout floors 0 at 1.
    if (ordinateWidthAxis.isBetweenTicks() || document.isLocked()) {
      slotCount = CategoryMath.diffDates(baseUnit, maxCategory, minCategory, ordinateDepth.getDocument().isAnchored()) + 1;
    } else {
      slotCount = CategoryMath.diffDates(baseUnit, maxCategory, minCategory, ordinateDepth.getDocument().isAnchored());
      if (slotCount == 0) {
        slotCount = 1;
      }
    }
    double ordinateWidth = (double)columnLatticeLength.getWidth() / (double)slotCount;
    for (int pointIndex = 0; pointIndex < count; ++pointIndex) {
      int seriesOffset;
      float barWidth;
      int seriesIndex = 0;
      ShapeNode3 point = ordinateDepth.getShapes().getPoint(pointIndex);
      // Same width split as the index variant; gapWidth is the shared part of a bar and
      // spacingWidth its margin.
      barWidth = (float)(ordinateWidth / ((float)groupCount - gapRatio * (float)(groupCount - 1) + ordinateFormatReference));
      float gapWidth = barWidth * gapRatio;
      float spacingWidth = barWidth * ordinateFormatReference;
      // Slot offset = slot width times the units from the axis minimum to the start of the period
      // holding the category value. For a day unit and a category five days after the minimum, 20
      // px slots give 100 px.
      float barOffset = (float)(ordinateWidth * (double)CategoryMath.diffDates(baseUnit, CategoryMath.startOfPeriod(baseUnit, ValueConverter.toNumber(StringBuilderUtils.unwrap(categoryValues.get(pointIndex))), ordinateDepth.getDocument().isAnchored()), minCategory, ordinateDepth.getDocument().isAnchored()));
      if (!(ordinateWidthAxis.isBetweenTicks() || document.isLocked())) {
        barOffset -= (float)(ordinateWidth / 2.0);
      }
      float slotLeft = 0.0F;
      if (ordinateWidthAxis.isReversed()) {
        // Reversed: mirror from the right edge, step back by half the margin and a whole bar, then
        // one more pixel. Normal: step forward by half the margin plus one pixel.
        slotLeft = columnLatticeLength.getLeft() + columnLatticeLength.getWidth() - barOffset - spacingWidth / 2.0F - barWidth - 1.0F;
      } else {
        slotLeft = columnLatticeLength.getLeft() + barOffset + spacingWidth / 2.0F + 1.0F;
      }
      // The series position is looked up for every point; if the series is not among the group's
      // kind-14 series the entries gathered so far are returned.
      seriesOffset = seriesCollection.findIndexOfType(ordinateDepth, seriesGroup, new int[] { 14 });
      if (seriesOffset == -1) {
        return arrayList;
      }
      seriesIndex = ordinateDepth.getIndex6();
      float barLeft;
      // Each following series moves by a bar width less its shared part, to the left on a reversed
      // axis.
      if (ordinateWidthAxis.isReversed()) {
        barLeft = (float)(slotLeft - (float)seriesOffset * (barWidth - gapWidth));
      } else {
        barLeft = (float)((float)slotLeft + (float)seriesOffset * (barWidth - gapWidth));
      }
      if (point == null || point.isEmpty()) {
        continue;
      }
      double pointValue = point.getValue();
      float barHeight = (float)((headerFormat - pointValue) / (maxValue - minValue) * (double)columnLatticeLength.getHeight());
      boolean isZeroHeight = false;
      if (barHeight == 0.0F) {
        isZeroHeight = true;
      }
      DataLabels labels = ordinateDepth.getHeaderPart();
      if (labels != null && labels.getLineCap() != 2) {
        PointF2 rightAngle2 = new PointF2(barLeft + barWidth / 2.0F, bounds2RowHeight);
        double lowerAmount = 0.0;
        double upperAmount = 0.0;
        float ascentRef = 0.0F;
        float columnHeaderHeight = 0.0F;
        if (labels != null) {
          switch (labels.getLineWidth()) {
          case 0:
            lowerAmount = (labels.getSourceList().size() > pointIndex) ? labels.toDouble(labels.getSourceList().get(pointIndex)) : 0.0;
            upperAmount = (labels.getTargetList().size() > pointIndex) ? labels.toDouble(labels.getTargetList().get(pointIndex)) : 0.0;
            break;
          case 1:
            lowerAmount = labels.getOpacity();
            upperAmount = lowerAmount;
            break;
          case 2:
            lowerAmount = (labels.getOpacity() * pointValue / 100.0);
            upperAmount = lowerAmount;
            break;
          default:
            break;
          }
          ascentRef = (float)lowerAmount / (float)(maxValue - minValue) * (float)columnLatticeLength.getHeight();
          columnHeaderHeight = (float)upperAmount / (float)(maxValue - minValue) * (float)columnLatticeLength.getHeight();
          if (!valueAxis.isReversed()) {
            rightAngle2.setY(rightAngle2.getY() + barHeight);
          } else {
            rightAngle2.setY(rightAngle2.getY() - barHeight);
          }
        }
        labels.addItem(rightAngle2, ascentRef, columnHeaderHeight);
      }
      float baseY = bounds2RowHeight;
      if (!valueAxis.isReversed()) {
        if (barHeight < 0.0F) {
          barHeight = -barHeight;
          baseY -= barHeight;
        }
      } else {
        if (barHeight < 0.0F) {
          barHeight = -barHeight;
        } else {
          baseY -= barHeight;
        }
      }
      RectangleF2 barRect = new RectangleF2(barLeft, baseY, barWidth, barHeight + 1.0F);
      RectangleF2 fullRect = new RectangleF2(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());
      if (barRect.getY() < columnLatticeLength.getTop()) {
        barRect.setHeight(barRect.getHeight() - (columnLatticeLength.getTop() - barRect.getY()));
        barRect.setY(columnLatticeLength.getTop());
      }
      if (barRect.getBottom() > columnLatticeLength.getBottom() + 1) {
        barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - columnLatticeLength.getBottom()));
      }
      if (barRect.getRight() < columnLatticeLength.getLeft() || barRect.getLeft() > columnLatticeLength.getRight()) {
        continue;
      }
      if (barRect.getX() < columnLatticeLength.getLeft()) {
        barRect.setWidth(barRect.getWidth() - (columnLatticeLength.getLeft() - barRect.getX()));
        barRect.setX(columnLatticeLength.getLeft());
      } else {
        if (barRect.getRight() > columnLatticeLength.getRight()) {
          barRect.setWidth(barRect.getWidth() - (barRect.getRight() - columnLatticeLength.getRight()));
        }
      }
      if (barRect.getWidth() + 1.0F < (barWidth - 1.0F) / 3.0F) {
        continue;
      }
      if (!isZeroHeight) {
        drawBarItem(drawTarget, point, barRect, document.selectPen(ordinateDepth.isLocationLocked()).withStyle(seriesIndex), bounds2RowHeight, valueAxis);
      }
      boolean isAboveBase;
      // This side test uses the unclipped top edge, not the middle as in collectBarItems, so any
      // bar whose top is above the baseline has its label above.
      if (fullRect.getY() < bounds2RowHeight) {
        isAboveBase = true;
      } else {
        if (pointValue == 0.0) {
          if (!valueAxis.isReversed()) {
            isAboveBase = true;
          } else {
            isAboveBase = false;
          }
        } else {
          isAboveBase = false;
        }
      }
      // entry: series index, point index, unclipped bar bounds, category axis, label-above flag
      ListUtils.append(arrayList, (Object) new Object[] {
          seriesIndex, pointIndex, fullRect, ordinateWidthAxis, isAboveBase });
    }
    return arrayList;
  }

  /**
   * Paints one bar: stores its bounds on the point, fills it with a brush built from the point's
   * text style, outlines it with the point's fill style and adds a shadow path for bordered
   * points. The rectangle passed in is changed in place.
   */
  private static void drawBarItem(DrawingCanvas drawTarget, ShapeNode3 headerLength, RectangleF2 ordinateHeaderReference, ArgbColor areaType, float baseY, Axis2 labelPosition) throws Exception {
    // Bounds are copied onto the point before the rectangle is shifted and shortened below, so the
    // point keeps the clipped but otherwise unchanged bounds.
    if (headerLength.getText().getStyle() != 0 || headerLength.getFill2().isFilled()) {
      headerLength.setBounds(new RectangleF2(ordinateHeaderReference.getX(), ordinateHeaderReference.getY(), ordinateHeaderReference.getWidth(), ordinateHeaderReference.getHeight()));
    }
    // Bars under 10 px wide have their x truncated to a whole number, so 52.7 becomes 52.
    if (ordinateHeaderReference.getWidth() < 10.0F) {
      ordinateHeaderReference.setX((int)ordinateHeaderReference.getX());
    }
    // The flag comes from the chart format, unless the point's text is not outlined, in which case
    // isPrimary of the text decides.
    boolean effectEnabled = headerLength.getLayer().getChart().getChartFormat().isEnabled();
    if (!headerLength.getText().outlined) {
      effectEnabled = headerLength.getText().isPrimary();
    }
    // flipped is set when the bar reaches more than 2 px past the baseline on the far side, below
    // it on a normal axis or above it on a reversed one, and only while the flag above is on; the
    // brush is then built with it.
    boolean flipped = false;
    if (ordinateHeaderReference.getBottom() - 2.0F > baseY && effectEnabled && !labelPosition.isReversed() || ordinateHeaderReference.getY() + 2.0F < baseY
        && effectEnabled && labelPosition.isReversed()) {
      flipped = true;
    }
    if (headerLength.getText().getStyle() != 0) {
      Brush2 brush = SurfaceFactory.createSurfaceWithFlag(headerLength.getText(), ordinateHeaderReference, flipped);
      try {
        // The fill is drawn half a pixel higher; this also moves the rectangle that the outline
        // uses afterwards.
        ordinateHeaderReference.setY(ordinateHeaderReference.getY() - 0.5F);
        drawTarget.fillRectangle(brush, ordinateHeaderReference);
      } finally {
        if (brush != null) {
          brush.dispose();
        }
      }
    }
    // When the bar crosses the baseline with its middle above it, its height is cut by half the
    // outline width, but only if the bar is taller than that half width.
    if (ordinateHeaderReference.getY() + ordinateHeaderReference.getHeight() / 2.0F < baseY && ordinateHeaderReference.getBottom() > baseY) {
      if (ordinateHeaderReference.getHeight() > headerLength.getFill2().getStroke().getWidth() / 2.0) {
        ordinateHeaderReference.setHeight(ordinateHeaderReference.getHeight() - (float)headerLength.getFill2().getStroke().getWidth() / 2.0F);
      }
    }
    ShapeDrawer2.drawRectangle(drawTarget, ordinateHeaderReference, headerLength.getFill2());
    // nearBase holds when the bottom lies less than 2 px below the baseline or anywhere above it;
    // the shadow then leaves out its bottom edge.
    boolean nearBase = false;
    if (ordinateHeaderReference.getBottom() - 2.0F < baseY) {
      nearBase = true;
    }
    // Shadow for bordered points that have a text style or a line style: a black 2 px line down
    // the right side, 1 px to the right and starting 2 px below the top, plus one along the bottom
    // unless nearBase.
    if (headerLength.hasBorder() && (headerLength.getText().getStyle() != 0 || headerLength.getFill2().getLineStyle() != 0)) {
      GraphicsState2 pen = new GraphicsState2(ArgbColor.black(), 2.0F);
      try {
        int offset1 = 2;
        int offset2 = 1;
        PathBuilder path = new PathBuilder();
        path.addLine(ordinateHeaderReference.getRight() + (float)offset2, ordinateHeaderReference.getY() + (float)offset1, ordinateHeaderReference.getRight() + (float)offset2,
            ordinateHeaderReference.getBottom() + (float)offset2);
        if (!nearBase) {
          path.addLine(ordinateHeaderReference.getX() + (float)offset1, ordinateHeaderReference.getBottom() + (float)offset2, ordinateHeaderReference.getRight() + (float)offset2,
              ordinateHeaderReference.getBottom() + (float)offset2);
        }
        drawTarget.drawPath(pen, path);
      } finally {
        pen.release();
      }
    }
  }

  /**
   * Fills a box with the layout's brush when its state kind is non-zero, then outlines it when the
   * drawing style is filled. The width is reduced by half the stroke width only when wider than
   * that half width, and the height is raised to at least 1 px so a flat box still shows as a
   * line.
   */
  private static void drawItemBox(DrawingCanvas drawTarget, ElementLayout layout, RectangleF2 ordinateHeaderReference) throws Exception {
    if (layout.getLayoutState().getKind() != 0) {
      Brush2 brush = SurfaceFactory.createSurface(layout.getLayoutState(), ordinateHeaderReference);
      try {
        drawTarget.fillRectangle(brush, ordinateHeaderReference);
      } finally {
        if (brush != null) {
          brush.dispose();
        }
      }
    }
    if (layout.getDrawingStyle().isFilled()) {
      if (ordinateHeaderReference.getWidth() > layout.getDrawingStyle().getStroke().getWidth() / 2.0) {
        ordinateHeaderReference.setWidth(ordinateHeaderReference.getWidth() - (float)layout.getDrawingStyle().getStroke().getWidth() / 2.0F);
      }
      if (ordinateHeaderReference.getHeight() < 1.0F) {
        ordinateHeaderReference.setHeight(1.0F);
      }
      ShapeDrawer2.drawRectangle(drawTarget, ordinateHeaderReference, layout.getDrawingStyle());
    }
  }

  /**
   * Draws the labels collected by the bar layouts. Each entry is [series index, point index, rect,
   * category axis, label-above flag]; the margin passed on is 20 % of the chart's first value
   * truncated, so 500 gives 100. prepareLabel runs for each label before it is measured and
   * placed.
   */
  static void drawCollectedItems(DrawingCanvas drawTarget, ShapeNode document, ArrayList ordinateValueReference) throws Exception {
    for (int i = 0; i < ordinateValueReference.size(); ++i) {
      Object[] objectArray;
      objectArray = (Object[])ordinateValueReference.get(i);
      int farLabelRef = (Integer)objectArray[0];
      int columnLabelRef = (Integer)objectArray[1];
      RectangleF2 ordinateHeaderReference = (RectangleF2)objectArray[2];
      Axis2 labelPosition = (Axis2)objectArray[3];
      boolean isAboveBase = (Boolean)objectArray[4];
      int marginX = (int)((float)document.getFirstValue() * 0.2F);
      LabelFormatter2.prepareLabel(document, farLabelRef, columnLabelRef);
      drawItemLabel(drawTarget, labelPosition, farLabelRef, columnLabelRef, ordinateHeaderReference, isAboveBase, marginX);
    }
  }

  /**
   * Places one bar label: measures it, centres it horizontally on the rect, picks its top from the
   * label's position code, stores the result as the label's rounded rectangle and draws it when
   * its far corner lies on the chart.
   */
  private static void drawItemLabel(DrawingCanvas drawTarget, Axis2 labelPosition, int farLabelRef, int columnLabelRef, RectangleF2 ordinateHeaderReference, boolean isAboveBase, int marginX)
      throws Exception {
    SeriesCollection seriesCollection = labelPosition.getChart().getChildPanels();
    TextFormatState labelData = seriesCollection.getContextAt(farLabelRef).getShapes().getPoint(columnLabelRef).getEffect();
    TextSize labelSize = LabelFormatter2.measureLabel(drawTarget, labelPosition, seriesCollection, farLabelRef, columnLabelRef, marginX);
    // Horizontal centre: rect x + half the rect width - half the label width; rect x 100, width 40
    // and a 30 px label give 105.
    float labelLeft = (float)ordinateHeaderReference.getX() + (float)ordinateHeaderReference.getWidth() / 2.0F - (float)labelSize.getWidth() / 2.0F;
    float labelTop;
    int innerOffset = -1;
    int outerGap = 5;
    // Position code 9 is replaced by the default that LabelFormatter2 maps from the series group's
    // type.
    int labelPosition2 = labelData.getLineSpacing();
    if (labelPosition2 == 9) {
      labelPosition2 = LabelFormatter2.toLabelPosition(seriesCollection.getGroup(farLabelRef).getType());
    }
    // Vertical placement by code. Default: 1 px above the top when isAboveBase, else 5 px below
    // the bottom. 1: centred on the rect. 2: inside at the bottom when above, inside at the top
    // when below. 3: the reverse of 2. With y 100, height 200 and a 20 px label the default above
    // case gives 100 - 20 - 1 = 79.
    switch (labelPosition2) {
    default:
      if (!isAboveBase) {
        labelTop = (float)(ordinateHeaderReference.getY() + ordinateHeaderReference.getHeight() + outerGap);
      } else {
        labelTop = (float)(ordinateHeaderReference.getY() - labelSize.getHeight() + innerOffset);
      }
      break;
    case 1:
      labelTop = (float)(ordinateHeaderReference.getY() + ordinateHeaderReference.getHeight() / 2.0F - labelSize.getHeight() / 2.0F);
      break;
    case 2:
      if (isAboveBase) {
        labelTop = (float)(ordinateHeaderReference.getY() + ordinateHeaderReference.getHeight() - labelSize.getHeight() + innerOffset);
      } else {
        labelTop = (float)(ordinateHeaderReference.getY() + outerGap);
      }
      break;
    case 3:
      if (isAboveBase) {
        labelTop = (float)(ordinateHeaderReference.getY() + outerGap);
      } else {
        labelTop = (float)(ordinateHeaderReference.getY() + ordinateHeaderReference.getHeight() - labelSize.getHeight() + innerOffset);
      }
      break;
    }
    // For kind-14 series the label is pulled back into the bar: an above label whose bottom plus
    // padding passes the rect bottom moves up by the overflow, and a below label starting above
    // the rect top moves down to that top.
    if (seriesCollection.getContextAt(farLabelRef).matchesType(14)) {
      if (isAboveBase) {
        if (labelTop + LabelFormatter2.padding + labelSize.getHeight() > ordinateHeaderReference.getBottom()) {
          labelTop -= labelTop + LabelFormatter2.padding + labelSize.getHeight() - ordinateHeaderReference.getBottom();
        }
      } else if (labelTop < ordinateHeaderReference.getY()) {
        labelTop = (float)((float)labelTop + (float)(ordinateHeaderReference.getY() - labelTop));
      }
    }
    // Left and top are rounded and width and height rounded up, so a 30.2 px wide label gets 31
    // px; updateWorkingRect then derives the working rectangle that the bounds test and the
    // drawing use.
    labelData.getContextInternal().originalRect = new Rectangle2(MathUtil.roundToInt((double)labelLeft), MathUtil.roundToInt((double)labelTop), MathUtil.ceilToInt((double)labelSize.getWidth()),
        MathUtil.ceilToInt((double)labelSize.getHeight()));
    labelData.getContextInternal().updateWorkingRect();
    boolean outOfBounds = false;
    PointF2 labelCorner = new PointF2(labelData.getContextInternal().workingRect.getLeft() + labelData.getContextInternal().workingRect.getWidth(),
        labelData.getContextInternal().workingRect.getTop() + labelData.getContextInternal().workingRect.getHeight());
    // Only the bottom-right corner of the working rectangle is checked, against 0 and the chart's
    // first and second values; a label whose corner lies outside is not drawn.
    if (labelCorner.getX() < 0.0F || labelCorner.getX() > labelPosition.getChart().getFirstValue() || labelCorner.getY() < 0.0F || labelCorner.getY() > labelPosition.getChart().getSecondValue()) {
      outOfBounds = true;
    }
    if (!outOfBounds) {
      LabelFormatter2.drawLabelFrame(drawTarget, labelPosition, seriesCollection, farLabelRef, columnLabelRef, labelData.getContextInternal().workingRect);
    }
  }

  /**
   * Draws a line series from positioned points: records a zero-size bounds rectangle on each data
   * point, nulls far-off points, then inside a clip to plotBounds draws either smoothed runs
   * through drawSegment or straight runs through drawPolyline, split at gaps and style changes.
   * indexTracker maps a position in points to its data point index. The list passed in is changed:
   * dropped points become null.
   */
  static void drawSeriesLine(DrawingCanvas graphics, Worksheet dataWorksheet, List points, IndexTracker indexTracker, GraphicsState2 gState, Rectangle2 plotBounds) {
    // points far outside the visible area are dropped
    RectangleF2 canvasRange = graphics.getVisibleBounds();
    for (int i = 0; i < points.size(); i++)
      if (points.get(i) != null) {
        PointF2 point = (PointF2)points.get(i);
        ShapeNode3 p = dataWorksheet.getPoints().get(indexTracker.getPointIndex(i));
        if (p != null)
          p.setBounds(new RectangleF2(point.getX(), point.getY(), 0, 0));
        // Both coordinates are divided by 10 before the isOutside test against the visible bounds,
        // so the cut-off lies well beyond the visible area.
        if (ShapeDrawer2.isOutside(new PointF2(point.getX() / 10, point.getY() / 10), canvasRange))
          points.set(i, null);
      }

    // Fewer than two entries cannot form a line; the method returns before the graphics state is
    // saved, so there is nothing to restore.
    if (points.size() < 2)
      return;

    // The state is saved before clipping and restored at the end, so the plot clip does not carry
    // over into later drawing on the canvas.
    GraphicsState oldState = graphics.save();
    graphics.setClip(plotBounds);

    // For chart types 38, 39, 41 and 42 hidden, blank and missing points are not skipped; for
    // every other type they are left out of the runs.
    boolean filterOutliers = dataWorksheet.getChartType() == 39 || dataWorksheet.getChartType() == 42 || dataWorksheet.getChartType() == 38 || dataWorksheet.getChartType() == 41;
    // Smoothed drawing: points are gathered into runs, each run of two or more points goes to
    // drawSegment with its first slot index, the current slot index and the indices skipped inside
    // it.
    if (dataWorksheet.isSmooth()) {
      if (points.size() > 1) {
        points.get(0);
        List drawPoints = new ArrayList();
        int startIncIndex = 0;
        ArrayList skippedIndices = new ArrayList();
        for (int i = 0; i < points.size(); i++) {
          ShapeNode3 p = dataWorksheet.getPoints().get(indexTracker.getPointIndex(i));
          // for chart types 57 and 58 the last point takes the style of the first point
          if (i == points.size() - 1 && (dataWorksheet.getChartType() == 57 || dataWorksheet.getChartType() == 58))
            p = dataWorksheet.getPoints().get(0);

          // Three cases per slot: no data point closes the run and forgets its skipped indices; a
          // hidden, blank or missing point is only recorded in skippedIndices, so the run
          // continues across it and per-point pens stay aligned; a point with a position joins the
          // run.
          if (p == null) {
            if (drawPoints.size() > 1)
              drawSegment(graphics, gState, drawPoints, plotBounds, startIncIndex, i, skippedIndices, dataWorksheet);

            drawPoints.clear();
            skippedIndices.clear();
          }
          else if (p != null && !filterOutliers && (p.isHidden() || p.isBlank() || p.isMissing()))
            com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(skippedIndices, i);
          else if (points.get(i) != null) {
            PointF2 newPoint = (PointF2)points.get(i);
            if (drawPoints.size() > 1) {
              PointF2 lastPoint = (PointF2)drawPoints.get(drawPoints.size() - 1);
              // Two points closer than 0.5 px on both axes would give the curve a near-zero step,
              // so the run is drawn up to here and restarted with the new point alone.
              if (Math.abs(lastPoint.getX() - newPoint.getX()) < 0.5f && Math.abs(lastPoint.getY() - newPoint.getY()) < 0.5f) {
                drawSegment(graphics, gState, drawPoints, plotBounds, startIncIndex, i, skippedIndices, dataWorksheet);
                drawPoints.clear();
                com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(drawPoints, newPoint);
                continue;
              }
            }
            com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(drawPoints, newPoint);
            // startIncIndex records the slot index of a run's first point, which the per-point
            // pens count from.
            if (drawPoints.size() == 1)
              startIncIndex = i;
          }
          else {
            // A data point whose position was nulled as far off also closes the run.
            if (drawPoints.size() > 1)
              drawSegment(graphics, gState, drawPoints, plotBounds, startIncIndex, i, skippedIndices, dataWorksheet);

            drawPoints.clear();
            skippedIndices.clear();
          }
        }
        // The last open run ends at the final slot index.
        if (drawPoints.size() > 1)
          drawSegment(graphics, gState, drawPoints, plotBounds, startIncIndex, points.size() - 1, skippedIndices, dataWorksheet);
      }
    }
    else if (points.size() > 1) {
      // Straight drawing: find the first usable point, then extend polylines over the rest,
      // flushing a run with the previous point's line style whenever the style changes or a gap
      // appears.
      List drawPoints = new ArrayList();
      ShapeNode3 active = null;
      // erstmal suchen wir den ersten gültigen punkt
      for (int i = 0; i < points.size(); i++) {
        ShapeNode3 p = dataWorksheet.getPoints().get(indexTracker.getPointIndex(i));
        // While looking for the start, hidden, blank or missing points (outside the listed types)
        // and positions with negative x are passed over.
        if (p != null && !filterOutliers && (p.isHidden() || p.isBlank() || p.isMissing()))
          continue;

        Object oldPoint = points.get(i);
        if (oldPoint != null && ((PointF2)oldPoint).getX() < 0)
          continue;
        active = p;
        if (oldPoint != null)
          com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(drawPoints, oldPoint);
        break;
      }
      // The walk over the remaining slots starts at slot 1 whatever slot the start search stopped
      // at.
      for (int i = 1; i < points.size(); i++) {
        Object newPoint = points.get(i);
        ShapeNode3 p = dataWorksheet.getPoints().get(indexTracker.getPointIndex(i));
        // for chart types 57 and 58 the last point takes the style of the first point
        if (i == points.size() - 1 && (dataWorksheet.getChartType() == 57 || dataWorksheet.getChartType() == 58))
          p = dataWorksheet.getPoints().get(0);

        // A slot counts when its point is usable and its position does not lie left of x = 0; a
        // slot failing this test is passed over and the current run carries on across it.
        if ((p == null || filterOutliers || (!p.isHidden() && !p.isBlank() && !p.isMissing()))
            && (newPoint == null || !(((PointF2)newPoint).getX() < 0))) {
          // With both a point and a position, the run grows; first, though, it is flushed if the
          // line style differs from the active one. The flushed run's last point starts the new
          // run, so the two styles meet without a gap.
          if (p != null && newPoint != null) {
            // a change of the line style closes the current segment
            if (active != null && !active.getLineStyle().isSameAs(p.getLineStyle()) && drawPoints.size() > 1) {
              GraphicsPath currentPath = new GraphicsPath();
              drawPolyline(graphics, toPointArray(drawPoints), active, plotBounds);

              active = p;
              PointF2 lastPoint = (PointF2)drawPoints.get(drawPoints.size() - 1);
              drawPoints.clear();

              if (newPoint != null) {
                com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(drawPoints, lastPoint);
                com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(drawPoints, newPoint);
                continue;
              }
            }
            if (newPoint != null)
              com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(drawPoints, newPoint);

            active = p;
          }
          else {
            // A null point or null position ends the run: it is drawn when it holds two or more
            // points, and a new run begins empty.
            if (drawPoints.size() > 1) {
              GraphicsPath currentPath = new GraphicsPath();
              drawPolyline(graphics, toPointArray(drawPoints), active, plotBounds);
            }
            drawPoints.clear();

            active = p;
          }
        }
      }
      // Whatever run remains is drawn with the style of the last active point.
      if (drawPoints.size() > 1) {
        GraphicsPath path = new GraphicsPath();
        drawPolyline(graphics, toPointArray(drawPoints), active, plotBounds);
      }
    }

    graphics.restore(oldState);
  }

  /**
   * Draws one smoothed run. Runs under three points are drawn directly. Longer runs are scanned
   * for steep jumps; parts around them are drawn with drawScaledCurve at tension 0.3 instead of
   * 0.5, split where the jump crosses the plot bounds. startIndex and endIndex are slot indices
   * for the per-point pens.
   */
  private static void drawSegment(DrawingCanvas canvas, GraphicsState2 gState, List segment, Rectangle2 plotBounds, int startIndex, int endIndex, ArrayList skippedIndices, Worksheet dataWorksheet) {
    if (segment.size() < 3) {
      PointF2[] tmpArray = toPointArray(segment);
      // With a single pen two points become a straight line and more become a curve of tension
      // 0.5; with varied colours each piece gets the pen of its own data point.
      if (!dataWorksheet.isVaryColors()) {
        if (tmpArray.length <= 2)
          canvas.drawLines(gState, tmpArray);
        else
          canvas.drawCurve(gState, tmpArray, 0.5f);
      }
      else
        drawCurveByPointPens(canvas, dataWorksheet.getPoints(), tmpArray, 0.5f, startIndex, endIndex, skippedIndices);
    }
    else {
      List bezierpart = new ArrayList();
      boolean isInSpeackNodeZone = false;
      boolean isOutSpeackNodeZone = false;

      // currentActiveIndex follows the slot index of the newest point in bezierpart, stepping over
      // skipped indices so it stays aligned with the data points.
      int oldStartIndex = startIndex, oldEndIndex = endIndex;
      int currentActiveIndex = startIndex;
      for (int i = 0; i < segment.size(); i++) {
        PointF2 new_point = (PointF2)segment.get(i);
        com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(bezierpart, new_point);

        // The first point of a part fixes the part's start index; each later point advances the
        // index by one plus any skipped slots right after it.
        if (bezierpart.size() == 1) {
          startIndex = currentActiveIndex;
        }
        else {
          currentActiveIndex++;
          while (skippedIndices.contains(currentActiveIndex))
            currentActiveIndex++;
        }

        // Once a part has three points the last two steps are compared: a step counts as steep
        // only when its slope magnitude is at least 2 and its rise is at least 8 times the
        // previous rise; anything else just extends the part. Example (0,0), (10,1), (20,100):
        // slope 99 / 10 = 9.9 and rise ratio 99 / 1 = 99, so the point goes on to the bounds
        // check.
        if (bezierpart.size() >= 3) {
          PointF2 tmpPoint = (PointF2)bezierpart.get(bezierpart.size() - 3);
          PointF2 tmpPoint1 = (PointF2)bezierpart.get(bezierpart.size() - 2);
          float m1 = (tmpPoint1.getY() - tmpPoint.getY()) / (tmpPoint1.getX() - tmpPoint.getX());
          float m2 = (new_point.getY() - tmpPoint1.getY()) / (new_point.getX() - tmpPoint1.getX());
          float y1 = (tmpPoint1.getY() - tmpPoint.getY());
          float y2 = (new_point.getY() - tmpPoint1.getY());

          double m0 = Math.abs(Math.abs(m2) - Math.abs(m1));

          if (Math.abs(m2) < 2 || (y2 / y1) < 8)
            continue;
        }

        // Steep points, and the first two points of a part, update the zone flags: a point inside
        // the plot sets the in-zone flag, one outside sets the out-zone flag.
        boolean isInside = ShapeDrawer2.isInside(new_point, plotBounds);
        if (isInside) {
          // Re-entering the plot after an outside point: the following points are taken over as
          // long as they stay inside, then i steps back so the loop reads the first outside point
          // again.
          if (isOutSpeackNodeZone) {
            int offset = bezierpart.size() - 1 - 1;
            // take over the following points as long as they stay inside
            for (i++; i < segment.size(); i++) {
              PointF2 tmpPoint = (PointF2)segment.get(i);
              if (!ShapeDrawer2.isInside(tmpPoint, plotBounds))
                break;
              com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(bezierpart, tmpPoint);
            }
            i--;
            // offset is the index of the point just before the re-entering one. With offset 0 or a
            // two-point part the whole part uses the scaled curve; otherwise points 0..offset use
            // the normal drawing and offset..end the scaled curve, both slices sharing the point
            // at offset. The part and both flags are then reset.
            if (bezierpart.size() == 2 || offset == 0) {
              drawScaledCurve(canvas, gState, toPointArray(bezierpart), 0.3f, startIndex, currentActiveIndex, skippedIndices, dataWorksheet);
              bezierpart.clear();
              com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(bezierpart, new_point);
              startIndex = currentActiveIndex;
              isInSpeackNodeZone = isOutSpeackNodeZone = false;
            }
            else if (bezierpart.size() > 2) {
              PointF2[] tmpArray = subPointArray(bezierpart, 0, offset);
              if (!dataWorksheet.isVaryColors()) {
                if (tmpArray.length <= 2)
                  canvas.drawLines(gState, tmpArray);
                else
                  canvas.drawCurve(gState, tmpArray, 0.5f);
              }
              else
                drawCurveByPointPens(canvas, dataWorksheet.getPoints(), tmpArray, 0.5f, startIndex, startIndex + offset, skippedIndices);
              drawScaledCurve(canvas, gState, subPointArray(bezierpart, offset, bezierpart.size() - 1), 0.3f, startIndex + offset, currentActiveIndex, skippedIndices, dataWorksheet);
              bezierpart.clear();
              com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(bezierpart, new_point);
              startIndex = currentActiveIndex;
              isInSpeackNodeZone = isOutSpeackNodeZone = false;
            }
          }
        }
        else {
          // Leaving the plot after an inside point draws the part so far with the scaled curve and
          // restarts it with the outside point.
          if (isInSpeackNodeZone) {
            drawScaledCurve(canvas, gState, toPointArray(bezierpart), 0.3f, startIndex, currentActiveIndex, skippedIndices, dataWorksheet);
            bezierpart.clear();
            com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(bezierpart, new_point);
            startIndex = currentActiveIndex;
            isInSpeackNodeZone = isOutSpeackNodeZone = false;
          }
        }

        if (isInside)
          isInSpeackNodeZone = true;
        else
          isOutSpeackNodeZone = true;
      }

      // Leftovers: a part whose last zone was inside uses the scaled curve, any other part the
      // normal drawing.
      if (bezierpart.size() > 1) {
        if (isInSpeackNodeZone)
          drawScaledCurve(canvas, gState, toPointArray(bezierpart), 0.3f, startIndex, currentActiveIndex, skippedIndices, dataWorksheet);
        else {
          PointF2[] tmpArray = toPointArray(bezierpart);
          if (!dataWorksheet.isVaryColors()) {
            if (tmpArray.length <= 2)
              canvas.drawLines(gState, tmpArray);
            else
              canvas.drawCurve(gState, tmpArray, 0.5f);
          }
          else
            drawCurveByPointPens(canvas, dataWorksheet.getPoints(), tmpArray, 0.5f, startIndex, currentActiveIndex, skippedIndices);
        }
      }
    }
  }

  /**
   * Draws points as a curve whose tension shrinks for very large coordinate ranges; the ranges are
   * the width and height of the points' bounding box.
   */
  private static void drawScaledCurve(DrawingCanvas canvas, GraphicsState2 gState, PointF2[] points, float tension, int startIndex, int endIndex, ArrayList skippedIndices, Worksheet dataWorksheet) {
    float minX = 0, maxX = 0;
    float minY = 0, maxY = 0;
    for (int i = 0; i < points.length; i++) {
      if (i == 0) {
        minX = points[i].getX();
        maxX = minX;
        minY = points[i].getY();
        maxY = minY;
      }
      else {
        if (points[i].getX() < minX)
          minX = points[i].getX();
        if (points[i].getX() > maxX)
          maxX = points[i].getX();
        if (points[i].getY() < minY)
          minY = points[i].getY();
        if (points[i].getY() > maxY)
          maxY = points[i].getY();
      }
    }
    // the tension shrinks by a power of ten for every digit of the coordinate range beyond four
    int digitsX = MathUtil.getDigitCount(maxX - minX);
    // Example: if the wider range has 6 digits, a tension of 0.3 becomes 0.3 * 10^(4 - 6) = 0.003;
    // ranges up to 4 digits keep the tension.
    int digitsY = MathUtil.getDigitCount(maxY - minY);
    int digits = digitsX > digitsY ? digitsX : digitsY;
    if (digits > 4)
      tension *= (float)Math.pow(10.0, 4 - digits);

    // Same choice as in drawSegment: lines for two points, a curve for more, or per-point pens
    // when colours vary.
    if (!dataWorksheet.isVaryColors()) {
      if (points.length <= 2)
        canvas.drawLines(gState, points);
      else
        canvas.drawCurve(gState, points, tension);
    }
    else
      drawCurveByPointPens(canvas, dataWorksheet.getPoints(), points, tension, startIndex, endIndex, skippedIndices);
  }

  // every curve piece is drawn with the pen of the data point it leads to
  private static void drawCurveByPointPens(DrawingCanvas canvas, ShapeNodeCollection nodes, PointF2[] points, float tension, int startIndex, int endIndex, ArrayList skippedIndices) {
    int segmentIndex = 0;
    // Slots startIndex + 1 to endIndex are walked. Skipped slots, slots past the node count and
    // null nodes draw nothing and do not advance segmentIndex, so curve piece k gets the pen of
    // the k-th usable slot after the start. With two or fewer points the full line is drawn again
    // for each pen.
    for (int i = startIndex + 1; i <= endIndex; i++) {
      if (!skippedIndices.contains(i) && i < nodes.getCount()) {
        ShapeNode3 node = nodes.get(i);
        if (node != null) {
          GraphicsState2 gState = ShapeDrawer2.createPen(node.getLineStyle());
          try {
            if (segmentIndex < points.length - 1) {
              if (points.length <= 2)
                canvas.drawLines(gState, points);
              else
                canvas.drawCurve(gState, points, segmentIndex, 1, tension);
            }
            segmentIndex++;
          }
          finally {
            if (gState != null)
              gState.release();
          }
        }
      }
    }
  }

  /**
   * Copies the list into a new array in the same order; MathUtil.initialize pre-fills the array
   * before each slot is overwritten.
   */
  private static PointF2[] toPointArray(List points) {
    PointF2[] tmpArray = new PointF2[points.size()];
    MathUtil.initialize(tmpArray);
    for (int i = 0; i < points.size(); i++)
      tmpArray[i] = (PointF2)points.get(i);
    return tmpArray;
  }

  /**
   * Copies points startIndex to endIndex inclusive: startIndex 2 and endIndex 5 give 4 points.
   */
  private static PointF2[] subPointArray(List points, int startIndex, int endIndex) {
    PointF2[] tmpArray = new PointF2[endIndex - startIndex + 1];
    MathUtil.initialize(tmpArray);
    for (int i = startIndex; i <= endIndex; i++)
      tmpArray[i - startIndex] = (PointF2)points.get(i);
    return tmpArray;
  }

  /**
   * Draws one straight run: two points become a single line clipped to the top and bottom of the
   * plot; longer runs lose near-duplicates and are split at sharp turns into straight lines and
   * splines.
   */
  private static void drawPolyline(DrawingCanvas graphics, PointF2[] workingPoints, ShapeNode3 p, Rectangle2 plotBounds) {
    if (workingPoints.length < 3) {
      PointF2 orgX = workingPoints[0];
      PointF2 orgY = workingPoints[1];
      PointF2[] orgXRef = new PointF2[]{orgX};
      PointF2[] orgYRef = new PointF2[]{orgY};
      // clipToBounds moves the two PointF2 objects themselves, so the clipped coordinates also
      // show through every list that holds these points.
      boolean isInside = clipToBounds(plotBounds, orgXRef, orgYRef);
      PointF2 tempX = orgXRef[0], tempY = orgYRef[0];
      if (isInside)
        ShapeDrawer2.drawLine(graphics, tempX, tempY, p.getLineStyle());
    }
    else {
      // Near-duplicates are removed through a one-element array so the compacted array can replace
      // workingPoints.
      PointF2[][] workingPointsbyRef = new PointF2[][]{workingPoints};
      removeNearDuplicates(workingPointsbyRef);
      workingPoints = workingPointsbyRef[0];

      float maxSlope = 30f;

      ArrayList pointsBetweenNodes = new ArrayList();

      PointF2 X = workingPoints[0];
      PointF2 Y = workingPoints[1];

      com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(pointsBetweenNodes, X);
      com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(pointsBetweenNodes, Y);

      for (int i = 2; i < workingPoints.length; i++) {
        PointF2 temp = workingPoints[i];

        // Angle at the middle point Y between the rays to X and to temp, in degrees: 180 means the
        // line goes straight on, small angles mean it doubles back on itself.
        double outerAngle = angleBetween(X, Y, temp) * 180 / Math.PI;

        // a sharper angle than maxSlope at the middle point breaks the run into straight lines
        if (outerAngle < maxSlope) {
          // draw line till now !
          drawLineOrSpline(graphics, pointsBetweenNodes, p);

          // draw line segment between last node and act node
          ShapeDrawer2.drawLine(graphics, Y, temp, p.getLineStyle());

          // After a sharp turn the run restarts as [Y, temp], so the straight segment just drawn
          // is also the start of the next run.
          X = Y;
          Y = temp;
          pointsBetweenNodes.clear();
          com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(pointsBetweenNodes, X);
          com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(pointsBetweenNodes, Y);
        }
        else {
          // Gentle turns extend the current run; X and Y slide forward by one point.
          com.belvovio.viewer.internal.core.charts.shapes.platform.system.collections.ListUtils.add(pointsBetweenNodes, temp);
          X = Y;
          Y = temp;
        }
      }

      // draw the remaining points
      if (pointsBetweenNodes.size() > 1)
        drawLineOrSpline(graphics, pointsBetweenNodes, p);
    }
  }

  /**
   * Law of cosines: a and b are the sides meeting at y, c the side opposite it; the result is in
   * radians. Example x(0,0), y(10,0), z(20,0): a = 10, b = 10, c = 20, cos = (100 + 100 - 400) /
   * 200 = -1, so the angle is π. If two points coincide a or b is 0 and the result is NaN, which
   * fails the < maxSlope test, so the point joins the run.
   */
  private static double angleBetween(PointF2 x, PointF2 y, PointF2 z) {
    double a = Math.sqrt(Math.pow(y.getY() - x.getY(), 2d) + Math.pow(y.getX() - x.getX(), 2d));
    double b = Math.sqrt(Math.pow(z.getY() - y.getY(), 2d) + Math.pow(z.getX() - y.getX(), 2d));
    double c = Math.sqrt(Math.pow(z.getY() - x.getY(), 2d) + Math.pow(z.getX() - x.getX(), 2d));

    return Math.acos((Math.pow(a, 2d) + Math.pow(b, 2d) - Math.pow(c, 2d)) / (2 * a * b));
  }

  /**
   * Two points become a straight line in the point's line style; three or more become one curve
   * through all of them, stroked with a pen made from that style.
   */
  private static void drawLineOrSpline(DrawingCanvas graphics, ArrayList workingPoints, ShapeNode3 p) {
    if (workingPoints.size() == 2) // ziehen wenn möglich eine linie
    {
      PointF2 x = (PointF2)workingPoints.get(0);
      PointF2 y = (PointF2)workingPoints.get(1);
      ShapeDrawer2.drawLine(graphics, x, y, p.getLineStyle());
    }
    else // wenn möglich eine spline zeichnen
    {
      GraphicsPath path = new GraphicsPath();
      path.addCurve(toPointArray(workingPoints));
      GraphicsState2 gState = ShapeDrawer2.createPen(p.getLineStyle());
      try {
        graphics.drawPath(gState, path);
        gState.dispose();
      }
      finally {
        if (gState != null)
          gState.release();
      }
    }
  }

  /**
   * Clips segment p1-p2 against the top and bottom of plotBounds only, sliding endpoints along the
   * line. Y is the line's y-intercept and m1 its slope. Example p1(10,-10), p2(20,10), top 0: Y =
   * (20 * -10 - 10 * 10) / 10 = -30, m1 = (-10 + 30) / 10 = 2, so p1 moves to (15, 0). A vertical
   * segment with an endpoint out of range returns false and is not drawn.
   */
  private static boolean clipToBounds(Rectangle2 plotBounds, PointF2[] p1, PointF2[] p2) {
    // Achsenabschnitt
    float Y = (float)((p2[0].getX() * p1[0].getY() - p2[0].getY() * p1[0].getX()) / (p2[0].getX() - p1[0].getX()));
    // Anstieg
    float m1 = (float)((p1[0].getY() - Y) / p1[0].getX());

    // P1
    if (p1[0].getY() < plotBounds.getTop()) {
      if (p2[0].getX() == p1[0].getX())
        return false;
      p1[0].setY(plotBounds.getTop());
      p1[0].setX((p1[0].getY() - Y) / m1);
    }
    if (p1[0].getY() > plotBounds.getBottom()) {
      if (p2[0].getX() == p1[0].getX())
        return false;
      p1[0].setY(plotBounds.getBottom());
      p1[0].setX((p1[0].getY() - Y) / m1);
    }

    // p2
    if (p2[0].getY() < plotBounds.getTop()) {
      if (p2[0].getX() == p1[0].getX())
        return false;
      p2[0].setY(plotBounds.getTop());
      p2[0].setX((p2[0].getY() - Y) / m1);
    }
    if (p2[0].getY() > plotBounds.getBottom()) {
      if (p2[0].getX() == p1[0].getX())
        return false;
      p2[0].setY(plotBounds.getBottom());
      p2[0].setX((p2[0].getY() - Y) / m1);
    }
    return true;
  }

  /**
   * Drops points lying within 1 px on both axes of the last kept point, comparing against that
   * kept point rather than the direct neighbour, and stops once only two points would remain.
   * Example: five points all within 1 px of the first lose points 1, 2 and 3, then the count check
   * ends the loop, leaving points 0 and 4.
   */
  private static void removeNearDuplicates(PointF2[][] workingPoints) {
    PointF2 oldPoint = PointF2.getEmpty();
    if (workingPoints[0].length > 0)
      oldPoint = workingPoints[0][0];
    int deletedCount = 0;
    for (int i = 1; i < workingPoints[0].length; i++) {
      PointF2 newPoint = workingPoints[0][i];
      if (workingPoints[0].length - deletedCount <= 2)
        break;
      if (Math.abs(oldPoint.getX() - newPoint.getX()) < 1 && Math.abs(oldPoint.getY() - newPoint.getY()) < 1) {
        // entferne diesen Punkt aus der Messreihe
        workingPoints[0][i] = PointF2.getEmpty();
        // deletedCount sets both the stopping test above and the size of the compacted array.
        deletedCount++;
      }
      else
        oldPoint = workingPoints[0][i];
    }
    // Compaction copies every entry that is not empty, in order, into an array sized length minus
    // deletedCount.
    if (deletedCount > 0) {
      PointF2[] newPointArray = new PointF2[workingPoints[0].length - deletedCount];
      int newCounter = 0;
      for (int i = 0; i < workingPoints[0].length; i++)
        if (!workingPoints[0][i].isEmpty()) {
          newPointArray[newCounter] = workingPoints[0][i];
          newCounter++;
        }
      workingPoints[0] = newPointArray;
    }
  }

  /**
   * Draws the markers of the points that lie inside the clip area.
   */
  static void drawVisiblePoints(DrawingCanvas graphics, Worksheet series, List points, Rectangle2 clip) throws Exception {
    // The clip is widened by 1 px on every side, so markers up to 1 px outside it are still drawn.
    // Entry i of points takes the series' point i, so the list must have one entry per point
    // index.
    int expand = 1;
    Rectangle2 expandedClip = new Rectangle2(clip.getLeft(), clip.getTop(), clip.getWidth(), clip.getHeight());
    expandedClip.inflate(expand, expand);
    for (int i = 0; i < points.size(); i++) {
      if (points.get(i) != null) {
        ShapeNode3 item = series.getShapes().getPoint(i);
        PointF2 pt = (PointF2) points.get(i);

        if (pt.getX() < expandedClip.getLeft()) {
          continue;
        }
        if (pt.getY() < expandedClip.getTop()) {
          continue;
        }
        if (pt.getX() > expandedClip.getRight()) {
          continue;
        }
        if (pt.getY() > expandedClip.getBottom()) {
          continue;
        }

        if (!item.getLine3().isVisible()) {
          // no marker
          continue;
        }

        LegendLayout.drawSymbolShape(graphics, pt.getX(), pt.getY(), item.getLine3(), item.getLine3().getSize(), false);
      }
    }
  }

  /**
   * Other series of the group are positioned as well when their points feed the high-low lines or
   * boxes, but only this series' line, drop lines and markers are drawn. Label entries are [series
   * index, point index, position, category axis] for points whose value is in range. A date-type
   * category axis is handed to layoutBars; baseY is the baseline y and origin the value it stands
   * for.
   */
  static ArrayList buildSeriesPoints(DrawingCanvas canvas, Worksheet series, Rectangle2 clip, float baseY, double origin, int count) throws Exception {
    ArrayList labels = new ArrayList();
    ShapeNode document = series.getDocument();
    // series kinds passed to the series lookup
    int[] renderers = new int[]{37, 40};
    // the spacing mode for this series
    int spacingMode = series.getSpacingMode();
    Axis2 xAxis;
    Axis2 yAxis;
    if (spacingMode == 1)
    {
      xAxis = document.getStartEdge();
      yAxis = document.getTopEdge();
    } else
    {
      xAxis = document.getEndEdge();
      yAxis = document.getBottomEdge();
    }
    if (xAxis.getAxisType() == 2) {
      return layoutBars(canvas, series, clip, baseY, (float) origin);
    }
    SeriesCollection seriesCol = document.getChildPanels();
    int seriesCount = seriesCol.getCount();
    // compute the bar spacing for display
    float barGap = series.getGapPercent() / 100.0f;
    // get the start and end values for this axis
    double startVal = yAxis.isLogScale() ? MathUtil.log10(yAxis.getMaxValue()) : yAxis.getMaxValue();
    double endVal = yAxis.isLogScale() ? MathUtil.log10(yAxis.getMinValue()) : yAxis.getMinValue();
    // get the zero-axis value
    double zeroVal = yAxis.isLogScale() ? MathUtil.log10(origin) : origin;
    // determine if this series should draw lines
    boolean showLines = series.isConnectorVisible();

    // linePen strokes the drop lines and regPen the high-low lines; regBrush and highlightBrush
    // fill the boxes between first and last series.
    PenState linePen = series.getBorderFormat();
    PenState regPen = series.getGlowFormat();

    ElementLayout highlightBrush = series.getPrimaryAnchor();
    ElementLayout regBrush = series.getSecondaryAnchor();
    // get the visible count
    int visibleCount = count;
    // A fixed-count axis takes its maximum value as the category count.
    if (xAxis.hasFixedCount) {
      // A fixed-count axis sets the category count from its maximum, as the comment above says;
      // only the interval count uses it, while the point loop below still runs to count.
      visibleCount = (int) xAxis.getMaxValue();
    }
    // number of intervals the category axis is divided into
    int axisAdj;
    // Off-centre unlocked axes put points on ticks, so n categories span n - 1 intervals, floored
    // at 1; centred or locked axes give n intervals.
    if (!xAxis.isCentered() && !document.isLocked()) {
      axisAdj = visibleCount - 1;
      if (axisAdj == 0) {
        axisAdj = 1;
      }
    } else {
      axisAdj = visibleCount;
    }
    // Example: a clip 500 px wide with 5 intervals gives 100 px per category.
    double scaleX = ((double) clip.getWidth()) / (axisAdj);
    // get the drawing position of the current point
    double xDraw = 0;
    double yDraw = 0;

    ArrayList allPoints = new ArrayList();
    ArrayList currentSeriesPoints = new ArrayList();
    // subSeries holds the group's series of kinds 37 and 40 in group order; its first and last
    // laid-out entries decide the boxes below.
    List subSeries = seriesCol.getSeriesByTypes(spacingMode, renderers);
    for (int seriesIdx = 0; seriesIdx < subSeries.size(); seriesIdx++) {
      Worksheet curSeries = (Worksheet) subSeries.get(seriesIdx);

      // does this series apply?
      if (document.isRendering() && !curSeries.equals(series)) {
        continue;
      }
      // When neither boxes nor lines are shown, the other series add nothing to this series'
      // drawing and are skipped.
      if (!series.showBox() && !series.showLine() && !curSeries.equals(series)) {
        continue;
      }

      int iSeries = curSeries.getIndex6();

      // points keeps one entry per category, null for hidden ones, and tracker the category index
      // of each entry; both go to drawPolylines.
      ArrayList points = new ArrayList();
      IndexTracker tracker = new IndexTracker();

      // compute the point for each index
      xDraw = 0;
      yDraw = 0;
      DataPointList dataSheet = curSeries.getShapes();


      for (int i = 0; i < count; i++) {
        ShapeNode3 curShape = dataSheet.getPoint(i);

        if(curShape == null || curShape.isHidden() || curShape.hasEmptyText() ) {
          // keep an empty slot for this index
          com.belvovio.viewer.internal.render.core.shapes.drawing.common.collections.ListUtils.add(points, (Object) null);
          // The tracker records i for null slots as well, so every list entry can be mapped back
          // to its category.
          tracker.track(i);
          if (curSeries.equals(series)) {
            com.belvovio.viewer.internal.render.core.shapes.drawing.common.collections.ListUtils.add(currentSeriesPoints, (Object) null);
          }
          continue;
        }
        

        // x = slot width * i + 1 px, plus half a slot when centred or locked: with 100 px slots i
        // = 2 gives 201, or 251 when centred. A reversed axis measures from the right edge.
        double axisPos = (float) scaleX * i + 1.0f;
        if (xAxis.isCentered() || document.isLocked()) {
          axisPos += (float) (scaleX / 2);
        }
        if (xAxis.isReversed()) {
          xDraw = clip.getLeft() + clip.getWidth() - axisPos;
        } else {
          xDraw = clip.getLeft() + axisPos;
        }
        yDraw = baseY;

        // get the graphic size
        double value = curShape.getValue();

        // scale to start/end values
        double pix = ((double) (value - zeroVal)) / (startVal - endVal);
        // pix is the value's distance from the zero value as a share of the axis span, times the
        // clip height: value 30, zero 0, span 120 and height 360 give 90 px. Positive pix moves
        // the point up on a normal axis.
        pix *= clip.getHeight();


        // the floating bar
        ChartLabels floatBar = series.getHeaderPart();
        // Float-bar anchors are worked out for every laid-out series but added only for this one;
        // the amounts come from the same three sources as in the bar layouts, and the anchor moves
        // by pix from the baseline.
        if (floatBar != null && floatBar.getLineCap() != 2) {
          double valSBot = 0;
          double valSTop = 0;
          // define the FloatBar point
          PointF2 ptFBar = new PointF2((float) xDraw, baseY);
          float pixSBot = 0;
          float pixSTop = 0;

          if (floatBar != null) {
            switch (floatBar.getLineWidth()) {
              case 0:

                valSBot = floatBar.getSourceList().size() > i ? floatBar.toDouble(floatBar.getSourceList().get(i)) : 0;
                valSTop = floatBar.getTargetList().size() > i ? floatBar.toDouble(floatBar.getTargetList().get(i)) : 0;
                break;

              case 1:

                // use the specified value
                valSBot = valSTop = floatBar.getOpacity();
                break;

              case 2:

                // use the percentage of the value
                valSBot = valSTop = floatBar.getOpacity() * value / 100.0;
                break;
              default:
                break;
            }

            // scale to start/end values
            pixSBot = (float) valSBot / (float) (startVal - endVal);
            pixSBot *= clip.getHeight();
            pixSTop = (float) valSTop / (float) (startVal - endVal);
            pixSTop *= clip.getHeight();

            // switch based on whether inverted or not
            if (!yAxis.isReversed()) {
              ptFBar.setY(ptFBar.getY() - (float) pix);
            } else {
              ptFBar.setY(ptFBar.getY() + (float) pix);
            }
          }

          // register the point for the current series
          if (curSeries.equals(series)) {
            floatBar.addItem(ptFBar, pixSBot, pixSTop);
          }
        }

        // The point lies pix above the baseline on a normal axis and pix below it on a reversed
        // one.
        if (!yAxis.isReversed()) {
          yDraw -= pix;
        } else {
          yDraw += pix;
        }

        PointF2 ptPrev = new PointF2((float) xDraw, (float) yDraw);
        com.belvovio.viewer.internal.render.core.shapes.drawing.common.collections.ListUtils.add(points, ptPrev);
        tracker.track(i);


        if (curSeries.equals(series)) {
          // With connectors on, each point of this series gets a vertical drop line down to the
          // baseline.
          if (showLines) {
            
              ShapeDrawer2.strokeSegment(canvas, (float) xDraw, (float) yDraw, (float) xDraw, baseY, linePen);

          }
          com.belvovio.viewer.internal.render.core.shapes.drawing.common.collections.ListUtils.add(currentSeriesPoints, ptPrev);
          // Label entries are made only for values within the axis range; points outside it are
          // still drawn but get no label.
          if (isValueInRange(curShape, startVal, endVal)) {
            com.belvovio.viewer.internal.render.core.shapes.drawing.common.collections.ListUtils.add(labels, (Object) new Object[]{iSeries, i, ptPrev, xAxis});
          }
        }
      }

      // Only this series' line is drawn; the other series were positioned just for the
      // per-category pass below.
      if (curSeries.equals(series)) {
        GraphicsState2 pen = ShapeDrawer2.createDashPen(curSeries.getFillFormat2());

        drawPolylines(canvas, series, points, tracker, pen, clip);
        pen.dispose();
      }

      com.belvovio.viewer.internal.render.core.shapes.drawing.common.collections.ListUtils.add(allPoints, (Object) points);
    }

    // Per category over all laid-out series: topOnly keeps the x of the last found point, midY the
    // largest y (lowest on screen), topY the smallest y, minY the y of the first series and
    // bottomY the y of the last.
    for (int i = 0; i < count; i++) {
      float minY = 0;
      float topY = 0;
      float topOnly = 0;
      float bottomY = 0;
      float midY = 0;
      boolean showMid = false;
      boolean showTop = false;
      boolean showBottom = false;
      boolean showLast = false;
      for (int j = 0; j < allPoints.size(); j++) {
        ArrayList seriesPoints = (ArrayList) allPoints.get(j);
        if (seriesPoints.size() > i && seriesPoints.get(i) != null) {
          PointF2 ptCurrent = (PointF2) seriesPoints.get(i);
          topOnly = ptCurrent.getX();

          // The first point seeds midY, the second sets both extremes by order, later points widen
          // them. Example ys 120, 80, 150: midY 150 and topY 80.
          if (!showMid) {
            midY = ptCurrent.getY();
            showMid = true;
          } else if (!showTop) {
            if (midY < ptCurrent.getY()) {
              topY = midY;
              midY = ptCurrent.getY();
              showTop = true;
            } else {
              topY = ptCurrent.getY();
              showTop = true;
            }
          } else {
            if (midY < ptCurrent.getY()) {
              midY = ptCurrent.getY();
            }
            if (topY > ptCurrent.getY()) {
              topY = ptCurrent.getY();
            }
          }

          // The box needs a point in both the first and the last series; with a single series only
          // j == 0 occurs, so showLast stays false.
          if (j == 0) {
            minY = ptCurrent.getY();
            showBottom = true;
          } else if (j == allPoints.size() - 1) {
            bottomY = ptCurrent.getY();
            showLast = true;
          }
        }
      }

      // draw a line from the highest to the lowest point of this category
      if (series.showLine() && showMid && showTop) {
        float[] midArr = {topOnly};
        float[] topArr = {midY};
        float[] bottomArr = {topY};

        midArr[0] = topOnly;

        // The line's x and both ends go through one-element arrays; midArr is passed for both x
        // arguments, so the line stays vertical. Nothing is drawn when clampToBounds finds it
        // fully outside.
        boolean inside = clampToBounds(yAxis.getLineWeight(), clip, midArr, topArr, midArr, bottomArr);

        float mid = midArr[0];
        float top = topArr[0];
        topOnly = midArr[0];
        float bottom = bottomArr[0];

        if (inside) {
          ShapeDrawer2.strokeSegment(canvas, topOnly, top, topOnly, bottom, regPen);
        }
      }

      // draw the box if specified
      if (series.showBox() && showBottom && showLast) {
        // Box width = slot width / (1 + gap ratio), truncated: 100 px and a gap of 1.5 give 40.
        int bw = (int) (scaleX / (1 + barGap));
        // draw a bar for each category
        RectangleF2 rectT = new RectangleF2();
        // The box spans from the first series' y to the last series' y; regBrush when the first is
        // above or level on screen, highlightBrush otherwise.
        if (minY <= bottomY) {
          rectT.setWidth(bw);
          rectT.setHeight(bottomY - minY);
          rectT.setX(topOnly - (rectT.getWidth() / 2));
          rectT.setY(minY);

          drawItemBox(canvas, regBrush, rectT);
        } else {
          rectT.setWidth(bw);
          rectT.setHeight(minY - bottomY);
          rectT.setX(topOnly - (rectT.getWidth() / 2));
          rectT.setY(bottomY);

          drawItemBox(canvas, highlightBrush, rectT);
        }
      }
    }

    // draw the markers of the current series
    drawVisiblePoints(canvas, series, currentSeriesPoints, clip);

    return labels;
  }

  /**
   * Range test against the axis maximum (startVal) and minimum (endVal) in the caller's units:
   * values exactly on a bound pass, points with empty text always fail.
   */
  private static boolean isValueInRange(ShapeNode3 curShape, double startVal, double endVal) {
    if (curShape.hasEmptyText()) {
      return false;
    }
    if (curShape.getValue() > startVal) {
      return false;
    }
    if (curShape.getValue() < endVal) {
      return false;
    }

    return true;
  }

  /**
   * Clamps a vertical line to within 1.5 line widths outside the clip and reports whether any of
   * it can be seen. It returns false when both x arguments lie past the same side, or both y ends
   * past the top or both past the bottom. Example: width 2 gives a 3 px margin, so with clip top
   * 50 an end at y 10 moves to 47.
   */
  private static boolean clampToBounds(int lineWidth, Rectangle2 clip, float[] mid, float[] top, float[] topOnly, float[] bottom) {
    // skip the line when it lies entirely outside the clip area
    float width = 1.5f * lineWidth;
    if (mid[0] + width <= clip.getLeft() && topOnly[0] + width <= clip.getLeft()) {
      return false;
    }

    if (mid[0] - width >= clip.getRight() && topOnly[0] - width >= clip.getRight()) {
      return false;
    }

    if (top[0] + width <= clip.getTop() && bottom[0] + width <= clip.getTop()) {
      return false;
    }

    if (top[0] - width >= clip.getBottom() && bottom[0] - width >= clip.getBottom()) {
      return false;
    }

    // clamp to bounds
    if (mid[0] + width < clip.getLeft()) {
      mid[0] = clip.getLeft() - width;
    }

    if (mid[0] - width > clip.getRight()) {
      mid[0] = clip.getRight() + width;
    }

    if (topOnly[0] + width < clip.getLeft()) {
      topOnly[0] = clip.getLeft() - width;
    }

    if (topOnly[0] - width > clip.getRight()) {
      topOnly[0] = clip.getRight() + width;
    }

    if (top[0] + width < clip.getTop()) {
      top[0] = clip.getTop() - width;
    }

    if (top[0] - width > clip.getBottom()) {
      top[0] = clip.getBottom() + width;
    }

    if (bottom[0] + width < clip.getTop()) {
      bottom[0] = clip.getTop() - width;
    }

    if (bottom[0] - width > clip.getBottom()) {
      bottom[0] = clip.getBottom() + width;
    }

    return true;
  }

  /**
   * Draws the labels of point entries [series index, point index, point, category axis]; padding
   * is 20 % of the chart's first value, and updateLabel runs for each label before it is laid out.
   */
  static void drawDataLabels(DrawingCanvas canvas, ShapeNode chart, ArrayList dataLabelInfo) throws Exception {
    for (int k = 0; k < dataLabelInfo.size(); k++) {
      Object[] dataPoint = (Object[]) dataLabelInfo.get(k);
      int seriesIndex = (Integer) dataPoint[0];
      int pointIndex = (Integer) dataPoint[1];
      PointF2 pt = (PointF2) dataPoint[2];
      Axis2 xAxis = (Axis2) dataPoint[3];
      int padding = (int) (chart.getFirstValue() * 0.2f);
      LabelFormatter2.updateLabel(chart, seriesIndex, pointIndex);
      layoutDataLabel(canvas, xAxis, seriesIndex, pointIndex, pt, padding);
    }
  }

  /**
   * Places a point label beside its point by position code, after measuring it, then stores the
   * rounded rectangle, refreshes the label through updateLabel and draws it in its working
   * rectangle.
   */
  static void layoutDataLabel(DrawingCanvas graphics,
      Axis2 categoryAxis,
      int seriesIndex,
      int categoryIndex,
      PointF2 location,
      int paddingD
  ) throws Exception {
    SeriesCollection series = categoryAxis.getOwnerChart().getChildPanels();
    Worksheet dataSeries = series.getSeriesAt(seriesIndex);
    ShapeNode3 dataPoint = dataSeries.getShapes().getPoint(categoryIndex);

    TextFormatState label = dataPoint.getEffect();
    TextSize sizes = LabelFormatter2.layoutLabel(graphics, categoryAxis, series, seriesIndex, categoryIndex, paddingD);
    // Base gap of 4 px, widened by half the marker so the label clears it. Chart types 12 and 13
    // use half the point's markerWidth; other types add half the marker size truncated, unless the
    // marker shape is 1. Size 7 gives 4 + 3 = 7.
    float offset = 4.0f;

    float xOffset = 0;
    float yOffset = 0;
    // adjust the offset if there's a marker
    if (dataSeries.getChartType() != 12 && dataSeries.getChartType() != 13) {
      if (dataPoint.getLine3().getShape() != 1) {
        offset += (int) (dataPoint.getLine3().getSize() / 2.0f);
      }
      
    }else{
      offset += dataPoint.markerWidth / 2.0f;
      
    }

    // determine application based on the specified position
    int position = label.getLineSpacing();
    // Code 9 is replaced by the default LabelFormatter2 maps from the category item's kind.
    if (position == 9) {
      position = LabelFormatter2.mapPosition(series.getCategoryItem(seriesIndex).getKind());
    }
    float x;
    float y;
    
    switch (position) 
    {
      case 1: // centered
        x = location.getX() - sizes.getWidth() / 2.0f;
        y = location.getY() - sizes.getHeight() / 2.0f;
        break;

      case 5: // center-top
        x = location.getX() - sizes.getWidth() / 2.0f;
        // Example: point y 50, a 10 px label and offset 7 give y = 50 - 10 - 7 - gap, so the
        // label's bottom sits offset plus gap above the point.
        y = location.getY() - sizes.getHeight() - offset - (LabelFormatter2.gap);
        break;

      case 6: // center-bottom
        x = location.getX() - sizes.getWidth() / 2.0f;
        y = location.getY() + offset + LabelFormatter2.gap;
        break;

      case 7: // left
        x = location.getX() - sizes.getWidth() - offset;
        y = location.getY() - sizes.getHeight() / 2.0f;
        if (label.isJustified()) {
          x -= (float) (LabelFormatter2.gap);
        }

        break;

      default:    //right
        x = location.getX() + offset;
        y = location.getY() - sizes.getHeight() / 2.0f;
        if (label.isJustified()) {
          x += (float) (LabelFormatter2.gap);
        }

        break;
    }

    // define the label area
    label.getContextInternal().originalRect = new Rectangle2(MathUtil.round((double) x), MathUtil.round((double) y), MathUtil.ceil((double) sizes.getWidth()), MathUtil.ceil((double) sizes.getHeight()));
    // The working rectangle is derived from the rounded position and the rounded-up size set just
    // above.
    label.getContextInternal().updateWorkingRect();
    LabelFormatter2.updateLabel(dataSeries.getDocument(), seriesIndex, categoryIndex);
    LabelFormatter2.drawLabel(graphics, categoryAxis, series, seriesIndex, categoryIndex, label.getContextInternal().workingRect);
  }

  /**
   * Date-axis layout for line series of kinds 37 and 40: x comes from the unit distance between
   * each category and the axis minimum, y from the value against the crossing value. Error bars,
   * drop lines, high-low lines and up/down bars follow the index-based layout, and label entries
   * [series index, point index, location, category axis] are returned.
   */
  private static ArrayList layoutLinePoints(DrawingCanvas canvas, Worksheet series, Rectangle2 plotArea, float baseline,
      double crossValue) throws Exception {
    ArrayList labelItems = new ArrayList<>();
    ShapeNode chart = series.getChart();
    int[] lineTypes = new int[2];
    lineTypes[0] = 37;
    lineTypes[1] = 40;
    int axisGroup = series.getAxisGroup();
    SeriesCollection allSeries = chart.getSeries();
    float gapRatio = series.getGapWidth() / 100.0F;
    Axis2 categoryAxis;
    Axis2 valueAxis;
    ArrayList categories;
    if (axisGroup == 1) {
      categoryAxis = chart.getCategoryAxis();
      valueAxis = chart.getValueAxis();
      categories = CategoryValues.collect(chart.getSeries().getPrimaryCategories(), series.getChart().isDate1904());
    } else {
      categoryAxis = chart.getSecondaryCategoryAxis();
      valueAxis = chart.getSecondaryValueAxis();
      categories = CategoryValues.collect(chart.getSeries().getSecondaryCategories(), series.getChart().isDate1904());
    }
    double max = valueAxis.isLogScale() ? ScaleMath.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
    double min = valueAxis.isLogScale() ? ScaleMath.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
    double cross = valueAxis.isLogScale() ? ScaleMath.toLogScale(crossValue) : crossValue;
    boolean showDropLines = series.hasDropLines();
    LineFormat dropLines = series.getDropLines();
    LineFormat highLowLines = series.getHighLowLines();
    ElementLayout upBars = series.getUpBars();
    ElementLayout downBars = series.getDownBars();
    int categoryCount = categories.size();
    int baseUnit = categoryAxis.getBaseUnit();
    int axisMin = (int) categoryAxis.getMinimum();
    int axisMax = (int) categoryAxis.getMaximum();
    int pointCounter = 0;
    int slotCount;
    // Points on ticks span the unit count between minimum and maximum, floored at 1; between
    // categories or with bar series one more slot is added.
    if (!categoryAxis.isCrossBetween() && !chart.hasBarSeries()) {
      slotCount = AxisUnitMath.countUnits(baseUnit, axisMax, axisMin, series.getChart().isDate1904());
      if (slotCount == 0) {
        slotCount = 1;
      }
    } else {
      slotCount = AxisUnitMath.countUnits(baseUnit, axisMax, axisMin, series.getChart().isDate1904()) + 1;
    }
    double slotWidth = (double) plotArea.getWidth() / slotCount;
    float majorWidth = 0.0F;
    ArrayList seriesPoints = new ArrayList<>();
    ArrayList currentPoints = new ArrayList<>();
    List lineSeries = allSeries.getSeriesOfTypes(axisGroup, lineTypes);
    for (int s = 0; s < lineSeries.size(); s++) {
      Worksheet other = (Worksheet) lineSeries.get(s);
      // An isolated chart lays out only this series; otherwise other series join only when up/down
      // bars or high-low lines need them.
      if ((!chart.isSeriesIsolated() || other.equals(series))
          && (series.hasUpDownBars() || series.hasHighLowLines() || other.equals(series))) {
        int otherIndex = other.getIndex();
        ArrayList points = new ArrayList<>();
        IndexTracker pointIndexes = new IndexTracker();
        IndexTracker hiddenIndexes = new IndexTracker();
        for (int c = 0; c < categoryCount; c++) {
          ShapeNode3 point = other.getPoints().get(c);
          if (point != null) {
            // visible is 1 for a point that is neither empty nor excluded. Invisible points still
            // get a position so the hidden index list can take them out after the loop.
            int visible = !point.isEmpty() && !point.isExcluded() ? 1 : 0;
            int unitValue = AxisUnitMath.toUnitValue(baseUnit,
                NumericCast.cast(ValueUnboxer.unbox(categories.get(c))),
                series.getChart().isDate1904());
            // offset = slot width times the units from the axis minimum to the category;
            // majorWidth = slot width times the units of one major step from this category, used
            // later for the up/down bar width. With 10 px slots and a 7-unit step, majorWidth is
            // 70 px.
            float offset = (float) (slotWidth * AxisUnitMath.countUnits(baseUnit, unitValue, axisMin, series.getChart().isDate1904()));
            majorWidth = (float) (slotWidth * AxisUnitMath.countUnits(baseUnit,
                AxisUnitMath.alignToMajorUnit(categoryAxis.getBaseUnit(), categoryAxis.getMajorUnitType(),
                    (int) categoryAxis.getMajorUnit(), unitValue, series.getChart().isDate1904()),
                unitValue, series.getChart().isDate1904()));
            // Between categories or with bar series the point moves to the middle of its slot.
            if (categoryAxis.isCrossBetween() || chart.hasBarSeries()) {
              offset += (float) (slotWidth / 2.0);
            }
            float extraOffset = 0.0F;
            float x;
            if (categoryAxis.isReversed()) {
              x = plotArea.getX() + plotArea.getWidth() - offset;
            } else {
              x = plotArea.getX() + offset;
            }
            float startY = baseline;
            float value = (float) point.getValue();
            // Signed height above the crossing value: value 40, cross 0, span 200 and plot height
            // 400 give 80 px.
            float height = (float) ((value - cross) / (max - min) * plotArea.getHeight());
            ErrorBars errorBars = series.getErrorBars();
            // Error bars are registered for visible points of this series only; the three value
            // types mirror the label sources: per-point plus and minus lists, a fixed amount, or a
            // percentage of the value.
            if (errorBars != null && errorBars.getDisplayType() != 2 && visible != 0) {
              PointF2 errorOrigin = new PointF2(x,
                  baseline);
              double plus = 0.0;
              double minus = 0.0;
              float plusLength = 0.0F;
              float minusLength = 0.0F;
              if (errorBars != null) {
                switch (errorBars.getValueType()) {
                  case 0:
                    plus = errorBars.getPlusValues().size() > c ? errorBars.toDouble(errorBars.getPlusValues().get(c)) : 0.0;
                    minus = errorBars.getMinusValues().size() > c ? errorBars.toDouble(errorBars.getMinusValues().get(c)) : 0.0;
                    break;
                  case 1:
                    plus = errorBars.getAmount();
                    minus = plus;
                    break;
                  case 2:
                    plus = errorBars.getAmount() * value / 100.0;
                    minus = plus;
                    break;
                  default:
                    break;
                }
                plusLength = (float) plus / (float) (max - min) * plotArea.getHeight();
                minusLength = (float) minus / (float) (max - min) * plotArea.getHeight();
                if (!valueAxis.isReversed()) {
                  errorOrigin.setY(errorOrigin.getY() - height);
                } else {
                  errorOrigin.setY(errorOrigin.getY() + height);
                }
              }
              if (other.equals(series)) {
                errorBars.addMarker(errorOrigin, plusLength, minusLength);
              }
            }
            float y;
            if (!valueAxis.isReversed()) {
              y = startY - height;
            } else {
              y = startY + height;
            }
            PointF2 location = new PointF2(x,
                y);
            if (visible == 0) {
              hiddenIndexes.add(c);
            }
            // insertPoint gets the reversed flag; null slots below go to the front on a reversed
            // axis and to the end otherwise, so list order follows screen order.
            PointListHelper.insertPoint(location, points, pointIndexes, c, categoryAxis.isReversed());
            if (other.equals(series) && visible != 0) {
              if (showDropLines) {
                ChartPainter.drawLine(canvas, x, y, x, baseline, dropLines);
              }
              if (visible != 0) {
                ListUtil.add(currentPoints, location);
              } else {
                ListUtil.add(currentPoints, (Object) null);
              }
              if (visible != 0) {
                Object[] label = new Object[4];
                label[0] = otherIndex;
                label[1] = c;
                label[2] = location;
                label[3] = categoryAxis;
                if (isPointInRange(point, max, min)) {
                  ListUtil.add(labelItems, (Object) label);
                }
              }
            }
          } else {
            if (categoryAxis.isReversed()) {
              points.add(0, null);
              pointIndexes.insert(0, c);
            } else {
              ListUtil.add(points, (Object) null);
              pointIndexes.add(c);
            }
            if (other.equals(series)) {
              ListUtil.add(currentPoints, (Object) null);
            }
          }
        }
        // The hidden category indexes gathered above are handed to removeHidden together with the
        // list and its tracker before the line is drawn.
        PointListHelper.removeHidden(points, pointIndexes, hiddenIndexes);
        if (other.equals(series)) {
          GraphicsState2 lineState = ChartPainter.createGraphicsState(other.getBorder());
          drawPolylines(canvas, series, points, pointIndexes, lineState, plotArea);
          lineState.dispose();
        }
        ListUtil.add(seriesPoints, (Object) points);
      }
    }
    // Per category: high-low line between the extreme series and up/down bar between the first and last series.
    for (int c = 0; c < categoryCount; c++) {
      int hasMax = 0;
      int hasMin = 0;
      float maxY = 0.0F;
      float minY = 0.0F;
      float lineX = 0.0F;
      int hasFirst = 0;
      int hasLast = 0;
      float firstY = 0.0F;
      float lastY = 0.0F;
      for (int s = 0; s < seriesPoints.size(); s++) {
        ArrayList points = (ArrayList) seriesPoints.get(s);
        ShapeNode3 point = ((Worksheet) lineSeries.get(s)).getPoints().get(c);
        // A slot counts unless its data point exists and is missing or excluded; it also needs a
        // non-null position in that series' list.
        if ((point == null || !point.isMissing() && !point.isExcluded()) && points.size() > c && points.get(c) != null) {
          PointF2 location = (PointF2) points.get(c);
          lineX = location.getX();
          if (hasMax == 0) {
            maxY = location.getY();
            hasMax = 1;
          } else if (hasMin == 0) {
            if (maxY < location.getY()) {
              minY = maxY;
              maxY = location.getY();
              hasMin = 1;
            } else {
              minY = location.getY();
              hasMin = 1;
            }
          } else {
            if (maxY < location.getY()) {
              maxY = location.getY();
            }
            if (minY > location.getY()) {
              minY = location.getY();
            }
          }
          // Up/down bars compare the first and the last line series of this group. The
          // other series only feed the high-low extremes.
          if (s == 0) {
            firstY = location.getY();
            hasFirst = 1;
          } else if (s == lineSeries.size() - 1) {
            lastY = location.getY();
            hasLast = 1;
          }
        }
      }
      // The high-low line needs two or more points; x and both ends go to clipLine through
      // one-element arrays, and it is drawn only when clipLine reports it visible.
      if (series.hasHighLowLines() && hasMax != 0 && hasMin != 0) {
        float[] xs = {lineX};
        float[] top = {maxY};
        xs[0] = lineX;
        float[] bottom = {minY};
        boolean lineVisible = clipLine(valueAxis.getOrientation(), plotArea, xs, top, xs, bottom);
        float clippedX = xs[0];
        float clippedTop = top[0];
        lineX = xs[0];
        float clippedBottom = bottom[0];
        if (lineVisible) {
          ChartPainter.drawLine(canvas, lineX, clippedTop, lineX, clippedBottom, highLowLines);
        }
      }
      if (series.hasUpDownBars() && hasFirst != 0 && hasLast != 0) {
        // Bar width = majorWidth / (1 + gap ratio), truncated: 70 px and a gap of 1.5 give 28.
        int barWidth = (int) (majorWidth / (1.0F + gapRatio));
        RectangleF2 bar = new RectangleF2();
        // downBars when the first series is above or level with the last on screen, upBars
        // otherwise.
        if (firstY <= lastY) {
          bar.setWidth(barWidth);
          bar.setHeight(lastY - firstY);
          bar.setX(lineX - bar.getWidth() / 2.0F);
          bar.setY(firstY);
          drawItemBox(canvas, downBars, bar);
        } else {
          bar.setWidth(barWidth);
          bar.setHeight(firstY - lastY);
          bar.setX(lineX - bar.getWidth() / 2.0F);
          bar.setY(lastY);
          drawItemBox(canvas, upBars, bar);
        }
      }
    }
    drawMarkers(canvas, series, currentPoints, plotArea);
    return labelItems;
  }

  /**
   * Lays out one series of stacked bars (kind 15) on an index-based category axis. Each bar starts
   * where the earlier series' same-sign values end, is clipped, drawn and, unless empty, returned
   * as [series index, point index, clipped bar, category axis, above flag]. Series lines between
   * neighbouring bars are drawn along the way.
   */
  static ArrayList layoutStackedBars(DrawingCanvas canvas, Worksheet series, Rectangle2 plotArea, int categoryCount) throws Exception {
    ShapeNode chart = series.getChart();
    int barType = 15;
    SeriesCollection allSeries = chart.getSeries();
    allSeries.getCount();
    int axisGroup = series.getAxisGroup();
    Axis2 categoryAxis;
    Axis2 valueAxis;
    int stackedCount;
    if (axisGroup == 1) {
      categoryAxis = chart.getCategoryAxis();
      valueAxis = chart.getValueAxis();
      stackedCount = allSeries.countSeriesOfType(1, barType);
    } else {
      categoryAxis = chart.getSecondaryCategoryAxis();
      valueAxis = chart.getSecondaryValueAxis();
      stackedCount = allSeries.countSeriesOfType(2, barType);
    }
    if (categoryAxis.getCategoryType() == 2) {
      return layoutBarsOnDateAxis(canvas, series, plotArea);
    }
    double max = valueAxis.isLogScale() ? ScaleMath.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
    double min = valueAxis.isLogScale() ? ScaleMath.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
    float startOffset = 0.0F;
    float baseline;
    if (!valueAxis.isReversed()) {
      // Baseline = the y where value 0 lies, max / span of the plot height below the top: max 100,
      // min -50 and height 300 give plot y + 200. A reversed axis measures up from the bottom.
      baseline = plotArea.getY() + (float) max / (float) (max - min) * plotArea.getHeight();
    } else {
      baseline = plotArea.getBottom() - (float) max / (float) (max - min) * plotArea.getHeight();
    }
    float overlap = series.getOverlap() / 100.0F;
    float gapRatio = series.getGapWidth() / 100.0F;
    ArrayList labelItems = new ArrayList<>();
    int pointCounter = 0;
    int slotTotal = categoryCount;
    // A fixed-maximum axis takes its maximum as the category count for slot sizing.
    if (categoryAxis.fixedMaximum) {
      slotTotal = (int) categoryAxis.getMaximum();
    }
    int slotCount;
    if (!categoryAxis.isCrossBetween() && !chart.hasBarSeries()) {
      slotCount = slotTotal - 1;
      if (slotCount == 0) {
        slotCount = 1;
      }
    } else {
      slotCount = slotTotal;
    }
    double slotWidth = (double) plotArea.getWidth() / slotCount;
    float stackOffset = 0.0F;
    List stackedSeries = allSeries.getSeriesOfType(axisGroup, barType);
    // Position among the group's kind-15 series; -1 means the series is not among them and nothing
    // is drawn.
    int seriesPosition = allSeries.indexOfSeries(series, axisGroup, new int[]{15});
    if (seriesPosition == -1) {
      return new ArrayList<>();
    }
    int seriesIndex = series.getIndex();
    PointCollection points = series.getPoints();
    ArrayList previousBar = new ArrayList<>();
    for (int c = 0; c < points.getCount(); c++) {
      ShapeNode3 point = points.get(c);
      // Width split as in the clustered layout, with overlap as the shared fraction; at overlap 1
      // the series shift below is 0, so all stacked series share one x.
      float barWidth = (float) slotWidth / (stackedCount - overlap * (stackedCount - 1) + gapRatio);
      float overlapWidth = barWidth * overlap;
      float gapWidth = barWidth * gapRatio;
      stackOffset = seriesPosition * (barWidth - overlapWidth);
      // Offset = slot start + half the gap + the series shift; on-tick axes move it half a slot
      // left.
      float offset = (float) slotWidth * c + gapWidth / 2.0F + stackOffset;
      if (!categoryAxis.isCrossBetween() && !chart.hasBarSeries()) {
        offset -= (float) (slotWidth / 2.0);
      }
      float x;
      if (categoryAxis.isReversed()) {
        x = plotArea.getX() + plotArea.getWidth() - offset - barWidth;
      } else {
        x = plotArea.getX() + offset;
      }
      ArrayList currentBar = new ArrayList<>();
      double value = point.getValue();
      double stackTotal = value;
      // Sum the values of the series stacked below on the same side of zero.
      if (value >= 0.0) {
        // Example: values 10, -5 and 20 in series 0, 1 and 2. Series 2 stacks to 20 + 10 = 30;
        // series 1 stays at -5 because 10 is not on its side.
        for (int s = 0; s < seriesPosition; s++) {
          ShapeNode3 below = ((Worksheet) stackedSeries.get(s)).getPoints().get(c);
          if (below != null) {
            double belowValue = below.getValue();
            if (belowValue > 0.0) {
              stackTotal += belowValue;
            }
          }
        }
      } else {
        for (int s = 0; s < seriesPosition; s++) {
          ShapeNode3 below = ((Worksheet) stackedSeries.get(s)).getPoints().get(c);
          if (below != null) {
            double belowValue = below.getValue();
            if (belowValue <= 0.0) {
              stackTotal += belowValue;
            }
          }
        }
      }
      // barHeight is the point's own size, stackHeight the size up to its outer end: with span 150
      // and height 300, a value of 20 gives 40 px and a stack of 30 gives 60 px.
      float barHeight = (float) (Math.abs(value) / (max - min) * plotArea.getHeight());
      float stackHeight = (float) (Math.abs(stackTotal) / (max - min) * plotArea.getHeight());
      int zeroHeight = 0;
      if (barHeight == 0.0F) {
        zeroHeight = 1;
      }
      ErrorBars errorBars = series.getErrorBars();
      // Error bars start at the bar centre on the outer end of the stack: stackHeight above the
      // baseline for positive values on a normal axis, below it for the rest.
      if (errorBars != null && errorBars.getDisplayType() != 2) {
        PointF2 errorOrigin = new PointF2(x
            + barWidth / 2.0F, baseline);
        double plus = 0.0;
        double minus = 0.0;
        float plusLength = 0.0F;
        float minusLength = 0.0F;
        if (errorBars != null) {
          switch (errorBars.getValueType()) {
            case 0:
              plus = errorBars.getPlusValues().size() > c ? errorBars.toDouble(errorBars.getPlusValues().get(c)) : 0.0;
              minus = errorBars.getMinusValues().size() > c ? errorBars.toDouble(errorBars.getMinusValues().get(c)) : 0.0;
              break;
            case 1:
              plus = errorBars.getAmount();
              minus = plus;
              break;
            case 2:
              plus = errorBars.getAmount() * value / 100.0;
              minus = plus;
              break;
            default:
              break;
          }
          plusLength = (float) plus / (float) (max - min) * plotArea.getHeight();
          minusLength = (float) minus / (float) (max - min) * plotArea.getHeight();
          if (!valueAxis.isReversed()) {
            if (value <= 0.0) {
              errorOrigin.setY(errorOrigin.getY() + stackHeight);
            } else {
              errorOrigin.setY(errorOrigin.getY() - stackHeight);
            }
          } else if (value <= 0.0) {
            errorOrigin.setY(errorOrigin.getY() - stackHeight);
          } else {
            errorOrigin.setY(errorOrigin.getY() + stackHeight);
          }
        }
        errorBars.addMarker(errorOrigin, plusLength, minusLength);
      }
      float top;
      // Top edge: a positive bar ends at baseline - stackHeight; a negative bar hangs below the
      // baseline, so its top is the outer end minus its own height. With baseline 200, stack 60
      // and bar 40 the positive bar spans y 140 to 180.
      if (!valueAxis.isReversed()) {
        if (value < 0.0) {
          top = baseline + stackHeight - barHeight;
        } else {
          top = baseline - stackHeight;
        }
      } else if (value < 0.0) {
        top = baseline - stackHeight;
      } else {
        top = baseline + stackHeight - barHeight;
      }
      // A visible border takes 1 px off, which the + 1 below gives back, so bordered bars keep
      // their computed height.
      if (point.getBorder().isVisible()) {
        barHeight -= 1.0F;
      }
      RectangleF2 bar = new RectangleF2(x, top,
          barWidth, barHeight + 1.0F);
      RectangleF2 unclipped = new RectangleF2(bar.getX(),
          bar.getY(), bar.getWidth(), bar.getHeight());
      // Clip the bar to the plot area.
      if (bar.getY() < plotArea.getY()) {
        bar.setHeight(bar.getHeight() - (plotArea.getY() - bar.getY()));
        bar.setY(plotArea.getY());
      }
      if (bar.getBottom() > plotArea.getBottom() + 1) {
        bar.setHeight(bar.getHeight() - (bar.getBottom() - plotArea.getBottom()));
      }
      // Horizontal clipping as in collectBarItems; bars wholly outside, under a third of their
      // width after clipping or with negative height produce nothing, so no series line reaches
      // them.
      if (bar.getRight() >= plotArea.getX() && bar.getLeft() <= plotArea.getRight()) {
        if (bar.getX() < plotArea.getX()) {
          bar.setWidth(bar.getWidth() - (plotArea.getX() - bar.getX()));
          bar.setX(plotArea.getX());
        } else if (bar.getRight() > plotArea.getRight()) {
          bar.setWidth(bar.getWidth() - (bar.getRight() - plotArea.getRight()));
        }
        if (bar.getWidth() + 1.0F >= (barWidth - 1.0F) / 3.0F && bar.getHeight() >= 0.0F) {
          if (zeroHeight == 0) {
            drawBarItem(canvas, point, bar, chart.getPalette(series.getStyle()).getColor(seriesIndex), baseline, valueAxis);
          }
          Object[] label = new Object[5];
          boolean above;
          // The label goes above when the unclipped bar's middle is above the baseline; a non-zero
          // value otherwise goes below, and zero depends on the axis direction.
          if (unclipped.getY() + unclipped.getHeight() / 2.0F < baseline) {
            above = true;
          } else if (value != 0.0) {
            above = false;
          } else if (valueAxis.isReversed()) {
            above = false;
          } else {
            above = true;
          }
          label[0] = seriesIndex;
          label[1] = c;
          label[2] = bar;
          label[3] = categoryAxis;
          label[4] = above;
          if (!point.isEmpty()) {
            ListUtil.add(labelItems, (Object) label);
          }
          // Series lines need the clipped bar and its side; the pair is handed to drawSeriesLine,
          // which keeps it as the previous bar.
          if (series.hasSeriesLines()) {
            ListUtil.add(currentBar, bar);
            ListUtil.add(currentBar, Boolean.valueOf(above));
          }
        }
      }
      // previousBar travels through a one-element array because drawSeriesLine may replace it.
      ArrayList[] previous = {previousBar};
      drawSeriesLine(canvas, series, previous, currentBar);
      previousBar = previous[0];
    }
    return labelItems;
  }

  // Connects the previous bar with the current one; each list holds a bar and whether its value is above the baseline.
  private static void drawSeriesLine(DrawingCanvas canvas, Worksheet series, ArrayList[] previousBar, ArrayList currentBar) {
    if (previousBar[0].size() > 0 && currentBar.size() > 0 && series.hasSeriesLines()) {
      RectangleF2 previous = (RectangleF2) previousBar[0]
          .get(0);
      boolean previousAbove = (Boolean) previousBar[0].get(1);
      RectangleF2 current = (RectangleF2) currentBar.get(0);
      boolean currentAbove = (Boolean) currentBar.get(1);
      PointF2 start;
      PointF2 end;
      if (previous.getX() < current.getX()) {
        if (previousAbove) {
          start = new PointF2(previous.getRight(), previous.getTop());
        } else {
          start = new PointF2(previous.getRight(), previous.getBottom());
        }
        if (currentAbove) {
          end = new PointF2(current.getLeft(), current.getTop());
        } else {
          end = new PointF2(current.getLeft(), current.getBottom());
        }
      } else {
        if (previousAbove) {
          start = new PointF2(previous.getLeft(), previous.getTop());
        } else {
          start = new PointF2(previous.getLeft(), previous.getBottom());
        }
        if (currentAbove) {
          end = new PointF2(current.getRight(), current.getTop());
        } else {
          end = new PointF2(current.getRight(), current.getBottom());
        }
      }
      ChartPainter.drawConnector(canvas, start, end, series.getSeriesLines());
    }
    if (currentBar.size() > 0) {
      previousBar[0] = currentBar;
    }
  }

  /**
   * Date-axis variant of the stacked-bar layout: slots come from unit distances between each
   * category value and the axis minimum, the series position from indexInGroup, and bars, label
   * anchors and entries follow the same same-sign stacking rules.
   */
  private static ArrayList layoutStackedBars(DrawingCanvas canvas, ChartContext2 context, Rectangle2 plotArea)
      throws Exception {
    ChartModel model = context.getDocument();
    int spacingMode = context.getSpacingMode();
    int numberSeries = 15;
    model.getChildPanels().getCount();
    AxisGroup axisGroup = model.getChildPanels();
    float mPercent = context.getOverlap() / 100.0F;
    float nPadding = context.getGapWidth() / 100.0F;
    Axis categoryAxis;
    Axis valueAxis;
    int minimum;
    ArrayList valuesList;
    if (spacingMode == 1) {
      categoryAxis = model.getStartEdge();
      valueAxis = model.getTopEdge();
      minimum =
          axisGroup.countSeries(1, numberSeries);

      valuesList =
          SeriesValues.toCategoryList(model.getChildPanels().getPrimaryCategories(),
              context.getDocument().getDateBase());
    } else {
      categoryAxis = model.getEndEdge();
      valueAxis = model.getBottomEdge();
      minimum =
          axisGroup.countSeries(2, numberSeries);

      valuesList =
          SeriesValues.toCategoryList(model.getChildPanels().getSecondaryCategories(),
              context.getDocument().getDateBase());
    }
    float zeroLine = 0;
    if (!valueAxis.isReversed()) {
      // The zero line is computed from the plain axis maximum and minimum, without the log
      // conversion of the other layouts.
      zeroLine =
          plotArea.getY()
              + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis
              .getMinimum()) * plotArea.getHeight();
    } else {
      zeroLine =
          plotArea.getBottom()
              - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis
              .getMinimum()) * plotArea.getHeight();
    }
    valueAxis.getMinimum();
    valueAxis.getMaximum();
    ArrayList result = new ArrayList();
    int nSeries = valuesList.size();
    int valueSeriesType = categoryAxis.getBaseUnit();
    int nTopValue = (int) categoryAxis.getMaximum();
    int nBottomValue = (int) categoryAxis.getMinimum();

    // 若是按刻度绘制,则 绘制点的数目应该是  (topVal-bottomVal)/(标记之间的刻度)+1
    int nScaleCount = 0;
    // 若是顶点标记设定为刻度,则 绘制点的数目应该是 (topVal-bottomVal)/(刻度之间的值)+1
    // 否则为 刻度数目
    if (categoryAxis.isCrossBetween()
        || model.isBetweenTicks()) {
      nScaleCount =
          AxisScale.stepCount(valueSeriesType,
              nTopValue,
              nBottomValue,
              context.getDocument()
                  .getDateBase())
              + 1;
    } else {
      nScaleCount =
          AxisScale.stepCount(valueSeriesType,
              nTopValue,
              nBottomValue,
              context.getDocument()
                  .getDateBase());
      if (nScaleCount == 0) {
        nScaleCount = 1;
      }
    }

    double dUnit = (plotArea.getWidth() / (nScaleCount * 1D)); // 一个刻度的大小
    ArrayList lastPointsList = new ArrayList();
    for (int i = 0; i < nSeries; i++) {
      int nSeriesIndex = 0;

      SeriesPoint point = context.getShapes()
          .getPoint(i);
      // Width split among minimum series with overlap ratio mPercent and margin nPadding: a 100 px
      // unit, 2 series, overlap 0 and padding 1.5 give 100 / 3.5 ≈ 28.6 px.
      float fixdeWidth =
          (float) (dUnit / (minimum - mPercent
              * (minimum - 1) + nPadding));
      float fillin = fixdeWidth * mPercent;

      float space = fixdeWidth * nPadding;
      // 计算i点在坐标轴上的位置----左、右都要
      float pLeft =
          (float) (dUnit * AxisScale.stepCount(valueSeriesType,
              AxisScale.toAxisValue(valueSeriesType,
              com.belvovio.viewer.internal.rendering.document.chart.base.common.ValueConverter
                  .toDouble(BoxedValues.unbox(valuesList.get(i))),
              context.getDocument()
                  .getDateBase()),
              nBottomValue,
              context.getDocument()
                  .getDateBase()));

      if (!categoryAxis.isCrossBetween()
          && !model.isBetweenTicks())
        pLeft -= (float) (dUnit / 2.0);

      // Reversed: mirror from the right edge, step back by half the spacing and a whole bar, minus
      // 1; normal: add half the spacing plus 1.
      if (categoryAxis.isReversed()) {
        // 从下开始画或从右开始画
        pLeft =
            (plotArea.getX() + plotArea.getWidth() - pLeft - space
                / 2 - fixdeWidth)
                - 1;
      } else {
        // 从上开始画或从左开始画
        pLeft =
            (float) ((plotArea.getX() + pLeft + space / 2) + 1);
      }


      List sliblingSeries =
          axisGroup
              .getSeriesInGroup(spacingMode,
                  numberSeries);


      nSeriesIndex =
          axisGroup.indexInGroup(context,
              spacingMode,
              numberSeries);
      // If this series is not among the group's series, the entries gathered so far are returned.
      if (nSeriesIndex == -1) {
        return result;
      }

      int nIndex6 = context.getIndex6();
      // Each series moves by a bar width less the overlap, to the left on a reversed axis.
      if (categoryAxis.isReversed()) {
        pLeft =
            (float) (pLeft - (fixdeWidth - fillin)
                * nSeriesIndex);
      } else {
        pLeft =
            (float) (pLeft + (fixdeWidth - fillin)
                * nSeriesIndex);
      }
      ArrayList currentPoints = new ArrayList();

      if (point != null) {
        float dTop;
        float dWeight = 0;
        double nAlley = point.getValue();
        double dTotal = nAlley;
        // Same stacking rule as the index variant: positive values add earlier positive values,
        // negative ones earlier non-positive values.
        if (nAlley >= 0) {
          for (int nFrontSeries = 0; nFrontSeries < nSeriesIndex; nFrontSeries++) {
            SeriesPoint prePoint =
                ((ChartContext2) sliblingSeries
                    .get(nFrontSeries)).getShapes()
                    .getPoint(i);

            if (prePoint != null) {
              if (prePoint.getValue() > 0)
                dTotal += prePoint.getValue();
            }
          }

        } else {
          for (int nFrontSeries = 0; nFrontSeries < nSeriesIndex; nFrontSeries++) {
            SeriesPoint prePoint =
                ((ChartContext2) sliblingSeries
                    .get(nFrontSeries)).getShapes()
                    .getPoint(i);
            if (prePoint != null) {
              if (prePoint.getValue() <= 0)
                dTotal += prePoint.getValue();
            }
          }
        }
        dWeight =
            (float) ((Math.abs(nAlley) / ((valueAxis.getMaximum() - valueAxis
                .getMinimum()) * 1f)) * plotArea.getHeight());
        float dTotalLevel =
            (float) ((Math.abs(dTotal) / ((valueAxis.getMaximum() - valueAxis
                .getMinimum()) * 1f)) * plotArea.getHeight());

        boolean isZero = false;
        if (dWeight == 0)
          isZero = true;
        // 绘制数据标签
        DataLabels dataLables = context.getHeaderPart();
        // Label anchors sit at the bar centre on the outer end of the stack; here a zero value
        // moves like a negative one.
        if (dataLables != null && dataLables.getLineCap() != 2) {
          PointF2 basePoint =
              new PointF2(pLeft + fixdeWidth / 2, zeroLine);

          double highValue = 0;
          double lowValue = 0;
          float highLevel = 0, lowLevel = 0;
          if (dataLables != null) {
            switch (dataLables.getLineWidth()) {
              case 0:
                highValue =
                    dataLables.getSourceList().size() > i ? dataLables
                        .toValue(dataLables
                            .getSourceList()
                            .get(i))
                        : 0;
                lowValue =
                    dataLables.getTargetList().size() > i ? dataLables
                        .toValue(dataLables
                            .getTargetList()
                            .get(i))
                        : 0;
                break;
              case 1:
                highValue =
                    dataLables.getOpacity();
                lowValue = highValue;
                break;
              case 2:
                highValue =
                    (dataLables.getOpacity() * nAlley) / 100;
                lowValue = highValue;
                break;
            }
            highLevel =
                (float) highValue / (float) (valueAxis.getMaximum() - valueAxis
                    .getMinimum())
                    * plotArea.getHeight();
            lowLevel =
                (float) lowValue / (float) (valueAxis.getMaximum() - valueAxis
                    .getMinimum())
                    * plotArea.getHeight();
            if (!valueAxis.isReversed()) {
              if (nAlley <= 0) {
                basePoint.setY(basePoint.getY()
                    + dTotalLevel);
              } else {
                basePoint.setY(basePoint.getY()
                    - dTotalLevel);
              }
            } else {
              if (nAlley <= 0) {
                basePoint.setY(basePoint.getY()
                    - dTotalLevel);
              } else {
                basePoint.setY(basePoint.getY()
                    + dTotalLevel);
              }
            }
          }
          dataLables.addAnchor(basePoint, highLevel, lowLevel);

        }
        // Top edge as in the index variant, followed by the same border trim and 1 px extension.
        if (!valueAxis.isReversed()) {
          if (nAlley < 0) {
            dTop = zeroLine + dTotalLevel - dWeight;
          } else
            dTop = zeroLine - dTotalLevel;
        } else {
          if (nAlley < 0) {
            dTop = zeroLine - dTotalLevel;
          } else
            dTop = zeroLine + dTotalLevel - dWeight;
        }

        if (point.getBorder().isVisible()) {
          dWeight--;

        }
        RectangleF2 rect =
            new RectangleF2(pLeft, dTop, fixdeWidth, dWeight + 1);
        RectangleF2 dblRect =
            new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect
                .getHeight());
        if (rect.getY() < plotArea.getY()) {
          rect.setHeight(rect.getHeight()
              - (plotArea.getY() - rect.getY()));
          rect.setY(plotArea.getY());
        }
        if (rect.getBottom() > plotArea.getBottom() + 1) {
          rect.setHeight(rect.getHeight()
              - (rect.getBottom() - plotArea.getBottom()));
        }
        if (rect.getRight() >= plotArea.getX()
            && rect.getLeft() <= plotArea.getRight()) {
          if (rect.getX() < plotArea.getX()) {
            rect.setWidth(rect.getWidth()
                - (plotArea.getX() - rect.getX()));
            rect.setX(plotArea.getX());
          } else {
            if (rect.getRight() > plotArea.getRight()) {
              rect.setWidth(rect.getWidth()
                  - (rect.getRight() - plotArea.getRight()));
            }
          }
          if (rect.getWidth() + 1 >= ((fixdeWidth - 1) / 3)) {
            if (!isZero)
              drawBarItem(canvas, point, rect, model
                      .selectPen(context
                          .getStyleKey())
                      .getColor(nIndex6), zeroLine,
                  valueAxis);

            Object[] pointInfo = new Object[5];
            boolean dLabelPosition = false;
            // Above when the unclipped middle lies above the zero line, or for a zero value on a
            // normal axis; entries for blank points are not returned but the bar still takes part
            // in series lines.
            if ((dblRect.getY() + dblRect.getHeight() / 2) < zeroLine) {
              dLabelPosition = true;
            } else if (nAlley == 0) {
              if (!valueAxis.isReversed())
                dLabelPosition = true;
            }
            pointInfo[0] = nIndex6;
            pointInfo[1] = i;
            pointInfo[2] = rect;
            pointInfo[3] = categoryAxis;
            pointInfo[4] = dLabelPosition;

            if (!point.isBlank())
              com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils.add(result, (Object) pointInfo);
            if (context.hasSeriesLines()) {
              com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils.add(currentPoints, rect);
              com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils.add(currentPoints,
                  dLabelPosition);
            }
          }


        }
      }

      // connectSeries may replace the previous bar list, hence the one-element array.
      ArrayList[] tempArr = new ArrayList[]{lastPointsList};
      connectSeries(canvas, context, tempArr, currentPoints);
      lastPointsList = tempArr[0];
    }
    return result;
  }

  /**
   * Lays out stacked line series of kinds 38 and 41 on an index-based category axis: each point
   * sits at the running total of the earlier series at its category, this series' line and drop
   * lines are drawn, and high-low lines and up/down bars are drawn per category. Returns [series
   * index, point index, point, category axis] entries. A date axis goes to layoutSeriesPoints.
   */
  static ArrayList layoutClusteredBars(DrawingCanvas canvas, ChartContext2 context,
                     Rectangle2 plotArea, float plotAreaY, int maxPoints) throws Exception {
    ArrayList shapeList = new ArrayList();
    ChartModel model = context.getDocument();
    int types[] =
        new int[]{38, 41};
    int spacingMode = context.getSpacingMode();
    Axis categoryAxis;
    Axis valueAxis;
    if (spacingMode == 1) {
      categoryAxis = model.getStartEdge();
      valueAxis = model.getTopEdge();
    } else {
      categoryAxis = model.getEndEdge();
      valueAxis = model.getBottomEdge();
    }

    if (categoryAxis.getAxisType() == 2) {
      return layoutSeriesPoints(canvas, context, plotArea, plotAreaY);

    }
    float zeroLine = 0;
    if (!valueAxis.isReversed()) {
      zeroLine =
          plotArea.getY()
              + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis
              .getMinimum()) * plotArea.getHeight();
    } else {
      zeroLine =
          plotArea.getBottom()
              - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis
              .getMinimum()) * plotArea.getHeight();
    }
    AxisGroup axisCollection = model.getChildPanels();
    float fPadding = context.getGapWidth() / 100.0F;
    double bottomVal = valueAxis.getMinimum();
    double topVal = valueAxis.getMaximum();


    // showDataLabels (hasDropLines) turns on drop lines drawn with colorBlack; dottedBlack strokes
    // the high-low lines, and fillRed and fillBlue fill the up/down bars.
    boolean showDataLabels = context.hasDropLines();
    StrokeStyle colorBlack = context.getDropLineStyle();
    StrokeStyle dottedBlack = context.getHighLowLineStyle();
    FillStyle fillRed = context.getUpBarFill();
    FillStyle fillBlue = context.getDownBarFill();
    // 若是数值轴则绘制标记的最大数目为刻度数目
    int count = maxPoints;
    // A fixed-maximum axis takes its maximum as the category count.
    if (categoryAxis.hasFixedMaximum == true) {
      count = (int) categoryAxis.getMaximum();
    }
    int nScaleCount = 0;
    // 若是顶点标记设定为刻度,则 绘制点的数目应该是 (topVal-bottomVal)/(刻度之间的值)+1
    // 否则为  count
    if (categoryAxis.isCrossBetween()
        || model.isBetweenTicks()) {
      nScaleCount = count;
    } else {
      nScaleCount = count - 1;
      if (nScaleCount == 0) {
        nScaleCount = 1;
      }
    }

    double dUnit = (plotArea.getWidth() / (nScaleCount * 1D)); // 一个刻度的大小
    ArrayList ptsArray = new ArrayList();

    // 用于存放点的数据
    ArrayList allPts = new ArrayList();
    // 获取与context同在一个GROUP中的序列
    List sliblingSeries =
        axisCollection.getSeriesOfTypes(spacingMode, types);


    for (int i = 0; i < sliblingSeries.size(); i++) {
      ChartContext2 theCurrentContext = (ChartContext2) sliblingSeries
          .get(i);
      // Single-series mode lays out only this series; without up/down bars or high-low lines other
      // series are skipped as well.
      if (model.isSingleSeriesOnly()) {
        if (!theCurrentContext.equals(context))
          continue;
      }
      if (context.hasUpDownBars()) {
      } else if (context.hasHighLowLines()) {

      } else {
        if (!theCurrentContext.equals(context)) {
          continue;
        }
      }

      int nSeriesIndex =
          axisCollection.indexAmongTypes(theCurrentContext,
              spacingMode,
              types);
      int nIndex6 = theCurrentContext.getIndex6();
      ChartContext2 currentContext = theCurrentContext;
      ArrayList pts = new ArrayList();

      CategoryIndex categoryIndex = new CategoryIndex();
      PointList pointList =
          currentContext.getShapes();
      // Each series gets one entry per category up to maxPoints; null points keep a null slot and
      // their index so list positions match categories.
      for (int k = 0; k < maxPoints; k++) {
        SeriesPoint point =
            pointList.getPoint(k);
        if (point == null) {
          com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils.add(pts, (Object) null);
          categoryIndex.add(k);
          if (theCurrentContext.equals(context)) {
            com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils.add(allPts, (Object) null);
          }
          continue;
        }
        // 计算k点在坐标轴上的位置
        double nAlley = 0;
        // x = unit * k + 1 px, plus half a unit between ticks; a reversed axis measures from the
        // right edge.
        double dTotal = (float) dUnit * k + 1.0F;
        if (categoryAxis.isCrossBetween()
            || model.isBetweenTicks()) {
          dTotal += (float) (dUnit / 2);
        }
        double kRight = dTotal;
        if (categoryAxis.isReversed()) {
          kRight =
              (plotArea.getX() + plotArea.getWidth() - kRight);
        } else {
          kRight =
              (plotArea.getX() + kRight);
        }
        nAlley = point.getValue();
        dTotal = nAlley;
        // Both branches add every earlier series' value whatever its sign, so the total can change
        // sign; the sign of the total then picks the side of the zero line.
        if (nAlley >= 0) {
          for (int nFrontSeries = 0; nFrontSeries < nSeriesIndex; nFrontSeries++) {
            SeriesPoint prePoint =
                ((ChartContext2) sliblingSeries
                    .get(nFrontSeries)).getShapes()
                    .getPoint(k);
            if (prePoint != null)
              dTotal += prePoint.getValue();
          }
        } else {
          for (int nFrontSeries = 0; nFrontSeries < nSeriesIndex; nFrontSeries++) {
            SeriesPoint prePoint =
                ((ChartContext2) sliblingSeries
                    .get(nFrontSeries)).getShapes()
                    .getPoint(k);
            if (prePoint != null)
              dTotal += prePoint.getValue();
          }
        }

        float dTotalLevel =
            (float) ((Math.abs(dTotal) / ((valueAxis.getMaximum() - valueAxis
                .getMinimum()) * 1f)) * plotArea.getHeight());

        // 绘制数据标签
        DataLabels dataLables = context.getHeaderPart();
        // Anchors for this series' non-blank points sit at the point itself, dTotalLevel from the
        // zero line.
        if (dataLables != null && dataLables.getLineCap() != 2) {
          PointF2 basePoint =
              new PointF2((float) kRight, zeroLine);

          double highValue = 0;
          double lowValue = 0;
          float fontSize = 0, dataLablesHeight = 0;


          if (dataLables != null && !point.isBlank()) {
            switch (dataLables.getLineWidth()) {
              case 0:
                highValue =
                    dataLables.getSourceList().size() > k ? dataLables
                        .toValue(dataLables
                            .getSourceList()
                            .get(k))
                        : 0;
                lowValue =
                    dataLables.getTargetList().size() > k ? dataLables
                        .toValue(dataLables
                            .getTargetList()
                            .get(k))
                        : 0;
                break;
              case 1:
                highValue = dataLables.getOpacity();
                lowValue = highValue;
                break;
              case 2:
                highValue =
                    (dataLables.getOpacity() * nAlley) / 100;
                lowValue = highValue;
                break;
            }
            fontSize =
                (float) highValue / (float) (valueAxis.getMaximum() - valueAxis
                    .getMinimum())
                    * plotArea.getHeight();
            dataLablesHeight =
                (float) lowValue / (float) (valueAxis.getMaximum() - valueAxis
                    .getMinimum())
                    * plotArea.getHeight();
            if (!valueAxis.isReversed()) {
              if (dTotal < 0) {
                basePoint.setY(basePoint.getY()
                    + dTotalLevel);
              } else {
                basePoint.setY(basePoint.getY()
                    - dTotalLevel);
              }
            } else {
              if (dTotal < 0) {
                basePoint.setY(basePoint.getY()
                    - dTotalLevel);
              } else {
                basePoint.setY(basePoint.getY()
                    + dTotalLevel);
              }
            }
          }
          if (theCurrentContext.equals(context)) {
            if (!point.isBlank())
              dataLables.addAnchor(basePoint, fontSize,
                  dataLablesHeight);

          }
        }
        // Point y = zero line minus the total's height for positive totals and plus it for
        // negative ones, the other way round on a reversed axis.
        float yBottom = 0;
        if (!valueAxis.isReversed()) {
          if (dTotal < 0) {
            yBottom = zeroLine + dTotalLevel;
          } else {
            yBottom = zeroLine - dTotalLevel;
          }
        } else {
          if (dTotal < 0) {
            yBottom = zeroLine - dTotalLevel;
          } else {
            yBottom = zeroLine + dTotalLevel;
          }
        }

        PointF2 boxPoint =
            new PointF2((float) kRight, yBottom);
        com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils.add(pts, boxPoint);
        categoryIndex.add(k);

        if (theCurrentContext.equals(context)) {
          // Drop lines run from the point straight down or up to plotAreaY.
          if (showDataLabels) {
            ChartPainter
                .strokeSegment(canvas,
                    (float) (kRight), yBottom,
                    (float) (kRight), plotAreaY,
                    colorBlack);
          }

          com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils.add(allPts, boxPoint);
          if (!point.isBlank()) {

            // Entries only for non-blank points whose own value, not the total, lies within the
            // axis range.
            if (isValueInRange(point, topVal, bottomVal)) {
              Object[] pointList1 = new Object[4];
              pointList1[0] = nIndex6;
              pointList1[1] = k;
              pointList1[2] = boxPoint;
              pointList1[3] = categoryAxis;
              com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils.add(shapeList,
                  (Object) pointList1);
            }
          }
        }
      }

      if (theCurrentContext.equals(context)) {
        GraphicsState2 theState =
            ChartPainter
                .createDashPen(theCurrentContext
                    .getFillFormat2());
        drawPolylines(canvas, theCurrentContext, pts, categoryIndex,
            theState, plotArea);
        theState.dispose();

      }

      com.belvovio.viewer.internal.rendering.document.chart.base.common.collections.ListUtils.add(ptsArray, (Object) pts);

    }

    //draw error bar,up_down_bar,max_min_value bar
    boolean drawLineFirst = false;
    boolean drawLineSecond = false;
    float lineStart = 0F;
    float lineTop = 0F;
    float lineBottom = 0F;
    float xBase = 0;
    boolean hasBar = false;
    boolean hasLastBar = false;
    float barTop = 0F;
    // For each category, the high-low line spans from the lowest to the highest point on
    // screen. The up/down bar spans from the first to the last series of this group.
    for (int k = 0; k < maxPoints; k++) {
      drawLineFirst = false;
      drawLineSecond = false;
      lineStart = 0F;
      lineTop = 0F;
      lineBottom = 0F;
      xBase = 0;
      hasBar = false;
      hasLastBar = false;
      barTop = 0F;
      for (int frontSeries = 0; frontSeries < ptsArray.size(); frontSeries++) {
        ArrayList pts = (ArrayList) ptsArray.get(frontSeries);
        ChartContext2 chartContext =
            (ChartContext2) sliblingSeries.get(frontSeries);
        SeriesPoint point =
            chartContext.getShapes().getPoint(k);
        // Missing or excluded points, and slots past the end of a list or holding null, are left
        // out of the extremes.
        if (point != null) {
          if (point.isMissing() || point.isExcluded())
            continue;
        }

        if (pts.size() <= k) // 越界则跳过
          continue;
        if (pts.get(k) == null)
          continue;
        PointF2 bottomPoint = (PointF2) pts.get(k);
        xBase = bottomPoint.getX();
        if (!drawLineFirst) {
          lineStart = bottomPoint.getY();
          drawLineFirst = true;
        } else {
          if (!drawLineSecond) {
            if (lineStart < bottomPoint.getY()) {
              lineTop = lineStart;
              lineStart = bottomPoint.getY();
              drawLineSecond = true;
            } else {
              lineTop = bottomPoint.getY();
              drawLineSecond = true;
            }
          } else {
            if (lineStart < bottomPoint.getY()) {
              lineStart = bottomPoint.getY();
            }
            if (lineTop > bottomPoint.getY()) {
              lineTop = bottomPoint.getY();
            }
          }
        }
        // The bar needs the first and the last entry of sliblingSeries; with one series the index
        // 0 matches the first test only, so no bar is drawn.
        if (frontSeries == 0) {
          hasBar = true;
          barTop = bottomPoint.getY();
        } else if (frontSeries == sliblingSeries.size() - 1) {
          hasLastBar = true;
          lineBottom = bottomPoint.getY();
        }
      }
      //draw error bar,or max,min value line
      if (context.hasHighLowLines()) {
        if (drawLineFirst && drawLineSecond) {
          float[] ylist1 = new float[]{xBase};
          float yFrom = lineStart;
          float yTo = lineTop;
          ylist1[0] = xBase;
          float[] xlis1 = new float[]{yFrom};
          float[] xlis2 = new float[]{yTo};

          // xBase goes in for both x arguments so the line stays vertical; clampToBounds gets the
          // value axis' clip bounds as its line width.
          boolean inBounds = clampToBounds(valueAxis.getClipBounds(),
              plotArea, ylist1, xlis1, ylist1,
              xlis2);
          xBase = ylist1[0];
          yFrom = xlis1[0];
          xBase = ylist1[0];
          yTo = xlis2[0];
          if (inBounds) {
            ChartPainter.strokeSegment(canvas, xBase, yFrom, xBase, yTo, dottedBlack);
          }
        }
      }
      //draw other bar except stockbars
      if (context.hasUpDownBars()) {
        if (hasBar && hasLastBar) {
          // Bar width = unit / (1 + padding), truncated; fillBlue when the first series is above
          // or level with the last on screen, fillRed otherwise.
          int nBarWidth =
              (int) (dUnit / (1 + fPadding));
          RectangleF2 barRect = new RectangleF2();
          if (barTop <= lineBottom) {
            barRect.setWidth(nBarWidth);
            barRect.setHeight(lineBottom - barTop);
            barRect.setX(xBase - barRect.getWidth() / 2);
            barRect.setY(barTop);
            drawItemBox(canvas, fillBlue, barRect);
          } else {
            barRect.setWidth(nBarWidth);
            barRect.setHeight(barTop - lineBottom);
            barRect.setX(xBase - barRect.getWidth() / 2);
            barRect.setY(lineBottom);
            drawItemBox(canvas, fillRed, barRect);
          }
        }
      }


    }
    connectSegments(canvas, context, allPts, plotArea);


    return shapeList;

  }

  /**
   * Date-axis layout for stacked lines of kinds 38 and 41: x from the unit distance of each
   * primary value to the axis start, y from the running total of earlier series. Draws lines,
   * optional drop lines to dropLineEnd, high-low lines and up/down bars, and returns [series
   * index, point index, point, category axis] entries.
   */
  private static ArrayList layoutClusteredBars(DrawingCanvas canvas, Worksheet worksheet, Rectangle2 plotArea, float dropLineEnd) throws Exception {
    ArrayList positions = new ArrayList();
    ShapeNode document = worksheet.getDocument();
    int[] seriesTypes = {38, 41};
    float gap = (float) worksheet.getOpacity() / 100.0f;
    Axis2 axis1 = worksheet.getSpacingMode() == 1 ? document.getStartEdge() : document.getEndEdge();
    Axis2 axis2 = worksheet.getSpacingMode() == 1 ? document.getTopEdge() : document.getBottomEdge();

    List primaryValues = worksheet.getSpacingMode() == 1
        ? DrawingRecord.buildValueList(document.getChildPanels().getPrimaryValues(), worksheet.getDocument().isAnchored())
        : DrawingRecord.buildValueList(document.getChildPanels().getSecondaryValues(), worksheet.getDocument().isAnchored());

    // Zero line y is max / span of the plot height, measured from the top on a normal axis and
    // from the bottom on a reversed one.
    float axisZero = (float) ((axis2.isReversed()
        ? plotArea.getBottom() - (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight()
        : plotArea.getY() + (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight()) + 0.0f);

    double axisMin = axis2.getMinimum();
    double axisMax = axis2.getMaximum();
    boolean zOrder = worksheet.hasZIndex();

    ContentNode borderPen = worksheet.getBorderFormat();
    ContentNode centerPen = worksheet.getGlowFormat();
    ElementLayout positiveLabel = worksheet.getPrimaryAnchor();
    ElementLayout negativeLabel = worksheet.getSecondaryAnchor();
    float defaultWidth = 0.0f;

    int rowCount = primaryValues.size();
    int axisType = axis1.getType();
    int axisStart = (int) axis1.getMinimum();
    int axisEnd = (int) axis1.getMaximum();

    int totalUnits;
    // Centred or locked axes add a slot so both ends get one; others floor 0 at 1.
    if (axis1.isCentered() || document.isLocked()) {
      totalUnits = AxisRenderer.diffDates(axisType, axisEnd, axisStart, worksheet.getDocument().isAnchored()) + 1;
    } else {
      totalUnits = AxisRenderer.diffDates(axisType, axisEnd, axisStart, worksheet.getDocument().isAnchored());
      if (totalUnits == 0) {
        totalUnits = 1;
      }
    }

    double xScaleFactor = (double) plotArea.getWidth() / (double) totalUnits;
    ArrayList seriesPoints = new ArrayList();
    ArrayList clusterSeries = new ArrayList();
    List filteredSeries = document.getChildPanels().getVisibleSeries(worksheet.getSpacingMode(), seriesTypes);

    for (int s = 0; s < filteredSeries.size(); ++s) {
      Worksheet currentSeries = (Worksheet) filteredSeries.get(s);
      if (document.isRendering() && !currentSeries.equals(worksheet)) {
        continue;
      }
      // Other series are laid out only when high-low lines or up/down bars are enabled; while
      // rendering only this series is.
      if (!worksheet.isHighlightEnabled() && !worksheet.isBorderEnabled() && !currentSeries.equals(worksheet)) {
        continue;
      }

      int seriesIndex = document.getChildPanels().indexOf(currentSeries, worksheet.getSpacingMode(), seriesTypes);
      int shapeIndex = currentSeries.getIndex6();
      ArrayList seriesPositions = new ArrayList();
      IndexTracker insertIndex = new IndexTracker();

      for (int i = 0; i < rowCount; ++i) {
        ShapeNode3 point = currentSeries.getShapes().getPoint(i);
        // A null point keeps a null slot; on a reversed axis it goes to the front so list order
        // follows screen order.
        if (point == null) {
          if (axis1.isReversed()) {
            seriesPositions.add(0, null);
            insertIndex.insert(0, i);
          } else {
            ListHelper.add(seriesPositions, (Object) null);
            insertIndex.add(i);
          }
          if (currentSeries.equals(worksheet)) {
            ListHelper.add(seriesPoints, (Object) null);
          }
        } else {
          int val = com.belvovio.viewer.internal.engine.layout.shapes.support.system.ValueConverter.toInt(com.belvovio.viewer.internal.engine.layout.shapes.support.system.StringBuilderUtils.unwrap(primaryValues.get(i)));
          int pos = AxisRenderer.startOfPeriod(axisType, val, worksheet.getDocument().isAnchored());
          float xPos = (float) (xScaleFactor * AxisRenderer.diffDates(axisType, pos, axisStart, document.isAnchored()));
          // defaultWidth is the width of one axis step from this category; it ends up holding the
          // value from the last non-null point and sets the box width below.
          defaultWidth = (float) (xScaleFactor * AxisRenderer.diffDates(axis1.getType(),
              AxisRenderer.addDateUnits(axis1.getType(), axis1.getBaseUnit(), (int) axis1.getStepSize(), pos, document.isAnchored()),
              pos, document.isAnchored()));

          if (axis1.isCentered() || document.isLocked()) {
            xPos += (float) (xScaleFactor / 2.0);
          }

          float x = axis1.isReversed()
              ? plotArea.getX() + plotArea.getWidth() - xPos
              : plotArea.getX() + xPos;

          double val2 = point.getValue();
          double totalValue = val2;
          // Stack the values of the series drawn before this one
          if (val2 >= 0.0) {
            for (int seriesIx = 0; seriesIx < seriesIndex; ++seriesIx) {
              ShapeNode3 point2 = ((Worksheet) filteredSeries.get(seriesIx)).getShapes().getPoint(i);
              if (point2 != null) {
                totalValue += point2.getValue();
              }
            }
          } else {
            for (int j = 0; j < seriesIndex; ++j) {
              ShapeNode3 point3 = ((Worksheet) filteredSeries.get(j)).getShapes().getPoint(i);
              if (point3 != null) {
                totalValue += point3.getValue();
              }
            }
          }

          float h = (float) (Math.abs(totalValue) / (axis2.getMaximum() - axis2.getMinimum()) * (double) plotArea.getHeight());

          DataLabels hLbl = worksheet.getHeaderPart();
          if (hLbl != null && hLbl.getLineCap() != 2) {
            PointF2 pt = new PointF2(x, axisZero);
            double xError = 0.0;
            double yError = 0.0;
            float xe = 0.0f;
            float ye = 0.0f;
            // Label extents are computed only for points that are not missing; the anchor moves by
            // h to the end of the total.
            if (hLbl != null && !point.isMissing()) {
              switch (hLbl.getLineWidth()) {
                case 0:
                  xError = hLbl.getSourceList().size() > i
                      ? hLbl.toDouble(hLbl.getSourceList().get(i))
                      : 0.0;
                  yError = hLbl.getTargetList().size() > i
                      ? hLbl.toDouble(hLbl.getTargetList().get(i))
                      : 0.0;
                  break;
                case 1:
                  xError = yError = hLbl.getOpacity();
                  break;
                case 2:
                  xError = yError = hLbl.getOpacity() * val2 / 100.0;
              }
              xe = (float) xError / (float) (axis2.getMaximum() - axis2.getMinimum()) * (float) plotArea.getHeight();
              ye = (float) yError / (float) (axis2.getMaximum() - axis2.getMinimum()) * (float) plotArea.getHeight();
              if (axis2.isReversed()) {
                if (totalValue < 0.0) {
                  pt.setY(pt.getY() - h);
                } else {
                  pt.setY(pt.getY() + h);
                }
              } else if (totalValue < 0.0) {
                pt.setY(pt.getY() + h);
              } else {
                pt.setY(pt.getY() - h);
              }
            }
            if (currentSeries.equals(worksheet) && !point.isMissing()) {
              hLbl.addItem(pt, xe, ye);
            }
          }

          float y = axis2.isReversed()
              ? (totalValue < 0.0 ? axisZero - h : axisZero + h)
              : (totalValue < 0.0 ? axisZero + h : axisZero - h);

          PointF2 outPt = new PointF2(x, y);
          // The point is inserted in category order with its index tracked, taking the reversed
          // flag into account.
          LayoutUtils.insertSortedTracked(outPt, seriesPositions, insertIndex, i, axis1.isReversed());
          if (currentSeries.equals(worksheet)) {
            // zOrder (hasZIndex) turns on the drop line for this series, stroked with borderPen.
            if (zOrder) {
              // Drop line from the point to the given end
              ShapeDrawer2.strokeSegment(canvas, x, y, x, dropLineEnd, borderPen);
            }
            if (!point.isMissing()) {
              ListHelper.add(seriesPoints, outPt);
            } else {
              ListHelper.add(seriesPoints, (Object) null);
            }
            if (!point.isMissing() && isValueInRange(point, axisMax, axisMin)) {
              ListHelper.add(positions, (Object) new Object[]{shapeIndex, i, outPt, axis1});
            }
          }
        }
      }

      if (currentSeries.equals(worksheet)) {
        GraphicsState2 fillColor = ShapeDrawer2.createGraphicsState(currentSeries.getFillFormat2());
        drawPolylines(canvas, currentSeries, seriesPositions, insertIndex, fillColor, plotArea);
        fillColor.dispose();
      }
      ListHelper.add(clusterSeries, (Object) seriesPositions);
    }

    for (int catIdx = 0; catIdx < rowCount; ++catIdx) {
      boolean hasFirst = false;
      boolean foundFirst = false;
      float minY = 0.0f;
      float maxY = 0.0f;
      float minX = 0.0f;
      boolean foundLast = false;
      boolean hasLast = false;
      float firstY = 0.0f;
      float lastY = 0.0f;

      for (int sIdx = 0; sIdx < clusterSeries.size(); ++sIdx) {
        ArrayList seriesData = (ArrayList) clusterSeries.get(sIdx);
        ShapeNode3 point = ((Worksheet) filteredSeries.get(sIdx)).getShapes().getPoint(catIdx);
        // Hidden points and points with empty text are left out of the extremes.
        boolean skipPoint = point != null && (point.isHidden() || point.hasEmptyText());

        if (!skipPoint && seriesData.size() > catIdx && seriesData.get(catIdx) != null) {
          PointF2 pt2 = (PointF2) seriesData.get(catIdx);
          minX = pt2.getX();
          if (!hasFirst) {
            minY = pt2.getY();
            hasFirst = true;
          } else if (!foundFirst) {
            if (minY < pt2.getY()) {
              maxY = minY;
              minY = pt2.getY();
              foundFirst = true;
            } else {
              maxY = pt2.getY();
              foundFirst = true;
            }
          } else {
            if (minY < pt2.getY()) {
              minY = pt2.getY();
            }
            if (maxY > pt2.getY()) {
              maxY = pt2.getY();
            }
          }
          // The first point comes from the first and the last from the last of the
          // filtered series. Up-down bars need both.
          if (sIdx == 0) {
            firstY = pt2.getY();
            foundLast = true;
          } else if (sIdx == filteredSeries.size() - 1) {
            lastY = pt2.getY();
            hasLast = true;
          }
        }
      }

      // High-low line between the extreme points of the category
      if (worksheet.isHighlightEnabled() && hasFirst && foundFirst) {
        float[] lineX = {minX};
        float[] lineTop = {minY};
        float[] lineBottom = {maxY};
        // minX, the x of the last found point, is used for both ends of the high-low line.
        boolean visible = clampToBounds(axis2.getEdgeMode(), plotArea, lineX, lineTop, lineX, lineBottom);
        minX = lineX[0];
        if (visible) {
          ShapeDrawer2.strokeSegment(canvas, minX, lineTop[0], minX, lineBottom[0], centerPen);
        }
      }

      // Up-down bar between the first and the last series
      if (worksheet.isBorderEnabled() && foundLast && hasLast) {
        // Box width = defaultWidth / (1 + gap), truncated; negativeLabel when the first series is
        // above or level with the last, positiveLabel otherwise.
        int boxWidth = (int) (defaultWidth / (1.0f + gap));
        RectangleF2 bbox = new RectangleF2();
        if (firstY <= lastY) {
          bbox.setWidth(boxWidth);
          bbox.setHeight(lastY - firstY);
          bbox.setX(minX - bbox.getWidth() / 2.0f);
          bbox.setY(firstY);
          drawItemBox(canvas, negativeLabel, bbox);
        } else {
          bbox.setWidth(boxWidth);
          bbox.setHeight(firstY - lastY);
          bbox.setX(minX - bbox.getWidth() / 2.0f);
          bbox.setY(lastY);
          drawItemBox(canvas, positiveLabel, bbox);
        }
      }
    }

    drawVisiblePoints(canvas, worksheet, seriesPoints, plotArea);
    return positions;
  }

  /**
   * Lays out one series of 100 % stacked bars (kind 16): every category's absolute values are
   * summed and each bar takes its percentage share of the axis span. Returns [series index, point
   * index, clipped region, category axis, isBottom] for points that are not missing, and draws
   * series lines when auto spacing is on.
   */
  static ArrayList calculateStackedBarPositions(DrawingCanvas canvas, Worksheet worksheet, Rectangle2 plotArea, int pointCount) throws Exception {
    ShapeNode document = worksheet.getDocument();
    document.getChildPanels().getCount();

    Axis2 axis1 = worksheet.getSpacingMode() == 1 ? document.getStartEdge() : document.getEndEdge();
    Axis2 axis2 = worksheet.getSpacingMode() == 1 ? document.getTopEdge() : document.getBottomEdge();
    int index = worksheet.getSpacingMode() == 1 ? document.getChildPanels().countSeries(1, 16) : document.getChildPanels().countSeries(2, 16);

    // A category axis of chart type 2 is handed to the date-axis layout.
    if (axis1.getChartType() == 2) {
      return layoutBarsOnDateAxis(canvas, worksheet, plotArea);
    }

    float axisY = (float) ((axis2.isReversed()
        ? plotArea.getBottom() - (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight()
        : plotArea.getY() + (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight()) + 0.0f);

    // Rank gives the overlap and opacity the gap, both divided by 100.
    float overlap = (float) worksheet.getRank() / 100.0f;
    float gap = (float) worksheet.getOpacity() / 100.0f;
    ArrayList positions = new ArrayList();

    int intervals = pointCount;
    // A stacked axis takes its maximum as the category count.
    if (axis1.stacked) {
      intervals = (int) axis1.getMaximum();
    }

    int interval;
    if (axis1.isCentered() || document.isLocked()) {
      interval = intervals;
    } else {
      interval = intervals - 1;
      if (interval == 0) {
        interval = 1;
      }
    }

    double xScaleFactor = (double) plotArea.getWidth() / (double) interval;

    List seriesList = document.getChildPanels().getSeriesList(worksheet.getSpacingMode(), 16);
    int seriesIndex = document.getChildPanels().indexOf(worksheet, worksheet.getSpacingMode(), 16);
    if (seriesIndex == -1) {
      return positions;
    }

    int shapeIndex = worksheet.getIndex6();
    DataPointList dataPoints = worksheet.getShapes();
    ArrayList allSeriesPositions = new ArrayList();

    for (int i = 0; i < dataPoints.getCount(); ++i) {
      ShapeNode3 point = dataPoints.getPoint(i);
      int previousIndex;

      // Width split as in the stacked layout; barHalfWidth is the full bar width despite its name.
      float barHalfWidth = (float) xScaleFactor / ((float) index - overlap * ((float) index - 1.0f) + gap);
      float barX = (float) xScaleFactor * i + barHalfWidth * gap / 2.0f
          + (float) seriesIndex * (barHalfWidth - barHalfWidth * overlap);

      if (!axis1.isCentered() && !document.isLocked()) {
        barX -= (float) (xScaleFactor / 2.0);
      }

      float x = axis1.isReversed()
          ? plotArea.getX() + plotArea.getWidth() - barX - barHalfWidth
          : plotArea.getX() + barX;

      ArrayList columnShapes = new ArrayList();
      double pointValue = point.getValue();
      double totalValue = pointValue;
      double barWidth = 0.0;

      if (pointValue >= 0.0) {
        for (previousIndex = 0; previousIndex < seriesIndex; ++previousIndex) {
          ShapeNode3 prevPoint = ((Worksheet) seriesList.get(previousIndex)).getShapes().getPoint(i);
          if (prevPoint != null) {
            double prevValue = prevPoint.getValue();
            if (prevValue > 0.0) {
              totalValue += prevValue;
            }
          }
        }
      } else {
        for (previousIndex = 0; previousIndex < seriesIndex; ++previousIndex) {
          ShapeNode3 prevPoint = ((Worksheet) seriesList.get(previousIndex)).getShapes().getPoint(i);
          if (prevPoint != null) {
            double prevValue = prevPoint.getValue();
            if (prevValue <= 0.0) {
              totalValue += prevValue;
            }
          }
        }
      }
      // Sum of the absolute values of the category over all series (the 100% mark)
      for (previousIndex = 0; previousIndex < seriesList.size(); ++previousIndex) {
        ShapeNode3 nextPoint = ((Worksheet) seriesList.get(previousIndex)).getShapes().getPoint(i);
        if (nextPoint != null) {
          barWidth += Math.abs(nextPoint.getValue());
        }
      }

      // A category whose absolute values sum to 0 is skipped before any drawing or connecting, so
      // the previous bar stays for the next connector.
      if (barWidth == 0.0) {
        continue;
      }

      // Heights are percentages of the category total scaled by span and height. Values 30, -10
      // and 60 give a total of 100; for series 2 (60) with earlier positive 30 the stack is 90, so
      // with span 100 and height 400 h = 240 and topSum = 360.
      float h = (float) (Math.abs(pointValue) * 100.0 / barWidth / (axis2.getMaximum() - axis2.getMinimum()) * (double) plotArea.getHeight());
      float topSum = (float) (Math.abs(totalValue) * 100.0 / barWidth / (axis2.getMaximum() - axis2.getMinimum()) * (double) plotArea.getHeight());
      boolean isZeroBar = h == 0.0f;

      DataLabels hLbl = worksheet.getHeaderPart();
      if (hLbl != null && hLbl.getLineCap() != 2) {
        PointF2 pt = new PointF2(x + barHalfWidth / 2.0f, axisY);
        double xError = 0.0;
        double yError = 0.0;
        float xe = 0.0f;
        float ye = 0.0f;
        if (hLbl != null) {
          switch (hLbl.getLineWidth()) {
            case 0:
              xError = hLbl.getSourceList().size() > i ? hLbl.toDouble(hLbl.getSourceList().get(i)) : 0.0;
              yError = hLbl.getTargetList().size() > i ? hLbl.toDouble(hLbl.getTargetList().get(i)) : 0.0;
              break;
            case 1:
              xError = yError = hLbl.getOpacity();
              break;
            case 2:
              xError = yError = hLbl.getOpacity() * pointValue / 100.0;
          }
          // Label extents are converted to a share of the category total before scaling, like the
          // bar itself.
          xError = xError * 100.0 / barWidth;
          yError = yError * 100.0 / barWidth;
          xe = (float) xError / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight();
          ye = (float) yError / (float) (axis2.getMaximum() - axis2.getMinimum()) * plotArea.getHeight();
          if (axis2.isReversed()) {
            if (pointValue <= 0.0) {
              pt.setY(pt.getY() - topSum);
            } else {
              pt.setY(pt.getY() + topSum);
            }
          } else if (pointValue <= 0.0) {
            pt.setY(pt.getY() + topSum);
          } else {
            pt.setY(pt.getY() - topSum);
          }
        }
        hLbl.addItem(pt, xe, ye);
      }

      // Top edge as in the plain stacked layout, using topSum for the outer end.
      float y;
      if (axis2.isReversed()) {
        y = pointValue < 0.0
            ? axisY - topSum
            : axisY + topSum - h;
      } else {
        y = pointValue < 0.0
            ? axisY + topSum - h
            : axisY - topSum;
      }

      // A filled point takes 1 px off, given back by the + 1 below.
      if (point.getFill2().isFilled()) {
        h -= 1.0f;
      }

      RectangleF2 region = new RectangleF2(x, y, barHalfWidth, h + 1.0f);
      RectangleF2 baseRegion = new RectangleF2(region.getX(), region.getY(), region.getWidth(), region.getHeight());

      // Clip the bar to the plot area
      if (region.getY() < plotArea.getY()) {
        region.setHeight(region.getHeight() - (plotArea.getY() - region.getY()));
        region.setY(plotArea.getY());
      }
      if (region.getBottom() > plotArea.getBottom() + 1) {
        region.setHeight(region.getHeight() - (region.getBottom() - plotArea.getBottom()));
      }
      if (region.getRight() >= plotArea.getX() && region.getLeft() <= plotArea.getRight()) {
        if (region.getX() < plotArea.getX()) {
          region.setWidth(region.getWidth() - (plotArea.getX() - region.getX()));
          region.setX(plotArea.getX());
        } else if (region.getRight() > plotArea.getRight()) {
          region.setWidth(region.getWidth() - (region.getRight() - plotArea.getRight()));
        }
        if (region.getWidth() + 1.0f >= (barHalfWidth - 1.0f) / 3.0f && region.getHeight() >= 0.0f) {
          if (!isZeroBar) {
            drawBarItem(canvas, point, region, document.selectPen(worksheet.isLocationLocked()).getColor(shapeIndex), axisY, axis2);
          }

          boolean isBottom;
          // isBottom is true when the unclipped middle lies above the axis line, or for a zero
          // value on a normal axis.
          if (baseRegion.getY() + baseRegion.getHeight() / 2.0f < axisY) {
            isBottom = true;
          } else if (pointValue == 0.0) {
            isBottom = axis2.isReversed() ? false : true;
          } else {
            isBottom = false;
          }

          if (!point.isMissing()) {
            ListHelper.add(positions, (Object) new Object[]{shapeIndex, i, region, axis1, isBottom});
          }
          // With auto spacing the clipped region and its side are kept for the connector to the
          // next bar.
          if (worksheet.isAutoSpacing()) {
            ListHelper.add(columnShapes, region);
            ListHelper.add(columnShapes, Boolean.valueOf(isBottom));
          }
        }
      }

      // The connector may replace the list of previous bar positions
      ArrayList[] connected = {allSeriesPositions};
      connectSeries(canvas, worksheet, connected, columnShapes);
      allSeriesPositions = connected[0];
    }

    return positions;
  }

  // Lays out the stacked points of one series, draws its lines, drop lines, high-low lines
  // and up/down bars, and returns the label entries of its points.
  private static ArrayList layoutSeriesPoints(DrawingCanvas z, ChartContext2 chart, Rectangle2 rect, float bottom) throws Exception {
    ShapeNode document = chart.getDocument();
    int[] lockedTypes = new int[2];
    lockedTypes[0] = 39;
    lockedTypes[1] = 42;
    int axisGroup = chart.getSpacingMode();
    SeriesCollection query = document.getChildPanels();
    float overlap = chart.getOverlap() / 100.0F;
    float gapWidth = chart.getGapWidth() / 100.0F;
    Axis2 categoryAxis;
    Axis2 valueAxis;
    ArrayList categories;
    if (axisGroup == 1) {
      categoryAxis = document.getStartEdge();
      valueAxis = document.getTopEdge();
      categories = ListUtils.categoryValues(document.getChildPanels().getCategories(), chart.getDocument().isAnchored());
    } else {
      categoryAxis = document.getEndEdge();
      valueAxis = document.getBottomEdge();
      categories = ListUtils.categoryValues(document.getChildPanels().getSecondaryCategories(), chart.getDocument().isAnchored());
    }
    float offset = 0.0F;
    float baseY;
    if (!valueAxis.isReversed()) {
      baseY = rect.getY() + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * rect.getHeight();
    } else {
      baseY = rect.getBottom() - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * rect.getHeight();
    }
    double minValue = valueAxis.getMin();
    double maxValue = valueAxis.getMax();
    boolean showDropLines = chart.hasDropLines();
    ContentNode dropLineFormat = chart.getBorderFormat();
    ContentNode highLowLineFormat = chart.getGlowFormat();
    ElementLayout upBarFormat = chart.getPrimaryAnchor();
    ElementLayout downBarFormat = chart.getSecondaryAnchor();
    int categoryCount = categories.size();
    int baseUnit = categoryAxis.getBaseUnit();
    int axisMin = (int) categoryAxis.getMin();
    int axisMax = (int) categoryAxis.getMax();
    int pointIndex = 0;
    int unitCount;
    // Unit count as in layoutLinePoints: on-tick axes count units floored at 1, others add one.
    if (!categoryAxis.isBetweenCategories() && !document.isLocked()) {
      unitCount = AxisRenderer.diffDates(baseUnit, axisMax, axisMin, chart.getDocument().isAnchored());
      if (unitCount == 0) {
        unitCount = 1;
      }
    } else {
      unitCount = AxisRenderer.diffDates(baseUnit, axisMax, axisMin, chart.getDocument().isAnchored()) + 1;
    }
    double unitWidth = (double) rect.getWidth() / unitCount;
    float periodWidth = 0.0F;
    ArrayList labelPoints = new ArrayList<>();
    ArrayList seriesPoints = new ArrayList<>();
    ArrayList visiblePoints = new ArrayList<>();
    // stackedSeries holds the group's series of kinds 39 and 42; their order sets the stacking and
    // the first and last series for up/down bars.
    List stackedSeries = query.getSeriesOfTypes(axisGroup, lockedTypes);
    for (int seriesIndex = 0; seriesIndex < stackedSeries.size(); seriesIndex++) {
      ChartContext2 series = (ChartContext2) stackedSeries.get(seriesIndex);
      if ((!document.isRendering() || series.equals(chart)) && (chart.hasUpDownBars() || chart.hasHighLowLines() || series.equals(chart))) {
        int stackIndex = query.indexOf(series, axisGroup, lockedTypes);
        int seriesOrder = series.getIndex6();
        ArrayList points = new ArrayList<>();
        IndexTracker indices = new IndexTracker();
        for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++) {
          ShapeNode3 point = series.getShapes().getPoint(categoryIndex);
          if (point != null) {
            int periodStart = AxisRenderer.startOfPeriod(baseUnit,
                SerialDate.toSerial(com.belvovio.viewer.internal.shapes.system.core.ValueConverter.convert(categories.get(categoryIndex))),
                chart.getDocument().isAnchored());
            float xOffset = (float) (unitWidth * AxisRenderer.diffDates(baseUnit, periodStart, axisMin, chart.getDocument().isAnchored()));
            // periodWidth is the width of one major step from this category and sets the up/down
            // bar width below.
            periodWidth = (float) (unitWidth
                * AxisRenderer.diffDates(baseUnit, AxisRenderer.addDateUnits(categoryAxis.getBaseUnit(), categoryAxis.getMajorUnitScale(), (int) categoryAxis.getMajorUnit(), periodStart, chart.getDocument().isAnchored()), periodStart, chart.getDocument().isAnchored()));
            if (categoryAxis.isBetweenCategories() || document.isLocked()) {
              xOffset += (float) (unitWidth / 2.0);
            }
            float unusedY = 0.0F;
            float x;
            if (categoryAxis.isReversed()) {
              x = rect.getX() + rect.getWidth() - xOffset;
            } else {
              x = rect.getX() + xOffset;
            }
            // stackedValue adds earlier same-side values; totalValue sums the absolute values of
            // all series in the category for the percentage.
            double value = point.getValue();
            double stackedValue = value;
            double totalValue = 0.0;
            // Positive values stack on positive ones, negative on negative ones.
            if (value >= 0.0) {
              for (int otherIndex = 0; otherIndex < stackIndex; otherIndex++) {
                ShapeNode3 otherPoint = ((ChartContext2) stackedSeries.get(otherIndex)).getShapes().getPoint(categoryIndex);
                if (otherPoint != null) {
                  double otherValue = otherPoint.getValue();
                  if (otherValue > 0.0) {
                    stackedValue += otherValue;
                  }
                }
              }
            } else {
              for (int otherIndex = 0; otherIndex < stackIndex; otherIndex++) {
                ShapeNode3 otherPoint = ((ChartContext2) stackedSeries.get(otherIndex)).getShapes().getPoint(categoryIndex);
                if (otherPoint != null) {
                  double otherValue = otherPoint.getValue();
                  if (otherValue <= 0.0) {
                    stackedValue += otherValue;
                  }
                }
              }
            }
            for (int otherIndex = 0; otherIndex < stackedSeries.size(); otherIndex++) {
              ShapeNode3 otherPoint = ((ChartContext2) stackedSeries.get(otherIndex)).getShapes().getPoint(categoryIndex);
              if (otherPoint != null) {
                totalValue += Math.abs(otherPoint.getValue());
              }
            }
            // Percentage height: a stack of 25 out of a total 100, with span 100 and height 400,
            // gives 100 px; a zero total gives 0.
            float stackHeight;
            if (totalValue == 0.0) {
              stackHeight = 0.0F;
            } else {
              stackHeight = (float) Math.abs(stackedValue) * 100.0F / (float) totalValue / (float) (valueAxis.getMax() - valueAxis.getMin()) * rect.getHeight();
            }
            DataLabels dataLabels = chart.getHeaderPart();
            // Anchors are added only for this series and for non-empty points; direction 2 turns
            // them off.
            if (dataLabels != null && dataLabels.getDirection() != 2 && series.equals(chart)) {
              PointF2 barPoint = new PointF2(x, baseY);
              double plusValue = 0.0;
              double minusValue = 0.0;
              float plusHeight = 0.0F;
              float minusHeight = 0.0F;
              if (dataLabels != null && !point.isEmpty()) {
                switch (dataLabels.getValueType()) {
                  case 0:
                    plusValue = dataLabels.getPlusValues().size() > categoryIndex ? dataLabels.toDouble(dataLabels.getPlusValues().get(categoryIndex)) : 0.0;
                    minusValue = dataLabels.getMinusValues().size() > categoryIndex ? dataLabels.toDouble(dataLabels.getMinusValues().get(categoryIndex)) : 0.0;
                    break;
                  case 1:
                    plusValue = dataLabels.getValue();
                    minusValue = plusValue;
                    break;
                  case 2:
                    plusValue = dataLabels.getValue() * value / 100.0;
                    minusValue = plusValue;
                    break;
                  default:
                    break;
                }
                double minusPercent = totalValue == 0.0 ? 0.0 : minusValue * 100.0 / totalValue;
                plusHeight = totalValue == 0.0 ? 0.0F : (float) (plusValue * 100.0 / totalValue)
                    / (float) (valueAxis.getMax() - valueAxis.getMin()) * rect.getHeight();
                minusHeight = (float) minusPercent / (float) (valueAxis.getMax() - valueAxis.getMin()) * rect.getHeight();
                if (!valueAxis.isReversed()) {
                  if (value < 0.0) {
                    barPoint.setY(barPoint.getY() + stackHeight);
                  } else {
                    barPoint.setY(barPoint.getY() - stackHeight);
                  }
                } else if (value < 0.0) {
                  barPoint.setY(barPoint.getY() - stackHeight);
                } else {
                  barPoint.setY(barPoint.getY() + stackHeight);
                }
              }
              if (series.equals(chart) && !point.isEmpty()) {
                dataLabels.addBar(barPoint, plusHeight, minusHeight);
              }
            }
            // The point sits at the outer end of its stack.
            float y;
            if (!valueAxis.isReversed()) {
              if (value < 0.0) {
                y = baseY + stackHeight;
              } else {
                y = baseY - stackHeight;
              }
            } else if (value < 0.0) {
              y = baseY - stackHeight;
            } else {
              y = baseY + stackHeight;
            }
            PointF2 location = new PointF2(x, y);
            // StackMath.insertPoint receives the reversed flag; null slots below go to the front
            // on a reversed axis.
            StackMath.insertPoint(location, points, indices, categoryIndex, categoryAxis.isReversed());
            if (series.equals(chart)) {
              if (showDropLines) {
                LineDrawer.drawLine(z, x, y, x, bottom, dropLineFormat);
              }
              if (!point.isEmpty()) {
                ArrayListHelper.add(visiblePoints, location);
              } else {
                ArrayListHelper.add(visiblePoints, (Object) null);
              }
              if (!point.isEmpty() && isValueInRange(point, maxValue, minValue)) {
                Object[] entry = new Object[4];
                entry[0] = seriesOrder;
                entry[1] = categoryIndex;
                entry[2] = location;
                entry[3] = categoryAxis;
                ArrayListHelper.add(labelPoints, (Object) entry);
              }
            }
          } else {
            if (categoryAxis.isReversed()) {
              points.add(0, null);
              indices.insert(0, categoryIndex);
            } else {
              ArrayListHelper.add(points, (Object) null);
              indices.add(categoryIndex);
            }
            if (series.equals(chart)) {
              ArrayListHelper.add(visiblePoints, (Object) null);
            }
          }
        }
        if (series.equals(chart)) {
          GraphicsState2 pen = LineDrawer.createState(series.getFillFormat2());
          drawPolylines(z, series, points, indices, pen, rect);
          pen.dispose();
        }
        ArrayListHelper.add(seriesPoints, (Object) points);
      }
    }
    for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++) {
      int hasMax = 0;
      int hasMin = 0;
      float maxY = 0.0F;
      float minY = 0.0F;
      float x = 0.0F;
      int hasFirst = 0;
      int hasLast = 0;
      float firstY = 0.0F;
      float lastY = 0.0F;
      for (int seriesIndex = 0; seriesIndex < seriesPoints.size(); seriesIndex++) {
        ArrayList points = (ArrayList) seriesPoints.get(seriesIndex);
        ShapeNode3 point = ((ChartContext2) stackedSeries.get(seriesIndex)).getShapes().getPoint(categoryIndex);
        // Points that exist and are deleted or hidden are left out of the extremes.
        if ((point == null || !point.isDeleted() && !point.isHidden()) && points.size() > categoryIndex && points.get(categoryIndex) != null) {
          PointF2 location = (PointF2) points.get(categoryIndex);
          x = location.getX();
          if (hasMax == 0) {
            maxY = location.getY();
            hasMax = 1;
          } else if (hasMin == 0) {
            if (maxY < location.getY()) {
              minY = maxY;
              maxY = location.getY();
              hasMin = 1;
            } else {
              minY = location.getY();
              hasMin = 1;
            }
          } else {
            if (maxY < location.getY()) {
              maxY = location.getY();
            }
            if (minY > location.getY()) {
              minY = location.getY();
            }
          }
          if (seriesIndex == 0) {
            firstY = location.getY();
            hasFirst = 1;
          } else if (seriesIndex == stackedSeries.size() - 1) {
            lastY = location.getY();
            hasLast = 1;
          }
        }
      }
      // High-low line between the extreme points of the category.
      if (chart.hasHighLowLines() && hasMax != 0 && hasMin != 0) {
        float[] xs = {x};
        float[] maxYs = {maxY};
        xs[0] = x;
        float[] minYs = {minY};
        // xs goes in for both x arguments so the line stays vertical.
        boolean visible = clipLine(valueAxis.getPosition(), rect, xs, maxYs, xs, minYs);
        float clippedX = xs[0];
        float clippedMaxY = maxYs[0];
        x = xs[0];
        float clippedMinY = minYs[0];
        if (visible) {
          LineDrawer.drawLine(z, x, clippedMaxY, x, clippedMinY, highLowLineFormat);
        }
      }
      // Up/down bar between the first and the last series.
      if (chart.hasUpDownBars() && hasFirst != 0 && hasLast != 0) {
        // Bar width = periodWidth / (1 + gap ratio), truncated.
        int barWidth = (int) (periodWidth / (1.0F + gapWidth));
        RectangleF2 box = new RectangleF2();
        if (firstY <= lastY) {
          box.setWidth(barWidth);
          box.setHeight(lastY - firstY);
          box.setX(x - box.getWidth() / 2.0F);
          box.setY(firstY);
          drawItemBox(z, downBarFormat, box);
        } else {
          box.setWidth(barWidth);
          box.setHeight(firstY - lastY);
          box.setX(x - box.getWidth() / 2.0F);
          box.setY(lastY);
          drawItemBox(z, upBarFormat, box);
        }
      }
    }
    drawVisiblePoints(z, chart, visiblePoints, rect);
    return labelPoints;
  }

  /**
   * 3D clustered bars on an index-based category axis: each visible point gets a body built by
   * applyPlacement and a label anchor from computeBarPoint; all anchors are placed by arrangeItems
   * at the end. A type-2 axis goes to layoutOffsetBars.
   */
  static void layoutClusteredBars(DrawingCanvas z, ShapeNode document, float base, double crossValue, int categoryCount) throws Exception {
    SeriesCollection query = document.getChildPanels();
    int seriesCount = query.getCount();
    Axis2 valueAxis = document.getTopEdge();
    Axis2 categoryAxis = document.getStartEdge();
    if (categoryAxis.getAxisType() == 2) {
      layoutOffsetBars(z, document, base, crossValue);
      return;
    }
    ArrayList placedPoints = new ArrayList<>();
    double maxValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMax()) : valueAxis.getMax();
    double minValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMin()) : valueAxis.getMin();
    double crossing = valueAxis.isLogarithmic() ? MathUtil.logScale(crossValue) : crossValue;
    // Category width and bar width both come from the clip geometry; offset is the spacing
    // percentage of one bar.
    float categoryWidth = document.getClipGeometry().getWidth() / categoryCount;
    float barWidth = document.getClipGeometry().getBarWidth(false, categoryCount, seriesCount);
    float depth = document.getClipGeometry().getDepth();
    float offset = barWidth * document.getSpacingPercent() / 100.0F;
    double scale = 1.0;
    for (int i = 0; i < categoryCount; i++) {
      int categoryPosition = i;
      // A rotation above 180 walks categories and series backwards.
      if (document.getRotation() > 180) {
        categoryPosition = categoryCount - 1 - i;
      }
      List seriesList = query.getSeriesList();
      for (int j = 0; j < seriesList.size(); j++) {
        int seriesPosition = j;
        if (document.getRotation() > 180) {
          seriesPosition = seriesList.size() - 1 - j;
        }
        ChartContext2 series = (ChartContext2) seriesList.get(seriesPosition);
        int seriesOrder = series.getIndex6();
        // x = left + category slot + half the spacing + series position * bar width: 80 px slots,
        // 20 px bars, spacing 10, category 2 and series 1 give left + 160 + 5 + 20 = left + 185.
        float x = document.getClipGeometry().getLeft() + (categoryWidth * categoryPosition + offset / 2.0F + seriesPosition * barWidth);
        PointCollection points = series.getShapes();
        int categoryIndex = categoryPosition;
        // The category index is mirrored on a reversed axis, so the drawing position and the data
        // point taken from it can differ.
        if (categoryAxis.isReversed()) {
          categoryIndex = categoryCount - 1 - categoryPosition;
        }
        ShapeNode3 point = points.getPoint(categoryIndex);
        if (point != null && !point.isEmpty() && !point.isHidden()) {
          // Signed height from the crossing value using the axis' scaled value, negated on a
          // reversed axis.
          float barHeight = (float) ((crossing - valueAxis.scaleValue(point.getValue())) / (maxValue - minValue) * document.getClipGeometry().getHeight());
          if (valueAxis.isReversed()) {
            barHeight = -barHeight;
          }
          // scale is carried from bar to bar through a one-element array, since applyPlacement may
          // update it.
          double[] scaleHolder = {scale};
          applyPlacement(z, point, document, x, barWidth, depth, base, barHeight, Double.NaN, scaleHolder);
          scale = scaleHolder[0];
          PointF2 location = computeBarPoint(document, x, barWidth, base, barHeight);
          Object[] entry = new Object[3];
          entry[0] = seriesOrder;
          entry[1] = categoryIndex;
          entry[2] = location;
          ArrayListHelper.add(placedPoints, (Object) entry);
        }
      }
    }
    arrangeItems(z, document, placedPoints);
  }

  /**
   * Date-axis variant of the 3D clustered layout: x comes from the unit distance of each category
   * to the axis minimum, slot width from the unit count plus one; scale restarts at 1 for each
   * category.
   */
  private static void layoutOffsetBars(DrawingCanvas z, ShapeNode document, float base, double crossValue) throws Exception {
    SeriesCollection query = document.getChildPanels();
    int seriesCount = query.getCount();
    Axis2 valueAxis = document.getTopEdge();
    Axis2 categoryAxis = document.getStartEdge();
    ArrayList placedPoints = new ArrayList<>();
    int axisMax = (int) categoryAxis.getMax();
    int axisMin = (int) categoryAxis.getMin();
    int baseUnit = categoryAxis.getBaseUnit();
    int unitCount = AxisRenderer.diffDates(baseUnit, axisMax, axisMin, document.isAnchored()) + 1;
    float unitWidth = document.getClipGeometry().getWidth() / unitCount;
    double maxValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMax()) : valueAxis.getMax();
    double minValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMin()) : valueAxis.getMin();
    double crossing = valueAxis.isLogarithmic() ? MathUtil.logScale(crossValue) : crossValue;
    float barWidth = document.getClipGeometry().getBarWidth(false, unitCount, seriesCount);
    float depth = document.getClipGeometry().getDepth();
    float offset = barWidth * document.getSpacingPercent() / 100.0F;
    ArrayList categories = ListUtils.categoryValues(document.getChildPanels().getCategories(), document.isAnchored());
    int categoryCount = categories.size();
    for (int i = 0; i < categoryCount; i++) {
      int categoryPosition = i;
      if (document.getRotation() > 180) {
        categoryPosition = categoryCount - 1 - i;
      }
      float x = unitWidth * AxisRenderer.diffDates(baseUnit,
          AxisRenderer.startOfPeriod(baseUnit,
          SerialDate.toSerial(com.belvovio.viewer.internal.shapes.system.core.ValueConverter.convert(categories.get(categoryPosition))),
          document.isAnchored()), (int) categoryAxis.getMin(), document.isAnchored()) + (document.getClipGeometry().getLeft() + offset / 2.0F);
      List seriesList = query.getSeriesList();
      double scale = 1.0;
      for (int j = 0; j < seriesList.size(); j++) {
        int seriesPosition = j;
        if (document.getRotation() > 180) {
          seriesPosition = seriesList.size() - 1 - j;
        }
        ChartContext2 series = (ChartContext2) seriesList.get(seriesPosition);
        int seriesOrder = series.getIndex6();
        float barX = x + seriesPosition * barWidth;
        PointCollection points = series.getShapes();
        int categoryIndex = categoryPosition;
        if (categoryAxis.isReversed()) {
          categoryIndex = categoryCount - 1 - categoryPosition;
        }
        ShapeNode3 point = points.getPoint(categoryIndex);
        if (point != null && !point.isEmpty() && !point.isHidden()) {
          float barHeight = (float) ((crossing - valueAxis.scaleValue(point.getValue())) / (maxValue - minValue) * document.getClipGeometry().getHeight());
          if (valueAxis.isReversed()) {
            barHeight = -barHeight;
          }
          double[] scaleHolder = {scale};
          applyPlacement(z, point, document, barX, barWidth, depth, base, barHeight, Double.NaN, scaleHolder);
          scale = scaleHolder[0];
          PointF2 location = computeBarPoint(document, barX, barWidth, base, barHeight);
          Object[] entry = new Object[3];
          entry[0] = seriesOrder;
          entry[1] = categoryIndex;
          entry[2] = location;
          ArrayListHelper.add(placedPoints, (Object) entry);
        }
      }
    }
    arrangeItems(z, document, placedPoints);
  }

  /**
   * 3D stacked bars: per category, each series' bar is stacked on the earlier ones by
   * StackMath.distributeShift, clipped to the plot and queued; the queued bars are then built by
   * applyPlacement in the order addPlacedEntry gave them, and the category's labels are placed.
   */
  static void layoutSeriesOffsets(DrawingCanvas z, ShapeNode document, double crossValue, int categoryCount) throws Exception {
    SeriesCollection query = document.getChildPanels();
    Axis2 valueAxis = document.getTopEdge();
    Axis2 categoryAxis = document.getStartEdge();
    ArrayList seriesList = query.getSeriesList();
    // baselineMode 1 puts the baseline at the axis minimum, 2 at the maximum, any other value at
    // 0.
    int baselineMode = ListUtils.baselineMode(seriesList, valueAxis);
    double baseline = 0.0;
    if (baselineMode == 1) {
      baseline = valueAxis.getMin();
    } else if (baselineMode == 2) {
      baseline = valueAxis.getMax();
    }
    float start = 0.0F;
    float baseY;
    // baseY = bottom minus the baseline's distance from the minimum (from the maximum when
    // reversed) as a share of the plot height; minimum 0, maximum 100 and baseline 0 give the
    // bottom itself.
    if (document.getTopEdge().isReversed()) {
      baseY = document.getClipGeometry().getBottom() - (float) Math.abs((valueAxis.getMax() - baseline) / (float) (valueAxis.getMax() - valueAxis.getMin())) * document.getClipGeometry().getHeight();
    } else {
      baseY = document.getClipGeometry().getBottom() - (float) Math.abs((valueAxis.getMin() - baseline) / (float) (valueAxis.getMax() - valueAxis.getMin())) * document.getClipGeometry().getHeight();
    }
    if (categoryAxis.getAxisType() == 2) {
      renderStackedBars(z, document, baseY, crossValue, baselineMode, baseline);
      return;
    }
    ArrayList placedPoints = new ArrayList<>();
    float categoryWidth = document.getClipGeometry().getWidth() / categoryCount;
    double maxValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMax()) : valueAxis.getMax();
    double minValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMin()) : valueAxis.getMin();
    double crossing = valueAxis.isLogarithmic() ? MathUtil.logScale(crossValue) : crossValue;
    // One bar width per category, since stacked series share it.
    float barWidth = document.getClipGeometry().getBarWidth(false, categoryCount, 1);
    float depth = document.getClipGeometry().getDepth();
    float offset = barWidth * document.getSpacingPercent() / 100.0F;
    for (int i = 0; i < categoryCount; i++) {
      int categoryPosition = i;
      if (document.getRotation() > 180) {
        categoryPosition = categoryCount - 1 - i;
      }
      float x = document.getClipGeometry().getLeft() + categoryWidth * categoryPosition + offset / 2.0F;
      ArrayList pendingBars = new ArrayList<>();
      for (int seriesIndex = 0; seriesIndex < seriesList.size(); seriesIndex++) {
        ChartContext2 series = (ChartContext2) seriesList.get(seriesIndex);
        int seriesOrder = series.getIndex6();
        PointCollection points = series.getShapes();
        int categoryIndex = categoryPosition;
        if (categoryAxis.isReversed()) {
          categoryIndex = categoryCount - 1 - categoryIndex;
        }
        ShapeNode3 point = points.getPoint(categoryIndex);
        int stackIndex = seriesIndex;
        if (point != null && !point.isEmpty() && !point.isHidden()) {
          double value = point.getValue();
          double extra = 0.0;
          double[] valueHolder = {value};
          double[] baseHolder = {0.0};
          boolean stacked = StackMath.distributeShift(valueHolder, baseHolder, seriesList, stackIndex, categoryIndex, valueAxis.getMax(), valueAxis.getMin());
          double barValue = valueHolder[0];
          double barBase = baseHolder[0];
          // Only bars that distributeShift accepts are placed; the first series subtracts the
          // baseline so it grows from there.
          if (stacked) {
            if (baselineMode == 1 && seriesIndex == 0) {
              barValue -= baseline;
            } else if (baselineMode == 2 && seriesIndex == 0) {
              barValue -= baseline;
            }
            // barHeight from the stacked value and baseOffset from the base minus the baseline,
            // both as shares of the span times the height.
            float barHeight = (float) (barValue / (maxValue - minValue) * document.getClipGeometry().getHeight());
            float baseOffset = (float) ((barBase - baseline) / (maxValue - minValue) * document.getClipGeometry().getHeight());
            float top;
            if (valueAxis.isReversed()) {
              top = baseY + (baseOffset - barHeight);
            } else {
              top = baseY - (baseOffset - barHeight);
              barHeight = -barHeight;
            }
            float end = top + barHeight;
            // Keep both ends of the bar inside the plot area.
            if (top > document.getClipGeometry().getBottom()) {
              top = document.getClipGeometry().getBottom();
            }
            if (top < document.getClipGeometry().getBottom() - document.getClipGeometry().getHeight()) {
              top = document.getClipGeometry().getBottom() - document.getClipGeometry().getHeight();
            }
            if (end > document.getClipGeometry().getBottom()) {
              end = document.getClipGeometry().getBottom();
            }
            if (end < document.getClipGeometry().getBottom() - document.getClipGeometry().getHeight()) {
              end = document.getClipGeometry().getBottom() - document.getClipGeometry().getHeight();
            }
            float clippedHeight = end - top;
            Object[] entry = new Object[5];
            entry[0] = point;
            entry[1] = x;
            entry[2] = top;
            entry[3] = clippedHeight;
            entry[4] = barBase;
            // addPlacedEntry decides where in pendingBars the entry goes, from the bar value and
            // the value axis.
            addPlacedEntry(barValue, entry, pendingBars, valueAxis);
            PointF2 location = computeStackedBarPoint(document, x, barWidth, depth, top, clippedHeight);
            Object[] placed = new Object[3];
            placed[0] = seriesOrder;
            placed[1] = categoryIndex;
            placed[2] = location;
            ArrayListHelper.add(placedPoints, (Object) placed);
          }
        }
      }
      // The category's queued bars are built in order with a scale starting at 1, then its label
      // entries are placed and cleared before the next category.
      double scale = 1.0;
      for (int j = 0; j < pendingBars.size(); j++) {
        Object[] entry = (Object[]) pendingBars.get(j);
        ShapeNode3 point = (ShapeNode3) entry[0];
        double[] scaleHolder = {scale};
        applyPlacement(z, point, document, ((Float) entry[1]).floatValue(), barWidth, depth, ((Float) entry[2]).floatValue(),
            ((Float) entry[3]).floatValue(), ((Double) entry[4]).doubleValue(), scaleHolder);
        scale = scaleHolder[0];
      }
      pendingBars.clear();
      arrangeItems(z, document, placedPoints);
      placedPoints.clear();
    }
  }

  /**
   * Date-axis variant of layoutSeriesOffsets: x comes from the unit distance between each category
   * and the axis minimum; spread and plotsize carry the baseline mode and the baseline value.
   */
  private static void renderStackedBars(DrawingCanvas canvas, ShapeNode node, float anchor, double crossValue, int spread, double plotsize) throws Exception {
    SeriesCollection series = node.getSeries();
    Axis2 valueAxis = node.getValueAxis();
    Axis2 categoryAxis = node.getCategoryAxis();
    ArrayList arrange = new ArrayList();
    int e = (int) categoryAxis.getMaximum();
    int i = (int) categoryAxis.getMinimum();
    int axisType = categoryAxis.getBaseUnit();
    int diff = AxisRenderer.diffDates(axisType, e, i, node.getDateMode()) + 1;
    float barslotwidth = node.getPlotArea().getWidth() / diff;
    double top = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMaximum()) : valueAxis.getMaximum();
    double bottom = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMinimum()) : valueAxis.getMinimum();
    double holste = valueAxis.isLogScale() ? MathUtil.toLogValue(crossValue) : crossValue;
    float singleBarWidth = node.getPlotArea().getBarWidth(false, diff, 1);
    float innerBarGap = node.getPlotArea().getInnerGap();
    float categoryGapWidth = (singleBarWidth * (float) node.getGapWidth()) / 100.0F;
    ArrayList categoryNames = CategoryUtils.collectValues(node.getSeries().getCategoryData(), node.getDateMode());
    int categoryCount = categoryNames.size();
    for (int cDayToIterate = 0; cDayToIterate < categoryCount; cDayToIterate++) {
      int cDay = cDayToIterate;
      if (node.getRotation() > 180) cDay = categoryCount - 1 - cDayToIterate;
      // bars are placed by the distance of the category date from the axis start
      int dayIndex1 = AxisRenderer.startOfPeriod(axisType, com.belvovio.viewer.internal.engine.core.charts.common.system.ValueConverter.convert(com.belvovio.viewer.internal.engine.core.charts.common.system.StringBuilderUtils.toValue(categoryNames.get(cDay))), node.getDateMode());
      int dayIndex2 = AxisRenderer.diffDates(axisType, dayIndex1, (int) categoryAxis.getMinimum(), node.getDateMode());
      // xValue = left + half the category gap + slot width times the units from the axis minimum.
      float xValue = node.getPlotArea().getLeft() + (categoryGapWidth / 2.0F) + (barslotwidth * (float) dayIndex2);
      ArrayList tobePlacedLabels = new ArrayList();
      List seriesList = series.getSeriesList();
      for (int seriesPos = 0; seriesPos < seriesList.size(); seriesPos++) {
        ChartContext2 chartType = (ChartContext2) seriesList.get(seriesPos);
        int seriesIndex = chartType.getIndex();
        PointList pointList = chartType.getPoints();
        int pointIndex = cDay;
        if (categoryAxis.isReversed()) pointIndex = categoryCount - 1 - pointIndex;
        SeriesPoint seriesPoint = pointList.getPoint(pointIndex);
        int seriesSize = seriesPos;
        if (seriesPoint == null || seriesPoint.isEmpty() || seriesPoint.isHidden()) continue;
        double posctopSOFar = 0.0;

        double posctopNow = seriesPoint.getValue();
        double[] stckVals = new double[] {posctopNow};
        double[] negstckVals = new double[] {posctopSOFar};
        // computeStack returns the stacked value and the base through one-element arrays; false
        // skips the point.
        boolean status = StackMath.computeStack(stckVals, negstckVals, seriesList, seriesSize, pointIndex, valueAxis.getMaximum(), valueAxis.getMinimum());
        posctopNow = stckVals[0];
        posctopSOFar = negstckVals[0];
        if (!status) continue;
        if (spread == 1 && seriesPos == 0) {
          posctopNow = posctopNow - plotsize;
        } else if (spread == 2 && seriesPos == 0) {
          posctopNow = posctopNow - plotsize;
        }

        // Bar length and its offset from the baseline as shares of the span times plot height; on
        // a normal axis the length is negated before the end is taken.
        float barLength = (float) ((posctopNow / (top - bottom)) * (double) node.getPlotArea().getHeight());
        float stackOffset = (float) (((posctopSOFar - plotsize) / (top - bottom) * (double) node.getPlotArea().getHeight()));
        float startY;
        if (valueAxis.isReversed()) {
          startY = anchor + (stackOffset - barLength);
        } else {
          startY = anchor - (stackOffset - barLength);
          barLength = (-barLength);
        }
        float endY = startY + barLength;
        // keep the bar inside the plot area
        if (startY > node.getPlotArea().getBottom()) startY = node.getPlotArea().getBottom();
        if (startY < node.getPlotArea().getBottom() - node.getPlotArea().getHeight()) startY = node.getPlotArea().getBottom() - node.getPlotArea().getHeight();
        if (endY > node.getPlotArea().getBottom()) endY = node.getPlotArea().getBottom();
        if (endY < node.getPlotArea().getBottom() - node.getPlotArea().getHeight()) endY = node.getPlotArea().getBottom() - node.getPlotArea().getHeight();
        float height = endY - startY;
        // insertLabelEntry decides the order of the entry [point, x, top, height, base] among the
        // category's queued bars.
        insertLabelEntry(posctopNow, new Object[] { (SeriesPoint) seriesPoint, (float) xValue, (float) startY, (float) height, (double) posctopSOFar }, tobePlacedLabels, (Axis2) valueAxis);

        PointF2 anchorCoord = computeEdgePoint(node, xValue, singleBarWidth, innerBarGap, startY, height);
        com.belvovio.viewer.internal.engine.core.charts.common.system.collections.ListUtils.add((ArrayList) arrange, (Object) (new Object[] { seriesIndex, pointIndex, anchorCoord }));
      }
      // labels are placed once all bars of the category are known
      double labelHeightLimit = 1;
      // Each queued entry is read back as [point, x, top, height, base]; the scale from one
      // applyPlacement call is passed into the next.
      for (int labelIndex = 0; labelIndex < tobePlacedLabels.size(); labelIndex++) {
        Object[] labelEntry = (Object[]) tobePlacedLabels.get(labelIndex);
        SeriesPoint pt = (SeriesPoint) labelEntry[0];
        float xPos = (float) labelEntry[1];
        float top_i = (float) labelEntry[2];
        float height_i = (float) labelEntry[3];
        double posctopHofItemSO = (double) labelEntry[4];
        double heightLimit = labelHeightLimit;
        double[] heightLimitArray = new double[] {heightLimit};
        applyPlacement(canvas, (SeriesPoint) pt, node, xPos, singleBarWidth, innerBarGap, top_i, height_i, posctopHofItemSO, heightLimitArray);
        labelHeightLimit = heightLimitArray[0];
      }
      tobePlacedLabels.clear();
      arrangeItems(canvas, node, arrange);
      arrange.clear();
    }
  }

  /**
   * 3D 100 % stacked bars on an index-based axis: each category's values are summed by
   * StackMath.sumAtPoint and each bar takes its percentage of the span; a zero sum skips the
   * point. A type-2 axis goes to renderBarsAtOffset.
   */
  static void renderBars(DrawingCanvas canvas, ShapeNode node, double holste, int count) throws Exception {
    SeriesCollection series = node.getSeries();
    Axis2 valueAxis = node.getValueAxis();
    Axis2 categoryAxis = node.getCategoryAxis();
    float leftEdge = 0;
    // leftEdge is the baseline y for value 0, measured from the bottom on a reversed axis and from
    // the top otherwise.
    if (node.getValueAxis().isReversed()) leftEdge = node.getPlotArea().getBottom() - (float) Math.abs(valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())) * node.getPlotArea().getHeight();
    else leftEdge = node.getPlotArea().getBottom() - node.getPlotArea().getHeight() + (float) Math.abs(valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())) * node.getPlotArea().getHeight();
    if (categoryAxis.getCategoryType() == 2) {
      renderBarsAtOffset(canvas, node, leftEdge, holste);
      return;
    }
    ArrayList arrange = new ArrayList();
    float barslotwidth = node.getPlotArea().getWidth() / count;
    double top = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMaximum()) : valueAxis.getMaximum();
    double bottom = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMinimum()) : valueAxis.getMinimum();
    double holste1 = valueAxis.isLogScale() ? MathUtil.toLogValue(holste) : holste;
    float singleBarWidth = node.getPlotArea().getBarWidth(false, count, 1);
    float innerBarGap = node.getPlotArea().getInnerGap();
    float categoryGapWidth = (singleBarWidth * (float) node.getGapWidth()) / 100.0F;
    for (int cToIterate = 0; cToIterate < count; cToIterate++) {
      int cDay = cToIterate;
      if (node.getRotation() > 180) cDay = count - 1 - cToIterate;
      float xValue = node.getPlotArea().getLeft() + (barslotwidth * (float) cDay) + (categoryGapWidth / 2.0F);
      ArrayList tobePlacedLabels = new ArrayList();
      List seriesList = series.getSeriesList();
      for (int seriesPos = 0; seriesPos < seriesList.size(); seriesPos++) {
        ChartContext2 chartType = (ChartContext2) seriesList.get(seriesPos);
        int seriesIndex = chartType.getIndex();
        PointList pointList = chartType.getPoints();
        int pointIndex = cDay;
        if (categoryAxis.isReversed()) pointIndex = count - 1 - pointIndex;
        SeriesPoint seriesPoint = pointList.getPoint(pointIndex);
        int seriesSize = seriesPos;
        if (seriesPoint == null || seriesPoint.isEmpty() || seriesPoint.isHidden()) continue;
        // The sum is worked out again for each series of the same category; a zero sum skips the
        // point.
        double stckSum = StackMath.sumAtPoint(seriesList, pointIndex);
        if (stckSum == 0) continue;
        double posctopNow = seriesPoint.getValue();
        double posctopSOFar = posctopNow;
        double[] stckVals = new double[] {posctopNow};
        double[] negstckVals = new double[] {posctopSOFar};
        boolean status = StackMath.computePercentStack(stckVals, negstckVals, seriesList, seriesSize, pointIndex, valueAxis, stckSum);
        posctopNow = stckVals[0];
        posctopSOFar = negstckVals[0];
        if (!status) continue;

        // values are scaled to percent of the category total
        float barLength = (float) (posctopNow * 100.0 / stckSum / (top - bottom) * node.getPlotArea().getHeight());
        // Example: a value of 25 out of a sum of 200 is 12.5 %; with span 100 and height 400 the
        // bar is 50 px long. The offset uses the base in the same way.
        float stackOffset = (float) (posctopSOFar * 100.0 / stckSum / (top - bottom) * node.getPlotArea().getHeight());
        float startY;
        if (valueAxis.isReversed()) {
          startY = leftEdge + (stackOffset - barLength);
        } else {
          startY = leftEdge - (stackOffset - barLength);
          barLength = (-barLength);
        }
        float endY = startY + barLength;
        if (startY > node.getPlotArea().getBottom()) startY = node.getPlotArea().getBottom();
        if (startY < node.getPlotArea().getBottom() - node.getPlotArea().getHeight()) startY = node.getPlotArea().getBottom() - node.getPlotArea().getHeight();
        if (endY > node.getPlotArea().getBottom()) endY = node.getPlotArea().getBottom();
        if (endY < node.getPlotArea().getBottom() - node.getPlotArea().getHeight()) endY = node.getPlotArea().getBottom() - node.getPlotArea().getHeight();
        float height = endY - startY;
        insertLabelEntry(posctopNow, new Object[] { (SeriesPoint) seriesPoint, (float) xValue, (float) startY, (float) height, (double) posctopSOFar }, tobePlacedLabels, (Axis2) valueAxis);

        PointF2 anchorCoord = computeEdgePoint(node, xValue, singleBarWidth, innerBarGap, startY, height);
        com.belvovio.viewer.internal.engine.core.charts.common.system.collections.ListUtils.add((ArrayList) arrange, (Object) (new Object[] { seriesIndex, pointIndex, anchorCoord }));
      }
      double labelHeightLimit = 1;
      for (int labelIndex = 0; labelIndex < tobePlacedLabels.size(); labelIndex++) {
        Object[] labelEntry = (Object[]) tobePlacedLabels.get(labelIndex);
        SeriesPoint pt = (SeriesPoint) labelEntry[0];
        float xPos = (float) labelEntry[1];
        float top_i = (float) labelEntry[2];
        float height_i = (float) labelEntry[3];
        double posctopHofItemSO = (double) labelEntry[4];
        double heightLimit = labelHeightLimit;
        double[] heightLimitArray = new double[] {heightLimit};
        applyPlacement(canvas, (SeriesPoint) pt, node, xPos, singleBarWidth, innerBarGap, top_i, height_i, posctopHofItemSO, heightLimitArray);
        labelHeightLimit = heightLimitArray[0];
      }
      tobePlacedLabels.clear();
      arrangeItems(canvas, node, (ArrayList) arrange);
      arrange.clear();
    }
  }

  /**
   * Date-axis variant of renderBars, with slots from the unit distance of each category to the
   * axis minimum.
   */
  private static void renderBarsAtOffset(DrawingCanvas canvas, ShapeNode node, float offset, double holste) throws Exception {
    SeriesCollection series = node.getSeries();
    Axis2 valueAxis = node.getValueAxis();
    Axis2 categoryAxis = node.getCategoryAxis();
    ArrayList arrange = new ArrayList();
    int e = (int) categoryAxis.getMaximum();
    int i = (int) categoryAxis.getMinimum();
    int axisType = categoryAxis.getBaseUnit();
    int diff = AxisRenderer.diffDates(axisType, e, i, node.getDateMode()) + 1;
    float barslotwidth = node.getPlotArea().getWidth() / diff;
    double top = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMaximum()) : valueAxis.getMaximum();
    double bottom = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMinimum()) : valueAxis.getMinimum();
    double holste1 = valueAxis.isLogScale() ? MathUtil.toLogValue(holste) : holste;
    float singleBarWidth = node.getPlotArea().getBarWidth(false, diff, 1);
    float innerBarGap = node.getPlotArea().getInnerGap();
    float categoryGapWidth = (singleBarWidth * (float) node.getGapWidth()) / 100.0F;
    ArrayList categoryNames = CategoryUtils.collectValues(node.getSeries().getCategoryData(), node.getDateMode());
    int categoryCount = categoryNames.size();
    for (int cDayToIterate = 0; cDayToIterate < categoryCount; cDayToIterate++) {
      int cDay = cDayToIterate;
      if (node.getRotation() > 180) cDay = categoryCount - 1 - cDayToIterate;
      int dayIndex1 = AxisRenderer.startOfPeriod(axisType, com.belvovio.viewer.internal.engine.core.charts.common.system.ValueConverter.convert(com.belvovio.viewer.internal.engine.core.charts.common.system.StringBuilderUtils.toValue(categoryNames.get(cDay))), node.getDateMode());
      int dayIndex2 = AxisRenderer.diffDates(axisType, dayIndex1, (int) categoryAxis.getMinimum(), node.getDateMode());
      float xValue = node.getPlotArea().getLeft() + (categoryGapWidth / 2.0F) + (barslotwidth * (float) dayIndex2);
      ArrayList tobePlacedLabels = new ArrayList();
      List seriesList = series.getSeriesList();
      for (int seriesPos = 0; seriesPos < seriesList.size(); seriesPos++) {
        ChartContext2 chartType = (ChartContext2) seriesList.get(seriesPos);
        int seriesIndex = chartType.getIndex();
        int pointIndex = cDay;
        PointList pointList = chartType.getPoints();
        if (categoryAxis.isReversed()) pointIndex = categoryCount - 1 - pointIndex;
        SeriesPoint seriesPoint = pointList.getPoint(pointIndex);
        int seriesSize = seriesPos;
        if (seriesPoint == null || seriesPoint.isEmpty() || seriesPoint.isHidden()) continue;
        double stckSum = StackMath.sumAtPoint(seriesList, pointIndex);
        if (stckSum == 0) continue;
        double posctopNow = seriesPoint.getValue();
        double posctopSOFar = posctopNow;
        double[] stckVals = new double[] {posctopNow};
        double[] negstckVals = new double[] {posctopSOFar};
        boolean status = StackMath.computePercentStack(stckVals, negstckVals, seriesList, seriesSize, pointIndex, valueAxis, stckSum);
        posctopNow = stckVals[0];
        posctopSOFar = negstckVals[0];
        if (!status) continue;

        float barLength = (float) (posctopNow * 100.0 / stckSum / (top - bottom) * node.getPlotArea().getHeight());
        float stackOffset = (float) (posctopSOFar * 100.0 / stckSum / (top - bottom) * node.getPlotArea().getHeight());
        float startY;
        if (valueAxis.isReversed()) {
          startY = offset + (stackOffset - barLength);
        } else {
          startY = offset - (stackOffset - barLength);
          barLength = (-barLength);
        }
        float endY = startY + barLength;
        if (startY > node.getPlotArea().getBottom()) startY = node.getPlotArea().getBottom();
        if (startY < node.getPlotArea().getBottom() - node.getPlotArea().getHeight()) startY = node.getPlotArea().getBottom() - node.getPlotArea().getHeight();
        if (endY > node.getPlotArea().getBottom()) endY = node.getPlotArea().getBottom();
        if (endY < node.getPlotArea().getBottom() - node.getPlotArea().getHeight()) endY = node.getPlotArea().getBottom() - node.getPlotArea().getHeight();
        float height = endY - startY;
        insertLabelEntry(posctopNow, new Object[] { (SeriesPoint) seriesPoint, (float) xValue, (float) startY, (float) height, (double) posctopSOFar }, tobePlacedLabels, (Axis2) valueAxis);

        PointF2 anchorCoord = computeEdgePoint(node, xValue, singleBarWidth, innerBarGap, startY, height);
        com.belvovio.viewer.internal.engine.core.charts.common.system.collections.ListUtils.add((ArrayList) arrange, (Object) (new Object[] { seriesIndex, pointIndex, anchorCoord }));
      }
      double labelHeightLimit = 1;
      for (int labelIndex = 0; labelIndex < tobePlacedLabels.size(); labelIndex++) {
        Object[] labelEntry = (Object[]) tobePlacedLabels.get(labelIndex);
        SeriesPoint pt = (SeriesPoint) labelEntry[0];
        float xPos = (float) labelEntry[1];
        float top_i = (float) labelEntry[2];
        float height_i = (float) labelEntry[3];
        double posctopHofItemSO = (double) labelEntry[4];
        double heightLimit = labelHeightLimit;
        double[] heightLimitArray = new double[] {heightLimit};
        applyPlacement(canvas, (SeriesPoint) pt, node, xPos, singleBarWidth, innerBarGap, top_i, height_i, posctopHofItemSO, heightLimitArray);
        labelHeightLimit = heightLimitArray[0];
      }
      tobePlacedLabels.clear();
      arrangeItems(canvas, node, (ArrayList) arrange);
      arrange.clear();
    }
  }

  /**
   * 3D bars with one row per series: each point is built by applyPlacementByType and its label is
   * placed at once through a one-entry list. A type-2 axis goes to renderClusteredBarsOnDateAxis.
   */
  static void renderClusteredBars(DrawingCanvas canvas, ShapeNode node, float anchor, double crossValue, int count) throws Exception {
    SeriesCollection series = node.getSeries(); series.getCount();
    Axis2 valueAxis = node.getValueAxis();
    Axis2 categoryAxis = node.getCategoryAxis();
    if (categoryAxis.getCategoryType() == 2) {
      renderClusteredBarsOnDateAxis(canvas, node, anchor, crossValue);
      return;
    }
    float groupWidth = node.getGroupWidth() / 100.0F;
    float withinGroupGap = node.getSeriesGap() / 100.0F;
    float categoryGapWidth = node.getGapWidth() / 100.0F;
    ArrayList arrange = new ArrayList();
    float barslotwidth = node.getPlotArea().getWidth() / count;
    double top = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMaximum()) : valueAxis.getMaximum();
    double bottom = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMinimum()) : valueAxis.getMinimum();
    double holste = valueAxis.isLogScale() ? MathUtil.toLogValue(crossValue) : crossValue;
    // Bar width = slot / (1 + gap ratio): 100 px slots and a gap of 0.5 give 66.7 px bars and a
    // 33.3 px gap, each bar starting 16.7 px into its slot.
    float singleBarWidth = barslotwidth / (1 + categoryGapWidth);
    float innerBarGap = (singleBarWidth * categoryGapWidth);

    // barWidthFlActuals is the width across series rows: slot * group width / (1 + series gap).
    float barWidthFlActuals = barslotwidth * groupWidth / (1 + withinGroupGap);
    List seriesList = series.getSeriesList();
    // the drawing order depends on the rotation so that nearer bars are drawn last
    if ((!(node.getRotation() >= 0 && node.getRotation() < 90)) && (!(node.getRotation() >= 180 && node.getRotation() < 270))) {
      // Rotations outside 0..360 draw nothing. For 90..180 and 270..360 categories form the outer
      // loop, and 270..360 walks both categories and series backwards.
      if ((!(node.getRotation() >= 90 && node.getRotation() < 180)) && (!(node.getRotation() >= 270 && node.getRotation() < 360))) return;
      for (int cDayToIterate = 0; cDayToIterate < count; cDayToIterate++) {
        int cDay = cDayToIterate;
        if (node.getRotation() >= 270 && node.getRotation() < 360) cDay = count - 1 - cDay;
        for (int noSIterator = 0; noSIterator < seriesList.size(); noSIterator++) {
          int seriesIndex = noSIterator;
          if (node.getRotation() >= 270 && node.getRotation() < 360) seriesIndex = seriesList.size() - 1 - seriesIndex;
          if (node.getSeriesAxis().isReversed()) seriesIndex = seriesList.size() - 1 - seriesIndex;
          ChartContext2 chartType = (ChartContext2) seriesList.get(seriesIndex);
          int seriesGroupIndex = chartType.getIndex();
          float planningX = node.getPlotArea().getLeft() + (barslotwidth * (float) cDay + innerBarGap / 2.0F);
          PointList pointList = chartType.getPoints();
          int pointIndex = cDay;
          if (categoryAxis.isReversed()) pointIndex = count - 1 - cDay;
          SeriesPoint seriesPoint = pointList.getPoint(pointIndex);
          if (seriesPoint == null || seriesPoint.isEmpty()) continue;
          // Signed height from the crossing value, negated on a reversed axis; the series number
          // is passed 1-based.
          float height = (float) (((holste - valueAxis.toAxisValue(seriesPoint.getValue())) / (top - bottom)) * node.getPlotArea().getHeight());
          if (valueAxis.isReversed()) height = -height;
          applyPlacementByType(canvas, (SeriesPoint) seriesPoint, node, anchor, height, planningX, singleBarWidth, barWidthFlActuals, seriesGroupIndex + 1, seriesList.size());

          PointF2 anchorCoord = computeAnchorPoint(node, anchor, height, planningX, singleBarWidth, barWidthFlActuals, seriesGroupIndex + 1, seriesList.size());
          arrange.clear();
          com.belvovio.viewer.internal.engine.core.charts.common.system.collections.ListUtils.add((ArrayList) arrange, (Object) (new Object[] { seriesGroupIndex, pointIndex, anchorCoord }));
          arrangeItems(canvas, node, (ArrayList) arrange);
        }
      }
      return;
    }
    // For 0..90 and 180..270 series form the outer loop, starting from the last series; 180..270
    // reverses series and categories again, and a reversed series axis flips the order once more.
    for (int noSIterator = 0; noSIterator < seriesList.size(); noSIterator++) {
      int seriesIndex = seriesList.size() - 1 - noSIterator;
      if (node.getRotation() >= 180 && node.getRotation() < 270) seriesIndex = seriesList.size() - 1 - seriesIndex;
      if (node.getSeriesAxis().isReversed()) seriesIndex = seriesList.size() - 1 - seriesIndex;
      ChartContext2 chartType = (ChartContext2) seriesList.get(seriesIndex);
      int seriesIndx = chartType.getIndex();
      PointList pointList = chartType.getPoints();
      for (int cToIterate = 0; cToIterate < count; cToIterate++) {
        int barsToiterate = cToIterate;
        if (node.getRotation() >= 180 && node.getRotation() < 270) barsToiterate = count - 1 - barsToiterate;
        float rightPlottingX = node.getPlotArea().getLeft() + (barslotwidth * (float) barsToiterate + innerBarGap / 2.0F);
        int pointIndex = barsToiterate;
        if (categoryAxis.isReversed()) pointIndex = count - 1 - barsToiterate;
        SeriesPoint seriesPoint = pointList.getPoint(pointIndex);
        if (seriesPoint == null || seriesPoint.isEmpty() || seriesPoint.isHidden()) continue;

        float topPositionY = (float) (((holste - valueAxis.toAxisValue(seriesPoint.getValue())) / (top - bottom)) * node.getPlotArea().getHeight());
        if (valueAxis.isReversed()) topPositionY = -topPositionY;
        applyPlacementByType(canvas, (SeriesPoint) seriesPoint, node, anchor, topPositionY, rightPlottingX, singleBarWidth, barWidthFlActuals, seriesIndx + 1, seriesList.size());

        PointF2 anchorCoord = computeAnchorPoint(node, anchor, topPositionY, rightPlottingX, singleBarWidth, barWidthFlActuals, seriesIndx + 1, seriesList.size());
        arrange.clear();
        com.belvovio.viewer.internal.engine.core.charts.common.system.collections.ListUtils.add((ArrayList) arrange, (Object) (new Object[] { seriesIndx, pointIndex, anchorCoord }));
        arrangeItems(canvas, node, (ArrayList) arrange);
      }
    }
  }

  /**
   * Date-axis 3D bars with one row per series: the same rotation-based loop nesting as
   * renderClusteredBars, with x from the unit distance between each category and the category
   * axis' end value. Each label is placed right after its body.
   */
  private static void layoutPolarPoints(DrawingCanvas g, ShapeNode shape, float rotated,
      double baseValue) throws Exception {
    SeriesCollection children = shape.getChildPanels();
    children.getCount();
    Axis valAxis = shape.getTopEdge();
    Axis catAxis = shape.getStartEdge();
    Axis serAxis = shape.getCornerHandles();
    float fillRatio = (float) shape.getScalePercent() / 100;
    float spaceRatio = (float) shape.getHorizontalSpacing() / 100;
    float overlap = (float) shape.getVerticalSpacing() / 100;
    ArrayList points = new ArrayList();

    int catFrom = (int) catAxis.getStartValue();
    int catTo = (int) catAxis.getEndValue();
    int unit = catAxis.getUnitType();
    // totalNumber counts units between start and end plus one; catSpan is the clip span per unit.
    int totalNumber = AxisRenderer.diffDates(unit, catFrom, catTo, shape.isAnchored()) + 1;
    float catSpan = shape.getClipGeometry().getSpan() / totalNumber;
    double valFrom = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getStartValue()) : valAxis
        .getStartValue();
    double valTo = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getEndValue()) : valAxis
        .getEndValue();
    double baseV = valAxis.isLogScale() ? MathUtil.toLogScale(baseValue) : baseValue;
    // barSpan is a unit divided by 1 + overlap and gap the rest of it; seriesSpan is the unit's
    // share across series rows.
    float barSpan = catSpan / (1 + overlap);
    float gap = barSpan * overlap;
    float seriesSpan = (catSpan * fillRatio) / (1 + spaceRatio);

    List series = children.getSeriesList();
    ArrayList catList = ListUtils.buildCategoryList(
        shape.getChildPanels().getCategories(), shape.isAnchored());
    int catIdx = 0;
    int catNumber = catList.size();
    int serIdx = 0;

    if (shape.getRotationAngle() >= 0 && shape.getRotationAngle() < 90
        || shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
      for (int i = 0; i < series.size(); i++) {
        serIdx = series.size() - 1 - i;
        if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
          serIdx = series.size() - 1 - serIdx;
        }
        if (serAxis.isReversed()) serIdx = series.size() - 1 - serIdx;
        Worksheet ser = (Worksheet) series.get(serIdx);
        int serNum = ser.getIndex6();
        DataPointList collection = ser.getShapes();

        for (int j = 0; j < catNumber; j++) {
          catIdx = j;
          if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
            catIdx = catNumber - 1 - catIdx;
          }
          float offset = catSpan
              * AxisRenderer.diffDates(
                  unit,
                  AxisRenderer.startOfPeriod(unit, Conversions
                      .toInt(Boxing.unbox(catList.get(catIdx))), shape
                      .isAnchored()), (int) catAxis.getEndValue(), shape
                      .isAnchored());

          float pos = shape.getClipGeometry().getOrigin() + offset + gap / 2;

          int idx = catIdx;
          if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
          ShapeNode3 item = collection.getPoint(idx);
          // Null or empty points draw nothing and get no label.
          if (item == null || item.isEmpty()) continue;

          float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
              / (valFrom - valTo) * shape.getClipGeometry().getExtent());

          if (valAxis.isReversed()) {
            value = -value;
          }

          computeEdgePoints(g, item, shape, rotated, value, pos, barSpan, seriesSpan,
              serNum + 1, series.size());

          PointF2 p = computeAnchorPoint(shape, rotated, value, pos,
              barSpan, seriesSpan, serNum + 1, series.size());

          points.clear();

          CollectionHelper.add(points, (Object) new Object[] {
              serNum, idx, p });

          arrangeItems(g, shape, points);
        }
      }
    } else if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 180
        || shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
      for (int i = 0; i < catNumber; i++) {
        catIdx = i;
        if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
          catIdx = catNumber - 1 - catIdx;
        }
        float offset = catSpan
            * AxisRenderer.diffDates(
                unit,
                AxisRenderer.startOfPeriod(unit, Conversions
                    .toInt(Boxing.unbox(catList.get(catIdx))), shape.isAnchored()),
                (int) catAxis.getEndValue(), shape.isAnchored());

        float pos = shape.getClipGeometry().getOrigin() + offset + gap / 2;

        for (int j = 0; j < series.size(); j++) {
          int ser = j;
          if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
            ser = series.size() - 1 - ser;
          }
          if (serAxis.isReversed()) ser = series.size() - 1 - ser;
          Worksheet s = (Worksheet) series.get(ser);
          int serNum = s.getIndex6();
          DataPointList collection = s.getShapes();
          int idx = catIdx;
          if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
          ShapeNode3 item = collection.getPoint(idx);
          if (item == null || item.isEmpty()) continue;

          float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
              / (valFrom - valTo) * shape.getClipGeometry().getExtent());

          if (valAxis.isReversed()) {
            value = -value;
          }

          computeEdgePoints(g, item, shape, rotated, value, pos, barSpan, seriesSpan,
              serNum + 1, series.size());
          PointF2 p = computeAnchorPoint(shape, rotated, value, pos,
              barSpan, seriesSpan, serNum + 1, series.size());

          points.clear();

          CollectionHelper.add(points, (Object) new Object[] {
              serNum, idx, p });

          arrangeItems(g, shape, points);
        }
      }
    }
  }

  /**
   * 3D bars with one row per series on an index-based category axis: for each series, every
   * point's sector corners come from computeSectorPoints, neighbouring points are joined by
   * connectSegments and the labels placed by arrangeItems. A type-2 axis goes to
   * layoutPolarSeries.
   */
  static void layoutPolarBars(DrawingCanvas g, ShapeNode shape, float rotated, double baseValue,
      int catNumber) throws Exception {
    SeriesCollection children = shape.getChildPanels();
    children.getCount();
    Axis valAxis = shape.getTopEdge();
    Axis catAxis = shape.getStartEdge();

    if (catAxis.getAxisType() == 2) {
      layoutPolarSeries(g, shape, rotated, baseValue);
      return;
    }
    float fillRatio = (float) shape.getScalePercent() / 100;
    float spaceRatio = (float) shape.getHorizontalSpacing() / 100;
    ArrayList points = new ArrayList();
    int catIdx = 0;

    double valFrom = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getStartValue()) : valAxis
        .getStartValue();
    double valTo = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getEndValue()) : valAxis
        .getEndValue();
    double baseV = valAxis.isLogScale() ? MathUtil.toLogScale(baseValue) : baseValue;
    // Between-tick or locked axes use n slots and centre points in them; otherwise n - 1 slots,
    // floored at 1.
    boolean shift = catAxis.isBetweenTicks() || shape.isLocked();
    int globalCount = shift ? catNumber : catNumber - 1;
    if (globalCount == 0) {
      globalCount = 1;
    }

    float spaceSpan = (float) shape.getClipGeometry().getSpan() / globalCount;
    float seriesSpan = (spaceSpan * fillRatio) / (1 + spaceRatio);
    ArrayList valList = new ArrayList();
    List series = children.getSeriesList();
    int serIdx = 0;

    if (shape.getRotationAngle() >= 0 && shape.getRotationAngle() < 90
        || shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
      for (int i = 0; i < series.size(); i++) {
        serIdx = series.size() - 1 - i;
        if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
          serIdx = series.size() - 1 - serIdx;
        }
        if (shape.getCornerHandles().isReversed()) {
          serIdx = series.size() - 1 - serIdx;
        }

        Worksheet ser = (Worksheet) series.get(serIdx);
        int serNum = ser.getIndex6();
        DataPointList collection = ser.getShapes();

        for (int j = 0; j < catNumber; j++) {
          catIdx = j;
          if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
            catIdx = catNumber - 1 - catIdx;
          }

          float pos = (float) shape.getClipGeometry().getOrigin() + spaceSpan * catIdx;
          if (shift) pos += spaceSpan / 2;

          int idx = catIdx;
          if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
          ShapeNode3 item = collection.getPoint(idx);

          // An empty point adds a null so connectSegments breaks the chain there.
          if (item == null || item.isEmpty()) {
            CollectionHelper.add(valList, (Object) null);

            continue;
          }

          float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
              / (valFrom - valTo) * shape.getClipGeometry().getExtent());

          if (valAxis.isReversed()) {
            value = -value;
          }

          PointF2[] area = computeSectorPoints(g, shape, rotated, value, pos, seriesSpan,
              serNum + 1, series.size());

          CollectionHelper.add(valList, (Object) new Object[] {
              item, area
          });

          int idxLabel = 0;

          // Rotations 90..270 anchor the label at the second sector point, others at the first.
          if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 270) {
            idxLabel = 1;
          }

          CollectionHelper.add(points,
              (Object) new Object[] {
                  serNum, idx, area[idxLabel] });
        }

        // Each series is connected and labelled before the next series is started, then both lists
        // are cleared.
        connectSegments(g, shape, valList);
        valList.clear();
        arrangeItems(g, shape, points);
        points.clear();
      }
    } else if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 180
        || shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
      for (int i = 0; i < series.size(); i++) {
        serIdx = i;
        if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
          serIdx = series.size() - 1 - serIdx;
        }
        if (shape.getCornerHandles().isReversed()) {
          serIdx = series.size() - 1 - serIdx;
        }
        Worksheet ser = (Worksheet) series.get(serIdx);
        int serNum = ser.getIndex6();
        DataPointList collection = ser.getShapes();

        for (int j = 0; j < catNumber; j++) {
          catIdx = j;
          if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
            catIdx = catNumber - 1 - catIdx;
          }

          float pos = (float) shape.getClipGeometry().getOrigin() + spaceSpan * catIdx;
          if (shift) pos += spaceSpan / 2;
          int idx = catIdx;
          if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
          ShapeNode3 item = collection.getPoint(idx);

          // In this rotation range an empty point adds no null, so connectSegments joins its
          // neighbours across it.
          if (item == null || item.isEmpty()) {
            continue;
          }

          float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
              / (valFrom - valTo) * shape.getClipGeometry().getExtent());

          if (valAxis.isReversed()) {
            value = -value;
          }

          PointF2[] area = computeSectorPoints(g, shape, rotated, value, pos, seriesSpan,
              serNum + 1, series.size());

          CollectionHelper.add(valList, (Object) new Object[] {
              item, area
          });

          int idxLabel = 0;

          if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 270) {
            idxLabel = 1;
          }

          Object[] coord = new Object[] {
                     serNum, idx, area[idxLabel]};

          CollectionHelper.add(points, (Object) coord);
        }

        connectSegments(g, shape, valList);
        valList.clear();
        arrangeItems(g, shape, points);
        points.clear();
      }
    }
  }

  /**
   * Date-axis variant of layoutPolarBars: slots come from the unit count between the start and end
   * values, positions from each category's distance to the end value.
   */
  private static void layoutPolarSeries(DrawingCanvas g, ShapeNode shape, float rotated,
      double baseValue) throws Exception {
    SeriesCollection children = shape.getChildPanels();
    children.getCount();
    Axis valAxis = shape.getTopEdge();
    Axis catAxis = shape.getStartEdge();
    Axis serAxis = shape.getCornerHandles();
    float fillRatio = (float) shape.getScalePercent() / 100;
    float spaceRatio = (float) shape.getHorizontalSpacing() / 100;
    ArrayList values = new ArrayList();

    int unit = catAxis.getUnitType();
    int categoryNumberTo = (int) catAxis.getEndValue();
    int categoryNumberFrom = (int) catAxis.getStartValue();
    boolean shift = catAxis.isBetweenTicks() || shape.isLocked();
    int globalCount = shift ? AxisRenderer.diffDates(unit, categoryNumberFrom,
        categoryNumberTo, shape.isAnchored()) + 1 : AxisRenderer.diffDates(unit,
        categoryNumberFrom, categoryNumberTo, shape.isAnchored());
    // With shift the + 1 already keeps the count above 0 for a non-negative difference; without
    // shift a 0 is floored at 1.
    if (!shift && globalCount == 0) {
      globalCount = 1;
    }

    float spaceSpan = (float) shape.getClipGeometry().getSpan() / globalCount;
    double valFrom = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getStartValue()) : valAxis
        .getStartValue();
    double valTo = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getEndValue()) : valAxis
        .getEndValue();
    double baseV = valAxis.isLogScale() ? MathUtil.toLogScale(baseValue) : baseValue;
    float seriesSpan = (spaceSpan * fillRatio) / (1 + spaceRatio);
    ArrayList seriesValues = new ArrayList();

    List series = children.getSeriesList();
    ArrayList catList = ListUtils.buildCategoryList(
        shape.getChildPanels().getCategories(), shape.isAnchored());
    int catIdx = 0;
    int catNumber = catList.size();
    int serIdx = 0;

    if (shape.getRotationAngle() >= 0 && shape.getRotationAngle() < 90
        || shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
      for (int i = 0; i < series.size(); i++) {
        serIdx = series.size() - 1 - i;
        if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
          serIdx = series.size() - 1 - serIdx;
        }
        if (serAxis.isReversed()) serIdx = series.size() - 1 - serIdx;
        Worksheet ser = (Worksheet) series.get(serIdx);
        int serNum = ser.getIndex6();
        DataPointList collection = ser.getShapes();

        for (int j = 0; j < catNumber; j++) {
          catIdx = j;
          if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
            catIdx = catNumber - 1 - catIdx;
          }
          float offset = spaceSpan
              * AxisRenderer.diffDates(
                  unit,
                  AxisRenderer.startOfPeriod(unit, Conversions
                      .toInt(Boxing.unbox(catList.get(catIdx))), shape
                      .isAnchored()),
                  (int) catAxis.getEndValue(), shape.isAnchored());

          float pos = shape.getClipGeometry().getOrigin() + offset;
          if (shift) pos += spaceSpan / 2;
          int idx = catIdx;
          if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
          ShapeNode3 item = collection.getPoint(idx);

          if (item == null || item.isEmpty()) {
            CollectionHelper.add(seriesValues, (Object) null);

            continue;
          }

          float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
              / (valFrom - valTo) * shape.getClipGeometry().getExtent());

          if (valAxis.isReversed()) {
            value = -value;
          }

          PointF2[] area = computeSectorPoints(g, shape, rotated, value, pos, seriesSpan,
              serNum + 1, series.size());

          CollectionHelper.add(seriesValues, (Object) new Object[] {
              item, area
          });

          int idxLabel = 0;

          if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 270) {
            idxLabel = 1;
          }

          CollectionHelper.add(values,
              (Object) new Object[] {
                  serNum, idx, area[idxLabel] });
        }

        connectSegments(g, shape, seriesValues);
        seriesValues.clear();
        arrangeItems(g, shape, values);
        values.clear();
      }
    } else if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 180
        || shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
      for (int i = 0; i < series.size(); i++) {
        serIdx = i;
        if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
          serIdx = series.size() - 1 - serIdx;
        }
        if (serAxis.isReversed()) {
          serIdx = series.size() - 1 - serIdx;
        }
        Worksheet ser = (Worksheet) series.get(serIdx);
        int serNum = ser.getIndex6();
        DataPointList collection = ser.getShapes();

        for (int j = 0; j < catNumber; j++) {
          catIdx = j;
          if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
            catIdx = catNumber - 1 - catIdx;
          }
          float offset = spaceSpan
              * AxisRenderer.diffDates(
                  unit,
                  AxisRenderer.startOfPeriod(unit, Conversions
                      .toInt(Boxing.unbox(catList.get(catIdx))), shape
                      .isAnchored()),
                  (int) catAxis.getEndValue(), shape.isAnchored());

          float pos = shape.getClipGeometry().getOrigin() + offset;
          if (shift) pos += spaceSpan / 2;
          int idx = catIdx;
          if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
          ShapeNode3 item = collection.getPoint(idx);

          if (item == null || item.isEmpty()) {
            continue;
          }

          float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
              / (valFrom - valTo) * shape.getClipGeometry().getExtent());

          if (valAxis.isReversed()) {
            value = -value;
          }

          PointF2[] area = computeSectorPoints(g, shape, rotated, value, pos, seriesSpan,
              serNum + 1, series.size());

          CollectionHelper.add(seriesValues, (Object) new Object[] {
              item, area
          });

          int idxLabel = 0;

          if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 270) {
            idxLabel = 1;
          }

          Object[] coord = new Object[] {
              serNum, idx, area[idxLabel] };

          CollectionHelper.add(values, (Object) coord);
        }

        connectSegments(g, shape, seriesValues);
        seriesValues.clear();
        arrangeItems(g, shape, values);
        values.clear();
      }
    }
  }

  // Inserts coord so that the list stays ordered by the rounded sum of its
  // elements 2 and 3; ties are placed by the sign of shift and the axis direction.
  private static void insertOrdered(double shift, Object[] coord, ArrayList points, Axis axis) {
    ShapeNode shape = axis.getShape();
    // Sort key = field 2 plus field 3, plus 0.5 and truncated: 10.2 + 5.6 gives (int) 16.3 = 16.
    int coordInt = (int) ((Float) coord[2] + (Float) coord[3] + 0.5);
    if (points.size() == 0) {
      CollectionHelper.add(points, (Object) coord);
    } else {
      for (int i = 0; i < points.size(); i++) {
        Object[] c = (Object[]) points.get(i);
        int cInt = (int) ((Float) c[2] + (Float) c[3] + 0.5);
        // A non-negative stroke width keeps the list in descending key order, a negative one in
        // ascending order.
        if (shape.getStrokeWidth() >= 0) {
          if (coordInt > cInt) {
            points.add(i, coord);
            break;
          } else if (coordInt == cInt) {
            if (axis.isReversed()) {
              if (shift > 0) {
                points.add(i, coord);
                break;
              } else {
                points.add(i + 1, coord);
                break;
              }
            } else if (shift < 0) {
              points.add(i, coord);
              break;
            } else {
              points.add(i + 1, coord);
              break;
            }
          } else if (i == points.size() - 1) {
            CollectionHelper.add(points, (Object) coord);
            break;
          }
        } else {
          if (coordInt < cInt) {
            points.add(i, coord);
            break;
          } else if (coordInt == cInt) {
            if (axis.isReversed()) {
              if (shift < 0) {
                points.add(i, coord);
                break;
              } else {
                points.add(i + 1, coord);
                break;
              }
            } else if (shift > 0) {
              points.add(i, coord);
              break;
            } else {
              points.add(i + 1, coord);
              break;
            }
          } else if (i == points.size() - 1) {
            CollectionHelper.add(points, (Object) coord);
            break;
          }
        }
      }
    }
  }

  /**
   * Picks the label corner of a sector: the rotation octant decides how much of corrValue shifts
   * the x and whether borderPos is halved, then corner 0 or 1 is taken by which side of the clip
   * centre the shifted x lies.
   */
  private static PointF2 computeSectorPoint(ShapeNode shape, float rotated,
      float corrValue, float posValue, float borderPos) {
    int angle = shape.getRotationAngle() / 45;
    float offsetCorrected = 0;

    switch (angle) {
    case 0:
    case 3:
    case 4:
    case 7:
    case 8:
      offsetCorrected = corrValue / 2;
      break;
    case 1:
    case 2:
      offsetCorrected = corrValue;
      borderPos = borderPos / 2;
      break;
    case 5:
    case 6:
      offsetCorrected = 0;
      borderPos = borderPos / 2;
      break;
    default:
      break;
    }
    float center = shape.getClipGeometry().getCenter();
    float x = rotated + offsetCorrected;

    if (x <= center) {
      return computeCornerPoint(shape, posValue + borderPos, 2 * (center - x), 0, 0);
    } else {
      return computeCornerPoint(shape, posValue + borderPos, 2 * (x - center), 0, 1);
    }
  }

  /**
   * Anchor for a 3D bar: the octant sets how far into the bar the point lies and whether the depth
   * shift applies, then the distance from the clip geometry's getMidY decides the corner. Octants
   * 3 and 4 use corners 3 and 2 instead of 0 and 1.
   */
  static PointF2 computeEdgePoint(ShapeNode shape, float edgeX, float spanSize, float shiftDelta,
      float startCoord, float measurement) {
    float sizeFactor = 0.0F;
    int swapFlag = 0;

    // Rotation is handled in 45-degree sectors (0..8)
    switch ((int) shape.getRotationAngle() / 45) {
    case 0:
    case 8:
      sizeFactor = spanSize / 2.0F;
      break;
    case 1:
      sizeFactor = spanSize;
      shiftDelta = 0.0F;
      break;
    case 2:
      sizeFactor = spanSize;
      shiftDelta = 0.0F;
      break;
    case 3:
      sizeFactor = spanSize / 2.0F;
      swapFlag = 1;
      break;
    case 4:
      sizeFactor = spanSize / 2.0F;
      swapFlag = 2;
      break;
    case 5:
      sizeFactor = 0.0F;
      shiftDelta = 0.0F;
      break;
    case 6:
      sizeFactor = 0.0F;
      shiftDelta = 0.0F;
      break;
    case 7:
      sizeFactor = spanSize / 2.0F;
      break;
    }

    float clipMidX = shape.getClipGeometry().getMidY();

    // Example: edgeX 100 and spanSize 40 in octant 0 give 120; with a midpoint of 200 the width
    // passed is 2 * (200 - 120) = 160 and corner 0 is used.
    if (edgeX + sizeFactor <= clipMidX) {
      float boundsWidth = 2.0F * (clipMidX - (edgeX + sizeFactor));
      int edgeIndex = (swapFlag == 0) ? 0 : 3;
      return computeCornerPoint(shape, startCoord + measurement / 2.0F, boundsWidth, shiftDelta, edgeIndex);
    }

    float boundsWidth = 2.0F * (edgeX + sizeFactor - clipMidX);
    int edgeIndex = (swapFlag == 0) ? 1 : 2;
    return computeCornerPoint(shape, startCoord + measurement / 2.0F, boundsWidth, shiftDelta, edgeIndex);
  }

  /**
   * Places the labels of entries [series index, point index, anchor] in list order: each label is
   * measured with the clip width as limit, centred on its anchor, given a rounded rectangle and
   * drawn.
   */
  static void arrangeItems(DrawingCanvas canvas, ShapeNode shape, ArrayList dataPoints) throws Exception {

    SeriesCollection seriesCollection = shape.getChildPanels();

    int dataIndex = 0;
    while (dataIndex < dataPoints.size()) {

      // Each entry holds: series index, point index, anchor point
      Object[] currentPoint = (Object[]) dataPoints.get(dataIndex);
      int seriesIdx = ((Integer) currentPoint[0]).intValue();
      int pointIdx = ((Integer) currentPoint[1]).intValue();
      PointF2 edgePoint = (PointF2) currentPoint[2];

      TextFormatState label = seriesCollection.getSeriesAt(seriesIdx).getShapes().getPointAt(pointIdx)
          .getEffect();

      TextSize textSize = LabelFormatter2.measure(canvas, shape.getStartEdge(), seriesCollection, seriesIdx,
          pointIdx, (int) shape.getClipGeometry().getWidth());

      float halfWidth = textSize.getWidth() / 2.0F;
      float centerX = edgePoint.getX();
      float halfHeight = textSize.getHeight() / 2.0F;
      float centerY = edgePoint.getY();

      // Example: a 41 x 13 label at (200, 100) gets left round(179.5), top round(93.5), width 41
      // and height 13.
      label.getContextInternal().originalRect = new Rectangle2(MathUtil.round((double) (centerX - halfWidth)),
          MathUtil.round((double) (centerY - halfHeight)), MathUtil.ceil((double) textSize.getWidth()),
          MathUtil.ceil((double) textSize.getHeight()));
      label.getContextInternal().updateWorkingRect();

      LabelFormatter2.clear(shape, seriesIdx, pointIdx);
      LabelFormatter2.place(canvas, shape.getStartEdge(), seriesCollection, seriesIdx, pointIdx,
          label.getContextInternal().workingRect);

      dataIndex++;
    }
  }

  /**
   * Builds one 3D bar body by the series' shape code leftOffset: 0 and 3 use full scale, 1 and 4
   * taper by the category's positive and negative sums, 2 and 5 by extremes, those sums or
   * computeRatio. 0 to 2 build boxes and 3 to 5 rings. The five floats go unchanged to
   * buildBoxPaths or buildRingSegments, and outPercent returns the start scale for the next bar.
   */
  private static void applyPlacement(DrawingCanvas canvas, ShapeNode3 dataPoint, ShapeNode shape, float x, float y,
      float depth, float width, float height, double percent, double[] outPercent) throws Exception {

    SeriesInternal series = dataPoint.getLayer().getContext();

    switch (series.leftOffset()) {
    case 0:
      buildBoxPaths(canvas, dataPoint, shape, x, y, depth, width, height, 1.0F, 1.0F);
      break;
    case 1:
      double scaleStart = 0.0;
      double scaleEnd = 1.0;
      if (series.isTyped() || series.isPictureType()) {
        double lowSum = 0.0;
        double highSum = 0.0;
        double[] tempSum = { lowSum };
        double[] tempSum2 = { highSum };
        sumSigns(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
        lowSum = tempSum[0];
        highSum = tempSum2[0];
        // An offset of 0 reuses the scale carried in outPercent. A positive offset scales against
        // lowSum: lowSum 200, percent 50 and offset 30 give start (200 - 50) / 200 = 0.75 and end
        // (200 - 20) / 200 = 0.9. A negative offset uses highSum, and a zero sum gives 1.
        if (dataPoint.getOffset() == 0.0) {
          scaleStart = outPercent[0];
          scaleEnd = outPercent[0];
        } else if (dataPoint.getOffset() > 0.0) {
          scaleStart = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
          scaleEnd = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
        } else {
          scaleStart = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
          scaleEnd = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
        }
      }
      outPercent[0] = scaleStart;
      buildBoxPaths(canvas, dataPoint, shape, x, y, depth, width, height, (float) scaleStart, (float) scaleEnd);
      break;
    case 2:
      double barStart = 1.0;
      double barEnd = 1.0;
      if (series.isTyped()) {
        double lowSum = 0.0;
        double highSum = 0.0;
        double[] tempSum = { lowSum };
        double[] tempSum2 = { highSum };
        findExtremes(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
        lowSum = tempSum[0];
        highSum = tempSum2[0];
        if (dataPoint.getOffset() == 0.0) {
          barStart = outPercent[0];
          barEnd = outPercent[0];
        } else if (dataPoint.getOffset() > 0.0) {
          barStart = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
          barEnd = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
        } else {
          barStart = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
          barEnd = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
        }
      } else if (series.isPictureType()) {
        double lowSum = 0.0;
        double highSum = 0.0;
        double[] tempSum = { lowSum };
        double[] tempSum2 = { highSum };
        sumSigns(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
        lowSum = tempSum[0];
        highSum = tempSum2[0];
        if (dataPoint.getOffset() == 0.0) {
          barStart = outPercent[0];
          barEnd = outPercent[0];
        } else if (dataPoint.getOffset() > 0.0) {
          barStart = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
          barEnd = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
        } else {
          barStart = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
          barEnd = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
        }
      } else {
        barStart = (float) computeRatio(dataPoint);
        barEnd = 1.0;
      }
      outPercent[0] = barStart;
      buildBoxPaths(canvas, dataPoint, shape, x, y, depth, width, height, (float) barStart, (float) barEnd);
      break;
    case 3:
      outPercent[0] = 1.0;
      buildRingSegments(canvas, dataPoint, shape, x, y, depth, width, height, 1.0F, 1.0F);
      break;
    case 4:
      double startPct = 0.0;
      double endPct = 1.0;
      if (series.isTyped() || series.isPictureType()) {
        double lowSum = 0.0;
        double highSum = 0.0;
        double[] tempSum = { lowSum };
        double[] tempSum2 = { highSum };
        sumSigns(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
        lowSum = tempSum[0];
        highSum = tempSum2[0];
        if (dataPoint.getOffset() == 0.0) {
          startPct = outPercent[0];
          endPct = outPercent[0];
        } else if (dataPoint.getOffset() > 0.0) {
          startPct = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
          endPct = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
        } else {
          startPct = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
          endPct = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
        }
      }
      outPercent[0] = startPct;
      buildRingSegments(canvas, dataPoint, shape, x, y, depth, width, height, (float) startPct, (float) endPct);
      break;
    case 5:
      double startPct2 = 1.0;
      double endPct2 = 1.0;
      if (series.isTyped()) {
        double lowSum = 0.0;
        double highSum = 0.0;
        double[] tempSum = { lowSum };
        double[] tempSum2 = { highSum };
        findExtremes(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
        lowSum = tempSum[0];
        highSum = tempSum2[0];
        if (dataPoint.getOffset() == 0.0) {
          startPct2 = outPercent[0];
          endPct2 = outPercent[0];
        } else if (dataPoint.getOffset() > 0.0) {
          startPct2 = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
          endPct2 = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
        } else {
          startPct2 = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
          endPct2 = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
        }
      } else if (series.isPictureType()) {
        double lowSum = 0.0;
        double highSum = 0.0;
        double[] tempSum = { lowSum };
        double[] tempSum2 = { highSum };
        sumSigns(series.getOwner(), dataPoint.indexInParent(), tempSum, tempSum2);
        lowSum = tempSum[0];
        highSum = tempSum2[0];
        if (dataPoint.getOffset() == 0.0) {
          startPct2 = outPercent[0];
          endPct2 = outPercent[0];
        } else if (dataPoint.getOffset() > 0.0) {
          startPct2 = (lowSum == 0.0) ? 1.0 : (lowSum - percent) / lowSum;
          endPct2 = (lowSum == 0.0) ? 1.0 : (lowSum - (percent - dataPoint.getOffset())) / lowSum;
        } else {
          startPct2 = (highSum == 0.0) ? 1.0 : (highSum - percent) / highSum;
          endPct2 = (highSum == 0.0) ? 1.0 : (highSum - (percent - dataPoint.getOffset())) / highSum;
        }
      } else {
        startPct2 = (float) computeRatio(dataPoint);
        endPct2 = 1.0;
      }
      outPercent[0] = startPct2;
      buildRingSegments(canvas, dataPoint, shape, x, y, depth, width, height, (float) startPct2, (float) endPct2);
      break;
    }

  }

  // Builds the four corners of the rotated face and returns the one at cornerIdx
  static PointF2 computeCornerPoint(ShapeNode shape, float x, float rawMargin, float rawShift, int cornerIdx) {
    float shiftAmount;
    float marginAmount;
    PointF2 basePoint = new PointF2(
        shape.getClipGeometry().getLeft() + shape.getClipGeometry().getWidth() / 2.0F, x);
    // The rotation is folded to 0..45 inside each quarter turn: 60 becomes 30 and 100 becomes 10.
    int alignAngle = shape.getRotationAngle() % 90;
    if (alignAngle >= 45) {
      alignAngle = 90 - alignAngle;
    }
    int angleZone = (int) shape.getRotationAngle() / 45;

    // Octants 0, 3, 4, 7 and 8 keep margin and shift as given; the others swap them.
    switch (angleZone) {
    case 0:
    case 3:
    case 4:
    case 7:
    case 8:
      marginAmount = rawMargin;
      shiftAmount = rawShift;
      break;
    default:
      marginAmount = rawShift;
      shiftAmount = rawMargin;
      break;
    }

    // dx comes from the folded rotation and dy from getStrokeWidth read as an angle in degrees: a
    // shift of 40 and a folded angle of 30 give dx = 20. The base point's y is the x argument.
    float dx = shiftAmount * (float) Math.sin(alignAngle * Math.PI / 180.0);
    float dy = shiftAmount * (float) Math.sin(shape.getStrokeWidth() * Math.PI / 180.0);

    PointF2[] shapeCorners = new PointF2[4];
    MathUtil.fillNew(shapeCorners);

    // Each octant lays the four corners out from the base point in its own order; in octant 0
    // corner 0 is at base x - (margin + dx) / 2, corner 1 a margin to its right, and corners 2 and
    // 3 are dx further right and dy higher.
    switch (angleZone) {
    case 0:
    case 8:
      shapeCorners[0].setX(basePoint.getX() - (marginAmount + dx) / 2.0F);
      shapeCorners[1].setX(shapeCorners[0].getX() + marginAmount);
      shapeCorners[2].setX(shapeCorners[1].getX() + dx);
      shapeCorners[3].setX(shapeCorners[0].getX() + dx);

      shapeCorners[0].setY(basePoint.getY() + dy / 2.0F);
      shapeCorners[1].setY(shapeCorners[0].getY());
      shapeCorners[2].setY(shapeCorners[1].getY() - dy);
      shapeCorners[3].setY(shapeCorners[2].getY());
      break;
    case 1:
      shapeCorners[0].setX(basePoint.getX() - (marginAmount + dx) / 2.0F);
      shapeCorners[1].setX(shapeCorners[0].getX() + dx);
      shapeCorners[2].setX(shapeCorners[1].getX() + marginAmount);
      shapeCorners[3].setX(shapeCorners[0].getX() + marginAmount);

      shapeCorners[0].setY(basePoint.getY() - dy / 2.0F);
      shapeCorners[1].setY(shapeCorners[0].getY() + dy);
      shapeCorners[2].setY(shapeCorners[1].getY());
      shapeCorners[3].setY(shapeCorners[0].getY());
      break;
    case 2:
      shapeCorners[1].setX(basePoint.getX() - (marginAmount + dx) / 2.0F);
      shapeCorners[0].setX(shapeCorners[1].getX() + dx);
      shapeCorners[2].setX(shapeCorners[1].getX() + marginAmount);
      shapeCorners[3].setX(shapeCorners[0].getX() + marginAmount);

      shapeCorners[0].setY(basePoint.getY() - dy / 2.0F);
      shapeCorners[1].setY(shapeCorners[0].getY() + dy);
      shapeCorners[2].setY(shapeCorners[1].getY());
      shapeCorners[3].setY(shapeCorners[0].getY());
      break;
    case 3:
      shapeCorners[1].setX(basePoint.getX() - (marginAmount + dx) / 2.0F);
      shapeCorners[0].setX(shapeCorners[1].getX() + marginAmount);
      shapeCorners[2].setX(shapeCorners[1].getX() + dx);
      shapeCorners[3].setX(shapeCorners[2].getX() + marginAmount);

      shapeCorners[0].setY(basePoint.getY() - dy / 2.0F);
      shapeCorners[1].setY(shapeCorners[0].getY());
      shapeCorners[2].setY(shapeCorners[1].getY() + dy);
      shapeCorners[3].setY(shapeCorners[2].getY());
      break;
    case 4:
      shapeCorners[0].setX(basePoint.getX() + (marginAmount + dx) / 2.0F);
      shapeCorners[1].setX(shapeCorners[0].getX() - marginAmount);
      shapeCorners[2].setX(shapeCorners[1].getX() - dx);
      shapeCorners[3].setX(shapeCorners[2].getX() + marginAmount);

      shapeCorners[0].setY(basePoint.getY() - dy / 2.0F);
      shapeCorners[1].setY(shapeCorners[0].getY());
      shapeCorners[2].setY(shapeCorners[1].getY() + dy);
      shapeCorners[3].setY(shapeCorners[2].getY());
      break;
    case 5:
      shapeCorners[0].setX(basePoint.getX() + (marginAmount + dx) / 2.0F);
      shapeCorners[1].setX(shapeCorners[0].getX() - dx);
      shapeCorners[2].setX(shapeCorners[1].getX() - marginAmount);
      shapeCorners[3].setX(shapeCorners[0].getX() - marginAmount);

      shapeCorners[0].setY(basePoint.getY() + dy / 2.0F);
      shapeCorners[1].setY(shapeCorners[0].getY() - dy);
      shapeCorners[2].setY(shapeCorners[1].getY());
      shapeCorners[3].setY(shapeCorners[0].getY());
      break;
    case 6:
      shapeCorners[1].setX(basePoint.getX() + (marginAmount + dx) / 2.0F);
      shapeCorners[0].setX(shapeCorners[1].getX() - dx);
      shapeCorners[2].setX(shapeCorners[1].getX() - marginAmount);
      shapeCorners[3].setX(shapeCorners[0].getX() - marginAmount);

      shapeCorners[0].setY(basePoint.getY() + dy / 2.0F);
      shapeCorners[1].setY(shapeCorners[0].getY() - dy);
      shapeCorners[2].setY(shapeCorners[1].getY());
      shapeCorners[3].setY(shapeCorners[0].getY());
      break;
    case 7:
      shapeCorners[1].setX(basePoint.getX() + (marginAmount + dx) / 2.0F);
      shapeCorners[0].setX(shapeCorners[1].getX() - marginAmount);
      shapeCorners[2].setX(shapeCorners[1].getX() - dx);
      shapeCorners[3].setX(shapeCorners[2].getX() - marginAmount);

      shapeCorners[0].setY(basePoint.getY() + dy / 2.0F);
      shapeCorners[1].setY(shapeCorners[0].getY());
      shapeCorners[2].setY(shapeCorners[1].getY() - dy);
      shapeCorners[3].setY(shapeCorners[2].getY());
      break;
    }

    return shapeCorners[cornerIdx];
  }

  /**
   * Two points on the depth edges of a series row: itemPos is the 1-based row, mirrored on a
   * reversed series axis. Rows in the front half use corners 0 or 1 and the rest 3 or 2, chosen by
   * which side of the clip middle valueAxisShape lies; the second point is one group width
   * shallower or deeper.
   */
  static PointF2[] computeEdgePoints(DrawingCanvas canvas, ShapeNode shape, float baseValue, float hAxisShape,
      float valueAxisShape, float hAxisGroup, int itemPos, int maxItems) {
    float spacingDelta = hAxisGroup * shape.getHorizontalSpacing() / 100.0F;
    PointF2[] edgePoints = new PointF2[2];
    MathUtil.fillNew(edgePoints);

    float clipItemHeight = shape.getClipGeometry().getMidY();
    Axis2 line = shape.getCornerHandles();
    float index = shape.getClipGeometry().getHeight() / maxItems;
    float half = maxItems / 2.0F;
    if (line.isReversed()) {
      itemPos = maxItems + 1 - itemPos;
    }

    // After mirroring, a reversed axis always takes the second branch.
    if (itemPos <= half && !line.isReversed()) {
      float depthNorm = (half - itemPos) * index + spacingDelta / 2.0F + hAxisGroup;
      float boundsWidth = 2.0F * depthNorm;
      if (valueAxisShape <= clipItemHeight) {
        float heightNorm = 2.0F * (clipItemHeight - valueAxisShape);
        edgePoints[0] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm, boundsWidth, 0);
        edgePoints[1] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm,
            boundsWidth - hAxisGroup * 2.0F, 0);
      } else {
        float heightNorm = 2.0F * (valueAxisShape - clipItemHeight);
        edgePoints[0] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm, boundsWidth, 1);
        edgePoints[1] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm,
            boundsWidth - hAxisGroup * 2.0F, 1);
      }
    } else {
      float depthNorm = (itemPos - half) * index - spacingDelta / 2.0F - hAxisGroup;
      float boundsWidth = 2.0F * depthNorm;
      if (valueAxisShape <= clipItemHeight) {
        float heightNorm = 2.0F * (clipItemHeight - valueAxisShape);
        edgePoints[0] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm, boundsWidth, 3);
        edgePoints[1] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm,
            boundsWidth + hAxisGroup * 2.0F, 3);
      } else {
        float heightNorm = 2.0F * (valueAxisShape - clipItemHeight);
        edgePoints[0] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm, boundsWidth, 2);
        edgePoints[1] = computeCornerPoint(shape, baseValue + hAxisShape, heightNorm,
            boundsWidth + hAxisGroup * 2.0F, 2);
      }
    }

    return edgePoints;
  }

  /**
   * Shape codes 0 and 1 build faceted bodies and 3 and 4 rounded ones, with a top at full size (1)
   * or collapsed (0); any other code draws nothing.
   */
  private static void applyPlacementByType(DrawingCanvas canvas, ShapeNode3 dataPoint, ShapeNode shape, float x,
      float y, float depth, float width, float height, int chartType, int otherParam) throws Exception {
    switch (dataPoint.getLayer().getContext().leftOffset()) {
    case 0:
      fillShapeGeometry(canvas, dataPoint, shape, x, y, depth, width, height, chartType, otherParam, 1.0F);
      break;
    case 1:
      fillShapeGeometry(canvas, dataPoint, shape, x, y, depth, width, height, chartType, otherParam, 0.0F);
      break;
    case 3:
      fillEllipseGeometry(canvas, dataPoint, shape, x, y, depth, width, height, chartType, otherParam, 1.0F);
      break;
    case 4:
      fillEllipseGeometry(canvas, dataPoint, shape, x, y, depth, width, height, chartType, otherParam, 0.0F);
      break;
    }

  }

  /**
   * Builds the eight corners of a faceted bar: 0 to 3 the base outline, 4 to 7 the top outline
   * raised by offsetY, stored in point.children and point.extraItems and then drawn by
   * drawFaceEdges. heightRatio 1 gives a top as large as the base; 0 pulls the top to the middle.
   */
  private static void fillShapeGeometry(DrawingCanvas canvas, ShapeNode3 point, ShapeNode shape,
                      float startX, float offsetY, float front, float baseHeight,
                      float depth, int columnIndex, int columnCount, float heightRatio) throws Exception {
    float depthScale = depth * shape.getDepthPercent() / 100f;
    PointF2[] frontCorners = new PointF2[8];
    MathUtil.initPoints(frontCorners);

    float zeroAxis = shape.getPlotArea().getMidline();
    Axis2 xAxis = shape.getCategoryAxis();
    float px = front;
    // py starts the top outline inset by half the unused width: baseHeight 40 and ratio 0 put it
    // 20 in, and since it then does not advance both top sides meet there.
    float py = front + baseHeight * (1 - heightRatio) / 2;
    float barWidth = shape.getPlotArea().getWidth() / columnCount;
    float center = columnCount / 2f;
    int idx = xAxis.isReversed() ? columnCount + 1 - columnIndex : columnIndex;
    boolean isRight = idx <= center && !xAxis.isReversed();
    float startFrontOffset = 2 * ((idx - center) * barWidth - depthScale / 2 - depth);
    float sideOffset = isRight ? -startFrontOffset : startFrontOffset;
    int baseCornerIndex = isRight ? 0 : 3;
    int altCornerIndex = isRight ? 1 : 2;
    // Distance in the corner array between a front corner and its back counterpart.
    int backIndexOffset = 3;
    PointF2.getEmpty();
    // Two passes, one per side of the bar: the first fills slots 0 and 3 (and 4 and 7), the
    // second, after backIndexOffset becomes 1, slots 1 and 2 (and 5 and 6).
    for (int i = 0; i < 2; i++) {
      if (px <= zeroAxis) {
        float startY = 2 * (zeroAxis - px);
        frontCorners[i] = projectPoint(shape, startX, startY, sideOffset, baseCornerIndex);
        frontCorners[i + backIndexOffset] = projectPoint(shape, startX, startY,
            isRight ? sideOffset - depth * 2 : sideOffset + depth * 2, baseCornerIndex);
      } else {
        float startY = 2 * (px - zeroAxis);
        frontCorners[i] = projectPoint(shape, startX, startY, sideOffset, altCornerIndex);
        frontCorners[i + backIndexOffset] = projectPoint(shape, startX, startY,
            isRight ? sideOffset - depth * 2 : sideOffset + depth * 2, altCornerIndex);
      }
      float topOffset = 2 * ((idx - center) * barWidth - depthScale / 2 - depth);
      if (isRight) {
        topOffset = -topOffset;
      }

      PointF2 p;
      if (py <= zeroAxis) {
        float startY = 2 * (zeroAxis - py);
        p = projectPoint(shape, startX, startY, scaledOffset(topOffset, isRight, depth, heightRatio), baseCornerIndex);
        frontCorners[i + 4].setX(p.getX());
        frontCorners[i + 4].setY(p.getY() + offsetY);
        // Only a full-size top is pushed back by the depth here; a scaled top gets its depth
        // through scaledOffset.
        if (heightRatio == 1) {
          topOffset = isRight ? topOffset - depth * 2 : topOffset + depth * 2;
        }
        p = projectPoint(shape, startX, startY, scaledOffset(topOffset, isRight, depth, heightRatio), baseCornerIndex);
        frontCorners[i + backIndexOffset + 4].setX(p.getX());
        frontCorners[i + backIndexOffset + 4].setY(p.getY() + offsetY);
      } else {
        float startY = 2 * (py - zeroAxis);
        p = projectPoint(shape, startX, startY, scaledOffset(topOffset, isRight, depth, heightRatio), altCornerIndex);
        frontCorners[i + 4].setX(p.getX());
        frontCorners[i + 4].setY(p.getY() + offsetY);
        if (heightRatio == 1) {
          topOffset = isRight ? topOffset - depth * 2 : topOffset + depth * 2;
        }
        p = projectPoint(shape, startX, startY, scaledOffset(topOffset, isRight, depth, heightRatio), altCornerIndex);
        frontCorners[i + backIndexOffset + 4].setX(p.getX());
        frontCorners[i + backIndexOffset + 4].setY(p.getY() + offsetY);
      }

      backIndexOffset = 1;
      px = px + baseHeight;
      py = py + baseHeight * heightRatio;
      sideOffset = 2 * ((idx - center) * barWidth - depthScale / 2 - depth);
      if (isRight) {
        sideOffset = -sideOffset;
      }
    }

    com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.children, new PointF2(frontCorners[0].getX(), frontCorners[0].getY()));
    com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.children, new PointF2(frontCorners[1].getX(), frontCorners[1].getY()));
    com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.children, new PointF2(frontCorners[2].getX(), frontCorners[2].getY()));
    com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.children, new PointF2(frontCorners[3].getX(), frontCorners[3].getY()));

    com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.extraItems, new PointF2(frontCorners[4].getX(), frontCorners[4].getY()));
    com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.extraItems, new PointF2(frontCorners[5].getX(), frontCorners[5].getY()));
    com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.extraItems, new PointF2(frontCorners[6].getX(), frontCorners[6].getY()));
    com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.extraItems, new PointF2(frontCorners[7].getX(), frontCorners[7].getY()));

    drawFaceEdges(canvas, shape, point, frontCorners, offsetY);
  }

  /**
   * Builds a rounded bar from two ellipses of one point per degree: the base outline in frontSide
   * and the top, scaled by heightRatio and moved by offsetY, in frontSide2. They are stored in
   * point.extraItems and point.children and the sides drawn by drawSegmentRange over 180..360.
   */
  private static void fillEllipseGeometry(DrawingCanvas canvas, ShapeNode3 point, ShapeNode shape,
                      float startX, float offsetY, float front, float baseHeight,
                      float depth, int columnIndex, int columnCount, float heightRatio) throws Exception {
    float zeroAxis = shape.getPlotArea().getMidline();

    HashMap frontSide = new HashMap();
    HashMap frontSide2 = new HashMap();

    float px = front + baseHeight / 2;
    float depthScale = depth * shape.getDepthPercent() / 100f;
    Axis2 xAxis = shape.getCategoryAxis();
    float barWidth = shape.getPlotArea().getWidth() / columnCount;
    float center = columnCount / 2f;
    int idx = xAxis.isReversed() ? columnCount + 1 - columnIndex : columnIndex;
    boolean scl = idx <= center && !xAxis.isReversed();
    float sideOffset = scl ? -2 * ((idx - center) * barWidth - depthScale / 2 - depth / 2) : 2 * ((idx - center) * barWidth - depthScale / 2 - depth / 2);
    int baseCornerIndex = scl ? 0 : 3;
    int altCornerIndex = scl ? 1 : 2;

    // Each half-circle step fills the angle and its mirror (360 - angle) of the bottom and top outlines.
    for (int i = 0; i <= 180; i++) {
      PointF2 p;
      float y = (float)(depth * Math.sin((i * Math.PI) / 180));
      float x = (float)(px + (baseHeight / 2) * Math.cos((i * Math.PI) / 180));
      if (x <= zeroAxis) {
        float startY = 2 * (zeroAxis - x);
        // Keys i and 360 - i come from the same x, and the first point stored for a key is kept,
        // so keys 0 through 360 are all filled.
        if (!frontSide.containsKey(360 - i)) {
          frontSide.put(360 - i, projectPoint(shape, startX, startY, angleOffset(360 - i, scl, sideOffset, y), baseCornerIndex));
        }

        if (!frontSide.containsKey(i)) {
          frontSide.put(i, projectPoint(shape, startX, startY, angleOffset(i, scl, sideOffset, y), baseCornerIndex));
        }
      } else {
        float startY = 2 * (x - zeroAxis);
        if (!frontSide.containsKey(360 - i)) {
          frontSide.put(360 - i, projectPoint(shape, startX, startY, angleOffset(360 - i, scl, sideOffset, y), altCornerIndex));
        }

        if (!frontSide.containsKey(i)) {
          frontSide.put(i, projectPoint(shape, startX, startY, angleOffset(i, scl, sideOffset, y), altCornerIndex));
        }
      }

      float y2 = (float)(depth * heightRatio * Math.sin((i * Math.PI) / 180));
      float x2 = (float)(px + (baseHeight / 2) * heightRatio * Math.cos((i * Math.PI) / 180));
      if (x2 <= zeroAxis) {
        float startY = 2 * (zeroAxis - x2);
        if (!frontSide2.containsKey(360 - i)) {
          p = projectPoint(shape, startX, startY, angleOffset(360 - i, scl, sideOffset, y2), baseCornerIndex);
          p.setY(p.getY() + offsetY);
          frontSide2.put(360 - i, p);
        }

        if (!frontSide2.containsKey(i)) {
          p = projectPoint(shape, startX, startY, angleOffset(i, scl, sideOffset, y2), baseCornerIndex);
          p.setY(p.getY() + offsetY);
          frontSide2.put(i, p);
        }
      } else {
        float startY = 2 * (x2 - zeroAxis);
        if (!frontSide2.containsKey(360 - i)) {
          p = projectPoint(shape, startX, startY, angleOffset(360 - i, scl, sideOffset, y2), altCornerIndex);
          p.setY(p.getY() + offsetY);
          frontSide2.put(360 - i, p);
        }

        if (!frontSide2.containsKey(i)) {
          p = projectPoint(shape, startX, startY, angleOffset(i, scl, sideOffset, y2), altCornerIndex);
          p.setY(p.getY() + offsetY);
          frontSide2.put(i, p);
        }
      }
    }

    // Keys 0..359 go into the point lists; key 360 is used only by drawSegmentRange.
    for (int i = 0; i < 360; i++) {
      com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.extraItems, frontSide.get(i));
      com.belvovio.viewer.internal.core.charts.shapes.graphics.common.collections.ListUtils.add(point.children, frontSide2.get(i));
    }

    drawSegmentRange(canvas, point, frontSide, frontSide2, offsetY, 180, 360);
  }

  /**
   * Up to 180 degrees the offset b is added on one side and subtracted on the other; reversed
   * swaps the sides.
   */
  private static float angleOffset(int angle, boolean reversed, float a, float b) {
    if (reversed) {
      return angle <= 180 ? a - b : a + b;
    }
    return angle <= 180 ? a + b : a - b;
  }

  /**
   * Moves the offset by the share of depth the top loses: b 10 and ratio 0.4 shift it by 6.
   */
  private static float scaledOffset(float a, boolean reversed, float b, float ratio) {
    return reversed ? a - b * (1 - ratio) : a + b * (1 - ratio);
  }

  /**
   * Connects each non-null entry [point, corners] to the one before it; a null breaks the chain,
   * and the next non-null entry only starts a new one.
   */
  private static void connectSegments(DrawingCanvas canvas, ShapeNode shape, List list) throws Exception {
    if (list.size() > 1) {
      PointF2[] lastShapeInfo = null;
      int index = 0;
      while (index < list.size()) {
        if (list.get(index) != null) {
          lastShapeInfo = (PointF2[])((Object[])list.get(index))[1];
          index++;
          break;
        }
        index++;
      }

      for (index = index; index < list.size(); index++) {
        if (list.get(index) != null) {
          Object[] objs = (Object[])list.get(index);
          ShapeNode3 point = (ShapeNode3)objs[0];
          PointF2[] shapeInfo = (PointF2[])objs[1];
          drawConnector(canvas, shape, point, lastShapeInfo, shapeInfo);
          lastShapeInfo = shapeInfo;
        } else {
          lastShapeInfo = null;
        }
      }
    }
  }

  // Draws the four-sided connector between consecutive series segments.
  private static void drawConnector(DrawingCanvas canvas, ShapeNode shape, ShapeNode3 point,
                    PointF2[] lastShapeInfo, PointF2[] shapeInfo) throws Exception {
    // The connector is the quadrilateral last[0], current[0], current[1], last[1], filled with the
    // point's fill and outlined with a pen from its line.
    if (lastShapeInfo != null && shapeInfo != null && point != null) {
      DisposableNode rec = point.getFill();
      PathBuilder graphicsPath = new PathBuilder();
      PointF2[] pfs = new PointF2[] {
          lastShapeInfo[0],
          shapeInfo[0],
          shapeInfo[1],
          lastShapeInfo[1]
      };
      graphicsPath.addPolygon(pfs);

      Brush2 brush = null;
      GraphicsState2 gstate = ShapeDrawer2.createGraphicsState(point.getLine());
      try {
        // The rotation and the orientation of the face decide whether the shaded brush is used.
        if (shape.getRotation() == 0 || shape.getRotation() == 360 || shape.getRotation() == 180) {
          if (shapeInfo[1].getY() > shapeInfo[0].getY()) {
            if (shape.getRotation() == 0 || shape.getRotation() == 360) {
              brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
            } else {
              brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
            }
          } else if (shape.getRotation() == 0 || shape.getRotation() == 360) {
            brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
          } else {
            brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
          }
        } else if (shape.getRotation() == 90 || shape.getRotation() == 270) {
          if (shapeInfo[0].getY() > lastShapeInfo[0].getY()) {
            brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
          } else {
            brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
          }
        } else if (lastShapeInfo[1].getX() != shapeInfo[1].getX() && lastShapeInfo[1].getY() != shapeInfo[1].getY()) {
          float num = 0f;
          float slope = (num - lastShapeInfo[1].getY() - (num - shapeInfo[1].getY())) / (lastShapeInfo[1].getX() - shapeInfo[1].getX());
          float yInter = num - shapeInfo[1].getY() - slope * shapeInfo[1].getX();
          float num3 = num - shapeInfo[0].getY();
          float num4 = slope * shapeInfo[0].getX() + yInter;
          if ((shape.getRotation() > 0 && shape.getRotation() < 90) || (shape.getRotation() > 270 && shape.getRotation() < 360)) {
            if (num3 > num4) {
              brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
            } else {
              brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
            }
          } else if (shape.getRotation() > 90 && shape.getRotation() < 270) {
            if (num3 < num4) {
              brush = SurfaceFactory.createShadedBrush(rec, BitmapDecoder.fromPath(graphicsPath), 0.6666667f);
            } else {
              brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
            }
          }
        }

        if (brush == null) {
          brush = SurfaceFactory.createBrush(rec, BitmapDecoder.fromPath(graphicsPath));
        }

        canvas.fillPath(brush, graphicsPath);
        canvas.drawLine(gstate, lastShapeInfo[0], shapeInfo[0]);
        canvas.drawLine(gstate, shapeInfo[0], shapeInfo[1]);
        canvas.drawLine(gstate, shapeInfo[1], lastShapeInfo[1]);
        canvas.drawLine(gstate, lastShapeInfo[1], lastShapeInfo[0]);
        if (brush != null) {
          brush.dispose();
        }
      } finally {
        if (gstate != null) {
          gstate.dispose();
        }
      }
    }
  }

  /**
   * Corner sample of a 3D bar: the octant sets how far along the width and into the depth it lies,
   * then the row position picks corners 0 or 1 for the front half and 3 or 2 for the rest.
   */
  private static PointF2 barCornerPoint(ShapeNode shape, float startX, float height, float front, float width,
                      float depth, int columnIndex, int columnCount) {
    int octant = shape.getRotation() / 45;
    float frontShift = 0f;
    float sideShift = 0f;
    // Shift the sampled corner according to the 45-degree sector of the rotation.
    switch (octant) {
      case 0:
      case 8:
        frontShift = width / 2f;
        break;
      case 1:
        frontShift = width;
        sideShift = depth / 2f;
        break;
      case 2:
        frontShift = width;
        sideShift = depth / 2f;
        break;
      case 3:
        frontShift = width / 2f;
        sideShift = depth;
        break;
      case 4:
        frontShift = width / 2f;
        sideShift = depth;
        break;
      case 5:
        frontShift = 0f;
        sideShift = depth / 2f;
        break;
      case 6:
        frontShift = 0f;
        sideShift = depth / 2f;
        break;
      case 7:
        frontShift = width / 2f;
        break;
      default:
        break;
    }
    float zeroAxis = shape.getPlotArea().getMidline();
    float position = front + frontShift;
    float halfHeight = height / 2f;
    Axis2 xAxis = shape.getCategoryAxis();
    float depthScale = depth * shape.getDepthPercent() / 100f;
    float barWidth = shape.getPlotArea().getWidth() / columnCount;
    float center = columnCount / 2f;
    if (xAxis.isReversed()) {
      columnIndex = columnCount + 1 - columnIndex;
    }
    PointF2 result;
    if (columnIndex <= center && !xAxis.isReversed()) {
      // Front-half rows measure outward from the centre: ((centre - row) * bar width + depthScale
      // / 2 + depth - sideShift) * 2.
      float sideOffset = ((center - columnIndex) * barWidth + depthScale / 2f + depth - sideShift) * 2f;
      if (position <= zeroAxis) {
        result = projectPoint(shape, startX + halfHeight, 2f * (zeroAxis - position), sideOffset, 0);
      } else {
        result = projectPoint(shape, startX + halfHeight, 2f * (position - zeroAxis), sideOffset, 1);
      }
    } else {
      float sideOffset = ((columnIndex - center) * barWidth - depthScale / 2f - depth + sideShift) * 2f;
      if (position <= zeroAxis) {
        result = projectPoint(shape, startX + halfHeight, 2f * (zeroAxis - position), sideOffset, 3);
      } else {
        result = projectPoint(shape, startX + halfHeight, 2f * (position - zeroAxis), sideOffset, 2);
      }
    }
    return result;
  }

  // Share of the largest distance from the axis crossing value that the point's scaled value leaves over.
  static double computeValueRatio(ShapeNode3 point) {
    double maxAbove = 0.0;
    double maxBelow = 0.0;
    Axis2 valueAxis = point.getChart().getValueAxis();
    double crossValue = valueAxis.getCrossValue();
    SeriesCollection seriesCollection = point.getChart().getSeriesCollection();
    seriesCollection.getCategoryCount();
    // Extremes are taken over all series at every point index of this point's collection, measured
    // from the crossing value.
    for (int i = 0; i < point.getPointCollection().getCount(); i++) {
      for (int s = 0; s < seriesCollection.getCount(); s++) {
        ShapeNode3 other = seriesCollection.getSeries(s).getPoints().getPointOrNull(i);
        if (other != null) {
          double value = other.getValue();
          if (value > crossValue && maxAbove < value - crossValue) {
            maxAbove = value - crossValue;
          }
          if (value < crossValue && maxBelow < crossValue - value) {
            maxBelow = crossValue - value;
          }
        }
      }
    }
    double scaled = valueAxis.scaleValue(point.getValue());
    // Example: crossing 0, largest distance above 200 and a scaled value of 50 give (200 - 50) /
    // 200 = 0.75; with no value on the point's side the ratio is 1.
    if (point.getValue() >= crossValue) {
      return maxAbove == 0.0 ? 1.0 : (maxAbove - (scaled - crossValue)) / maxAbove;
    }
    return maxBelow == 0.0 ? 1.0 : (maxBelow - (crossValue - scaled)) / maxBelow;
  }

  // Sums the positive and the negative values of all series at one category index.
  static void sumValuesAt(SeriesCollection seriesCollection, int index, double[] positiveSum, double[] negativeSum) {
    // Zero values go into neither sum: series 5, -3, 0 and 2 give 7 and -3.
    positiveSum[0] = 0.0;
    negativeSum[0] = 0.0;
    for (int s = 0; s < seriesCollection.getCount(); s++) {
      double value = seriesCollection.getSeries(s).getPoints().getPoint(index).getValue();
      if (value > 0.0) {
        positiveSum[0] += value;
      }
      if (value < 0.0) {
        negativeSum[0] += value;
      }
    }
  }

  // Finds the largest positive and the smallest negative stacked sum over all categories.
  static void findStackedExtremes(SeriesCollection seriesCollection, int index, double[] maxPositive, double[] minNegative) {
    maxPositive[0] = 0.0;
    minNegative[0] = 0.0;
    int categoryCount = seriesCollection.getCategoryCount();
    // Categories with positive sums 30 and 50 and negative sums -10 and -40 give 50 and -40; both
    // start at 0, so an all-negative chart keeps 0 as its positive maximum.
    for (int category = 0; category < categoryCount; category++) {
      double positive = 0.0;
      double negative = 0.0;
      double[] positiveSum = {0.0};
      double[] negativeSum = {0.0};
      sumValuesAt(seriesCollection, category, positiveSum, negativeSum);
      double categoryPositive = positiveSum[0];
      double categoryNegative = negativeSum[0];
      if (categoryPositive > maxPositive[0]) {
        maxPositive[0] = categoryPositive;
      }
      if (categoryNegative < minNegative[0]) {
        minNegative[0] = categoryNegative;
      }
    }
  }

  /**
   * Builds a box from eight projected corners: front corners use height * frontScale, back corners
   * height * backScale and are moved down by depth. Both faces are inset so a scale under 1
   * narrows them around the slot centre. The corners are stored in item.frontPoints and
   * item.backPoints and drawn by drawFaceEdges.
   */
  private static void drawBox(
    DrawingCanvas canvas, ShapeNode3 item, ShapeNode node, float position, float slotWidth,
    float height, float radius, float depth, float backScale, float frontScale
  ) throws Exception {
    PointF2[] corners = new PointF2[8];
    ArrayInitializer.initialize(corners);
    float origin = node.getAxis().getOrigin();
    int offset = 3;
    PointF2.getEmpty();
    // Insets: slotWidth 40 and scale 0.5 start 10 in, and after one step of 20 end 10 from the far
    // side.
    float backStart = position + slotWidth * (1.0f - backScale) / 2.0f;
    float frontStart = position + slotWidth * (1.0f - frontScale) / 2.0f;
    // Front face corners go to 0-3, back face corners (shifted by depth) to 4-7.
    for (int index = 0; index < 2; index++) {
      // Each side uses corners 0 and 3 when left of the axis origin, else 1 and 2; the first pass
      // fills slots 0 and 3, the second slots 1 and 2.
      if (frontStart <= origin) {
        float span = 2.0f * (origin - frontStart);
        corners[index] = computeCornerPoint(node, radius, span, height * frontScale, 0);
        corners[index + offset] = computeCornerPoint(node, radius, span, height * frontScale, 3);
      } else {
        float span = 2.0f * (frontStart - origin);
        corners[index] = computeCornerPoint(node, radius, span, height * frontScale, 1);
        corners[index + offset] = computeCornerPoint(node, radius, span, height * frontScale, 2);
      }
      if (backStart <= origin) {
        float span = 2.0f * (origin - backStart);
        PointF2 backPoint = computeCornerPoint(node, radius, span, height * backScale, 0);
        corners[index + 4].setX(backPoint.getX());
        corners[index + 4].setY(backPoint.getY() + depth);
        PointF2 backOpposite = computeCornerPoint(node, radius, span, height * backScale, 3);
        corners[index + offset + 4].setX(backOpposite.getX());
        corners[index + offset + 4].setY(backOpposite.getY() + depth);
      } else {
        float span = 2.0f * (backStart - origin);
        PointF2 backPoint = computeCornerPoint(node, radius, span, height * backScale, 1);
        corners[index + 4].setX(backPoint.getX());
        corners[index + 4].setY(backPoint.getY() + depth);
        PointF2 backOpposite = computeCornerPoint(node, radius, span, height * backScale, 2);
        corners[index + offset + 4].setX(backOpposite.getX());
        corners[index + offset + 4].setY(backOpposite.getY() + depth);
      }
      offset = 1;
      frontStart += slotWidth * frontScale;
      backStart += slotWidth * backScale;
    }
    com.belvovio.viewer.internal.render.engine.shapes.system.api.collections.ListUtils.add(item.frontPoints, new PointF2(corners[0].getX(), corners[0].getY()));
    com.belvovio.viewer.internal.render.engine.shapes.system.api.collections.ListUtils.add(item.frontPoints, new PointF2(corners[1].getX(), corners[1].getY()));
    com.belvovio.viewer.internal.render.engine.shapes.system.api.collections.ListUtils.add(item.frontPoints, new PointF2(corners[2].getX(), corners[2].getY()));
    com.belvovio.viewer.internal.render.engine.shapes.system.api.collections.ListUtils.add(item.frontPoints, new PointF2(corners[3].getX(), corners[3].getY()));
    com.belvovio.viewer.internal.render.engine.shapes.system.api.collections.ListUtils.add(item.backPoints, new PointF2(corners[4].getX(), corners[4].getY()));
    com.belvovio.viewer.internal.render.engine.shapes.system.api.collections.ListUtils.add(item.backPoints, new PointF2(corners[5].getX(), corners[5].getY()));
    com.belvovio.viewer.internal.render.engine.shapes.system.api.collections.ListUtils.add(item.backPoints, new PointF2(corners[6].getX(), corners[6].getY()));
    com.belvovio.viewer.internal.render.engine.shapes.system.api.collections.ListUtils.add(item.backPoints, new PointF2(corners[7].getX(), corners[7].getY()));
    drawFaceEdges(canvas, node, item, corners, depth);
  }

  /**
   * Draws a box from its eight corners: outlines the front face, and with depth the back face and
   * the four edges joining them; fills two side faces picked by rotation band; finally fills the
   * end face whose brush and corners depend on the signs of getStrokeWidth and depth.
   */
  private static void drawFaceEdges(
    DrawingCanvas canvas, ShapeNode node, ShapeNode3 item, PointF2[] corners, float depth
  ) throws Exception {

    DisposableNode sourceItem = item.getText();

    final GraphicsState2 dashPen = ShapeDrawer2.createDashPen(item.getFill2());
    try {
      canvas.drawLine(dashPen, corners[0], corners[1]);
      canvas.drawLine(dashPen, corners[1], corners[2]);
      canvas.drawLine(dashPen, corners[2], corners[3]);
      canvas.drawLine(dashPen, corners[0], corners[3]);
      if ((double) depth != 0.0) {
        canvas.drawLine(dashPen, corners[4], corners[5]);
        canvas.drawLine(dashPen, corners[5], corners[6]);
        canvas.drawLine(dashPen, corners[6], corners[7]);
        canvas.drawLine(dashPen, corners[4], corners[7]);
        canvas.drawLine(dashPen, corners[0], corners[4]);
        canvas.drawLine(dashPen, corners[1], corners[5]);
        canvas.drawLine(dashPen, corners[2], corners[6]);
        canvas.drawLine(dashPen, corners[3], corners[7]);
      }
      if ((double) depth != 0.0) {
        // With a fully transparent outline pen, one edge is drawn with the face brush instead
        // of stroking the face outlines.
        if (node.getRotationAngle() <= 45 || node.getRotationAngle() == 360) {
          // Up to 45 degrees: face 0-1-5-4 gets the full brush and 1-2-6-5 the half-scaled one.
          // Each later 45-degree band picks its own pair: 45-90 the same faces swapped, 90-135
          // 1-2-6-5 and 2-3-7-6, 135-180 those swapped, and so on round the box.
          PathBuilder path1 = new PathBuilder();
          final PointF2[] corners1 = new PointF2[] {
            corners[0], corners[1], corners[5], corners[4]
          };
          path1.addPolygon(corners1);
          Brush2 brush = SurfaceFactory.createSurface(
            sourceItem,
            BitmapDecoder.decode(path1)
          );
          try {
            // The gradient between corners 1 and 5 is applied only when the outline pen is fully
            // transparent; otherwise both faces are stroked after filling.
            if (dashPen.getColorSpace().getA() == 0) {
              final GraphicsState2 brushState1 = new GraphicsState2(brush);
              try {
                canvas.applyGradient(brushState1, corners[1].getX(), corners[1].getY(),
                  corners[5].getX(), corners[5].getY());
              }
              finally {
                if (brushState1 != null) {
                  brushState1.release();
                }
              }
            }
            canvas.fillPath(brush, path1);
          }
          finally {
            if (brush != null) {
              brush.dispose();
            }
          }
          PathBuilder path2 = new PathBuilder();
          final PointF2[] corners2 = new PointF2[] {
            corners[1], corners[2], corners[6], corners[5]
          };
          path2.addPolygon(corners2);
          Brush2 brush2 = SurfaceFactory.createScaledSurface(
            sourceItem,
            BitmapDecoder.decode(path2), 0.5f
          );
          try {
            canvas.fillPath(brush2, path2);
          }
          finally {
            if (brush2 != null) {
              brush2.dispose();
            }
          }
          if (dashPen.getColorSpace().getA() != 0) {
            canvas.strokePath(dashPen, path1);
            canvas.strokePath(dashPen, path2);
          }
        } else if (node.getRotationAngle() > 45 && node.getRotationAngle() <= 90) {
          PathBuilder path1 = new PathBuilder();
          final PointF2[] corners1 = new PointF2[] {
            corners[1], corners[2], corners[6], corners[5]
          };
          path1.addPolygon(corners1);
          Brush2 brush = SurfaceFactory.createSurface(
            sourceItem,
            BitmapDecoder.decode(path1)
          );
          try {
            if (dashPen.getColorSpace().getA() == 0) {
              final GraphicsState2 brushState1 = new GraphicsState2(brush);
              try {
                canvas.applyGradient(brushState1, corners[1].getX(), corners[1].getY(),
                  corners[5].getX(), corners[5].getY());
              }
              finally {
                if (brushState1 != null) {
                  brushState1.release();
                }
              }
            }
            canvas.fillPath(brush, path1);
          }
          finally {
            if (brush != null) {
              brush.dispose();
            }
          }
          PathBuilder path2 = new PathBuilder();
          final PointF2[] corners2 = new PointF2[] {
            corners[0], corners[1], corners[5], corners[4]
          };
          path2.addPolygon(corners2);
          Brush2 brush2 = SurfaceFactory.createScaledSurface(
            sourceItem,
            BitmapDecoder.decode(path2), 0.5f
          );
          try {
            canvas.fillPath(brush2, path2);
          }
          finally {
            if (brush2 != null) {
              brush2.dispose();
            }
          }
          if (dashPen.getColorSpace().getA() != 0) {
            canvas.strokePath(dashPen, path1);
            canvas.strokePath(dashPen, path2);
          }
        } else if (node.getRotationAngle() > 90 && node.getRotationAngle() <= 135) {
          PathBuilder path1 = new PathBuilder();
          final PointF2[] corners1 = new PointF2[] {
            corners[1], corners[2], corners[6], corners[5]
          };
          path1.addPolygon(corners1);
          Brush2 brush = SurfaceFactory.createSurface(
            sourceItem,
            BitmapDecoder.decode(path1)
          );
          try {
            if (dashPen.getColorSpace().getA() == 0) {
              final GraphicsState2 brushState1 = new GraphicsState2(brush);
              try {
                canvas.applyGradient(brushState1, corners[2].getX(), corners[2].getY(),
                  corners[6].getX(), corners[6].getY());
              }
              finally {
                if (brushState1 != null) {
                  brushState1.release();
                }
              }
            }
            canvas.fillPath(brush, path1);
          }
          finally {
            if (brush != null) {
              brush.dispose();
            }
          }
          PathBuilder path2 = new PathBuilder();
          final PointF2[] corners2 = new PointF2[] {
            corners[2], corners[3], corners[7], corners[6]
          };
          path2.addPolygon(corners2);
          Brush2 brush2 = SurfaceFactory.createScaledSurface(
            sourceItem,
            BitmapDecoder.decode(path2), 0.5f
          );
          try {
            canvas.fillPath(brush2, path2);
          }
          finally {
            if (brush2 != null) {
              brush2.dispose();
            }
          }
          if (dashPen.getColorSpace().getA() != 0) {
            canvas.strokePath(dashPen, path1);
            canvas.strokePath(dashPen, path2);
          }
        } else if (node.getRotationAngle() > 135 && node.getRotationAngle() <= 180) {
          PathBuilder path1 = new PathBuilder();
          final PointF2[] corners1 = new PointF2[] {
            corners[2], corners[3], corners[7], corners[6]
          };
          path1.addPolygon(corners1);
          Brush2 brush = SurfaceFactory.createSurface(
            sourceItem,
            BitmapDecoder.decode(path1)
          );
          try {
            if (dashPen.getColorSpace().getA() == 0) {
              final GraphicsState2 brushState1 = new GraphicsState2(brush);
              try {
                canvas.applyGradient(brushState1, corners[2].getX(), corners[2].getY(),
                  corners[6].getX(), corners[6].getY());
              }
              finally {
                if (brushState1 != null) {
                  brushState1.release();
                }
              }
            }
            canvas.fillPath(brush, path1);
          }
          finally {
            if (brush != null) {
              brush.dispose();
            }
          }
          PathBuilder path2 = new PathBuilder();
          final PointF2[] corners2 = new PointF2[] {
            corners[1], corners[2], corners[6], corners[5]
          };
          path2.addPolygon(corners2);
          Brush2 brush2 = SurfaceFactory.createScaledSurface(
            sourceItem,
            BitmapDecoder.decode(path2), 0.5f
          );
          try {
            canvas.fillPath(brush2, path2);
          }
          finally {
            if (brush2 != null) {
              brush2.dispose();
            }
          }
          if (dashPen.getColorSpace().getA() != 0) {
            canvas.strokePath(dashPen, path1);
            canvas.strokePath(dashPen, path2);
          }
        } else if (node.getRotationAngle() > 180 && node.getRotationAngle() <= 225) {
          PathBuilder path1 = new PathBuilder();
          final PointF2[] corners1 = new PointF2[] {
            corners[2], corners[3], corners[7], corners[6]
          };
          path1.addPolygon(corners1);
          Brush2 brush = SurfaceFactory.createSurface(
            sourceItem,
            BitmapDecoder.decode(path1)
          );
          try {
            if (dashPen.getColorSpace().getA() == 0) {
              final GraphicsState2 brushState1 = new GraphicsState2(brush);
              try {
                canvas.applyGradient(brushState1, corners[3].getX(), corners[3].getY(),
                  corners[7].getX(), corners[7].getY());
              }
              finally {
                if (brushState1 != null) {
                  brushState1.release();
                }
              }
            }
            canvas.fillPath(brush, path1);
          }
          finally {
            if (brush != null) {
              brush.dispose();
            }
          }
          PathBuilder path2 = new PathBuilder();
          final PointF2[] corners2 = new PointF2[] {
            corners[3], corners[0], corners[4], corners[7]
          };
          path2.addPolygon(corners2);
          Brush2 brush2 = SurfaceFactory.createScaledSurface(
            sourceItem,
            BitmapDecoder.decode(path2), 0.5f
          );
          try {
            canvas.fillPath(brush2, path2);
          }
          finally {
            if (brush2 != null) {
              brush2.dispose();
            }
          }
          if (dashPen.getColorSpace().getA() != 0) {
            canvas.strokePath(dashPen, path1);
            canvas.strokePath(dashPen, path2);
          }
        } else if (node.getRotationAngle() > 225 && node.getRotationAngle() <= 270) {
          PathBuilder path1 = new PathBuilder();
          final PointF2[] corners1 = new PointF2[] {
            corners[3], corners[0], corners[4], corners[7]
          };
          path1.addPolygon(corners1);
          Brush2 brush = SurfaceFactory.createSurface(
            sourceItem,
            BitmapDecoder.decode(path1)
          );
          try {
            if (dashPen.getColorSpace().getA() == 0) {
              final GraphicsState2 brushState1 = new GraphicsState2(brush);
              try {
                canvas.applyGradient(brushState1, corners[3].getX(), corners[3].getY(),
                  corners[7].getX(), corners[7].getY());
              }
              finally {
                if (brushState1 != null) {
                  brushState1.release();
                }
              }
            }
            canvas.fillPath(brush, path1);
          }
          finally {
            if (brush != null) {
              brush.dispose();
            }
          }
          PathBuilder path2 = new PathBuilder();
          final PointF2[] corners2 = new PointF2[] {
            corners[2], corners[3], corners[7], corners[6]
          };
          path2.addPolygon(corners2);
          Brush2 brush2 = SurfaceFactory.createScaledSurface(
            sourceItem,
            BitmapDecoder.decode(path2), 0.5f
          );
          try {
            canvas.fillPath(brush2, path2);
          }
          finally {
            if (brush2 != null) {
              brush2.dispose();
            }
          }
          if (dashPen.getColorSpace().getA() != 0) {
            canvas.strokePath(dashPen, path1);
            canvas.strokePath(dashPen, path2);
          }
        } else if (node.getRotationAngle() > 270 && node.getRotationAngle() <= 315) {
          PathBuilder path1 = new PathBuilder();
          final PointF2[] corners1 = new PointF2[] {
            corners[3], corners[0], corners[4], corners[7]
          };
          path1.addPolygon(corners1);
          Brush2 brush = SurfaceFactory.createSurface(
            sourceItem,
            BitmapDecoder.decode(path1)
          );
          try {
            if (dashPen.getColorSpace().getA() == 0) {
              final GraphicsState2 brushState1 = new GraphicsState2(brush);
              try {
                canvas.applyGradient(brushState1, corners[0].getX(), corners[0].getY(),
                  corners[4].getX(), corners[4].getY());
              }
              finally {
                if (brushState1 != null) {
                  brushState1.release();
                }
              }
            }
            canvas.fillPath(brush, path1);
          }
          finally {
            if (brush != null) {
              brush.dispose();
            }
          }
          PathBuilder path2 = new PathBuilder();
          final PointF2[] corners2 = new PointF2[] {
            corners[0], corners[1], corners[5], corners[4]
          };
          path2.addPolygon(corners2);
          Brush2 brush2 = SurfaceFactory.createScaledSurface(
            sourceItem,
            BitmapDecoder.decode(path2), 0.5f
          );
          try {
            canvas.fillPath(brush2, path2);
          }
          finally {
            if (brush2 != null) {
              brush2.dispose();
            }
          }
          if (dashPen.getColorSpace().getA() != 0) {
            canvas.strokePath(dashPen, path1);
            canvas.strokePath(dashPen, path2);
          }
        } else if (node.getRotationAngle() > 315 && node.getRotationAngle() < 360) {
          PathBuilder path1 = new PathBuilder();
          final PointF2[] corners1 = new PointF2[] {
            corners[0], corners[1], corners[5], corners[4]
          };
          path1.addPolygon(corners1);
          Brush2 brush = SurfaceFactory.createSurface(
            sourceItem,
            BitmapDecoder.decode(path1)
          );
          try {
            if (dashPen.getColorSpace().getA() == 0) {
              final GraphicsState2 brushState1 = new GraphicsState2(brush);
              try {
                canvas.applyGradient(brushState1, corners[0].getX(), corners[0].getY(),
                  corners[4].getX(), corners[4].getY());
              }
              finally {
                if (brushState1 != null) {
                  brushState1.release();
                }
              }
            }
            canvas.fillPath(brush, path1);
          }
          finally {
            if (brush != null) {
              brush.dispose();
            }
          }
          PathBuilder path2 = new PathBuilder();
          final PointF2[] corners2 = new PointF2[] {
            corners[3], corners[0], corners[4], corners[7]
          };
          path2.addPolygon(corners2);
          Brush2 brush2 = SurfaceFactory.createScaledSurface(
            sourceItem,
            BitmapDecoder.decode(path2), 0.5f
          );
          try {
            canvas.fillPath(brush2, path2);
          }
          finally {
            if (brush2 != null) {
              brush2.dispose();
            }
          }
          if (dashPen.getColorSpace().getA() != 0) {
            canvas.strokePath(dashPen, path1);
            canvas.strokePath(dashPen, path2);
          }
        }
        // The filled end face depends on the signs of getStrokeWidth() and depth.
        PathBuilder path1;
        Brush2 brush5;
        // Positive stroke width: depth of 0 or less fills the back face at 2/3, positive depth the
        // front face at 0; negative stroke width mirrors this; zero fills no end face.
        if (node.getStrokeWidth() > 0) {
          if ((double) depth <= 0.0) {
            path1 = new PathBuilder();
            final PointF2[] corners1 = new PointF2[] {
              corners[4], corners[5], corners[6], corners[7]
            };
            path1.addPolygon(corners1);
            brush5 = SurfaceFactory.createScaledSurface(
              sourceItem,
              BitmapDecoder.decode(path1), 2.0f / 3
              );
            try {
              canvas.fillPath(brush5, path1);
            }
            finally {
              if (brush5 != null) {
                brush5.dispose();
              }
            }
            canvas.strokePath(dashPen, path1);
          } else {
            path1 = new PathBuilder();
            final PointF2[] corners1 = new PointF2[] {
              corners[0], corners[1], corners[2], corners[3]
            };
            path1.addPolygon(corners1);
            brush5 = SurfaceFactory.createScaledSurface(
              sourceItem,
              BitmapDecoder.decode(path1), 0.0f
              );
            try {
              canvas.fillPath(brush5, path1);
            }
            finally {
              if (brush5 != null) {
                brush5.dispose();
              }
            }
            canvas.strokePath(dashPen, path1);
          }
        } else if (node.getStrokeWidth() < 0) {
          if ((double) depth <= 0.0) {
            path1 = new PathBuilder();
            final PointF2[] corners1 = new PointF2[] {
              corners[0], corners[1], corners[2], corners[3]
            };
            path1.addPolygon(corners1);
            brush5 = SurfaceFactory.createScaledSurface(
              sourceItem,
              BitmapDecoder.decode(path1), 0.0f
              );
            try {
              canvas.fillPath(brush5, path1);
            }
            finally {
              if (brush5 != null) {
                brush5.dispose();
              }
            }
            canvas.strokePath(dashPen, path1);
          } else {
            path1 = new PathBuilder();
            final PointF2[] corners1 = new PointF2[] {
              corners[4], corners[5], corners[6], corners[7]
            };
            path1.addPolygon(corners1);
            brush5 = SurfaceFactory.createScaledSurface(
              sourceItem,
              BitmapDecoder.decode(path1), 2.0f / 3
              );
            try {
              canvas.fillPath(brush5, path1);
            }
            finally {
              if (brush5 != null) {
                brush5.dispose();
              }
            }
            canvas.strokePath(dashPen, path1);
          }
        }
      } else {
        // Without depth only the front face is filled, at 2/3 for positive stroke width and 0
        // otherwise, and then outlined.
        PathBuilder path1 = new PathBuilder();
        final PointF2[] corners1 = new PointF2[] {
          corners[0], corners[1], corners[2], corners[3]
        };
        path1.addPolygon(corners1);
        Brush2 brush = node.getStrokeWidth() > 0
          ? SurfaceFactory.createScaledSurface(
          sourceItem,
          BitmapDecoder.decode(path1), 2.0f / 3
        )
          : SurfaceFactory.createScaledSurface(
            sourceItem,
            BitmapDecoder.decode(path1), 0.0f
          );
        canvas.fillPath(brush, path1);
        if (brush != null) {
          brush.close();
        }
        canvas.strokePath(dashPen, path1);
      }
    }
    finally {
      if (dashPen != null) {
        dashPen.release();
      }
    }
  }

  /**
   * The outer loop is sampled at outerRatio of the width and the inner at innerRatio, both folded
   * through computeCornerPoint by which side of the clip centre the sample lies; the inner loop is
   * then moved down by shift. Keys i and 360 - i fill each map, covering 0..360.
   */
  private static void buildRingSegments(DrawingCanvas canvas, ShapeNode3 seriesPoint, ShapeNode model, float left, float width, float radius, float baseline, float shift, float innerRatio, float outerRatio) throws Exception {
    PointF2 adjustedPoint;
    float clipEdge = model.getClipGeometry().getCenterX();
    seriesPoint.getLayer().reset();
    HashMap<Integer, PointF2> outerPoints = new HashMap<>();
    HashMap<Integer, PointF2> innerPoints = new HashMap<>();
    float centerX = left + width / 2.0f;
    // For angle 60 and width 100 with outerRatio 1, the outer x lies 100 / 2 * cos 60° = 25 right
    // of the centre and the offset is radius * sin 60°.
    for (int angleDeg = 0; angleDeg <= 180; ++angleDeg) {
      double angleRad = angleDeg * Math.PI / 180.0;
      float yOffset = (float) (radius * Math.sin(angleRad));
      float xPos = (float) (centerX + width * outerRatio / 2.0f * Math.cos(angleRad));
      if (xPos <= clipEdge) {
        float overshoot = 2.0f * (clipEdge - xPos);
        if (!outerPoints.containsKey(360 - angleDeg)) {
          adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, overshoot, yOffset * outerRatio, 0);
          outerPoints.put(360 - angleDeg, adjustedPoint);
        }
        if (!outerPoints.containsKey(angleDeg)) {
          adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, overshoot, yOffset * outerRatio, 3);
          outerPoints.put(angleDeg, adjustedPoint);
        }
      } else {
        float overshoot = 2.0f * (xPos - clipEdge);
        if (!outerPoints.containsKey(360 - angleDeg)) {
          adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, overshoot, yOffset * outerRatio, 1);
          outerPoints.put(360 - angleDeg, adjustedPoint);
        }
        if (!outerPoints.containsKey(angleDeg)) {
          adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, overshoot, yOffset * outerRatio, 2);
          outerPoints.put(angleDeg, adjustedPoint);
        }
      }
      float innerX = (float) (centerX + width * innerRatio / 2.0f * Math.cos(angleRad));
      if (innerX <= clipEdge) {
        float innerOvershoot = 2.0f * (clipEdge - innerX);
        if (!innerPoints.containsKey(360 - angleDeg)) {
          adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, innerOvershoot, yOffset * innerRatio, 0);
          adjustedPoint.setY(adjustedPoint.getY() + shift);
          innerPoints.put(360 - angleDeg, adjustedPoint);
        }
        if (!innerPoints.containsKey(angleDeg)) {
          adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, innerOvershoot, yOffset * innerRatio, 3);
          adjustedPoint.setY(adjustedPoint.getY() + shift);
          innerPoints.put(angleDeg, adjustedPoint);
        }
      } else {
        float innerOvershoot = 2.0f * (innerX - clipEdge);
        if (!innerPoints.containsKey(360 - angleDeg)) {
          adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, innerOvershoot, yOffset * innerRatio, 1);
          adjustedPoint.setY(adjustedPoint.getY() + shift);
          innerPoints.put(360 - angleDeg, adjustedPoint);
        }
        if (!innerPoints.containsKey(angleDeg)) {
          adjustedPoint = SeriesLayout4.computeCornerPoint(model, baseline, innerOvershoot, yOffset * innerRatio, 2);
          adjustedPoint.setY(adjustedPoint.getY() + shift);
          innerPoints.put(angleDeg, adjustedPoint);
        }
      }
    }
    // Keys 0..359 go into the item lists; key 360 stays only in the maps.
    for (int i = 0; i < 360; ++i) {
      com.belvovio.viewer.internal.collections.ListHelper.add(seriesPoint.extraItems, outerPoints.get(i));
      com.belvovio.viewer.internal.collections.ListHelper.add(seriesPoint.children, innerPoints.get(i));
    }
    SeriesLayout4.drawSegmentRange(canvas, seriesPoint, outerPoints, innerPoints, shift, 180, 360);
  }

  /**
   * Draws the sides and end faces of a ring between two point loops and returns at once while
   * rendering. With a non-zero shift, side panels run from startAngle to endAngle, both plus the
   * rotation, each filled with a shading that follows its angle.
   */
  private static void drawSegmentRange(DrawingCanvas canvas, ShapeNode3 seriesPoint, HashMap<Integer, PointF2> outerPoints, HashMap<Integer, PointF2> innerPoints, float shift, int startAngle, int endAngle) throws Exception {
    ShapeNode model = seriesPoint.getNode();
    if (model.isRendering()) {
      return;
    }
    seriesPoint.getLayer().reset();
    DisposableNode node = seriesPoint.getText();
    int angleOffset = model.getRotationAngle();
    PointF2 startPointOuterMax = null;
    PointF2 startPointOuterMin = null;
    int outerIndexMax = 0;
    int outerIndexMin = 0;
    // Single-element arrays carry the results out of findExtremePoints.
    PointF2[] maxPoint = new PointF2[]{startPointOuterMax};
    PointF2[] minPoint = new PointF2[]{startPointOuterMin};
    int[] maxIndex = new int[]{0};
    int[] minIndex = new int[]{0};
    SeriesLayout4.findExtremePoints(outerPoints, maxPoint, minPoint, maxIndex, minIndex);
    PointF2 maxOuter = maxPoint[0];
    PointF2 minOuter = minPoint[0];
    outerIndexMax = maxIndex[0];
    outerIndexMin = minIndex[0];
    PointF2 startPointInnerMax = null;
    PointF2 startPointInnerMin = null;
    int innerIndexMax = 0;
    int innerIndexMin = 0;
    PointF2[] maxInnerArray = new PointF2[]{startPointInnerMax};
    PointF2[] minInnerArray = new PointF2[]{startPointInnerMin};
    int[] innerMaxIndex = new int[]{0};
    int[] innerMinIndex = new int[]{0};
    SeriesLayout4.findExtremePoints(innerPoints, maxInnerArray, minInnerArray, innerMaxIndex, innerMinIndex);
    PointF2 maxInner = maxInnerArray[0];
    PointF2 minInner = minInnerArray[0];
    innerIndexMax = innerMaxIndex[0];
    innerIndexMin = innerMinIndex[0];
    if (shift != 0.0f) {
      float count;
      float shading = 0.5f;
      // Step size in degrees from the loop's width: 72 px gives 5, 20 px would give 18 and is
      // capped at 10, 500 px would give 0.72 and is raised to 1.
      float incrementAngle = 360.0f / (maxOuter.getX() - minOuter.getX());
      if (incrementAngle > 10.0f) {
        incrementAngle = 10.0f;
      } else if (incrementAngle < 1.0f) {
        incrementAngle = 1.0f;
      }
      // Each pass advances i by count.
      for (float i = (float) startAngle + (float) angleOffset; i <= (float) endAngle + (float) angleOffset; i = i + (count - incrementAngle) + incrementAngle) {
        int stepAngle = (int) (i % 360.0f);
        PointF2 startOuterPoint = outerPoints.get(stepAngle);
        PointF2 startInner = innerPoints.get(stepAngle);
        // The first panel starts at the leftmost outer and inner points, and the last one ends at
        // the rightmost.
        if (i == (float) startAngle + (float) angleOffset) {
          startOuterPoint = minOuter;
          startInner = minInner;
        }
        count = incrementAngle;
        // At the listed angles, depending on the rotation, a panel spans two steps.
        if (i - (float) startAngle == 45.0f && angleOffset <= 30 || i - (float) startAngle == 135.0f && angleOffset > 30 || i - (float) startAngle == 90.0f || i - (float) startAngle == 180.0f || i - (float) startAngle == 225.0f && angleOffset > 120 || i - (float) startAngle == 270.0f || i - (float) startAngle == 315.0f && angleOffset > 210 || i - (float) startAngle == 360.0f || i - (float) startAngle == 405.0f && angleOffset > 300 || i - (float) startAngle == 450.0f) {
          count = 2.0f * incrementAngle;
        }
        // The first panel is shortened so later panels start on multiples of the step: rotation 23
        // with step 5 gives 5 - 3 = 2.
        if (i == (float) startAngle + (float) angleOffset) {
          count = incrementAngle - angleOffset % incrementAngle;
        }
        int endAngleIndex = i + count > (float) endAngle + (float) angleOffset ? (endAngle + angleOffset) % 360 : (int) ((i + count) % 360.0f);
        PointF2 endOuter = outerPoints.get(endAngleIndex);
        PointF2 endInner = innerPoints.get(endAngleIndex);
        if (i + count >= (float) endAngle + (float) angleOffset) {
          endOuter = maxOuter;
          endInner = maxInner;
        }
        PathBuilder path = new PathBuilder();
        path.addLine(startOuterPoint, endOuter);
        path.addLine(endOuter, endInner);
        path.addLine(endInner, startInner);
        path.addLine(startInner, startOuterPoint);
        // Shade each side segment according to its position around the ring.
        if (angleOffset >= 0 && angleOffset <= 30) {
          if (i - (float) startAngle < 45.0f) {
            shading = 0.75f + 0.5f * ((i - (float) startAngle) / 90.0f);
          } else {
            shading = 1.125f - 0.5f * ((i - (float) startAngle) / 180.0f);
          }
        } else if (angleOffset > 30 && angleOffset <= 120) {
          if (i - (float) startAngle < 135.0f) {
            shading = 0.625f + 0.5f * ((i - (float) startAngle) / 180.0f);
          } else {
            shading = 1.375f - 0.5f * ((i - (float) startAngle) / 180.0f);
          }
        } else if (angleOffset > 120 && angleOffset <= 210) {
          if (i - (float) startAngle < 225.0f) {
            shading = 0.625f + 0.5f * ((i - (float) startAngle - 90.0f) / 180.0f);
          } else {
            shading = 1.375f - 0.5f * ((i - (float) startAngle - 90.0f) / 180.0f);
          }
        } else if (angleOffset > 210 && angleOffset <= 300) {
          if (i - (float) startAngle < 315.0f) {
            shading = 0.625f + 0.5f * ((i - (float) startAngle - 180.0f) / 180.0f);
          } else {
            shading = 1.375f - 0.5f * ((i - (float) startAngle - 180.0f) / 180.0f);
          }
        } else if (angleOffset > 300 && angleOffset <= 360) {
          if (i - (float) startAngle < 405.0f) {
            shading = 0.625f + 0.5f * ((i - (float) startAngle - 270.0f) / 180.0f);
          } else {
            shading = 1.375f - 0.5f * ((i - (float) startAngle - 270.0f) / 180.0f);
          }
        }
        // An exact 1.0 is lowered by 1/90.
        if (shading == 1.0f) {
          shading -= 0.011111111f;
        }
        Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(path), shading);
        try {
          canvas.drawPath(new GraphicsState2(color), path);
          canvas.fillPath(color, path);
        } finally {
          if (color != null) {
            color.dispose();
          }
        }
        path.flush();
      }
    }
    GraphicsState2 dash2 = ShapeDrawer2.createDashPen(seriesPoint.getFill2());
    try {
      PathBuilder graphicsPathOuter = new PathBuilder();
      PathBuilder graphicsPathInner = new PathBuilder();
      // Both arrays are sized from the outer map and filled for keys 0..360, so each map needs 361
      // entries, as buildRingSegments and fillEllipseGeometry provide.
      PointF2[] arrayOuter = new PointF2[outerPoints.size()];
      PointF2[] arrayInner = new PointF2[outerPoints.size()];
      MathUtil.fillDefaults(arrayOuter);
      MathUtil.fillDefaults(arrayInner);
      for (int i = 0; i <= 360; ++i) {
        arrayOuter[i] = outerPoints.get(i);
        arrayInner[i] = innerPoints.get(i);
      }
      graphicsPathOuter.addCurve(arrayOuter);
      graphicsPathInner.addCurve(arrayInner);
      // Positive stroke width: negative shift fills and strokes the inner loop at 0.7 and draws
      // the outer arc between the extremes; positive shift fills the outer loop at 0 and draws the
      // inner arc; no shift fills the outer loop at 0.7. Negative stroke width swaps which shift
      // sign gets which loop and uses 0 without shift. Zero only draws the two chords.
      if (model.getStrokeWidth() > 0) {
        if (shift < 0.0f) {
          Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.7f);
          try {
            canvas.fillPath(color, graphicsPathInner);
          } finally {
            if (color != null) {
              color.dispose();
            }
          }
          canvas.drawPath(dash2, graphicsPathInner);
          SeriesLayout4.drawPointArc(canvas, outerIndexMax, outerIndexMin, outerPoints, dash2);
        } else if (shift > 0.0f) {
          Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.0f);
          try {
            canvas.fillPath(color, graphicsPathOuter);
          } finally {
            if (color != null) {
              color.dispose();
            }
          }
          canvas.drawPath(dash2, graphicsPathOuter);
          SeriesLayout4.drawPointArc(canvas, outerIndexMax, outerIndexMin, innerPoints, dash2);
        } else {
          Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.7f);
          try {
            canvas.fillPath(color, graphicsPathOuter);
          } finally {
            if (color != null) {
              color.dispose();
            }
          }
          canvas.drawPath(dash2, graphicsPathOuter);
        }
      } else if (model.getStrokeWidth() < 0) {
        if (shift < 0.0f) {
          Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.0f);
          try {
            canvas.fillPath(color, graphicsPathOuter);
          } finally {
            if (color != null) {
              color.dispose();
            }
          }
          canvas.drawPath(dash2, graphicsPathOuter);
          SeriesLayout4.drawPointArc(canvas, outerIndexMax, outerIndexMin, innerPoints, dash2);
        } else if (shift > 0.0f) {
          Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.7f);
          try {
            canvas.fillPath(color, graphicsPathInner);
          } finally {
            if (color != null) {
              color.dispose();
            }
          }
          canvas.drawPath(dash2, graphicsPathInner);
          SeriesLayout4.drawPointArc(canvas, outerIndexMax, outerIndexMin, outerPoints, dash2);
        } else {
          Brush2 color = SurfaceFactory.createScaledSurface(node, BitmapDecoder.getBounds(graphicsPathInner), 0.0f);
          try {
            canvas.fillPath(color, graphicsPathOuter);
          } finally {
            if (color != null) {
              color.dispose();
            }
          }
          canvas.drawPath(dash2, graphicsPathOuter);
        }
      } else {
        canvas.drawLine(dash2, minOuter.getX(), minOuter.getY(), maxOuter.getX(), maxOuter.getY());
        canvas.drawLine(dash2, minInner.getX(), minInner.getY(), maxInner.getX(), maxInner.getY());
      }
      // With a shift, the left and right extremes of the two loops are joined by vertical edges.
      if (shift != 0.0f) {
        canvas.drawLine(dash2, minOuter.getX(), minOuter.getY(), minInner.getX(), minInner.getY());
        canvas.drawLine(dash2, maxOuter.getX(), maxOuter.getY(), maxInner.getX(), maxInner.getY());
      }
    } finally {
      if (dash2 != null) {
        dash2.dispose();
      }
    }
  }

  /**
   * Finds the points with the largest and the smallest x and their keys; on ties the first point
   * the iterator yields keeps its place.
   */
  private static void findExtremePoints(HashMap<Integer, PointF2> points, PointF2[] maxPoint, PointF2[] minPoint, int[] maxIndex, int[] minIndex) {
    maxPoint[0] = PointF2.empty();
    minPoint[0] = PointF2.empty();
    maxIndex[0] = 0;
    minIndex[0] = 0;
    MapIterator iter = MapHelper.iterate(points);
    while (iter.moveNext()) {
      PointF2 point = (PointF2) iter.getValue();
      if (PointF2.areEqual(maxPoint[0], PointF2.empty()) || point.getX() > maxPoint[0].getX()) {
        maxPoint[0] = point;
        maxIndex[0] = (Integer) iter.getKey();
      }
      if (!PointF2.areEqual(minPoint[0], PointF2.empty()) && !(point.getX() < minPoint[0].getX())) continue;
      minPoint[0] = point;
      minIndex[0] = (Integer) iter.getKey();
    }
  }

  /**
   * Draws a curve through the points from endAngle up to startAngle, wrapping past 360. Start 10
   * and end 350: start becomes 370 and keys 350..359 and 0..10 give 21 points; start 200 and end
   * 20 give 181.
   */
  static void drawPointArc(DrawingCanvas canvas, int startAngle, int endAngle, HashMap<Integer, PointF2> points, GraphicsState2 dash) {
    if (endAngle > startAngle) {
      startAngle += 360;
    }
    PointF2[] points2 = new PointF2[Math.abs(startAngle - endAngle + 1)];
    MathUtil.fillDefaults(points2);
    int j = 0;
    for (int k = endAngle; k <= startAngle; ++k) {
      points2[j] = points.get(k % 360);
      ++j;
    }
    PathBuilder path = new PathBuilder();
    path.addCurve(points2);
    canvas.drawPath(dash, path);
  }
}
