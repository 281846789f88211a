/*
 * Draws chart trendlines and their legend entries. Both static entry points first check that the
 * chart kind is supported. Drawing walks every series and trendline, maps each trendline's points
 * through the coordinate mapper into the values field, and turns them into a curve, one straight
 * segment or a chain of moving-average segments on output layer 24. Equation or R-squared labels
 * are anchored at the last mapped point. Points are longs that pack a float x in the low 32 bits,
 * with y read by GeometryMath.getY.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.PointCollection;
import com.belvovio.viewer.internal.layout7.Plane2;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/// Support for trendline rendering.
final class TrendlineRenderer
{
    private MathNode2 chart;
    private RenderTarget mapper;
    private TableContext output;
    /**
     * Mapped points of the trendline being drawn. renderTrendline sets them, and the render
     * methods and the label read them, so the field holds only one trendline at a time.
     */
    private long[] values;

    private TrendlineRenderer(MathNode2 chart, RenderTarget coordinateSystem, TableContext output)
    {
        this.chart = chart;
        this.mapper = coordinateSystem;
        this.output = output;
    }

    static void renderTrendlines(MathNode2 chart, RenderTarget coordinateSystem, TableContext output) throws Exception {
        if (!isSupported(chart))
            return;
        TrendlineRenderer r = new TrendlineRenderer(chart, coordinateSystem, output);
        r.renderSeries();
    }

    static void writeTrendlineLabels(MathNode2 chart, TextSink labels, TableContext output) throws Exception {
        if (!isSupported(chart))
            return;
        // Adds one legend entry for each trendline of each series, keyed by its shape properties
        // and the legend's key size. It does not apply the canRender check that drawing uses.
        for (Series series : chart.getRows())
            if (series.getElements().size() != 0)
                for (SeriesElement trendline : series.getElements())
                {
                    String name = getTrendlineName(trendline, series.getName());
                    labels.addEntry(NodeHelper.createLegendKey(trendline.getShapeProperties(), labels.getKeyWidth(), labels.getKeyHeight(), output), name);
                }
    }

    private static String getTrendlineName(SeriesElement trendline, String displayName)
    {
        // An explicit trendline name wins. Otherwise the name is built from the type and the
        // series name; e.g. period 3 on series S gives "3 per. Mov. Avg. (S)".
        if (StringUtils.isNotEmpty(trendline.getName()))
            return trendline.getName();
        switch (trendline.getType())
        {
            case 0:
                return StringUtil.format("Expon. ({0})", displayName);
            case 1:
                return StringUtil.format("Linear ({0})", displayName);
            case 2:
                return StringUtil.format("Log. ({0})", displayName);
            case 3:
                return StringUtil.format("{0} per. Mov. Avg. ({1})", trendline.getPeriod(), displayName);
            case 4:
                return StringUtil.format("Poly. ({0})", displayName);
            case 5:
                return StringUtil.format("Power ({0})", displayName);
            default:
                throw new IllegalArgumentException("Unexpected TrendlineType");
        }
    }

    private void renderSeries() throws Exception {
        // The series index is passed on because moving averages on node type 10 charts are offset
        // by their series' position within the cluster.
        for (int i = 0; i < chart.getRows().getCount(); i++)
        {
            Series series = chart.getRows().get(i);
            if (series.getElements().size() != 0)
                for (SeriesElement trendline : series.getElements())
                    renderTrendline(trendline, i);
        }
    }

    private void renderTrendline(SeriesElement trendline, int seriesIndex) throws Exception {
        if (!trendline.canRender()) return;
        // values is set here, before the switch, because each render method reads this field
        // rather than taking points as an argument.
        values = mapPoints(trendline.getPoints(), trendline);
        switch (trendline.getType())
        {
            case 0:
            case 2:
            case 4:
            case 5:
                renderCurve(trendline);
                break;
            case 1:
                renderLinear(trendline);
                break;
            case 3:
                renderAverage(trendline, seriesIndex);
                break;
            default:
                throw new IllegalArgumentException("Unexpected TrendlineType");
        }
        // Labels are skipped for moving averages and for category-based x values.
        if ((trendline.getDisplayEquation() || trendline.getDisplayRSquared()) && !trendline.getXValues().isCategoryBased() && trendline.getType() != 3)
        {
            long end = values[values.length - 1];
            TrendlineLabel label = new TrendlineLabel(trendline, output, end, mapper);
            label.render();
        }
    }

    private void renderAverage(SeriesElement trendline, int seriesIndex) throws Exception {
        int averagingPeriod = trendline.getPeriod();
        // A period at least as large as the point count leaves no full window, so nothing is
        // drawn.
        if (averagingPeriod >= trendline.getPoints().getCount()) return;
        if (chart.nodeType() == 10)
        {
            ChartSeriesBinding series = (ChartSeriesBinding)chart;
            int n = series.getRows().getCount();
            // Shifts all points by the series' offset within its category: the series shift minus
            // half the total width plus half a category. E.g. category width 10 and 3 series give
            // a total of 30 and an offset of shift minus 10. On a reversed axis the offset is
            // negated and applied to y instead of x.
            float categoryWidth = mapper.getAdvance(n, series.getCategoryAxisId(), series.getSeriesAxisId());
            float totalwidth = categoryWidth * n;

            float shift = ClusterLayout.getSeriesShift(categoryWidth, n, seriesIndex, series.getSeriesAxisId(), series.getGroupOptions().hasNoFill());
            Matrix3 matrix = new Matrix3();
            if (isReversedAxis())
                matrix.translate(0, -(shift - totalwidth / 2 + categoryWidth / 2), 0);
            else
                matrix.translate((shift - totalwidth / 2 + categoryWidth / 2), 0, 0);
            matrix.transformPoints(values);
        }
        // One average per full window; e.g. 5 points with period 2 give 4 averages.
        long[] averages = new long[values.length - (averagingPeriod - 1)];
        for (int i = 0; i < averages.length; i++)
        {
            float averageX = 0;
            float averageY = 0;
            for (int j = 0; j < averagingPeriod; j++)
            {
                long point = values[i + j];
                // On a reversed axis x is summed and averaged while y keeps the window's last
                // value. Otherwise x keeps the window's last value while y is summed and averaged.
                averageX = isReversedAxis() ? averageX + Float.intBitsToFloat((int)point) : Float.intBitsToFloat((int)point);
                averageY = isReversedAxis() ? GeometryMath.getY(point) : averageY + GeometryMath.getY(point);
            }
            averages[i] = GeometryMath.makePoint(
                    isReversedAxis() ? averageX / averagingPeriod : averageX,
                    isReversedAxis() ? averageY : averageY / averagingPeriod);
        }
        // Consecutive averages are joined by straight segments, so n averages give n - 1 lines.
        for (int i = 0; i < averages.length - 1; i++)
            writeLine(averages[i], averages[i + 1], trendline.getShapeProperties());
    }

    private void renderCurve(SeriesElement trendline) throws Exception {
        writeCurve(values, trendline.getShapeProperties());
    }

    private void renderLinear(SeriesElement trendline) throws Exception {
        long first = values[0];
        // A linear trendline is one segment from the first mapped point to the last.
        long last = values[values.length - 1];
        writeLine(first, last, trendline.getShapeProperties());
    }

    private long[] mapPoints(PointCollection points, SeriesElement trendline) throws Exception {
        long[] pointsList = new long[points.getCount()];
        boolean reverse = false;
        boolean categoryBasedValue = trendline.getXValues().isCategoryBased();

        for (int i = 0; i < pointsList.length; i++)
        {
            long pointValue = points.get(i);
            float xPointValue = Float.intBitsToFloat((int)pointValue);

            if (categoryBasedValue)
            {
                // A category-based x is a 1-based category position, and its fraction interpolates
                // between neighbouring category values; e.g. x 2.5 takes index 1 plus half the
                // difference to index 2.
                int categoryIndex = (int)xPointValue - 1;
                float linearPart = xPointValue - (int)xPointValue;
                double categoryValue = trendline.getXValues().get(categoryIndex).getValue();
                if (linearPart > 0)
                    categoryValue += (trendline.getXValues().get(categoryIndex + 1).getValue() - categoryValue) * linearPart;
                xPointValue = (float)categoryValue;
                // Recomputed for each category-based point. It is true only for the first or last
                // point when the interpolated value is a whole number, and it stays false for
                // non-category x values.
                reverse = DoubleComparer.isZero(xPointValue - (int)xPointValue)
                        && (i == 0 || i == pointsList.length - 1);
            }

            pointsList[i] = mapper.getPointY(xPointValue, GeometryMath.getY(points.get(i)), reverse);
        }
        return pointsList;
    }

    private void writeCurve(long[] points, ShapeAttributes line) throws Exception {
        // The whole point list becomes one figure of a single path, stroked from the trendline's
        // line with the document theme.
        points = NodeHelper.preparePoints(points, true);

        Plane2 curve = new Plane2();
        ListUtil.add(curve.getPath().getFigures(), ListData.fromPoints(points));
        curve.setStroke(LayoutUtils.createStroke(line.getLine(), null, output.getDocument().getTheme(), 0));

        output.getLayer(24).add(curve);
    }

    private void writeLine(long start, long end, ShapeAttributes line) throws Exception {
        output.getLayer(24).add(createLine(start, end, line, output));
    }

    private static Plane2 createLine(long start, long end, ShapeAttributes line, TableContext output) throws Exception {
        Plane2 segment = Plane2.createLine(start, end);
        segment.setStroke(LayoutUtils.createStroke(line.getLine(), null, output.getDocument().getTheme(), 0));
        return segment;
    }

    private static boolean isSupported(MathNode2 chart)
    {
        // Group nodes and nodes with a layout mode are rejected before the type check; after that
        // only node types 0, 2, 4, 6, 10 and 15 pass.
        if (chart.isGroupNode())
            return false;
        if (chart.hasLayoutMode())
            return false;

        switch (chart.nodeType())
        {
            case 0:
            case 2:
            case 4:
            case 6:
            case 10:
            case 15:
                return true;
            default:
                return false;
        }
    }

    private boolean isReversedAxis()
    {
        if (chart.nodeType() == 10)
        {
            // The axis is reversed only for node type 10 when property 15 is 0.
            int orientation = (Integer)chart.getProperties().get(15);
            if (orientation == 0)
                return true;
        }
        return false;
    }
}
