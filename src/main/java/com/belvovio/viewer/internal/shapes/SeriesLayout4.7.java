package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.shapes.system.core.SerialDate;
import com.belvovio.viewer.internal.shapes.system.core.ValueConverter;
import com.belvovio.viewer.internal.shapes.system.core.collections.ArrayListHelper;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;

import java.util.ArrayList;
import java.util.List;

final class SeriesLayout4 {

    // Lays out the stacked points of one series, draws its lines, drop lines, high-low lines
    // and up/down bars, and returns the label entries of its points.
    private static ArrayList layoutSeriesPoints(DrawingCanvas z, ChartContext2 chart, Rectangle2 rect, float bottom) throws Exception {
        ShapeNode document = chart.getDocument();
        int[] lockedTypes = new int[2];
        lockedTypes[0] = 39;
        lockedTypes[1] = 42;
        int axisGroup = chart.getSpacingMode();
        SeriesCollection query = document.getChildPanels();
        int seriesCount = query.getCount();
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
            // This is the pixel of the zero value. Example: min -50, max 150, rect y 0 and height
            // 200 give baseY = 150 / 200 * 200 = 150. When the axis is reversed, the same distance
            // is measured up from the bottom.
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
        // Points on tick marks span exactly the date difference, forced to at least 1 so the unit
        // width never divides by zero. Between categories, and on locked documents, one extra unit
        // gives each category its own slot, and the x offset is later shifted by half a unit to
        // centre it.
        if (!categoryAxis.isBetweenCategories() && !document.isLocked()) {
            unitCount = AxisRenderer.diffDates(baseUnit, axisMax, axisMin, chart.getDocument().isAnchored());
            if (unitCount == 0) {
                unitCount = 1;
            }
        } else {
            unitCount = AxisRenderer.diffDates(baseUnit, axisMax, axisMin, chart.getDocument().isAnchored()) + 1;
        }
        // Example: a 300-pixel-wide rect with 6 units gives 50 pixels per date unit.
        double unitWidth = (double) rect.getWidth() / unitCount;
        float periodWidth = 0.0F;
        ArrayList labelPoints = new ArrayList<>();
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList visiblePoints = new ArrayList<>();
        List stackedSeries = query.getSeriesOfTypes(axisGroup, lockedTypes);
        for (int seriesIndex = 0; seriesIndex < stackedSeries.size(); seriesIndex++) {
            ChartContext2 series = (ChartContext2) stackedSeries.get(seriesIndex);
            // While the document is rendering, only this chart's own series is laid out. Otherwise
            // the other stacked series are laid out only when up/down bars or high-low lines need
            // their points.
            if ((!document.isRendering() || series.equals(chart)) && (chart.hasUpDownBars() || chart.hasHighLowLines() || series.equals(chart))) {
                // The stack position counts only series of the locked types on this axis group, so
                // it indexes the stacked series list.
                int stackIndex = query.indexOf(series, axisGroup, lockedTypes);
                int seriesOrder = series.getIndex6();
                ArrayList points = new ArrayList<>();
                IndexTracker indices = new IndexTracker();
                for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++) {
                    ShapeNode3 point = series.getShapes().getPoint(categoryIndex);
                    if (point != null) {
                        int periodStart = AxisRenderer.startOfPeriod(baseUnit,
                                SerialDate.toSerial(ValueConverter.convert(categories.get(categoryIndex))),
                                chart.getDocument().isAnchored());
                        float xOffset = (float) (unitWidth * AxisRenderer.diffDates(baseUnit, periodStart, axisMin, chart.getDocument().isAnchored()));
                        // This is the width of one major unit starting at the category's period.
                        // The last value computed is kept and sizes the up/down bars after the
                        // loop.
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
                        double value = point.getValue();
                        double stackedValue = value;
                        double totalValue = 0.0;
                        // Positive values stack on positive ones, negative on negative ones.
                        if (value >= 0.0) {
                            // Only series before this one in the stack add to its height, and only
                            // those with the same sign. A positive stack never absorbs negative
                            // values, and a negative stack never absorbs positive ones.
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
                        // The total is the sum of absolute values across every stacked series in
                        // this category, so heights are shares of that total. Example: values 30,
                        // 20 and -50 give a total of 100. The second series stacks to 50, or 50%.
                        // With an axis range of 100 and a rect height of 200, that is 50 * 100 /
                        // 100 / 100 * 200 = 100 pixels.
                        for (int otherIndex = 0; otherIndex < stackedSeries.size(); otherIndex++) {
                            ShapeNode3 otherPoint = ((ChartContext2) stackedSeries.get(otherIndex)).getShapes().getPoint(categoryIndex);
                            if (otherPoint != null) {
                                totalValue += Math.abs(otherPoint.getValue());
                            }
                        }
                        float stackHeight;
                        // A zero total means no series has a nonzero value here. The point then
                        // sits on the baseline, and the stack height formula never divides by
                        // zero.
                        if (totalValue == 0.0) {
                            stackHeight = 0.0F;
                        } else {
                            stackHeight = (float) Math.abs(stackedValue) * 100.0F / (float) totalValue / (float) (valueAxis.getMax() - valueAxis.getMin()) * rect.getHeight();
                        }
                        DataLabels dataLabels = chart.getHeaderPart();
                        if (dataLabels != null && dataLabels.getDirection() != 2 && series.equals(chart)) {
                            PointF2 barPoint = new PointF2(x, baseY);
                            double plusValue = 0.0;
                            double minusValue = 0.0;
                            float plusHeight = 0.0F;
                            float minusHeight = 0.0F;
                            if (dataLabels != null && !point.isEmpty()) {
                                switch (dataLabels.getValueType()) {
                                    case 0:
                                        // Value type 0 reads per-category plus and minus lists,
                                        // and a missing entry counts as 0. Type 1 uses one fixed
                                        // value for both. Type 2 takes a percentage of the point,
                                        // so a setting of 10 on a value of 40 gives 4.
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
                                double minusPercent = minusValue * 100.0 / totalValue;
                                // Plus and minus extents are scaled the same way as the stack
                                // height: as a share of the category total, then by the value axis
                                // range.
                                plusHeight = (float) (plusValue * 100.0 / totalValue) / (float) (valueAxis.getMax() - valueAxis.getMin()) * rect.getHeight();
                                minusHeight = (float) minusPercent / (float) (valueAxis.getMax() - valueAxis.getMin()) * rect.getHeight();
                                // The anchor moves to the same stacked position as the point
                                // itself, so the extents start at the point.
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
                        // Points stay in drawing order. On a reversed category axis the list is
                        // built front-first, which the missing-point branch mirrors.
                        StackMath.insertPoint(location, points, indices, categoryIndex, categoryAxis.isReversed());
                        if (series.equals(chart)) {
                            if (showDropLines) {
                                LineDrawer.drawLine(z, x, y, x, bottom, dropLineFormat);
                            }
                            // Exactly one entry is added per category for this chart, with null
                            // for empty points, so markers stay aligned with categories.
                            if (!point.isEmpty()) {
                                ArrayListHelper.add(visiblePoints, location);
                            } else {
                                ArrayListHelper.add(visiblePoints, (Object) null);
                            }
                            // A label entry holds series order, category index, location and
                            // category axis. Only non-empty points inside the axis range get one.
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
                            // A null placeholder keeps this series' list aligned with the others
                            // that share the category.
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
                // One list is added per processed series. The high-low and up/down pass reads
                // these lists by category position.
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
                if ((point == null || !point.isDeleted() && !point.isHidden()) && points.size() > categoryIndex && points.get(categoryIndex) != null) {
                    PointF2 location = (PointF2) points.get(categoryIndex);
                    x = location.getX();
                    // Max and min are screen Y values, not data values. The min is only set once a
                    // second point arrives, so a category with a single visible point draws no
                    // high-low line.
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
                    } else if (seriesIndex == seriesCount - 1) {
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
                // The coordinate arrays are in/out arguments. The line is drawn only when the clip
                // leaves some of it visible.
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
                // Example: a 50-pixel period with a 150% gap width gives 50 / 2.5 = 20 pixels,
                // truncated to an integer.
                int barWidth = (int) (periodWidth / (1.0F + gapWidth));
                RectangleF2 box = new RectangleF2();
                // The box always starts at the smaller Y and has a non-negative height. The first
                // series sitting higher on screen, or level with the last, picks the down-bar
                // format.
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
        // Markers are drawn after lines, drop lines and bars, so they are painted over them.
        drawVisiblePoints(z, chart, visiblePoints, rect);
        return labelPoints;
    }

    static void layoutClusteredBars(DrawingCanvas z, ShapeNode document, float base, double crossValue, int categoryCount) throws Exception {
        SeriesCollection query = document.getChildPanels();
        int seriesCount = query.getCount();
        Axis2 valueAxis = document.getTopEdge();
        Axis2 categoryAxis = document.getStartEdge();
        // A date category axis positions bars by date units rather than equal category slots.
        if (categoryAxis.getAxisType() == 2) {
            layoutOffsetBars(z, document, base, crossValue);
            return;
        }
        ArrayList placedPoints = new ArrayList<>();
        // On a logarithmic axis the range and crossing value are moved into log scale, so heights
        // are computed in the same domain.
        double maxValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMax()) : valueAxis.getMax();
        double minValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMin()) : valueAxis.getMin();
        double crossing = valueAxis.isLogarithmic() ? MathUtil.logScale(crossValue) : crossValue;
        // Each category gets an equal share of the plot width. With zero categories the loop does
        // not run.
        float categoryWidth = document.getClipGeometry().getWidth() / categoryCount;
        float barWidth = document.getClipGeometry().getBarWidth(false, categoryCount, seriesCount);
        float depth = document.getClipGeometry().getDepth();
        // The gap is a percentage of the bar width, and half of it goes before the first bar of
        // each category.
        float offset = barWidth * document.getSpacingPercent() / 100.0F;
        double scale = 1.0;
        for (int i = 0; i < categoryCount; i++) {
            int categoryPosition = i;
            // Rotations above 180 reverse only the visiting order. X positions still come from the
            // category and series positions, so only the drawing order changes.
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
                // Example: left 10, category width 100, gap 20 and bar width 20 put the third
                // series of the first category at 10 + 0 + 10 + 40 = 60.
                float x = document.getClipGeometry().getLeft() + (categoryWidth * categoryPosition + offset / 2.0F + seriesPosition * barWidth);
                PointCollection points = series.getShapes();
                int categoryIndex = categoryPosition;
                // A reversed category axis shows the last category in the first slot.
                if (categoryAxis.isReversed()) {
                    categoryIndex = categoryCount - 1 - categoryPosition;
                }
                ShapeNode3 point = points.getPoint(categoryIndex);
                if (point != null && !point.isEmpty() && !point.isHidden()) {
                    // Screen Y grows downward, so a value above the crossing gives a negative
                    // height, meaning a bar rising from the base. Example: crossing 0, value 50,
                    // range 100 and height 200 give -100. A reversed axis flips the sign.
                    float barHeight = (float) ((crossing - valueAxis.scaleValue(point.getValue())) / (maxValue - minValue) * document.getClipGeometry().getHeight());
                    if (valueAxis.isReversed()) {
                        barHeight = -barHeight;
                    }
                    // The scale is carried from one placement to the next through a one-element
                    // array. Here it persists across the whole chart.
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
        // All placed points are arranged once, after every bar has been placed.
        arrangeItems(z, document, placedPoints);
    }

    private static void layoutOffsetBars(DrawingCanvas z, ShapeNode document, float base, double crossValue) throws Exception {
        SeriesCollection query = document.getChildPanels();
        int seriesCount = query.getCount();
        Axis2 valueAxis = document.getTopEdge();
        Axis2 categoryAxis = document.getStartEdge();
        ArrayList placedPoints = new ArrayList<>();
        int axisMax = (int) categoryAxis.getMax();
        int axisMin = (int) categoryAxis.getMin();
        int baseUnit = categoryAxis.getBaseUnit();
        // The extra unit gives the last date on the axis its own slot.
        int unitCount = AxisRenderer.diffDates(baseUnit, axisMax, axisMin, document.isAnchored()) + 1;
        float unitWidth = document.getClipGeometry().getWidth() / unitCount;
        double maxValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMax()) : valueAxis.getMax();
        double minValue = valueAxis.isLogarithmic() ? MathUtil.logScale(valueAxis.getMin()) : valueAxis.getMin();
        double crossing = valueAxis.isLogarithmic() ? MathUtil.logScale(crossValue) : crossValue;
        // Bar width is based on date units, not categories, so the bars fit one unit.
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
            // X is the number of base units from the axis minimum to the start of the category's
            // period. Example: 3 units at 10 pixels each gives 30, plus the left edge and half the
            // gap.
            float x = unitWidth * AxisRenderer.diffDates(baseUnit,
                    AxisRenderer.startOfPeriod(baseUnit,
                    SerialDate.toSerial(ValueConverter.convert(categories.get(categoryPosition))),
                    document.isAnchored()), (int) categoryAxis.getMin(), document.isAnchored()) + (document.getClipGeometry().getLeft() + offset / 2.0F);
            List seriesList = query.getSeriesList();
            // Unlike the clustered layout, the placement scale restarts for every category.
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

    static void layoutSeriesOffsets(DrawingCanvas z, ShapeNode document, double crossValue, int categoryCount) throws Exception {
        SeriesCollection query = document.getChildPanels();
        Axis2 valueAxis = document.getTopEdge();
        Axis2 categoryAxis = document.getStartEdge();
        ArrayList seriesList = query.getSeriesList();
        // Mode 1 starts bars at the axis minimum and mode 2 at the axis maximum. Any other mode
        // keeps 0.
        int baselineMode = ListUtils.baselineMode(seriesList, valueAxis);
        double baseline = 0.0;
        if (baselineMode == 1) {
            baseline = valueAxis.getMin();
        } else if (baselineMode == 2) {
            baseline = valueAxis.getMax();
        }
        float start = 0.0F;
        float baseY;
        // Example: min 0, max 100 and baseline 0 on a normal axis give baseY at the bottom. With
        // mode 2 the baseline is the maximum, so baseY is one full height up, at the top.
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
        // Stacked bars share one slot per category, so the width is computed for a single series.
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
                    // The value and base come back through the holders. When the call returns
                    // false, the point is neither drawn nor labelled.
                    boolean stacked = StackMath.distributeShift(valueHolder, baseHolder, seriesList, stackIndex, categoryIndex, valueAxis.getMax(), valueAxis.getMin());
                    double barValue = valueHolder[0];
                    double barBase = baseHolder[0];
                    if (stacked) {
                        // Only the first series is measured from the baseline; later series sit on
                        // the stack below them.
                        if (baselineMode == 1 && seriesIndex == 0) {
                            barValue -= baseline;
                        } else if (baselineMode == 2 && seriesIndex == 0) {
                            barValue -= baseline;
                        }
                        float barHeight = (float) (barValue / (maxValue - minValue) * document.getClipGeometry().getHeight());
                        float baseOffset = (float) ((barBase - baseline) / (maxValue - minValue) * document.getClipGeometry().getHeight());
                        float top;
                        if (valueAxis.isReversed()) {
                            top = baseY + (baseOffset - barHeight);
                        } else {
                            // On a normal axis the height is negated so the bar extends upward
                            // from its top in screen coordinates.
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
                        // A pending bar holds the point, x, top, clipped height and base. The
                        // boxed types must match the casts used when the bars are applied.
                        Object[] entry = new Object[5];
                        entry[0] = point;
                        entry[1] = x;
                        entry[2] = top;
                        entry[3] = clippedHeight;
                        entry[4] = barBase;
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
            // Bars are placed only after every series of the category is measured, and the scale
            // restarts for each category.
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
            // Placed points are arranged and then cleared for each category, so each arrangement
            // sees only that category's points.
            arrangeItems(z, document, placedPoints);
            placedPoints.clear();
        }
    }
}
