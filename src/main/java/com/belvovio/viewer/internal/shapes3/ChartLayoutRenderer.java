/*
 * Draws each chart series as connected line segments between consecutive points, then records a
 * data label for each point. drawSeriesBars works out the category step, the per-series depth
 * slice and the value range once. For every series and every adjacent point pair, it then calls
 * scaleValueOffset for the vertical offset and computeBarX for the horizontal position.
 * createDataLabel and computeLabelAnchor build the PositionInfo records that DataLabelLayouter
 * lays out.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.shapes3.common.drawing.PointF;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.shapes3.common.units.Countable;

class ChartLayoutRenderer {

    static void drawSeriesBars(float f, double d, int i, ChartLayout3 chartLayout) {
        ShapeLayout4 sourceElement = chartLayout.getAxisA();
        ShapeLayout4 targetElement = chartLayout.getAxisC();

        boolean flag;
        int j;
        float f2;
        double d2;
        double d4;
        float f3;
        double d5;
        float f4;
        float f_t;

        // When flag is false, the i points share i - 1 intervals and computeBarX drops the
        // half-step shift; j is raised to 1 when i is 1 so the division below is not by zero.
        flag = sourceElement.isTopLevel() || chartLayout.getChartElement().isEnabled();
        if (flag) {
            j = i;
        } else {
            j = i - 1;
            if (j == 0) {
                j = 1;
            }
        }
        ShapeFlags2 shapeFlagsData = chartLayout.getChartElement().getStyle();
        // Example with bar spacing 100 and i = 5: flag true gives a step of 20 and point 2 at
        // start + 50; flag false gives 25 and point 2 also at start + 50, but point 0 then sits at
        // start instead of start + 10.
        f4 = chartLayout.getTertiaryMarkers().getBarSpacing() / j;

        // Only the low 16 bits of the style count and of the gap width are used, each read as a
        // percentage: bar width 40 with count 150 gives f8 = 60, and gap width 50 then gives f11 =
        // 30.
        float f8 = chartLayout.getTertiaryMarkers().getBarWidth() * ((shapeFlagsData.getCountInt() & 65535) / 100.0F);
        float f11 = f8 * ((chartLayout.getChartElement().getSeriesContainer().getFooter().getSeriesAt(0).getParentGroup().getGapWidth() & 65535) / 100F);
        d5 = targetElement.getMaxLimit();
        d2 = targetElement.getMinLimit();

        // On a forward target axis the reference value d first goes through limitTop;
        // scaleValueOffset measures every point against this d4.
        d4 = targetElement.getElement().isForward() ? targetElement.limitTop(d) : d;

        ItemList seriesList = chartLayout.getAllPoints();

        // Depth and gap are split evenly between the series, so 60 and 30 over three series give
        // f3 = 20 and f2 = 10.
        f3 = f8 / seriesList.size();
        f2 = f11 / seriesList.size();
        ItemList<PositionInfo> dataLabelList = new ItemList<PositionInfo>();
        for (int l = 0; l < seriesList.size(); l++) {
            // Series are visited from last to first unless axis E is reversed.
            int i1 = (seriesList.size() - 1) - l;
            if (chartLayout.getAxisE().getElement().isReversed()) {
                i1 = l;
            }

            ChartSeries seriesData = (ChartSeries) seriesList.get_Item(i1);
            // Each pass joins point j1 to j1 + 1, so i points give i - 1 segments; on a reversed
            // source axis the pair is taken from the far end, with j3 = j2 - 1.
            for (int j1 = 0; j1 < i - 1; j1++) {
                int j2 = j1;
                int j3 = j1 + 1;
                if (sourceElement.getElement().isReversed()) {
                    j2 = (i - 1) - j1;
                    j3 = j2 - 1;
                }
                ShapeFormatter4 pointData = (ShapeFormatter4) seriesData.getPoints().get_Item(j2);
                ShapeFormatter4 pointData2 = (ShapeFormatter4) seriesData.getPoints().get_Item(j3);
                // A missing or empty start point, or a missing end point, skips the segment and
                // its labels.
                if (pointData == null || pointData.isEmpty() || pointData2 == null) {
                    continue;
                }
                float x1 = scaleValueOffset(targetElement, d4, pointData, chartLayout.getTertiaryMarkers().getOffset(), d5, d2);
                float y1 = f + x1;
                float x_t1 = computeBarX(chartLayout, f4, j1, flag);

                float x2 = scaleValueOffset(targetElement, d4, pointData2, chartLayout.getTertiaryMarkers().getOffset(), d5, d2);
                float y2 = f + x2;
                float x_t2 = computeBarX(chartLayout, f4, j1 + 1, flag);

                float w = 1F;
                GraphicsPath graphicsPath = new GraphicsPath();
                graphicsPath.addLine(x_t1, y1 + 2F * w, x_t2, y2 + 2F * w);

                Pen pen = new Pen(ArgbColor.empty.duplicate(), w);
                try {
                    Countable.strokePath(graphicsPath, pen);
                } finally {
                    if (pen != null) {
                        pen.dispose();
                    }
                }
                if (shapeFlagsData.isFlagSet()) {
                    // Example with f3 = 20 and f2 = 10 for series l = 0: with the flag set, 30 - 5
                    // = 25; without it, using f8 = 60 and f11 = 30, 30 - 90 - 5 = -65.
                    f_t = (f3 + f2) * (l + 1) - f2 / 2F;
                } else {
                    f_t = (f3 + f2) * (l + 1) - (f8 + f11) - f2 / 2F;
                }
                pointData.drawPathAt(graphicsPath, f3, f_t, null);

                float y1_t = f_t - f3 / 2F;
                dataLabelList.addItem(createDataLabel(x_t1, f, x1, j2, seriesData.getIndex(), y1_t));

                // The last point of the series gets its own label as well.
                if (i - 2 == j1) {
                    dataLabelList.addItem(createDataLabel(x_t2, f, x2, j3, seriesData.getIndex(), y1_t));
                }
            }

            // dataLabelList is created once, outside the series loop, so each call receives the
            // labels of every series handled so far.
            DataLabelLayouter.layoutLabels(dataLabelList, chartLayout);
        }
    }

    /**
     * Returns how far the point lies below the reference value, as a share of the axis range
     * scaled to offsetRange: value 100, clamped point 40, range 0..100 and offsetRange 200 give
     * 120, or -120 on a reversed axis.
     */
    private static float scaleValueOffset(ShapeLayout4 targetElement, double value, ShapeFormatter4 pointData, float offsetRange, double maxLimit, double minLimit) {
        double d5 = targetElement.clampValue(pointData.computeValue());
        float f = ((float) (value - d5) / (float) (maxLimit - minLimit)) * offsetRange;

        if (targetElement.getElement().isReversed()) {
            f = -f;
        }
        return f;
    }

    private static float computeBarX(ChartLayout3 chartLayout, float barSpacing, int index, boolean flag) {

        float f = chartLayout.getTertiaryMarkers().getStart() + (barSpacing * index);
        if (flag) {
            f += barSpacing / 2F;
        }
        return f;
    }

    /**
     * flag is true when ExcelNumericHelper.subtractRounded(width, 0.0) is at most zero; it picks
     * the anchor side and is stored on the PositionInfo.
     */
    private static PositionInfo createDataLabel(float x, float y, float width, int pointIndex, int seriesIndex, float labelHeight) {
        boolean flag;
        flag = ExcelNumericHelper.subtractRounded(width, 0.0) <= 0.0;

        PointF pointF = computeLabelAnchor(x, y, width, flag).copy();
        PositionInfo dataLabelInfo = new PositionInfo(
                seriesIndex,
                pointIndex,
                pointF.copy(),
                flag,
                labelHeight);
        return dataLabelInfo;
    }

    /**
     * The anchor is 8 right of x; vertically it is y + offsetY + 8 when flag is true, else y +
     * offsetY - 8, so y 100 and offsetY -30 give 78 or 62.
     */
    private static PointF computeLabelAnchor(float x, float y, float offsetY, boolean flag) {
        float f = 8F;
        float f1 = -8F;
        if (flag) {
            f1 = offsetY - f1;
        } else {
            f1 = offsetY + f1;
        }
        return new PointF(x + f, y + f1);
    }
}
