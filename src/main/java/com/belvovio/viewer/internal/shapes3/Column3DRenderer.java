/*
 * Draws the columns of a 3-D column chart and collects their data label positions. It splits the
 * width of the getTertiaryMarkers rectangle into equal slots. For each series and point index it
 * builds a rectangle path, passes it to the point's drawPathAt with the series width and offset,
 * and records a PositionInfo. DataLabelLayouter lays out all labels together after the loops, and
 * a category axis in state 1 is rejected up front.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.collections.GenericList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

class Column3DRenderer {

    static void renderColumns(float baseY, double offset, int seriesCount, ChartLayout3 layout) {
        ShapeFlags2 group = layout.getChartElement().getShapeFlags();
        // Low 16 bits of the style value; an angle of 180 or more reverses the category order
        // below.
        float angle = group.getStyleInt() & 0xFFFF;
        GenericList allPoints = layout.getAllPoints();

        ShapeLayout4 categoryAxis = layout.getAxisA();
        ShapeLayout4 valueAxis = layout.getAxisC();

        if (layout.getAxisA().getElement().getState() == 1)   // CategoryAxisType.Date
            throw new NotSupportedException2("Not implemented rendering of CategoryAxisType.Date for 3-D Column Chart");

        // These are percent values taken from the low 16 bits and divided by 100, so a stored 150
        // becomes 1.5. gap and depth are read from the first chart group's format.
        float overlap = (float)(group.getCountInt() & 0xFFFF) / 100f;
        float gap = (float)(layout.getChartElement().getPlotArea().getChartGroups().getGroup(0).getFormat().getSeriesGap() & 0xFFFF) / 100f;
        float depth = (float)(layout.getChartElement().getPlotArea().getChartGroups().getGroup(0).getFormat().getCategoryGap() & 0xFFFF) / 100f;

        // Example: a width of 600 and seriesCount 3 give categoryWidth 200. depth 0.5 then gives
        // pointWidth 133.33 and depthOffset 66.67, and overlap 1 with gap 1.5 gives seriesWidth
        // 200 / 2.5 = 80.
        float categoryWidth = layout.getTertiaryMarkers().getWidth() / seriesCount;
        float pointWidth = categoryWidth / (1f + depth);
        float depthOffset = pointWidth * depth;

        float seriesWidth = (categoryWidth * overlap) / (1f + gap);
        GenericList labels = new GenericList<>();

        GenericList seriesList = allPoints;
        for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++) {
            // Series are visited in reverse list order: with three series, seriesIdx 0 reads index
            // 2. When the getAxisE axis is filled, the order flips back to list order.
            int originalIndex = seriesList.size() - 1 - seriesIdx;
            if (layout.getAxisE().getElement().isFilled())
                originalIndex = (seriesList.size() - 1) - originalIndex;

            ChartSeries series = (ChartSeries)seriesList.get_Item(originalIndex);
            int seriesNumber = series.getIndex();
            GenericList points = series.getPoints();
            // With seriesWidth 80 and gap 1.5 each step is 200, so seriesIdx 0 gets 200 - 60 =
            // 140. Without the group flag the offsets for three series are -460, -260 and -60.
            float seriesOffset = (seriesWidth + (seriesWidth * gap)) * (seriesIdx + 1) - (seriesWidth * gap) / 2f;
            if (!group.isFlagSet())
                seriesOffset = -(seriesWidth + (seriesWidth * gap)) * ((seriesList.size() - 1) - seriesIdx) - (seriesWidth * gap) / 2f;

            for (int idx = 0; idx < seriesCount; idx++) {
                int adjustedIndex = idx;
                if (angle >= 180f)
                    adjustedIndex = seriesCount - 1 - idx;

                float x = layout.getTertiaryMarkers().getX() + (categoryWidth * adjustedIndex + depthOffset / 2f);

                // Both reversals can apply; when the angle is 180 or more and the category axis is
                // filled, they cancel and valueIndex equals idx.
                int valueIndex = adjustedIndex;
                if (categoryAxis.getElement().isFilled())
                    valueIndex = seriesCount - 1 - adjustedIndex;

                // Indices past the end of the series' points, and null or empty points, are
                // skipped, so they produce neither a path nor a label.
                if (valueIndex < points.size()) {
                    ShapeFormatter4 point = null;
                    if (valueIndex < points.size())
                        point = (ShapeFormatter4)points.get_Item(valueIndex);

                    if (point == null || point.isEmpty())
                        continue;

                    // Scales the distance from offset to the clamped value by the axis range. With
                    // offset 0, value 50, an axis from 0 to 100 and a plot height of 400, the
                    // result is -200, and it is negated again when the value axis is filled.
                    float barHeight = (float)ExcelNumericHelper.subtractRounded(offset, valueAxis.clampValue(point.computeValue())) / (float)(valueAxis.getEndValue() - valueAxis.getStartValue()) * layout.getTertiaryMarkers().getHeight();
                    if (valueAxis.getElement().isFilled())
                        barHeight = -barHeight;

                    float y = layout.getTertiaryMarkers().getY() + barHeight;

                    GraphicsPath path;

                    // Path
                    path = new GraphicsPath();
                    try {
                        // y already includes barHeight, so negating it gives height 200 in the
                        // -200 example, and the rectangle ends at getTertiaryMarkers().getY().
                        path.addRectangle(new IntRect(TypeUtil.toInt(x, 13), TypeUtil.toInt(y, 13), TypeUtil.toInt(pointWidth, 13), -TypeUtil.toInt(barHeight, 13)));

                        point.drawPathAt(path, seriesWidth, seriesOffset, new Point2F(1f, 0f));
                    } finally {
                        // The path is disposed right after drawPathAt, so the point must not keep
                        // it for later use.
                        if (path != null)
                            path.dispose();
                    }

                    // Label

                    boolean isNegative = ExcelNumericHelper.subtractRounded(barHeight, 0.0) < 0.0;
                    FloatPoint labelAnchor = new FloatPoint(x + pointWidth / 2f, baseY + barHeight);

                    labels.addItem(new PositionInfo(seriesNumber, valueIndex, labelAnchor.copy(), isNegative, seriesOffset));
                }
            }
        }

        // Labels
        DataLabelLayouter.layoutLabels(labels, layout);
    }
}
