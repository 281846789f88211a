/*
 * Computes, for each data point of the chart in a ChartRenderContext, the polygon faces of its
 * column and the spot for its data label, then places the labels. Three package-level passes cover
 * side-by-side, stacked and percent-of-total layouts. Each hands off to a private variant when the
 * category type is 1, which spaces categories by counted base units. Every pass turns a point's
 * value into a start offset and a radial length, lets drawLabelFrame attach faces through
 * drawSegmentArc or drawRingArc, and records a LabelPosition. Stacked passes sort a category's
 * points with addSortedLabel before building faces, and drawLabels runs last. No state persists
 * between calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.charts.collections.generic.ItemDictionary;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.charts.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.core.engine.charts.common.drawing.PointF;
import com.belvovio.viewer.internal.core.engine.charts.common.drawing.RectangleF;
import com.belvovio.viewer.internal.core.engine.charts.common.drawing.SizeF;
import com.belvovio.viewer.internal.core.engine.charts.common.operators.Operators;
import com.belvovio.viewer.internal.core.engine.charts.common.shapes.ShapePath;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.ArrayHelper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.engine.charts.system.runtime.MathHelper;

import java.util.Iterator;

/**
 * Holds only static methods and no fields. Each of the three package-level entry points tests the
 * category type itself and switches to its private variant, so callers do not need to make that
 * check.
 */
class RadialLabelRenderer {

    /**
     * Places one column per series side by side within each of catCount equal category slots.
     * Every column starts at the shared offset yCoord, and maxDataValue is subtracted from each
     * scaled value before it becomes a radial length. Null or empty points get no faces and no
     * label.
     */
    static void placeClusteredLabels(float yCoord, double maxDataValue, int catCount, ChartRenderContext chart) {
        ItemList seriesItems = chart.getSeriesList();
        // sCount series share each category slot and step across it by serSpace.
        int sCount = seriesItems.size();
        ChartAxis categories = chart.getCategoryAxis();
        ChartAxis values = chart.getValueAxis();

        // The category-type check runs before any layout work, so the type 1 variant builds its
        // own label list and draws its own labels, and this method returns without drawing
        // anything more.
        if (chart.getCategoryAxis().getScaling().getCategoryType() == 1) {
            placeCircularLabels(yCoord, maxDataValue, chart);
            return;
        }
        ItemList labels = new ItemList<>();

        // catSpace splits the category axis length evenly over catCount. serSpace comes from
        // computeSeriesWidth with all sCount series, and it is the step between neighbouring
        // series columns in ox.
        float catSpace = chart.getPlotArea().getCategoryAxisLength() / catCount;
        float serSpace = chart.getPlotArea().computeSeriesWidth(true, catCount, sCount);
        float sx = chart.getPlotArea().getRadius();
        // The gap width of the first chart group is taken as a percent of serSpace. For example,
        // serSpace 20 and gap width 150 give space 30, so the first column of each slot begins 15
        // past the slot's start.
        float pct = (float) (Operators.castToSingle(chart.getChart().getPlotContainer().getChartGroups().getGroupAt(0).getGroupOptions().getGapWidth(), 8));
        float space = serSpace * pct / 100;
        for (int c = 0; c < catCount; c++) {
            ItemList seriesItems_temp = seriesItems;
            for (int sIndex = 0; sIndex < seriesItems_temp.size(); sIndex++) {
                // With a reversed category axis the series are read last to first. sIndex still
                // sets the position inside the slot, so the last series takes the first column
                // position.
                int series_index = categories.getScaling().isReversed() ? seriesItems_temp.size() - 1 - sIndex : sIndex;
                ChartSeries series = (ChartSeries) seriesItems_temp.get_Item(series_index);
                // index is the series' own getIndex value, not its list position, and it is what
                // LabelPosition records for drawLabels. The ox below steps away from originX by
                // whole slots, half the gap and one serSpace per series. For example, c 2,
                // catSpace 100, space 30, sIndex 1 and serSpace 20 give originX minus 235.
                int index = series.getIndex();
                // get reference to the current group
                float ox = chart.getPlotArea().getOriginX() - ((c * catSpace) + (space / 2) + (sIndex * serSpace));

                // Reversal also maps slot c to point catCount - 1 - c, so the slot nearest originX
                // shows the last point of each series.
                int point_index = categories.getScaling().isReversed() ? catCount - 1 - c : c;
                ChartPoint point = (ChartPoint) series.getPoints().get_Item(point_index);
                // A skipped point leaves its column position empty; later series and slots keep
                // the positions that sIndex and c give them.
                if (point == null || point.isEmpty()) {
                    continue;
                }
                // maxDataValue is subtracted after axis scaling, and the difference is turned into
                // a fraction of the axis range times the value axis length. For example, scaled
                // value 40, maxDataValue 0, axis 0 to 100 and length 200 give radial 80. If the
                // axis maximum equals the minimum, the float division gives an infinite or NaN
                // radial instead of an exception.
                float _yVal = (float) (values.scaleValue(point.getValue()) - maxDataValue);
                // change the radial value
                float radial = _yVal / (float) (values.getMaximum() - values.getMinimum()) * chart.getPlotArea().getValueAxisLength();

                // A reversed value axis flips the sign of radial, which sends drawLabelFrame and
                // computeLabelAnchor down their negative-radial branches.
                if (values.getScaling().isReversed()) {
                    radial = -radial;
                }
                // Faces are built from yCoord and radial. labelValue is NaN here, and within
                // drawLabelFrame only the stacked and percent-stacked branches read it.
                drawLabelFrame(point, ox, serSpace, sx, yCoord, radial, Double.NaN, chart);

                // The label anchor is taken at the column's far end, offset plus radial, whereas
                // the stacked passes use the middle of the segment.
                PointF placedPos = computeLabelAnchor(chart, ox, serSpace, sx, yCoord, radial).copy();
                // adding the point to the points list
                labels.addItem(new LabelPosition(index, point_index, placedPos.copy(), 0));
            }
        }
        // Labels are measured and placed only after every category has been processed, so all
        // faces are attached before the first label is placed.
        drawLabels(labels, chart);
    }

    /**
     * Side-by-side variant for category type 1. Categories are integer values, and each one sits a
     * number of catSpace steps from originX equal to the base units between its value and the axis
     * minimum. Series still sit next to each other within a slot, but they are never reordered.
     */
    private static void placeCircularLabels(float yCoord, double maxDataValue, ChartRenderContext chart) {
        ItemList seriesItems = chart.getSeriesList();
        PlotArea plotArea = chart.getPlotArea();
        int sCount = seriesItems.size();
        ChartAxis categories = chart.getCategoryAxis();
        ChartAxis values = chart.getValueAxis();
        ItemList labels = new ItemList<>();

        // obtaining lowest and biggest values from axis
        int minCatValue = Operators.castToInt32(categories.getMaximum(), 14);
        // minCatValue receives the axis maximum and maxCatValue the axis minimum, and countUnits
        // gets them in that order. The slot count is its result plus one, so a result of 9 gives
        // 10 slots of catSpace each.
        int maxCatValue = Operators.castToInt32(categories.getMinimum(), 14);
        // time unit multiplier
        int multipleOf = categories.getScaling().getBaseUnit();
        // scale differences between the categories
        int categoryScaleFactor = CategoryScale.countUnits(multipleOf, minCatValue, maxCatValue, false);
        // number of virtual categories
        int catCount = categoryScaleFactor + 1;
        // variable spacing between the virtual categories
        float catSpace = plotArea.getCategoryAxisLength() / catCount;
        // spacing between the series in one category
        float serSpace = chart.getPlotArea().computeSeriesWidth(true, catCount, sCount);
        // Radius, gap width and space follow the same rules as the equal-slot pass. Here, though,
        // serSpace is computed from the unit-based slot count and all series.
        float sx = chart.getPlotArea().getRadius();
        float pct = (float) (Operators.castToSingle(chart.getChart().getPlotContainer().getChartGroups().getGroupAt(0).getGroupOptions().getGapWidth(), 8));
        float space = serSpace * pct / 100;

        // category values converted to integers
        ItemList categories_double = CategoryValues.toIntegerList(chart.getCategoryLabels(), false);
        // The loop runs over the converted category values, not over catCount slots. Slots that no
        // category value maps to get no columns.
        int category_names_count = categories_double.size();
        for (int i = 0; i < category_names_count; i++) {
            // temp is the distance from originX to this category's slot: catSpace times the base
            // units between the category value and the axis minimum, plus half the gap. For
            // example, catSpace 30, 4 units and space 10 give 125.
            float temp = catSpace * CategoryScale.countUnits(multipleOf, CategoryScale.toUnitIndex(multipleOf, (Integer) categories_double.get_Item(i), false), Operators.castToInt32(categories.getMinimum(), 14), false) + (space / 2);

            // One serSpace is added back here because the series loop subtracts it before first
            // use. The first series ends up at originX - temp and each later one a further
            // serSpace away.
            float ox = chart.getPlotArea().getOriginX() - temp + serSpace;

            ItemList seriesItems_temp = seriesItems;

            // Series keep their list order in this variant. Only the point index follows category
            // axis reversal.
            for (int sIndex = 0; sIndex < seriesItems_temp.size(); sIndex++) {
                ChartSeries series = (ChartSeries) seriesItems_temp.get_Item(sIndex);

                int index = series.getIndex();
                ox = ox - serSpace;

                // The reversed point index counts back from the end of the converted list, while
                // ox was derived from category i's own value.
                int point_index = categories.getScaling().isReversed() ? category_names_count - 1 - i : i;
                ChartPoint point = (ChartPoint) series.getPoints().get_Item(point_index);
                if (point == null || point.isEmpty()) {
                    continue;
                }

                // Same radial formula as the equal-slot pass: the scaled value less maxDataValue,
                // as a fraction of the axis range, times the value axis length.
                float _yVal = (float) (values.scaleValue(point.getValue()) - maxDataValue);
                // change the radial value
                float radial = _yVal / (float) (values.getMaximum() - values.getMinimum()) * chart.getPlotArea().getValueAxisLength();

                if (values.getScaling().isReversed()) {
                    radial = -radial;
                }
                // labelValue is again NaN, and drawLabelFrame's stacked branches are the only ones
                // that read it.
                drawLabelFrame(point, ox, serSpace, sx, yCoord, radial, Double.NaN, chart);

                // The anchor sits at the far end of the column, as in the equal-slot pass.
                PointF placedPos = computeLabelAnchor(chart, ox, serSpace, sx, yCoord, radial).copy();
                // adding the point to the points list
                labels.addItem(new LabelPosition(index, point_index, placedPos.copy(), 0));
            }
        }
        // Placement is deferred until every category value has produced its columns.
        drawLabels(labels, chart);
    }

