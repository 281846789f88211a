/*
 * Turns the category values of a ChartLayout3 into 3D area faces and label anchors; the rendering
 * runs through static methods that keep no state between calls. Stacked mode
 * (buildStackedPolygons, or buildPlainPolygons when axis A's scale type is 1) walks the series in
 * an order set by rotation Y and axis reversal. It turns each category into a pair of corner
 * arrays from ChartLabelLayout.computeBoxCorners and hands one series at a time to drawSmoothArea,
 * which splits segments where edges cross and paints them through drawAreaPolygon and
 * drawAreaEdges. Percent mode (buildPercentPolygons or buildPercentPlainPolygons) instead builds a
 * baseline band plus one band of buildPointPair results per series, then draws them all in one
 * drawAreaBands call. In every mode label anchors are collected as PointLabel objects and passed
 * to ChartLabelLayout.drawLabelConnectors after the areas they belong to, and each face takes its
 * paint style from the last non-empty point of its series.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Declares no fields: everything a drawing needs comes from the ChartLayout3 argument of the
 * static methods, so an instance only matters for copying and equality.
 */
class AreaChartRenderer extends AbstractValueProvider {

    public AreaChartRenderer() {
    }

    /**
     * Draws one 3D area per series with values measured from zeroLevel. The seriesCount argument
     * bounds the category loop: every series is read at element indices 0 to seriesCount - 1, and
     * with fewer than 2 categories nothing is drawn. Faces and labels are painted series by
     * series, so the walking order below decides which area covers which.
     */
    static void buildStackedPolygons(float centerY, double zeroLevel, int seriesCount, ChartLayout3 layout) {
        if (seriesCount < 2) return;

        // Each item of this list is cast to ChartSeries, and each of its points to ChartPoint2,
        // further down.
        ItemList series = layout.getAllPoints();
        ChartAxis2 axisY = layout.getAxisC();

        // With scale type 1 on axis A the work moves to buildPlainPolygons, which places each
        // category by an AxisLabelLayout offset instead of by its index, and this method does
        // nothing more.
        if (layout.getAxisA().getScale().getType() == 1) {
            buildPlainPolygons(centerY, zeroLevel, layout);
            return;
        }

        // Converts the layout's default width from a percentage to a factor, e.g. 150 gives 1.5.
        float widthFactor = layout.getDefaultWidth() / 100.0F;

        // Only the low 16 bits of the first series' border width value are kept and read as
        // hundredths, e.g. 0x000100C8 masks to 200 and gives 2.0.
        float borderBoldness =
                (layout.getChartElement().getLayout().getSeries().getItem(0).getBorder()
                        .getWidthValue() & 0x0000FFFF) / 100.0F;

        ItemList<PointLabel> labels = new ItemList<PointLabel>();

        // With stacked fixed at false, between is set exactly when axis A is top level or the
        // chart element puts values between ticks.
        boolean between = false;
        boolean stacked = false;
        if ((layout.getAxisA().isTopLevel() || layout.getChartElement().isBetweenTicks()) && !stacked)
            between = true;

        // Between ticks every category gets its own slot and is centred in it; otherwise the
        // categories sit on the slot edges, so n categories need n - 1 slots. With 5 categories on
        // a 400 wide plot that is 80 per slot between ticks and 100 otherwise.
        int categoryCount = between ? seriesCount : seriesCount - 1;

        // Keeps the divisor below at least 1.
        if (categoryCount == 0) {
            categoryCount = 1;
        }

        float categoryWidth = layout.getTertiaryMarkers().getWidth() / categoryCount;

        // Slot width scaled by widthFactor and shrunk by the border factor, e.g. 80 * 1.5 / (1 +
        // 0.5) = 80.
        float totalWidth = categoryWidth * widthFactor / (1 + borderBoldness);

        // Flat list for one series: for each category the 0-height corner array and then the
        // value-height corner array, plus a null after them when the point is empty. It is cleared
        // after each series is drawn so the next one starts empty.
        ItemList<FloatPoint[]> currentPoints = new ItemList<FloatPoint[]>();

        // Rotation Y in [0, 90) or [180, 270) uses this branch and the next covers [90, 180) and
        // [270, 360); any other rotation matches neither and draws nothing. Because each area is
        // painted over the ones drawn before it, the branches differ mainly in the order series
        // and categories are visited.
        if ((layout.getRotationY() >= 0 && layout.getRotationY() < 90) || (layout.getRotationY() >= 180 && layout.getRotationY() < 270)) {
            for (int i = 0; i < series.size(); i++) {
                // Walks the series from last to first; rotation in [180, 270) flips that back to
                // first to last, and a reversed axis E flips once more. With 3 series, i = 0 gives
                // 2, then 0 after the rotation flip, then 2 again if axis E is reversed.
                int seriesIndex = series.size() - 1 - i;
                if (layout.getRotationY() >= 180 && layout.getRotationY() < 270)
                    seriesIndex = series.size() - 1 - seriesIndex;
                if (layout.getAxisE().getScale().isReversed())
                    seriesIndex = series.size() - 1 - seriesIndex;
                ChartSeries data = (ChartSeries) series.get_Item(seriesIndex);
                int areaSerieIndex = data.getIndex();
                ItemList pp = data.getPoints();
                ChartPoint2 lastNotEmptyPoint = null;
                // Rotation in [180, 270) visits the categories from right to left; the x position
                // follows categoryNum, so only the visiting order changes.
                for (int categoryIndex = 0; categoryIndex < seriesCount; categoryIndex++) {
                    int categoryNum = categoryIndex;
                    if (layout.getRotationY() >= 180 && layout.getRotationY() < 270)
                        categoryNum = seriesCount - 1 - categoryNum;
                    // Left edge of the category slot plus half a slot between ticks, e.g. left 50,
                    // slot 80, categoryNum 2, between: 50 + 160 + 40 = 250.
                    float leftX = layout.getTertiaryMarkers().getLeft() + categoryWidth * categoryNum;
                    if (between)
                        leftX += categoryWidth / 2.0F;
                    // A reversed axis A reads the points from the other end while keeping the x
                    // slots, so the first point lands on the right.
                    int seriesElementIndex = categoryNum;
                    if (layout.getAxisA().getScale().isReversed())
                        seriesElementIndex = seriesCount - 1 - categoryNum;
                    // A null or empty point is treated as value 0, so the area drops to zeroLevel
                    // there.
                    ChartPoint2 point = (ChartPoint2) pp.get_Item(seriesElementIndex);
                    double prevStackedValue = 0;
                    // lastNotEmptyPoint ends up as the last non-empty point visited;
                    // drawSmoothArea paints the whole series with it and skips the series if it
                    // stays null.
                    if (point != null && !point.isEmpty()) {
                        prevStackedValue = point.computeValue();
                        lastNotEmptyPoint = point;
                    }
                    // Offset from zeroLevel scaled by the plot height over axis C's range. With
                    // zeroLevel 0, value 25, axis 0 to 100 and plot height 200, height is (0 - 25)
                    // / 100 * 200 = -50; a reversed axis C turns it into 50.
                    float height =
                            (float) (zeroLevel - prevStackedValue) / (float) (axisY.getEndValue() - axisY.getStartValue()) *
                                    layout.getTertiaryMarkers().getHeight();
                    if (layout.getAxisC().getScale().isReversed())
                        height = -height;
                    // computeBoxCorners is called once at offset 0 and once at the value offset
                    // for the same x, width, 1-based series index and series count; drawSmoothArea
                    // reads the entries two at a time, the first as 0-height corners and the
                    // second as value-height corners.
                    FloatPoint[] leftPoints = ChartLabelLayout.computeBoxCorners(centerY, 0.0F, leftX, totalWidth,
                            areaSerieIndex + 1, series.size(), layout);
                    currentPoints.addItem(leftPoints);
                    FloatPoint[] rightPoints = ChartLabelLayout.computeBoxCorners(centerY, height, leftX, totalWidth,
                            areaSerieIndex + 1, series.size(), layout);
                    currentPoints.addItem(rightPoints);
                    // Only non-empty points get a label.
                    if (point != null && !point.isEmpty()) {
                        FloatPoint labelPoint = new FloatPoint(0.0F, 0.0F);
                        // The anchor is the midpoint between the 0-height and value-height arrays:
                        // corner 1 for rotation in [90, 270), corner 0 otherwise. In this branch
                        // that means corner 0 for [0, 90) and corner 1 for [180, 270).
                        if (layout.getRotationY() >= 90 && layout.getRotationY() < 270) {
                            labelPoint.setX((leftPoints[1].getX() + rightPoints[1].getX()) / 2.0F);
                            labelPoint.setY((leftPoints[1].getY() + rightPoints[1].getY()) / 2.0F);
                        } else {
                            labelPoint.setX((leftPoints[0].getX() + rightPoints[0].getX()) / 2.0F);
                            labelPoint.setY((leftPoints[0].getY() + rightPoints[0].getY()) / 2.0F);
                        }
                        // Stores a copy of the anchor with the series index and the point's
                        // element index, which is the index after axis A reversal.
                        labels.addItem(new PointLabel(areaSerieIndex, seriesElementIndex, labelPoint.copy()));
                    } else {
                        // Empty points add a null entry after their two corner arrays.
                        currentPoints.addItem(null);
                    }
                }

                // Each series is drawn, and its label connectors are drawn, before the next series
                // is visited; the lists are cleared so nothing carries over.
                drawSmoothArea(layout, lastNotEmptyPoint, currentPoints);
                currentPoints.clear();

                ChartLabelLayout.drawLabelConnectors(labels, layout);
                labels.clear();
            }
        } else if ((layout.getRotationY() >= 90 && layout.getRotationY() < 180) || (layout.getRotationY() >= 270 && layout.getRotationY() < 360)) {
            for (int i = 0; i < series.size(); i++) {
                int seriesIndex = i;
                if (layout.getRotationY() >= 270 && layout.getRotationY() < 360)
                    seriesIndex = series.size() - 1 - seriesIndex;
                if (layout.getAxisE().getScale().isReversed())
                    seriesIndex = series.size() - 1 - seriesIndex;
                ChartSeries data = (ChartSeries) series.get_Item(seriesIndex);
                int areaSerieIndex = data.getIndex();
                ItemList pp = data.getPoints();
                ChartPoint2 lastNotEmptyPoint = null;
                for (int categoryIndex = 0; categoryIndex < seriesCount; categoryIndex++) {
                    int categoryNum = categoryIndex;
                    // Rotation in [270, 360) visits categories right to left; x still comes from
                    // categoryNum.
                    if (layout.getRotationY() >= 270 && layout.getRotationY() < 360) {
                        categoryNum = seriesCount - 1 - categoryNum;
                    }
                    float leftX = layout.getTertiaryMarkers().getLeft() + categoryWidth * categoryNum;
                    if (between)
                        leftX += categoryWidth / 2.0F;
                    int seriesElementIndex = categoryNum;
                    if (layout.getAxisA().getScale().isReversed())
                        seriesElementIndex = seriesCount - 1 - categoryNum;
                    ChartPoint2 point = (ChartPoint2) pp.get_Item(seriesElementIndex);
                    double prevStackedValue = 0;
                    if (point != null && !point.isEmpty()) {
                        prevStackedValue = point.computeValue();
                        lastNotEmptyPoint = point;
                    }
                    float height = (float) (zeroLevel - prevStackedValue) / (float) (axisY.getEndValue() - axisY.getStartValue()) * layout.getTertiaryMarkers().getHeight();
                    if (layout.getAxisC().getScale().isReversed())
                        height = -height;
                    FloatPoint[] leftPoints = ChartLabelLayout.computeBoxCorners(centerY, 0.0F, leftX, totalWidth,
                            areaSerieIndex + 1, series.size(), layout);
                    currentPoints.addItem(leftPoints);
                    FloatPoint[] rightPoints = ChartLabelLayout.computeBoxCorners(centerY, height, leftX, totalWidth,
                            areaSerieIndex + 1, series.size(), layout);
                    currentPoints.addItem(rightPoints);
                    if (point != null && !point.isEmpty()) {
                        FloatPoint labelPoint = new FloatPoint(0, 0);
                        // In this branch the anchor uses corner 1 for [90, 180) and corner 0 for
                        // [270, 360).
                        if (layout.getRotationY() >= 90 && layout.getRotationY() < 270) {
                            labelPoint.setX((leftPoints[1].getX() + rightPoints[1].getX()) / 2.0F);
                            labelPoint.setY((leftPoints[1].getY() + rightPoints[1].getY()) / 2.0F);
                        } else {
                            labelPoint.setX((leftPoints[0].getX() + rightPoints[0].getX()) / 2.0F);
                            labelPoint.setY((leftPoints[0].getY() + rightPoints[0].getY()) / 2.0F);
                        }
                        labels.addItem(new PointLabel(areaSerieIndex, seriesElementIndex, labelPoint.copy()));
                    } else {
                        currentPoints.addItem(null);
                    }
                }

                // As in the first branch, each series is drawn with its own last non-empty point
                // and its labels follow before the next series.
                drawSmoothArea(layout, lastNotEmptyPoint, currentPoints);
                currentPoints.clear();

                ChartLabelLayout.drawLabelConnectors(labels, layout);
                labels.clear();
            }
        }
    }

