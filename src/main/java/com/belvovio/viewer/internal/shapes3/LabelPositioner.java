/*
 * For each category slot and series, builds the bar rectangle of a data point from the value axis
 * scale and hands it to the point as its drawing path. It also collects a label anchor for every
 * non-empty point. All anchors then go to DataLabelLayouter.layoutLabels in one call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class LabelPositioner {
    static void computeLabelPositions(float scale, double crossingPoint, int seriesCount, ChartLayout3 layout) {
        ShapeFlags2 cellStyle = layout.getChartElement().getCellStyle();
        // Style, count and percent fields use only their low 16 bits, read as unsigned values.
        float rotation = cellStyle.getStyleInt() & 0xFFFF;

        ShapeLayout4 axisA = layout.getAxisA();
        ShapeLayout4 axisV = layout.getAxisC();

        ItemList<ChartSeries> series = layout.getAllPoints();
        int count = series.size();

        // One slot per index of the outer loop: total width over seriesCount, e.g. 600 over 4
        // gives 150.
        float categoryWidth = layout.getTertiaryMarkers().getTotalWidth() / seriesCount;

        float seriesWidth = layout.getTertiaryMarkers().getSlotWidth(false, (int) seriesCount, (int) count);

        // Count percent of the group ratio, e.g. 150 with a ratio of 20 gives 30.
        float groupShiftX = (cellStyle.getCountInt() & 0xFFFF) / 100.0f * layout.getTertiaryMarkers().getGroupRatio();

        // resolveX is the first series' width percent of one series width, e.g. 50% of 40 gives
        // 20; each x is shifted by half of it.
        float resolveX = seriesWidth * (layout.getChartElement().getSeriesGroup().getSeriesList().getAt(0).getLabelFormat().getWidthPercent() & 0xFFFF) / 100.0f;

        float resolveY = layout.getChartElement().getSeriesGroup().getSeriesList().getAt(0).getLabelFormat().getHeightPercent() & 0xFFFF;
        resolveY = groupShiftX * (resolveY / 100.0f);

        ItemList<PositionInfo> list = new ItemList<PositionInfo>();
        float halfY = groupShiftX + resolveY / 2.0f;

        // Without the flag, the half offset is negative half of resolveY instead of groupShiftX
        // plus half of it.
        if (!cellStyle.isFlagSet()) {
            halfY = -resolveY / 2.0f;
        }

        for (int categoryIndex = 0; categoryIndex < seriesCount; ++categoryIndex) {
            int seriesSlotNum = categoryIndex;
            // A Y rotation above 180 reverses the category order, and a style rotation above 180
            // reverses the series order.
            if (layout.getRotationY() > 180) {
                seriesSlotNum = seriesCount - 1 - seriesSlotNum;
            }
            int j = 0;
            ItemList<ChartSeries> seriesList = series;
            while (j < seriesList.size()) {
                int i = j;
                if (rotation > 180) {
                    i = seriesList.size() - 1 - i;
                }
                ChartSeries current = seriesList.get_Item(i);
                int si = current.getIndex();
                float x = layout.getTertiaryMarkers().getOriginX() + (categoryWidth * seriesSlotNum + resolveX / 2.0f + i * seriesWidth);
                int seriesRootIndex = seriesSlotNum;
                if (axisA.getElement().isReversed()) {
                    seriesRootIndex = seriesCount - 1 - seriesSlotNum;
                }
                // Points past a series' end, and null or empty points, get no bar path and no
                // label.
                if (seriesRootIndex <= current.getPoints().size() - 1) {
                    ChartPoint2 point = current.getPoints().get_Item(seriesRootIndex);
                    if (point != null) {
                        if (!point.isEmpty()) {
                            // Distance from the crossing point, scaled from the axis span to
                            // pixels: crossing 0, value 50, axis 0 to 100 and scale 200 give -100;
                            // a reversed value axis flips the sign.
                            float value = (float) ExcelNumericHelper.subtractRounded(crossingPoint, axisV.clampValue(point.computeValue()));
                            value = (value / (float) (axisV.getEndValue() - axisV.getStartValue())) * layout.getTertiaryMarkers().getValueScale();
                            if (axisV.getElement().isReversed()) {
                                value = -value;
                            }
                            float y = layout.getTertiaryMarkers().getOriginY() + value;
                            GraphicsPath gp = new GraphicsPath();
                            try {
                                // A zero value gets a rectangle 1 unit tall.
                                if (value == 0) {
                                    gp.addRectangle(new RectangleF2(x, y, seriesWidth, 1));
                                } else {
                                    gp.addRectangle(new RectangleF2(x, y, seriesWidth, -value));
                                }

                                point.drawPathAt(gp, groupShiftX, halfY, new Point2F(1, 0));
                            } finally {
                                if (gp != null) {
                                    gp.dispose();
                                }
                            }

                            // side is true when the scaled value is zero or negative.
                            boolean side = ExcelNumericHelper.subtractRounded(value, 0) <= 0;
                            FloatPoint pt = DataLabelLayouter.computeLabelPoint(x, seriesWidth, scale, value, side);
                            pt = pt.copy();

                            list.addItem(new PositionInfo(si, seriesRootIndex, pt.copy(), side, halfY));
                        }
                    }
                }

                j++;
            }
        }
        DataLabelLayouter.layoutLabels(list, layout);
    }
}