    /**
     * Stacked pass: all series of a category share one column slot, and each point becomes a
     * segment whose two bounds come from StackedValues.computeStackRange. A category's faces are
     * built only after its points are sorted by far end, and each label sits at its segment's
     * middle.
     */
    static void placeRadialLabels(double maxDataValue, int catCount, ChartRenderContext chart) {
        ItemList seriesItems = chart.getSeriesList();
        ChartAxis categories = chart.getCategoryAxis();
        ChartAxis values = chart.getValueAxis();

        float yCoord = 0f;

        float pct;
        // yCoord is measured from the value axis start in the reversed case and back from its end
        // otherwise. For example, max 100, min -50, start 10 and length 300 give pct 0.667 and
        // yCoord 10 + 300 - 200 = 110 when not reversed. Reversed, the same axis gives 10 + 200 =
        // 210.
        if (values.getScaling().isReversed()) {
            pct = (float) MathHelper.abs(values.getMaximum() / (float) (values.getMaximum() - values.getMinimum()));
            yCoord = chart.getPlotArea().getValueAxisStart() + pct * chart.getPlotArea().getValueAxisLength();
        } else {
            pct = (float) values.getMaximum() / (float) (values.getMaximum() - values.getMinimum());
            yCoord = (chart.getPlotArea().getValueAxisStart() + chart.getPlotArea().getValueAxisLength() - (chart.getPlotArea().getValueAxisLength() * pct));
        }

        // yCoord is computed before this check because the category type 1 variant takes it as an
        // argument.
        if (chart.getCategoryAxis().getScaling().getCategoryType() == 1) {
            placeStackedCircularLabels(yCoord, maxDataValue, chart);
            return;
        }

        ItemList labels = new ItemList<>();

        float catSpace = chart.getPlotArea().getCategoryAxisLength() / catCount;
        // Passing 1 as the series count sizes serSpace for a single column per slot, matching ox
        // below, which has no per-series step.
        float serSpace = chart.getPlotArea().computeSeriesWidth(true, catCount, 1);
        float sx = chart.getPlotArea().getRadius();
        // pct is reused for the gap width, so its meaning for yCoord ends above this line.
        pct = (float) (Operators.castToSingle(chart.getChart().getPlotContainer().getChartGroups().getGroupAt(0).getGroupOptions().getGapWidth(), 8));
        float space = serSpace * pct / 100;
        // Calculate from the points boundingRectangle points correctly placed labels
        // for each of the category groups
        for (int c = 0; c < catCount; c++) {
            // tempList collects this category's pending face builds in ascending far-end order. It
            // is emptied after the faces are drawn.
            ItemList<LabelInfo> tempList;
            tempList = new ItemList<>();

            ItemList seriesItems_temp = seriesItems;

            for (int sIndex = 0; sIndex < seriesItems_temp.size(); sIndex++) {
                ChartSeries series = (ChartSeries) seriesItems_temp.get_Item(sIndex);

                // The ox below has no sIndex term, so every series of category c shares the same
                // slot and the segments are told apart only by offset.
                int index = series.getIndex();
                // get reference to the current group
                float ox = chart.getPlotArea().getOriginX() - ((c * catSpace) + (space / 2));

                int point_index = categories.getScaling().isReversed() ? catCount - 1 - c : c;
                ChartPoint point = (ChartPoint) series.getPoints().get_Item(point_index);
                if (point == null || point.isEmpty()) {
                    continue;
                }

                double value = point.getValue();
                double maxValue = 0;

                // computeStackRange receives the point's value and zero in one-element arrays and
                // writes its results back into them. The first comes back as value and the second
                // as maxValue. A false return skips the point, so it gets neither faces nor a
                // label.
                double[] _maxValue = new double[]{value};
                double[] _maxValue2 = new double[]{maxValue};

                // if we are not able to find correct values
                // we are skipping  this point
                if (!StackedValues.computeStackRange(_maxValue, _maxValue2, seriesItems_temp, sIndex,
                        point_index, values.getMaximum(), values.getMinimum())) {
                    continue;
                }

                value = _maxValue[0];
                maxValue = _maxValue2[0];

                // Both bounds become fractions of the axis range. For example, with an axis of 0
                // to 100, value 30 and maxValue 70 give 0.3 and 0.7.
                float _yVal = (float) value / (float) (values.getMaximum() - values.getMinimum());
                float maxYVal = (float) maxValue / (float) (values.getMaximum() - values.getMinimum());
                float radial;
                float labelOffset;
                // labelOffset shifts the segment start from yCoord by the gap between the two
                // fractions times the axis length. The shift is toward smaller offsets on a
                // reversed axis. For example, with length 200 and the fractions above, the shift
                // is 80 and radial is 60, or -60 when reversed.
                if (values.getScaling().isReversed()) {
                    labelOffset = yCoord - (maxYVal * chart.getPlotArea().getValueAxisLength() - _yVal * chart.getPlotArea().getValueAxisLength());
                    radial = -chart.getPlotArea().getValueAxisLength() * _yVal;
                } else {
                    labelOffset = yCoord + (maxYVal * chart.getPlotArea().getValueAxisLength() - _yVal * chart.getPlotArea().getValueAxisLength());
                    // A start that would fall before the value axis start is clamped there, and
                    // radial shrinks by the overhang so the far end stays put. For example, start
                    // 10, labelOffset 4 and a 50 radial become labelOffset 10 and radial 44, both
                    // ending at 54. The reversed branch has no such clamp.
                    if (labelOffset < chart.getPlotArea().getValueAxisStart()) {
                        radial = (chart.getPlotArea().getValueAxisLength() * _yVal) - (chart.getPlotArea().getValueAxisStart() - labelOffset);
                        labelOffset = chart.getPlotArea().getValueAxisStart();
                    } else {
                        radial = chart.getPlotArea().getValueAxisLength() * _yVal;
                    }
                }

                // LabelInfo's width slot gets labelOffset and its offset slot gets radial, so
                // addSortedLabel orders by labelOffset plus radial. maxValue is carried along as
                // the labelValue that drawLabelFrame later receives. The label position that
                // follows is the segment midpoint from computeLabelPosition.
                addSortedLabel(value, new LabelInfo(point, ox, labelOffset, radial, maxValue), tempList, values);

                // finding x and y position depending
                // on the preferred alignment
                PointF placedPos = computeLabelPosition(chart, ox, serSpace, sx, labelOffset, radial).copy();
                // adding the point to the points list
                labels.addItem(new LabelPosition(index, point_index, placedPos.copy(), 0));
            }
            // drawing the sorted points
            for (int i = 0; i < tempList.size(); i++) {
                // Faces are built only now, in ascending far-end order, reading labelOffset and
                // radial back from the width and offset slots and maxValue as the labelValue.
                LabelInfo lx = tempList.get_Item(i);
                drawLabelFrame(lx.getLabel(), lx.getX(), serSpace, sx, lx.getWidth(), lx.getOffset(), lx.getValue(), chart);
            }
            // A fresh list is created for each category, so clearing it here only drops references
            // before the next iteration.
            tempList.clear();
        }
        drawLabels(labels, chart);
    }

