/*
 * Lays out horizontal 3-D bar charts in four variants: series on separate depth slots, series side
 * by side in a category band, stacked, and 100% stacked. Each bar or segment becomes a
 * GraphicsPath that ShapeFormatter4.drawPathAt extrudes, and the path is disposed after drawing.
 * Each layout method reads plot geometry from layout.getTertiaryMarkers(), the category axis from
 * getAxisA() and the value axis from getAxisC(), then turns each point's value into a horizontal
 * length across the plot width. While bars are drawn, data labels are only recorded as
 * LabelPosition entries; renderDataLabels measures and places them after the last bar. The stacked
 * variants collect one category's segments in a list ordered by insertSortedSegment, then draw
 * them in an order chosen by the chart rotation.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.office.slides.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.slides.util.math.MathUtils;

class BarLayouts {

    /**
     * Gives each series its own slot along the depth axis, and each category a band of height
     * getHeight() / seriesCount, so seriesCount acts here as the number of bands. Series are
     * walked from last to first. A category axis of type 1 is rejected before anything is drawn.
     */
    static void layoutClusteredBars(ChartLayout3 layout, float baseOffset, double startValue, int seriesCount) {
        if (layout.getAxisA().getElement().getAxisType() == 1) {
            throw new NotSupportedException2("Not Implemented rendering date or time for 3-D Clustered Bar");
        }

        ItemList<ChartSeries> series = layout.getAllPoints();
        ShapeLayout4 axisA = layout.getAxisA();
        ShapeLayout4 axisB = layout.getAxisC();
        ShapeFlags2 shapeStyle;
        shapeStyle = layout.getChartElement().getShapeFlags();
        // Low 16 bits of getCountInt(), read as a percentage: a raw 100 gives 1.0.
        float depthPercent = (float) (shapeStyle.getCountInt() & 65535) / 100.0F;
        // Gap depth and gap width are also 16-bit percentages of the bar size; a raw 150 gives
        // 1.5.
        float gapDepth = (float) (layout.getChartElement().getPlotArea().getChartGroups().getGroup(0).getGapFormat().getGapDepth() & 65535) / 100.0F;
        float gapWidth = (float) (layout.getChartElement().getPlotArea().getChartGroups().getGroup(0).getGapFormat().getGapWidth() & 65535) / 100.0F;
        float categoryHeight = layout.getTertiaryMarkers().getHeight() / (float) seriesCount;
        // Bar plus gap fill the band exactly. With height 300 and seriesCount 3 the band is 100,
        // and gapWidth 1.5 gives barHeight 100 / 2.5 = 40 and gapHeight 60, split 30 below and 30
        // above the bar.
        float barHeight = categoryHeight / (1.0F + gapWidth);
        float gapHeight = gapWidth * barHeight;
        // Depth uses the same split: band 100, depthPercent 1.0 and gapDepth 1.5 give barDepth 40
        // and a per-series depthStep of 40 + 60 = 100.
        float barDepth = categoryHeight * depthPercent / (1.0F + gapDepth);
        float depthStep = barDepth + barDepth * gapDepth;
        ItemList<LabelPosition> deferredDataLabels = new ItemList<>();

        for (int seriesIndex = 0; seriesIndex < series.size(); ++seriesIndex) {
            // The list is read backwards, but labels keep getIndex(), the series' own index,
            // rather than the loop position.
            ChartSeries currentSeries = series.get_Item(series.size() - 1 - seriesIndex);
            int originalSeriesIndex = currentSeries.getIndex();
            ItemList<ShapeFormatter4> dataPoints = currentSeries.getPoints();
            // With the flag set, slots step forward: seriesIndex 0 sits at 100 * 1 - 30 = 70 with
            // the numbers above. With it clear, slots step backwards from zero: for three series
            // the last one processed gets -30 and the first -(100 * 2) - 30 = -230.
            float depthOffset = depthStep * (float) (seriesIndex + 1) - barDepth * gapDepth / 2.0F;
            if (!(shapeStyle.isFlagSet())) {
                depthOffset = -(barDepth + barDepth * gapDepth) * (float) (series.size() - 1 - seriesIndex) - barDepth * gapDepth / 2.0F;
            }

            for (int categoryIndex = 0; categoryIndex < seriesCount; ++categoryIndex) {
                int pointIndex = categoryIndex;
                // Lower edge of the bar is the band bottom minus half the gap. For categoryIndex 1
                // with the numbers above this is bottom - (100 + 30), so the rectangle spans
                // bottom - 170 to bottom - 130.
                float barBottom = layout.getTertiaryMarkers().getBottom() - (categoryHeight * (float) categoryIndex + gapHeight / 2.0F);
                // A reversed category axis keeps the band position but reads the point from the
                // other end, so the first band shows the last point.
                if (axisA.getElement().isReversed()) {
                    pointIndex = seriesCount - 1 - categoryIndex;
                }

                // A series with fewer points than bands leaves its remaining bands empty; null or
                // empty points are skipped and get no label.
                if (pointIndex < dataPoints.size()) {
                    ShapeFormatter4 dataPoint = null;
                    if (pointIndex < dataPoints.size()) {
                        dataPoint = dataPoints.get_Item(pointIndex);
                    }

                    if (dataPoint == null || dataPoint.isEmpty()) {
                        continue;
                    }

                    // Length is the clamped value's distance from startValue as a fraction of the
                    // axis span, scaled to the plot width. Value 50, startValue 0, axis 0 to 100
                    // and width 400 give 200; a value below startValue gives a negative length.
                    float barLength = (float) (axisB.clampValue(dataPoint.computeValue()) - startValue)
                            / (float) (axisB.getEndValue() - axisB.getStartValue()) * layout.getTertiaryMarkers().getWidth();
                    // Negating on a reversed value axis makes bars grow leftwards from baseOffset.
                    if (axisB.getElement().isReversed()) {
                        barLength = -barLength;
                    }

                    GraphicsPath shapePath = new GraphicsPath();

                    try {
                        // RectangleF2 gets a non-negative width in both branches; for a negative
                        // length the left edge moves to baseOffset + barLength instead.
                        if (barLength >= 0.0F) {
                            shapePath.addRectangle(new RectangleF2(baseOffset, barBottom - barHeight, barLength, barHeight));
                        } else {
                            shapePath.addRectangle(new RectangleF2(baseOffset + barLength, barBottom - barHeight, -barLength, barHeight));
                        }

                        // Extrudes the flat rectangle by barDepth at this series' depth slot. The
                        // finally block disposes the path even when drawing throws.
                        dataPoint.drawPathAt(shapePath, barDepth, depthOffset, new Point2F(1.0f, 0.0f));
                    } finally {
                        if (shapePath != null) {
                            shapePath.dispose();
                        }
                    }

                    // The label is measured only to place it: it starts half a label height past
                    // the bar's end and is centred vertically on the bar.
                    SizeF2 labelSize = LabelTextBuilder.measureLabel(series, originalSeriesIndex, pointIndex, TypeUtil.toInt(layout.getTertiaryMarkers().getWidth(), 13), layout, layout.getAxisA()).duplicate();
                    FloatPoint labelPoint = new FloatPoint(baseOffset + barLength + labelSize.getHeight() / 2.0F,
                            barBottom - barHeight / 2.0F - labelSize.getHeight() / 2.0F);
                    // Stores the series' own index and the point index so that renderDataLabels
                    // can measure the same label again.
                    LabelPosition deferredLabel = new LabelPosition(originalSeriesIndex,
                            pointIndex, labelPoint.copy(), depthOffset);
                    deferredDataLabels.addItem(deferredLabel);
                }
            }
        }

        // Labels are laid out only after every bar of every series has been drawn.
        renderDataLabels(deferredDataLabels, layout);
    }

    /**
     * Puts all series as adjacent bars inside each category band instead of on separate depth
     * slots, and every bar shares one depthOffset. The outer loop walks seriesCount bands; the
     * inner loop walks every series in the list.
     */
    static void layoutClusteredBarsByCategory(ChartLayout3 layout, float baseOffset, double startValue,
            int seriesCount) {
        if (layout.getAxisA().getElement().getAxisType() == 1) {
            throw new NotSupportedException2("Not Implemented rendering date or time for 3-D Clustered Bar");
        }

        ItemList<ChartSeries> series = layout.getAllPoints();
        int totalPoints = series.size();
        ShapeLayout4 axisA = layout.getAxisA();
        ShapeLayout4 axisB = layout.getAxisC();
        ItemList<LabelPosition> deferredDataLabels = new ItemList<>();
        float categoryHeight = layout.getTertiaryMarkers().getHeight() / (float) seriesCount;
        // Bar thickness comes from computeBarSize, given the band count and the number of series.
        // gapWidth only sets the margin below the first bar.
        float barHeight = layout.getTertiaryMarkers().computeBarSize(true, seriesCount, totalPoints);
        ShapeFlags2 shapeStyle = layout.getChartElement().getShapeFlags();

        float barDepth = layout.getTertiaryMarkers().getDepth() * ((float) (shapeStyle.getCountInt() & 65535) / 100.0F);
        float gapHeight = barHeight * (float) (layout.getChartElement().getPlotArea().getChartGroups().getGroup(
                0).getGapFormat().getGapWidth() & 65535) / 100.0F;
        float gapDepth = barDepth * ((float) (layout.getChartElement().getPlotArea().getChartGroups().getGroup(0).getGapFormat().getGapDepth() & 65535) / 100.0F);
        // Depth values are absolute here. Depth 100 with a raw count of 100 gives barDepth 100,
        // and a raw gap depth of 150 gives gapDepth 150, so the offset is 100 + 75 = 175, or -75
        // when the flag is clear.
        float depthOffset = barDepth + gapDepth / 2.0F;
        if (!(shapeStyle.isFlagSet())) {
            depthOffset = -gapDepth / 2.0F;
        }

        for (int seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex) {
            ItemList<ChartSeries> currentSeries = series;

            for (int pointIndex = 0; pointIndex < currentSeries.size(); ++pointIndex) {
                int seriesPosition = pointIndex;
                // A reversed category axis flips both the order of series inside the band and
                // which point each band reads.
                if (axisA.getElement().isReversed()) {
                    seriesPosition = currentSeries.size() - 1 - pointIndex;
                }

                ChartSeries chartSeries = currentSeries.get_Item(seriesPosition);
                int originalSeriesIndex = chartSeries.getIndex();
                // Series stack upwards from the band's lower edge. With band 100, gapHeight 30 and
                // barHeight 20, seriesIndex 1 and pointIndex 0 give barTop = bottom - (100 + 15 +
                // 20) = bottom - 135, and pointIndex 1 sits a further 20 above.
                float barTop = layout.getTertiaryMarkers().getBottom() - (categoryHeight * (float) seriesIndex + gapHeight / 2.0F +
                        barHeight * (float) (pointIndex + 1));
                ItemList<ShapeFormatter4> dataPoints = chartSeries.getPoints();
                int valueIndex = seriesIndex;
                if (axisA.getElement().isReversed()) {
                    valueIndex = seriesCount - 1 - valueIndex;
                }

                ShapeFormatter4 dataPoint = null;
                if (valueIndex < dataPoints.size()) {
                    dataPoint = dataPoints.get_Item(valueIndex);
                }

                if (dataPoint == null || dataPoint.isEmpty()) {
                    continue;
                }

                // Same value-to-length conversion as in layoutClusteredBars, measured from the
                // passed startValue.
                float barLength = (float) (axisB.clampValue(dataPoint.computeValue()) - startValue)
                        / (float) (axisB.getEndValue() - axisB.getStartValue()) * layout.getTertiaryMarkers().getWidth();
                if (axisB.getElement().isReversed()) {
                    barLength = -barLength;
                }

                GraphicsPath barPath = new GraphicsPath();

                try {
                    if (barLength >= 0.0F) {
                        barPath.addRectangle(new RectangleF2(baseOffset, barTop, barLength, barHeight));
                    } else {
                        barPath.addRectangle(new RectangleF2(baseOffset + barLength, barTop, -barLength, barHeight));
                    }

                    dataPoint.drawPathAt(barPath, barDepth, depthOffset, new Point2F(1.0f, 0.0f));
                } finally {
                    if (barPath != null) {
                        barPath.dispose();
                    }
                }

                SizeF2 labelSize = LabelTextBuilder.measureLabel(series, originalSeriesIndex, valueIndex, TypeUtil.toInt(layout.getTertiaryMarkers().getWidth(), 13), layout, layout.getAxisA()).duplicate();
                // The label starts half a label height past the bar's end and is centred
                // vertically on the bar.
                FloatPoint labelPoint = new FloatPoint(baseOffset + barLength + labelSize.getHeight() / 2.0F,
                        barTop + (barHeight - labelSize.getHeight()) / 2.0F);
                LabelPosition deferredLabel = new LabelPosition(originalSeriesIndex,
                        valueIndex, labelPoint.copy(), depthOffset);
                deferredDataLabels.addItem(deferredLabel);
            }
        }

        renderDataLabels(deferredDataLabels, layout);
    }

    /**
     * Draws one horizontal stack per category band. Each series adds a segment whose span comes
     * from ExcelNumericHelper.allocateSpanWithinLimits; segments are ordered by
     * insertSortedSegment and then drawn. Positions are measured from the value axis zero, not
     * from a passed baseOffset.
     */
    static void layoutStackedBars3D(ChartLayout3 layout, int seriesCount) {
        if (layout.getAxisA().getElement().getAxisType() == 1) {
            throw new NotSupportedException2("Not Implemented rendering date or time for 3-D Stacked Bar");
        }

        ItemList<ChartSeries> series = layout.getAllPoints();
        ShapeLayout4 axisA = layout.getAxisA();
        ShapeLayout4 axisB = layout.getAxisC();
        float startX = layout.getTertiaryMarkers().getLeft();
        float startY = layout.getTertiaryMarkers().getBottom();
        float plotHeight = layout.getTertiaryMarkers().getHeight();
        float plotWidth = layout.getTertiaryMarkers().getWidth();
        double maxValue = axisB.getEndValue();
        double minValue = axisB.getStartValue();
        float offsetX;
        // offsetX is where value 0 falls on the axis. Min -50, max 100 and width 300 put it at
        // startX + 300 - 200 = startX + 100; when reversed, max is on the left and the same axis
        // puts it at startX + 200.
        if (axisB.getElement().isReversed()) {
            offsetX = (float) (startX + MathUtils.absDouble(maxValue / (maxValue - minValue)) * plotWidth);
        } else {
            offsetX = (float) (startX + plotWidth - maxValue / (maxValue - minValue) * plotWidth);
        }

        ItemList<LabelPosition> deferredDataLabels = new ItemList<>();
        float categoryHeight = plotHeight / (float) seriesCount;
        // computeBarSize gets 1 as the count because each band holds a single stacked bar.
        float barHeight = layout.getTertiaryMarkers().computeBarSize(true, seriesCount, 1);
        ShapeFlags2 shapeStyle = layout.getChartElement().getShapeFlags();
        // Low 16 bits of the style value; only its comparison with 180 is used, to choose the
        // drawing order.
        float rotation = (float) (shapeStyle.getStyleInt() & 65535);
        float barDepth = layout.getTertiaryMarkers().getDepth() * ((float) (shapeStyle.getCountInt() & 65535) / 100.0F);
        float gapHeight = barHeight * (float) (layout.getChartElement().getPlotArea().getChartGroups().getGroup(0).getGapFormat().getGapWidth() & 65535) / 100.0F;
        float gapDepth = barDepth * ((float) (layout.getChartElement().getPlotArea().getChartGroups().getGroup(0).getGapFormat().getGapDepth() & 65535) / 100.0F);
        float depthOffset = barDepth + gapDepth / 2.0F;
        if (!(shapeStyle.isFlagSet())) {
            depthOffset = -gapDepth / 2.0F;
        }

        for (int seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex) {
            double segmentValue;
            double segmentEnd;
            boolean allocated;
            ItemList<LayoutInfo> layoutInfos = new ItemList<>();
            ItemList<ChartSeries> currentSeries = series;
            // Top of the bar is the band top plus half the gap: band 100, gapHeight 30 and
            // seriesIndex 0 give startY - 85.
            float barTop = startY - (categoryHeight * (float) (seriesIndex + 1) - gapHeight / 2.0F);

            for (int pointIndex = 0; pointIndex < currentSeries.size(); ++pointIndex) {
                ChartSeries chartSeries = currentSeries.get_Item(pointIndex);
                int originalSeriesIndex = chartSeries.getIndex();
                ItemList<ShapeFormatter4> dataPoints = chartSeries.getPoints();
                int valueIndex = seriesIndex;
                if (axisA.getElement().isReversed()) {
                    valueIndex = seriesCount - 1 - valueIndex;
                }

                ShapeFormatter4 dataPoint = null;
                if (valueIndex < dataPoints.size()) {
                    dataPoint = dataPoints.get_Item(valueIndex);
                }

                if (dataPoint == null || dataPoint.isEmpty()) {
                    continue;
                }

                segmentValue = dataPoint.computeValue();
                segmentEnd = 0.0D;
                // The one-element arrays carry values into and out of the helper, which may
                // rewrite the segment value and its end. A false result drops the point with no
                // segment and no label.
                double[] valueRef = new double[] { segmentValue };
                double[] endRef = new double[] { segmentEnd };
                allocated = ExcelNumericHelper.allocateSpanWithinLimits(valueRef, endRef, currentSeries, pointIndex, valueIndex, maxValue, minValue);
                segmentValue = valueRef[0];
                segmentEnd = endRef[0];
                if (!allocated) {
                    continue;
                }

                // Both values scale by the axis span: axis 0 to 100, width 300, value 20 and end
                // 50 give lengths 60 and 150.
                float segmentLength = (float) segmentValue / (float) (maxValue - minValue) * plotWidth;
                float endLength = (float) segmentEnd / (float) (maxValue - minValue) * plotWidth;
                float segmentLeft;
                if (axisB.getElement().isReversed()) {
                    segmentLeft = offsetX - (endLength - segmentLength);
                    segmentLength = -segmentLength;
                } else {
                    // The segment ends at the end value and reaches back by its own length, so the
                    // example runs from offsetX + 90 to offsetX + 150.
                    segmentLeft = offsetX + (endLength - segmentLength);
                    // Any part left of the plot is cut off: a left edge at startX - 10 with length
                    // 60 becomes startX with length 50. The reversed branch does no such clipping.
                    if (segmentLeft < startX) {
                        segmentLength -= startX - segmentLeft;
                        segmentLeft = startX;
                    }
                }

                double セットする値 = segmentValue;
                LayoutInfo layoutInfo = new LayoutInfo(dataPoint, barTop, segmentLeft, segmentLength, (float) segmentEnd);
                // Keeps the list ordered by right edge; the segment value is used only to break
                // ties.
                insertSortedSegment(セットする値, layoutInfo, layoutInfos, axisB);
                // The label is centred horizontally on the segment and vertically on the bar.
                SizeF2 labelSize = LabelTextBuilder.measureLabel(series, originalSeriesIndex, valueIndex, TypeUtil.toInt(plotWidth, 13), layout, layout.getAxisA()).duplicate();
                FloatPoint labelPoint = new FloatPoint(segmentLeft + (segmentLength - labelSize.getWidth()) / 2.0F,
                        barTop + (barHeight - labelSize.getHeight()) / 2.0F);
                LabelPosition deferredLabel = new LabelPosition(originalSeriesIndex,
                        valueIndex, labelPoint.copy(), depthOffset);
                deferredDataLabels.addItem(deferredLabel);
            }

            for (int segmentIndex = 0; segmentIndex < layoutInfos.size(); ++segmentIndex) {
                LayoutInfo layoutInfo;
                // Up to a rotation of 180 segments paint in list order, and above it in reverse,
                // so the rotation decides which segments are drawn last.
                if (rotation <= 180.0F) {
                    layoutInfo = layoutInfos.get_Item(segmentIndex);
                } else {
                    layoutInfo = layoutInfos.get_Item(layoutInfos.size() - 1 - segmentIndex);
                }

                GraphicsPath shapePath = new GraphicsPath();

                try {
                    // x comes from getWidth(), y from getTop() and the width from getLeftInset();
                    // insertSortedSegment sums the same two values to get its edge.
                    shapePath.addRectangle(new RectangleF2(layoutInfo.getWidth(),
                            layoutInfo.getTop(),
                            layoutInfo.getLeftInset(), barHeight));

                    float depth = barDepth;
                    // Unlike the clustered variants, the anchor passed to drawPathAt is worked out
                    // per segment by ChartPointLayout from getRightInset().
                    ChartPointLayout pointLayout = new ChartPointLayout(layoutInfo.getAnchor(), layout, layoutInfo.getRightInset());
                    Point2F anchorPoint = new Point2F(
                            (float) pointLayout.getLowerOffset(),
                            (float) pointLayout.getUpperOffset());
                    layoutInfo.getAnchor().drawPathAt(shapePath, depth, depthOffset, anchorPoint);
                } finally {
                    if (shapePath != null) {
                        shapePath.dispose();
                    }
                }
            }

            layoutInfos.clear();
        }

        renderDataLabels(deferredDataLabels, layout);

    }

    /**
     * Uses the same stacked scheme as layoutStackedBars3D, but scales each segment by its share of
     * the category total, so stacks show percentages of the axis span.
     */
    static void layoutPercentStackedBars3D(ChartLayout3 layout, int seriesCount) {
        if (layout.getAxisA().getElement().getAxisType() == 1) {
            throw new NotSupportedException2("Not Implemented rendering date or time for 3-D 100% Stacked Bar");
        }

        ItemList<ChartSeries> series = layout.getAllPoints();
        ShapeLayout4 axisA = layout.getAxisA();
        ShapeLayout4 axisB = layout.getAxisC();
        float startX = layout.getTertiaryMarkers().getLeft();
        float startY = layout.getTertiaryMarkers().getBottom();
        float plotHeight = layout.getTertiaryMarkers().getHeight();
        float plotWidth = layout.getTertiaryMarkers().getWidth();
        double maxValue = axisB.getEndValue();
        double minValue = axisB.getStartValue();
        float offsetX;
        if (axisB.getElement().isReversed()) {
            offsetX = startX + (float) MathUtils.absDouble(maxValue / (maxValue - minValue)) * plotWidth;
        } else {
            // offsetX is startX plus |min| as a fraction of the span: an axis from 0 to 100 puts
            // it at startX, or at startX + width when reversed.
            offsetX = startX + (float) MathUtils.absDouble(minValue / (maxValue - minValue)) * plotWidth;
        }

        ItemList<LabelPosition> deferredDataLabels = new ItemList<>();
        float categoryHeight = plotHeight / (float) seriesCount;
        float barHeight = layout.getTertiaryMarkers().computeBarSize(true, seriesCount, 1);
        ShapeFlags2 shapeStyle = layout.getChartElement().getShapeFlags();
        float rotation = (float) (shapeStyle.getStyleInt() & 65535);
        float barDepth = layout.getTertiaryMarkers().getDepth() * ((float) (shapeStyle.getCountInt() & 65535) / 100.0F);
        float gapHeight = barHeight * (float) (layout.getChartElement().getPlotArea().getChartGroups().getGroup(0).getGapFormat().getGapWidth() & 65535) / 100.0F;
        float gapDepth = barDepth * ((float) (layout.getChartElement().getPlotArea().getChartGroups().getGroup(0).getGapFormat().getGapDepth() & 65535) / 100.0F);
        float depthOffset = barDepth + gapDepth / 2.0F;
        if (!(shapeStyle.isFlagSet())) {
            depthOffset = -gapDepth / 2.0F;
        }

        for (int seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex) {
            double segmentValue;
            boolean allocated;
            ItemList<LayoutInfo> layoutInfos = new ItemList<>();
            ItemList<ChartSeries> currentSeries = series;
            float barTop = startY - (categoryHeight * (float) (seriesIndex + 1) - gapHeight / 2.0F);

            for (int pointIndex = 0; pointIndex < currentSeries.size(); ++pointIndex) {
                ChartSeries chartSeries = currentSeries.get_Item(pointIndex);
                int originalSeriesIndex = chartSeries.getIndex();
                ItemList<ShapeFormatter4> dataPoints = chartSeries.getPoints();
                int valueIndex = seriesIndex;
                if (axisA.getElement().isReversed()) {
                    valueIndex = seriesCount - 1 - valueIndex;
                }

                ShapeFormatter4 dataPoint = null;
                if (valueIndex < dataPoints.size()) {
                    dataPoint = dataPoints.get_Item(valueIndex);
                }

                if (dataPoint == null || dataPoint.isEmpty()) {
                    continue;
                }

                // Category total from sumColumnWidths. A zero total skips the point, which also
                // keeps the percentage division below from dividing by zero.
                double ヌム = ExcelNumericHelper.sumColumnWidths(currentSeries, valueIndex);
                if (ヌム == 0.0D) {
                    continue;
                }

                segmentValue = dataPoint.computeValue();
                double セット = segmentValue;
                double[] valueRef = new double[] { segmentValue };
                double[] endRef = new double[] { セット };
                // Both arrays start at the point's value; allocateSpanByPercent may rewrite them
                // using the total and the axis, and a false result drops the point.
                allocated = ExcelNumericHelper.allocateSpanByPercent(valueRef, endRef, currentSeries, pointIndex, valueIndex, ヌム, axisB);
                segmentValue = valueRef[0];
                セット = endRef[0];
                if (!allocated) {
                    continue;
                }

                // Converts to a percentage of the total and then to pixels. Total 200, value 50
                // and end 150 give 25 and 75 percent; on an axis from 0 to 100 with width 400
                // these are 100 and 300 pixels, so the segment spans offsetX + 200 to offsetX +
                // 300.
                float percent = (float) segmentValue * 100.0F / (float) ヌム;
                float segmentLength = percent / (float) (maxValue - minValue) * plotWidth;
                percent = (float) セット * 100.0F / (float) ヌム;
                float endLength = percent / (float) (maxValue - minValue) * plotWidth;
                float segmentLeft;
                if (axisB.getElement().isReversed()) {
                    segmentLeft = offsetX - (endLength - segmentLength);
                    segmentLength = -segmentLength;
                } else {
                    // This variant does no clipping against startX.
                    segmentLeft = offsetX + (endLength - segmentLength);
                }

                LayoutInfo layoutInfo = new LayoutInfo(dataPoint, barTop, segmentLeft, segmentLength, (float) セット);
                // Ties are broken by the allocated segment value.
                insertSortedSegment(segmentValue, layoutInfo, layoutInfos, axisB);
                SizeF2 labelSize = LabelTextBuilder.measureLabel(series, originalSeriesIndex, valueIndex, TypeUtil.toInt(layout.getTertiaryMarkers().getWidth(), 13), layout, layout.getAxisA()).duplicate();
                FloatPoint labelPoint = new FloatPoint(segmentLeft + (segmentLength - labelSize.getWidth()) / 2.0F,
                        barTop + (barHeight - labelSize.getHeight()) / 2.0F);
                LabelPosition deferredLabel = new LabelPosition(originalSeriesIndex,
                        valueIndex, labelPoint.copy(), depthOffset);
                deferredDataLabels.addItem(deferredLabel);
            }

            for (int segmentIndex = 0; segmentIndex < layoutInfos.size(); ++segmentIndex) {
                LayoutInfo layoutInfo;
                if (rotation <= 180.0F) {
                    layoutInfo = layoutInfos.get_Item(segmentIndex);
                } else {
                    layoutInfo = layoutInfos.get_Item(layoutInfos.size() - 1 - segmentIndex);
                }

                GraphicsPath shapePath = new GraphicsPath();

                try {
                    shapePath.addRectangle(new RectangleF2(layoutInfo.getWidth(),
                            layoutInfo.getTop(),
                            layoutInfo.getLeftInset(), barHeight));

                    float depth = barDepth;
                    ChartPointLayout pointLayout = new ChartPointLayout(layoutInfo.getAnchor(), layout, layoutInfo.getRightInset());
                    Point2F anchorPoint = new Point2F(
                            (float) pointLayout.getLowerOffset(), (float)
                                    pointLayout.getUpperOffset());
                    layoutInfo.getAnchor().drawPathAt(shapePath, depth, depthOffset, anchorPoint);
                } finally {
                    if (shapePath != null) {
                        shapePath.dispose();
                    }
                }
            }

            layoutInfos.clear();
        }

        renderDataLabels(deferredDataLabels, layout);
    }

    /**
     * Second pass over the recorded positions. Each label is measured again with its stored series
     * and point index, placed at the stored point with that size, and laid out by
     * DataLabelLayouter at the stored depth offset. An empty list lays out nothing.
     */
    private static void renderDataLabels(ItemList<LabelPosition> deferredDataLabels, ChartLayout3 layout) {
        ItemList<ChartSeries> series = layout.getAllPoints();
        for (int labelIndex = 0; labelIndex < deferredDataLabels.size(); ++labelIndex) {
            LabelPosition deferredLabel = deferredDataLabels.get_Item(labelIndex);
            int seriesIndex = deferredLabel.getSeriesIndex();
            int pointIndex = deferredLabel.getPointIndex();
            FloatPoint labelPoint = deferredLabel.getPosition().copy();
            SizeF2 labelSize = LabelTextBuilder.measureLabel(series, seriesIndex, pointIndex, TypeUtil.toInt(layout.getTertiaryMarkers().getWidth(), 13), layout, layout.getAxisA()).duplicate();
            DataLabelLayouter.layoutLabel(series, seriesIndex, pointIndex, new RectangleF2(labelPoint.getX(), labelPoint.getY(),
                    labelSize.getWidth(), labelSize.getHeight()).copy(), layout,
                    layout.getAxisA(), deferredLabel.getDepthOffset());
        }
    }

    /**
     * Inserts the segment so that the list stays ordered by the segments' far edges.
     */
    private static void insertSortedSegment(double sortKey, LayoutInfo segment,
            ItemList<LayoutInfo> segments, ShapeLayout4 axis) {
        // The edge is getWidth() + getLeftInset(), the same pair that gives x and width when the
        // segment is drawn.
        float segmentEdge = segment.getWidth() + segment.getLeftInset();
        if (segments.size() == 0) {
            segments.addItem(segment);
            return;
        }

        for (int segmentIndex = 0; segmentIndex < segments.size(); ++segmentIndex) {
            LayoutInfo compareSegment = segments.get_Item(segmentIndex);
            float compareEdge = compareSegment.getWidth() + compareSegment.getLeftInset();
            // Inserting before the first larger edge keeps the list ascending: edges [10, 30] with
            // a new 20 become [10, 20, 30].
            if (segmentEdge < compareEdge) {
                segments.insertItem(segmentIndex, segment);
                return;
            }

            // Equal edges are ordered by the sign of sortKey. On a normal axis negative keys go
            // before the match and the rest after; on a reversed axis positive keys go before.
            // Only the first equal entry is compared, so among several equal edges the segment
            // lands next to the first.
            if (segmentEdge == compareEdge) {
                if (axis.getElement().isReversed()) {
                    if (sortKey > 0.0D) {
                        segments.insertItem(segmentIndex, segment);
                    } else {
                        segments.insertItem(segmentIndex + 1, segment);
                    }
                } else if (sortKey < 0.0D) {
                    segments.insertItem(segmentIndex, segment);
                } else {
                    segments.insertItem(segmentIndex + 1, segment);
                }

                return;
            }

            // Reaching the last entry without a larger or equal edge appends, so a new edge of 40
            // in the example goes to the end.
            if (segmentIndex == segments.size() - 1) {
                segments.addItem(segment);
                return;
            }
        }

    }
}
