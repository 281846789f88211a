package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.NumericCast;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.ValueUnboxer;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.collections.ListUtil;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;

import java.util.ArrayList;
import java.util.List;

// Layout of line and stacked bar series: point positions, error bars, drop lines,
// high-low lines, up/down bars and series lines.
final class SeriesLayout4 {

    /**
     * Lays out this series' line and, when up/down bars or high-low lines are on, every line
     * series on its axis group, drawing drop lines, the polyline, high-low lines, up/down bars and
     * markers. Returns label entries of series index, category index, location and category axis.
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
        int seriesCount = allSeries.getCount();
        // Gap width is a percentage; 150 becomes 1.5.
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
        // Max, min and cross all pass through the same log conversion so their differences share
        // one scale.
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
        // When points sit on tick marks, the unit count between axis min and max is the number of
        // slots. Otherwise one more slot is added so each point can sit mid-slot. Example: a count
        // of 4 on width 400 gives 100 px slots on ticks, or 80 px between them.
        if (!categoryAxis.isCrossBetween() && !chart.hasBarSeries()) {
            slotCount = AxisUnitMath.countUnits(baseUnit, axisMax, axisMin, series.getChart().isDate1904());
            // A min and max in the same unit would otherwise divide the width by zero.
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
            // With isolated series only this series is laid out. Otherwise other series are laid
            // out only when up/down bars or high-low lines need their positions.
            if ((!chart.isSeriesIsolated() || other.equals(series))
                    && (series.hasUpDownBars() || series.hasHighLowLines() || other.equals(series))) {
                int otherIndex = other.getIndex();
                ArrayList points = new ArrayList<>();
                IndexTracker pointIndexes = new IndexTracker();
                IndexTracker hiddenIndexes = new IndexTracker();
                for (int c = 0; c < categoryCount; c++) {
                    ShapeNode3 point = other.getPoints().get(c);
                    if (point != null) {
                        // Empty or excluded points still get a list entry for index alignment.
                        // They get no drop line, marker or label, and removeHidden drops them
                        // before the polyline is drawn.
                        int visible = !point.isEmpty() && !point.isExcluded() ? 1 : 0;
                        int unitValue = AxisUnitMath.toUnitValue(baseUnit,
                                NumericCast.cast(ValueUnboxer.unbox(categories.get(c))),
                                series.getChart().isDate1904());
                        float offset = (float) (slotWidth * AxisUnitMath.countUnits(baseUnit, unitValue, axisMin, series.getChart().isDate1904()));
                        // This is the pixel width of the major-unit interval at this point. It is
                        // overwritten for every point and later sizes the up/down bars.
                        majorWidth = (float) (slotWidth * AxisUnitMath.countUnits(baseUnit,
                                AxisUnitMath.alignToMajorUnit(categoryAxis.getBaseUnit(), categoryAxis.getMajorUnitType(),
                                        (int) categoryAxis.getMajorUnit(), unitValue, series.getChart().isDate1904()),
                                unitValue, series.getChart().isDate1904()));
                        // The half-slot shift centres the point in its slot. It matches the extra
                        // slot added to slotCount.
                        if (categoryAxis.isCrossBetween() || chart.hasBarSeries()) {
                            offset += (float) (slotWidth / 2.0);
                        }
                        float extraOffset = 0.0F;
                        float x;
                        // A reversed axis measures the offset from the right edge.
                        if (categoryAxis.isReversed()) {
                            x = plotArea.getX() + plotArea.getWidth() - offset;
                        } else {
                            x = plotArea.getX() + offset;
                        }
                        float startY = baseline;
                        float value = (float) point.getValue();
                        // The height is measured from the cross value and scaled by the axis
                        // range. Example: value 30, cross 0, range 0 to 100 and plot height 200
                        // give 60 px.
                        float height = (float) ((value - cross) / (max - min) * plotArea.getHeight());
                        ErrorBars errorBars = series.getErrorBars();
                        if (errorBars != null && errorBars.getDisplayType() != 2 && visible != 0) {
                            PointF2 errorOrigin = new PointF2(x,
                                    baseline);
                            double plus = 0.0;
                            double minus = 0.0;
                            float plusLength = 0.0F;
                            float minusLength = 0.0F;
                            if (errorBars != null) {
                                // Type 0 reads per-point plus and minus lists, using 0 past their
                                // end. Type 1 uses a fixed amount and type 2 a percentage of the
                                // value, both symmetric. Example: amount 10 with value 50 under
                                // type 2 gives 5.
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
                                // Error lengths use the same pixels-per-unit scale as the point
                                // height.
                                plusLength = (float) plus / (float) (max - min) * plotArea.getHeight();
                                minusLength = (float) minus / (float) (max - min) * plotArea.getHeight();
                                if (!valueAxis.isReversed()) {
                                    errorOrigin.setY(errorOrigin.getY() - height);
                                } else {
                                    errorOrigin.setY(errorOrigin.getY() + height);
                                }
                            }
                            // Only this series records error bar markers; other series are walked
                            // just for their positions.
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
                                // Only points within the axis range get a label.
                                if (isPointInRange(point, max, min)) {
                                    ListUtil.add(labelItems, (Object) label);
                                }
                            }
                        }
                    } else {
                        // A missing point keeps a null placeholder so the list index stays paired
                        // with the category. Reversed axes build the list from the front.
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
                // Hidden entries are removed only after every category has its slot.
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
                if ((point == null || !point.isMissing() && !point.isExcluded()) && points.size() > c && points.get(c) != null) {
                    PointF2 location = (PointF2) points.get(c);
                    lineX = location.getX();
                    // The first located point seeds maxY and the second decides which of the two
                    // is the larger y. After that both are running extremes, so a high-low line
                    // needs at least two located series.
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
                    // Up/down bars compare series position 0 with position seriesCount-1. The
                    // other series only feed the high-low extremes.
                    if (s == 0) {
                        firstY = location.getY();
                        hasFirst = 1;
                    } else if (s == seriesCount - 1) {
                        lastY = location.getY();
                        hasLast = 1;
                    }
                }
            }
            // High-low lines need two distinct located points in this category.
            if (series.hasHighLowLines() && hasMax != 0 && hasMin != 0) {
                float[] xs = {lineX};
                float[] top = {maxY};
                xs[0] = lineX;
                float[] bottom = {minY};
                // clipLine writes clipped coordinates back through the one-element arrays. The
                // same xs array serves both ends, so they share one x.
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
                // Example: majorWidth 60 and gap 150% give a bar 24 px wide. majorWidth is
                // whatever the last processed point left.
                int barWidth = (int) (majorWidth / (1.0F + gapRatio));
                RectangleF2 bar = new RectangleF2();
                // Y grows downward when the axis is not reversed, so firstY <= lastY means the
                // first series is drawn higher and a down bar is used. Otherwise an up bar is
                // used.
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
     * Lays out and draws this series' stacked bars. Returns label entries of series index,
     * category index, clipped bar, category axis and the above-baseline flag.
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
        // Category type 2 is laid out by the date-axis routine instead.
        if (categoryAxis.getCategoryType() == 2) {
            return layoutBarsOnDateAxis(canvas, series, plotArea);
        }
        double max = valueAxis.isLogScale() ? ScaleMath.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double min = valueAxis.isLogScale() ? ScaleMath.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
        float startOffset = 0.0F;
        float baseline;
        if (!valueAxis.isReversed()) {
            // The baseline is the y where value zero sits, max/(max-min) of the height below the
            // top. Example: max 100, min -50, height 300 puts it 200 px below the top.
            baseline = plotArea.getY() + (float) max / (float) (max - min) * plotArea.getHeight();
        } else {
            baseline = plotArea.getBottom() - (float) max / (float) (max - min) * plotArea.getHeight();
        }
        float overlap = series.getOverlap() / 100.0F;
        float gapRatio = series.getGapWidth() / 100.0F;
        ArrayList labelItems = new ArrayList<>();
        int pointCounter = 0;
        int slotTotal = categoryCount;
        // A fixed axis maximum replaces the category count as the slot total.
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
        // This is the position among stacked series on this axis group. Only series before it are
        // summed below it, and a series not found there yields no labels.
        int seriesPosition = allSeries.indexOfSeries(series, axisGroup, new int[]{15});
        if (seriesPosition == -1) {
            return new ArrayList<>();
        }
        int seriesIndex = series.getIndex();
        PointCollection points = series.getPoints();
        ArrayList previousBar = new ArrayList<>();
        for (int c = 0; c < points.getCount(); c++) {
            ShapeNode3 point = points.get(c);
            // The slot is split among all stacked series, less their overlap, plus one gap.
            // Example: slot 100, 2 series, overlap 0, gap 150% gives 100 / 3.5, about 28.6 px per
            // bar.
            float barWidth = (float) slotWidth / (stackedCount - overlap * (stackedCount - 1) + gapRatio);
            float overlapWidth = barWidth * overlap;
            float gapWidth = barWidth * gapRatio;
            stackOffset += seriesPosition * (barWidth - overlapWidth);
            float offset = (float) slotWidth * c + gapWidth / 2.0F + stackOffset;
            // When points sit on tick marks, bars shift back half a slot so they centre on the
            // tick.
            if (!categoryAxis.isCrossBetween() && !chart.hasBarSeries()) {
                offset -= (float) (slotWidth / 2.0);
            }
            float x;
            if (categoryAxis.isReversed()) {
                // On a reversed axis the bar's right edge is measured from the plot's right side,
                // hence the extra barWidth.
                x = plotArea.getX() + plotArea.getWidth() - offset - barWidth;
            } else {
                x = plotArea.getX() + offset;
            }
            ArrayList currentBar = new ArrayList<>();
            double value = point.getValue();
            double stackTotal = value;
            // Sum the values of the series stacked below on the same side of zero.
            if (value >= 0.0) {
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
            float barHeight = (float) (Math.abs(value) / (max - min) * plotArea.getHeight());
            float stackHeight = (float) (Math.abs(stackTotal) / (max - min) * plotArea.getHeight());
            int zeroHeight = 0;
            // A zero-height bar is not painted but still produces a label entry.
            if (barHeight == 0.0F) {
                zeroHeight = 1;
            }
            ErrorBars errorBars = series.getErrorBars();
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
                    // The error origin sits at the outer end of the stack, toward the value's sign
                    // and following axis reversal.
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
            // The bar runs from the outer end of the stack back toward the baseline by its own
            // height. Example: baseline 200, 10 px per unit, earlier -2 and this -3 give
            // stackHeight 50 and barHeight 30, so the bar spans y 220 to 250.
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
            // With a border the height loses 1 px that the rectangle adds back. A borderless bar
            // ends up 1 px taller than computed.
            if (point.getBorder().isVisible()) {
                barHeight -= 1.0F;
            }
            RectangleF2 bar = new RectangleF2(x, top,
                    barWidth, barHeight + 1.0F);
            // This keeps the pre-clip geometry for the label side decision.
            RectangleF2 unclipped = new RectangleF2(bar.getX(),
                    bar.getY(), bar.getWidth(), bar.getHeight());
            // Clip the bar to the plot area.
            if (bar.getY() < plotArea.getY()) {
                bar.setHeight(bar.getHeight() - (plotArea.getY() - bar.getY()));
                bar.setY(plotArea.getY());
            }
            // One pixel of overshoot at the bottom is tolerated before clipping.
            if (bar.getBottom() > plotArea.getBottom() + 1) {
                bar.setHeight(bar.getHeight() - (bar.getBottom() - plotArea.getBottom()));
            }
            // A bar wholly outside the plot horizontally gets no drawing, no label and no series
            // line.
            if (bar.getRight() >= plotArea.getX() && bar.getLeft() <= plotArea.getRight()) {
                if (bar.getX() < plotArea.getX()) {
                    bar.setWidth(bar.getWidth() - (plotArea.getX() - bar.getX()));
                    bar.setX(plotArea.getX());
                } else if (bar.getRight() > plotArea.getRight()) {
                    bar.setWidth(bar.getWidth() - (bar.getRight() - plotArea.getRight()));
                }
                // The bar is drawn only if clipping left at least about a third of its width and a
                // non-negative height. Example: barWidth 31 requires a clipped width of at least
                // 9.
                if (bar.getWidth() + 1.0F >= (barWidth - 1.0F) / 3.0F && bar.getHeight() >= 0.0F) {
                    if (zeroHeight == 0) {
                        drawBarItem(canvas, point, bar, chart.getPalette(series.getStyle()).getColor(seriesIndex), baseline, valueAxis);
                    }
                    Object[] label = new Object[5];
                    boolean above;
                    // The unclipped bar decides the side, so clipping cannot flip it. A zero value
                    // counts as above unless the value axis is reversed.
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
                    if (series.hasSeriesLines()) {
                        ListUtil.add(currentBar, bar);
                        ListUtil.add(currentBar, Boolean.valueOf(above));
                    }
                }
            }
            // The one-element array lets drawSeriesLine replace previousBar.
            ArrayList[] previous = {previousBar};
            drawSeriesLine(canvas, series, previous, currentBar);
            previousBar = previous[0];
        }
        return labelItems;
    }

    // Connects the previous bar with the current one; each list holds a bar and whether its value is above the baseline.
    private static void drawSeriesLine(DrawingCanvas canvas, Worksheet series, ArrayList[] previousBar, ArrayList currentBar) {
        // A category without a bar leaves previousBar unchanged, so the line bridges to the next
        // drawn bar.
        if (previousBar[0].size() > 0 && currentBar.size() > 0 && series.hasSeriesLines()) {
            RectangleF2 previous = (RectangleF2) previousBar[0]
                    .get(0);
            boolean previousAbove = (Boolean) previousBar[0].get(1);
            RectangleF2 current = (RectangleF2) currentBar.get(0);
            boolean currentAbove = (Boolean) currentBar.get(1);
            PointF2 start;
            PointF2 end;
            // Ordering by x joins the facing edges on either axis direction.
            if (previous.getX() < current.getX()) {
                if (previousAbove) {
                    // A bar above the baseline connects at its top, otherwise at its bottom.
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
}