    /**
     * Stacked pass for category type 1. Slots come from counted base units as in
     * placeCircularLabels, each category gets one shared column, and each point's segment comes
     * from computeStackRange. The segment start is not clamped to the value axis start here.
     */
    private static void placeStackedCircularLabels(float yCoord, double maxDataValue, ChartRenderContext chart) {
        ItemList seriesItems = chart.getSeriesList();
        ChartAxis categories = chart.getCategoryAxis();
        ChartAxis values = chart.getValueAxis();
        ItemList labels = new ItemList<>();

        // obtaining lowest and biggest values from axis
        int minCatValue = Operators.castToInt32(categories.getMaximum(), 14);
        // As in the other type 1 variants, the axis maximum goes into minCatValue and the minimum
        // into maxCatValue before countUnits; the slot count is its result plus one.
        int maxCatValue = Operators.castToInt32(categories.getMinimum(), 14);
        // time unit multiplier
        int multipleOf = categories.getScaling().getBaseUnit();
        // scale differences between the categories
        int categoryScaleFactor = CategoryScale.countUnits(multipleOf, minCatValue, maxCatValue, false);
        // number of virtual categories
        int catCount = categoryScaleFactor + 1;
        // variable spacing between the virtual categories
        float catSpace = chart.getPlotArea().getCategoryAxisLength() / catCount;
        // spacing between the series in one category
        float serSpace = chart.getPlotArea().computeSeriesWidth(true, catCount, 1);
        // Gap width and space are computed as in the equal-slot stacked pass, but over the
        // unit-based slot count.
        float sx = chart.getPlotArea().getRadius();
        float pct = (float) (Operators.castToSingle(chart.getChart().getPlotContainer().getChartGroups().getGroupAt(0).getGroupOptions().getGapWidth(), 8));
        float space = serSpace * pct / 100;

        // category values converted to integers
        ItemList categories_double = CategoryValues.toIntegerList(chart.getCategoryLabels(), false);
        // Only converted category values get columns; the loop bound is their count, not catCount.
        int category_names_count = categories_double.size();
        for (int i = 0; i < category_names_count; i++) {
            ItemList<LabelInfo> tempList;
            tempList = new ItemList<>();
            // temp is catSpace times the base units from the axis minimum to this category value,
            // plus half the gap. For example, catSpace 30, 4 units and space 10 give 125.
            float temp = catSpace * CategoryScale.countUnits(multipleOf, CategoryScale.toUnitIndex(multipleOf, (Integer) categories_double.get_Item(i), false), Operators.castToInt32(categories.getMinimum(), 14), false) + (space / 2);

            // No serSpace is added back because every series of the category uses this same ox.
            float ox = chart.getPlotArea().getOriginX() - temp;

            ItemList seriesItems_temp = seriesItems;

            for (int sIndex = 0; sIndex < seriesItems_temp.size(); sIndex++) {
                ChartSeries series = (ChartSeries) seriesItems_temp.get_Item(sIndex);

                int index = series.getIndex();

                // Category axis reversal changes which point is read, while the slot position
                // still comes from category i's own value.
                int point_index = categories.getScaling().isReversed() ? category_names_count - 1 - i : i;
                ChartPoint point = (ChartPoint) series.getPoints().get_Item(point_index);
                if (point == null || point.isEmpty()) {
                    continue;
                }
                double value;

                value = point.getValue();
                double maxValue;
                maxValue = 0;

                // The one-element arrays start as the point's value and zero and hold
                // computeStackRange's two results afterwards. A false return skips the point
                // entirely.
                double[] _maxValue = new double[]{value};
                double[] _maxValue2 = new double[]{maxValue};

                // if we are not able to find correct values
                // we are skipping  this point
                if (!StackedValues.computeStackRange(_maxValue, _maxValue2, seriesItems_temp, sIndex,
                        point_index, values.getMaximum(), values.getMinimum())) {
                    continue;
                }

                value = _maxValue[0];
                maxValue = _maxValue2[0];

                // Both bounds become fractions of the axis range, as in placeRadialLabels.
                float _yVal = (float) value / (float) (values.getMaximum() - values.getMinimum());
                float maxYVal = (float) maxValue / (float) (values.getMaximum() - values.getMinimum());
                float radial;
                float labelOffset;
                // On a reversed axis the start moves toward smaller offsets and radial is negated.
                // Otherwise both keep the sign of the computed fractions.
                if (values.getScaling().isReversed()) {
                    labelOffset = yCoord - (maxYVal * chart.getPlotArea().getValueAxisLength() - _yVal * chart.getPlotArea().getValueAxisLength());
                    radial = -chart.getPlotArea().getValueAxisLength() * _yVal;
                } else {
                    labelOffset = yCoord + (maxYVal * chart.getPlotArea().getValueAxisLength() - _yVal * chart.getPlotArea().getValueAxisLength());
                    radial = chart.getPlotArea().getValueAxisLength() * _yVal;
                }

                // Width and offset slots again hold labelOffset and radial, so the sort key is the
                // segment's far end.
                addSortedLabel(value, new LabelInfo(point, ox, labelOffset, radial, maxValue), tempList, values);


                // finding x and y position depending on the preferred alignment
                PointF placedPos = computeLabelPosition(chart, ox, serSpace, sx, labelOffset, radial).copy();
                // adding the point to the points list
                labels.addItem(new LabelPosition(index, point_index, placedPos.copy(), 0));

            }
            // drawing the sorted points
            for (int i2 = 0; i2 < tempList.size(); i2++) {
                LabelInfo lx = tempList.get_Item(i2);
                // Faces for this category are built in sorted order, with maxValue as the
                // labelValue.
                drawLabelFrame(lx.getLabel(), lx.getX(), serSpace, sx, lx.getWidth(), lx.getOffset(), lx.getValue(), chart);
            }
            // The list is recreated on the next iteration, so this clear only releases entries
            // early.
            tempList.clear();
        }
        drawLabels(labels, chart);
    }

    /**
     * Percent pass. Each point's two stacked amounts from computePercentStackRange are turned into
     * percents of the category total from getCategoryTotal before they are mapped onto the value
     * axis. All series of a category share one slot, and labels sit at segment midpoints.
     */
    static void placeRadialLogLabels(double maxDataValue, int catCount, ChartRenderContext chart) {
        ItemList seriesItems = chart.getSeriesList();
        ChartAxis categories = chart.getCategoryAxis();
        ChartAxis values = chart.getValueAxis();

        float yCoord = 0f;

        float pct;
        // The reversed branch matches placeRadialLabels. The other branch measures the share of
        // the range below zero from the start. That equals placeRadialLabels for a minimum of zero
        // or less: min -50, max 100, start 10 and length 300 give 110 either way. But min 20 and
        // max 100 give 10 + 75 = 85 here.
        if (values.getScaling().isReversed()) {
            pct = (float) MathHelper.abs(values.getMaximum() / (float) (values.getMaximum() - values.getMinimum()));
            yCoord = chart.getPlotArea().getValueAxisStart() + pct * chart.getPlotArea().getValueAxisLength();
        } else {
            pct = (float) MathHelper.abs(values.getMinimum() / (float) (values.getMaximum() - values.getMinimum()));
            yCoord = chart.getPlotArea().getValueAxisStart() + pct * chart.getPlotArea().getValueAxisLength();
        }

        // yCoord is ready before the category type test because the type 1 variant takes it as an
        // argument.
        if (chart.getCategoryAxis().getScaling().getCategoryType() == 1) {
            placeCircularLogLabels(yCoord, maxDataValue, chart);
            return;
        }
        ItemList labels = new ItemList<>();

        float catSpace = chart.getPlotArea().getCategoryAxisLength() / catCount;
        // A series count of 1 gives one column width per slot, consistent with an ox that has no
        // per-series step.
        float serSpace = chart.getPlotArea().computeSeriesWidth(true, catCount, 1);
        float sx = chart.getPlotArea().getRadius();
        pct = (float) (Operators.castToSingle(chart.getChart().getPlotContainer().getChartGroups().getGroupAt(0).getGroupOptions().getGapWidth(), 8));
        float space = serSpace * pct / 100;
        for (int c = 0; c < catCount; c++) {
            ItemList<LabelInfo> tempList;
            tempList = new ItemList<>();

            ItemList seriesItems_temp = seriesItems;

            for (int sIndex = 0; sIndex < seriesItems_temp.size(); sIndex++) {
                ChartSeries series = (ChartSeries) seriesItems_temp.get_Item(sIndex);

                int index = series.getIndex();
                // get reference to the current group
                float ox = chart.getPlotArea().getOriginX() - ((c * catSpace) + (space / 2));

                int point_index = categories.getScaling().isReversed() ? catCount - 1 - c : c;
                ChartPoint point = (ChartPoint) series.getPoints().get_Item(point_index);
                if (point == null || point.isEmpty()) {
                    continue;
                }
                // A zero category total skips the point, which also keeps the percent division
                // below from dividing by zero.
                double _maxValue = StackedValues.getCategoryTotal(seriesItems_temp, point_index);
                if (_maxValue == 0) {
                    continue;
                }

                double val = point.getValue();
                double val2 = val;
                // using data points to get the maximum and the minimum value
                // from the stacked series
                double[] _val = new double[]{val};
                // val and val2 both start as the point's value and are replaced by
                // computePercentStackRange's two results. A false return skips the point.
                double[] _val2 = new double[]{val2};

                if (!StackedValues.computePercentStackRange(_val, _val2, seriesItems_temp, sIndex, point_index,
                        _maxValue, values)) {
                    continue;
                }
                val = _val[0];
                val2 = _val2[0];

                // Each amount becomes a percent of the total and then a fraction of the axis
                // range. For example, val 25, total 200 and an axis of 0 to 100 give 12.5 percent
                // and _yVal 0.125, so a length of 400 yields a radial of 50.
                float _yVal = (float) val * 100.0F / (float) _maxValue / (float) (values.getMaximum() - values.getMinimum());
                float maxYVal = (float) val2 * 100.0F / (float) _maxValue / (float) (values.getMaximum() - values.getMinimum());
                float radial;
                float labelOffset;
                // Unlike placeRadialLabels, the non-reversed start is not clamped to the value
                // axis start.
                if (values.getScaling().isReversed()) {
                    labelOffset = yCoord - (maxYVal * chart.getPlotArea().getValueAxisLength() - _yVal * chart.getPlotArea().getValueAxisLength());
                    radial = -chart.getPlotArea().getValueAxisLength() * _yVal;
                } else {
                    labelOffset = yCoord + (maxYVal * chart.getPlotArea().getValueAxisLength() - _yVal * chart.getPlotArea().getValueAxisLength());
                    radial = chart.getPlotArea().getValueAxisLength() * _yVal;
                }

                // val2, the second stacked result, becomes the labelValue for drawLabelFrame, and
                // width plus offset again gives the segment's far end for sorting.
                addSortedLabel(val, new LabelInfo(point, ox, labelOffset, radial, val2), tempList, values);

                // finding x and y position depending on the preferred alignment
                PointF placedPos = computeLabelPosition(chart, ox, serSpace, sx, labelOffset, radial).copy();
                // adding the point to the points list
                labels.addItem(new LabelPosition(index, point_index, placedPos.copy(), 0));

            }
            // drawing the sorted points
            for (int i = 0; i < tempList.size(); i++) {
                // Faces are built in ascending far-end order after all series of the category are
                // known.
                LabelInfo lx = tempList.get_Item(i);
                drawLabelFrame(lx.getLabel(), lx.getX(), serSpace, sx, lx.getWidth(), lx.getOffset(), lx.getValue(), chart);
            }
            tempList.clear();
        }
        drawLabels(labels, chart);
    }

