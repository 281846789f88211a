/*
 * Lays out the points of a series inside a plot rectangle and collects label requests.
 * computeSeriesPoints picks the category and value axes from the series' axis group, maps each
 * visible item to pixel coordinates, feeds those positions to the series fill and error fill, and
 * builds the label list; category axes of kind 2 are handed to BarSeriesLayout. Unless layoutOnly
 * is set, the points are then smoothed and applyPoints moves each item's link holder to its point.
 * The points list keeps one slot per item index, with null for skipped items, and both later steps
 * rely on that.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.charts.shapes.util.common.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import java.util.ArrayList;
import java.util.List;

final class SeriesPointLayout {

    /**
     * Returns the label list, each entry an array of owner, item index, label point and category
     * axis; returns null when layoutOnly is set, and whatever BarSeriesLayout.layoutSeries returns
     * for kind-2 category axes.
     */
    static ArrayList computeSeriesPoints(DrawingCanvas graphics, Series series,
            Rectangle2 rect, float baseY, double crossValue, int count,
            boolean layoutOnly) throws Exception {
        PageView pageView = series.getPageView();
        Axis header;
        Axis sideBar;
        // Axis group 1 uses header and sideBar; any other group uses footer and rightBar.
        if (series.getAxisGroup() == 1) {
            header = pageView.getHeader();
            sideBar = pageView.getSideBar();
        } else {
            header = pageView.getFooter();
            sideBar = pageView.getRightBar();
        }
        if (header.getKind() == 2) {
            return BarSeriesLayout.layoutSeries(graphics, series,
                    rect, baseY, crossValue, layoutOnly);
        }
        // On a log axis the bounds and the cross value are converted with toLog, so all later
        // arithmetic runs in that converted space.
        double valueMin = sideBar.isLogScale()
                ? sideBar.toLog(sideBar.getMin()) : sideBar.getMin();
        double valueMax = sideBar.isLogScale()
                ? sideBar.toLog(sideBar.getMax()) : sideBar.getMax();
        double valueCross = sideBar.isLogScale() ? sideBar.toLog(crossValue)
                : crossValue;
        double categoryMin = header.isLogScale() ? header.toLog(header.getMin())
                : header.getMin();
        double categoryMax = header.isLogScale() ? header.toLog(header.getMax())
                : header.getMax();
        // With auto scale and the reversed flag set on the category axis, the category range is
        // narrowed to lie within the value range.
        if (pageView.getHandler().isAutoScale() && header.reversed) {
            if (categoryMin < valueMin) {
                categoryMin = valueMin;
            }
            if (categoryMax > valueMax) {
                categoryMax = valueMax;
            }
        }
        // Layout state on the series is cleared first, so each call rebuilds it from scratch.
        series.resetLayout();
        series.clearFormats();
        series.clearLabels();
        series.clearMarkers();
        series.clearShapes();
        ArrayList labels = new ArrayList();
        double categorySpan = categoryMax - categoryMin;
        int pointCount = count;
        // For a categorical primary axis, placement between ticks counts one extra category, and a
        // rounded range not between ticks adds half a category; min 1 and max 5 between ticks give
        // a span of 5.
        if (header.categorical && !header.secondary) {
            if (header.isBetweenTicks()) {
                categorySpan = categoryMax - categoryMin + 1.0D;
            }
            if (header.roundedRange && !header.isBetweenTicks()) {
                categorySpan += 0.5D;
            }
        }
        // Continuing the example, a width of 500 gives 100 pixels per category.
        double unitWidth = rect.getWidth() / categorySpan;
        ArrayList points = new ArrayList();
        IndexTracker indextracker = new IndexTracker();
        SeriesList seriesitemlist = series.getSeriesList();

        for (int k = 0; k < pointCount; k++) {
            CellContext timeseriesitem = seriesitemlist.getSeriesItem(k);
            // Missing, empty or hidden items still take a null slot, so indexes in points line up
            // with item indexes.
            if (timeseriesitem == null || timeseriesitem.isEmpty() || timeseriesitem.isHidden()) {
                ListUtils.add(points, (Object) null);
                indextracker.record(k);
                continue;
            }
            double categoryValue = timeseriesitem.getValue();
            CellFill data = series.getFill();
            if (header.getKind() == 2) {
                categoryValue = AxisLabelLayout.startOfDatePeriod(
                        header.getBaseUnit(), (int) categoryValue, pageView.isAnchored());
            }
            // Example: value 3 with min 1 and unitWidth 100 gives 200, plus 50 when between ticks;
            // a reversed axis then measures those 250 back from the right edge instead of forward
            // from the left.
            double offsetX = (float) unitWidth * (categoryValue - categoryMin);
            if (header.isBetweenTicks()) {
                offsetX += (double) ((float) unitWidth / 2.0F);
            }
            double x;
            if (header.isReversed()) {
                x = rect.getX() + rect.getWidth() - offsetX;
            } else {
                x = rect.getX() + offsetX;
            }
            if (data != null && (data.getTextureLevel() == 1
                    || data.getTextureLevel() == 0)) {
            }
            double originY = baseY;
            double yValue = timeseriesitem.getSecondaryValue();
            // The offset is measured from the cross value and clamped to ten rect heights either
            // way; with height 200, range 0 to 100 and cross 0, a value of 25 gives 50 pixels and
            // a value of 2000 is held at 2000.
            double offsetY = (yValue - valueCross) / (valueMax - valueMin)
                    * rect.getHeight();
            double clampedOffset = Math.max(-rect.getHeight() * 10,
                    Math.min(offsetY, rect.getHeight() * 10));
            // The point starts at baseY and moves by the clamped offset only inside the fill
            // branch below, upward unless the value axis is reversed.
            PointF2 point = new PointF2((float) x, baseY);
            double minusAmount = 0.0;
            double plusAmount = 0.0;
            float minusLength = 0.0F;
            float plusLength = 0.0F;
            if (data != null) {
                // Level 0 reads per-item amounts from two lists, using 0 when a list has no entry
                // at k; level 1 uses the fixed thickness on both sides; level 2 takes thickness
                // percent of the item's category value; other levels leave both at 0.
                switch (data.getLevel()) {
                    case 0:
                        minusAmount = data.getFirstItems().size() > k
                                ? data.toDouble(data.getFirstItems().get(k)) : 0.0D;
                        plusAmount = data.getSecondItems().size() > k
                                ? data.toDouble(data.getSecondItems().get(k)) : 0.0D;
                        break;
                    case 1:
                        minusAmount = data.getThickness();
                        plusAmount = minusAmount;
                        break;
                    case 2:
                        minusAmount = data.getThickness()
                                * timeseriesitem.getValue()
                                / 100.0D;
                        plusAmount = minusAmount;
                        break;
                    default:
                        break;
                }
                double span = rect.getWidth();
                if (data.getTextureLevel() == 3) {
                    span -= unitWidth;
                }
                // Amounts are scaled by the category range into pixels: an amount of 1 over a
                // range of 4 and a width of 400 gives 100, and texture level 3 first takes one
                // unitWidth off the width.
                minusLength = (float) (minusAmount / (categoryMax - categoryMin) * span);
                plusLength = (float) (plusAmount / (categoryMax - categoryMin) * span);
                if (!sideBar.isReversed()) {
                    point.setY(point.getY() - (float) clampedOffset);
                } else {
                    point.setY(point.getY() + (float) clampedOffset);
                }

            }
            if (data != null) {
                data.addPoint(point, minusLength, plusLength);
            }
            CellFill errorbardata = series.getErrorFill();
            double errorMinusValue = 0.0;
            double errorPlusValue = 0.0;
            float errorMinus = 0.0F;
            float errorPlus = 0.0F;
            // Error amounts come back through one-element arrays; an error fill at texture level
            // 2, or an item with no value, gets zero-length bars.
            if (errorbardata != null
                    && errorbardata.getTextureLevel() != 2
                    && !timeseriesitem.isNoValue()) {
                double[] minusOut = {0.0};
                double[] plusOut = {0.0};
                CornerFinder.accumulate(sideBar, errorbardata,
                        yValue, k, series.getSeriesList(), count, minusOut, plusOut);
                double minusValue = minusOut[0];
                double plusValue = plusOut[0];
                // On a linear axis each amount maps straight to pixels, so 5 over a range of 100
                // at height 200 gives 10; on a log axis both ends are taken relative to the
                // value's own scaled length.
                if (!sideBar.isLogScale()) {
                    errorMinus = (float) minusValue / (float) (valueMax - valueMin) * rect.getHeight();
                    errorPlus = (float) plusValue / (float) (valueMax - valueMin) * rect.getHeight();
                } else {
                    float valueLength = (float) yValue / (float) (valueMax - valueMin)
                            * rect.getHeight();
                    errorMinus = valueLength - (float) minusValue / (float) (valueMax - valueMin)
                            * rect.getHeight();
                    errorPlus = (float) plusValue / (float) (valueMax - valueMin)
                            * rect.getHeight() - valueLength;
                }
            }
            if (errorbardata != null) {
                errorbardata.addPoint(point, errorMinus, errorPlus);
            }
            if (!layoutOnly) {
                // The label point uses the same clamped offset from baseY as the fill point, but
                // it is set even when the series has no fill.
                double labelY;
                if (!sideBar.isReversed()) {
                    labelY = originY - clampedOffset;
                } else {
                    labelY = originY + clampedOffset;
                }
                PointF2 labelPoint = new PointF2((float) x, (float) labelY);
                ListUtils.add(points, labelPoint);
                indextracker.record(k);
                ParagraphFormat commentholder = timeseriesitem.getCommentHolder();
                // Rounding digits come from the item's tag and category only when they are Doubles
                // and the matching axis is logarithmic; otherwise the comparisons round to 0
                // digits.
                int categoryDigits = 0;
                if (timeseriesitem.getTagValue() instanceof Double) {
                    categoryDigits = header.isLogScale()
                            ? MathUtil.roundToInt(((Double) timeseriesitem.getTagValue())
                            .doubleValue()) : 0;
                }
                int valueDigits = 0;
                if (timeseriesitem.getCategory() instanceof Double) {
                    valueDigits = sideBar.isLogScale()
                            ? MathUtil.roundToInt(((Double) timeseriesitem.getCategory())
                            .doubleValue()) : 0;
                }
                boolean categoryOutside = true;
                boolean valueOutside = true;
                // A categorical axis allows half a category beyond min and max; a log axis
                // compares scaled values rounded to the digits found above.
                if (header.categorical) {
                    if (header.isLogScale()
                            && MathUtil.roundTo(header.scaleValue(timeseriesitem.getValue()), categoryDigits)
                            <= MathUtil.roundTo(header.scaleValue(categoryMax + 0.5D), categoryDigits)
                            && MathUtil.roundTo(header.scaleValue(timeseriesitem.getValue()), categoryDigits)
                            >= MathUtil.roundTo(header.scaleValue(categoryMin - 0.5D), categoryDigits)
                            || !header.isLogScale()
                            && timeseriesitem.getValue() <= categoryMax + 0.5D
                            && timeseriesitem.getValue() >= categoryMin - 0.5D) {
                        categoryOutside = false;
                    }
                } else if (header.isLogScale()
                        && MathUtil.roundTo(header.scaleValue(timeseriesitem.getValue()), categoryDigits) <= MathUtil.roundTo(header.scaleValue(categoryMax), categoryDigits)
                        && MathUtil.roundTo(header.scaleValue(timeseriesitem.getValue()), categoryDigits) >= MathUtil.roundTo(header.scaleValue(categoryMin), categoryDigits)
                        || !header.isLogScale()
                        && timeseriesitem.getValue() <= categoryMax
                        && timeseriesitem.getValue() >= categoryMin) {
                    categoryOutside = false;
                }
                if (sideBar.isLogScale()
                        && MathUtil.roundTo(sideBar.scaleValue(timeseriesitem.getSecondaryValue()), valueDigits) <= MathUtil.roundTo(sideBar.scaleValue(valueMax), valueDigits)
                        && MathUtil.roundTo(sideBar.scaleValue(timeseriesitem.getSecondaryValue()), valueDigits) >= MathUtil.roundTo(sideBar.scaleValue(valueMin), valueDigits)
                        || !sideBar.isLogScale()
                        && timeseriesitem.getSecondaryValue() <= valueMax
                        && timeseriesitem.getSecondaryValue() >= valueMin) {
                    valueOutside = false;
                }
                // No label is queued when the item has no comment content, or when the point lies
                // outside either axis range and the page does not auto resize.
                if (!commentholder.hasContent()
                        || !pageView.isAutoResize() && (categoryOutside || valueOutside)) {
                    continue;
                }
                Object[] labelInfo = new Object[4];
                labelInfo[0] = series.getOwner();
                labelInfo[1] = k;
                labelInfo[2] = labelPoint;
                labelInfo[3] = header;
                ListUtils.add(labels, (Object) labelInfo);
            }
        }

        // In layout-only mode only the fill and error bar positions are updated; no smoothing or
        // link placement happens.
        if (layoutOnly) {
            return null;
        }
        BarSeriesLayout.smoothPoints(graphics, series, points,
                indextracker, rect);
        applyPoints(graphics, series, points, rect);
        return labels;
    }

    /**
     * Uses each list index as the series item index, so the list must hold one slot per item in
     * order, with null for slots to skip.
     */
    static void applyPoints(DrawingCanvas graphics, Series series,
            List list, Rectangle2 rect) throws Exception {
        int i = 0;
        int size = list.size();
        // A copy is inflated, so rect itself is left unchanged and points are tested against the
        // inflated bounds.
        Rectangle2 rectangle = new Rectangle2(rect.getX(), rect.getY(),
                rect.getWidth(), rect.getHeight());
        rectangle.inflate(1, 1);
        do {
            if (i >= size) {
                break;
            }
            Object obj = list.get(i);
            if (obj == null) {
                i++;
                continue;
            }
            CellContext timeseriesitem = series.getSeriesList()
                    .getSeriesItem(i);
            // Items that are skipped, hold an error value or are cleared keep their position; the
            // others move only when the point is within bounds and their link holder is movable.
            if (timeseriesitem == null || !timeseriesitem.isSkipped()
                    && !timeseriesitem.isErrorValue()
                    && !timeseriesitem.isCleared()) {
                PointF2 point = (PointF2) obj;
                if (!(point.getX() < rectangle.getX())
                        && !(point.getY() < rectangle.getY())
                        && !(point.getX() > rectangle.getRight())
                        && !(point.getY() > rectangle.getBottom())
                        && timeseriesitem.getLinkHolder().isMovable()) {
                    timeseriesitem.getLinkHolder()
                            .setLocation(point.getX(),
                            point.getY());
                }
            }
            i++;
        } while (true);
    }
}
