package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;

import java.util.ArrayList;
import java.util.List;

final class SeriesLayout4 {

    /**
     * Draws stacked bars on a date category axis, one category at a time. Each bar's x position
     * comes from its date's period distance to the axis minimum.
     */
    private static void renderStackedBars(DrawingCanvas canvas, ShapeNode node, float anchor, double crossValue, int spread, double plotsize) throws Exception {
        SeriesCollection series = node.getSeries();
        Axis2 valueAxis = node.getValueAxis();
        Axis2 categoryAxis = node.getCategoryAxis();
        ArrayList arrange = new ArrayList();
        int e = (int) categoryAxis.getMaximum();
        int i = (int) categoryAxis.getMinimum();
        int axisType = categoryAxis.getBaseUnit();
        // The +1 counts both ends, so axis limits three periods apart give 4 slots, each width/4
        // wide.
        int diff = AxisRenderer.diffDates(axisType, e, i, node.getDateMode()) + 1;
        float barslotwidth = node.getPlotArea().getWidth() / diff;
        double top = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double bottom = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double holste = valueAxis.isLogScale() ? MathUtil.toLogValue(crossValue) : crossValue;
        float singleBarWidth = node.getPlotArea().getBarWidth(false, diff, 1);
        float innerBarGap = node.getPlotArea().getInnerGap();
        // The gap is a percentage of one bar width: width 20 and gap 150 give 30, half of which
        // goes before the bar.
        float categoryGapWidth = (singleBarWidth * (float) node.getGapWidth()) / 100.0F;
        ArrayList categoryNames = CategoryUtils.collectValues(node.getSeries().getCategoryData(), node.getDateMode());
        int categoryCount = categoryNames.size();
        for (int cDayToIterate = 0; cDayToIterate < categoryCount; cDayToIterate++) {
            int cDay = cDayToIterate;
            // Above 180 degrees categories are visited in reverse, which changes only drawing
            // order. cDay still picks the category and its x position.
            if (node.getRotation() > 180) cDay = categoryCount - 1 - cDayToIterate;
            // bars are placed by the distance of the category date from the axis start
            int dayIndex1 = AxisRenderer.startOfPeriod(axisType, com.belvovio.viewer.internal.engine.core.charts.common.system.ValueConverter.convert(com.belvovio.viewer.internal.engine.core.charts.common.system.StringBuilderUtils.toValue(categoryNames.get(cDay))), node.getDateMode());
            int dayIndex2 = AxisRenderer.diffDates(axisType, dayIndex1, (int) categoryAxis.getMinimum(), node.getDateMode());
            float xValue = node.getPlotArea().getLeft() + (categoryGapWidth / 2.0F) + (barslotwidth * (float) dayIndex2);
            ArrayList tobePlacedLabels = new ArrayList();
            List seriesList = series.getSeriesList();
            for (int seriesPos = 0; seriesPos < seriesList.size(); seriesPos++) {
                ChartContext2 chartType = (ChartContext2) seriesList.get(seriesPos);
                int seriesIndex = chartType.getIndex();
                PointList pointList = chartType.getPoints();
                int pointIndex = cDay;
                // A reversed category axis reads points from the other end, so with 5 categories
                // cDay 0 uses point 4. The x position is not mirrored.
                if (categoryAxis.isReversed()) pointIndex = categoryCount - 1 - pointIndex;
                SeriesPoint seriesPoint = pointList.getPoint(pointIndex);
                int seriesSize = seriesPos;
                // Null, empty or hidden points get no bar, no label and no arrange entry.
                if (seriesPoint == null || seriesPoint.isEmpty() || seriesPoint.isHidden()) continue;
                double posctopSOFar = 0.0;

                double posctopNow = seriesPoint.getValue();
                // One-element arrays carry both results out of computeStack. Always read
                // stckVals[0] and negstckVals[0] back after the call.
                double[] stckVals = new double[] {posctopNow};
                double[] negstckVals = new double[] {posctopSOFar};
                boolean status = StackMath.computeStack(stckVals, negstckVals, seriesList, seriesSize, pointIndex, valueAxis.getMaximum(), valueAxis.getMinimum());
                posctopNow = stckVals[0];
                posctopSOFar = negstckVals[0];
                // When computeStack returns false the point is dropped with nothing drawn or
                // recorded.
                if (!status) continue;
                // For spread 1 or 2, only the first series in the list is shifted down by
                // plotsize.
                if (spread == 1 && seriesPos == 0) {
                    posctopNow = posctopNow - plotsize;
                } else if (spread == 2 && seriesPos == 0) {
                    posctopNow = posctopNow - plotsize;
                }

                // Length is value / range * plot height. Range 0–100, height 200 and value 25 give
                // 50.
                float barLength = (float) ((posctopNow / (top - bottom)) * (double) node.getPlotArea().getHeight());
                // The base of this segment is measured from plotsize, not from zero.
                float stackOffset = (float) (((posctopSOFar - plotsize) / (top - bottom) * (double) node.getPlotArea().getHeight()));
                float startY;
                // Both branches leave endY at the segment base (anchor ± stackOffset) and startY
                // at its far end. For a positive value, height = endY - startY then equals the
                // scaled length.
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
                // After clamping, a segment lying wholly outside the plot area collapses to zero
                // height.
                float height = endY - startY;
                // Entry layout is {point, x, startY, height, stack base}. The casts in the label
                // loop read it by these positions, so the order must stay in step.
                insertLabelEntry(posctopNow, new Object[] { (SeriesPoint) seriesPoint, (float) xValue, (float) startY, (float) height, (double) posctopSOFar }, tobePlacedLabels, (Axis2) valueAxis);

                // The arrange entry is {series index, point index, edge point}. It is processed
                // only after the category's labels are placed.
                PointF2 anchorCoord = computeEdgePoint(node, xValue, singleBarWidth, innerBarGap, startY, height);
                com.belvovio.viewer.internal.engine.core.charts.common.system.collections.ListUtils.add((ArrayList) arrange, (Object) (new Object[] { seriesIndex, pointIndex, anchorCoord }));
            }
            // labels are placed once all bars of the category are known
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
            // These lists are emptied per category so that entries never carry over to the next
            // one.
            tobePlacedLabels.clear();
            arrangeItems(canvas, node, arrange);
            arrange.clear();
        }
    }


