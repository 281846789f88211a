/*
 * Draws 3-D stacked and percent-stacked column charts one category at a time, with the category
 * axis from getAxisA, the value axis from getAxisC and pixel metrics from getTertiaryMarkers. For
 * each category, both renderers walk every series and get the point's span from
 * ExcelNumericHelper. They turn that span into a pixel offset and height measured from a baseline,
 * insert the StackSegment into a per-category list through insertSegmentSorted, and queue a
 * PointLabel. The segments are then drawn as rectangles through each point's drawPathAt. Finally
 * that category's labels go to DataLabelLayouter, and both lists are cleared before the next
 * category.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.cells.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.cells.util.math.MathUtils;

/**
 * Helper class for drawing 3-D Stacked and 100% Stacked Column charts.
 */
class StackedColumnRenderer {

    /// <summary>
    /// Rendering Stacked Column Chart
    /// </summary>
    /// <param name="width">Bar Width</param>
    /// <param name="stackedCount">Indicate Count of stacked bars</param>
    /// <param name="graph">Reference to "this" of the chart</param>
    static void renderStackedColumns3D(double width, int stackedCount, ChartLayout3 graph) {
        // A category axis of kind 1 is rejected before anything is drawn.
        if (graph.getAxisA().getElement().getKind() == 1) {
            throw new NotSupportedException2("Not Implemented rendering date or time for 3-D Stacked Column Chart");
        }
        ItemList allSerieses = graph.getAllPoints();
        ChartAxis2 catAxis = graph.getAxisA();
        ChartAxis2 valAxis = graph.getAxisC();
        ItemList series = allSerieses;
        // The sign class picks the baseline value: 1 uses the axis start, 2 uses the axis end, and
        // anything else keeps 0.
        int seriesSign = AxisTicks.classifySeriesSign(series);
        double centerValue = 0.0;
        if (seriesSign == 1) {
            centerValue = valAxis.getStartValue();
        } else if (seriesSign == 2) {
            centerValue = valAxis.getEndValue();
        }
        // A value v spans v / vertical * baseUnit pixels; for example, range 0..200 with baseUnit
        // 400 makes v = 50 span 100 px.
        float baseUnit = graph.getTertiaryMarkers().getUnitHeight();
        double endValue = valAxis.getEndValue();
        double startValue = valAxis.getStartValue();
        float vertical = (float) (endValue - startValue);
        float baseAdjust;
        // baseAdjust is the pixel Y of centerValue. Example: start -50, end 150, center 0,
        // baseUnit 400 gives |(-50 - 0) / 200| * 400 = 100, so the baseline lies 100 px above
        // baseY on a non-reversed axis.
        if (valAxis.getElement().isReversed()) {
            baseAdjust = graph.getTertiaryMarkers().getBaseY() - (float) MathUtils.absDouble((endValue - centerValue) / vertical) * baseUnit;
        } else {
            baseAdjust = graph.getTertiaryMarkers().getBaseY() - (float) MathUtils.absDouble((startValue - centerValue) / vertical) * baseUnit;
        }
        ItemList labels = new ItemList<>();
        CellStyle style = graph.getChartElement().getStyle();
        float categoryWidth = graph.getTertiaryMarkers().getTotalWidth() / stackedCount;
        float currentBarWidth = graph.getTertiaryMarkers().getSpacing(false, stackedCount, 1);
        // The low 16 bits of the style count are a percent of the bar width; bar width 20 and a
        // count of 150 give a depth of 30. That depth is passed to drawPathAt.
        float segmentHeight = graph.getTertiaryMarkers().getBarWidth() * ((float) (style.getCountInt() & 65535) / 100);
        // The X offset is a percent of the bar width, and half of it shifts every column right;
        // the Y offset is a percent of the depth.
        float horizAdjust = (currentBarWidth * (float) (graph.getChartElement().getLayout().getItems().getItem(0).getFormat().getOffsetX() & 65535)) / 100;
        float vertAdjust = segmentHeight * ((float) (graph.getChartElement().getLayout().getItems().getItem(0).getFormat().getOffsetY() & 65535) / 100);
        float rotation = style.getStyleInt() & 65535;
        float elevation = style.getStyleByte();
        for (int j = 0; j < stackedCount; j++) {
            int category = j;
            // Above 180, categories are processed right to left. Each column still sits at its own
            // category's X, so only the drawing order changes.
            if (rotation > 180) {
                category = stackedCount - 1 - j;
            }
            float currentColumn = graph.getTertiaryMarkers().getOriginX() + (categoryWidth * category) + (horizAdjust / 2);
            ItemList segments = new ItemList<>();
            for (int s = 0; s < series.size(); s++) {
                ChartSeries serie = (ChartSeries) series.get_Item(s);
                int plotGrp = serie.getIndex();
                ItemList values = serie.getPoints();
                int idx = category;
                // A reversed category axis reads the point from the opposite end, so the data
                // index idx can differ from the screen slot category.
                if (catAxis.getElement().isReversed()) {
                    idx = stackedCount - 1 - category;
                }
                ChartPoint2 point = (ChartPoint2) values.get_Item(idx);
                // Null or empty points produce neither a segment nor a label.
                if (point == null || point.isEmpty()) {
                    continue;
                }
                double vm = point.computeValue();
                double[] start = {vm};
                double[] end = {0.0};
                // When the call returns false, the point is skipped. Otherwise start[0] holds the
                // segment value and end[0] the stack position used below.
                if (ExcelNumericHelper.allocateSpanWithinLimits(start, end, series, s, idx, valAxis.getEndValue(),
                        valAxis.getStartValue())) {
                    vm = start[0];
                    double startD = end[0];
                    // Only the first series is shifted by centerValue, and the two signed cases do
                    // the same subtraction.
                    if (seriesSign == 1 && s == 0) {
                        vm = vm - centerValue;
                    } else if (seriesSign == 2 && s == 0) {
                        vm = vm - centerValue;
                    }
                    // vh is the segment height and ep the stack position, both in pixels. The
                    // rectangle covers the band from ep - vh to ep away from the baseline.
                    float vh = (float) vm / vertical * baseUnit;
                    float ep = (float) (startD - centerValue) / vertical * baseUnit;
                    float vOffset = 0;
                    if (valAxis.getElement().isReversed()) {
                        vOffset = baseAdjust + (ep - vh);
                    } else {
                        // Example: baseAdjust 300, ep 40, vh 20 give vOffset 280 and vh -20, so
                        // the rectangle spans Y 260..280, that is 20 to 40 px above the baseline.
                        vOffset = baseAdjust - (ep - vh);
                        vh = -vh;
                    }
                    // The segment is ordered by the centre-shifted value, which decides ties at
                    // equal top edges.
                    insertSegmentSorted(vm, new StackSegment(point, currentColumn, vOffset, vh, startD), segments,
                            valAxis);
                    // The label anchor is the bar's horizontal centre and the segment's vertical
                    // middle.
                    FloatPoint lbp = new FloatPoint((currentColumn + currentBarWidth / 2), (vOffset + vh / 2));
                    // With the style flag set, the label's extra offset is the depth plus half of
                    // vertAdjust; otherwise it is minus half of vertAdjust. The same rule gives
                    // horizSkew below.
                    float extra = segmentHeight + vertAdjust / 2;
                    if (style.isFlagSet() == false) {
                        extra = -vertAdjust / 2;
                    }
                    labels.addItem(new PointLabel(plotGrp, idx, lbp.copy(), extra));
                }
            }
            for (int k = 0; k < segments.size(); k++) {
                StackSegment segment = (StackSegment) segments.get_Item(k);
                // When elevation is zero or less, the list is drawn back to front, reversing the
                // overlap of the 3-D faces.
                if (elevation <= 0) {
                    segment = (StackSegment) segments.get_Item(segments.size() - 1 - k);
                }
                GraphicsPath path = new GraphicsPath();
                try {
                    // The rectangle's Y is base + height and its height is negated; for a
                    // non-reversed segment (negative height) this gives a positive height running
                    // from the top edge down to base.
                    path.addRectangle(new IntRect(TypeUtil.toInt(currentColumn, 13), TypeUtil.toInt(segment.getBase() + segment.getHeight(), 13), TypeUtil.toInt(currentBarWidth, 13), -TypeUtil.toInt(segment.getHeight(), 13)));
                    float horizSkew = segmentHeight + vertAdjust / 2;
                    if (style.isFlagSet() == false) {
                        horizSkew = -vertAdjust / 2;
                    }
                    ChartPointLayout lay = new ChartPointLayout(segment.getPoint(), graph, segment.getStackIndex());
                    Point2F origin = new Point2F((float) lay.getLowerOffset(), (float) lay.getUpperOffset());
                    segment.getPoint().drawPathAt(path, segmentHeight, horizSkew, origin);
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            }
            segments.clear();
            // Labels are laid out per category and then cleared, so each layout call sees only the
            // current category's labels.
            DataLabelLayouter.layoutLabels(labels, graph);
            labels.clear();
        }
    }

    ;

    /// <summary>
    /// Rendering 100 Percent Stacked Column Chart
    /// </summary>
    /// <param name="width">Default Bar Height</param>
    /// <param name="stackedCount">Count of stacked Bar</param>
    /// <param name="graph">Reference to "this" of the chart</param>
    static void renderPercentStackedColumns3D(double width, int stackedCount, ChartLayout3 graph) {
        if (graph.getAxisA().getElement().getKind() == 1) {
            throw new NotSupportedException2("Not Implemented rendering date or time for 3-D 100% Stacked Column Chart");
        }
        ItemList allSerieses = graph.getAllPoints();
        ChartAxis2 catAxis = graph.getAxisA();
        ChartAxis2 valAxis = graph.getAxisC();
        float originY = graph.getTertiaryMarkers().getBaseY();
        float baseUnit = graph.getTertiaryMarkers().getUnitHeight();
        float height = (float) (valAxis.getEndValue() - valAxis.getStartValue());
        // zeroY is the pixel Y of value 0, measured from the axis end on a reversed axis and from
        // its start otherwise.
        float zeroY = 0;
        if (graph.getAxisC().getElement().isReversed()) {
            zeroY = originY - (float) MathUtils.absDouble((valAxis.getEndValue() - 0) / height) * baseUnit;
        } else {
            zeroY = originY - (float) MathUtils.absDouble((valAxis.getStartValue() - 0) / height) * baseUnit;
        }
        CellStyle style = graph.getChartElement().getStyle();
        float categoryWidth = graph.getTertiaryMarkers().getTotalWidth() / stackedCount;
        float currentBarWidth = graph.getTertiaryMarkers().getSpacing(false, stackedCount, 1);
        float segmentHeight = graph.getTertiaryMarkers().getBarWidth() * ((float) (style.getCountInt() & 65535) / 100);
        float horizAdjust = (currentBarWidth * (float) (graph.getChartElement().getLayout().getItems().getItem(0).getFormat().getOffsetX() & 65535)) / 100;
        float vertAdjust = segmentHeight * ((float) (graph.getChartElement().getLayout().getItems().getItem(0).getFormat().getOffsetY() & 65535) / 100);
        // Rotation, elevation and the offsets follow the same rules as in the stacked renderer.
        float rotation = style.getStyleInt() & 65535;
        float elevation = style.getStyleByte();
        float baseOriginX = graph.getTertiaryMarkers().getOriginX();
        ItemList labels = new ItemList<>();
        for (int j = 0; j < stackedCount; j++) {
            int category = j;
            if (rotation > 180) {
                category = stackedCount - 1 - j;
            }
            float initialX = baseOriginX + (categoryWidth * category) + (horizAdjust / 2);
            ItemList segments = new ItemList<>();
            ItemList series = allSerieses;
            for (int s = 0; s < series.size(); s++) {
                ChartSeries serie = (ChartSeries) series.get_Item(s);
                int plotGr = serie.getIndex();
                ItemList values = serie.getPoints();
                int idx = category;
                if (catAxis.getElement().isReversed()) {
                    idx = stackedCount - 1 - category;
                }
                ChartPoint2 point = (ChartPoint2) values.get_Item(idx);
                if (point == null || point.isEmpty()) {
                    continue;
                }
                // sum is the category total across all series at idx. A zero total skips the
                // point, which keeps the division on the next lines from dividing by zero.
                double sum = ExcelNumericHelper.sumColumnWidths(series, idx);
                if (sum == 0) {
                    continue;
                }
                double vm = point.computeValue();
                double[] start = {vm};
                double[] end = {vm};
                // Both start and end are seeded with the value; a false result skips the point.
                if (ExcelNumericHelper.allocateSpanByPercent(start, end, series, s, idx, sum, valAxis)) {
                    vm = start[0];
                    double startD = end[0];
                    // The value becomes a percent of the category total, then pixels. Example: vm
                    // 30 and sum 120 give 25; with height 100 and baseUnit 400 that is 100 px.
                    float vh = (float) vm * 100 / (float) sum / height * baseUnit;
                    float ep = (float) startD * 100 / (float) sum / height * baseUnit;
                    float vOffset = 0;
                    if (valAxis.getElement().isReversed()) {
                        vOffset = zeroY + (ep - vh);
                    } else {
                        vOffset = zeroY - (ep - vh);
                        vh = -vh;
                    }
                    // start[0] equals vm here, so ties are broken on the allocated value itself.
                    insertSegmentSorted(start[0], new StackSegment(point, initialX, vOffset, vh, startD), segments,
                            valAxis);
                    FloatPoint lbp = new FloatPoint((initialX + currentBarWidth / 2), (vOffset + vh / 2));
                    float extra = segmentHeight + vertAdjust / 2;
                    if (style.isFlagSet() == false) {
                        extra = -vertAdjust / 2;
                    }
                    labels.addItem(new PointLabel(plotGr, idx, lbp.copy(), extra));
                }
            }
            // Drawing, skew and disposal mirror the stacked renderer, with initialX as the column
            // X.
            for (int k = 0; k < segments.size(); k++) {
                StackSegment segment = (StackSegment) segments.get_Item(k);
                if (elevation <= 0) {
                    segment = (StackSegment) segments.get_Item(segments.size() - 1 - k);
                }
                GraphicsPath path = new GraphicsPath();
                try {
                    path.addRectangle(new IntRect(TypeUtil.toInt(initialX, 13), TypeUtil.toInt(segment.getBase() + segment.getHeight(), 13), TypeUtil.toInt(currentBarWidth, 13), -TypeUtil.toInt(segment.getHeight(), 13)));
                    float horizSkew = segmentHeight + vertAdjust / 2;
                    if (style.isFlagSet() == false) {
                        horizSkew = -vertAdjust / 2;
                    }
                    ChartPointLayout lay = new ChartPointLayout(segment.getPoint(), graph, segment.getStackIndex());
                    Point2F origin = new Point2F((float) lay.getLowerOffset(), (float) lay.getUpperOffset());
                    segment.getPoint().drawPathAt(path, segmentHeight, horizSkew, origin);
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            }
            segments.clear();
            DataLabelLayouter.layoutLabels(labels, graph);
            labels.clear();
        }
    }

    ;


    /// <summary>
    /// Ordering between different charts column ordering to place positive values at larger positions
    /// </summary>
    /// <param name="val">Value of current point</param>
    /// <param name="toInsert">Segment to insert</param>
    /// <param name="innerSegs">List of segment in a plotting category (x-index)</param>
    /// <param name="valAxis">ValueAxis of the chart</param>
    private static void insertSegmentSorted(double val, StackSegment toInsert, ItemList<StackSegment> innerSegs, ChartAxis2 valAxis) {
        if (innerSegs.size() == 0) {
            innerSegs.addItem(toInsert);
            return;
        }
        // Each segment's reference is its top edge, base + height, offset by 0.5 before
        // conversion. The list is kept in descending order of this reference.
        int uRef = TypeUtil.toInt(toInsert.getBase() + toInsert.getHeight() + 0.5f, 13);
        for (int ii = 0; ii < innerSegs.size(); ii++) {
            StackSegment seg = innerSegs.get_Item(ii);
            int vRef = TypeUtil.toInt(seg.getBase() + seg.getHeight() + 0.5f, 13);
            // The new segment goes before the first existing segment with a smaller reference.
            // Example: references [300, 250] and a new 270 insert at index 1.
            if (uRef > vRef) {
                innerSegs.insertItem(ii, toInsert);
                break;
            } else if (uRef == vRef) {
                //Both are same position, greater pos should contain positive value
                if (valAxis.getElement().isReversed()) {
                    if (val > 0) {
                        innerSegs.insertItem(ii, toInsert);
                    } else {
                        innerSegs.insertItem(ii + 1, toInsert);
                    }
                } else {
                    if (val < 0) {
                        innerSegs.insertItem(ii, toInsert);
                    } else {
                        innerSegs.insertItem(ii + 1, toInsert);
                    }
                }
                break;
            } else if (ii == innerSegs.size() - 1) {
                innerSegs.addItem(toInsert);
                break;
            }
            continue;
        }
    }

    ;
}