    /**
     * Percent pass for category type 1. It combines the unit-counted slot placement of the other
     * type 1 variants with the per-category total and percent scaling of placeRadialLogLabels.
     */
    private static void placeCircularLogLabels(float yCoord, double maxDataValue, ChartRenderContext chart) {
        ItemList seriesItems = chart.getSeriesList();
        ChartAxis categories = chart.getCategoryAxis();
        ChartAxis values = chart.getValueAxis();
        ItemList labels = new ItemList<>();

        // obtaining lowest and biggest values from axis
        int minCatValue = Operators.castToInt32(categories.getMaximum(), 14);
        // The axis maximum goes into minCatValue and the minimum into maxCatValue before
        // countUnits, and the slot count is the result plus one.
        int maxCatValue = Operators.castToInt32(categories.getMinimum(), 14);
        // time unit multiplier
        int multipleOf = categories.getScaling().getBaseUnit();
        // scale differences between the categories
        int categoryScaleFactor = CategoryScale.countUnits(multipleOf, minCatValue, maxCatValue, false);
        // number of virtual categories
        int catCount = categoryScaleFactor + 1;
        // variable spacing between the virtual categories
        float catSpace = chart.getPlotArea().getCategoryAxisLength() / catCount;
        // spacing between the series in one category
        float serSpace = chart.getPlotArea().computeSeriesWidth(true, catCount, 1);
        float sx = chart.getPlotArea().getRadius();
        float pct = (float) (Operators.castToSingle(chart.getChart().getPlotContainer().getChartGroups().getGroupAt(0).getGroupOptions().getGapWidth(), 8));
        float space = serSpace * pct / 100;

        // category values converted to integers
        ItemList categories_double = CategoryValues.toIntegerList(chart.getCategoryLabels(), false);
        // Only converted category values get columns.
        int category_names_count = categories_double.size();
        for (int i = 0; i < category_names_count; i++) {
            ItemList<LabelInfo> tempList;
            tempList = new ItemList<>();
            // temp is the category's unit distance from the axis minimum times catSpace, plus half
            // the gap.
            float temp = catSpace * CategoryScale.countUnits(multipleOf, CategoryScale.toUnitIndex(multipleOf, (Integer) categories_double.get_Item(i), false), Operators.castToInt32(categories.getMinimum(), 14), false) + (space / 2);

            // All series of this category share ox, so no per-series adjustment follows.
            float ox = chart.getPlotArea().getOriginX() - temp;
            ItemList seriesItems_temp = seriesItems;

            for (int sIndex = 0; sIndex < seriesItems_temp.size(); sIndex++) {
                ChartSeries series = (ChartSeries) seriesItems_temp.get_Item(sIndex);

                int index = series.getIndex();

                // Reversal changes which point is read, not where the slot sits.
                int point_index = categories.getScaling().isReversed() ? category_names_count - 1 - i : i;
                ChartPoint point = (ChartPoint) series.getPoints().get_Item(point_index);
                if (point == null || point.isEmpty()) {
                    continue;
                }
                // A zero total skips the point before any percent is computed.
                double _maxValue = StackedValues.getCategoryTotal(seriesItems_temp, point_index);
                if (_maxValue == 0) {
                    continue;
                }

                double val = point.getValue();
                double val2 = val;
                // using data points to get the maximum and the minimum value
                // from the series which are stacked between themselves
                double[] _val = new double[]{val};
                // Both arrays start as the point's value and receive the two results of
                // computePercentStackRange. A false return skips the point.
                double[] _val2 = new double[]{val2};

                if (!StackedValues.computePercentStackRange(_val, _val2, seriesItems_temp, sIndex, point_index,
                        _maxValue, values)) {
                    continue;
                }
                val = _val[0];
                val2 = _val2[0];

                // For example, an amount of 50 with a total of 200 is 25 percent, which is 0.25 of
                // a 0 to 100 range.
                float _yVal = (float) val * 100.0F / (float) _maxValue / (float) (values.getMaximum() - values.getMinimum());
                float maxYVal = (float) val2 * 100.0F / (float) _maxValue / (float) (values.getMaximum() - values.getMinimum());
                float radial;
                float labelOffset;
                // A reversed axis moves the start toward smaller offsets and negates radial. There
                // is no clamp in either branch.
                if (values.getScaling().isReversed()) {
                    labelOffset = yCoord - (maxYVal * chart.getPlotArea().getValueAxisLength() - _yVal * chart.getPlotArea().getValueAxisLength());
                    radial = -chart.getPlotArea().getValueAxisLength() * _yVal;
                } else {
                    labelOffset = yCoord + (maxYVal * chart.getPlotArea().getValueAxisLength() - _yVal * chart.getPlotArea().getValueAxisLength());
                    radial = chart.getPlotArea().getValueAxisLength() * _yVal;
                }

                // The second stacked result is stored as the labelValue, and labelOffset plus
                // radial is the sort key.
                addSortedLabel(val, new LabelInfo(point, ox, labelOffset, radial, val2), tempList, values);

                // finding x and y position depending on the preferred alignment
                PointF placedPos = computeLabelPosition(chart, ox, serSpace, sx, labelOffset, radial).copy();
                // adding the point to the points list
                labels.addItem(new LabelPosition(index, point_index, placedPos.copy(), 0));

            }
            // drawing the sorted points
            for (int i2 = 0; i2 < tempList.size(); i2++) {
                // Faces for this category are built in sorted order once its series loop has
                // finished.
                LabelInfo lx = tempList.get_Item(i2);
                drawLabelFrame(lx.getLabel(), lx.getX(), serSpace, sx, lx.getWidth(), lx.getOffset(), lx.getValue(), chart);
            }
            tempList.clear();
        }
        drawLabels(labels, chart);
    }

    /**
     * Inserts lx so that tempList stays in ascending order of width plus offset, which the passes
     * fill as labelOffset plus radial. Every call adds exactly one entry. For example, with sums
     * 50 and 80 in the list, a new 60 passes 50 and is inserted before 80.
     */
    private static void addSortedLabel(double val, LabelInfo lx, ItemList<LabelInfo> tempList, ChartAxis values) {
        // the final size of the column
        float valueSum = lx.getWidth() + lx.getOffset();

        // An empty list takes the entry directly, since the loop below would not run.
        if (tempList.size() != 0) {
            // inserting new point depending on the side
            for (int i = 0; i < tempList.size(); i++) {
                LabelInfo temp = tempList.get_Item(i);
                // Finding more suitable index
                float tempSum = temp.getWidth() + temp.getOffset();

                // A strictly smaller sum goes in front of the first larger entry met.
                if (valueSum < tempSum) {
                    tempList.insertItem(i, lx);
                    break;
                } else if (valueSum == tempSum) {
                    // On an equal sum the sign of val decides. On a normal axis a negative value
                    // goes before the equal entry and any other value right after it. On a
                    // reversed axis a positive value goes before. Inserting after the first equal
                    // entry puts the new one ahead of any further equal entries.
                    if (values.getScaling().isReversed()) {
                        if (val > 0) {
                            tempList.insertItem(i, lx);
                            break;
                        } else {
                            tempList.insertItem(i + 1, lx);
                            break;
                        }
                    } else {
                        if (val < 0) {
                            tempList.insertItem(i, lx);
                            break;
                        } else {
                            tempList.insertItem(i + 1, lx);
                            break;
                        }
                    }
                } else {
                    // A larger sum is appended only when the last entry is reached; otherwise the
                    // loop moves on to the next entry.
                    if (i == tempList.size() - 1) {
                        tempList.addItem(lx);
                        break;
                    }
                }
            }

        } else {
            tempList.addItem(lx);
        }
    }

