/*
 * Turns area-chart series into screen geometry and paints it. The 2-D layout methods map each data
 * point to an x, taken from its category index or from its date, and a y, taken from its value.
 * They collect the points together with their category indices through SortedPoints.insertSorted
 * and hand them to connectPointRuns (plain series) or connectColumnRuns (stacked series). Those
 * two record each point's geometry on its CellContext, paint the filled polygons inside a clip and
 * add label anchors to the returned list. The 3-D methods build projected edge pairs per category
 * and pass them to addAreaEdges or connectAreaRuns, which split faces at crossings found by
 * findSegmentIntersection and paint them with scaled fills. Each layout method returns a list of
 * Object arrays that pair a series index and a point index with anchor points.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.render.charts.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out area series (plain, stacked, percent-stacked and 3-D), draws their
 * fills and collects the anchor points for data labels.
 */
final class SeriesLayout2 {

    /**
     * Lays out an area series on a category axis and returns the label anchors.
     */
    static ArrayList layoutLineSeries(DrawingCanvas g, PageView panel, Series ser, Rectangle2 ar,
                                      float xCommonAxis, double min, int cnt) throws Exception {
        // The list collects one Object array per labelled point. It is also the early result when
        // there are fewer than two categories, so with cnt 0 or 1 nothing is painted and no
        // geometry is recorded on any item.
        ArrayList overlayPoints = new ArrayList<>();
        if (cnt < 2) {
            return overlayPoints;
        }
        Axis hAxis;
        Axis vAxis;
        // Orientation 1 pairs the header axis with the side bar; any other value uses the footer
        // with the right bar. In each pair the first axis gives the category (x) positions and the
        // second gives the value (y) positions.
        if (ser.getOrientation() == 1) {
            hAxis = panel.getHeader();
            vAxis = panel.getSideBar();
        } else {
            hAxis = panel.getFooter();
            vAxis = panel.getRightBar();
        }
        // Axis kind 2 hands the whole job to layoutScaledLineSeries, which places points by date
        // and takes its point count from a date tracker instead of cnt.
        if (hAxis.getKind() == 2) {
            return layoutScaledLineSeries(g, panel, ser, ar, xCommonAxis, (float) min);
        }
        panel.getElements().getCount();
        // On a logarithmic value axis the two bounds and the baseline min are converted with
        // toScale here, once. Every point below is then measured in the same scaled units, both
        // for its height and for its distance from the baseline.
        double actualMax = vAxis.isLogarithmic() ? vAxis.toScale(vAxis.getMaximum()) : vAxis.getMaximum();
        double actualMin = vAxis.isLogarithmic() ? vAxis.toScale(vAxis.getMinimum()) : vAxis.getMinimum();
        double baseValue = vAxis.isLogarithmic() ? vAxis.toScale(min) : min;
        boolean preferredSize = ser.isOutlined();
        PathCollection hMin = ser.getLineStyle();
        float unusedOffset = 0.0F;
        int pointCount = cnt;
        // A fixed-count axis spreads the categories over its maximum instead of over the data
        // count. For example, 5 points on an axis fixed at 8 use only part of the width, and the
        // rest stays empty.
        if (hAxis.fixedCount) {
            pointCount = (int) hAxis.getMaximum();
        }
        float categoryXRange;
        // On the ticks, n categories span n - 1 intervals: 5 points over a width of 400 give a
        // step of 100, with the first point on the left edge and the last on the right. A range of
        // 0 (one point) is forced to 1 so the division stays finite, and halfStep adds half an
        // interval. Between ticks each category owns a full cell, so 5 points give a step of 80.
        if (!hAxis.isBetweenTicks() && !panel.isEnabled()) {
            categoryXRange = pointCount - 1;
            if (categoryXRange == 0.0F) {// Axis Range is 1
                categoryXRange = 1.0F;
            }
            if (hAxis.halfStep) {
                categoryXRange += 0.5F;
            }
        } else {
            categoryXRange = pointCount;
        }
        double step = (double) ar.getWidth() / categoryXRange;
        ser.getSeriesIndex();
        ArrayList xPoints = new ArrayList<>();
        ArrayList map = new ArrayList<>();
        ArrayList nulls = new ArrayList<>();
        SeriesList it = ser.getSeriesList();
        for (int i = 0; i < cnt; i++) {
            CellContext labelFont = it.getSeriesItem(i);
            // The offset is measured from the left edge, or from the right edge when the axis is
            // inverted. Between ticks it moves half a step to the cell centre. Example: step 80
            // and i = 2 give 160 + 40 = 200, so x is ar.x + 200, or ar.x + width - 200 when
            // inverted. The step is rounded through float before the multiplication.
            double categoryPos = (float) step * i;
            if (hAxis.isBetweenTicks() || panel.isEnabled()) {
                categoryPos += (double) (float) (step / 2.0);
            }
            double x;
            if (hAxis.isInverted()) {
                x = ar.getX() + ar.getWidth() - categoryPos;
            } else {
                x = ar.getX() + categoryPos;
            }
            // A point that isIncluded2 rejects is still plotted when the panel's empty-cell mode
            // is non-zero. In that case a null item counts as value 0 below, so the run continues
            // through it instead of breaking.
            boolean inc = isIncluded2(labelFont);
            if (!inc && panel.getEmptyCellMode() != 0) {
                inc = true;
            }
            if (inc) {
                double axisPos = xCommonAxis;
                double recValue = labelFont == null ? 0.0 : labelFont.getValue();
                // The point's distance from the baseline min is scaled from value units to pixels.
                // With min 0, an axis of 0..100 and a height of 200, a value of 30 lies 60 px from
                // xCommonAxis. It goes toward smaller y unless the value axis is inverted.
                double valuePos = ((vAxis.isLogarithmic() ? vAxis.toScale(recValue) : recValue) - baseValue)
                        / (actualMax - actualMin) * ar.getHeight();
                double y;
                if (!vAxis.isInverted()) {
                    y = axisPos - valuePos;
                } else {
                    y = axisPos + valuePos;
                }
                PointF2 point = new PointF2((float) x, (float) y);
                // xPoints and map are filled in step: the entry at a position of map holds the
                // category index of the point at the same position of xPoints. connectPointRuns
                // uses this pairing to find each point's CellContext.
                SortedPoints.insertSorted(point, xPoints, map, i);
                ShapeProperties vp = ser.getShapeProperties();
                double lfX = 0.0;
                double lfY = 0.0;
                float deltaX = 0.0F;
                float deltaY = 0.0F;
                // Label offsets are computed only when vp is non-null, its display type is not 2,
                // the item exists and its label context is not suppressed; otherwise both deltas
                // stay 0. CornerFinder.resolveCorner returns two values in value units through
                // one-element arrays. They are scaled like the point itself: 5 units on a 0..100
                // axis of height 200 become 10 px.
                if (vp != null && vp.getDisplayType() != 2 && labelFont != null && !labelFont.suppressLabelContext()) {
                    double[] infX = {0.0};
                    double[] infY = {0.0};
                    CornerFinder.resolveCorner(vAxis, vp, recValue, i, it, cnt, infX, infY);
                    double plus = infX[0];
                    double minus = infY[0];
                    if (!vAxis.isLogarithmic()) {
                        deltaX = (float) plus / (float) (actualMax - actualMin) * ar.getHeight();
                        deltaY = (float) minus / (float) (actualMax - actualMin) * ar.getHeight();
                    } else {
                        float maxy = (float) recValue / (float) (actualMax - actualMin) * ar.getHeight();
                        deltaX = maxy - (float) plus / (float) (actualMax - actualMin) * ar.getHeight();
                        deltaY = (float) minus / (float) (actualMax - actualMin) * ar.getHeight() - maxy;
                    }
                }
                vp.addPoint(point, deltaX, deltaY);
            } else {
                // A point that is not plotted sits on the baseline, and its category index goes
                // into nulls. connectPointRuns closes the current filled run at such a point and
                // gives it no label.
                SortedPoints.insertSorted(new PointF2((float) x, xCommonAxis), xPoints, map, i);
                ListUtils.add(nulls, Integer.valueOf(i));
            }
        }
        // Painting and label collection come only after every point is placed, because each filled
        // run needs its whole sequence of neighbouring points.
        connectPointRuns(g, ser, xPoints, map, nulls, xCommonAxis, preferredSize, hMin, overlayPoints, hAxis, ar);
        return overlayPoints;
    }

    /**
     * Tells whether a data point is drawn: it must exist, not be empty and not
     * be an error value when the chart skips such cells.
     */
    private static boolean isIncluded2(CellContext labelFont) {
        // The checks run in the order null, empty, error. An error value is rejected only when the
        // item's own chart has empty-cell mode 0, so under any other mode error cells pass. This
        // mode comes from the item's chart, while layoutLineSeries separately checks the panel's
        // mode.
        if (labelFont == null) {
            return false;// no datapoint
        }
        if (labelFont.isEmpty()) {
            return false;// datapoint miss
        }
        if (labelFont.getChart().getEmptyCellMode() == 0 && labelFont.isErrorValue()) {
            return false;// cell error N/A
        }
        return true;
    }