    /**
     * Same per-series drawing as buildStackedPolygons, but the categories come from the parsed
     * category labels and each x comes from an offset computed by AxisLabelLayout from axis A's
     * base unit and start value. The slot width is based on axis A's current index rather than on
     * the label count.
     */
    private static void buildPlainPolygons(
            float centerY,
            double zeroLevel,
            ChartLayout3 layout) {
        ItemList series = layout.getAllPoints();
        ChartAxis2 categoryAx = layout.getAxisA();
        ChartAxis2 seriesAx = layout.getAxisC();

        float widthFactor = layout.getDefaultWidth() / 100.0F;

        float borderBoldness =
                (layout.getChartElement().getLayout().getSeries().getItem(0).getBorder()
                        .getWidthValue() & 0x0000FFFF) / 100.0F;

        ItemList<PointLabel> labels = new ItemList<PointLabel>();


        // Base unit of axis A, passed to both AxisLabelLayout helpers for every category.
        int baseUnit = categoryAx.getScale().getBaseUnit();

        // Same rule as in buildStackedPolygons: between is set when axis A is top level or the
        // element puts values between ticks.
        boolean between = false;
        boolean stacked = false;
        if ((layout.getAxisA().isTopLevel() || layout.getChartElement().isBetweenTicks()) && !stacked)
            between = true;

        // Divides the plot width below; this is axis A's current index, not the number of labels.
        int categoryCount = categoryAx.getCurrentIndex();

        float categoryWidth = layout.getTertiaryMarkers().getWidth() / categoryCount;

        // Same width formula as the stacked path, e.g. 40 * 1.5 / (1 + 0.5) = 40.
        float totalWidth = categoryWidth * widthFactor / (1 + borderBoldness);

        ItemList<FloatPoint[]> currentPoints = new ItemList<FloatPoint[]>();

        // Each label item is cast to Integer when it is used, and the label count bounds every
        // category loop in this method.
        ItemList categoryLabels = AxisTicks.parseLabelList(layout.getCategoryLabels(), false);

        // Converted with TypeUtil.toInt(startValue, 14) each time an offset is computed.
        double startValue = categoryAx.getStartValue();

        int categoriesCount = categoryLabels.size();

        // Same rotation split and series order as buildStackedPolygons; rotations outside [0, 360)
        // draw nothing.
        if ((layout.getRotationY() >= 0 && layout.getRotationY() < 90) || (layout.getRotationY() >= 180 && layout.getRotationY() < 270)) {
            for (int i = 0; i < series.size(); i++) {
                int seriesIndex = series.size() - 1 - i;
                if (layout.getRotationY() >= 180 && layout.getRotationY() < 270)
                    seriesIndex = series.size() - 1 - seriesIndex;
                if (layout.getAxisE().getScale().isReversed())
                    seriesIndex = series.size() - 1 - seriesIndex;
                ChartSeries data = (ChartSeries) series.get_Item(seriesIndex);
                int areaSerieIndex = data.getIndex();
                ItemList pp = data.getPoints();
                ChartPoint2 lastNotEmptyPoint = null;
                // Loops over the parsed labels; rotation in [180, 270) visits them right to left.
                for (int categoryIndex = 0; categoryIndex < categoriesCount; categoryIndex++) {
                    int categoryNum = categoryIndex;
                    if (layout.getRotationY() >= 180 && layout.getRotationY() < 270)
                        categoryNum = categoriesCount - 1 - categoryNum;
                    // Offset of this label from axis A's start in base units, from
                    // monthsOrDaysBetween applied to the label's increment and the converted start
                    // value. Unlike the stacked path, labels that are far apart leave empty slots
                    // between them.
                    int categoryIndexFrom1899 =
                            AxisLabelLayout.monthsOrDaysBetween(baseUnit,
                                    AxisLabelLayout.getDateIncrement(baseUnit,
                                            (Integer) categoryLabels.get_Item(categoryNum), false),
                                    TypeUtil.toInt(startValue, 14), false);
                    // Slot width times the offset, then shifted by the plot's left edge, e.g.
                    // offset 3, slot 40, left 50: 170, or 190 between ticks.
                    float leftX = categoryWidth * categoryIndexFrom1899;
                    leftX = layout.getTertiaryMarkers().getLeft() + leftX;
                    if (between)
                        leftX += categoryWidth / 2.0F;
                    // Axis A reversal mirrors the element index over the label count while the x
                    // offset stays tied to the label.
                    int seriesElementIndex = categoryNum;
                    if (layout.getAxisA().getScale().isReversed())
                        seriesElementIndex = categoriesCount - 1 - categoryNum;
                    ChartPoint2 point = (ChartPoint2) pp.get_Item(seriesElementIndex);
                    double prevStackedValue = 0;
                    if (point != null && !point.isEmpty()) {
                        prevStackedValue = point.computeValue();
                        lastNotEmptyPoint = point;
                    }
                    // Same formula as the stacked path, using axis C's range and the plot height,
                    // so zeroLevel 0, value 10, axis 0 to 50 and height 200 give -40.
                    float height = (float) (zeroLevel - prevStackedValue) / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) *
                            layout.getTertiaryMarkers().getHeight();
                    if (layout.getAxisC().getScale().isReversed()) height = -height;
                    FloatPoint[] leftPoints = ChartLabelLayout.computeBoxCorners(centerY, 0.0F, leftX, totalWidth,
                            areaSerieIndex + 1, series.size(), layout);
                    currentPoints.addItem(leftPoints);
                    FloatPoint[] rightPoints = ChartLabelLayout.computeBoxCorners(centerY, height, leftX, totalWidth,
                            areaSerieIndex + 1, series.size(), layout);
                    currentPoints.addItem(rightPoints);
                    // Anchor midpoint between the 0-height and value-height corner arrays: corner
                    // 1 for rotation in [90, 270), corner 0 otherwise.
                    if (point != null && !point.isEmpty()) {
                        FloatPoint labelPoint = new FloatPoint(0.0f, 0.0f);
                        if (layout.getRotationY() >= 90 && layout.getRotationY() < 270) {
                            labelPoint.setX((leftPoints[1].getX() + rightPoints[1].getX()) / 2.0F);
                            labelPoint.setY((leftPoints[1].getY() + rightPoints[1].getY()) / 2.0F);
                        } else {
                            labelPoint.setX((leftPoints[0].getX() + rightPoints[0].getX()) / 2.0F);
                            labelPoint.setY((leftPoints[0].getY() + rightPoints[0].getY()) / 2.0F);
                        }
                        labels.addItem(new PointLabel(areaSerieIndex, seriesElementIndex, labelPoint.copy()));
                    } else {
                        currentPoints.addItem(null);
                    }
                }
                // The series is painted with its last non-empty point; a series without one is
                // skipped, and its labels are drawn before the next series.
                drawSmoothArea(layout, lastNotEmptyPoint, currentPoints);
                currentPoints.clear();
                ChartLabelLayout.drawLabelConnectors(labels, layout);
                labels.clear();
            }
        } else if ((layout.getRotationY() >= 90 && layout.getRotationY() < 180) || (layout.getRotationY() >= 270 && layout.getRotationY() < 360)) {
            // Rotation in [90, 180) or [270, 360): series first to last, flipped for [270, 360)
            // and again by a reversed axis E.
            for (int i = 0; i < series.size(); i++) {
                int seriesIndex = i;
                if (layout.getRotationY() >= 270 && layout.getRotationY() < 360)
                    seriesIndex = series.size() - 1 - seriesIndex;
                if (layout.getAxisE().getScale().isReversed())
                    seriesIndex = series.size() - 1 - seriesIndex;
                ChartSeries data = (ChartSeries) series.get_Item(seriesIndex);
                int areaSerieIndex = data.getIndex();
                ItemList pp = data.getPoints();
                ChartPoint2 lastNotEmptyPoint = null;
                for (int categoryIndex = 0; categoryIndex < categoriesCount; categoryIndex++) {
                    int categoryNum = categoryIndex;
                    if (layout.getRotationY() >= 270 && layout.getRotationY() < 360)
                        categoryNum = categoriesCount - 1 - categoryNum;
                    // Same label offset calculation as in the first branch.
                    int categoryIndexFrom1899 =
                            AxisLabelLayout.monthsOrDaysBetween(baseUnit,
                                    AxisLabelLayout.getDateIncrement(baseUnit, (Integer) categoryLabels.get_Item(categoryNum), false),
                                    TypeUtil.toInt(startValue, 14), false);
                    float leftX = categoryWidth * categoryIndexFrom1899;
                    leftX = layout.getTertiaryMarkers().getLeft() + leftX;
                    if (between)
                        leftX += categoryWidth / 2.0F;
                    int seriesElementIndex = categoryNum;
                    if (layout.getAxisA().getScale().isReversed())
                        seriesElementIndex = categoriesCount - 1 - categoryNum;
                    ChartPoint2 point = (ChartPoint2) pp.get_Item(seriesElementIndex);
                    double stackedPrevValue = 0;
                    if (point != null && !point.isEmpty()) {
                        stackedPrevValue = point.computeValue();
                        lastNotEmptyPoint = point;
                    }
                    // Same height formula as the other branches.
                    float height = (float) (zeroLevel - stackedPrevValue) / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) * layout.getTertiaryMarkers().getHeight();
                    if (layout.getAxisC().getScale().isReversed())
                        height = -height;
                    FloatPoint[] leftPoints = ChartLabelLayout.computeBoxCorners(centerY, 0.0F, leftX, totalWidth,
                            areaSerieIndex + 1, series.size(), layout);
                    currentPoints.addItem(leftPoints);
                    FloatPoint[] rightPoints = ChartLabelLayout.computeBoxCorners(centerY, height, leftX, totalWidth,
                            areaSerieIndex + 1, series.size(), layout);
                    currentPoints.addItem(rightPoints);
                    if (point != null && !point.isEmpty()) {
                        FloatPoint labelPoint = new FloatPoint(0.0f, 0.0f);
                        // Corner 1 for [90, 180) and corner 0 for [270, 360) in this branch.
                        if (layout.getRotationY() >= 90 && layout.getRotationY() < 270) {
                            labelPoint.setX((leftPoints[1].getX() + rightPoints[1].getX()) / 2.0F);
                            labelPoint.setY((leftPoints[1].getY() + rightPoints[1].getY()) / 2.0F);
                        } else {
                            labelPoint.setX((leftPoints[0].getX() + rightPoints[0].getX()) / 2.0F);
                            labelPoint.setY((leftPoints[0].getY() + rightPoints[0].getY()) / 2.0F);
                        }
                        labels.addItem(new PointLabel(areaSerieIndex, seriesElementIndex, labelPoint.copy()));
                    } else {
                        currentPoints.addItem(null);
                    }
                }
                drawSmoothArea(layout, lastNotEmptyPoint, currentPoints);
                currentPoints.clear();
                ChartLabelLayout.drawLabelConnectors(labels, layout);
                labels.clear();
            }
        }
    }

    /**
     * Stacks each series on top of the earlier ones and, when accumulated is true, scales each
     * stack to a percentage of the category's total absolute value. Geometry is collected as
     * bands, one list of buildPointPair results per series plus a baseline, and everything is
     * drawn at the end by drawAreaBands; the category loop is bounded by seriesCount and returns
     * early below 2.
     */
    static void buildPercentPolygons(float centerY, double zeroLevel, int seriesCount, boolean accumulated,
                                     ChartLayout3 layout) {
        if (seriesCount < 2) return;

        ItemList series = layout.getAllPoints();
        ChartAxis2 seriesAx = layout.getAxisC();

        // Scale type 1 on axis A hands the work to buildPercentPlainPolygons, which places
        // categories by AxisLabelLayout offsets.
        if (layout.getAxisA().getScale().getType() == 1) {
            buildPercentPlainPolygons(centerY, zeroLevel, accumulated, layout);
            return;
        }

        float widthFactor = layout.getDefaultWidth() / 100.0F;

        // Low 16 bits of the first series' border width read as hundredths, e.g. 50 gives 0.5.
        float borderBoldness =
                ((layout.getChartElement().getLayout().getSeries().getItem(0))
                        .getBorder().getWidthValue() & 0x0000FFFF) / 100.0F;

        float startValue = 0.0F;
        float startY = 0.0F;

        // startY is the y of value 0 on axis C. With axis -50 to 150, bottom 300 and height 200,
        // the normal case gives 300 - 200 + 150 / 200 * 200 = 250 and the reversed case gives 300
        // - 150 = 150.
        if (!layout.getAxisC().getScale().isReversed())
            startY =
                    layout.getTertiaryMarkers().getBottom() - layout.getTertiaryMarkers().getHeight() +
                            (float) seriesAx.getEndValue() / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) *
                                    layout.getTertiaryMarkers().getHeight();
        else {
            startY =
                    layout.getTertiaryMarkers().getBottom() -
                            (float) seriesAx.getEndValue() / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) *
                                    layout.getTertiaryMarkers().getHeight();
        }

        ItemList<PointLabel> labels = new ItemList<PointLabel>();

        // Same between-ticks rule as the stacked path.
        boolean between = false;
        boolean stacked = false;
        if ((layout.getAxisA().isTopLevel() || layout.getChartElement().isBetweenTicks()) && !stacked)
            between = true;

        // n categories take n slots between ticks and n - 1 otherwise; seriesCount is at least 2
        // here.
        int categoryCount = between ? seriesCount : seriesCount - 1;

        if (categoryCount == 0) {
            categoryCount = 1;
        }

        float categoryWidth = layout.getTertiaryMarkers().getWidth() / categoryCount;

        // Scaled slot width, e.g. 100 * 1.0 / (1 + 0) = 100.
        float totalWidth = categoryWidth * widthFactor / (1 + borderBoldness);

        // Entry 0 is the baseline band and entry i + 1 the band of series i; each band holds one
        // corner pair per category that was not skipped.
        ItemList<ItemList<FloatPoint[]>> currentPoints = new ItemList<ItemList<FloatPoint[]>>();

        ItemList<FloatPoint[]> prevPoints = new ItemList<FloatPoint[]>();

        // The baseline has one pair per category at centerY; it is the lower edge of the first
        // series and the label reference for series 0.
        for (int categoryIndex = 0; categoryIndex < seriesCount; categoryIndex++) {
            float leftX = layout.getTertiaryMarkers().getLeft() + categoryWidth * categoryIndex;
            if (between)
                leftX += categoryWidth / 2.0F;
            FloatPoint[] prevStackedPoints = buildPointPair(layout, leftX, totalWidth, centerY);
            prevPoints.addItem(prevStackedPoints);
        }
        currentPoints.addItem(prevPoints);
        ItemList sp = series;

        // Per series, its last non-empty point; drawAreaBands paints each band with the point of
        // the series below it. It stays null for a series with no non-empty point.
        ChartPoint2[] lastNotEmptyPointArr = new ChartPoint2[sp.size()];

        // The previous series' band, used to centre labels vertically between two stacked edges.
        ItemList<FloatPoint[]> lastBandPoints = null;
        for (int i = 0; i < sp.size(); i++) {
            ChartSeries data = (ChartSeries) sp.get_Item(i);
            int areaSerieIndex = data.getIndex();
            int seriesIndex = i;
            ItemList pp = data.getPoints();
            ItemList<FloatPoint[]> bandPoints = new ItemList<FloatPoint[]>();
            if (i == 0)
                lastBandPoints = prevPoints;
            // Unlike the stacked path, the categories are always visited left to right whatever
            // the rotation.
            for (int categoryIndex = 0; categoryIndex < seriesCount; categoryIndex++) {
                int categoryNum = categoryIndex;
                float leftX = layout.getTertiaryMarkers().getLeft() + categoryWidth * categoryNum;
                if (between)
                    leftX += categoryWidth / 2.0F;
                // Axis A reversal mirrors which element is read; the x slot stays tied to
                // categoryNum.
                int seriesElementIndex = categoryNum;
                if (layout.getAxisA().getScale().isReversed())
                    seriesElementIndex = seriesCount - 1 - categoryNum;
                ChartPoint2 point = (ChartPoint2) pp.get_Item(seriesElementIndex);
                double prevStackedValue = 0.0D;
                double stackedPrevValue = 0.0D;
                double stackedValue = 0.0D;
                // stackedPrevValue is this point's value plus the signed values of all earlier
                // series at the same element index, skipping null points; e.g. earlier 10 and 20
                // plus own 30 give 60. An empty point keeps 0 and adds no label.
                if (point != null && !point.isEmpty()) {
                    lastNotEmptyPointArr[i] = point;
                    stackedPrevValue = point.computeValue();
                    for (int prevSeriesIndex = 0; prevSeriesIndex < seriesIndex; prevSeriesIndex++) {
                        ChartSeries prevData = (ChartSeries) sp.get_Item(prevSeriesIndex);
                        ItemList prevPP = prevData.getPoints();
                        ChartPoint2 prevPoint = (ChartPoint2) prevPP.get_Item(seriesElementIndex);
                        if (prevPoint != null) {
                            stackedPrevValue += prevPoint.computeValue();
                        }
                    }
                }
                // stackedValue is the sum of absolute values of every series at this index, the
                // current one included, e.g. 10, -20 and 30 give 60.
                for (int j = 0; j < sp.size(); j++) {
                    ChartSeries chartPointsCategory2 = (ChartSeries) sp.get_Item(j);
                    ItemList pointsCategory2 = chartPointsCategory2.getPoints();
                    ChartPoint2 point2 = (ChartPoint2) pointsCategory2.get_Item(seriesElementIndex);
                    if (point2 != null) {
                        stackedValue += MathUtils.absDouble(point2.computeValue());
                    }
                }
                float height = 0.0F;
                // Without accumulation the stack is scaled by axis C's range, e.g. |60| / 100 *
                // 200 = 120. With accumulation it becomes a percentage first: 30 * 100 / 60 = 50,
                // then 50 / 100 * 200 = 100.
                if (!accumulated) {
                    height = (float) MathUtils.absDouble(stackedPrevValue) / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) * layout.getTertiaryMarkers().getHeight();
                } else {
                    // A category whose total is 0 is skipped: this band gets no pair and no label
                    // for it.
                    if (stackedValue == 0.0D) {
                        continue;
                    }
                    height = (float) MathUtils.absDouble(stackedPrevValue) * 100.0F / (float) stackedValue / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) *
                            layout.getTertiaryMarkers().getHeight();
                }
                // Turns the magnitude into a y around startY: on a normal axis a positive stack
                // goes to startY - height and a stack of zero or less to startY + height, and a
                // reversed axis swaps the signs. With startY 250 and height 100, a positive stack
                // sits at 150.
                if (!layout.getAxisC().getScale().isReversed()) {
                    if (stackedPrevValue <= 0.0D) {
                        height = startY + height;
                    } else {
                        height = startY - height;
                    }
                } else if (stackedPrevValue <= 0.0D) {
                    height = startY - height;
                } else {
                    height = startY + height;
                }
                // The band pair is built at that y with the same x and width as the baseline pair.
                FloatPoint[] pointPair = buildPointPair(layout, leftX, totalWidth, height);
                bandPoints.addItem(pointPair);
                if (point != null && !point.isEmpty()) {
                    FloatPoint labelPoint = new FloatPoint(0.0F, 0.0F);
                    // Looks up the previous band's pair by category position; the label x comes
                    // from the new pair and its y is the midpoint between the two bands, using
                    // corner 1 for rotation in [90, 270) and corner 0 otherwise.
                    FloatPoint[] prevPoint = (FloatPoint[]) lastBandPoints.get_Item(categoryNum);
                    if (layout.getRotationY() >= 90 && layout.getRotationY() < 270) {
                        labelPoint.setX(pointPair[1].getX());
                        labelPoint.setY((prevPoint[1].getY() + pointPair[1].getY()) / 2.0F);
                    } else {
                        labelPoint.setX(pointPair[0].getX());
                        labelPoint.setY((prevPoint[0].getY() + pointPair[0].getY()) / 2.0F);
                    }
                    labels.addItem(new PointLabel(areaSerieIndex, seriesElementIndex, labelPoint.copy()));
                }
            }
            // The finished band is added, then becomes the reference for the next series' labels.
            currentPoints.addItem(bandPoints);
            lastBandPoints = bandPoints;
        }
        // All bands are drawn in one call after every series is stacked, and the labels follow
        // once at the very end.
        drawAreaBands(lastNotEmptyPointArr, currentPoints, layout);
        ChartLabelLayout.drawLabelConnectors(labels, layout);
    }

    /**
     * Percent stacking like buildPercentPolygons, with categories taken from the parsed category
     * labels and x from AxisLabelLayout offsets against axis A's start. It has no minimum-count
     * check of its own, and the slot width is based on axis A's current index.
     */
    static void buildPercentPlainPolygons(float centerY, double zeroLevel, boolean accumulated,
                                          ChartLayout3 layout) {
        ItemList series = layout.getAllPoints();
        ChartAxis2 seriesAx = layout.getAxisC();
        ChartAxis2 categoryAx = layout.getAxisA();

        float widthFactor = layout.getDefaultWidth() / 100.0F;

        float borderBoldness =
                ((layout.getChartElement().getLayout().getSeries().getItem(0))
                        .getBorder().getWidthValue() & 0x0000FFFF) / 100.0F;

        float startValue = 0.0F;
        float startY = 0.0F;

        // y of value 0 on axis C, by the same formula as in buildPercentPolygons.
        if (!layout.getAxisC().getScale().isReversed())
            startY =
                    layout.getTertiaryMarkers().getBottom() - layout.getTertiaryMarkers().getHeight() +
                            (float) seriesAx.getEndValue() / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) *
                                    layout.getTertiaryMarkers().getHeight();
        else {
            startY =
                    layout.getTertiaryMarkers().getBottom() -
                            (float) seriesAx.getEndValue() / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) *
                                    layout.getTertiaryMarkers().getHeight();
        }

        ItemList<PointLabel> labels = new ItemList<PointLabel>();

        // Base unit of axis A, used in every label offset below.
        int baseUnit = categoryAx.getScale().getBaseUnit();

        boolean between = false;
        boolean stacked = false;
        if ((layout.getAxisA().isTopLevel() || layout.getChartElement().isBetweenTicks()) && !stacked)
            between = true;

        int categoryCount = categoryAx.getCurrentIndex();

        float categoryWidth = layout.getTertiaryMarkers().getWidth() / categoryCount;
        float totalWidth = categoryWidth * widthFactor / (1 + borderBoldness);
        double startAxisValue = categoryAx.getStartValue();

        // Parsed labels, each cast to Integer at use; their count bounds the baseline and category
        // loops.
        ItemList categoryLabels = AxisTicks.parseLabelList(layout.getCategoryLabels(), false);

        int categoriesCount = categoryLabels.size();

        ItemList<ItemList<FloatPoint[]>> currentPoints = new ItemList<ItemList<FloatPoint[]>>();

        ItemList<FloatPoint[]> prevPoints = new ItemList<FloatPoint[]>();

        // Baseline pair for each label at its offset, e.g. offset 2, slot 50, left 40 gives x 140,
        // or 165 between ticks.
        for (int categoryIndex = 0; categoryIndex < categoriesCount; categoryIndex++) {
            int categoryIndexFrom1899 =
                    AxisLabelLayout.monthsOrDaysBetween(baseUnit,
                            AxisLabelLayout.getDateIncrement(baseUnit, (Integer) categoryLabels.get_Item(categoryIndex), false),
                            TypeUtil.toInt(startAxisValue, 14), false);
            float leftX = categoryWidth * categoryIndexFrom1899;
            leftX = layout.getTertiaryMarkers().getLeft() + leftX;
            if (between)
                leftX += categoryWidth / 2.0F;
            FloatPoint[] pointPair = buildPointPair(layout, leftX, totalWidth, centerY);
            prevPoints.addItem(pointPair);
        }
        currentPoints.addItem(prevPoints);
        ItemList sp = series;

        ChartPoint2[] lastNotEmptyPointArr = new ChartPoint2[sp.size()];

        ItemList<FloatPoint[]> lastBandPoints = null;
        for (int i = 0; i < sp.size(); i++) {
            ChartSeries data = (ChartSeries) sp.get_Item(i);
            int areaSerieIndex = data.getIndex();
            int seriesIndex = i;
            ItemList pp = data.getPoints();
            ItemList<FloatPoint[]> bandPoints = new ItemList<FloatPoint[]>();
            if (i == 0)
                lastBandPoints = prevPoints;
            // The same offset is recomputed per label so the band pairs line up with the baseline
            // pairs.
            for (int categoryIndex = 0; categoryIndex < categoriesCount; categoryIndex++) {
                int categoryIndexFrom1899 =
                        AxisLabelLayout.monthsOrDaysBetween(baseUnit,
                                AxisLabelLayout.getDateIncrement(baseUnit, (Integer) categoryLabels.get_Item(categoryIndex), false),
                                TypeUtil.toInt(startAxisValue, 14), false);
                float leftX = categoryWidth * categoryIndexFrom1899;
                leftX = layout.getTertiaryMarkers().getLeft() + leftX;
                if (between)
                    leftX += categoryWidth / 2.0F;
                int seriesElementIndex = categoryIndex;
                if (layout.getAxisA().getScale().isReversed())
                    seriesElementIndex = categoriesCount - 1 - categoryIndex;
                ChartPoint2 point = (ChartPoint2) pp.get_Item(seriesElementIndex);
                double prevStackedValue = 0.0D;
                double stackedPrevValue = 0.0D;
                double stackedValue = 0.0D;
                // Same signed stacking as buildPercentPolygons: own value plus earlier series at
                // this element index, nulls skipped.
                if (point != null && !point.isEmpty()) {
                    lastNotEmptyPointArr[i] = point;
                    stackedPrevValue = point.computeValue();
                    for (int prevSeriesIndex = 0; prevSeriesIndex < seriesIndex; prevSeriesIndex++) {
                        ChartSeries prevData = (ChartSeries) series.get_Item(prevSeriesIndex);
                        ItemList prevPP = prevData.getPoints();
                        ChartPoint2 prevPoint = (ChartPoint2) prevPP.get_Item(seriesElementIndex);
                        if (prevPoint != null) {
                            stackedPrevValue += prevPoint.computeValue();
                        }
                    }
                }
                // Total of absolute values over all series at this index, the divisor for
                // accumulated mode.
                for (int j = 0; j < series.size(); j++) {
                    ChartSeries chartPointsCategory2 = (ChartSeries) series.get_Item(j);
                    ItemList pointsCategory2 = chartPointsCategory2.getPoints();
                    ChartPoint2 point2 = (ChartPoint2) pointsCategory2.get_Item(seriesElementIndex);
                    if (point2 != null) {
                        stackedValue += MathUtils.absDouble(point2.computeValue());
                    }
                }
                float height = 0.0F;
                if (!accumulated) {
                    height = (float) MathUtils.absDouble(stackedPrevValue) / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) * layout.getTertiaryMarkers().getHeight();
                } else {
                    // A zero total skips the category, so the band has no pair or label there.
                    if (stackedValue == 0.0D) {
                        continue;
                    }
                    height = (float) MathUtils.absDouble(stackedPrevValue) * 100.0F / (float) stackedValue / (float) (seriesAx.getEndValue() - seriesAx.getStartValue()) *
                            layout.getTertiaryMarkers().getHeight();
                }
                // Same mapping around startY: a positive stack moves up on a normal axis and down
                // on a reversed one.
                if (!layout.getAxisC().getScale().isReversed()) {
                    if (stackedPrevValue <= 0.0D) {
                        height = startY + height;
                    } else {
                        height = startY - height;
                    }
                } else if (stackedPrevValue <= 0.0D) {
                    height = startY - height;
                } else {
                    height = startY + height;
                }
                FloatPoint[] pointPair = buildPointPair(layout, leftX, totalWidth, height);
                bandPoints.addItem(pointPair);
                if (point != null && !point.isEmpty()) {
                    FloatPoint labelPoint = new FloatPoint(0.0f, 0.0f);
                    // The previous band is indexed by label position, matching the order in which
                    // pairs were added.
                    FloatPoint[] prevPoint = (FloatPoint[]) TypeUtil.castTo(lastBandPoints.get_Item(categoryIndex), FloatPoint[].class);
                    if (layout.getRotationY() >= 90 && layout.getRotationY() < 270) {
                        labelPoint.setX(pointPair[1].getX());
                        labelPoint.setY((prevPoint[1].getY() + pointPair[1].getY()) / 2.0F);
                    } else {
                        labelPoint.setX(pointPair[0].getX());
                        labelPoint.setY((prevPoint[0].getY() + pointPair[0].getY()) / 2.0F);
                    }
                    labels.addItem(new PointLabel(areaSerieIndex, seriesElementIndex, labelPoint.copy()));
                }
            }
            lastBandPoints = bandPoints;
            currentPoints.addItem(bandPoints);
        }
        drawAreaBands(lastNotEmptyPointArr, currentPoints, layout);
        ChartLabelLayout.drawLabelConnectors(labels, layout);
    }

    /**
     * Draws one series from the flat list built by the stacked paths: even entries are 0-height
     * corner arrays and odd entries value-height arrays. At least two categories (four entries)
     * and a non-empty style point are needed, otherwise nothing is drawn. Segments between
     * neighbouring categories become 8-point prisms for drawAreaPolygon, and drawAreaEdges
     * finishes with the whole face.
     */
    private static void drawSmoothArea(ChartLayout3 layout, ChartPoint2 lastNotEmptyPoint,
                                       ItemList<FloatPoint[]> pp) {
        if (pp.size() < 4 || lastNotEmptyPoint == null)
            return;
        // Number of categories, e.g. 6 entries give 3.
        int pointCount = pp.size() / 2;
        FloatPoint[] p1 = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(
                SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), pointCount));
        FloatPoint[] p2 = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(
                SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), pointCount));
        FloatPoint[] p1t = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(
                SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), pointCount));
        FloatPoint[] p2t = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(
                SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), pointCount));
        // Corners 0 and 1 of each 0-height array go to p1 and p2; corners 0 and 1 of each
        // value-height array go to p1t and p2t, all at index i / 2.
        for (int i = 0; i < pp.size(); i += 2) {
            FloatPoint[] p = (FloatPoint[]) pp.get_Item(i);
            p[0].copyTo(p1[i / 2]);
            p[1].copyTo(p2[i / 2]);
            p = (FloatPoint[]) pp.get_Item(i + 1);
            p[0].copyTo(p1t[i / 2]);
            p[1].copyTo(p2t[i / 2]);
        }
        // Each segment runs from category i - 1 to i. Where the corner-0 line at 0 height crosses
        // the corner-0 line at value height strictly inside the segment, and the corner-1 lines
        // also cross, the segment is split at the crossings into two prisms; where neither crosses
        // it is drawn whole. When only the corner-0 lines cross, nothing is drawn for that
        // segment.
        for (int i = 1; i < pointCount; i++) {
            FloatPoint[] pointArr = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(
                    SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), 8));
            FloatPoint intersection1 = new FloatPoint();
            FloatPoint intersection2 = new FloatPoint();
            FloatPoint[] intersectionHolder1 = {intersection1};
            // computeIntersection replaces the holder's element, so the result is copied back into
            // intersection1 before it is used.
            boolean hasIntersection1 = computeIntersection(p1[i - 1].copy(), p1[i].copy(), p1t[i - 1].copy(), p1t[i].copy(), intersectionHolder1);
            intersectionHolder1[0].copyTo(intersection1);
            if (hasIntersection1) {
                FloatPoint[] intersectionHolder2 = {intersection2};
                boolean hasIntersection2 = computeIntersection(p2[i - 1].copy(), p2[i].copy(), p2t[i - 1].copy(), p2t[i].copy(), intersectionHolder2);
                intersectionHolder2[0].copyTo(intersection2);
                if (hasIntersection2) {
                    // Points 0 to 3 run along the 0-height side (corner 0 left, corner 0 right,
                    // corner 1 right, corner 1 left) and points 4 to 7 follow the same order on
                    // the value side; drawAreaPolygon depends on this order.
                    p1[i - 1].copyTo(pointArr[0]);
                    intersection1.copyTo(pointArr[1]);
                    intersection2.copyTo(pointArr[2]);
                    p2[i - 1].copyTo(pointArr[3]);
                    p1t[i - 1].copyTo(pointArr[4]);
                    intersection1.copyTo(pointArr[5]);
                    intersection2.copyTo(pointArr[6]);
                    p2t[i - 1].copyTo(pointArr[7]);
                    drawAreaPolygon(layout, lastNotEmptyPoint, pointArr);
                    // Second half of the split: from the crossings to category i.
                    intersection1.copyTo(pointArr[0]);
                    p1[i].copyTo(pointArr[1]);
                    p2[i].copyTo(pointArr[2]);
                    intersection2.copyTo(pointArr[3]);
                    intersection1.copyTo(pointArr[4]);
                    p1t[i].copyTo(pointArr[5]);
                    p2t[i].copyTo(pointArr[6]);
                    intersection2.copyTo(pointArr[7]);
                    drawAreaPolygon(layout, lastNotEmptyPoint, pointArr);
                }
            } else {
                p1[i - 1].copyTo(pointArr[0]);
                p1[i].copyTo(pointArr[1]);
                p2[i].copyTo(pointArr[2]);
                p2[i - 1].copyTo(pointArr[3]);
                p1t[i - 1].copyTo(pointArr[4]);
                p1t[i].copyTo(pointArr[5]);
                p2t[i].copyTo(pointArr[6]);
                p2t[i - 1].copyTo(pointArr[7]);
                drawAreaPolygon(layout, lastNotEmptyPoint, pointArr);
            }
        }

        // The full edge face is drawn after all segment prisms, so it paints over them.
        drawAreaEdges(layout, lastNotEmptyPoint, p1, p2, p1t, p2t);
    }

    // Intersects the lines through p1-p2 and p3-p4; true only when the crossing lies strictly
    // inside the x range of both segments.
    private static boolean computeIntersection(
            FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4,
            FloatPoint[] intersection) {
        intersection[0] = new FloatPoint(0, 0);
        float A = 0;
        float B = 0;
        float C = 0;
        float D = 0;
        float E = 0;
        float F = 0;
        // Vertical segments cannot be put in slope form and never count as crossing.
        if (p1.getX() == p2.getX() || p3.getX() == p4.getX()) {
            return false;
        }
        // Each line as y = A x + B and y = C x + D.
        A = (p1.getY() - p2.getY()) / (p1.getX() - p2.getX());
        B = p1.getY() - A * p1.getX();
        C = (p3.getY() - p4.getY()) / (p3.getX() - p4.getX());
        D = p3.getY() - C * p3.getX();
        // Equal slopes mean parallel or identical lines, with no single crossing.
        if (A == C) {
            return false;
        }
        // Solving A x + B = C x + D gives x = E and y = F. With (0,0)-(10,10) and (0,10)-(10,0): A
        // = 1, B = 0, C = -1, D = 10, so E = 5 and F = 5, which lies inside both ranges and
        // returns true.
        E = (D - B) / (A - C);
        F = A * E + B;
        intersection[0].setX(E);
        intersection[0].setY(F);
        // Both segments must run in the same x direction and contain the crossing strictly, so a
        // crossing at an endpoint returns false while the computed point is still stored.
        if ((p1.getX() < intersection[0].getX() && p2.getX() > intersection[0].getX() && p3.getX() < intersection[0].getX() && p4.getX() > intersection[0].getX()) ||
                (p1.getX() > intersection[0].getX() && p2.getX() < intersection[0].getX() && p3.getX() > intersection[0].getX() && p4.getX() < intersection[0].getX())) {
            return true;
        }
        return false;
    }

    /**
     * Expects eight points ordered as built by drawSmoothArea: 0 to 3 one quad and 4 to 7 the
     * other, each filled with factor 2/3 and outlined. isUp compares the sums of the two quads' y
     * values, and together with the sign of rotation X it decides which quad is painted first, so
     * the other one lands on top.
     */
    private static void drawAreaPolygon(ChartLayout3 layout, ChartPoint2 lastNotEmptyPoint, FloatPoint[] points) {
        GraphicsPath gp = new GraphicsPath();
        gp.addPolygon(points);
        boolean isUp =
                (points[0].getY() + points[1].getY() + points[2].getY() + points[3].getY() >
                        points[4].getY() + points[5].getY() + points[6].getY() + points[7].getY());
        // Rotation X above 0: when isUp the 0 to 3 quad is painted first, otherwise the 4 to 7
        // quad; zero or negative rotation X reverses that choice.
        if (layout.getRotationX() > 0) {
            if (isUp) {
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                lastNotEmptyPoint.drawPathScaled(path, 2.0F / 3.0F);
                lastNotEmptyPoint.drawOutline(path);
                path = new GraphicsPath();
                path.addPolygon(
                        new FloatPoint[]{points[4], points[5], points[6], points[7]});
                lastNotEmptyPoint.drawPathScaled(path, 2.0F / 3.0F);
                lastNotEmptyPoint.drawOutline(path);
            } else {
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(
                        new FloatPoint[]{points[4], points[5], points[6], points[7]});
                lastNotEmptyPoint.drawPathScaled(path, 2.0F / 3.0F);
                lastNotEmptyPoint.drawOutline(path);
                path = new GraphicsPath();
                path.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                lastNotEmptyPoint.drawPathScaled(path, 2.0F / 3.0F);
                lastNotEmptyPoint.drawOutline(path);
            }
        } else if (!isUp) {
            GraphicsPath path = new GraphicsPath();
            path.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
            lastNotEmptyPoint.drawPathScaled(path, 2.0F / 3.0F);
            lastNotEmptyPoint.drawOutline(path);
            path = new GraphicsPath();
            path.addPolygon(
                    new FloatPoint[]{points[4], points[5], points[6], points[7]});
            lastNotEmptyPoint.drawPathScaled(path, 2.0F / 3.0F);
            lastNotEmptyPoint.drawOutline(path);
        } else {
            GraphicsPath path = new GraphicsPath();
            path.addPolygon(
                    new FloatPoint[]{points[4], points[5], points[6], points[7]});
            lastNotEmptyPoint.drawPathScaled(path, 2.0F / 3.0F);
            lastNotEmptyPoint.drawOutline(path);
            path = new GraphicsPath();
            path.addPolygon(new FloatPoint[]{points[0], points[1], points[2], points[3]});
            lastNotEmptyPoint.drawPathScaled(path, 2.0F / 3.0F);
            lastNotEmptyPoint.drawOutline(path);
        }
        // The connecting quad through points 1, 2, 6 and 5 is filled with factor 0.5 for every
        // rotation Y up to 360 whichever branch matches; above 360 it is not drawn.
        if (layout.getRotationY() > 90 && layout.getRotationY() != 360) {
            if (layout.getRotationY() > 90 && layout.getRotationY() <= 180) {
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(
                        new FloatPoint[]{points[1], points[2], points[6], points[5]});
                lastNotEmptyPoint.drawPathScaled(path, 0.5F);
                lastNotEmptyPoint.drawOutline(path);
            } else if (layout.getRotationY() > 180 && layout.getRotationY() <= 270) {
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(
                        new FloatPoint[]{points[1], points[2], points[6], points[5]});
                lastNotEmptyPoint.drawPathScaled(path, 0.5F);
                lastNotEmptyPoint.drawOutline(path);
            } else if (layout.getRotationY() > 270 && layout.getRotationY() < 360) {
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(
                        new FloatPoint[]{points[1], points[2], points[6], points[5]});
                lastNotEmptyPoint.drawPathScaled(path, 0.5F);
                lastNotEmptyPoint.drawOutline(path);
            }
        } else {
            GraphicsPath path = new GraphicsPath();
            path.addPolygon(new FloatPoint[]{points[1], points[2], points[6], points[5]});
            lastNotEmptyPoint.drawPathScaled(path, 0.5F);
            lastNotEmptyPoint.drawOutline(path);
        }
    }

    /**
     * Draws one closed ribbon along the whole series: for rotation Y in (90, 270] the corner-1
     * paths p2 and p2t, for rotation up to 90 or in (270, 360] the corner-0 paths p1 and p1t, and
     * above 360 nothing. With 3 categories the polygon is p2[0], p2[1], p2[2], p2t[2], p2t[1],
     * p2t[0]. It is filled through drawPath without a scale factor and then outlined.
     */
    private static void drawAreaEdges(ChartLayout3 layout, ChartPoint2 lastNotEmptyPoint, FloatPoint[] p1,
                                      FloatPoint[] p2, FloatPoint[] p1t, FloatPoint[] p2t) {
        if (layout.getRotationY() > 90 && layout.getRotationY() != 360 && (layout.getRotationY() <= 270 || layout.getRotationY() >= 360)) {
            if (layout.getRotationY() > 90 && layout.getRotationY() <= 180 || layout.getRotationY() > 180 && layout.getRotationY() <= 270) {
                // Twice the category count: forward along one path, then backward along the other,
                // so the outline closes without crossing itself.
                FloatPoint[] polygonPoint = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), p2.length * 2));
                for (int j = 0; j < p2.length; j++) {
                    p2[j].copyTo(polygonPoint[j]);
                    p2t[j].copyTo(polygonPoint[polygonPoint.length - 1 - j]);
                }

                GraphicsPath polygonArrayPath = new GraphicsPath();
                polygonArrayPath.addPolygon(polygonPoint);
                lastNotEmptyPoint.drawPath(polygonArrayPath);
                lastNotEmptyPoint.drawOutline(polygonArrayPath);
            }
        } else {
            FloatPoint[] polygonPoint = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), p1.length * 2));
            for (int j = 0; j < p1.length; j++) {
                p1[j].copyTo(polygonPoint[j]);
                p1t[j].copyTo(polygonPoint[polygonPoint.length - 1 - j]);
            }

            GraphicsPath polygonArrayPath = new GraphicsPath();
            polygonArrayPath.addPolygon(polygonPoint);
            lastNotEmptyPoint.drawPath(polygonArrayPath);
            lastNotEmptyPoint.drawOutline(polygonArrayPath);
        }
    }

    // Builds the two edge points of a category at height y; the corners used depend on
    // which side of the plot's center x the category lies.
    private static FloatPoint[] buildPointPair(ChartLayout3 layout, float left, float side, float y) {
        FloatPoint[] points = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(
                SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), 2));
        // offsetY is twice the distance from the plot's centre x, e.g. centre 200 and left 150
        // give 100 and take corners 0 and 3; a left of 260 gives 120 and takes corners 1 and 2.
        float lineX = layout.getTertiaryMarkers().getCenterX();
        if (left <= lineX) {
            float offsetY = 2.0F * (lineX - left);
            ChartLabelLayout.computeEdgePoint(layout, y, offsetY, side, 0).copyTo(points[0]);
            ChartLabelLayout.computeEdgePoint(layout, y, offsetY, side, 3).copyTo(points[1]);
        } else {
            float offsetY = 2.0F * (left - lineX);
            ChartLabelLayout.computeEdgePoint(layout, y, offsetY, side, 1).copyTo(points[0]);
            ChartLabelLayout.computeEdgePoint(layout, y, offsetY, side, 2).copyTo(points[1]);
        }
        return points;
    }

    /**
     * Paints the bands built by the percent paths. Entry 0 of currentPoints is the baseline and
     * each later entry a series band; fewer than two entries draw nothing. The first loop compares
     * the last band with the baseline segment by segment, the second draws a side quad between
     * neighbouring bands at one end, and the third fills each band between its lower and upper
     * edge.
     */
    private static void drawAreaBands(ChartPoint2[] lastNotEmptyPointArr,
                                      ItemList<ItemList<FloatPoint[]>> currentPoints, ChartLayout3 layout) {
        if (currentPoints.size() < 2)
            return;
        // previousPoints1 is the baseline and lastPoints the top band; both are indexed by
        // category.
        ItemList<FloatPoint[]> previousPoints1 = (ItemList<FloatPoint[]>) currentPoints.get_Item(0);
        FloatPoint[] previousDrawingPoints = null;
        if (currentPoints.size() < 2)
            return;
        ItemList<FloatPoint[]> lastPoints = (ItemList<FloatPoint[]>) currentPoints.get_Item(currentPoints.size() - 1);
        // Runs over the segments between categories k - 1 and k; negative rotation X skips the
        // whole loop.
        for (int k = 1; k < previousPoints1.size(); k++) {
            if (layout.getRotationX() < 0)
                continue;
            int l = currentPoints.size() - 1;
            // l is the last band's index, so lastPoint is the style point of the last series.
            ChartPoint2 lastPoint = lastNotEmptyPointArr[l - 1];
            FloatPoint[][] lineHolder = {previousDrawingPoints};
            // Gets whether the top band's corner-0 edge crosses the baseline's corner-0 edge, and
            // the two crossing points in previousDrawingPoints.
            boolean hasIntersection = splitCrossingSegments(lastPoints, previousPoints1, k, lineHolder);
            previousDrawingPoints = lineHolder[0];
            // On a normal axis C, a quad from the top band's pairs at k - 1 and k is drawn only
            // where its corner-0 y is below the baseline's at both ends.
            if (!layout.getAxisC().getScale().isReversed()) {
                if (!isAboveLowerEdge(lastPoints, previousPoints1, k))
                    continue;
                ItemList<FloatPoint[]> drawPoints2 = (ItemList<FloatPoint[]>) currentPoints.get_Item(l);
                FloatPoint[] allDrawingPoints = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), 4));
                FloatPoint[] drawingPoints1 = (FloatPoint[]) TypeUtil.castTo(drawPoints2.get_Item(k - 1), FloatPoint[].class);
                drawingPoints1[0].copyTo(allDrawingPoints[0]);
                drawingPoints1[1].copyTo(allDrawingPoints[1]);
                drawingPoints1 = (FloatPoint[]) drawPoints2.get_Item(k);
                drawingPoints1[1].copyTo(allDrawingPoints[2]);
                drawingPoints1[0].copyTo(allDrawingPoints[3]);
                GraphicsPath pp2 = new GraphicsPath();
                pp2.addPolygon(allDrawingPoints);
                lastPoint.drawPathScaled(pp2, 2.0F / 3.0F);
                lastPoint.drawOutline(pp2);
                continue;
            }
            // On a reversed axis C, only segments whose front edges cross are drawn, as two quads
            // split at the crossings.
            if (!hasIntersection)
                continue;
            ItemList<FloatPoint[]> drawPoints2 = (ItemList<FloatPoint[]>) currentPoints.get_Item(l);
            FloatPoint[] allDrawingPoints = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), 4));
            FloatPoint[] drawingPoints1 = (FloatPoint[]) drawPoints2.get_Item(k - 1);
            // For the k - 1 end, when the crossing's y is not below the top band's corner-0 y, the
            // quad uses the baseline pair instead of the top band pair; the k end repeats the same
            // test below.
            if (previousDrawingPoints[0].getY() >= drawingPoints1[0].getY()) {
                drawingPoints1 = (FloatPoint[]) previousPoints1.get_Item(k - 1);
                drawingPoints1[0].copyTo(allDrawingPoints[0]);
                drawingPoints1[1].copyTo(allDrawingPoints[1]);
                previousDrawingPoints[1].copyTo(allDrawingPoints[2]);
                previousDrawingPoints[0].copyTo(allDrawingPoints[3]);
                GraphicsPath pp2 = new GraphicsPath();
                pp2.addPolygon(allDrawingPoints);
                lastPoint.drawPathScaled(pp2, 2.0F / 3.0F);
                lastPoint.drawOutline(pp2);
            } else {
                drawingPoints1[0].copyTo(allDrawingPoints[0]);
                drawingPoints1[1].copyTo(allDrawingPoints[1]);
                previousDrawingPoints[1].copyTo(allDrawingPoints[2]);
                previousDrawingPoints[0].copyTo(allDrawingPoints[3]);
                GraphicsPath pp2 = new GraphicsPath();
                pp2.addPolygon(allDrawingPoints);
                lastPoint.drawPathScaled(pp2, 2.0F / 3.0F);
                lastPoint.drawOutline(pp2);
            }
            drawingPoints1 = (FloatPoint[]) drawPoints2.get_Item(k);
            if (previousDrawingPoints[0].getY() >= drawingPoints1[0].getY()) {
                drawingPoints1 = (FloatPoint[]) previousPoints1.get_Item(k);
                drawingPoints1[0].copyTo(allDrawingPoints[0]);
                drawingPoints1[1].copyTo(allDrawingPoints[1]);
                previousDrawingPoints[1].copyTo(allDrawingPoints[2]);
                previousDrawingPoints[0].copyTo(allDrawingPoints[3]);
                GraphicsPath pp2 = new GraphicsPath();
                pp2.addPolygon(allDrawingPoints);
                lastPoint.drawPathScaled(pp2, 2.0F / 3.0F);
                lastPoint.drawOutline(pp2);
            } else {
                drawingPoints1[0].copyTo(allDrawingPoints[0]);
                drawingPoints1[1].copyTo(allDrawingPoints[1]);
                previousDrawingPoints[1].copyTo(allDrawingPoints[2]);
                previousDrawingPoints[0].copyTo(allDrawingPoints[3]);
                GraphicsPath pp2 = new GraphicsPath();
                pp2.addPolygon(allDrawingPoints);
                lastPoint.drawPathScaled(pp2, 2.0F / 3.0F);
                lastPoint.drawOutline(pp2);
            }
        }

        // Side quad between each band and the one below it, at the last category for rotation Y up
        // to 180 and at the first otherwise, filled with factor 0.5 in the lower series' style.
        for (int k = 1; k < currentPoints.size(); k++) {
            ChartPoint2 lastPoint = lastNotEmptyPointArr[k - 1];
            ItemList<FloatPoint[]> prevPoints = (ItemList<FloatPoint[]>) currentPoints.get_Item(k - 1);
            ItemList<FloatPoint[]> currPoints = (ItemList<FloatPoint[]>) currentPoints.get_Item(k);
            FloatPoint[] drawPoints1 = null, drawPoints2 = null;
            if (layout.getRotationY() <= 180) {
                FloatPoint[] drawingPointArr = (FloatPoint[]) prevPoints.get_Item(prevPoints.size() - 1);
                drawPoints1 = (FloatPoint[]) drawingPointArr;
                drawingPointArr = (FloatPoint[]) currPoints.get_Item(currPoints.size() - 1);
                drawPoints2 = (FloatPoint[]) drawingPointArr;
            } else {
                FloatPoint[] drawingPointArr = (FloatPoint[]) prevPoints.get_Item(0);
                drawPoints1 = (FloatPoint[]) drawingPointArr;
                drawingPointArr = (FloatPoint[]) currPoints.get_Item(0);
                drawPoints2 = (FloatPoint[]) drawingPointArr;
            }
            GraphicsPath pp2 = new GraphicsPath();
            pp2.addPolygon(
                    new FloatPoint[]{drawPoints1[0], drawPoints1[1], drawPoints2[1], drawPoints2[0]});
            lastPoint.drawPathScaled(pp2, 0.5F);
            lastPoint.drawOutline(pp2);
        }
        // Fills each band between the band below (forward) and itself (backward): corner 1 for
        // rotation Y in (90, 270] or above 360, corner 0 otherwise. With 3 categories the polygon
        // is prev[0], prev[1], prev[2], cur[2], cur[1], cur[0].
        for (int k2 = 1; k2 < currentPoints.size(); k2++) {
            ChartPoint2 lastPoint = lastNotEmptyPointArr[k2 - 1];
            ItemList<FloatPoint[]> previousPoints = (ItemList<FloatPoint[]>) currentPoints.get_Item(k2 - 1);
            ItemList<FloatPoint[]> presentPoints = (ItemList<FloatPoint[]>) currentPoints.get_Item(k2);
            FloatPoint[] drawPoints1 = null, drawPoints2 = null;
            FloatPoint[] currentDrawingPoints = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), presentPoints.size() * 2));

            for (int i = 0; i < previousPoints.size(); i++) {
                drawPoints1 = (FloatPoint[]) previousPoints.get_Item(i);
                drawPoints2 = (FloatPoint[]) presentPoints.get_Item(i);
                if (layout.getRotationY() > 90 && layout.getRotationY() != 360 && (layout.getRotationY() <= 270 || layout.getRotationY() >= 360)) {
                    drawPoints1[1].copyTo(currentDrawingPoints[i]);
                    drawPoints2[1].copyTo(currentDrawingPoints[currentDrawingPoints.length - i - 1]);
                    continue;
                }
                drawPoints1[0].copyTo(currentDrawingPoints[i]);
                drawPoints2[0].copyTo(currentDrawingPoints[currentDrawingPoints.length - i - 1]);
            }

            GraphicsPath polygonArrayPath = new GraphicsPath();
            polygonArrayPath.addPolygon(currentDrawingPoints);
            lastPoint.drawPath(polygonArrayPath);
            lastPoint.drawOutline(polygonArrayPath);
        }
    }

    /**
     * True only when the corner-0 y of points1 is strictly smaller than that of points2 at both
     * elementIndex - 1 and elementIndex; e.g. 40 vs 50 and 30 vs 60 gives true, while 40 vs 50 and
     * 70 vs 60 gives false.
     */
    private static boolean isAboveLowerEdge(ItemList<FloatPoint[]> points1, ItemList<FloatPoint[]> points2, int elementIndex) {
        FloatPoint pt1 = ((FloatPoint[]) points1.get_Item(elementIndex - 1))[0].copy();
        FloatPoint pt2 = ((FloatPoint[]) points1.get_Item(elementIndex))[0].copy();
        FloatPoint pt3 = ((FloatPoint[]) points2.get_Item(elementIndex - 1))[0].copy();
        FloatPoint pt4 = ((FloatPoint[]) points2.get_Item(elementIndex))[0].copy();
        if (pt1.getY() < pt3.getY() && pt2.getY() < pt4.getY())
            return true;
        return false;
    }

    // Returns whether the front edges of the two bands cross and stores the crossings of the
    // front and back edges in setOfLine[0].
    private static boolean splitCrossingSegments(ItemList<FloatPoint[]> points1, ItemList<FloatPoint[]> points2,
                                                 int elementIndex, FloatPoint[][] setOfLine) {
        // Corner 0 of both lists at the two ends of the segment; its crossing test gives the
        // return value.
        FloatPoint pt1 = ((FloatPoint[]) points1.get_Item(elementIndex - 1))[0].copy();
        FloatPoint pt2 = ((FloatPoint[]) points1.get_Item(elementIndex))[0].copy();
        FloatPoint pt3 = ((FloatPoint[]) points2.get_Item(elementIndex - 1))[0].copy();
        FloatPoint pt4 = ((FloatPoint[]) points2.get_Item(elementIndex))[0].copy();
        FloatPoint intersectionPoint1 = new FloatPoint();
        FloatPoint intersectionPoint2 = new FloatPoint();
        FloatPoint[] intersectionPoint = {intersectionPoint1};
        boolean res = computeIntersection(pt1.copy(), pt2.copy(), pt3.copy(), pt4.copy(), intersectionPoint);
        intersectionPoint[0].copyTo(intersectionPoint1);
        ((FloatPoint[]) points1.get_Item(elementIndex - 1))[1].copyTo(pt1);
        ((FloatPoint[]) points1.get_Item(elementIndex))[1].copyTo(pt2);
        ((FloatPoint[]) points2.get_Item(elementIndex - 1))[1].copyTo(pt3);
        ((FloatPoint[]) points2.get_Item(elementIndex))[1].copyTo(pt4);
        // pt1 to pt4 now hold the corner-1 points; the result of this second test is ignored, but
        // its point is stored all the same: the computed line crossing, or (0, 0) when a segment
        // is vertical or the slopes are equal.
        intersectionPoint = new FloatPoint[]{intersectionPoint2};
        computeIntersection(pt1.copy(), pt2.copy(), pt3.copy(), pt4.copy(), intersectionPoint);
        intersectionPoint[0].copyTo(intersectionPoint2);
        // A fresh array is stored in setOfLine[0] on every call, so the caller must read it back
        // from the holder.
        FloatPoint[] array = (FloatPoint[]) (FloatPoint[]) SystemArray.toArray(SystemArray.createArray(TypeUtil.arrayClassOf(FloatPoint.class), 2));
        setOfLine[0] = array;
        intersectionPoint1.copyTo(setOfLine[0][0]);
        intersectionPoint2.copyTo(setOfLine[0][1]);
        return res;
    }

    /**
     * Nothing to copy, since the class declares no fields.
     */
    public void copyState(AreaChartRenderer dstInstance) {
    }

    /**
     * Returns a new instance after copyState, which leaves it unchanged.
     */
    public AreaChartRenderer copyInstance() {
        AreaChartRenderer instance = new AreaChartRenderer();
        copyState(instance);
        return instance;
    }

    @Override
    public Object clone() {
        return copyInstance();
    }

    /**
     * Always true, so any two instances compare equal.
     */
    private boolean sameAs(AreaChartRenderer other) {
        return true;
    }

    /**
     * Null is never equal; any other AreaChartRenderer, including this one, is equal through
     * sameAs.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof AreaChartRenderer)) return false;
        return sameAs((AreaChartRenderer) obj);
    }

    /**
     * Same result as clone(): a new instance from copyInstance.
     */
    @Override
    public Object Clone() {
        return copyInstance();
    }
}