    /**
     * Returns the label anchor for a column running from offset to offset plus radial. The x comes
     * from the edge point at the far end, and the y from the edge point at height 1, reduced by
     * half of the column width plus the rotation term.
     */
    private static PointF computeLabelAnchor(ChartRenderContext chart, float x, float w, float sx,
                                             float offset, float radial) {
        float end = offset + radial;
        float bottom = chart.getPlotArea().getBaseline();
        PointF resX = new PointF();
        // The far end at or below the baseline uses edge argument 0 or 3, and above it 1 or 2; the
        // first of each pair applies when offset exceeds the far end, that is, for a negative
        // radial. Height is twice the distance from the baseline. For example, end 40 and baseline
        // 100 give height 120 and argument 3 for a positive radial.
        if (end <= bottom) {
            float height = 2 * (bottom - end);
            if (offset > end) {
                ChartLabelLayout.computeEdgePoint(chart, x, height, sx, 0).copyTo(resX);
            } else {
                ChartLabelLayout.computeEdgePoint(chart, x, height, sx, 3).copyTo(resX);
            }
        } else {
            float height = 2 * (end - bottom);
            if (offset > end) {
                ChartLabelLayout.computeEdgePoint(chart, x, height, sx, 1).copyTo(resX);
            } else {
                ChartLabelLayout.computeEdgePoint(chart, x, height, sx, 2).copyTo(resX);
            }
        }

        // the center point at the end of the column
        PointF end_of_column = ChartLabelLayout.computeEdgePoint(chart, x, 1,
                sx, 0).copy();
        // offsetY is the radius times the cosine of the rotation in degrees. For example, radius
        // 40 at 60 degrees gives 20, so with w 20 the anchor y is 20 less than the end point's y.
        // At rotation 0 the full radius is used.
        float offsetY = sx * (float) MathHelper.cos(chart.getRotation() * 3.141592653589793 / 180.0);
        return new PointF(resX.getX(), end_of_column.getY() - ((w + offsetY) / 2));
    }

    /**
     * Label position for a stacked segment: the edge point at the segment midpoint, offset plus
     * half the radial, with x reduced by half the column width. Argument 0 applies at or below the
     * baseline and 1 above it. For example, offset 20, radial 60 and baseline 100 give top 50,
     * height 100 and argument 0.
     */
    private static PointF computeLabelPosition(ChartRenderContext chart, float x, float w, float sx,
                                               float offset, float radial) {
        float top = offset + radial / 2;
        float bottom = chart.getPlotArea().getBaseline();
        PointF resX;
        if (top <= bottom) {
            float height = 2 * (bottom - top);
            resX = ChartLabelLayout.computeEdgePoint(chart, x - (w / 2), height, sx, 0);
        } else {
            float height = 2 * (top - bottom);
            resX = ChartLabelLayout.computeEdgePoint(chart, x - (w / 2), height, sx, 1);
        }
        return resX;
    }

    /**
     * Places each collected label. It measures the text built by LabelTextBuilder.createLabel,
     * builds a rectangle of that size at the stored position, normalizes it and passes it to
     * placeLabel. Labels are handled in the order the passes added them, and the series index
     * passed on is the one from getIndex.
     */
    private static void drawLabels(ItemList<LabelPosition> points, ChartRenderContext chart) {
        ItemList seriesItems = chart.getSeriesList();
        for (int k = 0; k < points.size(); k++) {
            LabelPosition placedLabel = points.get_Item(k);
            int index = placedLabel.getSeriesIndex();
            int j = placedLabel.getPointIndex();
            PointF positionX = placedLabel.getPosition().copy();
            // The value axis length is converted from float to an integer before createLabel
            // receives it.
            double xVal = chart.getPlotArea().getValueAxisLength();
            // Construct the label text to calculate width and height
            SizeF size = LabelTextBuilder.createLabel(seriesItems, index, j, Operators.castToInt32(Float.valueOf((float) xVal), 13), chart,
                    chart.getCategoryAxis()).getSize();
            // preparing the rectangle of the label
            RectangleF rect = new RectangleF(positionX.getX(), positionX.getY(), size.getWidth(), size.getHeight());
            // Normalization happens before placeLabel, so placement always receives the normalized
            // rectangle rather than the raw position and size.
            rect = rect.normalize();
            LabelTextBuilder.placeLabel(seriesItems, index, j, rect, chart, chart.getCategoryAxis());

        }
    }

    /**
     * Chooses the face builder and two scale factors by the shape code of the series' chart group.
     * Codes 0, 4 and 5 use drawSegmentArc, codes 1, 2 and 3 use drawRingArc, and any other code
     * adds nothing. endColumnValue scales the end at offset and startColumValue the end at offset
     * plus radial, with 1 meaning full width.
     */
    private static void drawLabelFrame(ChartPoint point, float x, float w, float sx, float offset,
                                       float radial, double labelValue, ChartRenderContext chart) {
        ChartSeries series = point.getSeries();
        double startColumValue;
        double endColumnValue;
        double minValue, minValue2;
        switch (series.getChartGroup().getShape()) {
            // Shape 0 keeps both ends at full scale whatever the group type.
            case 0:
                startColumValue = 1;
                endColumnValue = 1;
                drawSegmentArc(point, chart, x, w,
                        sx, offset, radial, (float) startColumValue, (float) endColumnValue);
                break;
            // Shape 1 defaults to full scale at offset and zero scale at the far end. Stacked and
            // percent-stacked groups replace both with shares of the column sum.
            case 1:
                // setting default start column and end column value
                startColumValue = 0;
                endColumnValue = 1;
                if (ChartTypes.isStacked(series.getChartGroup().
                        getType()) || ChartTypes.isPercentStacked(series.getChartGroup().
                        getType())) {
                    minValue = 0;
                    minValue2 = 0;
                    double[] _minValue = new double[]{0};
                    double[] _minValue2 = new double[]{0};

                    // sumColumnValues writes two sums for this point index through the arrays. The
                    // first is used for a positive value and the second for zero or negative.
                    ChartLabelLayout.sumColumnValues(series.getContext().getSeriesList(), point.getPointIndex(), _minValue, _minValue2);
                    minValue = _minValue[0];
                    minValue2 = _minValue2[0];

                    if (point.getValue() > 0) {
                        // Each scale is the share of the sum left above a level. For example, sum
                        // 100, labelValue 60 and value 20 give 0.4 at the far end and 0.6 at
                        // offset. A zero sum gives 1 for both.
                        startColumValue = minValue == 0 ? 1 : (minValue - labelValue) / minValue;
                        endColumnValue = minValue == 0 ? 1 : (minValue - (labelValue - point.getValue())) / minValue;
                    } else {
                        startColumValue = minValue2 == 0 ? 1 : (minValue2 - labelValue) / minValue2;
                        endColumnValue = minValue2 == 0 ? 1 : (minValue2 - (labelValue - point.getValue())) / minValue2;
                    }
                }
                drawRingArc(point, chart, x, w,
                        sx, offset, radial, (float) startColumValue, (float) endColumnValue);
                break;
            // Shape 2 takes its sums from findMaxColumnSums for stacked groups and from
            // sumColumnValues for percent-stacked ones. A group that is neither scales the far end
            // by computeFractionOfMax and keeps offset at full scale.
            case 2:
                // check for stacked series
                if (ChartTypes.isStacked(series.getChartGroup().
                        getType()) || ChartTypes.isPercentStacked(series.getChartGroup().
                        getType())) {

                    minValue = 0;
                    minValue2 = 0;
                    double[] _minValue = new double[]{0};
                    double[] _minValue2 = new double[]{0};
                    if (ChartTypes.isStacked(series.getChartGroup().
                            getType())) {
                        // findMaxColumnSums also receives the render context and writes its two
                        // results through the arrays, and they are chosen by the point's sign as
                        // above.
                        ChartLabelLayout.findMaxColumnSums(series.getContext().getSeriesList(), point.getPointIndex(), _minValue,
                                _minValue2, chart);
                        minValue = _minValue[0];
                        minValue2 = _minValue2[0];

                        if (point.getValue() > 0) {
                            // Same shares as shape 1. For example, sum 200, labelValue 150 and
                            // value 50 give 0.25 and 0.5.
                            startColumValue = minValue == 0 ? 1 : (minValue - labelValue) / minValue;
                            endColumnValue = minValue == 0 ? 1 : (minValue - (labelValue - point.getValue())) / minValue;
                        } else {
                            startColumValue = minValue2 == 0 ? 1 : (minValue2 - labelValue) / minValue2;
                            endColumnValue = minValue2 == 0 ? 1 : (minValue2 - (labelValue - point.getValue())) / minValue2;
                        }
                    } else {
                        ChartLabelLayout.sumColumnValues(series.getContext().getSeriesList(), point.getPointIndex(), _minValue, _minValue2);
                        minValue = _minValue[0];
                        minValue2 = _minValue2[0];

                        if (point.getValue() > 0) {
                            startColumValue = minValue == 0 ? 1 : (minValue - labelValue) / minValue;
                            endColumnValue = minValue == 0 ? 1 : (minValue - (labelValue - point.getValue())) / minValue;
                        } else {
                            startColumValue = minValue2 == 0 ? 1 : (minValue2 - labelValue) / minValue2;
                            endColumnValue = minValue2 == 0 ? 1 : (minValue2 - (labelValue - point.getValue())) / minValue2;
                        }
                    }
                }
                // if series are not stacked then we are using
                // related values
                else {
                    // start column
                    startColumValue = (float) ChartLabelLayout.computeFractionOfMax(point, chart);
                    // and end columns values are equal
                    endColumnValue = 1;
                }
                drawRingArc(point, chart, x, w,
                        sx, offset, radial, (float) startColumValue, (float) endColumnValue);
                break;
            // Shape 3 draws a ring column at full scale at both ends.
            case 3:
                // setting default start column and end column value
                startColumValue = 1;
                endColumnValue = 1;
                drawRingArc(point, chart, x, w,
                        sx, offset, radial, (float) startColumValue, (float) endColumnValue);
                break;
            // Shape 4 matches shape 1 but passes its scales to drawSegmentArc.
            case 4:
                // setting default start column and end column value
                startColumValue = 0;
                endColumnValue = 1;
                if (ChartTypes.isStacked(series.getChartGroup().
                        getType()) || ChartTypes.isPercentStacked(series.getChartGroup().
                        getType())) {
                    minValue = 0;
                    minValue2 = 0;
                    double[] _minValue = new double[]{0};
                    double[] _minValue2 = new double[]{0};
                    ChartLabelLayout.sumColumnValues(series.getContext().getSeriesList(), point.getPointIndex(), _minValue, _minValue2);
                    minValue = _minValue[0];
                    minValue2 = _minValue2[0];

                    if (point.getValue() > 0) {
                        startColumValue = minValue == 0 ? 1 : (minValue - labelValue) / minValue;
                        endColumnValue = minValue == 0 ? 1 : (minValue - (labelValue - point.getValue())) / minValue;
                    } else {
                        startColumValue = minValue2 == 0 ? 1 : (minValue2 - labelValue) / minValue2;
                        endColumnValue = minValue2 == 0 ? 1 : (minValue2 - (labelValue - point.getValue())) / minValue2;
                    }
                }
                drawSegmentArc(point, chart, x, w,
                        sx, offset, radial, (float) startColumValue, (float) endColumnValue);
                break;
            // Shape 5 matches shape 2 but passes its scales to drawSegmentArc.
            case 5:
                // check for stacked series
                if (ChartTypes.isStacked(series.getChartGroup().
                        getType()) || ChartTypes.isPercentStacked(series.getChartGroup().
                        getType())) {
                    minValue = 0;
                    minValue2 = 0;
                    double[] _minValue = new double[]{0};
                    double[] _minValue2 = new double[]{0};

                    if (ChartTypes.isStacked(series.getChartGroup().
                            getType())) {
                        ChartLabelLayout.findMaxColumnSums(series.getContext().getSeriesList(), point.getPointIndex(), _minValue,
                                _minValue2, chart);
                        minValue = _minValue[0];
                        minValue2 = _minValue2[0];

                        if (point.getValue() > 0) {
                            startColumValue = minValue == 0 ? 1 : (minValue - labelValue) / minValue;
                            endColumnValue = minValue == 0 ? 1 : (minValue - (labelValue - point.getValue())) / minValue;
                        } else {
                            startColumValue = minValue2 == 0 ? 1 : (minValue2 - labelValue) / minValue2;
                            endColumnValue = minValue2 == 0 ? 1 : (minValue2 - (labelValue - point.getValue())) / minValue2;
                        }
                    } else {
                        ChartLabelLayout.sumColumnValues(series.getContext().getSeriesList(), point.getPointIndex(), _minValue, _minValue2);
                        minValue = _minValue[0];
                        minValue2 = _minValue2[0];
                        if (point.getValue() > 0) {
                            startColumValue = minValue == 0 ? 1 : (minValue - labelValue) / minValue;
                            endColumnValue = minValue == 0 ? 1 : (minValue - (labelValue - point.getValue())) / minValue;
                        } else {
                            startColumValue = minValue2 == 0 ? 1 : (minValue2 - labelValue) / minValue2;
                            endColumnValue = minValue2 == 0 ? 1 : (minValue2 - (labelValue - point.getValue())) / minValue2;
                        }
                    }
                }
                // if series are not stacked then we are using
                // related values
                else {
                    // start column
                    startColumValue = (float) ChartLabelLayout.computeFractionOfMax(point, chart);
                    // and end columns values are equal
                    endColumnValue = 1;
                }

                drawSegmentArc(point, chart, x, w,
                        sx, offset, radial, (float) startColumValue, (float) endColumnValue);
                break;
            // Any other shape code adds no faces, paths or edges to the point.
            default:
                break;
        }
    }

