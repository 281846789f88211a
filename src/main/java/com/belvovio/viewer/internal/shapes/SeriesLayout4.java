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

/**
 * Lays out and draws column bars and their data labels.
 */
final class SeriesLayout4 {
  /**
   * Computes, draws and clips one column series' bars and queues label anchors. It returns entries
   * of series index, point index, unclipped rectangle, category axis and above-base flag. Date
   * category axes (type 2) go to collectCategoryItems.
   */
  static ArrayList collectBarItems(DrawingCanvas drawTarget, ChartContext2 maxHeaderLength, Rectangle2 ordinateHeaderLength, float bounds2RowHeight, double headerFormat, int columnRowCount) throws Exception {
    ArrayList arrayList = new ArrayList();
    Axis2 valueAxis;
    Axis2 categoryAxis;
    ShapeNode document = maxHeaderLength.getDocument();
    SeriesCollection seriesCollection = document.getChildPanels();
    int seriesType1 = maxHeaderLength.getSpacingMode();
    int featureAreaRef;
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
    // On a log scale the max, min and base value are all taken as log10, so heights stay linear in
    // that space.
    double cellHeight = valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMaxValue()) : valueAxis.getMaxValue();
    double groupName = valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMinValue()) : valueAxis.getMinValue();
    headerFormat = valueAxis.isLogScale() ? MathUtil.log10(headerFormat) : headerFormat;
    float minimumHeaderReference = 0.0F;
    // Defaults when the group has no context: no overlap, spacing of 1.5 bar widths. The context
    // values are percentages.
    float maximumRowHeight = 1.5F;
    ChartContext2 ordinateFormat = document.getChildPanels().getContextForIndex(seriesType1);
    if (ordinateFormat != null) {
      minimumHeaderReference = ordinateFormat.getGapPercent() / 100.0F;
      maximumRowHeight = ordinateFormat.getWidthPercent() / 100.0F;
    }
    int pointIndex = 0;
    int minimumHeaderLength = columnRowCount;
    if (categoryAxis.fixedCount) {
      minimumHeaderLength = (int)categoryAxis.getMaxValue();
    }
    // Between ticks, or when the document is locked, each category owns a whole slot. Otherwise
    // categories sit on ticks, so n categories span n - 1 intervals. A single category is kept at
    // 1 to avoid dividing by zero.
    if (categoryAxis.isBetweenTicks() || document.isLocked()) {
      columnRowCount = minimumHeaderLength;
    } else {
      columnRowCount = minimumHeaderLength - 1;
      if (columnRowCount == 0) {
        columnRowCount = 1;
      }
    }
    double slotWidth = (double)ordinateHeaderLength.getWidth() / (double)columnRowCount;
    // Position of this series among type-14 series in its group. With -1 nothing is laid out and
    // the list comes back empty.
    int seriesOffset = seriesCollection.findIndexOfType(maxHeaderLength, seriesType1, new int[] { 14 });
    if (seriesOffset == -1) {
      return arrayList;
    }
    int ordinateAxis = maxHeaderLength.getIndex6();
    DataPointList points = maxHeaderLength.getShapes();
    for (pointIndex = 0; pointIndex < points.getCount(); ++pointIndex) {
      float barWidth;
      ShapeNode3 point = points.getPoint(pointIndex);
      // Bar width divides the slot among the n bars of the group, less the overlap ratio between
      // neighbours, plus the spacing ratio as extra bar widths. Example: slot 80, n = 2, overlap
      // 0, spacing 1.5 gives 80 / 3.5 ≈ 22.86.
      barWidth = (float)slotWidth / ((float)featureAreaRef - minimumHeaderReference * (float)(featureAreaRef - 1) + maximumRowHeight);
      // Half the spacing goes before the first bar, and each later series steps by one bar width
      // less its overlap. With the numbers above, series 0 starts at ≈17.14 and series 1 at 40.
      float barOffset = (float)slotWidth * (float)pointIndex + barWidth * maximumRowHeight / 2.0F + (float)seriesOffset * (barWidth - barWidth * minimumHeaderReference);
      // On-tick layout shifts the group half a slot left so it centres on the tick.
      if (!(categoryAxis.isBetweenTicks() || document.isLocked())) {
        barOffset -= (float)(slotWidth / 2.0);
      }
      float barLeft;
      if (categoryAxis.isReversed()) {
        barLeft = ordinateHeaderLength.getLeft() + ordinateHeaderLength.getWidth() - barOffset - barWidth;
      } else {
        barLeft = ordinateHeaderLength.getLeft() + barOffset;
      }
      // Empty or null points still consume their slot but get no bar and no label entry.
      if (point == null || point.isEmpty()) {
        continue;
      }
      double pointValue = point.getValue();
      float barHeight = (float)((headerFormat - pointValue) / (cellHeight - groupName) * (double)ordinateHeaderLength.getHeight());
      boolean isZeroHeight = false;
      // A zero-height bar is not drawn but still gets a label entry.
      if (barHeight == 0.0F) {
        isZeroHeight = true;
      }
      DataLabels labels = maxHeaderLength.getHeaderPart();
      if (labels != null && labels.getLineCap() != 2) {
        PointF2 rightAngle = new PointF2(barLeft + barWidth / 2.0F, bounds2RowHeight);
        double lowerAmount = 0.0;
        double upperAmount = 0.0;
        float ordinateHeaderReference = 0.0F;
        float upperExtent = 0.0F;
        if (labels != null) {
          // Label extents: mode 0 reads per-point lists, using 0 past their end. Mode 1 is a fixed
          // amount. Mode 2 is a percentage of the point value. Each is scaled to pixels like the
          // bar height.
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
          ordinateHeaderReference = (float)lowerAmount / (float)(cellHeight - groupName) * (float)ordinateHeaderLength.getHeight();
          upperExtent = (float)upperAmount / (float)(cellHeight - groupName) * (float)ordinateHeaderLength.getHeight();
          if (!valueAxis.isReversed()) {
            rightAngle.setY(rightAngle.getY() + barHeight);
          } else {
            rightAngle.setY(rightAngle.getY() - barHeight);
          }
        }
        labels.addItem(rightAngle, ordinateHeaderReference, upperExtent);
      }
      // The label anchor above uses the signed barHeight, so it lands at the bar's value end. From
      // here the height is made non-negative and baseY becomes the bar's top. On a normal axis a
      // negative height means the value lies above the base and the bar grows upward. On a
      // reversed axis that holds for a positive height. Example: base 0, value 50, axis 0..100,
      // plot height 200 gives -100, so the rectangle is top = base - 100, height 100.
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
      // The extra pixel makes the bar one pixel taller than its scaled value.
      RectangleF2 barRect = new RectangleF2(barLeft, baseY, barWidth, barHeight + 1.0F);
      // Unclipped copy; labels are placed against this, not the clipped rectangle.
      RectangleF2 fullRect = new RectangleF2(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());
      if (barRect.getY() < ordinateHeaderLength.getTop()) {
        barRect.setHeight(barRect.getHeight() - (ordinateHeaderLength.getTop() - barRect.getY()));
        barRect.setY(ordinateHeaderLength.getTop());
      }
      // Bottom overflow of up to one pixel is tolerated before trimming.
      if (barRect.getBottom() > ordinateHeaderLength.getBottom() + 1) {
        barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - ordinateHeaderLength.getBottom()));
      }
      // Bars wholly outside the plot horizontally get no label entry either.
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
      // Bars clipped to under about a third of their width are dropped. Example: width 22.86 needs
      // a clipped width of at least ≈6.29.
      if (barRect.getWidth() + 1.0F < (barWidth - 1.0F) / 3.0F) {
        continue;
      }
      if (!isZeroHeight) {
        drawBarItem(drawTarget, point, barRect, document.selectPen(maxHeaderLength.isLocationLocked()).withStyle(ordinateAxis), bounds2RowHeight, valueAxis);
      }
      boolean isAboveBase;
      // Above-base is judged at the bar's midpoint, leaving out the extra pixel. A zero value
      // counts as above on a normal axis and below on a reversed one.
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
   * Date-axis variant: slots are counted in base units between the axis min and max, and each
   * point is placed by the period start of its own category value. Points are iterated by category
   * count, not point count.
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
    if (ordinateWidthAxis.isBetweenTicks() || document.isLocked()) {
      // Between ticks both end periods get a slot, hence + 1.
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
      barWidth = (float)(ordinateWidth / ((float)groupCount - gapRatio * (float)(groupCount - 1) + ordinateFormatReference));
      float gapWidth = barWidth * gapRatio;
      float spacingWidth = barWidth * ordinateFormatReference;
      // Offset is slot width times base units from the axis minimum to this point's period start.
      // Example: slot 50, three units after the minimum gives 150.
      float barOffset = (float)(ordinateWidth * (double)CategoryMath.diffDates(baseUnit, CategoryMath.startOfPeriod(baseUnit, ValueConverter.toNumber(StringBuilderUtils.unwrap(categoryValues.get(pointIndex))), ordinateDepth.getDocument().isAnchored()), minCategory, ordinateDepth.getDocument().isAnchored()));
      if (!(ordinateWidthAxis.isBetweenTicks() || document.isLocked())) {
        barOffset -= (float)(ordinateWidth / 2.0);
      }
      float slotLeft = 0.0F;
      if (ordinateWidthAxis.isReversed()) {
        slotLeft = columnLatticeLength.getLeft() + columnLatticeLength.getWidth() - barOffset - spacingWidth / 2.0F - barWidth - 1.0F;
      } else {
        slotLeft = columnLatticeLength.getLeft() + barOffset + spacingWidth / 2.0F + 1.0F;
      }
      // A -1 here returns on the first pass, so the list is empty.
      seriesOffset = seriesCollection.findIndexOfType(ordinateDepth, seriesGroup, new int[] { 14 });
      if (seriesOffset == -1) {
        return arrayList;
      }
      seriesIndex = ordinateDepth.getIndex6();
      float barLeft;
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
      // Unlike collectBarItems, only the bar's top edge is compared with the base.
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
   * Fills and outlines one bar and draws its offset edge lines. The rectangle is mutated along the
   * way, so later steps see the shifted and shrunk values.
   */
  private static void drawBarItem(DrawingCanvas drawTarget, ShapeNode3 headerLength, RectangleF2 ordinateHeaderReference, ArgbColor areaType, float baseY, Axis2 labelPosition) throws Exception {
    // Bounds are stored as a copy before any of the changes below.
    if (headerLength.getText().getStyle() != 0 || headerLength.getFill2().isFilled()) {
      headerLength.setBounds(new RectangleF2(ordinateHeaderReference.getX(), ordinateHeaderReference.getY(), ordinateHeaderReference.getWidth(), ordinateHeaderReference.getHeight()));
    }
    // Bars narrower than 10 px get their x truncated to a whole pixel.
    if (ordinateHeaderReference.getWidth() < 10.0F) {
      ordinateHeaderReference.setX((int)ordinateHeaderReference.getX());
    }
    boolean effectEnabled = headerLength.getLayer().getChart().getChartFormat().isEnabled();
    if (!headerLength.getText().outlined) {
      effectEnabled = headerLength.getText().isPrimary();
    }
    boolean flipped = false;
    // The fill is flipped for bars reaching more than 2 px past the base on the side away from the
    // value axis direction, when the effect is enabled.
    if (ordinateHeaderReference.getBottom() - 2.0F > baseY && effectEnabled && !labelPosition.isReversed() || ordinateHeaderReference.getY() + 2.0F < baseY
        && effectEnabled && labelPosition.isReversed()) {
      flipped = true;
    }
    if (headerLength.getText().getStyle() != 0) {
      Brush2 brush = SurfaceFactory.createSurfaceWithFlag(headerLength.getText(), ordinateHeaderReference, flipped);
      try {
        // The half-pixel upward shift stays in the rectangle used by the outline and edge lines.
        ordinateHeaderReference.setY(ordinateHeaderReference.getY() - 0.5F);
        drawTarget.fillRectangle(brush, ordinateHeaderReference);
      } finally {
        if (brush != null) {
          brush.dispose();
        }
      }
    }
    // A bar straddling the base with most of it above loses half the stroke width. This only
    // happens when the height exceeds that half, so it stays positive.
    if (ordinateHeaderReference.getY() + ordinateHeaderReference.getHeight() / 2.0F < baseY && ordinateHeaderReference.getBottom() > baseY) {
      if (ordinateHeaderReference.getHeight() > headerLength.getFill2().getStroke().getWidth() / 2.0) {
        ordinateHeaderReference.setHeight(ordinateHeaderReference.getHeight() - (float)headerLength.getFill2().getStroke().getWidth() / 2.0F);
      }
    }
    ShapeDrawer2.drawRectangle(drawTarget, ordinateHeaderReference, headerLength.getFill2());
    boolean nearBase = false;
    // Bottom edge line is drawn only when the bar's bottom is at least 2 px below the base.
    if (ordinateHeaderReference.getBottom() - 2.0F < baseY) {
      nearBase = true;
    }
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
   * Fills by layout state kind, then outlines with the width reduced by half the stroke and the
   * height kept at least 1.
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
   * Draws labels for entries made by collectBarItems or collectCategoryItems, in list order.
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
      // Margin is 20% of the document's first value, truncated. Example: 500 gives 100.
      int marginX = (int)((float)document.getFirstValue() * 0.2F);
      LabelFormatter2.prepareLabel(document, farLabelRef, columnLabelRef);
      drawItemLabel(drawTarget, labelPosition, farLabelRef, columnLabelRef, ordinateHeaderReference, isAboveBase, marginX);
    }
  }

  /**
   * Places one label centred on the bar's unclipped rectangle, then draws its frame only if it
   * fits the chart.
   */
  private static void drawItemLabel(DrawingCanvas drawTarget, Axis2 labelPosition, int farLabelRef, int columnLabelRef, RectangleF2 ordinateHeaderReference, boolean isAboveBase, int marginX)
      throws Exception {
    SeriesCollection seriesCollection = labelPosition.getChart().getChildPanels();
    TextFormatState labelData = seriesCollection.getContextAt(farLabelRef).getShapes().getPoint(columnLabelRef).getEffect();
    TextSize labelSize = LabelFormatter2.measureLabel(drawTarget, labelPosition, seriesCollection, farLabelRef, columnLabelRef, marginX);
    float labelLeft = (float)ordinateHeaderReference.getX() + (float)ordinateHeaderReference.getWidth() / 2.0F - (float)labelSize.getWidth() / 2.0F;
    float labelTop;
    int innerOffset = -1;
    int outerGap = 5;
    // Position 9 defers to the group's type.
    int labelPosition2 = labelData.getLineSpacing();
    if (labelPosition2 == 9) {
      labelPosition2 = LabelFormatter2.toLabelPosition(seriesCollection.getGroup(farLabelRef).getType());
    }
    switch (labelPosition2) {
    // Outside end: 5 px below a below-base bar, or just above an above-base bar with 1 px overlap.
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
    // Base end inside the bar.
    case 2:
      if (isAboveBase) {
        labelTop = (float)(ordinateHeaderReference.getY() + ordinateHeaderReference.getHeight() - labelSize.getHeight() + innerOffset);
      } else {
        labelTop = (float)(ordinateHeaderReference.getY() + outerGap);
      }
      break;
    // Far end inside the bar.
    case 3:
      if (isAboveBase) {
        labelTop = (float)(ordinateHeaderReference.getY() + outerGap);
      } else {
        labelTop = (float)(ordinateHeaderReference.getY() + ordinateHeaderReference.getHeight() - labelSize.getHeight() + innerOffset);
      }
      break;
    }
    // Labels of type-14 series are pulled back so they do not cross the bar's base-side edge.
    if (seriesCollection.getContextAt(farLabelRef).matchesType(14)) {
      if (isAboveBase) {
        if (labelTop + LabelFormatter2.padding + labelSize.getHeight() > ordinateHeaderReference.getBottom()) {
          labelTop -= labelTop + LabelFormatter2.padding + labelSize.getHeight() - ordinateHeaderReference.getBottom();
        }
      } else if (labelTop < ordinateHeaderReference.getY()) {
        labelTop = (float)((float)labelTop + (float)(ordinateHeaderReference.getY() - labelTop));
      }
    }
    // Position is rounded, size rounded up.
    labelData.getContextInternal().originalRect = new Rectangle2(MathUtil.roundToInt((double)labelLeft), MathUtil.roundToInt((double)labelTop), MathUtil.ceilToInt((double)labelSize.getWidth()),
        MathUtil.ceilToInt((double)labelSize.getHeight()));
    labelData.getContextInternal().updateWorkingRect();
    boolean outOfBounds = false;
    // Only the lower-right corner of the working rectangle is tested against the chart's width and
    // height.
    PointF2 labelCorner = new PointF2(labelData.getContextInternal().workingRect.getLeft() + labelData.getContextInternal().workingRect.getWidth(),
        labelData.getContextInternal().workingRect.getTop() + labelData.getContextInternal().workingRect.getHeight());
    if (labelCorner.getX() < 0.0F || labelCorner.getX() > labelPosition.getChart().getFirstValue() || labelCorner.getY() < 0.0F || labelCorner.getY() > labelPosition.getChart().getSecondValue()) {
      outOfBounds = true;
    }
    if (!outOfBounds) {
      LabelFormatter2.drawLabelFrame(drawTarget, labelPosition, seriesCollection, farLabelRef, columnLabelRef, labelData.getContextInternal().workingRect);
    }
  }
}
