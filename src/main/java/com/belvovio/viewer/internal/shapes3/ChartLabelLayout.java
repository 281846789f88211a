/*
 * Lays out and draws 3D shapes and data-label text for bar-style charts in clustered, stacked,
 * percent-stacked, per-series-depth and polyline arrangements, each with a date-spaced variant.
 * Each place* method walks series and category slots and converts values to pixel offsets as
 * (value difference / axis range) * scale. It draws each shape via layoutPointByType,
 * drawLabelByType or the polyline helpers, and queues PositionInfo anchors that
 * drawLabelConnectors turns into text after the shapes. computeEdgePoint projects every 3D
 * position: it builds a plot-centred rectangle and returns one corner, chosen by the Y rotation
 * octant. Stacked variants sort their segments with addSortedLabel first, and nothing is kept
 * between calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.engine.charting.graphics.primitives.FloatSize;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.charting.runtime.support.ArrayUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.engine.charting.runtime.support.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import java.util.Iterator;

/**
 * Carries no fields, so instances are interchangeable. The static methods below do all the work;
 * the instance members only provide copy, clone and equality.
 */
class ChartLabelLayout extends AbstractValueProvider {

    /**
     * Clustered layout. The outer loop treats seriesCount as the number of category slots, and the
     * inner loop steps through every series in getAllPoints, so each series gets its own
     * sub-column at index * seriesWidth inside the slot. For every non-empty point it draws the
     * shape via layoutPointByType, computes an anchor with computeLabelPosition and queues it. All
     * queued labels are drawn in one pass at the end.
     */
    static void placeLabelsClustered(float baseOffset, double zeroValue, int seriesCount, ChartLayout3 layout) {
        ItemList pointsList = layout.getAllPoints();
        int allPoints = pointsList.size();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();
        // Orientation 1 hands the whole job to the date-spaced variant and returns, so no slot is
        // laid out twice.
        if (layout.getAxisA().getElement().getOrientation() == 1) {
            placeLabelsOnCategoryAxis(baseOffset, zeroValue, layout);
            return;
        }

        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        // Width of one category slot; e.g. an extent of 600 with seriesCount 4 gives 150 pixels
        // per slot.
        float pointXSpread = layout.getGeometry().getExtent() / seriesCount;
        // The sub-column width comes from the geometry, given both the slot count and the number
        // of series sharing a slot.
        float seriesWidth = layout.getGeometry().getStep(false, seriesCount, allPoints);
        float midSeriesWidth = layout.getGeometry().getThickness();
        // Gap width is read from the first series' format only. The 0xffff mask takes it as an
        // unsigned 16-bit percentage of seriesWidth; e.g. seriesWidth 40 and a gap width of 150
        // give 60, and half of that (30) is added before the first sub-column.
        float gap = (seriesWidth * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getGapWidth() & 0xffff)) / 100f;
        for (int pt = 0; pt < seriesCount; pt++) {
            int k = pt;
            // Above 180 degrees of Y rotation, both slots and series are visited back to front. x
            // still uses the remapped k and index, so only the draw order changes, not the
            // positions.
            if (layout.getRotationY() > 180)
                k = seriesCount - 1 - pt;

            ItemList points1 = pointsList;
            // Slot for layoutPointByType's firstPointWidth, reset per slot. That method only reads
            // it, so temp stays 1 and zero-valued points in its sum-based branches get both face
            // factors set to 1.
            double temp = 1;
            for (int i = 0; i < points1.size(); i++) {
                int index = i;
                if (layout.getRotationY() > 180)
                    index = points1.size() - 1 - i;

                // The cast requires getAllPoints to hold ChartSeries items. The label queue
                // records the series' own getIndex, not the loop position.
                ChartSeries singleSeries = (ChartSeries) points1.get_Item(index);
                int seriesIndex = singleSeries.getIndex();
                // Example: originX 50, slot 150, k 1, gap 60, index 2 and seriesWidth 40 give x =
                // 50 + 150 + 30 + 80 = 310.
                float x = layout.getGeometry().getOriginX() + (pointXSpread * k + gap / 2 + index * seriesWidth);
                ItemList points = singleSeries.getPoints();
                int kk = k;
                // A reversed category axis reads points from the far end, so slot k shows point
                // seriesCount - 1 - k while still being drawn at slot k.
                if (axis1.getElement().isReversed())
                    kk = seriesCount - 1 - k;

                // Series with fewer points than the slot index are skipped rather than indexed
                // past their end.
                if (kk <= singleSeries.getPoints().size() - 1) {
                    ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                    // Missing or empty points draw nothing and queue no label.
                    if (singlePoint == null || singlePoint.isEmpty())
                        continue;

                    // Value offset is the rounded (zeroValue - clamped value), divided by the
                    // value-axis range and multiplied by the scale. Ignoring rounding, zero 0,
                    // value 50, range 0 to 100 and scale 300 give -150, so values above zero come
                    // out negative. A reversed value axis flips the sign.
                    float y = (float) AxisHelper.subtractRounded(zeroValue, axis2.clampValue(singlePoint.computeValue())) / (float) (axis2.getEndValue() - axis2.getStartValue()) * layout.getGeometry().getScale();
                    if ((axis2.getElement().isReversed()))
                        y = -y;

                    // The running value travels in a one-element array to match
                    // layoutPointByType's signature and is copied back afterwards.
                    double[] arrayItem = new double[]{temp};
                    // Clustered bars pass baseOffset as the vertical base, y as the value offset
                    // and NaN as totalValue, since there is no stacked running total here.
                    layoutPointByType(singlePoint, x, seriesWidth, midSeriesWidth, baseOffset, y, Double.NaN, arrayItem, layout);
                    temp = arrayItem[0];

                    // A y of zero or less marks the label as right, which computeLabelPosition
                    // turns into an 8-pixel move further toward negative offsets. With the <=
                    // test, a zero value also counts as right.
                    boolean right = AxisHelper.subtractRounded(y, 0.0) <= 0;
                    // computeLabelPosition reuses baseOffset as the vertical base and takes the
                    // sub-column width to find the point's centre.
                    FloatPoint ptBase = computeLabelPosition(layout, x, seriesWidth, baseOffset, y, right).copy();
                    // PositionInfo stores the series index and the point index kk.
                    // drawLabelConnectors uses the series index as a position in getAllPoints, so
                    // the two must agree.
                    items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy(), right));
                }
            }
        }

        // Labels for the whole chart are drawn only after every shape, in the order they were
        // queued.
        drawLabelConnectors(items, layout);
    }

    /**
     * Date-spaced clustered layout. The slot count is the number of date units between the
     * category axis start and end, and each category label is placed at its own date offset from
     * the start, so gaps in the dates leave empty slots. Per point it does the same work as
     * placeLabelsClustered.
     */
    private static void placeLabelsOnCategoryAxis(float baseOffset, double zeroValue, ChartLayout3 layout) {
        ItemList pointsList = layout.getAllPoints();
        int allPoints = pointsList.size();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();

        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        // Both axis ends are converted to integers with TypeUtil.toInt mode 14, the same
        // conversion applied to the start in each x computation below.
        int maxDate = TypeUtil.toInt(axis1.getEndValue(), 14);
        int minDate = TypeUtil.toInt(axis1.getStartValue(), 14);
        int baseUnit = axis1.getElement().getDateUnit();
        // Plus one so that both end dates get a slot; e.g. a difference of 9 units gives 10 slots
        // and a slot width of extent / 10.
        int countOfDates = AxisLabelLayout.getDifferanceBetweenDates(baseUnit, maxDate, minDate, false) + 1;
        float pointXSpread = layout.getGeometry().getExtent() / countOfDates;
        float seriesWidth = layout.getGeometry().getStep(false, countOfDates, allPoints);
        float midSeriesWidth = layout.getGeometry().getThickness();
        float gap = (seriesWidth * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getGapWidth() & 0xffff)) / 100f;
        // The category labels become the list of x positions. Each entry is later cast to Integer,
        // so the parsed list must hold integers.
        ItemList xCoordinatesLabelsL = AxisTicks.parseLabelList(layout.getCategoryLabels(), false);
        int xCoordinatesLabels = xCoordinatesLabelsL.size();
        // Unlike the non-date variant, the slot loop runs over the parsed labels rather than over
        // a slot count.
        for (int pt = 0; pt < xCoordinatesLabels; pt++) {
            int k = pt;
            if (layout.getRotationY() > 180)
                k = xCoordinatesLabels - 1 - pt;

            // x = slot width * (units between the label's incremented date and the axis start) +
            // originX + half the gap. E.g. slot 60, 3 units, originX 40 and gap 20 give 180 + 40 +
            // 10 = 230.
            float x = pointXSpread * AxisLabelLayout.getDifferanceBetweenDates(baseUnit, AxisLabelLayout.getDateIncrement(baseUnit, (Integer) xCoordinatesLabelsL.get_Item(k), false), TypeUtil.toInt(axis1.getStartValue(), 14), false) + (layout.getGeometry().getOriginX() + gap / 2);

            ItemList points1 = pointsList;
            double temp = 1;
            for (int i = 0; i < points1.size(); i++) {
                int index = i;
                if (layout.getRotationY() > 180)
                    index = points1.size() - 1 - i;

                ChartSeries singleSeries = (ChartSeries) points1.get_Item(index);
                int seriesIndex = singleSeries.getIndex();
                // Each series is offset from the label's x by index * seriesWidth to form the
                // cluster.
                float pointX = x + index * seriesWidth;
                ItemList points = singleSeries.getPoints();
                int kk = k;
                if (axis1.getElement().isReversed())
                    kk = xCoordinatesLabels - 1 - k;

                // There is no length guard here, so every series must hold at least as many points
                // as there are labels.
                ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                if (singlePoint == null || singlePoint.isEmpty())
                    continue;

                float y = (float) AxisHelper.subtractRounded(zeroValue, axis2.clampValue(singlePoint.computeValue())) / (float) (axis2.getEndValue() - axis2.getStartValue()) * layout.getGeometry().getScale();
                if ((axis2.getElement().isReversed()))
                    y = -y;

                double[] arrayItem = new double[]{temp};
                layoutPointByType(singlePoint, pointX, seriesWidth, midSeriesWidth, baseOffset, y, Double.NaN, arrayItem, layout);
                temp = arrayItem[0];

                // Here only a strictly negative y marks the label as right.
                boolean right = AxisHelper.subtractRounded(y, 0.0) < 0;
                FloatPoint ptBase = computeLabelPosition(layout, pointX, seriesWidth, baseOffset, y, right).copy();
                items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy(), right));
            }
        }

        drawLabelConnectors(items, layout);
    }

    /**
     * Stacked layout. It first computes a base pixel line from the value axis. Then, for each
     * category slot, it collects every series' segment as a LabelPlacement and keeps them ordered
     * with addSortedLabel. It draws the shapes in that order, then the slot's labels.
     * AxisHelper.allocateSpanWithinLimits provides each segment's extent and decides whether the
     * segment is shown at all.
     */
    static void placeLabelsStacked(double zeroValue, int seriesCount, ChartLayout3 layout) {
        ItemList seriesPoints = layout.getAllPoints();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();
        ItemList points = seriesPoints;
        // classifySeriesSign returns a code: 1 puts the stack base at the value-axis start, 2 at
        // its end, and any other code keeps a base of 0.
        int seriesSign = AxisTicks.classifySeriesSign(points);
        double baseValue = 0;
        if (seriesSign == 1) {
            baseValue = axis2.getStartValue();
        } else if (seriesSign == 2) {
            baseValue = axis2.getEndValue();
        }

        float baseYOffset;
        // Base line in pixels measured from originY. E.g. start 0, end 100, scale 300 and base 100
        // (code 2) give originY - 300 on a normal axis; a base of 0 gives originY.
        if (axis2.getElement().isReversed()) {
            baseYOffset = layout.getGeometry().getOriginY() - (float) MathUtils.absDouble((axis2.getEndValue() - baseValue) / (float) (axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
        } else {
            baseYOffset = layout.getGeometry().getOriginY() - (float) MathUtils.absDouble((axis2.getStartValue() - baseValue) / (float) (axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
        }

        // The date variant receives the base line already computed, so both paths share the same
        // stack origin.
        if (layout.getAxisA().getElement().getOrientation() == 1) {
            placeLabelsStackedCategory(baseYOffset, zeroValue, layout);
            return;
        }

        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        float pointXSpread = layout.getGeometry().getExtent() / seriesCount;
        // The step is requested for one column per slot because all series stack into it.
        float seriesWidth = layout.getGeometry().getStep(false, seriesCount, 1);
        float midSeriesWidth = layout.getGeometry().getThickness();
        float gap = (seriesWidth * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getGapWidth() & 0xffff)) / 100f;
        for (int pt = 0; pt < seriesCount; pt++) {
            int k = pt;
            if (layout.getRotationY() > 180)
                k = seriesCount - 1 - pt;

            // Every series in a slot shares this x; only the vertical extents differ.
            float x = layout.getGeometry().getOriginX() + pointXSpread * k + gap / 2;
            // Placements are collected per slot and cleared after drawing, so sorting never mixes
            // slots.
            ItemList<LabelPlacement> rects = new ItemList<LabelPlacement>();
            for (int i = 0; i < points.size(); i++) {
                ChartSeries singleSeries = (ChartSeries) points.get_Item(i);
                int seriesIndex = singleSeries.getIndex();
                ItemList singleSeriesPoints = singleSeries.getPoints();
                int kk = k;
                if (axis1.getElement().isReversed())
                    kk = seriesCount - 1 - k;

                ChartPoint2 singlePoint = (ChartPoint2) singleSeriesPoints.get_Item(kk);
                int ii = i;
                if (singlePoint == null || singlePoint.isEmpty())
                    continue;

                // The point's value and a zero slot are passed by array. The helper may rewrite
                // both, and a false result drops the point from both shapes and labels.
                double[] y0 = new double[]{singlePoint.computeValue()};
                double[] y1 = new double[]{0};
                if (!AxisHelper.allocateSpanWithinLimits(y0, y1, points, ii, kk, axis2.getEndValue(), axis2.getStartValue()))
                    continue;

                // Only the first series in the list is shifted by the base value, so the bottom
                // segment starts at the chosen axis end. With any code other than 1 or 2 the base
                // is 0 and nothing changes.
                if (seriesSign == 1) {
                    if (i == 0) {
                        y0[0] = y0[0] - baseValue;
                    }
                } else if (seriesSign == 2) {
                    if (i == 0) {
                        y0[0] = y0[0] - baseValue;
                    }
                }

                // y2 is the segment height and y3 the span end relative to the base, both in
                // pixels. E.g. range 100, scale 300, base 0, y0 20 and y1 50 give y2 60 and y3
                // 150.
                float y2 = (float) (y0[0]) / (float) ((axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
                float y3 = (float) (y1[0] - baseValue) / (float) ((axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
                float rectLabelY;
                // With those numbers a normal axis gives rectLabelY = baseYOffset - 90 and y2 =
                // -60, so the segment extends toward smaller y. A reversed axis keeps y2 positive
                // and adds instead.
                if (axis2.getElement().isReversed()) {
                    rectLabelY = baseYOffset + (y3 - y2);
                } else {
                    rectLabelY = baseYOffset - (y3 - y2);
                    y2 = -y2;
                }

                // The record stores x, rectLabelY, the signed height y2 and the span end y1. y0
                // only decides the tie order in addSortedLabel.
                addSortedLabel(y0[0], new LabelPlacement(singlePoint, x, rectLabelY, y2, y1[0]), rects, axis2);
                // The anchor sits at the segment's vertical middle, rectLabelY + y2 / 2, with
                // midSeriesWidth as the depth handed to computeLabelAnchor.
                FloatPoint ptBase = computeLabelAnchor(layout, x, seriesWidth, midSeriesWidth, rectLabelY, y2).copy();
                items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy()));
            }

            // Drawing follows the sorted order. Each record is unpacked as x, vertical start,
            // height and running total for layoutPointByType.
            double temp = 1;
            for (int i = 0; i < rects.size(); i++) {
                LabelPlacement rectInfo = rects.get_Item(i);
                double[] arrayItem = new double[]{temp};
                layoutPointByType(rectInfo.getLabel(), rectInfo.getCenterX(), seriesWidth, midSeriesWidth, rectInfo.getCenterY(), rectInfo.getWidth(), rectInfo.getValue(), arrayItem, layout);
                temp = arrayItem[0];
            }

            // Placements, then labels, are reset per slot. Each slot's labels are drawn right
            // after its own shapes, and the next slot starts empty.
            rects.clear();
            drawLabelConnectors(items, layout);
            items.clear();
        }
    }

    /**
     * Date-spaced stacked layout. Slots are placed by date offset as in placeLabelsOnCategoryAxis,
     * and segments are computed and drawn as in placeLabelsStacked. Here y0 and y1 are scaled as
     * returned, with no base-value shift.
     */
    private static void placeLabelsStackedCategory(float baseYOffset, double zeroValue, ChartLayout3 layout) {
        ItemList pointsList = layout.getAllPoints();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();
        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        int maxDate = TypeUtil.toInt(axis1.getEndValue(), 14);
        int minDate = TypeUtil.toInt(axis1.getStartValue(), 14);
        int baseUnit = axis1.getElement().getDateUnit();
        int countOfDates = AxisLabelLayout.getDifferanceBetweenDates(baseUnit, maxDate, minDate, false) + 1;
        float pointXSpread = layout.getGeometry().getExtent() / countOfDates;
        float seriesWidth = layout.getGeometry().getStep(false, countOfDates, 1);
        float midSeriesWidth = layout.getGeometry().getThickness();
        float gap = (seriesWidth * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getGapWidth() & 0xffff)) / 100f;
        // Same label parsing as the clustered date variant; every entry is read as an Integer
        // date.
        ItemList xCoordinatesLabelsL = AxisTicks.parseLabelList(layout.getCategoryLabels(), false);
        int xCoordinatesLabels = xCoordinatesLabelsL.size();
        for (int pt = 0; pt < xCoordinatesLabels; pt++) {
            int k = pt;
            if (layout.getRotationY() > 180)
                k = xCoordinatesLabels - 1 - pt;

            // Slot x from the label's date offset, then moved by originX and half the gap on the
            // next line. The result equals the single expression used in
            // placeLabelsOnCategoryAxis.
            float x = pointXSpread * AxisLabelLayout.getDifferanceBetweenDates(baseUnit, AxisLabelLayout.getDateIncrement(baseUnit, (Integer) xCoordinatesLabelsL.get_Item(k), false), TypeUtil.toInt(axis1.getStartValue(), 14), false);
            x = layout.getGeometry().getOriginX() + gap / 2 + x;

            ItemList<LabelPlacement> rects = new ItemList<LabelPlacement>();
            ItemList points = pointsList;
            for (int i = 0; i < points.size(); i++) {
                ChartSeries singleSeries = (ChartSeries) points.get_Item(i);
                int seriesIndex = singleSeries.getIndex();
                ItemList singleSeriesPoints = singleSeries.getPoints();
                int kk = k;
                if (axis1.getElement().isReversed())
                    kk = xCoordinatesLabels - 1 - k;

                ChartPoint2 singlePoint = (ChartPoint2) singleSeriesPoints.get_Item(kk);
                int ii = i;
                if (singlePoint == null || singlePoint.isEmpty())
                    continue;

                double jjf = singlePoint.computeValue();
                double v2 = 0.0;
                double[] y0 = new double[]{jjf};
                double[] y1 = new double[]{0};
                if (!AxisHelper.allocateSpanWithinLimits(y0, y1, points, ii, kk, axis2.getEndValue(), axis2.getStartValue()))
                    continue;

                // Here y3 is scaled from y1 directly; the base line passed in already carries the
                // axis offset.
                float y2 = (float) (y0[0]) / (float) ((axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
                float y3 = (float) (y1[0]) / (float) ((axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
                float rectLabelY;
                if (axis2.getElement().isReversed()) {
                    rectLabelY = baseYOffset + (y3 - y2);
                } else {
                    rectLabelY = baseYOffset - (y3 - y2);
                    y2 = -y2;
                }

                addSortedLabel(y0[0], new LabelPlacement(singlePoint, x, rectLabelY, y2, y1[0]), rects, axis2);
                FloatPoint ptBase = computeLabelAnchor(layout, x, seriesWidth, midSeriesWidth, rectLabelY, y2).copy();
                items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy()));
            }

            double temp = 1;
            for (int i = 0; i < rects.size(); i++) {
                LabelPlacement rectInfo = rects.get_Item(i);
                double[] arrayItem = new double[]{temp};
                layoutPointByType(rectInfo.getLabel(), rectInfo.getCenterX(), seriesWidth, midSeriesWidth, rectInfo.getCenterY(), rectInfo.getWidth(), rectInfo.getValue(), arrayItem, layout);
                temp = arrayItem[0];
            }

            rects.clear();
            drawLabelConnectors(items, layout);
            items.clear();
        }
    }

    /**
     * Percent-stacked layout. Each segment is drawn as its share of the slot's column total,
     * expressed as a percentage and scaled over the value-axis range. Otherwise the flow matches
     * placeLabelsStacked: collect per slot, sort, draw the shapes, then the slot's labels.
     */
    static void placeLabelsAlongAxis(double zeroValue, int seriesCount, ChartLayout3 layout) {
        ItemList seriesPoints = layout.getAllPoints();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();
        float baseY = 0;
        float baseYOffset;
        // The base line comes from the axis start, or the end when reversed, as a fraction of the
        // range. E.g. start 0 gives originY; start -50 with range 150 and scale 300 gives originY
        // - 100.
        if (layout.getAxisC().getElement().isReversed()) {
            baseYOffset = layout.getGeometry().getOriginY() - (float) MathUtils.absDouble((axis2.getEndValue()) / (float) ((axis2.getEndValue() - axis2.getStartValue()))) * layout.getGeometry().getScale();
        } else {
            baseYOffset = layout.getGeometry().getOriginY() - (float) MathUtils.absDouble((axis2.getStartValue()) / (float) ((axis2.getEndValue() - axis2.getStartValue()))) * layout.getGeometry().getScale();
        }

        // Orientation 1 goes to the date-spaced percent variant with this base line.
        if (layout.getAxisA().getElement().getOrientation() == 1) {
            placeLabelsAlongAxisStacked(baseYOffset, zeroValue, layout);
            return;
        }

        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        float pointXSpread = layout.getGeometry().getExtent() / seriesCount;
        float seriesWidth = layout.getGeometry().getStep(false, seriesCount, 1);
        float midSeriesWidth = layout.getGeometry().getThickness();
        float gap = (seriesWidth * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getGapWidth() & 0xffff)) / 100f;
        for (int pt = 0; pt < seriesCount; pt++) {
            int k = pt;
            if (layout.getRotationY() > 180)
                k = seriesCount - 1 - pt;

            float x = layout.getGeometry().getOriginX() + pointXSpread * k + gap / 2;
            ItemList<LabelPlacement> rects = new ItemList<LabelPlacement>();
            ItemList points = seriesPoints;
            for (int i = 0; i < points.size(); i++) {
                ChartSeries singleSeries = (ChartSeries) points.get_Item(i);
                int seriesIndex = singleSeries.getIndex();
                ItemList singleSeriesPoints = singleSeries.getPoints();
                int kk = k;
                if (axis1.getElement().isReversed())
                    kk = seriesCount - 1 - k;

                ChartPoint2 singlePoint = (ChartPoint2) singleSeriesPoints.get_Item(kk);
                int ii = i;
                if (singlePoint == null || singlePoint.isEmpty())
                    continue;

                // Column total for point kk across all series. A zero total skips the point, which
                // also keeps the percent division below from dividing by zero.
                double total = AxisHelper.computeColumnTotal(points, kk);
                if (total == 0.0)
                    continue;

                double jjf = singlePoint.computeValue();
                double v2 = jjf;
                double[] y0 = new double[]{jjf};
                double[] y1 = new double[]{v2};
                // allocatePercentSpan starts with both value and span end set to the point's value
                // and may rewrite them; false drops the point.
                if (!AxisHelper.allocatePercentSpan(y0, y1, points, ii, kk, total, axis2))
                    continue;

                // Percent conversion: e.g. y0 25 and total 200 give 12.5, which over a range of
                // 100 and a scale of 400 is 50 pixels.
                float y2 = (float) (y0[0]) * 100f / (float) total / (float) ((axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
                float y3 = (float) (y1[0]) * 100f / (float) total / (float) ((axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
                float rectLabelY;
                if (axis2.getElement().isReversed()) {
                    rectLabelY = baseYOffset + (y3 - y2);
                } else {
                    rectLabelY = baseYOffset - (y3 - y2);
                    y2 = -y2;
                }

                addSortedLabel(y0[0], new LabelPlacement(singlePoint, x, rectLabelY, y2, y1[0]), rects, axis2);
                FloatPoint ptBase = computeLabelAnchor(layout, x, seriesWidth, midSeriesWidth, rectLabelY, y2).copy();
                items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy()));
            }

            double temp = 1;
            for (int i = 0; i < rects.size(); i++) {
                LabelPlacement rectInfo = rects.get_Item(i);
                double[] arrayItem = new double[]{temp};
                layoutPointByType(rectInfo.getLabel(), rectInfo.getCenterX(), seriesWidth, midSeriesWidth, rectInfo.getCenterY(), rectInfo.getWidth(), rectInfo.getValue(), arrayItem, layout);
                temp = arrayItem[0];
            }

            rects.clear();
            drawLabelConnectors(items, layout);
            items.clear();
        }
    }

    /**
     * Date-spaced percent-stacked layout. It combines the date slot placement of
     * placeLabelsOnCategoryAxis with the percent segments of placeLabelsAlongAxis.
     */
    private static void placeLabelsAlongAxisStacked(float baseYOffset, double zeroValue, ChartLayout3 layout) {
        ItemList pointsList = layout.getAllPoints();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();

        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        int maxDate = TypeUtil.toInt(axis1.getEndValue(), 14);
        int minDate = TypeUtil.toInt(axis1.getStartValue(), 14);
        int baseUnit = axis1.getElement().getDateUnit();
        int countOfDates = AxisLabelLayout.getDifferanceBetweenDates(baseUnit, maxDate, minDate, false) + 1;
        float pointXSpread = layout.getGeometry().getExtent() / countOfDates;
        float seriesWidth = layout.getGeometry().getStep(false, countOfDates, 1);
        float midSeriesWidth = layout.getGeometry().getThickness();
        float gap = (seriesWidth * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getGapWidth() & 0xffff)) / 100f;
        ItemList xCoordinatesLabelsL = AxisTicks.parseLabelList(layout.getCategoryLabels(), false);
        int xCoordinatesLabels = xCoordinatesLabelsL.size();
        for (int pt = 0; pt < xCoordinatesLabels; pt++) {
            int k = pt;
            if (layout.getRotationY() > 180)
                k = xCoordinatesLabels - 1 - pt;

            // The label's date offset times the slot width, moved by originX and half the gap on
            // the next line.
            float x = pointXSpread * AxisLabelLayout.getDifferanceBetweenDates(baseUnit, AxisLabelLayout.getDateIncrement(baseUnit, (Integer) xCoordinatesLabelsL.get_Item(k), false), TypeUtil.toInt(axis1.getStartValue(), 14), false);
            x = layout.getGeometry().getOriginX() + gap / 2 + x;
            ItemList<LabelPlacement> rects = new ItemList<LabelPlacement>();
            ItemList points = pointsList;
            for (int i = 0; i < points.size(); i++) {
                ChartSeries singleSeries = (ChartSeries) points.get_Item(i);
                int seriesIndex = singleSeries.getIndex();
                ItemList singleSeriesPoints = singleSeries.getPoints();
                int kk = k;
                if (axis1.getElement().isReversed())
                    kk = xCoordinatesLabels - 1 - k;

                ChartPoint2 singlePoint = (ChartPoint2) singleSeriesPoints.get_Item(kk);
                int ii = i;
                if (singlePoint == null || singlePoint.isEmpty())
                    continue;

                // Per-point column total. A zero total skips the point and avoids a division by
                // zero in the percent scaling.
                double total = AxisHelper.computeColumnTotal(points, kk);
                if (total == 0.0)
                    continue;

                double jjf = singlePoint.computeValue();
                double v2 = jjf;
                double[] y0 = new double[]{jjf};
                double[] y1 = new double[]{v2};
                if (!AxisHelper.allocatePercentSpan(y0, y1, points, ii, kk, total, axis2))
                    continue;

                // Same percent scaling as placeLabelsAlongAxis: share of total * 100, over the
                // axis range, times the scale.
                float y2 = (float) (y0[0]) * 100f / (float) total / (float) ((axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
                float y3 = (float) (y1[0]) * 100f / (float) total / (float) ((axis2.getEndValue() - axis2.getStartValue())) * layout.getGeometry().getScale();
                float rectLabelY;
                if (axis2.getElement().isReversed()) {
                    rectLabelY = baseYOffset + (y3 - y2);
                } else {
                    rectLabelY = baseYOffset - (y3 - y2);
                    y2 = -y2;
                }

                addSortedLabel(y0[0], new LabelPlacement(singlePoint, x, rectLabelY, y2, y1[0]), rects, axis2);
                FloatPoint ptBase = computeLabelAnchor(layout, x, seriesWidth, midSeriesWidth, rectLabelY, y2).copy();
                items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy()));
            }

            double temp = 1;
            for (int i = 0; i < rects.size(); i++) {
                LabelPlacement rectInfo = rects.get_Item(i);
                double[] arrayItem = new double[]{temp};
                layoutPointByType(rectInfo.getLabel(), rectInfo.getCenterX(), seriesWidth, midSeriesWidth, rectInfo.getCenterY(), rectInfo.getWidth(), rectInfo.getValue(), arrayItem, layout);
                temp = arrayItem[0];
            }

            rects.clear();
            drawLabelConnectors(items, layout);
            items.clear();
        }
    }

    /**
     * Per-series depth layout: every series sits in its own depth row and every category along the
     * extent. Each point's shape is drawn through drawLabelByType, and its label is queued, drawn
     * and cleared at once, so the text follows each shape. The loop nesting depends on the Y
     * rotation quadrant; a rotation outside 0 to 359 matches neither branch and draws nothing.
     */
    static void placeLabelsRadial(float baseOffset, double zeroValue, int seriesCount, ChartLayout3 layout) {
        ItemList pointsList = layout.getAllPoints();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();

        if (layout.getAxisA().getElement().getOrientation() == 1) {
            placeLabelsRadialOnAxis(baseOffset, zeroValue, layout);
            return;
        }

        // The default width and the first series' overlap and gap become fractions; overlap and
        // gap are masked to unsigned 16-bit values first.
        float gapWidth = layout.getDefaultWidth() / 100f;
        float overlap = (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getOverlap() & 0xffff) / 100f;
        float gap = (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getGapWidth() & 0xffff) / 100f;
        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        float pointXSpread = layout.getGeometry().getExtent() / seriesCount;
        // Example: slot 100 and gap 150 (1.5) give seriesWidth 40 and midSeriesWidth 60, so each
        // shape starts 30 pixels into its slot.
        float seriesWidth = pointXSpread / (1 + gap);
        float midSeriesWidth = seriesWidth * gap;
        // Depth thickness per bar; e.g. slot 100, default width 50 (0.5) and overlap 0 give 50.
        float barWidth = (pointXSpread * gapWidth) / (1 + overlap);
        // Rotations 0-89 and 180-269 put series in the outer loop; 90-179 and 270-359 put
        // categories in the outer loop. This changes the order in which shapes are drawn for each
        // view.
        if (layout.getRotationY() >= 0 && layout.getRotationY() < 90 || layout.getRotationY() >= 180 && layout.getRotationY() < 270) {
            for (int i = 0; i < pointsList.size(); i++) {
                // Starts from the last series. In 180-269 the next line flips back to
                // first-to-last, and a reversed depth axis flips once more.
                int index = pointsList.size() - 1 - i;
                if (layout.getRotationY() >= 180 && layout.getRotationY() < 270)
                    index = pointsList.size() - 1 - index;

                if (layout.getAxisE().getElement().isReversed())
                    index = pointsList.size() - 1 - index;

                ChartSeries singleSeries = (ChartSeries) pointsList.get_Item(index);
                int seriesIndex = singleSeries.getIndex();
                ItemList points = singleSeries.getPoints();
                // Categories inside each series, walked back to front for 180-269.
                for (int pt = 0; pt < seriesCount; pt++) {
                    int k = pt;
                    if (layout.getRotationY() >= 180 && layout.getRotationY() < 270)
                        k = seriesCount - 1 - pt;

                    // This y is the horizontal position along the extent: originX + k * slot +
                    // midSeriesWidth / 2.
                    float y = layout.getGeometry().getOriginX() + (pointXSpread * k + midSeriesWidth / 2);
                    int kk = k;
                    if (axis1.getElement().isReversed())
                        kk = seriesCount - 1 - k;

                    ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                    if (singlePoint == null || singlePoint.isEmpty())
                        continue;

                    // Value offset as in placeLabelsClustered, held in z because y already carries
                    // the position.
                    float z = (float) AxisHelper.subtractRounded(zeroValue, axis2.clampValue(singlePoint.computeValue())) / (float) (axis2.getEndValue() - axis2.getStartValue()) * layout.getGeometry().getScale();
                    if ((axis2.getElement().isReversed()))
                        z = -z;

                    // Arguments follow drawLabelByType's parameters: baseOffset is the vertical
                    // base and z the value offset. seriesIndex + 1 is a 1-based series number, and
                    // the list size is the series count that sizes the depth rows.
                    drawLabelByType(singlePoint, baseOffset, z, y, seriesWidth, barWidth, seriesIndex + 1, pointsList.size(), layout);
                    // A strictly negative z marks the label as right, moving the anchor 8 pixels
                    // in computeLabelAnchorAt.
                    boolean right = AxisHelper.subtractRounded(z, 0.0) < 0;
                    FloatPoint ptBase = computeLabelAnchorAt(baseOffset, z, y, seriesWidth, barWidth, seriesIndex + 1, pointsList.size(), right, layout).copy();
                    // The queue holds one item at a time, so each label is drawn right after its
                    // own shape.
                    items.clear();
                    items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy(), right));
                    drawLabelConnectors(items, layout);
                }
            }
        } else if (layout.getRotationY() >= 90 && layout.getRotationY() < 180 || layout.getRotationY() >= 270 && layout.getRotationY() < 360) {
            // Category-outer order for the other two quadrants; 270-359 walks both categories and
            // series back to front.
            for (int pt = 0; pt < seriesCount; pt++) {
                int k = pt;
                if (layout.getRotationY() >= 270 && layout.getRotationY() < 360)
                    k = seriesCount - 1 - pt;

                for (int i = 0; i < pointsList.size(); i++) {
                    int index = i;
                    if (layout.getRotationY() >= 270 && layout.getRotationY() < 360)
                        index = pointsList.size() - 1 - i;

                    if (layout.getAxisE().getElement().isReversed())
                        index = pointsList.size() - 1 - index;

                    ChartSeries singleSeries = (ChartSeries) pointsList.get_Item(index);
                    int seriesIndex = singleSeries.getIndex();
                    // Horizontal position of category k, shared by every series in the inner loop.
                    float y = layout.getGeometry().getOriginX() + (pointXSpread * k + midSeriesWidth / 2);
                    ItemList points = singleSeries.getPoints();
                    int kk = k;
                    if (axis1.getElement().isReversed()) {
                        kk = seriesCount - 1 - k;
                    }

                    ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                    if (singlePoint == null || singlePoint.isEmpty())
                        continue;

                    float z = (float) AxisHelper.subtractRounded(zeroValue, axis2.clampValue(singlePoint.computeValue())) / (float) (axis2.getEndValue() - axis2.getStartValue()) * layout.getGeometry().getScale();
                    if ((axis2.getElement().isReversed()))
                        z = -z;

                    drawLabelByType(singlePoint, baseOffset, z, y, seriesWidth, barWidth, seriesIndex + 1, pointsList.size(), layout);
                    boolean right = AxisHelper.subtractRounded(z, 0.0) < 0;
                    FloatPoint ptBase = computeLabelAnchorAt(baseOffset, z, y, seriesWidth, barWidth, seriesIndex + 1, pointsList.size(), right, layout).copy();
                    items.clear();
                    items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy(), right));
                    drawLabelConnectors(items, layout);
                }
            }
        }
    }

    /**
     * Date-spaced form of placeLabelsRadial. The slot count and each x come from date differences
     * along the category axis; depth rows, draw order and per-point drawing are unchanged.
     */
    private static void placeLabelsRadialOnAxis(float baseOffset, double zeroValue, ChartLayout3 layout) {
        ItemList pointsList = layout.getAllPoints();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();
        ChartAxis2 axis3 = layout.getAxisE();

        float gapWidth = layout.getDefaultWidth() / 100f;
        float overlap = (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getOverlap() & 0xffff) / 100f;
        float gap = (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getGapWidth() & 0xffff) / 100f;
        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        int maxDate = TypeUtil.toInt(axis1.getEndValue(), 14);
        int minDate = TypeUtil.toInt(axis1.getStartValue(), 14);
        int baseUnit = axis1.getElement().getDateUnit();
        // Example: 12 units between start and end give 13 slots.
        int countOfDates = AxisLabelLayout.getDifferanceBetweenDates(baseUnit, maxDate, minDate, false) + 1;
        float pointXSpread = layout.getGeometry().getExtent() / countOfDates;
        float seriesWidth = pointXSpread / (1 + gap);
        float midSeriesWidth = seriesWidth * gap;
        float barWidth = (pointXSpread * gapWidth) / (1 + overlap);
        ItemList xCoordinatesLabelsL = AxisTicks.parseLabelList(layout.getCategoryLabels(), false);
        int xCoordinatesLabels = xCoordinatesLabelsL.size();

        if (layout.getRotationY() >= 0 && layout.getRotationY() < 90 || layout.getRotationY() >= 180 && layout.getRotationY() < 270) {
            for (int i = 0; i < pointsList.size(); i++) {
                int index = pointsList.size() - 1 - i;
                if (layout.getRotationY() >= 180 && layout.getRotationY() < 270)
                    index = pointsList.size() - 1 - index;

                if (axis3.getElement().isReversed())
                    index = pointsList.size() - 1 - index;

                ChartSeries singleSeries = (ChartSeries) pointsList.get_Item(index);
                int seriesIndex = singleSeries.getIndex();
                ItemList points = singleSeries.getPoints();
                for (int pt = 0; pt < xCoordinatesLabels; pt++) {
                    int k = pt;
                    if (layout.getRotationY() >= 180 && layout.getRotationY() < 270)
                        k = xCoordinatesLabels - 1 - pt;

                    // The date offset of label k times the slot width, then moved by originX and
                    // half of midSeriesWidth.
                    float y = pointXSpread * AxisLabelLayout.getDifferanceBetweenDates(baseUnit, AxisLabelLayout.getDateIncrement(baseUnit, (Integer) xCoordinatesLabelsL.get_Item(k), false), TypeUtil.toInt(axis1.getStartValue(), 14), false);
                    y = layout.getGeometry().getOriginX() + y + midSeriesWidth / 2;
                    int kk = k;
                    if (axis1.getElement().isReversed())
                        kk = xCoordinatesLabels - 1 - k;

                    ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                    if (singlePoint == null || singlePoint.isEmpty())
                        continue;

                    float z = (float) AxisHelper.subtractRounded(zeroValue, axis2.clampValue(singlePoint.computeValue())) / (float) (axis2.getEndValue() - axis2.getStartValue()) * layout.getGeometry().getScale();
                    if ((axis2.getElement().isReversed()))
                        z = -z;

                    drawLabelByType(singlePoint, baseOffset, z, y, seriesWidth, barWidth, seriesIndex + 1, pointsList.size(), layout);
                    boolean right = AxisHelper.subtractRounded(z, 0.0) < 0;
                    FloatPoint ptBase = computeLabelAnchorAt(baseOffset, z, y, seriesWidth, barWidth, seriesIndex + 1, pointsList.size(), right, layout).copy();
                    items.clear();
                    items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy(), right));
                    drawLabelConnectors(items, layout);
                }
            }
        } else if (layout.getRotationY() >= 90 && layout.getRotationY() < 180 || layout.getRotationY() >= 270 && layout.getRotationY() < 360) {
            // Category-outer order; the x of each label is computed once and shared by all series.
            for (int pt = 0; pt < xCoordinatesLabels; pt++) {
                int k = pt;
                if (layout.getRotationY() >= 270 && layout.getRotationY() < 360)
                    k = xCoordinatesLabels - 1 - pt;

                float y = pointXSpread * AxisLabelLayout.getDifferanceBetweenDates(baseUnit, AxisLabelLayout.getDateIncrement(baseUnit, (Integer) xCoordinatesLabelsL.get_Item(k), false), TypeUtil.toInt(axis1.getStartValue(), 14), false);
                y = layout.getGeometry().getOriginX() + y + midSeriesWidth / 2;
                for (int i = 0; i < pointsList.size(); i++) {
                    int index = i;
                    if (layout.getRotationY() >= 270 && layout.getRotationY() < 360)
                        index = pointsList.size() - 1 - i;

                    if (axis3.getElement().isReversed())
                        index = pointsList.size() - 1 - index;

                    ChartSeries singleSeries = (ChartSeries) pointsList.get_Item(index);
                    int seriesIndex = singleSeries.getIndex();
                    ItemList points = singleSeries.getPoints();
                    int kk = k;
                    if (axis1.getElement().isReversed())
                        kk = xCoordinatesLabels - 1 - k;

                    ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                    if (singlePoint == null || singlePoint.isEmpty())
                        continue;

                    float z = (float) AxisHelper.subtractRounded(zeroValue, axis2.clampValue(singlePoint.computeValue())) / (float) (axis2.getEndValue() - axis2.getStartValue()) * layout.getGeometry().getScale();
                    if ((axis2.getElement().isReversed()))
                        z = -z;

                    drawLabelByType(singlePoint, baseOffset, z, y, seriesWidth, barWidth, seriesIndex + 1, pointsList.size(), layout);
                    boolean right = AxisHelper.subtractRounded(z, 0.0) < 0;
                    FloatPoint ptBase = computeLabelAnchorAt(baseOffset, z, y, seriesWidth, barWidth, seriesIndex + 1, pointsList.size(), right, layout).copy();
                    items.clear();
                    items.addItem(new PositionInfo(seriesIndex, kk, ptBase.copy(), right));
                    drawLabelConnectors(items, layout);
                }
            }
        }
    }

    /**
     * Polyline layout. For each series it builds a chain of two-corner posts, one per category,
     * from computeBoxCorners. drawLabelPolyline then fills a quad between each pair of neighbours,
     * and the series' labels are drawn at one corner of each post. Series are handled one at a
     * time, in an order set by the Y rotation quadrant and the depth axis direction.
     */
    static void placeLabelsLeader(float baseOffset, double zeroValue, int seriesCount, ChartLayout3 layout) {
        ItemList pointsList = layout.getAllPoints();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();

        if (layout.getAxisA().getElement().getOrientation() == 1) {
            placeLabelsLeaderOnAxis(baseOffset, zeroValue, layout);
            return;
        }

        float gapWidth = layout.getDefaultWidth() / 100f;
        float overlap = (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getOverlap() & 0xffff) / 100f;
        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        double maxValue = axis2.getMaxLimit();
        double minValue = axis2.getMinLimit();
        // When the value axis element is clamped, zeroValue is passed through limitTop first.
        double valZero = axis2.getElement().isClamped() ? axis2.limitTop(zeroValue) : zeroValue;
        // When the category axis is top level or the chart has auto layout, points sit in slot
        // centres; otherwise they sit on slot boundaries.
        boolean isDateAxis = axis1.isTopLevel() || layout.getChartElement().hasAutoLayout();
        int scaleCount;
        // Centred points need one slot per category. Boundary points need one fewer, floored at 1
        // so that a single category does not divide by zero.
        if (isDateAxis) {
            scaleCount = seriesCount;
        } else {
            scaleCount = seriesCount - 1;
            if (scaleCount == 0) {
                scaleCount = 1;
            }
        }
        // Example: 5 categories on boundaries give 4 slots, so an extent of 400 puts points at 0,
        // 100, 200, 300 and 400 from originX.
        float pointXSpread = layout.getGeometry().getExtent() / scaleCount;
        float barWidth = (pointXSpread * gapWidth) / (1 + overlap);
        ItemList<LabelPoints> polylinesList = new ItemList<LabelPoints>();
        // Rotations 0-89 and 180-269 visit series from last to first, before the 180-269 and
        // reversed-depth flips are applied.
        if (layout.getRotationY() >= 0 && layout.getRotationY() < 90 || layout.getRotationY() >= 180 && layout.getRotationY() < 270) {
            for (int i = 0; i < pointsList.size(); i++) {
                int index = pointsList.size() - 1 - i;
                if (layout.getRotationY() >= 180 && layout.getRotationY() < 270) {
                    index = pointsList.size() - 1 - index;
                }

                if (layout.getAxisE().getElement().isReversed()) {
                    index = pointsList.size() - 1 - index;
                }

                ChartSeries singleSeries = (ChartSeries) pointsList.get_Item(index);
                int seriesIndex = singleSeries.getIndex();
                ItemList points = singleSeries.getPoints();
                for (int pt = 0; pt < seriesCount; pt++) {
                    int k = pt;
                    if (layout.getRotationY() >= 180 && layout.getRotationY() < 270) {
                        k = seriesCount - 1 - pt;
                    }

                    // Horizontal position of category k, moved to the slot centre for centred
                    // points.
                    float y = layout.getGeometry().getOriginX() + pointXSpread * k;
                    if (isDateAxis) {
                        y += pointXSpread / 2;
                    }

                    int kk = k;
                    if (axis1.getElement().isReversed()) {
                        kk = seriesCount - 1 - k;
                    }

                    ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                    // A null entry marks a missing point. drawLabelPolyline treats it as a break,
                    // so no quad joins across it.
                    if (singlePoint == null || singlePoint.isEmpty()) {
                        polylinesList.addItem(null);
                    } else {
                        // The offset here uses the axis min and max limits as the range, with
                        // valZero as the zero line.
                        float z = (float) (valZero - axis2.clampValue(singlePoint.computeValue()))
                                / (float) (maxValue - minValue) * layout.getGeometry().getScale();
                        if ((axis2.getElement().isReversed())) {
                            z = -z;
                        }

                        int ii;
                        LabelPoints points2Draw;
                        // Two projected corners in this series' depth row; index 0 and index 1 are
                        // the post's two depth edges.
                        points2Draw = new LabelPoints(singlePoint, computeBoxCorners(baseOffset, z, y, barWidth, seriesIndex + 1, pointsList.size(), layout));
                        polylinesList.addItem(points2Draw);

                        // Labels sit on corner 1 when the Y rotation is 90-269 and on corner 0
                        // otherwise.
                        ii = 0;
                        if (layout.getRotationY() >= 90 && layout.getRotationY() < 270)
                            ii = 1;

                        items.addItem(new PositionInfo(seriesIndex, kk, points2Draw.getPoints()[ii].copy()));
                    }
                }

                // The series' polyline is drawn, then its labels, and both lists are emptied
                // before the next series.
                drawLabelPolyline(layout, polylinesList);
                polylinesList.clear();
                drawLabelConnectors(items, layout);
                items.clear();
            }
        } else if (layout.getRotationY() >= 90 && layout.getRotationY() < 180 || layout.getRotationY() >= 270 && layout.getRotationY() < 360) {
            // Rotations 90-179 and 270-359 visit series first to last, reversed for 270-359 and
            // again for a reversed depth axis.
            for (int i = 0; i < pointsList.size(); i++) {
                int index = i;
                if (layout.getRotationY() >= 270 && layout.getRotationY() < 360) {
                    index = pointsList.size() - 1 - i;
                }

                if (layout.getAxisE().getElement().isReversed()) {
                    index = pointsList.size() - 1 - index;
                }

                ChartSeries singleSeries = (ChartSeries) pointsList.get_Item(index);
                int seriesIndex = singleSeries.getIndex();
                ItemList points = singleSeries.getPoints();
                for (int pt = 0; pt < seriesCount; pt++) {
                    int k = pt;
                    if (layout.getRotationY() >= 270 && layout.getRotationY() < 360) {
                        k = seriesCount - 1 - pt;
                    }

                    float y = layout.getGeometry().getOriginX() + pointXSpread * k;
                    if (isDateAxis) {
                        y += pointXSpread / 2;
                    }

                    int kk = k;
                    if (axis1.getElement().isReversed()) {
                        kk = seriesCount - 1 - k;
                    }

                    // Missing points are skipped here without adding a null marker to the polyline
                    // list.
                    ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                    if (singlePoint == null || singlePoint.isEmpty()) {
                        continue;
                    }

                    // This branch scales by the axis start-to-end range rather than the min and
                    // max limits.
                    float z = (float) (valZero - axis2.clampValue(singlePoint.computeValue()))
                            / (float) (axis2.getEndValue() - axis2.getStartValue()) * layout.getGeometry().getScale();
                    if ((axis2.getElement().isReversed())) {
                        z = -z;
                    }

                    int ii;
                    LabelPoints points2Draw;
                    points2Draw = new LabelPoints(singlePoint, computeBoxCorners(baseOffset, z, y, barWidth, seriesIndex + 1, pointsList.size(), layout));
                    polylinesList.addItem(points2Draw);

                    ii = 0;
                    if (layout.getRotationY() >= 90 && layout.getRotationY() < 270)
                        ii = 1;

                    items.addItem(new PositionInfo(seriesIndex, kk, points2Draw.getPoints()[ii].copy()));
                }

                drawLabelPolyline(layout, polylinesList);
                polylinesList.clear();
                drawLabelConnectors(items, layout);
                items.clear();
            }
        }
    }

    /**
     * Date-spaced polyline layout. The slot count comes from the category axis' current index, and
     * x comes from each label's date offset. Corner building, polylines and labels follow
     * placeLabelsLeader, with zeroValue used directly and no clamp.
     */
    private static void placeLabelsLeaderOnAxis(float baseOffset, double zeroValue, ChartLayout3 layout) {
        ItemList pointsList = layout.getAllPoints();
        ChartAxis2 axis1 = layout.getAxisA();
        ChartAxis2 axis2 = layout.getAxisC();

        float gapWidth = layout.getDefaultWidth() / 100f;
        float overlap = (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getOverlap() & 0xffff) / 100f;
        ItemList<PositionInfo> items = new ItemList<PositionInfo>();
        int baseUnit = axis1.getElement().getDateUnit();
        // The slot count is taken from getCurrentIndex rather than from a date difference.
        int countOfDates = axis1.getCurrentIndex();
        boolean isDateAxis = axis1.isTopLevel() || layout.getChartElement().hasAutoLayout();
        float pointXSpread = layout.getGeometry().getExtent() / countOfDates;
        float barWidth = (pointXSpread * gapWidth) / (1 + overlap);
        ItemList<LabelPoints> polylinesList = new ItemList<LabelPoints>();
        ItemList xCoordinatesLabelsL = AxisTicks.parseLabelList(layout.getCategoryLabels(), false);
        int xCoordinatesLabels = xCoordinatesLabelsL.size();
        if (layout.getRotationY() >= 0 && layout.getRotationY() < 90 || layout.getRotationY() >= 180 && layout.getRotationY() < 270) {
            for (int i = 0; i < pointsList.size(); i++) {
                int index = pointsList.size() - 1 - i;
                if (layout.getRotationY() >= 180 && layout.getRotationY() < 270) {
                    index = pointsList.size() - 1 - index;
                }

                if (layout.getAxisE().getElement().isReversed()) {
                    index = pointsList.size() - 1 - index;
                }

                ChartSeries singleSeries = (ChartSeries) pointsList.get_Item(index);
                int seriesIndex = singleSeries.getIndex();
                ItemList points = singleSeries.getPoints();
                for (int pt = 0; pt < xCoordinatesLabels; pt++) {
                    int k = pt;
                    if (layout.getRotationY() >= 180 && layout.getRotationY() < 270) {
                        k = xCoordinatesLabels - 1 - pt;
                    }

                    // The date offset of label k times the slot width, moved to originX and, for
                    // centred points, half a slot further.
                    float y = pointXSpread * AxisLabelLayout.getDifferanceBetweenDates(baseUnit, AxisLabelLayout.getDateIncrement(baseUnit, (Integer) xCoordinatesLabelsL.get_Item(k), false), TypeUtil.toInt(axis1.getStartValue(), 14), false);
                    y = layout.getGeometry().getOriginX() + y;
                    if (isDateAxis) {
                        y += pointXSpread / 2;
                    }

                    int kk = k;
                    if (axis1.getElement().isReversed()) {
                        kk = xCoordinatesLabels - 1 - k;
                    }

                    // As in placeLabelsLeader, a null entry breaks the polyline in this quadrant
                    // pair.
                    ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                    if (singlePoint == null || singlePoint.isEmpty()) {
                        polylinesList.addItem(null);
                    } else {
                        float z = (float) (zeroValue - axis2.clampValue(singlePoint.computeValue()))
                                / (float) (axis2.getEndValue() - axis2.getStartValue()) * layout.getGeometry().getScale();
                        if ((axis2.getElement().isReversed())) {
                            z = -z;
                        }

                        int ii;
                        LabelPoints points2Draw;
                        points2Draw = new LabelPoints(singlePoint, computeBoxCorners(baseOffset, z, y, barWidth, seriesIndex + 1, pointsList.size(), layout));
                        polylinesList.addItem(points2Draw);

                        ii = 0;
                        if (layout.getRotationY() >= 90 && layout.getRotationY() < 270)
                            ii = 1;

                        items.addItem(new PositionInfo(seriesIndex, kk, points2Draw.getPoints()[ii].copy()));
                    }
                }

                drawLabelPolyline(layout, polylinesList);
                polylinesList.clear();
                drawLabelConnectors(items, layout);
                items.clear();
            }
        } else if (layout.getRotationY() >= 90 && layout.getRotationY() < 180 || layout.getRotationY() >= 270 && layout.getRotationY() < 360) {
            for (int i = 0; i < pointsList.size(); i++) {
                int index = i;
                if (layout.getRotationY() >= 270 && layout.getRotationY() < 360) {
                    index = pointsList.size() - 1 - i;
                }

                if (layout.getAxisE().getElement().isReversed()) {
                    index = pointsList.size() - 1 - index;
                }

                ChartSeries singleSeries = (ChartSeries) pointsList.get_Item(index);
                int seriesIndex = singleSeries.getIndex();
                ItemList points = singleSeries.getPoints();
                for (int pt = 0; pt < xCoordinatesLabels; pt++) {
                    int k = pt;
                    if (layout.getRotationY() >= 270 && layout.getRotationY() < 360) {
                        k = xCoordinatesLabels - 1 - pt;
                    }

                    float y = pointXSpread * AxisLabelLayout.getDifferanceBetweenDates(baseUnit, AxisLabelLayout.getDateIncrement(baseUnit, (Integer) xCoordinatesLabelsL.get_Item(k), false), TypeUtil.toInt(axis1.getStartValue(), 14), false);
                    y = layout.getGeometry().getOriginX() + y;
                    if (isDateAxis) {
                        y += pointXSpread / 2;
                    }

                    int kk = k;
                    if (axis1.getElement().isReversed()) {
                        kk = xCoordinatesLabels - 1 - k;
                    }

                    ChartPoint2 singlePoint = (ChartPoint2) points.get_Item(kk);
                    if (singlePoint == null || singlePoint.isEmpty()) {
                        continue;
                    }

                    float z = (float) (zeroValue - axis2.clampValue(singlePoint.computeValue()))
                            / (float) (axis2.getEndValue() - axis2.getStartValue()) * layout.getGeometry().getScale();
                    if ((axis2.getElement().isReversed())) {
                        z = -z;
                    }

                    int ii;
                    LabelPoints points2Draw;
                    points2Draw = new LabelPoints(singlePoint, computeBoxCorners(baseOffset, z, y, barWidth, seriesIndex + 1, pointsList.size(), layout));
                    polylinesList.addItem(points2Draw);

                    ii = 0;
                    if (layout.getRotationY() >= 90 && layout.getRotationY() < 270)
                        ii = 1;

                    items.addItem(new PositionInfo(seriesIndex, kk, points2Draw.getPoints()[ii].copy()));
                }

                drawLabelPolyline(layout, polylinesList);
                polylinesList.clear();
                drawLabelConnectors(items, layout);
                items.clear();
            }
        }
    }

    /**
     * Inserts a placement into a list kept in order of an integer screen key: centerY + width plus
     * 0.5, converted with mode 13. With an X rotation of 0 or more the list is descending by key;
     * below 0 it is ascending. The new entry goes in front of the first element it beats; if it
     * beats none, it is appended.
     */
    private static void addSortedLabel(double value, LabelPlacement rectInfo, ItemList<LabelPlacement> rects, ChartAxis2 axis) {
        double zero = 0;
        ChartLayout3 chart = axis.getContext();
        // Key of the new entry; e.g. centerY 210 and width -60 give 150.5 before conversion.
        int yToCompare1 = TypeUtil.toInt(rectInfo.getCenterY() + rectInfo.getWidth() + 0.5f, 13);
        // An empty list simply takes the entry.
        if (rects.size() == 0) {
            rects.addItem(rectInfo);
        } else {
            for (int i = 0; i < rects.size(); i++) {
                LabelPlacement p = rects.get_Item(i);
                int yToCompare = TypeUtil.toInt(p.getCenterY() + p.getWidth() + 0.5f, 13);
                // Descending order: e.g. keys [300, 200] and a new key 250 insert at index 1,
                // giving [300, 250, 200].
                if (chart.getRotationX() >= 0) {
                    if (yToCompare1 > yToCompare) {
                        rects.insertItem(i, rectInfo);
                        return;
                    }

                    // On an equal key, the first equal element decides and later equal elements
                    // are not examined. With a reversed axis a positive value goes before it,
                    // otherwise after. With a normal axis a negative value goes before it,
                    // otherwise after.
                    if (yToCompare1 == yToCompare) {
                        if ((axis.getElement().isReversed())) {
                            if (value > zero) {
                                rects.insertItem(i, rectInfo);
                            } else {
                                rects.insertItem(i + 1, rectInfo);
                            }

                            return;
                        } else {
                            if (value < zero) {
                                rects.insertItem(i, rectInfo);
                            } else {
                                rects.insertItem(i + 1, rectInfo);
                            }

                            return;
                        }
                    }

                    // Reaching the last element without inserting means the new key sorts after
                    // all of them.
                    if (i == rects.size() - 1) {
                        rects.addItem(rectInfo);
                        return;
                    }
                } else {
                    // Ascending order for a negative X rotation. The tie rule is mirrored: a
                    // positive value goes first on a normal axis, and a negative value on a
                    // reversed one.
                    if (yToCompare1 < yToCompare) {
                        rects.insertItem(i, rectInfo);
                        return;
                    }

                    if (yToCompare1 == yToCompare) {
                        if (!(axis.getElement().isReversed())) {
                            if (value > zero) {
                                rects.insertItem(i, rectInfo);
                            } else {
                                rects.insertItem(i + 1, rectInfo);
                            }

                            return;
                        } else {
                            if (value < zero) {
                                rects.insertItem(i, rectInfo);
                            } else {
                                rects.insertItem(i + 1, rectInfo);
                            }

                            return;
                        }
                    }

                    if (i == rects.size() - 1) {
                        rects.addItem(rectInfo);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Label anchor for clustered layouts. The vertical position is y + z, with right labels
     * subtracting 8 from z and others adding 8. The horizontal position is the point's centre. It
     * is reached by asking computeEdgePoint for a zero-depth rectangle whose half width equals the
     * centre's distance from the geometry centre, and taking its left (0) or right (1) corner.
     */
    private static FloatPoint computeLabelPosition(ChartLayout3 layout, float x, float pointWidth, float y, float z, boolean right) {
        float a;
        float b;
        float zStart;
        float width;
        float height;
        // Fixed 8-pixel gap between the bar end and the label, along the value offset.
        float labelHorizontalOffset = 8;
        if (right) {
            zStart = z - labelHorizontalOffset;
        } else {
            zStart = z + labelHorizontalOffset;
        }

        float middle = layout.getGeometry().getCenter();
        // Centre of the sub-column; e.g. x 200 and width 40 give 220, so with a geometry centre of
        // 300 the rectangle is 160 wide and corner 0 is used.
        float xx2 = x + pointWidth / 2;
        if (xx2 <= middle) {
            a = xx2;
            b = middle;
            width = 2 * (b - a);
            height = 0;
            return computeEdgePoint(layout, y + zStart, width, height, 0);
        } else {
            a = middle;
            b = xx2;
            width = 2 * (b - a);
            height = 0;
            return computeEdgePoint(layout, y + zStart, width, height, 1);
        }
    }

    /**
     * Anchor for stacked layouts. The Y rotation octant (rotation / 45) sets how far along the
     * column width to go (xx1). Octants 1, 2, 5 and 6 drop the depth by setting y to 0, and
     * octants 3 and 4 use a back corner. The vertical position is the segment middle, z1 + z2 / 2.
     */
    static FloatPoint computeLabelAnchor(ChartLayout3 layout, float x, float pointWidth, float y, float z1, float z2) {
        // Example: rotation 100 gives octant 2, so the anchor moves the full column width along
        // and loses its depth. Rotation 360 gives octant 8, handled like 0.
        int pos = layout.getRotationY() / 45;
        float xx1 = 0;
        int where = 0;
        switch (pos) {
            case 0:
            case 8:
                xx1 = pointWidth / 2;
                break;
            case 1:
                xx1 = pointWidth;
                y = 0;
                break;
            case 2:
                xx1 = pointWidth;
                y = 0;
                break;
            case 3:
                xx1 = pointWidth / 2;
                where = 1;
                break;
            case 4:
                xx1 = pointWidth / 2;
                where = 2;
                break;
            case 5:
                xx1 = 0;
                y = 0;
                break;
            case 6:
                xx1 = 0;
                y = 0;
                break;
            case 7:
                xx1 = pointWidth / 2;
                break;
            default:
                break;
        }

        // The horizontal distance from the geometry centre becomes half the rectangle width passed
        // to computeEdgePoint.
        float middle = layout.getGeometry().getCenter();
        float x2 = x + xx1;

        // Left of centre uses corner 0, or 3 for octants 3 and 4; right of centre uses 1, or 2 for
        // those octants.
        if (x2 <= middle) {
            return computeEdgePoint(layout, z1 + z2 / 2f, 2 * (middle - x2), y, where == 0 ? 0 : 3);
        } else {
            return computeEdgePoint(layout, z1 + z2 / 2f, 2 * (x2 - middle), y, where == 0 ? 1 : 2);
        }
    }

    /**
     * Draws the text for each queued anchor. It fetches the point from getAllPoints by the stored
     * series and point indices and measures the label with the extent as its width limit. It then
     * places the text box around the anchor, draws it, and applies the series' chart style.
     */
    static void drawLabelConnectors(ItemList<PositionInfo> items, ChartLayout3 layout) {
        ItemList pointsList = layout.getAllPoints();
        for (int i = 0; i < items.size(); i++) {
            PositionInfo item = items.get_Item(i);
            int left = item.getLeft();
            // getLeft holds the series index and getTop the point index recorded by the place*
            // methods.
            int right = item.getTop();
            FloatPoint pt = item.getScope().copy();
            boolean hasFlag = item.isHasFlag();
            boolean flag = item.isFlagged();
            // The series index is used as a position in getAllPoints, so it must match the list
            // order.
            ChartPoint2 point = (ChartPoint2) ((ChartSeries) layout.getAllPoints().get_Item(left)).getPoints().get_Item(right);
            ChartLabelLayout2 label = point.getDataLabel();
            // The extent is converted with TypeUtil.toInt mode 13 to give the width limit for
            // measuring.
            FloatSize dataLabelSize = LabelTextBuilder.measureText(pointsList, left, right, TypeUtil.toInt(layout.getGeometry().getExtent(), 13), layout, layout.getAxisA()).copy();
            // Centred box: e.g. an anchor of (100, 200) and a size of 40 by 20 give a top-left of
            // (80, 190).
            float x = pt.getX() - dataLabelSize.getWidth() / 2f;
            float y = pt.getY() - dataLabelSize.getHeight() / 2f;
            // Items carrying a flag align vertically instead. A flagged item ends at the anchor (y
            // 180 in the example), and an unflagged one starts there (y 200).
            if (hasFlag) {
                if (flag) {
                    y = pt.getY() - dataLabelSize.getHeight();
                } else {
                    y = pt.getY();
                }
            }

            // The text is drawn first, then applyStyle runs with the same series and point
            // indices.
            LabelTextBuilder.drawText(x, y, label, dataLabelSize.copy(), layout);
            LabelTextBuilder.applyStyle(pointsList, left, right, label.seriesRenderer.chartStyle.getStyle(), layout, layout.getAxisA());
        }
    }

    /**
     * Draws one point's shape for its series' model kind and sets the scale of its two faces: m1
     * for the face at y + z and m2 for the face at y. Kinds 0 and 3 draw full-size box and ring
     * shapes. Kinds 1, 2, 4 and 5 derive m1 and m2 from column sums or computeFractionOfMax to
     * taper the shape. Other kinds draw nothing. firstPointWidth is only read; it supplies both
     * factors for zero values.
     */
    private static void layoutPointByType(ChartPoint2 singlePoint, float pointXSpread, float seriesWidth, float midSeriesWidth, float y, float z, double totalValue, double[] firstPointWidth, ChartLayout3 layout) {
        ChartSeries singleSeries = singlePoint.getContext();
        double m1 = 1;
        double m2 = 1;
        switch (singleSeries.getModel().getKind()) {
            // Kind 0: both faces full size, giving a straight box.
            case 0:
                drawLabelFill(singlePoint, layout, pointXSpread, seriesWidth, midSeriesWidth, y, z, (float) m1, (float) m2);
                break;
            // Kind 1: ring shape. m1 starts at 0, so outside groups six and eight the face at y +
            // z collapses to a point.
            case 1:
                m1 = 0;
                if (ElementTypeUtils.isGroupSix(singleSeries.getModel().getType()) || ElementTypeUtils.isGroupEight(singleSeries.getModel().getType())) {
                    double maxPositiveSumPrecentSeries = 0;
                    double maxNegativeSumPrecentSeries = 0;
                    double[] goodPositiveMax = new double[]{0};
                    double[] goodNegativeMin = new double[]{0};
                    // Sums of this point's column: positive values into one total, negative values
                    // into the other.
                    sumColumnValues(singleSeries.getChart().getAllPoints(), singlePoint.getIndex(), goodPositiveMax, goodNegativeMin);
                    maxPositiveSumPrecentSeries = goodPositiveMax[0];
                    maxNegativeSumPrecentSeries = goodNegativeMin[0];
                    // Zero values take both factors from firstPointWidth, which the callers leave
                    // at 1.
                    if (singlePoint.computeValue() == 0) {
                        m1 = firstPointWidth[0];
                        m2 = firstPointWidth[0];
                    } else if (singlePoint.computeValue() > 0) {
                        m1 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - totalValue) / maxPositiveSumPrecentSeries;
                        m2 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxPositiveSumPrecentSeries;
                    } else {
                        m1 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - totalValue) / maxNegativeSumPrecentSeries;
                        m2 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxNegativeSumPrecentSeries;
                    }
                }

                // The ring builder scales the face at y + z by m1 and the face at y by m2.
                drawLabelFillRing(singlePoint, layout, pointXSpread, seriesWidth, midSeriesWidth, y, z, (float) m1, (float) m2);
                break;
            // Kind 2: group six scales against the largest column sums over all categories, and
            // group eight against this column's sums. Other types use computeFractionOfMax, with
            // m2 fixed at 1.
            case 2: {
                if (ElementTypeUtils.isGroupSix(singleSeries.getModel().getType())) {
                    double maxPositiveSumPrecentSeries = 0;
                    double maxNegativeSumPrecentSeries = 0;
                    double[] goodPositiveMax = new double[]{0};
                    double[] goodNegativeMin = new double[]{0};
                    findMaxColumnSums(singleSeries.getChart().getAllPoints(), singlePoint.getIndex(), goodPositiveMax, goodNegativeMin, layout);
                    maxPositiveSumPrecentSeries = goodPositiveMax[0];
                    maxNegativeSumPrecentSeries = goodNegativeMin[0];
                    if (singlePoint.computeValue() == 0) {
                        m1 = firstPointWidth[0];
                        m2 = firstPointWidth[0];
                    } else if (singlePoint.computeValue() > 0) {
                        m1 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - totalValue) / maxPositiveSumPrecentSeries;
                        m2 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxPositiveSumPrecentSeries;
                    } else {
                        m1 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - totalValue) / maxNegativeSumPrecentSeries;
                        m2 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxNegativeSumPrecentSeries;
                    }
                } else if (ElementTypeUtils.isGroupEight(singleSeries.getModel().getType())) {
                    double maxPositiveSumPrecentSeries = 0;
                    double maxNegativeSumPrecentSeries = 0;
                    double[] goodPositiveMax = new double[]{0};
                    double[] goodNegativeMin = new double[]{0};
                    sumColumnValues(singleSeries.getChart().getAllPoints(), singlePoint.getIndex(), goodPositiveMax, goodNegativeMin);
                    maxPositiveSumPrecentSeries = goodPositiveMax[0];
                    maxNegativeSumPrecentSeries = goodNegativeMin[0];
                    if (singlePoint.computeValue() == 0) {
                        m1 = firstPointWidth[0];
                        m2 = firstPointWidth[0];
                    } else if (singlePoint.computeValue() > 0) {
                        m1 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - totalValue) / maxPositiveSumPrecentSeries;
                        m2 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxPositiveSumPrecentSeries;
                    } else {
                        m1 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - totalValue) / maxNegativeSumPrecentSeries;
                        m2 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxNegativeSumPrecentSeries;
                    }
                } else {
                    // The fraction is narrowed to float before being stored in the double m1.
                    m1 = (float) computeFractionOfMax(singlePoint, layout);
                    m2 = 1;
                }

                drawLabelFillRing(singlePoint, layout, pointXSpread, seriesWidth, midSeriesWidth, y, z, (float) m1, (float) m2);
                break;
            }
            // Kind 3: full-size ring, with both factors left at 1.
            case 3:
                drawLabelFillRing(singlePoint, layout, pointXSpread, seriesWidth, midSeriesWidth, y, z, (float) m1, (float) m2);
                break;
            // Kind 4: box shape with m1 starting at 0. Group six works relative to the stack base
            // chosen by classifySeriesSign. Outside groups six and eight the face at y + z
            // collapses to a point.
            case 4: {
                m1 = 0;
                if (ElementTypeUtils.isGroupSix(singleSeries.getModel().getType())) {
                    ItemList pointsList = layout.getAllPoints();
                    ChartSeries firstSeries = (ChartSeries) pointsList.get_Item(0);
                    // The base value mirrors placeLabelsStacked: code 1 gives the value-axis
                    // start, code 2 its end, otherwise 0.
                    int seriesSign = AxisTicks.classifySeriesSign(pointsList);

                    double baseValue = 0;
                    if (seriesSign == 1) {
                        baseValue = layout.getAxisC().getStartValue();
                    } else if (seriesSign == 2) {
                        baseValue = layout.getAxisC().getEndValue();
                    }

                    double maxPositiveSumPrecentSeries = 0;
                    double maxNegativeSumPrecentSeries = 0;
                    double[] goodPositiveMax = new double[]{0};
                    double[] goodNegativeMin = new double[]{0};
                    sumColumnValues(singleSeries.getChart().getAllPoints(), singlePoint.getIndex(), goodPositiveMax, goodNegativeMin);
                    maxPositiveSumPrecentSeries = goodPositiveMax[0];
                    maxNegativeSumPrecentSeries = goodNegativeMin[0];
                    if (singlePoint.computeValue() == 0) {
                        m1 = firstPointWidth[0];
                        m2 = firstPointWidth[0];
                    } else if (singlePoint.computeValue() > 0) {
                        double singleSeriesComputedValue = singlePoint.computeValue();

                        // Only the first series in the list has its value shifted by the base,
                        // matching the shift applied when its segment was placed.
                        if (singleSeries == firstSeries) {
                            singleSeriesComputedValue -= baseValue;
                        }

                        // Denominators are taken relative to the base. E.g. max 100, base 20,
                        // total 60 and a first-series value of 30 (shifted to 10) give m1 40/80 =
                        // 0.5 and m2 50/80 = 0.625.
                        m1 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - totalValue) / (maxPositiveSumPrecentSeries - baseValue);
                        m2 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - (totalValue - singleSeriesComputedValue)) / (maxPositiveSumPrecentSeries - baseValue);
                    } else {
                        double singleSeriesComputedValue = singlePoint.computeValue();

                        if (singleSeries == firstSeries) {
                            singleSeriesComputedValue -= baseValue;
                        }

                        m1 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - totalValue) / (maxNegativeSumPrecentSeries - baseValue);
                        m2 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - (totalValue - singleSeriesComputedValue)) / (maxNegativeSumPrecentSeries - baseValue);
                    }
                } else if (ElementTypeUtils.isGroupEight(singleSeries.getModel().getType())) {
                    double maxPositiveSumPrecentSeries = 0;
                    double maxNegativeSumPrecentSeries = 0;
                    double[] goodPositiveMax = new double[]{0};
                    double[] goodNegativeMin = new double[]{0};
                    sumColumnValues(singleSeries.getChart().getAllPoints(), singlePoint.getIndex(), goodPositiveMax, goodNegativeMin);
                    maxPositiveSumPrecentSeries = goodPositiveMax[0];
                    maxNegativeSumPrecentSeries = goodNegativeMin[0];
                    if (singlePoint.computeValue() == 0) {
                        m1 = firstPointWidth[0];
                        m2 = firstPointWidth[0];
                    } else if (singlePoint.computeValue() > 0) {
                        m1 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - totalValue) / maxPositiveSumPrecentSeries;
                        m2 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxPositiveSumPrecentSeries;
                    } else {
                        m1 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - totalValue) / maxNegativeSumPrecentSeries;
                        m2 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxNegativeSumPrecentSeries;
                    }
                }

                drawLabelFill(singlePoint, layout, pointXSpread, seriesWidth, midSeriesWidth, y, z, (float) m1, (float) m2);
                break;
            }
            // Kind 5: the same factors as kind 2, drawn as a box instead of a ring.
            case 5: {
                if (ElementTypeUtils.isGroupSix(singleSeries.getModel().getType())) {
                    double maxPositiveSumPrecentSeries = 0;
                    double maxNegativeSumPrecentSeries = 0;
                    double[] goodPositiveMax = new double[]{0};
                    double[] goodNegativeMin = new double[]{0};
                    findMaxColumnSums(singleSeries.getChart().getAllPoints(), singlePoint.getIndex(), goodPositiveMax, goodNegativeMin, layout);
                    maxPositiveSumPrecentSeries = goodPositiveMax[0];
                    maxNegativeSumPrecentSeries = goodNegativeMin[0];
                    if (singlePoint.computeValue() == 0) {
                        m1 = firstPointWidth[0];
                        m2 = firstPointWidth[0];
                    } else if (singlePoint.computeValue() > 0) {
                        m1 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - totalValue) / maxPositiveSumPrecentSeries;
                        m2 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxPositiveSumPrecentSeries;
                    } else {
                        m1 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - totalValue) / maxNegativeSumPrecentSeries;
                        m2 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxNegativeSumPrecentSeries;
                    }
                } else if (ElementTypeUtils.isGroupEight(singleSeries.getModel().getType())) {
                    double maxPositiveSumPrecentSeries = 0;
                    double maxNegativeSumPrecentSeries = 0;
                    double[] goodPositiveMax = new double[]{0};
                    double[] goodNegativeMin = new double[]{0};
                    sumColumnValues(singleSeries.getChart().getAllPoints(), singlePoint.getIndex(), goodPositiveMax, goodNegativeMin);
                    maxPositiveSumPrecentSeries = goodPositiveMax[0];
                    maxNegativeSumPrecentSeries = goodNegativeMin[0];
                    if (singlePoint.computeValue() == 0) {
                        m1 = firstPointWidth[0];
                        m2 = firstPointWidth[0];
                    } else if (singlePoint.computeValue() > 0) {
                        m1 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - totalValue) / maxPositiveSumPrecentSeries;
                        m2 = maxPositiveSumPrecentSeries == 0 ? 1 : (maxPositiveSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxPositiveSumPrecentSeries;
                    } else {
                        m1 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - totalValue) / maxNegativeSumPrecentSeries;
                        m2 = maxNegativeSumPrecentSeries == 0 ? 1 : (maxNegativeSumPrecentSeries - (totalValue - singlePoint.computeValue())) / maxNegativeSumPrecentSeries;
                    }
                } else {
                    m1 = (float) computeFractionOfMax(singlePoint, layout);
                    m2 = 1;
                }

                drawLabelFill(singlePoint, layout, pointXSpread, seriesWidth, midSeriesWidth, y, z, (float) m1, (float) m2);
                break;
            }
            // Any other kind draws no shape.
            default:
                break;
        }
    }

    /**
     * Projects a horizontal rectangle of the given width and depth into screen space for the
     * current rotations and returns corner 'to' (0 to 3). The Y rotation octant decides whether
     * width or depth runs horizontally and how the corners are ordered. The folded Y angle skews
     * the depth sideways, and the X rotation shears it vertically.
     */
    static FloatPoint computeEdgePoint(ChartLayout3 layout, float x1, float width3D, float height3D, int to) {
        // x1 supplies the rectangle's vertical centre; the horizontal centre is the middle of the
        // extent.
        FloatPoint point0 = new FloatPoint(layout.getGeometry().getOriginX() + layout.getGeometry().getExtent() / 2, x1);
        // Folds the Y rotation into 0 to 45 degrees; e.g. 60 gives 30 and 100 gives 10.
        int angleX3D = layout.getRotationY() % 90;
        if (angleX3D >= 45) {
            angleX3D = 90 - angleX3D;
        }

        // Octant index from integer division; 360 gives 8, which is treated like 0.
        int angleY3D = layout.getRotationY() / 45;
        float minusY;
        float minusX;
        // Octants 0, 3, 4, 7 and 8 lay the width horizontally; octants 1, 2, 5 and 6 swap width
        // and depth.
        switch (angleY3D) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                minusX = width3D;
                minusY = height3D;
                break;
            default:
                minusX = height3D;
                minusY = width3D;
                break;
        }
        // Folded Y angle in radians; the depth times its sine is the sideways skew.
        double tan1 = angleX3D * Math.PI / 180;
        float minusYY = minusY * (float) (MathUtils.sin(tan1));
        // X rotation in radians; the depth times its sine is the vertical shear.
        double tan2 = layout.getRotationX() * Math.PI / 180;
        float minusYYY = minusY * (float) (MathUtils.sin(tan2));

        // Four fresh corner points; an octant outside 0 to 8 leaves them as created, through the
        // default branch.
        FloatPoint[] points = (FloatPoint[]) ArrayUtils.createView(ArrayUtils.createArray(TypeUtil.typeOf(FloatPoint.class), 4));

        // Example for octant 0: centre (300, 200), width 100, depth 50, X rotation 20 and no skew
        // give corners (250, 208.55), (350, 208.55), (350, 191.45) and (250, 191.45). Corners 0
        // and 1 form the lower edge, and 2 and 3 are raised by the shear.
        switch (angleY3D) {
            case 0:
            case 8:
                points[0].setX(point0.getX() - (minusX + minusYY) / 2f);
                points[1].setX(points[0].getX() + minusX);
                points[2].setX(points[1].getX() + minusYY);
                points[3].setX(points[0].getX() + minusYY);

                points[0].setY(point0.getY() + minusYYY / 2f);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() - minusYYY);
                points[3].setY(points[2].getY());
                break;
            // In octant 1 the skew comes before the width along x, and corners 1 and 2 form the
            // lower pair while 0 and 3 share the upper y.
            case 1:
                points[0].setX(point0.getX() - (minusX + minusYY) / 2f);
                points[1].setX(points[0].getX() + minusYY);
                points[2].setX(points[1].getX() + minusX);
                points[3].setX(points[0].getX() + minusX);

                points[0].setY(point0.getY() - minusYYY / 2f);
                points[1].setY(points[0].getY() + minusYYY);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            // Octant 2 swaps which of corners 0 and 1 starts the left edge, keeping octant 1's
            // vertical arrangement.
            case 2:
                points[1].setX(point0.getX() - (minusX + minusYY) / 2f);
                points[0].setX(points[1].getX() + minusYY);
                points[2].setX(points[1].getX() + minusX);
                points[3].setX(points[0].getX() + minusX);

                points[0].setY(point0.getY() - minusYYY / 2f);
                points[1].setY(points[0].getY() + minusYYY);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            // Octant 3 starts corner 1 at the left edge and puts corners 2 and 3 on the lower
            // side.
            case 3:
                points[1].setX(point0.getX() - (minusX + minusYY) / 2f);
                points[0].setX(points[1].getX() + minusX);
                points[2].setX(points[1].getX() + minusYY);
                points[3].setX(points[2].getX() + minusX);

                points[0].setY(point0.getY() - minusYYY / 2f);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() + minusYYY);
                points[3].setY(points[2].getY());
                break;

            // Octants 4 to 7 mirror 0 to 3 horizontally, starting from the right edge and stepping
            // left.
            case 4:
                points[0].setX(point0.getX() + (minusX + minusYY) / 2f);
                points[1].setX(points[0].getX() - minusX);
                points[2].setX(points[1].getX() - minusYY);
                points[3].setX(points[2].getX() + minusX);

                points[0].setY(point0.getY() - minusYYY / 2f);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() + minusYYY);
                points[3].setY(points[2].getY());
                break;
            case 5:
                points[0].setX(point0.getX() + (minusX + minusYY) / 2f);
                points[1].setX(points[0].getX() - minusYY);
                points[2].setX(points[1].getX() - minusX);
                points[3].setX(points[0].getX() - minusX);

                points[0].setY(point0.getY() + minusYYY / 2f);
                points[1].setY(points[0].getY() - minusYYY);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            case 6:
                points[1].setX(point0.getX() + (minusX + minusYY) / 2f);
                points[0].setX(points[1].getX() - minusYY);
                points[2].setX(points[1].getX() - minusX);
                points[3].setX(points[0].getX() - minusX);

                points[0].setY(point0.getY() + minusYYY / 2f);
                points[1].setY(points[0].getY() - minusYYY);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;

            case 7:
                points[1].setX(point0.getX() + (minusX + minusYY) / 2f);
                points[0].setX(points[1].getX() - minusX);
                points[2].setX(points[1].getX() - minusYY);
                points[3].setX(points[2].getX() - minusX);

                points[0].setY(point0.getY() + minusYYY / 2f);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() - minusYYY);
                points[3].setY(points[2].getY());
                break;
            default:
                break;
        }
        // Callers pair corner 0 with 3 and corner 1 with 2, for the two depth edges on either side
        // of the centre.
        return points[to];
    }

    /**
     * Returns the two depth-edge corners of one series' row for the polyline layout. Each series
     * gets a band pw = radius / countSeries deep. Series in the first half sit on one side and use
     * corners 0 or 1; the rest use 3 or 2. The two corners are seriesWidth * 2 apart in depth.
     */
    static FloatPoint[] computeBoxCorners(float baseOffsetOffsetY, float z1, float x2, float seriesWidth, int currentSeriesNo, int countSeries, ChartLayout3 layout) {
        // Overlap as a percentage of seriesWidth, masked to unsigned 16-bit, used as the spacing
        // between rows.
        float gap = (seriesWidth * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getOverlap() & 0xffff)) / 100f;
        FloatPoint[] res = (FloatPoint[]) ArrayUtils.createView(ArrayUtils.createArray(TypeUtil.typeOf(FloatPoint.class), 2));
        float v = layout.getGeometry().getCenter();
        float pw = layout.getGeometry().getRadius() / countSeries;
        float half = countSeries / 2f;
        // A reversed depth axis numbers series from the other end; e.g. series 1 of 4 becomes 4.
        if (layout.getAxisE().getElement().isReversed()) {
            currentSeriesNo = countSeries + 1 - currentSeriesNo;
        }

        // With a reversed depth axis this test is never true, so every series takes the second
        // branch.
        if (currentSeriesNo <= half && !layout.getAxisE().getElement().isReversed()) {
            // Example: radius 200 and 4 series give pw 50 and half 2. Series 1 with seriesWidth 10
            // and no overlap gets h = (50 + 0 + 10) * 2 = 120, with the second corner at 100.
            float h = ((half - currentSeriesNo) * pw + gap / 2f + seriesWidth) * 2;
            if (x2 <= v) {
                computeEdgePoint(layout, baseOffsetOffsetY + z1, 2 * (v - x2), h, 0).copyTo(res[0]);
                computeEdgePoint(layout, baseOffsetOffsetY + z1, 2 * (v - x2), h - seriesWidth * 2, 0).copyTo(res[1]);
            } else {
                computeEdgePoint(layout, baseOffsetOffsetY + z1, 2 * (x2 - v), h, 1).copyTo(res[0]);
                computeEdgePoint(layout, baseOffsetOffsetY + z1, 2 * (x2 - v), h - seriesWidth * 2, 1).copyTo(res[1]);
            }
        } else {
            // Example: series 4 of the same chart gives h = (2 * 50 - 0 - 10) * 2 = 180, with the
            // second corner at 200.
            float h = ((currentSeriesNo - half) * pw - gap / 2f - seriesWidth) * 2;
            if (x2 <= v) {
                computeEdgePoint(layout, baseOffsetOffsetY + z1, 2 * (v - x2), h, 3).copyTo(res[0]);
                computeEdgePoint(layout, baseOffsetOffsetY + z1, 2 * (v - x2), h + seriesWidth * 2, 3).copyTo(res[1]);
            } else {
                computeEdgePoint(layout, baseOffsetOffsetY + z1, 2 * (x2 - v), h, 2).copyTo(res[0]);
                computeEdgePoint(layout, baseOffsetOffsetY + z1, 2 * (x2 - v), h + seriesWidth * 2, 2).copyTo(res[1]);
            }
        }

        return res;
    }

    /**
     * Chooses the shape for the per-series depth layout. Kinds 0 and 4 draw segment boxes (full
     * top for 0, pointed top for 4); kinds 1 and 3 draw arcs (pointed for 1, full for 3); other
     * kinds draw nothing. Here pointXSpread carries the vertical base and midSeriesWidth the value
     * offset from placeLabelsRadial.
     */
    private static void drawLabelByType(ChartPoint2 singlePoint, float pointXSpread, float midSeriesWidth, float y, float seriesWidth, float barWidth, int currentSeriesNo, int countSeries, ChartLayout3 layout) {
        switch (singlePoint.getContext().getModel().getKind()) {
            case 0:
                drawLabelSegments(singlePoint, pointXSpread, midSeriesWidth, y, seriesWidth, barWidth, currentSeriesNo, countSeries, 1, layout);
                break;
            case 1:
                drawLabelArc(singlePoint, pointXSpread, midSeriesWidth, y, seriesWidth, barWidth, currentSeriesNo, countSeries, 0, layout);
                break;
            case 3:
                drawLabelArc(singlePoint, pointXSpread, midSeriesWidth, y, seriesWidth, barWidth, currentSeriesNo, countSeries, 1, layout);
                break;
            case 4:
                drawLabelSegments(singlePoint, pointXSpread, midSeriesWidth, y, seriesWidth, barWidth, currentSeriesNo, countSeries, 0, layout);
                break;
            default:
                break;
        }
    }

    /**
     * Builds eight corners for a box in a depth row: ext[0..3] at the vertical base and ext[4..7]
     * moved by midSeriesWidth. The loop runs once per side of the column. Front and back depths
     * are barZ and barZ -/+ width3D * 2. m2ToShowInsideSide scales the top face: 1 gives a box,
     * while 0 collapses every top corner onto the footprint centre.
     */
    private static void drawLabelSegments(ChartPoint2 singlePoint, float pointXSpread, float midSeriesWidth, float y, float seriesWidth, float width3D, int currentSeriesNo, int countSeries, float m2ToShowInsideSide, ChartLayout3 layout) {
        float gap = (width3D * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getOverlap() & 0xffff)) / 100f;
        // Eight corners: indexes 0 to 3 for the base face and 4 to 7 for the raised face.
        FloatPoint[] ext = (FloatPoint[]) ArrayUtils.createView(ArrayUtils.createArray(TypeUtil.typeOf(FloatPoint.class), 8));
        float centerX = layout.getGeometry().getCenter();
        float middleBackX = y;
        float middleInTopX = y + seriesWidth * (1 - m2ToShowInsideSide) / 2;
        // Depth band per series, as in computeBoxCorners.
        float pw = layout.getGeometry().getRadius() / countSeries;
        float half = countSeries / 2f;
        if (layout.getAxisE().getElement().isReversed()) {
            currentSeriesNo = countSeries + 1 - currentSeriesNo;
        }

        // True only for series in the first half on a normal depth axis. It sets the depth
        // direction (the sign of barZ and of the back offset) and which corners computeEdgePoint
        // returns.
        boolean timeSeries = currentSeriesNo <= half && !layout.getAxisE().getElement().isReversed();
        int to1;
        int to2;
        // Front depth of the row; e.g. pw 50, half 2, series 1, no overlap and width3D 10 give
        // (-50 - 10) * 2 = -120, negated to 120 for the first half.
        float barZ = ((currentSeriesNo - half) * pw - gap / 2f - width3D) * 2;
        if (timeSeries) {
            barZ = -barZ;
            to1 = 0;
            to2 = 1;
        } else {
            to1 = 3;
            to2 = 2;
        }

        // k is 3 on the first pass and 1 on the second, so the back base corners land at ext[3]
        // then ext[2], and the raised ones at ext[7] then ext[6].
        int k = 3;
        FloatPoint temp = FloatPoint.empty.copy();
        for (int i = 0; i < 2; i++) {
            if (middleBackX <= centerX) {
                float v = 2 * (centerX - middleBackX);
                computeEdgePoint(layout, pointXSpread, v, barZ, to1).copyTo(ext[i]);
                float barZBack;
                if (timeSeries) {
                    barZBack = barZ - width3D * 2;
                } else {
                    barZBack = barZ + width3D * 2;
                }

                computeEdgePoint(layout, pointXSpread, v, barZBack, to1).copyTo(ext[i + k]);
            } else {
                float v = 2 * (middleBackX - centerX);
                computeEdgePoint(layout, pointXSpread, v, barZ, to2).copyTo(ext[i]);
                float barZBack;
                if (timeSeries) {
                    barZBack = barZ - width3D * 2;
                } else {
                    barZBack = barZ + width3D * 2;
                }

                computeEdgePoint(layout, pointXSpread, v, barZBack, to2).copyTo(ext[i + k]);
            }

            // The raised face starts from the same front depth; offsetPosition moves it in by
            // width3D * (1 - m2ToShowInsideSide).
            float barZTop = ((currentSeriesNo - half) * pw - gap / 2f - width3D) * 2;
            if (timeSeries) {
                barZTop = -barZTop;
            }

            if (middleInTopX <= centerX) {
                float v = 2 * (centerX - middleInTopX);
                // Raised corners keep the projected x and add midSeriesWidth to y, which lifts
                // them by the value offset.
                computeEdgePoint(layout, pointXSpread, v, offsetPosition(barZTop, timeSeries, width3D, m2ToShowInsideSide), to1).copyTo(temp);
                ext[i + 4].setX(temp.getX());
                ext[i + 4].setY(temp.getY() + midSeriesWidth);
                // Only a full-size top takes its back edge at full depth; a collapsed top keeps
                // its front and back at the same depth.
                if (m2ToShowInsideSide == 1) {
                    if (timeSeries) {
                        barZTop -= width3D * 2;
                    } else {
                        barZTop += width3D * 2;
                    }
                }

                computeEdgePoint(layout, pointXSpread, v, offsetPosition(barZTop, timeSeries, width3D, m2ToShowInsideSide), to1).copyTo(temp);
                ext[i + k + 4].setX(temp.getX());
                ext[i + k + 4].setY(temp.getY() + midSeriesWidth);
            } else {
                float v = 2 * (middleInTopX - centerX);
                computeEdgePoint(layout, pointXSpread, v, offsetPosition(barZTop, timeSeries, width3D, m2ToShowInsideSide), to2).copyTo(temp);
                ext[i + 4].setX(temp.getX());
                ext[i + 4].setY(temp.getY() + midSeriesWidth);
                if (m2ToShowInsideSide == 1) {
                    if (timeSeries) {
                        barZTop -= width3D * 2;
                    } else {
                        barZTop += width3D * 2;
                    }
                }

                computeEdgePoint(layout, pointXSpread, v, offsetPosition(barZTop, timeSeries, width3D, m2ToShowInsideSide), to2).copyTo(temp);
                ext[i + k + 4].setX(temp.getX());
                ext[i + k + 4].setY(temp.getY() + midSeriesWidth);
            }

            // Moves to the column's other side: the base by the full width, the top by the scaled
            // width.
            k = 1;
            middleBackX += seriesWidth;
            middleInTopX += seriesWidth * m2ToShowInsideSide;
            barZ = ((currentSeriesNo - half) * pw - gap / 2f - width3D) * 2;
            if (timeSeries) {
                barZ = -barZ;
            }
        }

        // midSeriesWidth doubles as the height check in drawLabelOutline, so a zero value offset
        // draws only a flat face.
        drawLabelOutline(layout, singlePoint, ext, midSeriesWidth);
    }

    /**
     * Samples a cylinder or cone in a depth row. For each degree i from 0 to 180 it computes a
     * base ring point and a raised ring point and stores each at keys i and 360 - i, so both rings
     * end up keyed 0 to 360. The raised ring is scaled by m2ToShowInsideSide (0 makes a cone tip)
     * and moved by midSeriesWidth. drawRingSegment then draws the body.
     */
    private static void drawLabelArc(ChartPoint2 singlePoint, float pointXSpread, float midSeriesWidth, float y, float seriesWidth, float barWidth, int currentSeriesNo, int countSeries, float m2ToShowInsideSide, ChartLayout3 layout) {
        float centerX = layout.getGeometry().getCenter();
        Dictionary2<Integer, FloatPoint> backSide = new Dictionary2<Integer, FloatPoint>();
        Dictionary2<Integer, FloatPoint> insideSide = new Dictionary2<Integer, FloatPoint>();
        // Horizontal centre of the column. seriesWidth / 2 is the ring radius across the extent,
        // and barWidth is its depth radius.
        float middleX = y + seriesWidth / 2f;
        float gap = (barWidth * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getOverlap() & 0xffff)) / 100f;
        float pw = layout.getGeometry().getRadius() / countSeries;
        float half = countSeries / 2f;
        float z;
        if (layout.getAxisE().getElement().isReversed()) {
            currentSeriesNo = countSeries + 1 - currentSeriesNo;
        }

        boolean revert = currentSeriesNo <= half && !layout.getAxisE().getElement().isReversed();
        // Ring centre depth; e.g. pw 50, half 2, series 3 of 4, no overlap and barWidth 20 give
        // (50 - 10) * 2 = 80.
        z = ((currentSeriesNo - half) * pw - gap / 2f - barWidth / 2f) * 2;
        int to1, to2;
        if (revert) {
            z = -z;
            to1 = 0;
            to2 = 1;
        } else {
            to1 = 3;
            to2 = 2;
        }

        // Sampling 0 to 180 covers the full circle because each sample also fills its mirror key
        // 360 - i. The containsKey checks stop key 180 from being stored twice.
        for (int i = 0; i <= 180; i++) {
            // Depth offset from the ring centre for this angle; e.g. barWidth 20 at 90 degrees
            // gives 20.
            float circleXBackSide = (float) (barWidth * MathUtils.sin(i * Math.PI / 180));
            float circleZ = (float) (middleX + seriesWidth / 2f * MathUtils.cos(i * Math.PI / 180));
            if (circleZ <= centerX) {
                float v = 2 * (centerX - circleZ);
                if (!backSide.containsKey(360 - i)) {
                    backSide.addItem(360 - i, computeEdgePoint(layout, pointXSpread, v, offsetAngle(360 - i, revert, z, circleXBackSide), to1).copy());
                }

                if (!backSide.containsKey(i)) {
                    backSide.addItem(i, computeEdgePoint(layout, pointXSpread, v, offsetAngle(i, revert, z, circleXBackSide), to1).copy());
                }
            } else {
                float v = 2 * (circleZ - centerX);
                if (!backSide.containsKey(360 - i)) {
                    backSide.addItem(360 - i, computeEdgePoint(layout, pointXSpread, v, offsetAngle(360 - i, revert, z, circleXBackSide), to2).copy());
                }

                if (!backSide.containsKey(i)) {
                    backSide.addItem(i, computeEdgePoint(layout, pointXSpread, v, offsetAngle(i, revert, z, circleXBackSide), to2).copy());
                }
            }

            // Raised ring: its radius and depth are scaled by m2ToShowInsideSide, and with 0 every
            // sample lands on the centre.
            circleZ = (float) (middleX + seriesWidth / 2f * m2ToShowInsideSide * MathUtils.cos(i * Math.PI / 180));
            circleXBackSide = (float) (barWidth * m2ToShowInsideSide * MathUtils.sin(i * Math.PI / 180));
            if (circleZ <= centerX) {
                float v = 2 * (centerX - circleZ);
                if (!insideSide.containsKey(360 - i)) {
                    FloatPoint temp = computeEdgePoint(layout, pointXSpread, v, offsetAngle(360 - i, revert, z, circleXBackSide), to1).copy();
                    // Raised points are shifted on y by midSeriesWidth, the value offset.
                    temp.setY(temp.getY() + midSeriesWidth);
                    insideSide.addItem(360 - i, temp.copy());
                }

                if (!insideSide.containsKey(i)) {
                    FloatPoint temp = computeEdgePoint(layout, pointXSpread, v, offsetAngle(i, revert, z, circleXBackSide), to1).copy();
                    temp.setY(temp.getY() + midSeriesWidth);
                    insideSide.addItem(i, temp.copy());
                }
            } else {
                float v = 2 * (circleZ - centerX);
                if (!insideSide.containsKey(360 - i)) {
                    FloatPoint temp = computeEdgePoint(layout, pointXSpread, v, offsetAngle(360 - i, revert, z, circleXBackSide), to2).copy();
                    temp.setY(temp.getY() + midSeriesWidth);
                    insideSide.addItem(360 - i, temp.copy());
                }

                if (!insideSide.containsKey(i)) {
                    FloatPoint temp = computeEdgePoint(layout, pointXSpread, v, offsetAngle(i, revert, z, circleXBackSide), to2).copy();
                    temp.setY(temp.getY() + midSeriesWidth);
                    insideSide.addItem(i, temp.copy());
                }
            }
        }

        // midSeriesWidth is passed as the height whose sign picks the caps.
        drawRingSegment(singlePoint, backSide, insideSide, midSeriesWidth);
    }

    /**
     * Adds or removes the depth offset for a ring sample, so keys 0 to 180 and 181 to 359 land on
     * opposite depth sides; the side flips with timeSeries. Example: z 100 and circleX 20 give 80
     * for angle 90 and 120 for angle 270 when timeSeries is true.
     */
    private static float offsetAngle(int angle, boolean timeSeries, float z, float circleX) {
        if (timeSeries) {
            if (angle <= 180) {
                return z - circleX;
            } else {
                return z + circleX;
            }
        } else {
            if (angle <= 180) {
                return z + circleX;
            } else {
                return z - circleX;
            }
        }
    }

    /**
     * Moves a depth by width3D * (1 - m2ToShowInsideSide): no move at 1, a full width3D at 0.
     * timeSeries decides whether the move subtracts or adds.
     */
    private static float offsetPosition(float z, boolean timeSeries, float width3D, float m2ToShowInsideSide) {
        if (timeSeries) {
            return z - width3D * (1 - m2ToShowInsideSide);
        } else {
            return z + width3D * (1 - m2ToShowInsideSide);
        }
    }

    /**
     * Draws quads between consecutive non-null entries; lists of fewer than two entries draw
     * nothing. The first non-null entry seeds prevPoint. After that, a null clears prevPoint, so
     * the next entry only reseeds it. Example: [A, null, B, C] draws only B to C.
     */
    private static void drawLabelPolyline(ChartLayout3 layout, ItemList<LabelPoints> polylinesList) {
        if (polylinesList.size() > 1) {
            FloatPoint[] prevPoint = null;
            int i = 0;
            // i is kept after the loop so drawing resumes after the seed entry; if every entry is
            // null, i ends at the size and nothing is drawn.
            for (i = 0; i < polylinesList.size(); i++) {
                if (polylinesList.get_Item(i) == null) {
                    continue;
                }

                prevPoint = polylinesList.get_Item(i).getPoints();
                break;
            }

            for (int k = i + 1; k < polylinesList.size(); k++) {
                if (polylinesList.get_Item(k) == null) {
                    prevPoint = null;
                    continue;
                }

                LabelPoints p = polylinesList.get_Item(k);
                ChartPoint2 singlePoint = p.getLabel();
                FloatPoint[] thisPoint = p.getPoints();
                drawLabelSegment(layout, singlePoint, prevPoint, thisPoint);
                prevPoint = thisPoint;
            }
        }
    }

    /**
     * Fills the quad between two posts (prev[0], this[0], this[1], prev[1]) with a shade factor of
     * 1 or 2/3, chosen by which way the quad faces. It then outlines the quad's four edges. Any
     * null argument draws nothing.
     */
    private static void drawLabelSegment(ChartLayout3 layout, ChartPoint2 singlePoint, FloatPoint[] prevPoint, FloatPoint[] thisPoint) {
        if (prevPoint == null || thisPoint == null || singlePoint == null)
            return;

        GraphicsPath labelPath = new GraphicsPath();
        // normalizeFigure is applied to the polygon before it is drawn.
        labelPath.addPolygon(new FloatPoint[]{prevPoint[0], thisPoint[0], thisPoint[1], prevPoint[1]});
        labelPath.normalizeFigure();

        float koef = 1f;
        // At 0 and 360 degrees the face is darkened when this[1] has the larger y; at 180 when it
        // does not.
        if (layout.getRotationY() == 0 || layout.getRotationY() == 360 || layout.getRotationY() == 180) {
            if (thisPoint[1].getY() > thisPoint[0].getY()) {
                if (layout.getRotationY() == 0 || layout.getRotationY() == 360)
                    koef = 2f / 3f;
            } else {
                if (layout.getRotationY() != 0 && layout.getRotationY() != 360)
                    koef = 2f / 3f;
            }
        } else if (layout.getRotationY() == 90 || layout.getRotationY() == 270) {
            // At 90 and 270 degrees the face is darkened unless this[0] has a larger y than
            // prev[0].
            if (!(thisPoint[0].getY() > prevPoint[0].getY())) {
                koef = 2f / 3f;
            }
        } else if (prevPoint[1].getX() != thisPoint[1].getX() && prevPoint[1].getY() != thisPoint[1].getY()) {
            // Other angles test this[0] against the line through prev[1] and this[1] in y-up
            // coordinates (y negated). Equal x or equal y keeps the factor at 1.
            float middleZero = 0;
            // Example: prev[1] (0, 100) and this[1] (10, 90) give slope 1 and intercept -100.
            // this[0] (10, 80) gives y -80, above the line value -90, which darkens the face for
            // rotations 1-89 or 271-359.
            float a1 = (middleZero - prevPoint[1].getY() - (middleZero - thisPoint[1].getY())) /
                    (prevPoint[1].getX() - thisPoint[1].getX());
            float b1 = middleZero - thisPoint[1].getY() - a1 * thisPoint[1].getX();
            float y = middleZero - thisPoint[0].getY();
            float yTop = a1 * thisPoint[0].getX() + b1;
            // Rotations 1-89 and 271-359 darken when this[0] is above the line; 91-269 darken when
            // it is below.
            if (layout.getRotationY() > 0 && layout.getRotationY() < 90 || layout.getRotationY() > 270 && layout.getRotationY() < 360) {
                if (y > yTop) {
                    koef = 2f / 3f;
                }
            } else if (layout.getRotationY() > 90 && layout.getRotationY() < 270) {
                if (y < yTop) {
                    koef = 2f / 3f;
                }
            }
        }

        // The scaled fill comes before the edges, so the edges are drawn over it.
        singlePoint.drawPathScaled(labelPath, koef);

        singlePoint.drawConnector(prevPoint[0].copy(), thisPoint[0].copy());
        singlePoint.drawConnector(thisPoint[0].copy(), thisPoint[1].copy());
        singlePoint.drawConnector(thisPoint[1].copy(), prevPoint[1].copy());
        singlePoint.drawConnector(prevPoint[1].copy(), prevPoint[0].copy());
    }

    /**
     * Label anchor for the per-series depth layout. The Y rotation octant sets how far along the
     * column (xx1) and how deep into the row (zz1) the anchor goes. The right flag moves the label
     * 8 pixels along the value offset. The point is then projected at the row depth, with the same
     * half split as computeBoxCorners.
     */
    private static FloatPoint computeLabelAnchorAt(float y, float z1, float x2, float pointXSpread, float width, int currentSeriesNo, int countSeries, boolean right, ChartLayout3 layout) {
        int pos = layout.getRotationY() / 45;
        float xx1 = 0;
        float zz1 = 0;
        // Example: rotation 100 gives octant 2, moving a full column width along and half the bar
        // depth in. Octants 0, 7 and 8 use the column middle with no depth shift.
        switch (pos) {
            case 0:
            case 8:
                xx1 = pointXSpread / 2;
                break;
            case 1:
                xx1 = pointXSpread;
                zz1 = width / 2;
                break;
            case 2:
                xx1 = pointXSpread;
                zz1 = width / 2;
                break;
            case 3:
                xx1 = pointXSpread / 2;
                zz1 = width;
                break;
            case 4:
                xx1 = pointXSpread / 2;
                zz1 = width;
                break;
            case 5:
                xx1 = 0;
                zz1 = width / 2;
                break;
            case 6:
                xx1 = 0;
                zz1 = width / 2;
                break;
            case 7:
                xx1 = pointXSpread / 2;
                break;
            default:
                break;
        }

        float xOrig = layout.getGeometry().getCenter();
        float xx2 = x2 + xx1;
        // The same 8-pixel gap as computeLabelPosition, applied to the value offset z1.
        float labelHorizontalOffset = 8;
        float z;
        if (right) {
            z = z1 - labelHorizontalOffset;
        } else {
            z = z1 + labelHorizontalOffset;
        }

        FloatPoint res = new FloatPoint();
        float seriesWidth = width;
        float gap = (seriesWidth * (layout.getChartElement().getPlotArea().getSeriesCollection().getItem(0).getFormat().getOverlap() & 0xffff)) / 100f;
        float pw = layout.getGeometry().getRadius() / countSeries;
        float half = countSeries / 2f;
        if (layout.getAxisE().getElement().isReversed()) {
            currentSeriesNo = countSeries + 1 - currentSeriesNo;
        }

        // First-half rows pull their depth in by zz1 and use corners 0 or 1; other rows push it
        // out by zz1 and use 3 or 2.
        if (currentSeriesNo <= half && !layout.getAxisE().getElement().isReversed()) {
            // Example: pw 50, half 2, series 1, no overlap, width 20 and zz1 10 give (50 + 20 -
            // 10) * 2 = 120.
            float zzz = ((half - currentSeriesNo) * pw + gap / 2f + seriesWidth - zz1) * 2;
            if (xx2 <= xOrig) {
                computeEdgePoint(layout, y + z, 2 * (xOrig - xx2), zzz, 0).copyTo(res);
            } else {
                computeEdgePoint(layout, y + z, 2 * (xx2 - xOrig), zzz, 1).copyTo(res);
            }
        } else {
            float zzz = ((currentSeriesNo - half) * pw - gap / 2f - seriesWidth + zz1) * 2;
            if (xx2 <= xOrig) {
                computeEdgePoint(layout, y + z, 2 * (xOrig - xx2), zzz, 3).copyTo(res);
            } else {
                computeEdgePoint(layout, y + z, 2 * (xx2 - xOrig), zzz, 2).copyTo(res);
            }
        }
        return res;
    }

    /**
     * Returns a factor showing how far a point's value is from the value axis' current limit,
     * relative to the largest such distance on the same side across all series. It scans as many
     * point indexes as the point's own series has, over every series. A side with no distance
     * returns 1.
     */
    static double computeFractionOfMax(ChartPoint2 singlePoint, ChartLayout3 layout) {
        double maxTopRangeFromMean = 0;
        double maxBottomRangeFromMean = 0;

        // The reference level for every distance.
        double majoring = layout.getAxisC().getCurrentLimit();

        ItemList pointsList = layout.getAllPoints();
        // Null points are skipped; only computed values feed the two maxima.
        for (int i = 0; i < singlePoint.getContext().getPoints().size(); i++) {
            for (int kk = 0; kk < pointsList.size(); kk++) {
                ChartSeries singleSeries = (ChartSeries) pointsList.get_Item(kk);
                ChartPoint2 sp = (ChartPoint2) singleSeries.getPoints().get_Item(i);
                if (sp == null)
                    continue;

                double jj = sp.computeValue();
                // Tracks the largest distance above the limit; e.g. values 20 and 80 with limit 0
                // give 80.
                if (jj > majoring)
                    if (maxTopRangeFromMean < jj - majoring)
                        maxTopRangeFromMean = jj - majoring;

                if (jj < majoring)
                    if (maxBottomRangeFromMean < majoring - jj)
                        maxBottomRangeFromMean = majoring - jj;
            }
        }
        // The point's own value is clamped to the axis before comparison, while the maxima use raw
        // values.
        double jjjj = layout.getAxisC().clampValue(singlePoint.computeValue());
        // Example: limit 0, largest distance above 80 and a value of 20 give (80 - 20) / 80 =
        // 0.75; the largest value itself gives 0. The side is picked with the unclamped value.
        double normalized;
        if (singlePoint.computeValue() >= majoring)
            normalized = maxTopRangeFromMean == 0 ? 1 : (maxTopRangeFromMean - (jjjj - majoring)) / maxTopRangeFromMean;
        else
            normalized = maxBottomRangeFromMean == 0 ? 1 : (maxBottomRangeFromMean - (majoring - jjjj)) / maxBottomRangeFromMean;

        return normalized;
    }

    /**
     * Sums column pt across all series: positive values into slm[0], negative into slk[0], zeros
     * ignored. Example: 10, -5, 20 and 0 give 30 and -5. Every series must have a point at pt,
     * because the result is used without a null check.
     */
    static void sumColumnValues(ItemList<ChartSeries> pointsList, int pt, double[] slm, double[] slk) {
        slm[0] = 0;
        slk[0] = 0;
        for (int i = 0; i < pointsList.size(); i++) {
            ChartSeries singleSeries = pointsList.get_Item(i);
            double singleResult = ((ChartPoint2) singleSeries.getPoints().get_Item(pt)).computeValue();
            if (singleResult > 0)
                slm[0] += singleResult;

            if (singleResult < 0)
                slk[0] += singleResult;
        }
    }

    /**
     * Finds the largest positive column sum and the most negative one over every category up to
     * getMaxPointCount, starting both at 0. Example: positive sums 30, 50 and 40 give 50; negative
     * sums -5 and -20 give -20.
     */
    static void findMaxColumnSums(ItemList<ChartSeries> pointsList, int pt, double[] maxPositiveSumPrecentSeries, double[] maxNegativeSumPrecentSeries, ChartLayout3 layout) {
        maxPositiveSumPrecentSeries[0] = 0;
        maxNegativeSumPrecentSeries[0] = 0;

        int pointCount = ChartLayout3.getMaxPointCount(pointsList);

        // Each category's sums come from sumColumnValues, so every series must reach that
        // category.
        for (int i = 0; i < pointCount; i++) {
            double singleResult = 0;
            double singleMinResult = 0;
            double[] slm = new double[]{0};
            double[] slk = new double[]{0};

            sumColumnValues(pointsList, i, slm, slk);
            singleResult = slm[0];
            singleMinResult = slk[0];

            if (singleResult > maxPositiveSumPrecentSeries[0])
                maxPositiveSumPrecentSeries[0] = singleResult;

            if (singleMinResult < maxNegativeSumPrecentSeries[0])
                maxNegativeSumPrecentSeries[0] = singleMinResult;
        }
    }

    /**
     * Builds the eight corners of a box or tapered box for clustered and stacked shapes. ext[0..3]
     * are the face at y, scaled in width and depth by m2; ext[4..7] are the face at y + z, scaled
     * by m1. Each scaled face is centred in the column. Corners 0 and 3 are used left of the
     * geometry centre, 1 and 2 on the right.
     */
    private static void drawLabelFill(ChartPoint2 singlePoint, ChartLayout3 layout, float pointXSpread, float seriesWidth, float width3D, float y, float z, float m1ToShowInsideSide, float m2ToShowInsideSide) {
        FloatPoint[] ext = (FloatPoint[]) ArrayUtils.createView(ArrayUtils.createArray(TypeUtil.typeOf(FloatPoint.class), 8));
        float xOrig = layout.getGeometry().getCenter();
        int k = 3;
        FloatPoint temp = FloatPoint.empty.copy();

        // Scaled faces are inset by half the unused width; e.g. seriesWidth 40 and m1 0.5 start
        // the y + z face 10 in, and after the 20-pixel step it ends 30 in.
        float middleBackX = pointXSpread + seriesWidth * (1 - m1ToShowInsideSide) / 2;
        float middleOutTopX = pointXSpread + seriesWidth * (1 - m2ToShowInsideSide) / 2;
        for (int i = 0; i < 2; i++) {
            if (middleOutTopX <= xOrig) {
                float v = 2 * (xOrig - middleOutTopX);
                computeEdgePoint(layout, y, v, width3D * m2ToShowInsideSide, 0).copyTo(ext[i]);
                computeEdgePoint(layout, y, v, width3D * m2ToShowInsideSide, 3).copyTo(ext[i + k]);
            } else {
                float v = 2 * (middleOutTopX - xOrig);
                computeEdgePoint(layout, y, v, width3D * m2ToShowInsideSide, 1).copyTo(ext[i]);
                computeEdgePoint(layout, y, v, width3D * m2ToShowInsideSide, 2).copyTo(ext[i + k]);
            }

            if (middleBackX <= xOrig) {
                float v = 2 * (xOrig - middleBackX);
                computeEdgePoint(layout, y, v, width3D * m1ToShowInsideSide, 0).copyTo(temp);
                ext[i + 4].setX(temp.getX());
                // The face is moved by z after projection, so it keeps the x that a face projected
                // at y would have.
                ext[i + 4].setY(temp.getY() + z);
                computeEdgePoint(layout, y, v, width3D * m1ToShowInsideSide, 3).copyTo(temp);
                ext[i + k + 4].setX(temp.getX());
                ext[i + k + 4].setY(temp.getY() + z);
            } else {
                float v = 2 * (middleBackX - xOrig);
                computeEdgePoint(layout, y, v, width3D * m1ToShowInsideSide, 1).copyTo(temp);
                ext[i + 4].setX(temp.getX());
                ext[i + 4].setY(temp.getY() + z);
                computeEdgePoint(layout, y, v, width3D * m1ToShowInsideSide, 2).copyTo(temp);
                ext[i + k + 4].setX(temp.getX());
                ext[i + k + 4].setY(temp.getY() + z);
            }

            // Moves to the column's other side, advancing each face by its own scaled width.
            k = 1;
            middleOutTopX += seriesWidth * m2ToShowInsideSide;
            middleBackX += seriesWidth * m1ToShowInsideSide;
        }

        // z doubles as the height check in drawLabelOutline; zero draws a single flat face.
        drawLabelOutline(layout, singlePoint, ext, z);
    }

    /**
     * Outlines and fills a box from eight corners. It always draws the edges of ext[0..3]. A
     * non-zero height adds the ext[4..7] edges, the four verticals, two side faces picked by the Y
     * rotation (one full, one at 0.5 shade) and a cap picked by the signs of the X rotation and
     * the height. A zero height draws only ext[0..3] as a flat quad.
     */
    private static void drawLabelOutline(ChartLayout3 layout, ChartPoint2 singlePoint, FloatPoint[] ext, float seriesWidth) {
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(ext);

        singlePoint.drawConnector(ext[0].copy(), ext[1].copy());
        singlePoint.drawConnector(ext[1].copy(), ext[2].copy());
        singlePoint.drawConnector(ext[2].copy(), ext[3].copy());
        singlePoint.drawConnector(ext[0].copy(), ext[3].copy());

        if (seriesWidth != 0) {
            singlePoint.drawConnector(ext[0 + 4].copy(), ext[1 + 4].copy());
            singlePoint.drawConnector(ext[1 + 4].copy(), ext[2 + 4].copy());
            singlePoint.drawConnector(ext[2 + 4].copy(), ext[3 + 4].copy());
            singlePoint.drawConnector(ext[0 + 4].copy(), ext[3 + 4].copy());

            singlePoint.drawConnector(ext[0].copy(), ext[0 + 4].copy());
            singlePoint.drawConnector(ext[1].copy(), ext[1 + 4].copy());
            singlePoint.drawConnector(ext[2].copy(), ext[2 + 4].copy());
            singlePoint.drawConnector(ext[3].copy(), ext[3 + 4].copy());
        }

        if (seriesWidth != 0) {
            // Each 45-degree range of Y rotation above 45 picks which two of the four side faces
            // show. Rotations up to 45, and exactly 360, fall to the default pair at the end.
            if (layout.getRotationY() > 45 && layout.getRotationY() != 360) {
                // Example: 60 degrees shows face 1-2 fully shaded and face 0-1 at half shade.
                if (layout.getRotationY() > 45 && layout.getRotationY() <= 90) {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[1], ext[2], ext[2 + 4], ext[1 + 4]});
                    singlePoint.drawPath(surfacePath0);
                    GraphicsPath surfacePath1 = new GraphicsPath();
                    surfacePath1.addPolygon(new FloatPoint[]{ext[0], ext[1], ext[1 + 4], ext[0 + 4]});
                    singlePoint.drawPathScaled(surfacePath1, 0.5f);
                    singlePoint.drawOutline(surfacePath0);
                    singlePoint.drawOutline(surfacePath1);
                } else if (layout.getRotationY() > 90 && layout.getRotationY() <= 135) {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[1], ext[2], ext[2 + 4], ext[1 + 4]});
                    singlePoint.drawPath(surfacePath0);
                    GraphicsPath surfacePath1 = new GraphicsPath();
                    surfacePath1.addPolygon(new FloatPoint[]{ext[2], ext[3], ext[3 + 4], ext[2 + 4]});
                    singlePoint.drawPathScaled(surfacePath1, 0.5f);
                    singlePoint.drawOutline(surfacePath0);
                    singlePoint.drawOutline(surfacePath1);
                } else if (layout.getRotationY() > 135 && layout.getRotationY() <= 180) {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[2], ext[3], ext[3 + 4], ext[2 + 4]});
                    singlePoint.drawPath(surfacePath0);
                    GraphicsPath surfacePath1 = new GraphicsPath();
                    surfacePath1.addPolygon(new FloatPoint[]{ext[1], ext[2], ext[2 + 4], ext[1 + 4]});
                    singlePoint.drawPathScaled(surfacePath1, 0.5f);
                    singlePoint.drawOutline(surfacePath0);
                    singlePoint.drawOutline(surfacePath1);
                } else if (layout.getRotationY() > 180 && layout.getRotationY() <= 225) {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[2], ext[3], ext[3 + 4], ext[2 + 4]});
                    singlePoint.drawPath(surfacePath0);
                    GraphicsPath surfacePath1 = new GraphicsPath();
                    surfacePath1.addPolygon(new FloatPoint[]{ext[3], ext[0], ext[0 + 4], ext[3 + 4]});
                    singlePoint.drawPathScaled(surfacePath1, 0.5f);
                    singlePoint.drawOutline(surfacePath0);
                    singlePoint.drawOutline(surfacePath1);
                } else if (layout.getRotationY() > 225 && layout.getRotationY() <= 270) {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[3], ext[0], ext[0 + 4], ext[3 + 4]});
                    singlePoint.drawPath(surfacePath0);
                    GraphicsPath surfacePath1 = new GraphicsPath();
                    surfacePath1.addPolygon(new FloatPoint[]{ext[2], ext[3], ext[3 + 4], ext[2 + 4]});
                    singlePoint.drawPathScaled(surfacePath1, 0.5f);
                    singlePoint.drawOutline(surfacePath0);
                    singlePoint.drawOutline(surfacePath1);
                } else if (layout.getRotationY() > 270 && layout.getRotationY() <= 315) {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[3], ext[0], ext[0 + 4], ext[3 + 4]});
                    singlePoint.drawPath(surfacePath0);
                    GraphicsPath surfacePath1 = new GraphicsPath();
                    surfacePath1.addPolygon(new FloatPoint[]{ext[0], ext[1], ext[1 + 4], ext[0 + 4]});
                    singlePoint.drawPathScaled(surfacePath1, 0.5f);
                    singlePoint.drawOutline(surfacePath0);
                    singlePoint.drawOutline(surfacePath1);
                } else if (layout.getRotationY() > 315 && layout.getRotationY() < 360) {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[0], ext[1], ext[1 + 4], ext[0 + 4]});
                    singlePoint.drawPath(surfacePath0);
                    GraphicsPath surfacePath1 = new GraphicsPath();
                    surfacePath1.addPolygon(new FloatPoint[]{ext[3], ext[0], ext[0 + 4], ext[3 + 4]});
                    singlePoint.drawPathScaled(surfacePath1, 0.5f);
                    singlePoint.drawOutline(surfacePath0);
                    singlePoint.drawOutline(surfacePath1);
                }
            } else {
                // The default pair for low rotations: face 0-1 fully shaded and face 1-2 at half
                // shade.
                GraphicsPath surfacePath0 = new GraphicsPath();
                surfacePath0.addPolygon(new FloatPoint[]{ext[0], ext[1], ext[1 + 4], ext[0 + 4]});
                singlePoint.drawPath(surfacePath0);
                GraphicsPath surfacePath1 = new GraphicsPath();
                surfacePath1.addPolygon(new FloatPoint[]{ext[1], ext[2], ext[2 + 4], ext[1 + 4]});
                singlePoint.drawPathScaled(surfacePath1, 0.5f);
                singlePoint.drawOutline(surfacePath0);
                singlePoint.drawOutline(surfacePath1);
            }

            // Caps: a positive X rotation shades 2/3 and a negative one 1/3. The sign of the
            // height decides whether ext[0..3] or ext[4..7] is the visible cap. An X rotation of 0
            // draws no cap.
            if (layout.getRotationX() > 0) {
                if (seriesWidth <= 0) {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[4], ext[5], ext[6], ext[7]});
                    singlePoint.drawPathScaled(surfacePath0, 2f / 3f);
                    singlePoint.drawOutline(surfacePath0);
                } else {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[0], ext[1], ext[2], ext[3]});
                    singlePoint.drawPathScaled(surfacePath0, 2f / 3f);
                    singlePoint.drawOutline(surfacePath0);
                }
            } else if (layout.getRotationX() < 0) {
                if (seriesWidth <= 0) {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[0], ext[1], ext[2], ext[3]});
                    singlePoint.drawPathScaled(surfacePath0, 1f / 3f);
                    singlePoint.drawOutline(surfacePath0);
                } else {
                    GraphicsPath surfacePath0 = new GraphicsPath();
                    surfacePath0.addPolygon(new FloatPoint[]{ext[4], ext[5], ext[6], ext[7]});
                    singlePoint.drawPathScaled(surfacePath0, 1f / 3f);
                    singlePoint.drawOutline(surfacePath0);
                }
            }
        } else {
            // Flat face: 2/3 shade for a positive X rotation, 1/3 otherwise, including 0.
            GraphicsPath surfacePath0 = new GraphicsPath();
            surfacePath0.addPolygon(new FloatPoint[]{ext[0], ext[1], ext[2], ext[3]});
            if (layout.getRotationX() > 0)
                singlePoint.drawPathScaled(surfacePath0, 2f / 3f);
            else
                singlePoint.drawPathScaled(surfacePath0, 1f / 3f);

            singlePoint.drawOutline(surfacePath0);
        }
    }

    /**
     * Ring version of drawLabelFill. It samples both faces of a cylinder or cone at 181 angles,
     * storing each at keys i and 360 - i. The back ring at y uses radius seriesWidth * m2 / 2 and
     * depth width3D * m2; the inside ring at y + z uses m1. drawRingSegment then draws the body,
     * shading and caps.
     */
    private static void drawLabelFillRing(ChartPoint2 singlePoint, ChartLayout3 layout, float pointXSpread, float seriesWidth, float width3D, float y, float z, float m1ToShowInsideSide, float m2ToShowInsideSide) {
        float centerX = layout.getGeometry().getCenter();
        Dictionary2<Integer, FloatPoint> backSide = new Dictionary2<Integer, FloatPoint>();
        Dictionary2<Integer, FloatPoint> insideSide = new Dictionary2<Integer, FloatPoint>();

        // Both rings share one centre, so scaled rings stay centred in the column.
        float middleBackX = pointXSpread + seriesWidth / 2f;
        float middleOutTopX = pointXSpread + seriesWidth / 2f;

        for (int i = 0; i <= 180; i++) {
            float circleXBackSide = (float) (width3D * MathUtils.sin(i * Math.PI / 180));
            float circleZ = (float) (middleBackX + seriesWidth * m2ToShowInsideSide / 2f * MathUtils.cos(i * Math.PI / 180));
            if (circleZ <= centerX) {
                float v = 2 * (centerX - circleZ);
                if (!backSide.containsKey(360 - i)) {
                    // Keys 360 - i take corner 0 or 1 and keys i corner 3 or 2, putting the two
                    // halves of each ring on opposite depth edges.
                    backSide.addItem(360 - i, computeEdgePoint(layout, y, v, circleXBackSide * m2ToShowInsideSide, 0).copy());
                }

                if (!backSide.containsKey(i)) {
                    backSide.addItem(i, computeEdgePoint(layout, y, v, circleXBackSide * m2ToShowInsideSide, 3).copy());
                }
            } else {
                float v = 2 * (circleZ - centerX);
                if (!backSide.containsKey(360 - i)) {
                    backSide.addItem(360 - i, computeEdgePoint(layout, y, v, circleXBackSide * m2ToShowInsideSide, 1).copy());
                }

                if (!backSide.containsKey(i)) {
                    backSide.addItem(i, computeEdgePoint(layout, y, v, circleXBackSide * m2ToShowInsideSide, 2).copy());
                }
            }

            // Inside ring: same angle and depth sample, scaled by m1 instead of m2.
            circleZ = (float) (middleOutTopX + seriesWidth * m1ToShowInsideSide / 2f * MathUtils.cos(i * Math.PI / 180));
            if (circleZ <= centerX) {
                float v = 2 * (centerX - circleZ);
                if (!insideSide.containsKey(360 - i)) {
                    FloatPoint temp = computeEdgePoint(layout, y, v, circleXBackSide * m1ToShowInsideSide, 0).copy();
                    // Inside points are shifted on y by z, the value offset.
                    temp.setY(temp.getY() + z);
                    insideSide.addItem(360 - i, temp.copy());
                }

                if (!insideSide.containsKey(i)) {
                    FloatPoint temp = computeEdgePoint(layout, y, v, circleXBackSide * m1ToShowInsideSide, 3).copy();
                    temp.setY(temp.getY() + z);
                    insideSide.addItem(i, temp.copy());
                }
            } else {
                float v = 2 * (circleZ - centerX);
                if (!insideSide.containsKey(360 - i)) {
                    FloatPoint temp = computeEdgePoint(layout, y, v, circleXBackSide * m1ToShowInsideSide, 1).copy();
                    temp.setY(temp.getY() + z);
                    insideSide.addItem(360 - i, temp.copy());
                }

                if (!insideSide.containsKey(i)) {
                    FloatPoint temp = computeEdgePoint(layout, y, v, circleXBackSide * m1ToShowInsideSide, 2).copy();
                    temp.setY(temp.getY() + z);
                    insideSide.addItem(i, temp.copy());
                }
            }
        }

        // z is passed as the height whose sign picks the caps in drawRingSegment.
        drawRingSegment(singlePoint, backSide, insideSide, z);
    }

    /**
     * Draws a ring shape from two sampled rings keyed 0 to 360. It draws a body polygon joining
     * half of each ring, a gradient overlay on the same outline, caps chosen by the X rotation and
     * the height sign, and silhouette lines between the rings' extreme points. Both dictionaries
     * must hold every key from 0 to 360, since the loops index them directly.
     */
    private static void drawRingSegment(ChartPoint2 singlePoint, Dictionary2<Integer, FloatPoint> backSide, Dictionary2<Integer, FloatPoint> insideSide, float seriesWidth) {
        ChartLayout3 layout = singlePoint.getContext().getChart();
        // The Y rotation picks which half of each ring forms the visible body, and which gradient
        // is used.
        int startAngle = layout.getRotationY();

        FloatPoint[] extremePoints;
        FloatPoint[] extremePoints1;
        int[] extremePointsIndexes = new int[1];
        int[] extremePointsIndexes1 = new int[1];

        FloatPoint positiveX = new FloatPoint();
        FloatPoint negativeX = new FloatPoint();

        extremePoints = new FloatPoint[]{positiveX};
        extremePoints1 = new FloatPoint[]{negativeX};

        // Leftmost and rightmost points of the back ring, plus their angle keys.
        findExtremeAngles(backSide, extremePoints, extremePoints1, extremePointsIndexes, extremePointsIndexes1);

        extremePoints[0].copyTo(positiveX);
        extremePoints1[0].copyTo(negativeX);

        // angles of the rightmost and leftmost points of the back side
        int maxDslX = extremePointsIndexes[0];
        int minDslX = extremePointsIndexes1[0];

        FloatPoint positiveXout = new FloatPoint();
        FloatPoint negativeXout = new FloatPoint();
        extremePoints = new FloatPoint[]{positiveXout};
        extremePoints1 = new FloatPoint[]{negativeXout};
        extremePointsIndexes = new int[1];
        extremePointsIndexes1 = new int[1];

        // The same search on the inside ring; only its points are used, not its keys.
        findExtremeAngles(insideSide, extremePoints, extremePoints1, extremePointsIndexes, extremePointsIndexes1);

        extremePoints[0].copyTo(positiveXout);
        extremePoints1[0].copyTo(negativeXout);

        // Body polygon of 360 slots: inside-ring points fill it from the front and back-ring
        // points from the end.
        FloatPoint[] ext = (FloatPoint[]) ArrayUtils.createView(ArrayUtils.createArray(TypeUtil.typeOf(FloatPoint.class), 360));

        int num = 0;
        // Walks 181 angles from startAngle + 180 to startAngle + 360, wrapping each to a key from
        // 0 to 359. E.g. startAngle 30 walks keys 210 to 359 and then 0 to 30.
        for (float dslSlice = 180f + startAngle; dslSlice <= 360f + startAngle; dslSlice += 1) {
            int i = TypeUtil.toInt(dslSlice % 360.0f, 13);
            FloatPoint sp = backSide.get_Item(i).copy();
            insideSide.get_Item(i).copy().copyTo(ext[num]);
            sp.copyTo(ext[ext.length - 1 - num]);
            num++;
        }

        GraphicsPath path0 = new GraphicsPath();
        path0.addPolygon(ext);
        singlePoint.drawPath(path0);

        GraphicsPath surfacePath0 = new GraphicsPath();
        surfacePath0.addPolygon(ext);

        // The overlay is built from the point's data, with opacity 2, shade type 0 and gradient
        // angle 0.
        FillFormat3 texture = new FillFormat3(singlePoint.getData());

        texture.setOpacity((byte) 2);
        texture.getGradientFill().setShadeType((byte) 0);
        texture.getGradientFill().setAngle(0f);
        ArgbColor alpha = singlePoint.getData().getBaseColor().copy();
        // Each Y rotation range gets three gradient stops: a dark stop, a translucent stop in the
        // point's base colour, and a transparent white stop. Rotations 30 to 159 put the dark stop
        // at 1 and the colour stop at 90/250. The other ranges keep the dark stop at 0 and the
        // colour stop at 160/250, with varying darkness. BackgroundRenderer then paints the result
        // over the body outline.
        if (startAngle >= 0 && startAngle < 30) {
            ((GradientStops) texture.getGradientFill().getStops()).addStop(0f, ArgbColor.fromArgb(143, 0, 0, 0).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(160f / 250f, ArgbColor.fromArgb(130, alpha.getRed() & 255, alpha.getGreen() & 255, alpha.getBlue() & 255).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(1f, ArgbColor.fromArgb(0, 255, 255, 255).copy());
        } else if (startAngle >= 30 && startAngle < 160) {
            ((GradientStops) texture.getGradientFill().getStops()).addStop(1f, ArgbColor.fromArgb(143, 0, 0, 0).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(90f / 250f, ArgbColor.fromArgb(130, alpha.getRed() & 255, alpha.getGreen() & 255, alpha.getBlue() & 255).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(0f, ArgbColor.fromArgb(0, 255, 255, 255).copy());
        } else if (startAngle >= 160 && startAngle < 200) {
            ((GradientStops) texture.getGradientFill().getStops()).addStop(0f, ArgbColor.fromArgb(143, 0, 0, 0).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(160f / 250f, ArgbColor.fromArgb(130, alpha.getRed() & 255, alpha.getGreen() & 255, alpha.getBlue() & 255).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(1f, ArgbColor.fromArgb(0, 255, 255, 255).copy());
        } else if (startAngle >= 200 && startAngle < 240) {
            ((GradientStops) texture.getGradientFill().getStops()).addStop(0f, ArgbColor.fromArgb(170, 0, 0, 0).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(160f / 250f, ArgbColor.fromArgb(130, alpha.getRed() & 255, alpha.getGreen() & 255, alpha.getBlue() & 255).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(1f, ArgbColor.fromArgb(0, 255, 255, 255).copy());
        } else if (startAngle > 240 && startAngle < 320) {
            ((GradientStops) texture.getGradientFill().getStops()).addStop(0f, ArgbColor.fromArgb(200, 0, 0, 0).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(160f / 250f, ArgbColor.fromArgb(130, alpha.getRed() & 255, alpha.getGreen() & 255, alpha.getBlue() & 255).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(1f, ArgbColor.fromArgb(0, 255, 255, 255).copy());
        } else if (startAngle >= 320 && startAngle < 340) {
            ((GradientStops) texture.getGradientFill().getStops()).addStop(0f, ArgbColor.fromArgb(170, 0, 0, 0).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(160f / 250f, ArgbColor.fromArgb(130, alpha.getRed() & 255, alpha.getGreen() & 255, alpha.getBlue() & 255).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(1f, ArgbColor.fromArgb(0, 255, 255, 255).copy());
        } else {
            ((GradientStops) texture.getGradientFill().getStops()).addStop(0f, ArgbColor.fromArgb(143, 0, 0, 0).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(160f / 250f, ArgbColor.fromArgb(130, alpha.getRed() & 255, alpha.getGreen() & 255, alpha.getBlue() & 255).copy());
            ((GradientStops) texture.getGradientFill().getStops()).addStop(1f, ArgbColor.fromArgb(0, 255, 255, 255).copy());
        }
        //insert texture
        BackgroundRenderer.renderBackgroundEffect(ArgbColor.empty.copy(), singlePoint.getContext().getChart(), surfacePath0, texture, 1f, null);

        GraphicsPath surfacePath1 = new GraphicsPath();
        GraphicsPath surfacePath2 = new GraphicsPath();
        // Cap arrays are sized from the back ring, 361 points for keys 0 to 360; the inside ring
        // must have the same size.
        FloatPoint[] ext1 = (FloatPoint[]) ArrayUtils.createView(ArrayUtils.createArray(TypeUtil.typeOf(FloatPoint.class), backSide.size()));
        FloatPoint[] ext2 = (FloatPoint[]) ArrayUtils.createView(ArrayUtils.createArray(TypeUtil.typeOf(FloatPoint.class), backSide.size()));
        for (int i = 0; i <= 360; i++) {
            backSide.get_Item(i).copyTo(ext1[i]);
            insideSide.get_Item(i).copyTo(ext2[i]);
        }

        surfacePath1.addClosedCurve(ext1);
        surfacePath2.addClosedCurve(ext2);

        // A positive X rotation shades a cap 0.7 and a negative one 1/3. The height sign decides
        // which ring is the cap, and drawArcSegment outlines the other ring between the back
        // ring's extreme angles. A height of 0 draws only the back-ring cap.
        if (layout.getRotationX() > 0) {
            if (seriesWidth < 0) {
                singlePoint.drawPathScaled(surfacePath2, 0.7f);
                singlePoint.drawOutline(surfacePath2);
                drawArcSegment(singlePoint, maxDslX, minDslX, backSide);
            } else if (seriesWidth > 0) {
                singlePoint.drawPathScaled(surfacePath1, 0.7f);
                singlePoint.drawOutline(surfacePath1);
                drawArcSegment(singlePoint, maxDslX, minDslX, insideSide);
            } else {
                singlePoint.drawPathScaled(surfacePath1, 0.7f);
                singlePoint.drawOutline(surfacePath1);
            }
        } else if (layout.getRotationX() < 0) {
            if (seriesWidth < 0) {
                singlePoint.drawPathScaled(surfacePath1, 1f / 3f);
                singlePoint.drawOutline(surfacePath1);
                drawArcSegment(singlePoint, maxDslX, minDslX, insideSide);
            } else if (seriesWidth > 0) {
                singlePoint.drawPathScaled(surfacePath2, 1f / 3f);
                singlePoint.drawOutline(surfacePath2);
                drawArcSegment(singlePoint, maxDslX, minDslX, backSide);
            } else {
                singlePoint.drawPathScaled(surfacePath1, 1f / 3f);
                singlePoint.drawOutline(surfacePath1);
            }
        } else {

            // At an X rotation of 0 no cap is filled; each ring is drawn as a line between its
            // leftmost and rightmost points.
            GraphicsPath surfacePath0n = new GraphicsPath();
            surfacePath0n.addLine(negativeX.getX(), negativeX.getY(), positiveX.getX(), positiveX.getY());
            surfacePath0n.addLine(negativeXout.getX(), negativeXout.getY(), positiveXout.getX(), positiveXout.getY());
            singlePoint.drawOutline(surfacePath0n);
        }

        // A non-zero height adds the two silhouette lines joining the rings' leftmost and
        // rightmost points, each as its own subpath.
        if (seriesWidth != 0) {
            GraphicsPath surfacePath0n = new GraphicsPath();
            surfacePath0n.startNewSubpath();
            surfacePath0n.addLine(negativeX.getX(), negativeX.getY(), negativeXout.getX(), negativeXout.getY());
            surfacePath0n.startNewSubpath();
            surfacePath0n.addLine(positiveX.getX(), positiveX.getY(), positiveXout.getX(), positiveXout.getY());
            singlePoint.drawOutline(surfacePath0n);
        }
    }

    /**
     * Finds the entries with the largest and smallest x in a ring and returns them, with their
     * keys, through one-element arrays. Both results start at FloatPoint.empty, and a result still
     * equal to it counts as unset, so the first entry fills both. Ties keep the earlier entry.
     */
    private static void findExtremeAngles(Dictionary2<Integer, FloatPoint> backSide, FloatPoint[] positiveXin, FloatPoint[] negativeXin, int[] maxDslX1, int[] minDslX1) {
        FloatPoint.empty.copyTo(positiveXin[0]);
        FloatPoint.empty.copyTo(negativeXin[0]);
        maxDslX1[0] = 0;
        minDslX1[0] = 0;

        Iterator iterator = backSide.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<Integer, FloatPoint> sp = (KeyValuePair2<Integer, FloatPoint>) iterator.next();
                if (FloatPoint.areEqual(positiveXin[0], FloatPoint.empty) || sp.getValue().getX() > positiveXin[0].getX()) {
                    sp.getValue().copyTo(positiveXin[0]);
                    maxDslX1[0] = sp.getKey();
                }

                if (FloatPoint.areEqual(negativeXin[0], FloatPoint.empty) || sp.getValue().getX() < negativeXin[0].getX()) {
                    sp.getValue().copyTo(negativeXin[0]);
                    minDslX1[0] = sp.getKey();
                }
            }
        } finally {
            // The iterator is disposed in the finally block only when it implements Disposable.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Outlines the arc between the two extreme angles.
    static void drawArcSegment(ChartPoint2 singlePoint, int maxDslX1, int minDslX1, Dictionary2<Integer, FloatPoint> sides) {
        // When the minimum angle is past the maximum, the range wraps through 360. E.g. min 300
        // and max 60 become 300 to 420: 121 points read at keys 300 to 359 and 0 to 60.
        if (minDslX1 > maxDslX1)
            maxDslX1 += 360;

        // One slot per angle in the range, inclusive at both ends.
        FloatPoint[] insideextent = (FloatPoint[]) ArrayUtils.createView(ArrayUtils.createArray(TypeUtil.typeOf(FloatPoint.class), MathUtils.absInt(maxDslX1 - minDslX1 + 1)));
        int num = 0;
        for (int i = minDslX1; i <= maxDslX1; i++) {
            sides.get_Item(i % 360).copyTo(insideextent[num]);
            num++;
        }

        GraphicsPath path1 = new GraphicsPath();
        // Closed-curve outline only; the arc is not filled.
        path1.addClosedCurve(insideextent);
        singlePoint.drawOutline(path1);
    }

    /**
     * There are no fields to copy.
     */
    public void copyFrom(ChartLabelLayout value) {
    }

    /**
     * Returns a fresh instance; with no fields, every copy equals the original.
     */
    public ChartLabelLayout copy() {
        ChartLabelLayout dest = new ChartLabelLayout();
        dest.copyFrom(this);
        return dest;
    }

    /**
     * clone returns copy(), as does Clone below.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public ChartLabelLayout() {
    }

    /**
     * With no fields, any two instances compare equal.
     */
    private boolean isEqualTo(ChartLabelLayout other) {
        boolean result = true;
        return result;
    }

    /**
     * Null is never equal, the same reference always is, and any other ChartLabelLayout is equal
     * through isEqualTo.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof ChartLabelLayout))
            return false;

        return isEqualTo((ChartLabelLayout) obj);
    }

    /**
     * Clone, as declared by the supertype, also returns copy().
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * One post of a polyline: the point it belongs to and the two corners from computeBoxCorners.
     * A null LabelPoints in a list marks a break.
     */
    private static class LabelPoints {
        private ChartPoint2 label;
        private FloatPoint[] points;

        public LabelPoints(ChartPoint2 label, FloatPoint[] points) {
            this.label = label;
            this.points = points;
        }

        public final ChartPoint2 getLabel() {
            return label;
        }

        public final FloatPoint[] getPoints() {
            return points;
        }
    }

    /**
     * One stacked segment waiting to be drawn. addSortedLabel orders these records by centerY +
     * width, and layoutPointByType receives them in that order.
     */
    private static class LabelPlacement {
        private ChartPoint2 label;
        private float centerX;
        /**
         * Vertical start of the segment in pixels (rectLabelY from the caller).
         */
        private float centerY;
        /**
         * Signed segment height in pixels (y2 from the caller).
         */
        private float width;
        /**
         * Span end value (y1 from the caller), handed to layoutPointByType as totalValue.
         */
        private double value;

        public LabelPlacement(ChartPoint2 label, float centerX, float centerY, float width, double value) {
            this.label = label;
            this.centerX = centerX;
            this.centerY = centerY;
            this.width = width;
            this.value = value;
        }

        public final ChartPoint2 getLabel() {
            return label;
        }

        public final float getCenterX() {
            return centerX;
        }

        public final float getCenterY() {
            return centerY;
        }

        public final float getWidth() {
            return width;
        }

        public final double getValue() {
            return value;
        }
    }


}