    /**
     * Builds eight corner points, four at offset scaled by endColumnValue and four at offset plus
     * radial scaled by startColumValue, and turns them into quadrilateral faces on the point.
     * Slots 4 to 7 repeat slots 0 to 3 with y reduced by the scaled width.
     */
    private static void drawSegmentArc(ChartPoint point, ChartRenderContext chart, float x, float w, float sx,
                                       float offset, float radial, float startColumValue, float endColumnValue) {
        PointF[] pointPositions = (PointF[]) ArrayHelper.unbox(ArrayHelper.createInstance(Operators.typeOf(PointF.class), 8));
        float bottom = chart.getPlotArea().getBaseline();
        float top = offset;
        int j = 3;
        float height;
        PointF.EMPTY.copy();
        float newX, radiusX, widthRadius, wToColumn;
        // A scale below 1 shifts newX by half the lost width and shrinks the radius and width. For
        // example, w 20, sx 40 and scale 0.5 give newX x - 5, radiusX 20 and wToColumn 10.
        widthRadius = w * (1 - endColumnValue) / 2;

        newX = x - widthRadius;
        radiusX = sx * endColumnValue;
        wToColumn = w * endColumnValue;
        // Pass 0 fills slots 0, 3, 4 and 7 at offset. Pass 1 switches j to 1 and fills slots 1, 2,
        // 5 and 6 at offset plus radial.
        for (int i = 0; i < 2; i++) {
            // Edge arguments 0 and 3 apply at or below the baseline and 1 and 2 above it. Height
            // is twice the distance from the baseline.
            if (top <= bottom) {
                height = 2 * (bottom - top);

                ChartLabelLayout.computeEdgePoint(chart, newX, height, radiusX, 0).copyTo(pointPositions[i]);
                pointPositions[i + 4].setX(pointPositions[i].getX());
                pointPositions[i + 4].setY(pointPositions[i].getY() - wToColumn);

                ChartLabelLayout.computeEdgePoint(chart, newX, height, radiusX, 3).copyTo(pointPositions[i + j]);
                pointPositions[i + j + 4].setX(pointPositions[i + j].getX());
                pointPositions[i + j + 4].setY(pointPositions[i + j].getY() - wToColumn);
            } else {
                height = 2 * (top - bottom);

                ChartLabelLayout.computeEdgePoint(chart, newX, height, radiusX, 1).copyTo(pointPositions[i]);
                pointPositions[i + 4].setX(pointPositions[i].getX());
                pointPositions[i + 4].setY(pointPositions[i].getY() - wToColumn);

                ChartLabelLayout.computeEdgePoint(chart, newX, height, radiusX, 2).copyTo(pointPositions[i + j]);
                pointPositions[i + j + 4].setX(pointPositions[i + j].getX());
                pointPositions[i + j + 4].setY(pointPositions[i + j].getY() - wToColumn);
            }

            // The second pass moves to the far end and takes its x, radius and width from the
            // start scale.
            j = 1;
            top = top + radial;

            newX = x - (w * (1 - startColumValue)) / 2;
            radiusX = sx * startColumValue;
            wToColumn = w * startColumValue;
        }

        // faces are drawn only when the radial value is not zero
        if (radial != 0) {
            a_first_face:
            {
                // With a nonzero radial, the quad of slots 0, 1, 5 and 4 becomes the anchor face
                // and a path. The quad of the raised slots 4 to 7 is added with factor 2/3.
                ShapePath arcFace = new ShapePath();
                arcFace.addPolygon(new PointF[]{pointPositions[0], pointPositions[1],
                        pointPositions[5], pointPositions[4]}
                );

                point.setAnchorFace(arcFace);

                ShapePath arcFace2 = new ShapePath();
                arcFace2.addPolygon(new PointF[]{pointPositions[4], pointPositions[5],
                        pointPositions[6], pointPositions[7]}
                );

                point.addFace(arcFace2, 2 / 3f);

                point.addPath(arcFace);
                point.addPath(arcFace2);
            }
        }

        // One end face is always added. A positive radial adds the far-end quad 1, 2, 6, 5 at
        // factor 0.5. A negative radial adds the offset quad 0, 3, 7, 4 at factor 0. A zero radial
        // adds that same offset quad at factor 0.5.
        if (radial > 0) {
            ShapePath arcSideFace = new ShapePath();
            arcSideFace.addPolygon(new PointF[]{pointPositions[1], pointPositions[2],
                    pointPositions[6], pointPositions[5]}
            );

            point.addFace(arcSideFace, 0.5f);
            point.addPath(arcSideFace);
        } else if (radial < 0) {
            ShapePath arcSideFace = new ShapePath();
            arcSideFace.addPolygon(new PointF[]{pointPositions[0], pointPositions[3],
                    pointPositions[7], pointPositions[4]}
            );

            point.addFace(arcSideFace, 0);
            point.addPath(arcSideFace);
        } else {
            ShapePath arcSideFace = new ShapePath();
            arcSideFace.addPolygon(new PointF[]{pointPositions[0], pointPositions[3],
                    pointPositions[7], pointPositions[4]}
            );

            point.addFace(arcSideFace, 0.5f);
            point.addPath(arcSideFace);
        }
    }