    /**
     * Date-axis variant of {@link #layoutLineSeries}: positions the points by
     * their date distance from the axis minimum.
     */
    private static ArrayList layoutScaledLineSeries(DrawingCanvas g, PageView panel, Series ser, Rectangle2 ar,
                                                    float xCommonAxis, float min) throws Exception {
        // The flow is the same as in layoutLineSeries, but positions come from dates. A tracker
        // built from the panel's sorted items (orientation 1) or from its getItemsB list supplies
        // date i for series item i. The tracker's size replaces cnt, so there is no minimum-count
        // check here.
        ArrayList overlayPoints = new ArrayList<>();
        int orientation = ser.getOrientation();
        panel.getElements().getCount();
        Axis hAxis;
        Axis vAxis;
        TrackerHolder dateTracker;
        if (orientation == 1) {
            hAxis = panel.getHeader();
            vAxis = panel.getSideBar();
            dateTracker = CalloutHelper.createTracker(panel.getElements().getSortedItems(), panel.isAnchored());
        } else {
            hAxis = panel.getFooter();
            vAxis = panel.getRightBar();
            dateTracker = CalloutHelper.createTracker(panel.getElements().getItemsB(), panel.isAnchored());
        }
        double axisMin = vAxis.getMinimum();
        double axisMax = vAxis.getMaximum();
        boolean preferredSize = ser.isOutlined();
        PathCollection hMin = ser.getLineStyle();
        // The loop reads series item i together with tracker date i, so both are indexed alike and
        // the tracker sets how many items are visited.
        int cnt = dateTracker.size();
        int baseUnit = hAxis.getGroup();
        int axisMinDate = (int) hAxis.getMinimum();
        int axisMaxDate = (int) hAxis.getMaximum();
        float unusedOffset = 0.0F;
        float categoryXRange;
        // The axis span is counted in base units between the axis minimum and maximum dates, as
        // given by AxisLabelLayout.dateDifference. On the ticks that count is the number of
        // intervals; between ticks one more cell is added. With a difference of 10 and a width of
        // 500, the step is 50 on the ticks and about 45.45 between ticks.
        if (!hAxis.isBetweenTicks() && !panel.isEnabled()) {
            categoryXRange = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored());
            if (categoryXRange == 0.0F) {// Axis Range is 1
                categoryXRange = 1.0F;
            }
            if (hAxis.halfStep) {
                categoryXRange += 0.5F;
            }
        } else {
            categoryXRange = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored()) + 1;
        }
        double step = (double) ar.getWidth() / categoryXRange;
        float unusedShift = 0.0F;
        ser.getSeriesIndex();
        ArrayList xPoints = new ArrayList<>();
        ArrayList map = new ArrayList<>();
        ArrayList nulls = new ArrayList<>();
        for (int i = 0; i < cnt; i++) {
            CellContext labelFont = ser.getSeriesList().getSeriesItem(i);
            // Each date is normalised to the base unit, and its distance from the axis minimum
            // date, in those units, sets the offset. A difference of 4 with a step of 50 puts the
            // point 200 px in, plus 25 between ticks.
            int date = AxisLabelLayout.normalizeDate(baseUnit, dateTracker.valueAt(i), panel.isAnchored());
            float categoryPos = (float) (step * AxisLabelLayout.dateDifference(baseUnit, date, axisMinDate, panel.isAnchored()));
            float unitWidth = (float) (step * AxisLabelLayout.dateDifference(baseUnit,
                    AxisLabelLayout.stepDate(hAxis.getGroup(), hAxis.getMajorUnitScale(), (int) hAxis.getMajorUnit(), date,
                            panel.isAnchored()), date, panel.isAnchored()));
            if (hAxis.isBetweenTicks() || panel.isEnabled()) {
                categoryPos += (float) (step / 2.0);
            }
            float unusedX = 0.0F;
            float x;
            if (hAxis.isInverted()) {
                x = ar.getX() + ar.getWidth() - categoryPos;
            } else {
                x = ar.getX() + categoryPos;
            }
            // -1000 marks a date that falls outside the axis
            if (isIncluded2(labelFont) && date != -1000) {
                float axisPos = xCommonAxis;
                float recValue = (float) labelFont.getValue();
                float valuePos = (float) ((recValue - min) / (axisMax - axisMin) * ar.getHeight());
                float y;
                if (!vAxis.isInverted()) {
                    y = axisPos - valuePos;
                } else {
                    y = axisPos + valuePos;
                }
                PointF2 point = new PointF2(x, y);
                SortedPoints.insertSorted(point, xPoints, map, i);
                ShapeProperties vp = ser.getShapeProperties();
                double lfX = 0.0;
                double lfY = 0.0;
                float deltaX = 0.0F;
                float deltaY = 0.0F;
                // The label offsets follow the same rules as in layoutLineSeries. labelFont is
                // non-null in this branch because isIncluded2 returns false for null items.
                if (vp != null && vp.getDisplayType() != 2 && !labelFont.suppressLabelContext()) {
                    double[] infX = {0.0};
                    double[] infY = {0.0};
                    CornerFinder.resolveCorner(vAxis, vp, recValue, i, ser.getSeriesList(), cnt, infX, infY);
                    double plus = infX[0];
                    double minus = infY[0];
                    if (!vAxis.isLogarithmic()) {
                        deltaX = (float) plus / (float) (axisMax - axisMin) * ar.getHeight();
                        deltaY = (float) minus / (float) (axisMax - axisMin) * ar.getHeight();
                    } else {
                        float maxy = recValue / (float) (axisMax - axisMin) * ar.getHeight();
                        deltaX = maxy - (float) plus / (float) (axisMax - axisMin) * ar.getHeight();
                        deltaY = (float) minus / (float) (axisMax - axisMin) * ar.getHeight() - maxy;
                    }
                }
                vp.addPoint(point, deltaX, deltaY);
            } else {
                // Points rejected by isIncluded2 or marked -1000 sit on the baseline and are
                // listed in nulls, which splits the filled runs. This method has no override for a
                // non-zero empty-cell mode.
                SortedPoints.insertSorted(new PointF2(x, xCommonAxis), xPoints, map, i);
                ListUtils.add(nulls, Integer.valueOf(i));
            }
        }
        connectPointRuns(g, ser, xPoints, map, nulls, xCommonAxis, preferredSize, hMin, overlayPoints, hAxis, ar);
        return overlayPoints;
    }

    /**
     * Stacked area series: each point sits on the cumulative value of the
     * series below it in the same group.
     */
    static ArrayList layoutStackedAreaSeries(DrawingCanvas g, PageView panel, Series ser, Rectangle2 ar,
                                             float xCommonAxis, int cnt) throws Exception {
        // An empty list is returned for fewer than two categories. Otherwise it gathers the
        // single-anchor or per-point label entries built by connectColumnRuns.
        ArrayList overlayPoints = new ArrayList<>();
        if (cnt < 2) {
            return overlayPoints;
        }
        int orientation = ser.getOrientation();
        // Stack type 1 selects the stacked group of series with ser's orientation. Only two runs
        // are built: the series directly below ser in that group, if there is one, and ser itself.
        // connectColumnRuns then fills only ser's band between them.
        int stackType = 1;
        Axis hAxis;
        Axis vAxis;
        if (orientation == 1) {
            hAxis = panel.getHeader();
            vAxis = panel.getSideBar();
        } else {
            hAxis = panel.getFooter();
            vAxis = panel.getRightBar();
        }
        if (hAxis.getKind() == 2) {
            return layoutStackedDateAreaSeries(g, panel, ser, ar, xCommonAxis, orientation);
        }
        float unusedOffset = 0.0F;
        float zeroPos;
        // zeroPos is the pixel row of value 0: the plot top plus the share of the height above
        // zero. Example: an axis of -50..100 with height 300 puts zero 100 / 150 × 300 = 200 px
        // below ar.y. An inverted axis measures the same 200 px up from the bottom.
        if (!vAxis.isInverted()) {
            zeroPos = ar.getY() + (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * ar.getHeight();
        } else {
            zeroPos = ar.getBottom() - (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * ar.getHeight();
        }
        SeriesCollection seriesCollection = panel.getElements();
        seriesCollection.getCount();
        double axisMin = vAxis.getMinimum();
        double axisMax = vAxis.getMaximum();
        boolean preferredSize = ser.isOutlined();
        PathCollection hMin = ser.getLineStyle();
        float unusedShift = 0.0F;
        int pointCount = cnt;
        if (hAxis.fixedCount) {
            pointCount = (int) hAxis.getMaximum();
        }
        float categoryXRange;
        if (!hAxis.isBetweenTicks() && !panel.isEnabled()) {
            categoryXRange = pointCount - 1;
            if (categoryXRange == 0.0F) {
                categoryXRange = 1.0F;
            }
            if (hAxis.halfStep) {
                categoryXRange += 0.5F;
            }
        } else {
            categoryXRange = pointCount;
        }
        double step = (double) ar.getWidth() / categoryXRange;
        ArrayList pointRuns = new ArrayList<>();
        ArrayList indexRuns = new ArrayList<>();
        // groupSeries lists the group's series in stack order. Its first currentPosition entries
        // are the series summed beneath each point.
        List groupSeries = seriesCollection.getSeriesInGroup(orientation, stackType);
        ArrayList stacked = new ArrayList<>();
        // position is ser's index in the group. A position of 0 means ser is at the bottom, so
        // stacked holds only ser and its band is closed against the baseline.
        int position = seriesCollection.indexOf(ser, orientation, stackType);
        Series previous = null;
        if (position > 0) {
            previous = seriesCollection.getSeriesAt(position - 1, orientation, stackType);
        }
        if (previous != null) {
            ListUtils.add(stacked, previous);
        }
        ListUtils.add(stacked, ser);
        // Each pass builds one run. pointRuns and indexRuns receive matching lists of points and
        // category indices, in the same order as stacked.
        for (int s = 0; s < stacked.size(); s++) {
            Series current = (Series) stacked.get(s);
            int currentPosition = seriesCollection.indexOf(current, orientation, stackType);
            int seriesIndex = current.getSeriesIndex();
            ArrayList points = new ArrayList<>();
            ArrayList indices = new ArrayList<>();
            // Items are read through seriesCollection by series index, so the run uses the
            // collection's copy of the series list.
            SeriesList items = seriesCollection.getSeries(seriesIndex).getSeriesList();
            for (int i = 0; i < cnt; i++) {
                CellContext item = items.getSeriesItem(i);
                double categoryPos = (float) step * i;
                if (hAxis.isBetweenTicks() || panel.isEnabled()) {
                    categoryPos += (double) (float) (step / 2.0);
                }
                double x;
                if (hAxis.isInverted()) {
                    x = ar.getX() + ar.getWidth() - categoryPos;
                } else {
                    x = ar.getX() + categoryPos;
                }
                if (item != null) {
                    double recValue = item.getValue();
                    // The cumulative top is the point's own value plus the values, at the same
                    // category, of every group series earlier in stack order; null items add
                    // nothing. With earlier values 10 and 20 and an own value of 5, the total is
                    // 35.
                    double total = recValue;
                    for (int k = 0; k < currentPosition; k++) {
                        CellContext below = ((Series) groupSeries.get(k)).getSeriesList().getSeriesItem(i);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                    // The height uses the magnitude of the total, and the sign picks the side of
                    // zeroPos. On a normal axis a positive total goes to smaller y, and a total of
                    // 0 or less goes to larger y; an inverted axis swaps the two. A total of
                    // exactly 0 lands on zeroPos either way.
                    float valuePos = (float) (Math.abs(total) / (vAxis.getMaximum() - vAxis.getMinimum()) * ar.getHeight());
                    float y;
                    if (!vAxis.isInverted()) {
                        if (total <= 0.0) {
                            y = zeroPos + valuePos;
                        } else {
                            y = zeroPos - valuePos;
                        }
                    } else if (total <= 0.0) {
                        y = zeroPos - valuePos;
                    } else {
                        y = zeroPos + valuePos;
                    }
                    PointF2 point = new PointF2((float) x, y);
                    SortedPoints.insertSorted(point, points, indices, i);
                    // Only ser's own points register label offsets; the series below only
                    // contributes geometry. The offsets are computed from recValue, the series'
                    // own value, not from the stacked total.
                    if (current.equals(ser)) {
                        ShapeProperties vp = ser.getShapeProperties();
                        double lfX = 0.0;
                        double lfY = 0.0;
                        float deltaX = 0.0F;
                        float deltaY = 0.0F;
                        if (vp != null && vp.getDisplayType() != 2 && !item.suppressLabelContext()) {
                            double[] infX = {0.0};
                            double[] infY = {0.0};
                            CornerFinder.resolveCorner(vAxis, vp, recValue, i, items, cnt, infX, infY);
                            double plus = infX[0];
                            double minus = infY[0];
                            if (!vAxis.isLogarithmic()) {
                                deltaX = (float) plus / (float) (axisMax - axisMin) * ar.getHeight();
                                deltaY = (float) minus / (float) (axisMax - axisMin) * ar.getHeight();
                            } else {
                                float maxy = (float) recValue / (float) (axisMax - axisMin) * ar.getHeight();
                                deltaX = maxy - (float) plus / (float) (axisMax - axisMin) * ar.getHeight();
                                deltaY = (float) minus / (float) (axisMax - axisMin) * ar.getHeight() - maxy;
                            }
                        }
                        vp.addPoint(point, deltaX, deltaY);
                    }
                } else if (!current.equals(ser)) {
                    // a missing point rests on the nearest drawn point below it
                    PointF2 point = new PointF2((float) x, xCommonAxis);
                    // The lookup walks back over the earlier runs and takes the point at the same
                    // list position i of the nearest run that has one there. Otherwise the point
                    // stays on the baseline.
                    for (int k = s; k > 0; k--) {
                        if (((ArrayList) pointRuns.get(k - 1)).get(i) != null) {
                            point = (PointF2) ((ArrayList) pointRuns.get(k - 1)).get(i);
                            break;
                        }
                    }
                    // The first run has no run beneath it, so its missing points are put back on
                    // the baseline whatever the loop found.
                    if (s == 0) {
                        point = new PointF2((float) x, xCommonAxis);
                    }
                    SortedPoints.insertSorted(point, points, indices, i);
                }
            }
            // The runs are appended after each series, so pointRuns.get(s) and indexRuns.get(s)
            // belong to stacked.get(s). connectColumnRuns relies on that order.
            ListUtils.add(pointRuns, (Object) points);
            ListUtils.add(indexRuns, (Object) indices);
        }
        connectColumnRuns(g, stacked, pointRuns, indexRuns, xCommonAxis, preferredSize, hMin, overlayPoints, hAxis, ar);
        return overlayPoints;
    }

    /**
     * Date-axis variant of {@link #layoutStackedAreaSeries}.
     */
    private static ArrayList layoutStackedDateAreaSeries(DrawingCanvas g, PageView panel, Series ser, Rectangle2 ar,
                                                         float xCommonAxis, int orientation) throws Exception {
        // Returns an empty list when the stacked group for this orientation has no first series.
        ArrayList overlayPoints = new ArrayList<>();
        int stackType = 1;
        SeriesCollection seriesCollection = panel.getElements();
        seriesCollection.getCount();
        // The outline flag and the drop-line style below come from the group's first series, not
        // from ser, so every series in this date layout shares them.
        Series first = panel.getElements().getFirstSeries(orientation, stackType);
        if (first == null) {
            return overlayPoints;
        }
        Axis hAxis;
        Axis vAxis;
        TrackerHolder dateTracker;
        if (orientation == 1) {
            hAxis = panel.getHeader();
            vAxis = panel.getSideBar();
            dateTracker = CalloutHelper.createTracker(panel.getElements().getSortedItems(), panel.isAnchored());
        } else {
            hAxis = panel.getFooter();
            vAxis = panel.getRightBar();
            dateTracker = CalloutHelper.createTracker(panel.getElements().getItemsB(), panel.isAnchored());
        }
        float unusedOffset = 0.0F;
        float zeroPos;
        if (!vAxis.isInverted()) {
            zeroPos = ar.getY() + (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * ar.getHeight();
        } else {
            zeroPos = ar.getBottom() - (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * ar.getHeight();
        }
        double axisMin = vAxis.getMinimum();
        double axisMax = vAxis.getMaximum();
        boolean preferredSize = first.isOutlined();
        PathCollection hMin = first.getLineStyle();
        // The tracker's size sets the number of dates visited for every series in the stack.
        int cnt = dateTracker.size();
        int baseUnit = hAxis.getGroup();
        int axisMinDate = (int) hAxis.getMinimum();
        int axisMaxDate = (int) hAxis.getMaximum();
        float unusedShift = 0.0F;
        float categoryXRange;
        if (!hAxis.isBetweenTicks() && !panel.isEnabled()) {
            categoryXRange = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored());
            if (categoryXRange == 0.0F) {
                categoryXRange = 1.0F;
            }
            if (hAxis.halfStep) {
                categoryXRange += 0.5F;
            }
        } else {
            categoryXRange = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored()) + 1;
        }
        double step = (double) ar.getWidth() / categoryXRange;
        float unusedStart = 0.0F;
        ArrayList pointRuns = new ArrayList<>();
        ArrayList indexRuns = new ArrayList<>();
        // The stacking rules match layoutStackedAreaSeries: groupSeries supplies the series summed
        // below, and stacked holds at most the previous series and ser.
        List groupSeries = seriesCollection.getSeriesInGroup(orientation, stackType);
        ArrayList stacked = new ArrayList<>();
        int position = seriesCollection.indexOf(ser, orientation, stackType);
        Series previous = null;
        if (position > 0) {
            previous = seriesCollection.getSeriesAt(position - 1, orientation, stackType);
        }
        if (previous != null) {
            ListUtils.add(stacked, previous);
        }
        ListUtils.add(stacked, ser);
        for (int s = 0; s < stacked.size(); s++) {
            Series current = (Series) stacked.get(s);
            int currentPosition = seriesCollection.indexOf(current, orientation, stackType);
            int seriesIndex = current.getSeriesIndex();
            ArrayList points = new ArrayList<>();
            ArrayList indices = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                // The item is read through the collection by series index at the same index i as
                // tracker date i.
                CellContext item = seriesCollection.getSeries(seriesIndex).getSeriesList().getSeriesItem(i);
                int date = AxisLabelLayout.normalizeDate(baseUnit, dateTracker.valueAt(i), panel.isAnchored());
                float categoryPos = (float) (step * AxisLabelLayout.dateDifference(baseUnit, date, axisMinDate, panel.isAnchored()));
                float unitWidth = (float) (step * AxisLabelLayout.dateDifference(baseUnit,
                        AxisLabelLayout.stepDate(hAxis.getGroup(), hAxis.getMajorUnitScale(), (int) hAxis.getMajorUnit(), date,
                                panel.isAnchored()), date, panel.isAnchored()));
                if (hAxis.isBetweenTicks() || panel.isEnabled()) {
                    categoryPos += (float) (step / 2.0);
                }
                float unusedX = 0.0F;
                float x;
                if (hAxis.isInverted()) {
                    x = ar.getX() + ar.getWidth() - categoryPos;
                } else {
                    x = ar.getX() + categoryPos;
                }
                // Here a missing item in ser's own run is placed too: on the first run it goes on
                // the baseline, and on ser's run it takes the point of the run below at the same
                // list position. Runs therefore keep one entry per date.
                if (item == null) {
                    // a missing point rests on the nearest drawn point below it
                    PointF2 point = new PointF2(x, xCommonAxis);
                    for (int k = s; k > 0; k--) {
                        if (((ArrayList) pointRuns.get(k - 1)).get(i) != null) {
                            point = (PointF2) ((ArrayList) pointRuns.get(k - 1)).get(i);
                            break;
                        }
                    }
                    if (s == 0) {
                        point = new PointF2(x, xCommonAxis);
                    }
                    SortedPoints.insertSorted(point, points, indices, i);
                } else {
                    double recValue = item.getValue();
                    // Same cumulative sum as in the category variant: the own value plus the
                    // values at this index of all group series earlier in stack order.
                    double total = recValue;
                    for (int k = 0; k < currentPosition; k++) {
                        CellContext below = ((Series) groupSeries.get(k)).getSeriesList().getSeriesItem(i);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                    float valuePos = (float) (Math.abs(total) / (vAxis.getMaximum() - vAxis.getMinimum()) * ar.getHeight());
                    float y;
                    if (!vAxis.isInverted()) {
                        if (total <= 0.0) {
                            y = zeroPos + valuePos;
                        } else {
                            y = zeroPos - valuePos;
                        }
                    } else if (total <= 0.0) {
                        y = zeroPos - valuePos;
                    } else {
                        y = zeroPos + valuePos;
                    }
                    PointF2 point = new PointF2(x, y);
                    SortedPoints.insertSorted(point, points, indices, i);
                    // Label offsets are registered only for ser's points. They use the raw value
                    // and the same pixel scaling as in the other layouts.
                    if (current.equals(ser)) {
                        ShapeProperties vp = ser.getShapeProperties();
                        double lfX = 0.0;
                        double lfY = 0.0;
                        float deltaX = 0.0F;
                        float deltaY = 0.0F;
                        if (vp != null && vp.getDisplayType() != 2 && !item.suppressLabelContext()) {
                            double[] infX = {0.0};
                            double[] infY = {0.0};
                            CornerFinder.resolveCorner(vAxis, vp, recValue, i, ser.getSeriesList(), cnt, infX, infY);
                            double plus = infX[0];
                            double minus = infY[0];
                            if (!vAxis.isLogarithmic()) {
                                deltaX = (float) plus / (float) (axisMax - axisMin) * ar.getHeight();
                                deltaY = (float) minus / (float) (axisMax - axisMin) * ar.getHeight();
                            } else {
                                float maxy = (float) recValue / (float) (axisMax - axisMin) * ar.getHeight();
                                deltaX = maxy - (float) plus / (float) (axisMax - axisMin) * ar.getHeight();
                                deltaY = (float) minus / (float) (axisMax - axisMin) * ar.getHeight() - maxy;
                            }
                        }
                        vp.addPoint(point, deltaX, deltaY);
                    }
                }
            }
            ListUtils.add(pointRuns, (Object) points);
            ListUtils.add(indexRuns, (Object) indices);
        }
        connectColumnRuns(g, stacked, pointRuns, indexRuns, xCommonAxis, preferredSize, hMin, overlayPoints, hAxis, ar);
        return overlayPoints;
    }

    /**
     * Percent-stacked area series: cumulative values are scaled by the sum of
     * the absolute values of all series at the same category.
     */
    static ArrayList layoutPercentStackedAreaSeries(DrawingCanvas g, PageView panel, Series ser, Rectangle2 ar,
                                                    float xCommonAxis, int cnt) throws Exception {
        // An empty list is returned for fewer than two categories.
        ArrayList overlayPoints = new ArrayList<>();
        if (cnt < 2) {
            return overlayPoints;
        }
        int orientation = ser.getOrientation();
        // Stack type 2 selects the percent-stacked group of series, so groupSeries, position and
        // the previous series all come from that group.
        int stackType = 2;
        Axis hAxis;
        Axis vAxis;
        if (orientation == 1) {
            hAxis = panel.getHeader();
            vAxis = panel.getSideBar();
        } else {
            hAxis = panel.getFooter();
            vAxis = panel.getRightBar();
        }
        // Axis kind 2 hands off to the date variant, which builds the same two runs from tracker
        // dates.
        if (hAxis.getKind() == 2) {
            return layoutPercentStackedDateAreaSeries(g, panel, ser, ar, xCommonAxis, orientation);
        }
        float unusedOffset = 0.0F;
        float zeroPos;
        if (!vAxis.isInverted()) {
            zeroPos = ar.getY() + (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * ar.getHeight();
        } else {
            zeroPos = ar.getBottom() - (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * ar.getHeight();
        }
        SeriesCollection seriesCollection = panel.getElements();
        seriesCollection.getCount();
        vAxis.getMinimum();
        vAxis.getMaximum();
        boolean preferredSize = ser.isOutlined();
        PathCollection hMin = ser.getLineStyle();
        float unusedShift = 0.0F;
        int pointCount = cnt;
        if (hAxis.fixedCount) {
            pointCount = (int) hAxis.getMaximum();
        }
        float categoryXRange;
        if (!hAxis.isBetweenTicks() && !panel.isEnabled()) {
            categoryXRange = pointCount - 1;
            if (categoryXRange == 0.0F) {
                categoryXRange = 1.0F;
            }
            if (hAxis.halfStep) {
                categoryXRange += 0.5F;
            }
        } else {
            categoryXRange = pointCount;
        }
        double step = (double) ar.getWidth() / categoryXRange;
        ArrayList pointRuns = new ArrayList<>();
        ArrayList indexRuns = new ArrayList<>();
        List groupSeries = seriesCollection.getSeriesInGroup(orientation, stackType);
        ArrayList stacked = new ArrayList<>();
        int position = seriesCollection.indexOf(ser, orientation, stackType);
        Series previous = null;
        if (position > 0) {
            previous = seriesCollection.getSeriesAt(position - 1, orientation, stackType);
        }
        if (previous != null) {
            ListUtils.add(stacked, previous);
        }
        ListUtils.add(stacked, ser);
        for (int s = 0; s < stacked.size(); s++) {
            Series current = (Series) stacked.get(s);
            int currentPosition = seriesCollection.indexOf(current, orientation, stackType);
            int seriesIndex = current.getSeriesIndex();
            ArrayList points = new ArrayList<>();
            ArrayList indices = new ArrayList<>();
            SeriesList items = seriesCollection.getSeries(seriesIndex).getSeriesList();
            for (int i = 0; i < cnt; i++) {
                CellContext item = items.getSeriesItem(i);
                double categoryPos = (float) step * i;
                if (hAxis.isBetweenTicks() || panel.isEnabled()) {
                    categoryPos += (double) (float) (step / 2.0);
                }
                double x;
                if (hAxis.isInverted()) {
                    x = ar.getX() + ar.getWidth() - categoryPos;
                } else {
                    x = ar.getX() + categoryPos;
                }
                // Here a missing item is placed for both runs, so ser's run keeps one entry per
                // category, as the date variants do.
                if (item == null) {
                    // a missing point rests on the nearest drawn point below it
                    PointF2 point = new PointF2((float) x, xCommonAxis);
                    for (int k = s; k > 0; k--) {
                        if (((ArrayList) pointRuns.get(k - 1)).get(i) != null) {
                            point = (PointF2) ((ArrayList) pointRuns.get(k - 1)).get(i);
                            break;
                        }
                    }
                    if (s == 0) {
                        point = new PointF2((float) x, xCommonAxis);
                    }
                    SortedPoints.insertSorted(point, points, indices, i);
                } else {
                    double recValue = item.getValue();
                    // total stacks the values of the earlier group series at this category, as in
                    // the plain stacked layout.
                    double total = recValue;
                    double absTotal = 0.0;
                    for (int k = 0; k < currentPosition; k++) {
                        CellContext below = ((Series) groupSeries.get(k)).getSeriesList().getSeriesItem(i);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                    // absTotal sums the magnitudes of every series in the group at this category,
                    // so the plotted fraction is |total| / absTotal. With group values 10, 30 and
                    // -10 (absTotal 50) and a total of 40, the fraction is 0.8. It is then divided
                    // by the axis range and scaled to the height.
                    for (int k = 0; k < groupSeries.size(); k++) {
                        CellContext other = ((Series) groupSeries.get(k)).getSeriesList().getSeriesItem(i);
                        if (other != null) {
                            absTotal += Math.abs(other.getValue());
                        }
                    }
                    float valuePos = 0.0F;
                    // When every value at this category is 0 or missing, absTotal is 0 and
                    // valuePos stays 0, so the point sits on zeroPos instead of dividing by zero.
                    if (absTotal != 0.0) {
                        valuePos = (float) Math.abs(total) / (float) absTotal
                                / (float) (vAxis.getMaximum() - vAxis.getMinimum()) * ar.getHeight();
                    }
                    float y;
                    if (!vAxis.isInverted()) {
                        if (total <= 0.0) {
                            y = zeroPos + valuePos;
                        } else {
                            y = zeroPos - valuePos;
                        }
                    } else if (total <= 0.0) {
                        y = zeroPos - valuePos;
                    } else {
                        y = zeroPos + valuePos;
                    }
                    PointF2 point = new PointF2((float) x, y);
                    SortedPoints.insertSorted(point, points, indices, i);
                    // Only ser's points register label offsets; the series below is geometry only.
                    if (current.equals(ser)) {
                        ShapeProperties vp = ser.getShapeProperties();
                        double lfX = 0.0;
                        double lfY = 0.0;
                        float deltaX = 0.0F;
                        float deltaY = 0.0F;
                        if (vp != null && vp.getDisplayType() != 2 && !item.suppressLabelContext()) {
                            double[] infX = {0.0};
                            double[] infY = {0.0};
                            CornerFinder.resolveCorner(vAxis, vp, recValue, i, ser.getSeriesList(), cnt, infX, infY);
                            double plus = infX[0];
                            // Both offsets are first expressed as a percentage of absTotal (a
                            // returned 5 with absTotal 50 becomes 10) and then converted to pixels
                            // over the axis range. The logarithmic branch of the other layouts has
                            // no counterpart here.
                            double minus = infY[0] * 100.0 / absTotal;
                            deltaX = (float) (plus * 100.0 / absTotal) / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                                    * ar.getHeight();
                            deltaY = (float) minus / (float) (vAxis.getMaximum() - vAxis.getMinimum()) * ar.getHeight();
                        }
                        vp.addPoint(point, deltaX, deltaY);
                    }
                }
            }
            ListUtils.add(pointRuns, (Object) points);
            ListUtils.add(indexRuns, (Object) indices);
        }
        connectColumnRuns(g, stacked, pointRuns, indexRuns, xCommonAxis, preferredSize, hMin, overlayPoints, hAxis, ar);
        return overlayPoints;
    }

    /**
     * Date-axis variant of {@link #layoutPercentStackedAreaSeries}.
     */
    private static ArrayList layoutPercentStackedDateAreaSeries(DrawingCanvas g, PageView panel, Series ser,
                                                                Rectangle2 ar, float xCommonAxis, int orientation)
            throws Exception {
        // Returns an empty list when the percent-stacked group has no first series.
        ArrayList overlayPoints = new ArrayList<>();
        int stackType = 2;
        SeriesCollection seriesCollection = panel.getElements();
        seriesCollection.getCount();
        Series first = panel.getElements().getFirstSeries(orientation, stackType);
        if (first == null) {
            return overlayPoints;
        }
        Axis hAxis;
        Axis vAxis;
        TrackerHolder dateTracker;
        if (orientation == 1) {
            hAxis = panel.getHeader();
            vAxis = panel.getSideBar();
            dateTracker = CalloutHelper.createTracker(panel.getElements().getSortedItems(), panel.isAnchored());
        } else {
            hAxis = panel.getFooter();
            vAxis = panel.getRightBar();
            dateTracker = CalloutHelper.createTracker(panel.getElements().getItemsB(), panel.isAnchored());
        }
        float unusedOffset = 0.0F;
        float zeroPos;
        if (!vAxis.isInverted()) {
            zeroPos = ar.getY() + (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * ar.getHeight();
        } else {
            zeroPos = ar.getBottom() - (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * ar.getHeight();
        }
        vAxis.getMinimum();
        vAxis.getMaximum();
        // As in the stacked date variant, the outline flag and the drop-line style come from the
        // group's first series.
        boolean preferredSize = first.isOutlined();
        PathCollection hMin = first.getLineStyle();
        int cnt = dateTracker.size();
        int baseUnit = hAxis.getGroup();
        int axisMinDate = (int) hAxis.getMinimum();
        int axisMaxDate = (int) hAxis.getMaximum();
        float unusedShift = 0.0F;
        float categoryXRange;
        if (!hAxis.isBetweenTicks() && !panel.isEnabled()) {
            categoryXRange = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored());
            if (categoryXRange == 0.0F) {
                categoryXRange = 1.0F;
            }
            if (hAxis.halfStep) {
                categoryXRange += 0.5F;
            }
        } else {
            categoryXRange = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored()) + 1;
        }
        double step = (double) ar.getWidth() / categoryXRange;
        float unusedStart = 0.0F;
        ArrayList pointRuns = new ArrayList<>();
        ArrayList indexRuns = new ArrayList<>();
        List groupSeries = seriesCollection.getSeriesInGroup(orientation, stackType);
        ArrayList stacked = new ArrayList<>();
        int position = seriesCollection.indexOf(ser, orientation, stackType);
        Series previous = null;
        if (position > 0) {
            previous = seriesCollection.getSeriesAt(position - 1, orientation, stackType);
        }
        if (previous != null) {
            ListUtils.add(stacked, previous);
        }
        ListUtils.add(stacked, ser);
        for (int s = 0; s < stacked.size(); s++) {
            Series current = (Series) stacked.get(s);
            int currentPosition = seriesCollection.indexOf(current, orientation, stackType);
            int seriesIndex = current.getSeriesIndex();
            ArrayList points = new ArrayList<>();
            ArrayList indices = new ArrayList<>();
            // Each date index i reads the item of the current series and tracker date i,
            // normalised to the base unit.
            for (int i = 0; i < cnt; i++) {
                CellContext item = seriesCollection.getSeries(seriesIndex).getSeriesList().getSeriesItem(i);
                int date = AxisLabelLayout.normalizeDate(baseUnit, dateTracker.valueAt(i), panel.isAnchored());
                float categoryPos = (float) (step * AxisLabelLayout.dateDifference(baseUnit, date, axisMinDate, panel.isAnchored()));
                float unitWidth = (float) (step * AxisLabelLayout.dateDifference(baseUnit,
                        AxisLabelLayout.stepDate(hAxis.getGroup(), hAxis.getMajorUnitScale(), (int) hAxis.getMajorUnit(), date,
                                panel.isAnchored()), date, panel.isAnchored()));
                if (hAxis.isBetweenTicks() || panel.isEnabled()) {
                    categoryPos += (float) (step / 2.0);
                }
                float unusedX = 0.0F;
                float x;
                if (hAxis.isInverted()) {
                    x = ar.getX() + ar.getWidth() - categoryPos;
                } else {
                    x = ar.getX() + categoryPos;
                }
                // A missing item takes the point of the run below at the same list position, or
                // the baseline on the first run.
                if (item == null) {
                    // a missing point rests on the nearest drawn point below it
                    PointF2 point = new PointF2(x, xCommonAxis);
                    for (int k = s; k > 0; k--) {
                        if (((ArrayList) pointRuns.get(k - 1)).get(i) != null) {
                            point = (PointF2) ((ArrayList) pointRuns.get(k - 1)).get(i);
                            break;
                        }
                    }
                    if (s == 0) {
                        point = new PointF2(x, xCommonAxis);
                    }
                    SortedPoints.insertSorted(point, points, indices, i);
                } else {
                    double recValue = item.getValue();
                    double total = recValue;
                    double absTotal = 0.0;
                    for (int k = 0; k < currentPosition; k++) {
                        CellContext below = ((Series) groupSeries.get(k)).getSeriesList().getSeriesItem(i);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                    // The same magnitude sum over the whole group sets the 100 % scale at this
                    // date.
                    for (int k = 0; k < groupSeries.size(); k++) {
                        CellContext other = ((Series) groupSeries.get(k)).getSeriesList().getSeriesItem(i);
                        if (other != null) {
                            absTotal += Math.abs(other.getValue());
                        }
                    }
                    // A zero absTotal leaves the point on zeroPos.
                    float valuePos = 0.0F;
                    if (absTotal != 0.0) {
                        valuePos = (float) Math.abs(total) / (float) absTotal
                                / (float) (vAxis.getMaximum() - vAxis.getMinimum()) * ar.getHeight();
                    }
                    float y;
                    if (!vAxis.isInverted()) {
                        if (total <= 0.0) {
                            y = zeroPos + valuePos;
                        } else {
                            y = zeroPos - valuePos;
                        }
                    } else if (total <= 0.0) {
                        y = zeroPos - valuePos;
                    } else {
                        y = zeroPos + valuePos;
                    }
                    PointF2 point = new PointF2(x, y);
                    SortedPoints.insertSorted(point, points, indices, i);
                    if (current.equals(ser)) {
                        ShapeProperties vp = ser.getShapeProperties();
                        double lfX = 0.0;
                        double lfY = 0.0;
                        float deltaX = 0.0F;
                        float deltaY = 0.0F;
                        if (vp != null && vp.getDisplayType() != 2 && !item.suppressLabelContext()) {
                            double[] infX = {0.0};
                            double[] infY = {0.0};
                            CornerFinder.resolveCorner(vAxis, vp, recValue, i, ser.getSeriesList(), cnt, infX, infY);
                            double plus = infX[0];
                            // Both offsets are expressed as a percentage of absTotal before the
                            // pixel conversion, matching the category variant.
                            double minus = infY[0] * 100.0 / absTotal;
                            deltaX = (float) (plus * 100.0 / absTotal) / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                                    * ar.getHeight();
                            deltaY = (float) minus / (float) (vAxis.getMaximum() - vAxis.getMinimum()) * ar.getHeight();
                        }
                        vp.addPoint(point, deltaX, deltaY);
                    }
                }
            }
            ListUtils.add(pointRuns, (Object) points);
            ListUtils.add(indexRuns, (Object) indices);
        }
        connectColumnRuns(g, stacked, pointRuns, indexRuns, xCommonAxis, preferredSize, hMin, overlayPoints, hAxis, ar);
        return overlayPoints;
    }

    /**
     * Records the point geometry on the data points, fills each run of
     * consecutive non-missing points down to the axis and collects the label
     * anchors of one series.
     */
    private static void connectPointRuns(DrawingCanvas g, Series ser, List xPoints, List map, ArrayList nulls,
                                         float xCommonAxis, boolean clipPlot, PathCollection hMin,
                                         ArrayList overlayPoints, Axis hAxis, Rectangle2 ar) throws Exception {
        // Geometry is recorded for every point, plotted or on the baseline, before the size check.
        // The item gets a zero-size bounds rectangle at the point, the point in its child items,
        // and the point's foot on the baseline in its pending items.
        for (int i = 0; i < xPoints.size(); i++) {
            PointF2 point = (PointF2) xPoints.get(i);
            CellContext labelFont = ser.getSeriesList().getSeriesItem((Integer) map.get(i));
            if (labelFont != null) {
                labelFont.setBounds(new RectangleF2(point.getX(), point.getY(), 0.0F, 0.0F));
                labelFont.getOrCreateChildItems().add(new PointF2(point.getX(), point.getY()));
                ListUtils.add(labelFont.getOrCreatePendingItems(), new PointF2(point.getX(), xCommonAxis));
            }
        }
        // With fewer than two points there is nothing to fill, so it returns before the graphics
        // state is saved or clipped.
        if (xPoints.size() < 2) {
            return;
        }
        // The clip starts one pixel below the plot top and reaches one pixel past the bottom, so a
        // baseline on the bottom row stays visible. The state is saved before pushGroup and clip,
        // so restoreState at the end removes the clip again.
        Rectangle2 clip = new Rectangle2(ar.getX(), ar.getY() + 1, ar.getWidth(), ar.getHeight() + 1);
        GraphicsState lastState = g.saveState();
        g.pushGroup();
        g.clip(clip);
        // A non-stacked series gets one label per point. Each anchor is the midpoint between the
        // point and its foot on the baseline, stored as series index, category index, anchor and
        // axis. The item's own labelAnchor is placed LabelFormatter.offset above the point.
        if (!ser.isStacked()) {
            for (int i = 0; i < xPoints.size(); i++) {
                PointF2 k2 = (PointF2) xPoints.get(i);
                if (!containsIndex(i, nulls)) {
                    CellContext labelFont = ser.getSeriesList().getSeriesItem((Integer) map.get(i));
                    if (labelFont != null && !labelFont.isErrorValue()) {
                        Object[] an = {
                                ser.getSeriesIndex(),
                                (Integer) map.get(i),
                                new PointF2(k2.getX(), (k2.getY() + xCommonAxis) / 2.0F),
                                hAxis};
                        ListUtils.add(overlayPoints, (Object) an);
                        labelFont.getValueHolder().labelAnchor = new PointF2(k2.getX(), k2.getY() - LabelFormatter.offset);
                    }
                }
            }
        } else {
            // one label for the whole series, placed at the middle of the area
            PointF2 center = PointF2.origin();
            // With an even count the centre lies between the two middle points: for 4 points,
            // positions 1 and 2, with x their mean and y the mean of their midpoints with the
            // baseline. With an odd count, for 5 points, position 2 is used alone.
            if (xPoints.size() % 2 == 0) {
                PointF2 p0 = (PointF2) xPoints.get(xPoints.size() / 2);
                PointF2 p1 = (PointF2) xPoints.get(xPoints.size() / 2 - 1);
                center.setX((p0.getX() + p1.getX()) / 2.0F);
                center.setY(((p0.getY() + xCommonAxis) / 2.0F + (p1.getY() + xCommonAxis) / 2.0F) / 2.0F);
            } else {
                PointF2 p0 = (PointF2) xPoints.get(xPoints.size() / 2);
                center = new PointF2(p0.getX(), (p0.getY() + xCommonAxis) / 2.0F);
            }
            // The single stacked anchor is filed under category 0. It is added only if item 0
            // exists and is not an error value.
            CellContext labelFont = ser.getSeriesList().getSeriesItem(0);
            if (labelFont != null && !labelFont.isErrorValue()) {
                Object[] an = {ser.getSeriesIndex(), 0, center, hAxis};
                ListUtils.add(overlayPoints, (Object) an);
            }
        }
        // Consecutive non-null points build up in lastPoints. A null point, or the end of the
        // list, closes the run; the last point joins the run first if it is not null.
        ArrayList lastPoints = new ArrayList<>();
        for (int i = 0; i < xPoints.size(); i++) {
            PointF2 k2 = (PointF2) xPoints.get(i);
            int lastIndex = (Integer) map.get(i);
            if (!containsIndex(lastIndex, nulls) && i != xPoints.size() - 1) {
                ListUtils.add(lastPoints, k2);
            } else {
                if (!containsIndex(lastIndex, nulls) && i == xPoints.size() - 1) {
                    ListUtils.add(lastPoints, k2);
                }
                // A run of at least two points becomes a polygon: the points left to right, then
                // their feet on the baseline right to left. The run p0, p1, p2 gives p0, p1, p2,
                // foot2, foot1, foot0. A single isolated point draws nothing.
                if (lastPoints.size() > 1) {
                    PointF2[] points = new PointF2[2 * lastPoints.size()];
                    MathUtil.fillEmpty(points);
                    for (int k = 0; k < lastPoints.size(); k++) {
                        PointF2 lastPoint = (PointF2) lastPoints.get(k);
                        points[k] = lastPoint;
                        points[points.length - 1 - k] = new PointF2(lastPoint.getX(), xCommonAxis);
                    }
                    PathBuilder path = new PathBuilder();
                    path.addPolygon(points);
                    // The fill is painted first, then the outline over it. Then the run's left
                    // edge is drawn from its first point down to the baseline.
                    ser.getFillPainter().paint(path);
                    ser.getPathCollection().paint(path);
                    PointF2 keep = points[0];
                    ser.getPathCollection().drawLine(keep.getX(), keep.getY(), keep.getX(), xCommonAxis);
                }
                lastPoints = new ArrayList<>();
            }
        }
        // For an outlined series, drop lines from each inner point to the baseline are drawn with
        // the series' line style. The first and last points are skipped, because their vertical
        // edges already belong to each run's outline.
        if (clipPlot) {
            for (int i = 1; i < xPoints.size() - 1; i++) {
                PointF2 k2 = (PointF2) xPoints.get(i);
                if (!containsIndex(i, nulls)) {
                    hMin.drawLine(k2.getX(), k2.getY(), k2.getX(), xCommonAxis);
                }
            }
        }
        // Restoring the saved state removes the clip before the next series is drawn.
        g.restoreState(lastState);
    }

    /**
     * Tells whether {@code point} is one of the indices in {@code points}.
     */
    private static boolean containsIndex(int point, ArrayList points) {
        // A linear scan comparing unboxed values, so each call costs time in proportion to the
        // number of excluded indices.
        for (int i = 0; i < points.size(); i++) {
            if (((Integer) points.get(i)).intValue() == point) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the top series of a stack: fills the band between its points and
     * the series below (or the axis) and collects the label anchors.
     */
    private static void connectColumnRuns(DrawingCanvas g, List ser, List xPoints, List map, float xCommonAxis,
                                          boolean clipPlot, PathCollection hMin, ArrayList overlayPoints,
                                          Axis hAxis, Rectangle2 ar) throws Exception {
        // Only the last run, the top series, is processed: the loop starts at the final index and
        // runs once. Its points get the same bounds, child and pending geometry as in
        // connectPointRuns; the run below gets none.
        for (int l = xPoints.size() - 1; l < xPoints.size(); l++) {
            ArrayList xVector = (ArrayList) xPoints.get(l);
            ArrayList keyVector = (ArrayList) map.get(l);
            Series ss = (Series) ser.get(l);
            for (int k = 0; k < xVector.size(); k++) {
                PointF2 point = (PointF2) xVector.get(k);
                CellContext labelFont = ss.getSeriesList().getSeriesItem((Integer) keyVector.get(k));
                if (labelFont != null) {
                    labelFont.setBounds(new RectangleF2(point.getX(), point.getY(), 0.0F, 0.0F));
                    labelFont.getOrCreateChildItems().add(new PointF2(point.getX(), point.getY()));
                    ListUtils.add(labelFont.getOrCreatePendingItems(), new PointF2(point.getX(), xCommonAxis));
                }
            }
        }
        // This clip starts half a pixel below the top, with the same extra pixel at the bottom as
        // in connectPointRuns.
        RectangleF2 clip = new RectangleF2(ar.getX(), ar.getY() + 0.5F, ar.getWidth(), ar.getHeight() + 1);
        GraphicsState lastState = g.saveState();
        g.clipF(clip);
        for (int l = xPoints.size() - 1; l < xPoints.size(); l++) {
            ArrayList xVector = (ArrayList) xPoints.get(l);
            ArrayList keyVector = (ArrayList) map.get(l);
            Series ss = (Series) ser.get(l);
            ArrayList lastPoints = null;
            // lastPoints is the run below. When there is none, the band closes against the
            // baseline instead.
            if (l > 0) {
                lastPoints = (ArrayList) xPoints.get(l - 1);
            }
            // A band needs at least two points. The left edge line is drawn first. The polygon
            // then lists the top points left to right and the lower boundary in reverse: point k
            // pairs with slot length - 1 - k, so for 3 points the lower points fill slots 5, 4 and
            // 3. Points of the run below are paired by list position k.
            if (xVector.size() >= 2) {
                PointF2 keep = (PointF2) xVector.get(0);
                ss.getPathCollection().drawLine(keep.getX(), keep.getY(), keep.getX(), xCommonAxis);
                PointF2[] points = new PointF2[2 * xVector.size()];
                MathUtil.fillEmpty(points);
                for (int k = 0; k < xVector.size(); k++) {
                    PointF2 lastPoint = (PointF2) xVector.get(k);
                    points[k] = lastPoint;
                    if (lastPoints == null) {
                        points[points.length - 1 - k] = new PointF2(lastPoint.getX(), xCommonAxis);
                    } else {
                        points[points.length - 1 - k] = (PointF2) lastPoints.get(k);
                    }
                }
                // In a non-stacked series, each position with a data label gets an anchor halfway
                // between the point and its partner on the lower boundary. The label lookup uses
                // list position k, while the stored index is the category from keyVector.
                if (!ss.isStacked()) {
                    for (int k = 0; k < xVector.size(); k++) {
                        if (ss.getDataLabels().getLabelAt(k) != null) {
                            PointF2 k2 = (PointF2) xVector.get(k);
                            Object[] an = {
                                    ss.getSeriesIndex(),
                                    (Integer) keyVector.get(k),
                                    new PointF2(k2.getX(), (k2.getY() + points[points.length - 1 - k].getY()) / 2.0F),
                                    hAxis};
                            ListUtils.add(overlayPoints, (Object) an);
                        }
                    }
                } else {
                    // one label for the whole series, placed at the middle of the band
                    PointF2 center = PointF2.origin();
                    // A stacked series gets one anchor in the middle of the band, computed as in
                    // connectPointRuns but against the run below when there is one. For 4 points,
                    // positions 1 and 2 of both runs are averaged.
                    if (xVector.size() % 2 == 0) {
                        PointF2 p0 = (PointF2) xVector.get(xVector.size() / 2);
                        PointF2 p1 = (PointF2) xVector.get(xVector.size() / 2 - 1);
                        if (lastPoints == null) {
                            center.setX((p0.getX() + p1.getX()) / 2.0F);
                            center.setY(((p0.getY() + xCommonAxis) / 2.0F + (p1.getY() + xCommonAxis) / 2.0F) / 2.0F);
                        } else {
                            PointF2 p2 = (PointF2) lastPoints.get(xVector.size() / 2);
                            PointF2 p3 = (PointF2) lastPoints.get(xVector.size() / 2 - 1);
                            center.setX((p0.getX() + p1.getX()) / 2.0F);
                            center.setY(((p0.getY() + p2.getY()) / 2.0F + (p1.getY() + p3.getY()) / 2.0F) / 2.0F);
                        }
                    } else {
                        PointF2 p0 = (PointF2) xVector.get(xVector.size() / 2);
                        if (lastPoints == null) {
                            center = new PointF2(p0.getX(), (p0.getY() + xCommonAxis) / 2.0F);
                        } else {
                            PointF2 p1 = (PointF2) lastPoints.get(xVector.size() / 2);
                            center = new PointF2(p0.getX(), (p0.getY() + p1.getY()) / 2.0F);
                        }
                    }
                    // That single anchor is filed under category 0, and only when label 0 exists.
                    if (ss.getDataLabels().getLabelAt(0) != null) {
                        Object[] an = {ss.getSeriesIndex(), 0, center, hAxis};
                        ListUtils.add(overlayPoints, (Object) an);
                    }
                }
                // The band is filled first and outlined second, so the outline stays visible over
                // the fill.
                PathBuilder path = new PathBuilder();
                path.addPolygon(points);
                ss.getFillPainter().paint(path);
                ss.getPathCollection().paint(path);
            }
        }
        // Drop lines for an outlined series run from every inner point of every run, including the
        // run below, down to the baseline.
        if (clipPlot) {
            for (int k = 0; k < xPoints.size(); k++) {
                ArrayList xVector = (ArrayList) xPoints.get(k);
                for (int i = 1; i < xVector.size() - 1; i++) {
                    PointF2 point = (PointF2) xVector.get(i);
                    hMin.drawLine(point.getX(), point.getY(), point.getX(), xCommonAxis);
                }
            }
        }
        g.restoreState(lastState);
    }

    /**
     * 3-D area series, one slab per series, drawn back to front depending on
     * the rotation.
     */
    static ArrayList layoutRotatedAreaSeries(DrawingCanvas g, PageView panel, float yCommonAxis, double min, int cnt)
            throws Exception {
        // Entries are {series index, item index, front, back}, where front and back are the label
        // position projected onto the front face and onto the back at full depth. An empty list
        // comes back for fewer than two categories.
        ArrayList retValues = new ArrayList<>();
        if (cnt < 2) {
            return retValues;
        }
        SeriesCollection seriesCollection = panel.getElements();
        seriesCollection.getCount();
        Axis vAxis = panel.getSideBar();
        Axis hAxis = panel.getHeader();
        // Axis kind 2 hands off to layoutRotatedAreaStacked, which places categories by date.
        if (hAxis.getKind() == 2) {
            return layoutRotatedAreaStacked(g, panel, yCommonAxis, min);
        }
        // Depth and gap are given as percentages. The slab depth is one category step, scaled by
        // the depth and divided by one plus the gap. A width of 600 with 4 categories between
        // ticks gives a step of 150, and depth 100 % with gap 150 % gives 150 × 1 / 2.5 = 60.
        float depthRatio = panel.getDepthPercent() / 100.0F;
        float gapRatio = panel.getGapDepth() / 100.0F;
        int unusedCount = 0;
        // betweenTicks is 1 when the axis is between ticks or panel.isEnabled() is true. Then cnt
        // cells are used; otherwise cnt - 1 intervals, with 1 as the floor for a single point.
        int betweenTicks = !hAxis.isBetweenTicks() && !panel.isEnabled() ? 0 : 1;
        int divisions;
        if (betweenTicks != 0) {
            divisions = cnt;
        } else {
            divisions = cnt - 1;
            if (divisions == 0) {
                divisions = 1;
            }
        }
        float step = panel.getPanelP().getWidth() / divisions;
        float depth = step * depthRatio / (1.0F + gapRatio);
        // edges is reused for every series and cleared once each slab is drawn. It receives two
        // projected edges per category, first at height 0 and then at the value height, so entry
        // 2k is the base edge and entry 2k + 1 the value edge of category k.
        ArrayList edges = new ArrayList<>();
        List allSeries = seriesCollection.getAllSeries();
        // The bottom-gap value, compared against quarter ranges up to 360, picks the drawing
        // order. In [0, 90) the series go from last to first; in [180, 270) they go from first to
        // last and the categories run backwards. Values outside 0 to 360 match neither branch, so
        // nothing is drawn and the list stays empty.
        if (panel.getBottomGap() >= 0 && panel.getBottomGap() < 90
                || panel.getBottomGap() >= 180 && panel.getBottomGap() < 270) {
            for (int s = 0; s < allSeries.size(); s++) {
                // With 3 series in [0, 90), s = 0 draws series 2 first. An inverted series axis
                // reverses the order once more, so series 0 comes first.
                int seriesPos = allSeries.size() - 1 - s;
                if (panel.getBottomGap() >= 180 && panel.getBottomGap() < 270) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                if (panel.getSeriesAxis().isInverted()) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                Series ser = (Series) allSeries.get(seriesPos);
                int seriesIndex = ser.getSeriesIndex();
                SeriesList items = ser.getSeriesList();
                CellContext lastItem = null;
                ArrayList visEdges = new ArrayList<>();
                for (int i = 0; i < cnt; i++) {
                    // category sets the x slot, while itemIndex picks the data. On an inverted
                    // category axis, slot category reads item cnt - 1 - category, so the first
                    // item lands on the right.
                    int category = i;
                    if (panel.getBottomGap() >= 180 && panel.getBottomGap() < 270) {
                        category = cnt - 1 - category;
                    }
                    float x = panel.getPanelP().getLeft() + step * category;
                    if (betweenTicks != 0) {
                        x += step / 2.0F;
                    }
                    int itemIndex = category;
                    if (hAxis.isInverted()) {
                        itemIndex = cnt - 1 - category;
                    }
                    CellContext item = items.getSeriesItem(itemIndex);
                    ListUtils.add(visEdges, item);
                    double recValue = 0.0;
                    // Missing or empty items count as 0. lastItem tracks the last non-empty item,
                    // and its fill painter and style holder are used for the whole slab.
                    if (item != null && !item.isEmpty()) {
                        recValue = item.getValue();
                        lastItem = item;
                    }
                    // height is measured from min and is negative for values above it, so the
                    // value edge lies above yCommonAxis. With min 0, a value of 25, an axis range
                    // of 100 and a plot height of 400, height is -100. An inverted value axis
                    // flips the sign.
                    float height = (float) ((min - recValue) / (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight());
                    if (vAxis.isInverted()) {
                        height = -height;
                    }
                    // Both edges are projected with the series index plus one and the series
                    // count, so each series gets its own slot in depth.
                    ListUtils.add(edges,
                            (Object) Projection3D.projectEdge(g, panel, yCommonAxis, 0.0F, x, depth, seriesIndex + 1, allSeries.size()));
                    ListUtils.add(edges,
                            (Object) Projection3D.projectEdge(g, panel, yCommonAxis, height, x, depth, seriesIndex + 1, allSeries.size()));
                    // A stacked series labels only item 0; other series label every non-empty
                    // item, at half the value height on the front and back faces.
                    if (item != null && !item.isEmpty() && (!ser.isStacked() || itemIndex == 0)) {
                        PointF2 front = Projection3D.project(panel, x, 0.0F, yCommonAxis + height / 2.0F);
                        PointF2 back = Projection3D.project(panel, x, depth, yCommonAxis + height / 2.0F);
                        Object[] an = {seriesIndex, itemIndex, front, back};
                        ListUtils.add(retValues, (Object) an);
                    }
                }
                // Each slab is painted as soon as its edges are complete, so the order above
                // decides which slabs are drawn over which.
                addAreaEdges(g, panel, ser, lastItem, edges, visEdges);
                visEdges.clear();
                edges.clear();
            }
        } else if (panel.getBottomGap() >= 90 && panel.getBottomGap() < 180
                || panel.getBottomGap() >= 270 && panel.getBottomGap() < 360) {
            // In [90, 180) the series go from first to last; in [270, 360) they are reversed and
            // the categories run backwards. An inverted series axis again reverses the series
            // order.
            for (int s = 0; s < allSeries.size(); s++) {
                int seriesPos = s;
                if (panel.getBottomGap() >= 270 && panel.getBottomGap() < 360) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                if (panel.getSeriesAxis().isInverted()) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                Series ser = (Series) allSeries.get(seriesPos);
                int seriesIndex = ser.getSeriesIndex();
                SeriesList items = ser.getSeriesList();
                CellContext lastItem = null;
                ArrayList visEdges = new ArrayList<>();
                for (int i = 0; i < cnt; i++) {
                    int category = i;
                    if (panel.getBottomGap() >= 270 && panel.getBottomGap() < 360) {
                        category = cnt - 1 - category;
                    }
                    float x = panel.getPanelP().getLeft() + step * category;
                    if (betweenTicks != 0) {
                        x += step / 2.0F;
                    }
                    int itemIndex = category;
                    if (hAxis.isInverted()) {
                        itemIndex = cnt - 1 - category;
                    }
                    CellContext item = items.getSeriesItem(itemIndex);
                    ListUtils.add(visEdges, item);
                    // In this branch recValue starts from a non-null item's value even when the
                    // item is empty. The empty check controls only lastItem.
                    double recValue = item != null ? item.getValue() : 0.0;
                    if (item != null && !item.isEmpty()) {
                        recValue = item.getValue();
                        lastItem = item;
                    }
                    float height = (float) ((min - recValue) / (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight());
                    if (vAxis.isInverted()) {
                        height = -height;
                    }
                    ListUtils.add(edges,
                            (Object) Projection3D.projectEdge(g, panel, yCommonAxis, 0.0F, x, depth, seriesIndex + 1, allSeries.size()));
                    ListUtils.add(edges,
                            (Object) Projection3D.projectEdge(g, panel, yCommonAxis, height, x, depth, seriesIndex + 1, allSeries.size()));
                    if (item != null && !item.isEmpty() && (!ser.isStacked() || itemIndex == 0)) {
                        PointF2 front = Projection3D.project(panel, x, 0.0F, yCommonAxis + height / 2.0F);
                        PointF2 back = Projection3D.project(panel, x, depth, yCommonAxis + height / 2.0F);
                        Object[] an = {seriesIndex, itemIndex, front, back};
                        ListUtils.add(retValues, (Object) an);
                    }
                }
                addAreaEdges(g, panel, ser, lastItem, edges, visEdges);
                visEdges.clear();
                edges.clear();
            }
        }
        return retValues;
    }

    /**
     * Date-axis variant of {@link #layoutRotatedAreaSeries}.
     */
    private static ArrayList layoutRotatedAreaStacked(DrawingCanvas g, PageView panel, float yCommonAxis, double min)
            throws Exception {
        // The slabs and ordering are the same as in layoutRotatedAreaSeries, but x comes from each
        // tracker date's distance in base units from the axis minimum, and the category count
        // comes from the tracker's size.
        ArrayList retValues = new ArrayList<>();
        SeriesCollection seriesCollection = panel.getElements();
        seriesCollection.getCount();
        Axis vAxis = panel.getSideBar();
        Axis hAxis = panel.getHeader();
        float depthRatio = panel.getDepthPercent() / 100.0F;
        float gapRatio = panel.getGapDepth() / 100.0F;
        int baseUnit = hAxis.getGroup();
        int axisMinDate = (int) hAxis.getMinimum();
        int axisMaxDate = (int) hAxis.getMaximum();
        int unusedCount = 0;
        // The divisions follow the date span: the base-unit difference between the axis maximum
        // and minimum dates, plus one cell between ticks, with 1 as the floor on the ticks.
        int betweenTicks = !hAxis.isBetweenTicks() && !panel.isEnabled() ? 0 : 1;
        int divisions;
        if (betweenTicks != 0) {
            divisions = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored()) + 1;
        } else {
            divisions = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored());
            if (divisions == 0) {
                divisions = 1;
            }
        }
        float step = panel.getPanelP().getWidth() / divisions;
        float depth = step * depthRatio / (1.0F + gapRatio);
        ArrayList edges = new ArrayList<>();
        List allSeries = seriesCollection.getAllSeries();
        // The tracker is always built from the panel's sorted items, for every series.
        TrackerHolder dateTracker = CalloutHelper.createTracker(panel.getElements().getSortedItems(), panel.isAnchored());
        int cnt = dateTracker.size();
        if (panel.getBottomGap() >= 0 && panel.getBottomGap() < 90
                || panel.getBottomGap() >= 180 && panel.getBottomGap() < 270) {
            for (int s = 0; s < allSeries.size(); s++) {
                int seriesPos = allSeries.size() - 1 - s;
                if (panel.getBottomGap() >= 180 && panel.getBottomGap() < 270) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                if (panel.getSeriesAxis().isInverted()) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                Series ser = (Series) allSeries.get(seriesPos);
                int seriesIndex = ser.getSeriesIndex();
                SeriesList items = ser.getSeriesList();
                CellContext lastItem = null;
                ArrayList visEdges = new ArrayList<>();
                for (int i = 0; i < cnt; i++) {
                    int category = i;
                    if (panel.getBottomGap() >= 180 && panel.getBottomGap() < 270) {
                        category = cnt - 1 - category;
                    }
                    // category indexes both the tracker date and the series item. When the range
                    // reverses the categories, the dates are read in reverse too, so each item
                    // keeps its own date position.
                    float offset = step * AxisLabelLayout.dateDifference(baseUnit,
                            AxisLabelLayout.normalizeDate(baseUnit, dateTracker.valueAt(category), panel.isAnchored()),
                            (int) hAxis.getMinimum(), panel.isAnchored());
                    float x = panel.getPanelP().getLeft() + offset;
                    if (betweenTicks != 0) {
                        x += step / 2.0F;
                    }
                    int itemIndex = category;
                    if (hAxis.isInverted()) {
                        itemIndex = cnt - 1 - category;
                    }
                    CellContext item = items.getSeriesItem(itemIndex);
                    ListUtils.add(visEdges, item);
                    double recValue = 0.0;
                    if (item != null && !item.isEmpty()) {
                        recValue = item.getValue();
                        lastItem = item;
                    }
                    float height = (float) ((min - recValue) / (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight());
                    if (vAxis.isInverted()) {
                        height = -height;
                    }
                    ListUtils.add(edges,
                            (Object) Projection3D.projectEdge(g, panel, yCommonAxis, 0.0F, x, depth, seriesIndex + 1, allSeries.size()));
                    ListUtils.add(edges,
                            (Object) Projection3D.projectEdge(g, panel, yCommonAxis, height, x, depth, seriesIndex + 1, allSeries.size()));
                    if (item != null && !item.isEmpty() && (!ser.isStacked() || itemIndex == 0)) {
                        PointF2 front = Projection3D.project(panel, x, 0.0F, yCommonAxis + height / 2.0F);
                        PointF2 back = Projection3D.project(panel, x, depth, yCommonAxis + height / 2.0F);
                        Object[] an = {seriesIndex, itemIndex, front, back};
                        ListUtils.add(retValues, (Object) an);
                    }
                }
                addAreaEdges(g, panel, ser, lastItem, edges, visEdges);
                visEdges.clear();
                edges.clear();
            }
        } else if (panel.getBottomGap() >= 90 && panel.getBottomGap() < 180
                || panel.getBottomGap() >= 270 && panel.getBottomGap() < 360) {
            for (int s = 0; s < allSeries.size(); s++) {
                int seriesPos = s;
                if (panel.getBottomGap() >= 270 && panel.getBottomGap() < 360) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                if (panel.getSeriesAxis().isInverted()) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                Series ser = (Series) allSeries.get(seriesPos);
                int seriesIndex = ser.getSeriesIndex();
                SeriesList items = ser.getSeriesList();
                CellContext lastItem = null;
                ArrayList visEdges = new ArrayList<>();
                for (int i = 0; i < cnt; i++) {
                    int category = i;
                    if (panel.getBottomGap() >= 270 && panel.getBottomGap() < 360) {
                        category = cnt - 1 - category;
                    }
                    float offset = step * AxisLabelLayout.dateDifference(baseUnit,
                            AxisLabelLayout.normalizeDate(baseUnit, dateTracker.valueAt(category), panel.isAnchored()),
                            (int) hAxis.getMinimum(), panel.isAnchored());
                    float x = panel.getPanelP().getLeft() + offset;
                    if (betweenTicks != 0) {
                        x += step / 2.0F;
                    }
                    int itemIndex = category;
                    if (hAxis.isInverted()) {
                        itemIndex = cnt - 1 - category;
                    }
                    CellContext item = items.getSeriesItem(itemIndex);
                    ListUtils.add(visEdges, item);
                    double recValue = item != null ? item.getValue() : 0.0;
                    if (item != null && !item.isEmpty()) {
                        recValue = item.getValue();
                        lastItem = item;
                    }
                    float height = (float) ((min - recValue) / (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight());
                    if (vAxis.isInverted()) {
                        height = -height;
                    }
                    ListUtils.add(edges,
                            (Object) Projection3D.projectEdge(g, panel, yCommonAxis, 0.0F, x, depth, seriesIndex + 1, allSeries.size()));
                    ListUtils.add(edges,
                            (Object) Projection3D.projectEdge(g, panel, yCommonAxis, height, x, depth, seriesIndex + 1, allSeries.size()));
                    if (item != null && !item.isEmpty() && (!ser.isStacked() || itemIndex == 0)) {
                        PointF2 front = Projection3D.project(panel, x, 0.0F, yCommonAxis + height / 2.0F);
                        PointF2 back = Projection3D.project(panel, x, depth, yCommonAxis + height / 2.0F);
                        Object[] an = {seriesIndex, itemIndex, front, back};
                        ListUtils.add(retValues, (Object) an);
                    }
                }
                addAreaEdges(g, panel, ser, lastItem, edges, visEdges);
                visEdges.clear();
                edges.clear();
            }
        }
        return retValues;
    }

    /**
     * Stacked (or, with {@code percent}, percent-stacked) 3-D area series.
     */
    static ArrayList layoutStacked3DAreaSeries(DrawingCanvas g, PageView panel, float yCommonAxis, double min, int cnt,
                                               boolean percent) throws Exception {
        // Returns {series index, item index, front, back} label entries. An empty list comes back
        // for fewer than two categories.
        ArrayList retValues = new ArrayList<>();
        if (cnt < 2) {
            return retValues;
        }
        SeriesCollection seriesCollection = panel.getElements();
        seriesCollection.getCount();
        Axis vAxis = panel.getSideBar();
        Axis hAxis = panel.getHeader();
        // Axis kind 2 hands off to layoutAreaSeriesByCount, passing percent along.
        if (hAxis.getKind() == 2) {
            return layoutAreaSeriesByCount(g, panel, yCommonAxis, min, percent);
        }
        float depthRatio = panel.getDepthPercent() / 100.0F;
        float gapRatio = panel.getGapDepth() / 100.0F;
        float heightRatio = panel.getHeightPercent() / 100.0F;
        float unusedOffset = 0.0F;
        float zeroPos;
        // zeroPos is the row of value 0: the plot top (bottom minus height) plus the share of the
        // height above zero. A bottom of 500, a height of 400 and an axis of -20..80 give 100 +
        // 0.8 × 400 = 420.
        if (!vAxis.isInverted()) {
            zeroPos = panel.getPanelP().getBottom() - panel.getPanelP().getHeight()
                    + (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * panel.getPanelP().getHeight();
        } else {
            zeroPos = panel.getPanelP().getBottom()
                    - (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * panel.getPanelP().getHeight();
        }
        int unusedCount = 0;
        // betweenTicks and divisions follow the same rules as in layoutRotatedAreaSeries, and the
        // depth formula matches as well.
        int betweenTicks = !hAxis.isBetweenTicks() && !panel.isEnabled() ? 0 : 1;
        int divisions;
        if (betweenTicks != 0) {
            divisions = cnt;
        } else {
            divisions = cnt - 1;
            if (divisions == 0) {
                divisions = 1;
            }
        }
        float step = panel.getPanelP().getWidth() / divisions;
        float depth = step * depthRatio / (1.0F + gapRatio);
        // layers holds one list of edge pairs per layer. Layer 0 is the base at zeroPos for every
        // category; then comes one layer per series in allSeries order, so layer s + 1 belongs to
        // series s.
        ArrayList layers = new ArrayList<>();
        ArrayList baseEdges = new ArrayList<>();
        for (int i = 0; i < cnt; i++) {
            float x = panel.getPanelP().getLeft() + step * i;
            if (betweenTicks != 0) {
                x += step / 2.0F;
            }
            ListUtils.add(baseEdges, (Object) createEdgePoints(panel, x, depth, zeroPos, g));
        }
        ListUtils.add(layers, (Object) baseEdges);
        List allSeries = seriesCollection.getAllSeries();
        CellContext[] lastItems = new CellContext[allSeries.size()];
        ArrayList[] visEdges = new ArrayList[allSeries.size()];
        // previousEdges starts as the base layer and, after each series, becomes that series'
        // layer. A percent category with no values can then reuse the layer below.
        ArrayList previousEdges = null;
        for (int s = 0; s < allSeries.size(); s++) {
            Series ser = (Series) allSeries.get(s);
            int seriesIndex = ser.getSeriesIndex();
            int stackPosition = s;
            SeriesList items = ser.getSeriesList();
            ArrayList edges = new ArrayList<>();
            if (s == 0) {
                previousEdges = baseEdges;
            }
            ArrayList seriesItems = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                int category = i;
                float x = panel.getPanelP().getLeft() + step * category;
                if (betweenTicks != 0) {
                    x += step / 2.0F;
                }
                int itemIndex = category;
                if (hAxis.isInverted()) {
                    itemIndex = cnt - 1 - category;
                }
                CellContext item = items.getSeriesItem(itemIndex);
                ListUtils.add(seriesItems, item);
                double unusedValue = 0.0;
                double total = 0.0;
                double absTotal = 0.0;
                // Stacking follows the position in allSeries: the total adds the same item index
                // of every earlier series. lastItems[s] keeps the series' last non-null item,
                // which connectAreaRuns receives for the whole series.
                if (item != null) {
                    lastItems[s] = item;
                    total = item.getValue();
                    for (int k = 0; k < stackPosition; k++) {
                        CellContext below = ((Series) allSeries.get(k)).getSeriesList().getSeriesItem(itemIndex);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                }
                // absTotal sums the magnitudes of all series at this item index and is used only
                // by the percent branch.
                for (int k = 0; k < allSeries.size(); k++) {
                    CellContext other = ((Series) allSeries.get(k)).getSeriesList().getSeriesItem(itemIndex);
                    if (other != null) {
                        absTotal += Math.abs(other.getValue());
                    }
                }
                // labelValue is the middle of the series' own band. With 30 below and an own value
                // of 20, the total is 50 and the label sits at 40.
                double labelValue = total - (item == null ? 0.0 : item.getValue()) / 2.0;
                float height;
                float labelHeight;
                if (!percent) {
                    height = (float) Math.abs(total) / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight();
                    labelHeight = (float) Math.abs(labelValue) / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight();
                } else {
                    // If every series is 0 or missing here, the edge of the layer below is reused
                    // and no label is made. The layer stays flat there instead of dividing by
                    // zero.
                    if (absTotal == 0.0) {
                        ListUtils.add(edges, previousEdges.get(category));
                        continue;
                    }
                    // Percent heights are |total| / absTotal over the axis range. A total of 30
                    // out of an absTotal of 60 on a range of 1 gives half the plot height; the
                    // label uses |labelValue| the same way.
                    height = (float) Math.abs(total) / (float) absTotal / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight();
                    labelHeight = (float) Math.abs(labelValue) / (float) absTotal
                            / (float) (vAxis.getMaximum() - vAxis.getMinimum()) * panel.getPanelP().getHeight();
                }
                float y;
                float labelY;
                // Same side rule as in the 2-D stacks: a positive total goes to smaller y on a
                // normal axis, and the inverted axis swaps the sides for both the edge and the
                // label.
                if (!vAxis.isInverted()) {
                    if (total <= 0.0) {
                        y = zeroPos + height;
                        labelY = zeroPos + labelHeight;
                    } else {
                        y = zeroPos - height;
                        labelY = zeroPos - labelHeight;
                    }
                } else if (total <= 0.0) {
                    y = zeroPos - height;
                    labelY = zeroPos - labelHeight;
                } else {
                    y = zeroPos + height;
                    labelY = zeroPos + labelHeight;
                }
                // The edge pair for this category is projected at the layer's y, at this x and
                // depth.
                ListUtils.add(edges, (Object) createEdgePoints(panel, x, depth, y, g));
                // A stacked series labels only the last category; non-stacked series label every
                // non-empty item, at labelY on the front and back faces.
                if (item != null && !item.isEmpty() && (!ser.isStacked() || i == cnt - 1)) {
                    PointF2 front = Projection3D.project(panel, x, 0.0F, labelY);
                    PointF2 back = Projection3D.project(panel, x, depth, labelY);
                    Object[] an = {seriesIndex, itemIndex, front, back};
                    ListUtils.add(retValues, (Object) an);
                }
            }
            // Layers are appended in series order, keeping the rule that layer s + 1 belongs to
            // series s, which connectAreaRuns relies on.
            ListUtils.add(layers, (Object) edges);
            visEdges[s] = seriesItems;
            previousEdges = edges;
        }
        // All layers are drawn together after the loop, because each band needs both neighbouring
        // layers.
        connectAreaRuns(g, panel, allSeries, lastItems, layers, visEdges);
        return retValues;
    }

    /**
     * Date-axis variant of {@link #layoutStacked3DAreaSeries}.
     */
    static ArrayList layoutAreaSeriesByCount(DrawingCanvas g, PageView panel, float yCommonAxis, double min,
                                             boolean shouldCountPoints) throws Exception {
        // This is the date-positioned counterpart of layoutStacked3DAreaSeries. x offsets come
        // from tracker dates, and shouldCountPoints plays the role of percent. Here both the
        // stacking and absTotal skip empty items as well as null ones.
        ArrayList retValues = new ArrayList<>();
        SeriesCollection seriesCollection = panel.getElements();
        seriesCollection.getCount();
        Axis vAxis = panel.getSideBar();
        Axis hAxis = panel.getHeader();
        float depthRatio = panel.getDepthPercent() / 100.0F;
        float gapRatio = panel.getGapDepth() / 100.0F;
        float heightRatio = panel.getHeightPercent() / 100.0F;
        float unusedOffset = 0.0F;
        float zeroPos;
        if (!vAxis.isInverted()) {
            zeroPos = panel.getPanelP().getBottom() - panel.getPanelP().getHeight()
                    + (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * panel.getPanelP().getHeight();
        } else {
            zeroPos = panel.getPanelP().getBottom()
                    - (float) vAxis.getMaximum() / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                    * panel.getPanelP().getHeight();
        }
        int baseUnit = hAxis.getGroup();
        int axisMinDate = (int) hAxis.getMinimum();
        int axisMaxDate = (int) hAxis.getMaximum();
        int unusedCount = 0;
        int betweenTicks = !hAxis.isBetweenTicks() && !panel.isEnabled() ? 0 : 1;
        int divisions;
        if (betweenTicks != 0) {
            divisions = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored()) + 1;
        } else {
            divisions = AxisLabelLayout.dateDifference(baseUnit, axisMaxDate, axisMinDate, panel.isAnchored());
            if (divisions == 0) {
                divisions = 1;
            }
        }
        float step = panel.getPanelP().getWidth() / divisions;
        float depth = step * depthRatio / (1.0F + gapRatio);
        // The tracker is built from the panel's sorted items. Its size is the category count, and
        // every series is read at the same indices.
        TrackerHolder dateTracker = CalloutHelper.createTracker(panel.getElements().getSortedItems(), panel.isAnchored());
        int cnt = dateTracker.size();
        ArrayList layers = new ArrayList<>();
        ArrayList baseEdges = new ArrayList<>();
        // The base layer gets one edge pair at zeroPos for each tracker date, placed by the date's
        // distance from the axis minimum.
        for (int i = 0; i < cnt; i++) {
            float offset = step * AxisLabelLayout.dateDifference(baseUnit,
                    AxisLabelLayout.normalizeDate(baseUnit, dateTracker.valueAt(i), panel.isAnchored()),
                    (int) hAxis.getMinimum(), panel.isAnchored());
            float x = panel.getPanelP().getLeft() + offset;
            if (betweenTicks != 0) {
                x += step / 2.0F;
            }
            ListUtils.add(baseEdges, (Object) createEdgePoints(panel, x, depth, zeroPos, g));
        }
        ListUtils.add(layers, (Object) baseEdges);
        List allSeries = seriesCollection.getAllSeries();
        CellContext[] lastItems = new CellContext[allSeries.size()];
        ArrayList[] visEdges = new ArrayList[allSeries.size()];
        ArrayList previousEdges = null;
        for (int s = 0; s < allSeries.size(); s++) {
            Series ser = (Series) allSeries.get(s);
            int seriesIndex = ser.getSeriesIndex();
            int stackPosition = s;
            SeriesList items = ser.getSeriesList();
            ArrayList edges = new ArrayList<>();
            if (s == 0) {
                previousEdges = baseEdges;
            }
            ArrayList seriesItems = new ArrayList<>();
            for (int i = 0; i < cnt; i++) {
                int category = i;
                float offset = step * AxisLabelLayout.dateDifference(baseUnit,
                        AxisLabelLayout.normalizeDate(baseUnit, dateTracker.valueAt(category), panel.isAnchored()),
                        (int) hAxis.getMinimum(), panel.isAnchored());
                float x = panel.getPanelP().getLeft() + offset;
                if (betweenTicks != 0) {
                    x += step / 2.0F;
                }
                int itemIndex = category;
                if (hAxis.isInverted()) {
                    itemIndex = cnt - 1 - category;
                }
                CellContext item = items.getSeriesItem(itemIndex);
                ListUtils.add(seriesItems, item);
                double unusedValue = 0.0;
                double total = 0.0;
                double absTotal = 0.0;
                // Only a non-empty item starts a total. An empty or missing item leaves the total
                // at 0, so its edge lies on zeroPos.
                if (item != null && !item.isEmpty()) {
                    lastItems[s] = item;
                    total = item.getValue();
                    for (int k = 0; k < stackPosition; k++) {
                        CellContext below = ((Series) allSeries.get(k)).getSeriesList().getSeriesItem(itemIndex);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                }
                // Empty items are left out of absTotal, so they do not dilute the percent scale.
                for (int k = 0; k < allSeries.size(); k++) {
                    CellContext other = ((Series) allSeries.get(k)).getSeriesList().getSeriesItem(itemIndex);
                    if (other != null && !other.isEmpty()) {
                        absTotal += Math.abs(other.getValue());
                    }
                }
                double labelValue = total - (item == null ? 0.0 : item.getValue()) / 2.0;
                float height;
                float labelHeight;
                if (!shouldCountPoints) {
                    height = (float) (Math.abs(total) / (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight());
                    labelHeight = (float) Math.abs(labelValue) / (float) (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight();
                } else {
                    // A zero absTotal reuses the lower layer's edge at this index and adds no
                    // label.
                    if (absTotal == 0.0) {
                        ListUtils.add(edges, previousEdges.get(category));
                        continue;
                    }
                    // In this branch both the edge height and the label height are |total| /
                    // absTotal over the axis range, so the label sits on the layer's edge.
                    height = (float) (Math.abs(total) / absTotal / (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight());
                    labelHeight = (float) (Math.abs(total) / absTotal / (vAxis.getMaximum() - vAxis.getMinimum())
                            * panel.getPanelP().getHeight());
                }
                float y;
                float labelY;
                if (!vAxis.isInverted()) {
                    if (total <= 0.0) {
                        y = zeroPos + height;
                        labelY = zeroPos + labelHeight;
                    } else {
                        y = zeroPos - height;
                        labelY = zeroPos - labelHeight;
                    }
                } else if (total <= 0.0) {
                    y = zeroPos - height;
                    labelY = zeroPos - labelHeight;
                } else {
                    y = zeroPos + height;
                    labelY = zeroPos + labelHeight;
                }
                // The remaining steps match the category variant: the sign picks the side of
                // zeroPos, and the edge pair is projected at that y.
                ListUtils.add(edges, (Object) createEdgePoints(panel, x, depth, y, g));
                if (item != null && !item.isEmpty() && (!ser.isStacked() || i == cnt - 1)) {
                    PointF2 front = Projection3D.project(panel, x, 0.0F, labelY);
                    PointF2 back = Projection3D.project(panel, x, 0.0F, labelY);
                    Object[] an = {seriesIndex, itemIndex, front, back};
                    ListUtils.add(retValues, (Object) an);
                }
            }
            // previousEdges moves up to this layer before the next series, which a zero-total date
            // in the next series then reuses.
            previousEdges = edges;
            ListUtils.add(layers, (Object) edges);
            visEdges[s] = seriesItems;
        }
        connectAreaRuns(g, panel, allSeries, lastItems, layers, visEdges);
        return retValues;
    }

    /**
     * Records the 3-D edge points on the data points and draws the faces of
     * one 3-D area slab, splitting the faces where front and back edges cross.
     */
    private static void addAreaEdges(DrawingCanvas g, PageView cp, Series ser, CellContext itemH, List points,
                                     ArrayList visEdges) throws Exception {
        // For each category with an item, the two points of the value edge (entry 2k + 1) go into
        // the item's child items, and the base edge's points (entry 2k) go pairwise into its
        // pending items.
        for (int k = 0; k < visEdges.size(); k++) {
            CellContext it = (CellContext) visEdges.get(k);
            if (it != null) {
                PointF2[] bottom = (PointF2[]) points.get(k * 2 + 1);
                PointF2[] top = (PointF2[]) points.get(k * 2);
                for (int i = 0; i < bottom.length; i++) {
                    it.getOrCreateChildItems().add(bottom[i]);
                    ListUtils.add(it.getOrCreatePendingItems(), top[i]);
                }
            }
        }
        // Drawing needs at least two categories (four edges) and a non-empty item. va and vb take
        // the two points of each base edge, and vc and vd those of each value edge, one slot per
        // category.
        if (points.size() >= 4 && itemH != null) {
            int cc = points.size() / 2;
            PointF2[] va = new PointF2[cc];
            PointF2[] vb = new PointF2[cc];
            PointF2[] vc = new PointF2[cc];
            PointF2[] vd = new PointF2[cc];
            MathUtil.fillEmpty(va);
            MathUtil.fillEmpty(vb);
            MathUtil.fillEmpty(vc);
            MathUtil.fillEmpty(vd);
            for (int k = 0; k < points.size(); k += 2) {
                PointF2[] bottom = (PointF2[]) points.get(k);
                PointF2[] top = (PointF2[]) points.get(k + 1);
                va[k / 2] = bottom[0];
                vb[k / 2] = bottom[1];
                vc[k / 2] = top[0];
                vd[k / 2] = top[1];
            }
            // Each pair of adjacent categories forms one segment. If the base and value lines do
            // not cross on the first points, the whole segment is painted as one eight-point
            // piece: four base points, then four value points.
            for (int i = 1; i < cc; i++) {
                PointF2[] cuttingPoints = new PointF2[8];
                MathUtil.fillEmpty(cuttingPoints);
                PointF2 cut = null;
                PointF2 cut2 = null;
                PointF2[] finder = {cut};
                boolean cutted = findSegmentIntersection(va[i - 1], va[i], vc[i - 1], vc[i], finder);
                PointF2 cutPoint = finder[0];
                if (cutted) {
                    PointF2[] finder2 = {cut2};
                    boolean cutted2 = findSegmentIntersection(vb[i - 1], vb[i], vd[i - 1], vd[i], finder2);
                    PointF2 cutPoint2 = finder2[0];
                    // When both the first-point lines and the second-point lines cross between the
                    // categories, as when a value passes the min line, the segment is painted as
                    // two pieces. One runs from category i - 1 to the crossings, the other from
                    // the crossings to category i.
                    if (cutted2) {
                        cuttingPoints[0] = va[i - 1];
                        cuttingPoints[1] = cutPoint;
                        cuttingPoints[2] = cutPoint2;
                        cuttingPoints[3] = vb[i - 1];
                        cuttingPoints[4] = vc[i - 1];
                        cuttingPoints[5] = cutPoint;
                        cuttingPoints[6] = cutPoint2;
                        cuttingPoints[7] = vd[i - 1];
                        addSplitSegments(g, cp, itemH, cuttingPoints);
                        cuttingPoints[0] = cutPoint;
                        cuttingPoints[1] = va[i];
                        cuttingPoints[2] = vb[i];
                        cuttingPoints[3] = cutPoint2;
                        cuttingPoints[4] = cutPoint;
                        cuttingPoints[5] = vc[i];
                        cuttingPoints[6] = vd[i];
                        cuttingPoints[7] = cutPoint2;
                        addSplitSegments(g, cp, itemH, cuttingPoints);
                    }
                } else {
                    cuttingPoints[0] = va[i - 1];
                    cuttingPoints[1] = va[i];
                    cuttingPoints[2] = vb[i];
                    cuttingPoints[3] = vb[i - 1];
                    cuttingPoints[4] = vc[i - 1];
                    cuttingPoints[5] = vc[i];
                    cuttingPoints[6] = vd[i];
                    cuttingPoints[7] = vd[i - 1];
                    addSplitSegments(g, cp, itemH, cuttingPoints);
                }
            }
            // Once every segment is done, one side band spanning all categories is painted on top
            // of them.
            addBandSegments(g, cp, itemH, va, vb, vc, vd);
            return;
        }
    }

    /**
     * Intersects two segments given by their end points; stores the crossing
     * point in {@code peak[0]} and tells whether it lies strictly inside both.
     */
    private static boolean findSegmentIntersection(PointF2 from1, PointF2 to1, PointF2 from2, PointF2 to2,
                                                   PointF2[] peak) {
        // peak[0] is reset to a new point first, so the caller always gets a non-null point. Both
        // segments are turned into lines y = a·x + b; vertical segments, and equal slopes, report
        // no crossing. For (0,0)-(10,10) and (0,10)-(10,0): a1 = 1, b1 = 0, a2 = -1, b2 = 10.
        peak[0] = new PointF2(0.0F, 0.0F);
        if (from1.getX() != to1.getX() && from2.getX() != to2.getX()) {
            float a1 = (from1.getY() - to1.getY()) / (from1.getX() - to1.getX());
            float b1 = from1.getY() - a1 * from1.getX();
            float a2 = (from2.getY() - to2.getY()) / (from2.getX() - to2.getX());
            float b2 = from2.getY() - a2 * from2.getX();
            if (a1 == a2) { // lines are parallel
                return false;
            }
            // The lines meet at x = (b2 - b1) / (a1 - a2); in the example that is 10 / 2 = 5, with
            // y = 1 × 5 + 0 = 5.
            peak[0].setX((b2 - b1) / (a1 - a2));
            peak[0].setY(a1 * peak[0].getX() + b1);
            // The crossing counts only if its x lies strictly inside both segments and both
            // segments run in the same x direction. A crossing exactly at an end point is
            // rejected. peak[0] keeps the computed line crossing even when false is returned.
            if (from1.getX() < peak[0].getX() && to1.getX() > peak[0].getX() && from2.getX() < peak[0].getX()
                    && to2.getX() > peak[0].getX()
                    || from1.getX() > peak[0].getX() && to1.getX() < peak[0].getX() && from2.getX() > peak[0].getX()
                    && to2.getX() < peak[0].getX()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Paints the front and back faces of one slab segment (eight points: four
     * front, four back), the lower face first, then the top face.
     */
    private static void addSplitSegments(DrawingCanvas g, PageView cp, CellContext itemH, PointF2[] splittedPoints)
            throws Exception {
        // Every face uses the item's fill painter, and each painted path is also added to the
        // item's style holder.
        FillPainter hp = itemH.getFillPainter();
        new PathBuilder().addPolygon(splittedPoints);
        // upper compares the summed y of the first four points (the base side) with that of the
        // last four (the value side). A larger sum means the base quad lies lower in this code's
        // coordinates, where larger values go to smaller y.
        boolean upper = splittedPoints[0].getY() + splittedPoints[1].getY() + splittedPoints[2].getY()
                + splittedPoints[3].getY() > splittedPoints[4].getY() + splittedPoints[5].getY()
                + splittedPoints[6].getY() + splittedPoints[7].getY();
        // The paint order of the two quads depends on upper and on the cell gap. With a positive
        // gap the base quad goes first when upper is true; with a gap of 0 or less it goes first
        // when upper is false. The later quad is drawn over the earlier one, and both go through
        // paintScaled with factor 0.6666667.
        if (cp.getCellGap() > 0) {
            if (upper) {
                PathBuilder graphicsPath = new PathBuilder();
                graphicsPath.addPolygon(new PointF2[]{splittedPoints[0], splittedPoints[1], splittedPoints[2],
                        splittedPoints[3]});
                hp.paintScaled(graphicsPath, 0.6666667F);
                itemH.getStyleHolder().addPath(graphicsPath);
                PathBuilder graphicsPath2 = new PathBuilder();
                graphicsPath2.addPolygon(new PointF2[]{splittedPoints[4], splittedPoints[5], splittedPoints[6],
                        splittedPoints[7]});
                hp.paintScaled(graphicsPath2, 0.6666667F);
                itemH.getStyleHolder().addPath(graphicsPath2);
            } else {
                PathBuilder graphicsPath = new PathBuilder();
                graphicsPath.addPolygon(new PointF2[]{splittedPoints[4], splittedPoints[5], splittedPoints[6],
                        splittedPoints[7]});
                hp.paintScaled(graphicsPath, 0.6666667F);
                itemH.getStyleHolder().addPath(graphicsPath);
                PathBuilder graphicsPath2 = new PathBuilder();
                graphicsPath2.addPolygon(new PointF2[]{splittedPoints[0], splittedPoints[1], splittedPoints[2],
                        splittedPoints[3]});
                hp.paintScaled(graphicsPath2, 0.6666667F);
                itemH.getStyleHolder().addPath(graphicsPath2);
            }
        } else if (!upper) {
            PathBuilder graphicsPath = new PathBuilder();
            graphicsPath.addPolygon(new PointF2[]{splittedPoints[0], splittedPoints[1], splittedPoints[2],
                    splittedPoints[3]});
            hp.paintScaled(graphicsPath, 0.6666667F);
            itemH.getStyleHolder().addPath(graphicsPath);
            PathBuilder graphicsPath2 = new PathBuilder();
            graphicsPath2.addPolygon(new PointF2[]{splittedPoints[4], splittedPoints[5], splittedPoints[6],
                    splittedPoints[7]});
            hp.paintScaled(graphicsPath2, 0.6666667F);
            itemH.getStyleHolder().addPath(graphicsPath2);
        } else {
            PathBuilder graphicsPath = new PathBuilder();
            graphicsPath.addPolygon(new PointF2[]{splittedPoints[4], splittedPoints[5], splittedPoints[6],
                    splittedPoints[7]});
            hp.paintScaled(graphicsPath, 0.6666667F);
            itemH.getStyleHolder().addPath(graphicsPath);
            PathBuilder graphicsPath2 = new PathBuilder();
            graphicsPath2.addPolygon(new PointF2[]{splittedPoints[0], splittedPoints[1], splittedPoints[2],
                    splittedPoints[3]});
            hp.paintScaled(graphicsPath2, 0.6666667F);
            itemH.getStyleHolder().addPath(graphicsPath2);
        }
        if (cp.getBottomGap() <= 90 || cp.getBottomGap() == 360
                || cp.getBottomGap() > 90 && cp.getBottomGap() <= 180
                || cp.getBottomGap() > 180 && cp.getBottomGap() <= 270
                || cp.getBottomGap() > 270 && cp.getBottomGap() < 360) {
            // The third quad joins points 1, 2, 6 and 5, the category-i end of the base and value
            // quads. It is painted with factor 0.5.
            PathBuilder graphicsPath3 = new PathBuilder();
            graphicsPath3.addPolygon(new PointF2[]{splittedPoints[1], splittedPoints[2], splittedPoints[6],
                    splittedPoints[5]});
            hp.paintScaled(graphicsPath3, 0.5F);
            itemH.getStyleHolder().addPath(graphicsPath3);
        }
    }

    /**
     * Paints the visible side band of a slab, chosen by the rotation.
     */
    private static void addBandSegments(DrawingCanvas g, PageView cp, CellContext itemH, PointF2[] va, PointF2[] vb,
                                        PointF2[] vc, PointF2[] vd) throws Exception {
        // For bottom-gap values above 90 up to 270, the band along the second points (vb forward,
        // vd backward) is painted. For 90 or less, exactly 360, or between 270 and 360, the band
        // along the first points (va and vc) is painted instead. Both use the unscaled fill.
        FillPainter hp = itemH.getFillPainter();
        if (cp.getBottomGap() > 90 && cp.getBottomGap() != 360
                && (cp.getBottomGap() <= 270 || cp.getBottomGap() >= 360)) {
            if (cp.getBottomGap() > 90 && cp.getBottomGap() <= 180
                    || cp.getBottomGap() > 180 && cp.getBottomGap() <= 270) {
                // The polygon lists one line forward and the other in reverse: for 3 categories,
                // vb fills slots 0..2 and vd fills slots 5..3, closing the band at both ends.
                PointF2[] vb2 = new PointF2[vb.length * 2];
                MathUtil.fillEmpty(vb2);
                for (int i = 0; i < vb.length; i++) {
                    vb2[i] = vb[i];
                    vb2[vb2.length - 1 - i] = vd[i];
                }
                PathBuilder path50 = new PathBuilder();
                path50.addPolygon(vb2);
                hp.paint(path50);
                itemH.getStyleHolder().addPath(path50);
            }
        } else {
            // The same layout, using va forward and vc in reverse.
            PointF2[] va2 = new PointF2[va.length * 2];
            MathUtil.fillEmpty(va2);
            for (int i = 0; i < va.length; i++) {
                va2[i] = va[i];
                va2[va2.length - 1 - i] = vc[i];
            }
            PathBuilder path50 = new PathBuilder();
            path50.addPolygon(va2);
            hp.paint(path50);
            itemH.getStyleHolder().addPath(path50);
        }
    }

    /**
     * Projects the front and back edge points of a 3-D area at the given
     * position.
     */
    private static PointF2[] createEdgePoints(PageView cp, float pointX, float depth, float pointY, DrawingCanvas g) {
        // barWidth is twice the distance from the panel centre (centre 300 and x 240 give 120),
        // which puts x at one end of a span centred on the panel. Left of the centre, corner
        // indices 0 and 3 are requested; right of it, 1 and 2. A point exactly at the centre takes
        // the left pair with width 0.
        PointF2[] createValues = new PointF2[2];
        MathUtil.fillEmpty(createValues);
        float panelCenter = cp.getPanelP().getCenter();
        if (pointX <= panelCenter) {
            float barWidth = 2.0F * (panelCenter - pointX);
            createValues[0] = Projection3D.cornerPoint(cp, pointY, barWidth, depth, 0);
            createValues[1] = Projection3D.cornerPoint(cp, pointY, barWidth, depth, 3);
        } else {
            float barWidth = 2.0F * (pointX - panelCenter);
            createValues[0] = Projection3D.cornerPoint(cp, pointY, barWidth, depth, 1);
            createValues[1] = Projection3D.cornerPoint(cp, pointY, barWidth, depth, 2);
        }
        return createValues;
    }

    /**
     * Records the edge points on the data points and draws the faces of a
     * stacked 3-D area: the top, the side caps and the front bands.
     */
    private static void connectAreaRuns(DrawingCanvas g, PageView cp, List ser, CellContext[] itemsH, List points,
                                        ArrayList[] visEdges) throws Exception {
        // Each series' items record the points of their own layer (layer l + 1) as child items,
        // paired with the base layer's points as pending items. Null items are skipped.
        for (int l = 0; l < visEdges.length; l++) {
            ArrayList xVector = visEdges[l];
            List bottom = (List) points.get(l + 1);
            List top = (List) points.get(0);
            for (int k = 0; k < xVector.size(); k++) {
                CellContext it = (CellContext) xVector.get(k);
                if (it == null) {
                    continue;
                }
                PointF2[] bottomSeg = (PointF2[]) bottom.get(k);
                PointF2[] topSeg = (PointF2[]) top.get(k);
                for (int i = 0; i < bottomSeg.length; i++) {
                    it.getOrCreateChildItems().add(bottomSeg[i]);
                    ListUtils.add(it.getOrCreatePendingItems(), topSeg[i]);
                }
            }
        }
        // Fewer than two layers means there are no series, so there is nothing to draw.
        if (points.size() < 2) {
            return;
        }
        // xPoints is the base layer. The top face is painted with the fill and outline of the last
        // series in ser, the top of the stack.
        List xPoints = (List) points.get(0);
        Series series = (Series) ser.get(ser.size() - 1);
        FillPainter hp = series.getFillPainter();
        if (points.size() >= 2) {
            List nextPoints = (List) points.get(1);
            List lastPoints = (List) points.get(points.size() - 1);
            PointF2[] edgePoints = null;
            // For each category segment the top layer is compared with the base.
            // findCrossingSegment reports whether their front lines cross and fills edgePoints
            // with the crossing points of the front and back lines. Nothing is painted here when
            // the cell gap is negative.
            for (int i = 1; i < xPoints.size(); i++) {
                if (cp.getCellGap() >= 0) {
                    int s = points.size() - 1;
                    PointF2[][] finder = {edgePoints};
                    boolean cutted = findCrossingSegment(lastPoints, xPoints, i, finder);
                    edgePoints = finder[0];
                    if (!cp.getSideBar().isInverted()) {
                        // On a normal value axis the top strip is painted only where the top layer
                        // is at or above the base at both ends of the segment. It is drawn as a
                        // quad from the segment's two edge pairs.
                        if (isAboveNext(lastPoints, xPoints, i)) {
                            List series1 = (List) points.get(s);
                            PointF2[] points2 = new PointF2[4];
                            MathUtil.fillEmpty(points2);
                            PointF2[] seg0 = (PointF2[]) series1.get(i - 1);
                            points2[0] = seg0[0];
                            points2[1] = seg0[1];
                            PointF2[] seg1 = (PointF2[]) series1.get(i);
                            points2[2] = seg1[1];
                            points2[3] = seg1[0];
                            PathBuilder path = new PathBuilder();
                            path.addPolygon(points2);
                            hp.paintScaled(path, 0.6666667F);
                            series.getPathCollection().paint(path);
                        }
                    } else if (cutted) {
                        // On an inverted axis, a crossing segment is painted as two quads, each
                        // running from one category edge to the crossing points.
                        List series1 = (List) points.get(s);
                        PointF2[] points2 = new PointF2[4];
                        MathUtil.fillEmpty(points2);
                        PointF2[] seg0 = (PointF2[]) series1.get(i - 1);
                        // At each end, if the crossing's y is at least the top layer's front y,
                        // the base layer's edge pair is used; otherwise the top layer's pair is
                        // used.
                        if (edgePoints[0].getY() >= seg0[0].getY()) {
                            PointF2[] seg00 = (PointF2[]) xPoints.get(i - 1);
                            points2[0] = seg00[0];
                            points2[1] = seg00[1];
                            points2[2] = edgePoints[1];
                            points2[3] = edgePoints[0];
                            PathBuilder path = new PathBuilder();
                            path.addPolygon(points2);
                            hp.paintScaled(path, 0.6666667F);
                            series.getPathCollection().paint(path);
                        } else {
                            points2[0] = seg0[0];
                            points2[1] = seg0[1];
                            points2[2] = edgePoints[1];
                            points2[3] = edgePoints[0];
                            PathBuilder path = new PathBuilder();
                            path.addPolygon(points2);
                            hp.paintScaled(path, 0.6666667F);
                            series.getPathCollection().paint(path);
                        }
                        PointF2[] seg1 = (PointF2[]) series1.get(i);
                        if (edgePoints[0].getY() >= seg1[0].getY()) {
                            PointF2[] seg01 = (PointF2[]) xPoints.get(i);
                            points2[0] = seg01[0];
                            points2[1] = seg01[1];
                            points2[2] = edgePoints[1];
                            points2[3] = edgePoints[0];
                            PathBuilder path = new PathBuilder();
                            path.addPolygon(points2);
                            hp.paintScaled(path, 0.6666667F);
                            series.getPathCollection().paint(path);
                        } else {
                            points2[0] = seg1[0];
                            points2[1] = seg1[1];
                            points2[2] = edgePoints[1];
                            points2[3] = edgePoints[0];
                            PathBuilder path = new PathBuilder();
                            path.addPolygon(points2);
                            hp.paintScaled(path, 0.6666667F);
                            series.getPathCollection().paint(path);
                        }
                    }
                } else if (!cp.getSideBar().isInverted()) {
                }
            }
            // side caps between neighbouring layers
            for (int l = 1; l < points.size(); l++) {
                // Side caps close each pair of neighbouring layers at one end. Cap l is painted
                // with the fill of series l - 1 at factor 0.5, because layer l belongs to that
                // series.
                Series bs = (Series) ser.get(l - 1);
                FillPainter bhp = bs.getFillPainter();
                List bars = (List) points.get(l - 1);
                List nbars = (List) points.get(l);
                PointF2[] s1;
                PointF2[] s2;
                // Bottom-gap values up to 180 cap the last category; larger values cap the first.
                if (cp.getBottomGap() <= 180) {
                    s1 = (PointF2[]) bars.get(bars.size() - 1);
                    s2 = (PointF2[]) nbars.get(nbars.size() - 1);
                } else {
                    s1 = (PointF2[]) bars.get(0);
                    s2 = (PointF2[]) nbars.get(0);
                }
                PathBuilder path = new PathBuilder();
                path.addPolygon(new PointF2[]{s1[0], s1[1], s2[1], s2[0]});
                bhp.paintScaled(path, 0.5F);
                bs.getPathCollection().paint(path);
            }
            // front bands between neighbouring layers
            for (int l = 1; l < points.size(); l++) {
                Series bs = (Series) ser.get(l - 1);
                FillPainter bhp = bs.getFillPainter();
                List bars = (List) points.get(l - 1);
                List nbars = (List) points.get(l);
                // Front bands run along one face of each layer pair. The polygon goes along layer
                // l - 1 forward and layer l backward, and cc is twice the category count.
                int cc = nbars.size() * 2;
                PointF2[] points2 = new PointF2[cc];
                MathUtil.fillEmpty(points2);
                for (int k = 0; k < bars.size(); k++) {
                    PointF2[] s1 = (PointF2[]) bars.get(k);
                    PointF2[] s2 = (PointF2[]) nbars.get(k);
                    // For values above 90 up to 270 the second edge points are used, otherwise the
                    // first. With 3 categories, slots 0..2 hold the lower layer and slots 5..3 the
                    // upper layer.
                    if (cp.getBottomGap() > 90 && cp.getBottomGap() != 360
                            && (cp.getBottomGap() <= 270 || cp.getBottomGap() >= 360)) {
                        points2[k] = s1[1];
                        points2[cc - k - 1] = s2[1];
                    } else {
                        points2[k] = s1[0];
                        points2[cc - k - 1] = s2[0];
                    }
                }
                PathBuilder path = new PathBuilder();
                path.addPolygon(points2);
                bhp.paint(path);
                bs.getPathCollection().paint(path);
            }
        }
    }

    /**
     * Tells whether both front points of segment {@code i} in
     * {@code lastPoints} lie at or above those in {@code xPoints}.
     */
    private static boolean isAboveNext(List lastPoints, List xPoints, int i) {
        // Only the front points ([0]) at the two ends are compared.
        PointF2 s = ((PointF2[]) lastPoints.get(i - 1))[0];
        PointF2 s2 = ((PointF2[]) lastPoints.get(i))[0];
        PointF2 o = ((PointF2[]) xPoints.get(i - 1))[0];
        PointF2 o2 = ((PointF2[]) xPoints.get(i))[0];
        // A y at or below the other layer's y counts as above, because this code draws larger
        // values at smaller y. A tie at both ends also counts as above.
        if (s.getY() <= o.getY() && s2.getY() <= o2.getY()) {
            return true;
        }
        return false;
    }

    // find segment crossing point and return its from point
    private static boolean findCrossingSegment(List lastPoints, List xPoints, int i, PointF2[][] edgePoints) {
        // The front lines (index 0) of the two layers between categories i - 1 and i are
        // intersected first, and only that result is returned.
        PointF2 s = ((PointF2[]) lastPoints.get(i - 1))[0];
        PointF2 s2 = ((PointF2[]) lastPoints.get(i))[0];
        PointF2 o = ((PointF2[]) xPoints.get(i - 1))[0];
        PointF2 o2 = ((PointF2[]) xPoints.get(i))[0];
        PointF2 cutPoint = null;
        PointF2 cutPoint2 = null;
        PointF2[] cutPointAry = {cutPoint};
        boolean cutted = findSegmentIntersection(s, s2, o, o2, cutPointAry);
        cutPoint = cutPointAry[0];
        // The back lines (index 1) are intersected the same way. Their result is not checked, but
        // the computed point is kept.
        PointF2 s3 = ((PointF2[]) lastPoints.get(i - 1))[1];
        PointF2 s4 = ((PointF2[]) lastPoints.get(i))[1];
        PointF2 o3 = ((PointF2[]) xPoints.get(i - 1))[1];
        PointF2 o4 = ((PointF2[]) xPoints.get(i))[1];
        PointF2[] cutPoint2Ary = {cutPoint2};
        findSegmentIntersection(s3, s4, o3, o4, cutPoint2Ary);
        cutPoint2 = cutPoint2Ary[0];
        // Both crossing points are stored in a new pair at edgePoints[0], front first. A point is
        // stored even when its segments do not strictly cross.
        edgePoints[0] = new PointF2[2];
        MathUtil.fillEmpty(edgePoints[0]);
        edgePoints[0][0] = cutPoint;
        edgePoints[0][1] = cutPoint2;
        return cutted;
    }
}