    /**
     * Draws percent-stacked bars. count is the number of category slots, and a date category axis
     * is handed to renderBarsAtOffset with the computed baseline.
     */
    static void renderBars(DrawingCanvas canvas, ShapeNode node, double holste, int count) throws Exception {
        SeriesCollection series = node.getSeries();
        Axis2 valueAxis = node.getValueAxis();
        Axis2 categoryAxis = node.getCategoryAxis();
        float leftEdge = 0;
        // Baseline y sits max/(max-min) of the height from the top, or from the bottom when the
        // axis is reversed. For min -50, max 150 and height 200 it is 150, so the unreversed
        // baseline is bottom - 50.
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
            // The slot index sets x, shifted right by half the category gap.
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
                // A zero total skips the point before any division by stckSum, so every percent
                // segment has a non-zero denominator.
                double stckSum = StackMath.sumAtPoint(seriesList, pointIndex);
                if (stckSum == 0) continue;
                double posctopNow = seriesPoint.getValue();
                // Both running values start at the point's own value and are replaced by
                // computePercentStack.
                double posctopSOFar = posctopNow;
                double[] stckVals = new double[] {posctopNow};
                double[] negstckVals = new double[] {posctopSOFar};
                boolean status = StackMath.computePercentStack(stckVals, negstckVals, seriesList, seriesSize, pointIndex, valueAxis, stckSum);
                posctopNow = stckVals[0];
                posctopSOFar = negstckVals[0];
                if (!status) continue;

                // values are scaled to percent of the category total
                float barLength = (float) (posctopNow * 100.0 / stckSum / (top - bottom) * node.getPlotArea().getHeight());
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
     * Date-axis variant of the percent stack. offset is the baseline y computed by renderBars.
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
     * Draws clustered bars, one per series inside each category slot. A date category axis is
     * delegated.
     */
    static void renderClusteredBars(DrawingCanvas canvas, ShapeNode node, float anchor, double crossValue, int count) throws Exception {
        SeriesCollection series = node.getSeries(); series.getCount();
        Axis2 valueAxis = node.getValueAxis();
        Axis2 categoryAxis = node.getCategoryAxis();
        if (categoryAxis.getCategoryType() == 2) {
            renderClusteredBarsOnDateAxis(canvas, node, anchor, crossValue);
            return;
        }
        // Percentages become fractions, so 150 becomes 1.5.
        float groupWidth = node.getGroupWidth() / 100.0F;
        float withinGroupGap = node.getSeriesGap() / 100.0F;
        float categoryGapWidth = node.getGapWidth() / 100.0F;
        ArrayList arrange = new ArrayList();
        float barslotwidth = node.getPlotArea().getWidth() / count;
        double top = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double bottom = valueAxis.isLogScale() ? MathUtil.toLogValue(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double holste = valueAxis.isLogScale() ? MathUtil.toLogValue(crossValue) : crossValue;
        // The slot is split as bar * (1 + gap) with the gap after the bar. Slot 50 and gap 1.5
        // give a bar of 20 and a gap of 30, with 15 of the gap placed before the bar.
        float singleBarWidth = barslotwidth / (1 + categoryGapWidth);
        float innerBarGap = (singleBarWidth * categoryGapWidth);

        // Group width is shared across series with the series gap. Slot 50, group 0.8 and series
        // gap 0.25 give 50 * 0.8 / 1.25 = 32.
        float barWidthFlActuals = barslotwidth * groupWidth / (1 + withinGroupGap);
        List seriesList = series.getSeriesList();
        // the drawing order depends on the rotation so that nearer bars are drawn last
        if ((!(node.getRotation() >= 0 && node.getRotation() < 90)) && (!(node.getRotation() >= 180 && node.getRotation() < 270))) {
            if ((!(node.getRotation() >= 90 && node.getRotation() < 180)) && (!(node.getRotation() >= 270 && node.getRotation() < 360))) return;
            for (int cDayToIterate = 0; cDayToIterate < count; cDayToIterate++) {
                int cDay = cDayToIterate;
                // In [270,360) both categories and series are walked from the far end.
                if (node.getRotation() >= 270 && node.getRotation() < 360) cDay = count - 1 - cDay;
                for (int noSIterator = 0; noSIterator < seriesList.size(); noSIterator++) {
                    int seriesIndex = noSIterator;
                    if (node.getRotation() >= 270 && node.getRotation() < 360) seriesIndex = seriesList.size() - 1 - seriesIndex;
                    // A reversed series axis flips the order again, so together with a rotation in
                    // [270,360) it restores first-to-last.
                    if (node.getSeriesAxis().isReversed()) seriesIndex = seriesList.size() - 1 - seriesIndex;
                    ChartContext2 chartType = (ChartContext2) seriesList.get(seriesIndex);
                    int seriesGroupIndex = chartType.getIndex();
                    float planningX = node.getPlotArea().getLeft() + (barslotwidth * (float) cDay + innerBarGap / 2.0F);
                    PointList pointList = chartType.getPoints();
                    int pointIndex = cDay;
                    if (categoryAxis.isReversed()) pointIndex = count - 1 - cDay;
                    SeriesPoint seriesPoint = pointList.getPoint(pointIndex);
                    // Only null or empty points are skipped here, so hidden points still get a
                    // bar.
                    if (seriesPoint == null || seriesPoint.isEmpty()) continue;
                    // This is the signed distance from the crossing value to the point, in plot
                    // units. With cross 0, value 25, range 0–100 and height 200 it is -50.
                    float height = (float) (((holste - valueAxis.toAxisValue(seriesPoint.getValue())) / (top - bottom)) * node.getPlotArea().getHeight());
                    if (valueAxis.isReversed()) height = -height;
                    // The series index is passed one-based.
                    applyPlacementByType(canvas, (SeriesPoint) seriesPoint, node, anchor, height, planningX, singleBarWidth, barWidthFlActuals, seriesGroupIndex + 1, seriesList.size());

                    PointF2 anchorCoord = computeAnchorPoint(node, anchor, height, planningX, singleBarWidth, barWidthFlActuals, seriesGroupIndex + 1, seriesList.size());
                    // arrange holds a single entry here, so each bar's items are arranged right
                    // after it is drawn. The stacked variants instead batch a whole category.
                    arrange.clear();
                    com.belvovio.viewer.internal.engine.core.charts.common.system.collections.ListUtils.add((ArrayList) arrange, (Object) (new Object[] { seriesGroupIndex, pointIndex, anchorCoord }));
                    arrangeItems(canvas, node, (ArrayList) arrange);
                }
            }
            return;
        }
        for (int noSIterator = 0; noSIterator < seriesList.size(); noSIterator++) {
            // The default order is last series first. Rotation in [180,270) turns it back to
            // first-to-last, and a reversed series axis flips it once more.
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

}