    /**
     * Samples two rings at every whole degree from 0 to 360: arcTop at offset with endColumnValue
     * and arcBottom at offset plus radial with startColumValue. It then adds side faces in angular
     * slices, a full ring face at one end or chord edges, and joining edges, depending on radial
     * and the chart's anchor type.
     */
    private static void drawRingArc(ChartPoint point, ChartRenderContext chart, float x, float w, float sx,
                                    float offset, float radial, float startColumValue, float endColumnValue) {
        float top = offset;
        float bottom = chart.getPlotArea().getBaseline();
        ItemDictionary<Integer, PointF> arcTop = new ItemDictionary<>();
        ItemDictionary<Integer, PointF> arcBottom = new ItemDictionary<>();
        float newX = x - w / 2;
        // Each step i from 0 to 90 fills the mirrored keys 180 - i, 180 + i, i and 360 - i, so
        // every key from 0 to 360 is present, 361 per ring. At i 0 and 90 two keys coincide, and
        // the containsKey guards keep the point stored first.
        for (int i = 0; i <= 90; i += 1) {
            double angleRad = i * 3.141592653589793 / 180.0;
            // coordinates of the first ring using the end column value
            float radiusY = (float) (sx * endColumnValue * MathHelper.sin(angleRad));
            // The spread from newX is half the scaled width times the cosine, and the radius is
            // the scaled sx times the sine. At i 0 the points sit half the width either side of
            // newX with radius 0. At i 90 both sit at newX with the full scaled radius.
            float newX2 = (float) (newX - w * endColumnValue / 2.0F * MathHelper.cos(angleRad));
            float newX3 = (float) (newX + w * endColumnValue / 2.0F * MathHelper.cos(angleRad));
            // Keys 90 to 270 use edge argument 0, or 1 above the baseline. Keys 0 to 90 and 270 to
            // 360 use argument 3, or 2 above the baseline.
            if (top <= bottom) {
                float height = 2 * (bottom - top);
                if (!arcTop.containsKey(180 - i)) {
                    arcTop.addItem(Integer.valueOf(180 - i),
                            ChartLabelLayout.computeEdgePoint(chart, newX2, height, radiusY, 0).copy());
                }
                if (!arcTop.containsKey(180 + i)) {
                    arcTop.addItem(Integer.valueOf(180 + i),
                            ChartLabelLayout.computeEdgePoint(chart, newX3, height, radiusY, 0).copy());
                }
                if (!arcTop.containsKey(i)) {
                    arcTop.addItem(Integer.valueOf(i),
                            ChartLabelLayout.computeEdgePoint(chart, newX2, height, radiusY, 3).copy());
                }
                if (!arcTop.containsKey(360 - i)) {
                    arcTop.addItem(Integer.valueOf(360 - i),
                            ChartLabelLayout.computeEdgePoint(chart, newX3, height, radiusY, 3).copy());
                }
            } else {
                float height = 2 * (top - bottom);
                if (!arcTop.containsKey(180 - i)) {
                    arcTop.addItem(Integer.valueOf(180 - i),
                            ChartLabelLayout.computeEdgePoint(chart, newX2, height, radiusY, 1).copy());
                }
                if (!arcTop.containsKey(180 + i)) {
                    arcTop.addItem(Integer.valueOf(180 + i),
                            ChartLabelLayout.computeEdgePoint(chart, newX3, height, radiusY, 1).copy());
                }
                if (!arcTop.containsKey(i)) {
                    arcTop.addItem(Integer.valueOf(i),
                            ChartLabelLayout.computeEdgePoint(chart, newX2, height, radiusY, 2).copy());
                }
                if (!arcTop.containsKey(360 - i)) {
                    arcTop.addItem(Integer.valueOf(360 - i),
                            ChartLabelLayout.computeEdgePoint(chart, newX3, height, radiusY, 2).copy());
                }
            }
            // coordinates of the second ring using the start column value
            float secondTop = top + radial;
            // The second ring uses the start scale. With startColumValue 0 its radius and spread
            // are 0, so every key holds the edge point for newX itself.
            float radiusY2 = (float) (sx * startColumValue * MathHelper.sin(angleRad));
            float newX4 = (float) (newX - w * startColumValue / 2.0F * MathHelper.cos(angleRad));
            float newX5 = (float) (newX + w * startColumValue / 2.0F * MathHelper.cos(angleRad));

            if (secondTop <= bottom) {
                float height = 2 * (bottom - secondTop);

                if (!arcBottom.containsKey(180 - i)) {
                    arcBottom.addItem(Integer.valueOf(180 - i),
                            ChartLabelLayout.computeEdgePoint(chart, newX4, height, radiusY2, 0).copy());
                }
                if (!arcBottom.containsKey(180 + i)) {
                    arcBottom.addItem(Integer.valueOf(180 + i),
                            ChartLabelLayout.computeEdgePoint(chart, newX5, height, radiusY2, 0).copy());
                }
                if (!arcBottom.containsKey(i)) {
                    arcBottom.addItem(Integer.valueOf(i),
                            ChartLabelLayout.computeEdgePoint(chart, newX4, height, radiusY2, 3).copy());
                }
                if (!arcBottom.containsKey(360 - i)) {
                    arcBottom.addItem(Integer.valueOf(360 - i),
                            ChartLabelLayout.computeEdgePoint(chart, newX5, height, radiusY2, 3).copy());
                }
            } else {
                float height = 2 * (secondTop - bottom);
                if (!arcBottom.containsKey(180 - i)) {
                    arcBottom.addItem(Integer.valueOf(180 - i),
                            ChartLabelLayout.computeEdgePoint(chart, newX4, height, radiusY2, 1).copy());
                }
                if (!arcBottom.containsKey(180 + i)) {
                    arcBottom.addItem(Integer.valueOf(180 + i),
                            ChartLabelLayout.computeEdgePoint(chart, newX5, height, radiusY2, 1).copy());
                }
                if (!arcBottom.containsKey(i)) {
                    arcBottom.addItem(Integer.valueOf(i),
                            ChartLabelLayout.computeEdgePoint(chart, newX4, height, radiusY2, 2).copy());
                }
                if (!arcBottom.containsKey(360 - i)) {
                    arcBottom.addItem(Integer.valueOf(360 - i),
                            ChartLabelLayout.computeEdgePoint(chart, newX5, height, radiusY2, 2).copy());
                }
            }
        }
        PointF startPointTop = new PointF(), endPointTop = new PointF(), startPointBottom = new PointF(),
                endPointBottom = new PointF();
        int topArc_start_index = 0, topArc_end_index = 0, botArc_start_index = 0, botArc_end_index = 0;
        PointF[] _st = new PointF[]{startPointTop};
        PointF[] _endPt = new PointF[]{endPointTop};
        int[] _topArc_start_index = new int[]{topArc_start_index};
        int[] _topArc_end_index = new int[]{topArc_end_index};
        PointF[] _st2 = new PointF[]{startPointBottom};
        PointF[] _endPt2 = new PointF[]{endPointBottom};
        int[] _botArc_start_index = new int[]{botArc_start_index};
        int[] _botArc_end_index = new int[]{botArc_end_index};
        // For each ring, findExtremeAngles reports the largest-y point and its key as start and
        // the smallest-y point and its key as end, through one-element arrays copied back into the
        // locals. These points bound the side slices and the edges added below.
        findExtremeAngles(arcTop, _st, _endPt, _topArc_start_index, _topArc_end_index);
        _st[0].copyTo(startPointTop);
        _endPt[0].copyTo(endPointTop);
        topArc_start_index = _topArc_start_index[0];
        topArc_end_index = _topArc_end_index[0];


        findExtremeAngles(arcBottom, _st2, _endPt2, _botArc_start_index, _botArc_end_index);
        _st2[0].copyTo(startPointBottom);
        _endPt2[0].copyTo(endPointBottom);
        botArc_start_index = _botArc_start_index[0];
        botArc_end_index = _botArc_end_index[0];

        // side faces between the two rings, built step by step over the angles
        if (radial != 0) {
            // Side faces cover 90 to 270 degrees, shifted back by the chart rotation, in slices of
            // 11.75 degrees.
            int startAngle = 90;
            int endAngle = 270;
            float pointValueDelta = 0.5f, angle = 11.75f;
            int rotation = chart.getRotation();
            float endAngleError;
            // The step adds endAngleError, which the body always sets before the update runs. The
            // loop stops once i3 passes 270 minus the rotation.
            for (float i3 = (float) startAngle - rotation; i3 <= (float) endAngle - rotation; i3 = i3 + (endAngleError - angle) + angle) {
                // Ring keys are whole degrees. i3 is cut to an int after the modulo, so a slice
                // starting at 101.75 reads key 101.
                int startPointAngle = Operators.castToInt32(i3 % 360.0F, 13);
                // end point calculation
                PointF startPoint = arcTop.get_Item(startPointAngle).copy();
                PointF startPointBot = arcBottom.get_Item(startPointAngle).copy();
                // The first slice starts at each ring's smallest-y point instead of the sampled
                // key.
                if (i3 == startAngle - rotation) {
                    endPointTop.copyTo(startPoint);
                    endPointBottom.copyTo(startPointBot);
                }
                // Slices are 11.75 degrees wide, doubled to 23.5 where i3 is exactly 30 past 90
                // with a rotation up to 30, exactly 75 past, or exactly 120 past with a rotation
                // above 30.
                endAngleError = angle;
                if ((i3 - startAngle == 30 && (rotation <= 30)) || i3 - startAngle == 75
                        || (i3 - startAngle == 120 && (rotation > 30))) {
                    endAngleError = angle * 2;
                }

                // A rotation that is not a multiple of 11.75 makes the first slice the remainder,
                // which realigns later slices. For example, rotation 20 gives a first slice from
                // 70 to 78.25, then slices starting at 78.25 and at 90.
                if (i3 == startAngle - rotation && ((rotation % angle) != 0)) {
                    endAngleError = (rotation % angle);
                }

                int endPointAngle;
                // The last slice is clipped at 270 minus the rotation.
                if (i3 + endAngleError > endAngle - rotation) {
                    endPointAngle = (endAngle - rotation) % 360;
                } else {
                    endPointAngle = Operators.castToInt32(Float.valueOf((i3 + endAngleError) % 360.0F), 13);
                }

                PointF endPoint = arcTop.get_Item(endPointAngle).copy();
                PointF endPointBot = arcBottom.get_Item(endPointAngle).copy();


                // Reaching the end angle swaps the slice end for each ring's largest-y point, so
                // the slices run from the smallest-y to the largest-y point.
                if (i3 + endAngleError >= endAngle - rotation) {
                    startPointTop.copyTo(endPoint);
                    startPointBottom.copyTo(endPointBot);
                }

                // Each slice face is a quadrilateral: top start, top end, bottom end, bottom
                // start, and back to the top start.
                ShapePath arcTopFace = new ShapePath();
                // collecting values from the top collection and adding
                // edges for the main builder
                PointF[] topEdgeArray = (PointF[]) ArrayHelper.unbox(ArrayHelper.createInstance(Operators.typeOf(PointF.class), Operators.castToInt32(Float.valueOf(endAngleError), 13) + 1));
                int index = 0;

                for (int w2 = Operators.castToInt32(i3, 13); w2 <= Operators.castToInt32(i3, 13) + Operators.castToInt32(endAngleError, 13); w2 = (int) (w2 + 1)) {
                    int key = w2 % 360;
                    arcTop.get_Item(key).copyTo(topEdgeArray[index]);
                    index = (int) (index + 1);
                }

                arcTopFace.addLine(startPoint.copy(), endPoint.copy());
                arcTopFace.addLine(endPoint.copy(), endPointBot.copy());

                PointF[] bottomEdgeArray = (PointF[]) ArrayHelper.unbox(ArrayHelper.createInstance(Operators.typeOf(PointF.class), Operators.castToInt32(Float.valueOf(endAngleError), 13) + 1));
                index = 0;

                for (int w2 = Operators.castToInt32(i3, 13) + Operators.castToInt32(endAngleError, 13); w2 >= Operators.castToInt32(i3, 13); w2 = (int) (w2 - 1)) {
                    int key = w2 % 360;
                    arcBottom.get_Item(key).copyTo(bottomEdgeArray[index]);
                    index = (int) (index + 1);
                }

                arcTopFace.addLine(endPointBot.copy(), startPointBot.copy());
                arcTopFace.addLine(startPointBot.copy(), startPoint.copy());
                float factor;

                // The face factor rises by 0.5 per 180 degrees up to a turning angle and falls
                // after it; the turn is 30 past 90 for rotations 0 to 30 and 120 past 90
                // otherwise. For example, at rotation 0 and i3 90 the factor is 0.9166667, and at
                // i3 180 it is 1.0833334 - 0.25 = 0.8333334.
                if (rotation >= 0 && rotation <= 30) {
                    if ((i3 - startAngle) <= 30) {
                        factor = 0.9166667f + pointValueDelta * ((i3 - startAngle) / 180f);
                    } else {
                        factor = 1.0833334f - pointValueDelta * ((i3 - startAngle) / 180f);
                    }
                } else {
                    if (i3 - startAngle <= 120) {
                        factor = 0.6666666f + pointValueDelta * ((i3 - startAngle) / 180f);
                    } else {
                        factor = 1.3333334f - pointValueDelta * ((i3 - startAngle) / 180f);
                    }
                }
                // A factor of exactly 1 is lowered by 0.011111111, so no slice face is added with
                // factor 1.
                if (factor == 1) {
                    factor = factor - 0.011111111f;
                }

                point.addFace(arcTopFace, factor);
            }
        }

        // Arrays sized from the dictionaries, 361 entries each, receive keys 0 to 360 in order,
        // giving each ring's outline in key order.
        PointF[] topEdgeArray = (PointF[]) ArrayHelper.unbox(ArrayHelper.createInstance(Operators.typeOf(PointF.class), arcTop.size()));
        PointF[] botEdgeArray = (PointF[]) ArrayHelper.unbox(ArrayHelper.createInstance(Operators.typeOf(PointF.class), arcBottom.size()));
        int index = 0;
        for (int w2 = 0; w2 <= 360; w2 = (int) (w2 + 1)) {
            arcTop.get_Item(w2).copyTo(topEdgeArray[index]);
            arcBottom.get_Item(w2).copyTo(botEdgeArray[index]);
            index = (int) (index + 1);
        }

        // With a nonzero anchor type, a positive radial adds the ring at offset plus radial with
        // factor 0.7 and draws the arcTop segment between its extreme keys. A negative radial adds
        // the offset ring with factor 0 and passes arcTop's extreme keys with arcBottom's points.
        // A zero radial adds the offset ring at 0.7. Anchor type 0 adds only a chord edge per
        // ring.
        ShapePath arcTopFace2 = new ShapePath();
        arcTopFace2.addLines(topEdgeArray);
        ShapePath arcBottomFace2 = new ShapePath();
        arcBottomFace2.addLines(botEdgeArray);

        // checking if anchor type is not none
        if (chart.getAnchorType() != 0) {
            // first we are checking if it is a positive side
            if (radial > 0) {
                point.addFace(arcBottomFace2, 0.7f);
                point.addPath(arcBottomFace2);
                ChartLabelLayout.drawArcSegment(point, topArc_start_index, topArc_end_index, arcTop);
            }
            // if the radial value is negative the face factor is 0
            else if (radial < 0) {
                point.addFace(arcTopFace2, 0);
                point.addPath(arcTopFace2);
                ChartLabelLayout.drawArcSegment(point, topArc_start_index, topArc_end_index, arcBottom);
            } else {
                point.addFace(arcTopFace2, 0.7f);
                point.addPath(arcTopFace2);
            }
        }
        // if anchor type is none then draw edges directly
        else {
            point.addEdge(new PointF(endPointTop.getX(), endPointTop.getY()),
                    new PointF(startPointTop.getX(), startPointTop.getY()));
            point.addEdge(new PointF(endPointBottom.getX(), endPointBottom.getY()),
                    new PointF(startPointBottom.getX(), startPointBottom.getY()));
        }

        // A nonzero radial adds two edges joining the rings, one at their smallest-y points and
        // one at their largest-y points.
        if (radial != 0) {
            point.addEdge(new PointF(endPointTop.getX(), endPointTop.getY()),
                    new PointF(endPointBottom.getX(), endPointBottom.getY()));
            point.addEdge(new PointF(startPointTop.getX(), startPointTop.getY()),
                    new PointF(startPointBottom.getX(), startPointBottom.getY()));
        }
    }

    /**
     * Scans every entry of arc once. startPoint takes the largest y and its key, and endPoint the
     * smallest y and its key. PointF.EMPTY marks a result that is not yet set, and the strict
     * comparisons keep the first entry met on ties. Each array's first element must already hold a
     * PointF, because results are written into it with copyTo.
     */
    private static void findExtremeAngles(ItemDictionary<Integer, PointF> arc,
                                          PointF[] startPoint, PointF[] endPoint, int[] topArc_start_index,

                                          int[] topArc_end_index) {

        PointF.EMPTY.copyTo(startPoint[0]);
        PointF.EMPTY.copyTo(endPoint[0]);
        topArc_start_index[0] = 0;
        topArc_end_index[0] = 0;

        Iterator iterator_temp = arc.entryIterator();
        try {
            while (iterator_temp.hasNext()) {
                KeyValuePair arc_obj = (KeyValuePair) iterator_temp
                        .next();
                if (PointF.areEqual(startPoint[0],
                        PointF.EMPTY)
                        || ((PointF) arc_obj.getValue()).getY() > startPoint[0].getY()) {
                    ((PointF) arc_obj.getValue()).copyTo(startPoint[0]);
                    topArc_start_index[0] = (Integer) arc_obj.getKey();
                }
                if (PointF.areEqual(endPoint[0],
                        PointF.EMPTY)
                        || ((PointF) arc_obj.getValue()).getY() < endPoint[0].getY()) {
                    ((PointF) arc_obj.getValue()).copyTo(endPoint[0]);
                    topArc_end_index[0] = (Integer) arc_obj.getKey();
                }
            }

        } finally {
            // The iterator is disposed in finally when it implements Disposable, including when
            // the scan throws.
            if (Operators.isInstance(iterator_temp, Disposable.class)) {
                ((Disposable) iterator_temp).dispose();
            }
        }
    }

    /**
     * Holds one pending face build for the stacked passes. The passes store labelOffset in width,
     * the radial length in offset and the second stacked result in value. addSortedLabel sorts by
     * width plus offset, and drawLabelFrame reads the slots back in that same order.
     */
    private static class LabelInfo {
        private ChartPoint label;
        private float x;
        private float width;
        private float offset;
        private double value;

        public LabelInfo(ChartPoint label, float x, float width, float offset,
                         double value) {

            this.label = label;
            this.x = x;
            this.width = width;

            this.offset = offset;
            this.value = value;
        }


        public final ChartPoint getLabel() {
            return label;
        }


        public final float getX() {
            return x;
        }

        public final float getWidth() {
            return width;
        }

        public final float getOffset() {
            return offset;
        }

        public final double getValue() {
            return value;
        }
    }
}
