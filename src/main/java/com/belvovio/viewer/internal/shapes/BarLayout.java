/*
 * Computes the rectangles for one series of bars that run across the plot area's width, with one
 * category slot per point stacked along its height. computeBarPositions picks a pair of axes from
 * the series' axis kind, splits the height into slots, and sizes and offsets each bar from the
 * series count, gap and overlap. It then turns each point's value into a length along the width,
 * clips the bar to the area, and passes visible bars with a nonzero length to placeItem. placeItem
 * sets the bounds on the point's value and style holders under a temporary clip. The returned list
 * holds one entry for each surviving point whose value is positive.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

import java.util.ArrayList;

final class BarLayout {

    // Lays out the bars of one series; each entry is { tag, point index, bar bounds, flag }.
    static ArrayList computeBarPositions(DrawingCanvas canvas, PageView page, Series series, Rectangle2 area, float baseline, double topLimit, int n) throws Exception {
        // Axis kind 0x1 uses the header and side bar and counts elements matching 0x1; any other
        // kind uses the footer and right bar with 0x2. The same 74 goes to countMatching and
        // indexOfValue, so the count and this series' index are taken over the same elements.
        int axisKind = series.getAxisKind();
        int axisId = 74;
        ItemCollection2 pageElements = page.getElements();
        pageElements.getCount();

        Axis valueAxis;
        Axis categoryAxis;
        int seriesCount;
        if (axisKind == 0x1) {
            valueAxis = page.getHeader();
            categoryAxis = page.getSideBar();
            seriesCount = pageElements.countMatching(0x1, 74);
        } else {
            valueAxis = page.getFooter();
            categoryAxis = page.getRightBar();
            seriesCount = pageElements.countMatching(0x2, 74);
        }
        // The axis span comes from the largest value in getSeriesList, clamped at 0, with the
        // minimum fixed at 0; a list of only negative values gives a span of 0.
        double maxWidth = 0;
        for (int i = 0; i < series.getSeriesList().getCount(); i++) {
            if (series.getSeriesList().getItem(i).getValue() > maxWidth) {
                maxWidth = series.getSeriesList().getItem(i).getValue();
            }
        }
        double maxAxisValue = Math.max(0, maxWidth);
        double minAxisValue = 0.0;
        // limitValue is the category axis minimum, taken as log10 on a log scale; it is used only
        // in the ratio tests for very short bars below.
        double limitValue = categoryAxis.isLogScale() ? LogScale.log10(categoryAxis.getMinValue()) : categoryAxis.getMinValue();

        // topLimit is converted to the axis' log value on a log scale so that it is compared with
        // values on the same scale.
        topLimit = ((categoryAxis.isLogScale()) ? categoryAxis.toLogValue(topLimit) : topLimit);

        // Gap and overlap are given as percentages, so 50 becomes 0.5.
        float seriesGap = series.getGapPercent() / 100.0f;
        float seriesOverlap = series.getOverlapPercent() / 100.0f;

        ArrayList dataList = new ArrayList();
        int gridLines = 0;

        int numPositions;
        // When values are not between ticks and the page is not enabled, points sit on the ticks,
        // so n points span n−1 intervals, with a minimum of 1 to avoid dividing by zero. With a
        // height of 200 and n = 5, that gives 4 slots of 50 instead of 5 slots of 40.
        if (!valueAxis.isBetweenTicks() && !page.isEnabled()) {
            numPositions = n - 1;
            if (numPositions == 0) {
                numPositions = 1;
            }
        } else {
            numPositions = n;
        }

        double position = (double) area.getHeight() / numPositions;
        float offset = 0;
        // If this series is not found among the matching elements, no bars are produced.
        int index = pageElements.indexOfValue(series, axisKind, axisId);
        if (index == -1)
            return new ArrayList();

        int colorIndex = series.getTag();
        SeriesList seriesList = series.getCells();
        for (int j = 0; j < seriesList.getCount(); j++) {
            CellContext dp = seriesList.getSeriesItem(j);
            // Bar thickness w is slot / (count − gap·(count−1) + overlap). For a slot of 60, 3
            // series, gap 0.5 and overlap 0, w is 60/2 = 30, and the series at index 1 is offset
            // by 1·(30−15) = 15 inside its slot.
            float w = (float) position / (seriesCount - seriesGap * (seriesCount - 1) + seriesOverlap);
            float y = ((float) position * j + w * seriesOverlap / 2) + index * (w - w * seriesGap);
            // In the on-tick layout the bar is pulled back half a slot so that it is centred on
            // the tick.
            if (!valueAxis.isBetweenTicks() && !page.isEnabled()) {
                y -= (float) (position / 2);
            }
            float x;
            // The value named x is later used as the rectangle's vertical position. Unless the
            // axis is reversed, it is measured up from the bottom of the area.
            if (!valueAxis.isReversed()) {
                x = area.getY() + area.getHeight() - y - w;
            } else {
                x = area.getY() + y;
            }

            if (dp == null || dp.isEmpty()) {
                continue;
            }

            // Negative values are clamped to 0. The length is (topLimit − value)/span × area
            // width, and it is 0 when the span is 0.
            double maxValue = Math.max(0, dp.getValue());
            float v = (maxAxisValue - minAxisValue) == 0 ? 0 : (float) (((topLimit - maxValue) / (maxAxisValue - minAxisValue)) * area.getWidth());
            // keep very small bars at least one unit long unless the value is negligible
            if (v < 0 && v > -1) {
                // A length between −1 and 0 becomes 0 only when it is under 0.1 in size and
                // limitValue is more than 1e8 times the value; otherwise it becomes −1. The
                // positive branch below uses 1e7 and 1 instead.
                if (Math.abs(v) < 0.1 && (limitValue / Math.abs(maxValue)) > 100000000) {
                    v = 0;
                }
                else
                    v = -1;
            }
            if (v > 0 && v < 1) {
                if (Math.abs(v) < 0.1 && (limitValue / Math.abs(maxValue)) > 10000000) {
                    v = 0;
                }
                else
                v = 1;
            }

            // Zero-ness is recorded before the sign is folded away, and it alone decides whether
            // placeItem runs.
            boolean isZeroValue = v == 0;

            ShapeProperties rect = series.getFill();
            PointF2 pt = new PointF2(baseline, x + w / 2.0f);
            double distantTopLimit = 0;
            double distantBaseLimit = 0;
            float vt = 0, vb = 0;
            // Offsets are computed only for a fill whose texture level is not 2, a point that is
            // not hidden and an axis range that is not 0. Otherwise vt and vb stay 0 and pt is not
            // moved.
            if (rect != null && rect.getTextureLevel() != 2 && !dp.isHidden()
                    && maxAxisValue != minAxisValue)
            {
                // Single-element arrays carry the two offsets back out of findOffsets.
                double[] outTopLimit = new double[] { 0.0 };
                double[] outBaseLimit = new double[] { 0.0 };
                CornerFinder.findOffsets(categoryAxis, rect, maxValue, j, series.getCells(), n, outTopLimit, outBaseLimit);
                distantTopLimit = outTopLimit[0];
                distantBaseLimit = outBaseLimit[0];

                // On a linear axis the offsets are scaled directly. On a log axis they are
                // measured against the point's own scaled value fv, so vt and vb become distances
                // from the bar's end.
                if (!categoryAxis.isLogScale())
                {
                    vt = (float)distantTopLimit / (float)(maxAxisValue - minAxisValue) * area.getWidth();
                    vb = (float)distantBaseLimit / (float)(maxAxisValue - minAxisValue) * area.getWidth();
                }
                else
                {
                    float fv = (float)maxValue / (float)(maxAxisValue - minAxisValue) * area.getWidth();
                    vt = fv - (float)distantTopLimit / (float)(maxAxisValue - minAxisValue) * area.getWidth();
                    vb = (float)distantBaseLimit / (float)(maxAxisValue - minAxisValue) * area.getWidth() - fv;
                }

                if (!categoryAxis.isReversed())
                {
                    pt.setX(pt.getX() - v);
                }
                else
                {
                    pt.setX(pt.getX() + v);
                }
            }
            // The fill receives pt, vt and vb even when the offsets were skipped; in that case
            // they are zeros and the point is unmoved.
            if (rect != null)
            {
                rect.addPoint(pt, vt, vb);
            }

            // barUnits becomes the bar's left edge. On a normal axis a positive length starts at
            // baseline − v, and a negative one is made positive and starts at the baseline. On a
            // reversed axis a positive length starts at the baseline, and a negative one is made
            // positive and shifted left by it.
            float barUnits = baseline;
            if (categoryAxis.isReversed())
            {
                if (v < 0)
                {
                    v = -v;
                    barUnits = barUnits - v;
                }
            }
            else
            {
                if (v < 0)
                {
                    v = -v;
                }
                else
                    barUnits = barUnits - v;
            }

            // Half of the area width not used by the bar is added; for a width of 100 and v of 40,
            // that adds 30.
            float x1 = barUnits + (float)(area.getWidth() - v) / 2;

            RectangleF2 bar = new RectangleF2(x1, x, v, w);
            // bar2 keeps the unclipped rectangle for the isLast test below.
            RectangleF2 bar2 = new RectangleF2(bar.getX(), bar.getY(), bar.getWidth(), bar.getHeight());
            // clip the bar to the plot area
            if (bar.getX() < area.getX())
            {
                bar.setWidth(bar.getWidth() - (area.getX() - bar.getX()));
                bar.setX(area.getX());
            }
            // The right edge may overshoot by 1 unit before it is trimmed.
            if (bar.getRight() > area.getRight() + 1)
            {
                bar.setWidth(bar.getWidth() - (bar.getRight() - area.getRight()));
            }

            // Bars lying wholly above or below the area are dropped without an entry.
            if (bar.getBottom() < area.getY() || bar.getY() > area.getBottom())
            {
                continue;
            }

            if (bar.getY() < area.getY())
            {
                bar.setHeight(bar.getHeight() - (area.getY() - bar.getY()));
                bar.setY(area.getY());
            }
            else if (bar.getBottom() > area.getBottom())
            {
                bar.setHeight(bar.getHeight() - (bar.getBottom() - area.getBottom()));
            }
            // A bar clipped to less than about a third of its thickness is dropped. With w = 30, a
            // height under about 8.67 fails the test, because height + 1 < 29/3.
            if (bar.getHeight() + 1 < (w - 1) / 3)
            {
                continue;
            }

            if (isZeroValue == false)
            {
                placeItem(canvas, dp, bar, baseline, categoryAxis, area);
            }

            Object[] entry = new Object[4];
            boolean isLast;
            // isLast is false when the unclipped bar's midpoint lies left of the baseline.
            // Otherwise it is true for a nonzero value, and for a zero value it depends on whether
            // the axis is reversed.
            if (bar2.getX() + v / 2 < baseline)
            {
                isLast = false;
            }
            else if (maxValue != 0)
            {
                isLast = true;
            }
            else if (categoryAxis.isReversed())
            {
                isLast = false;
            }
            else
            {
                isLast = true;
            }
            int plotIndex = j;
            entry[0] = colorIndex;
            entry[1] = plotIndex;
            entry[2] = bar;
            entry[3] = isLast;
            boolean inRange = true;
            if ((minAxisValue > 0 && maxValue < minAxisValue) || (maxAxisValue < 0 && maxValue > maxAxisValue))
            {
                inRange = false;
            }
            // A point with a value of 0 or below gets no entry, even if its bar was given bounds
            // through placeItem above.
            if (inRange && maxValue > 0)
            {
                ListUtils.add(dataList, (Object) entry);
            }
        }
        return dataList;
    }

    /**
     * The area grown by 1 unit on each side is used as a clip, and the canvas state is saved first
     * and restored at the end so the clip does not outlast this call.
     */
    private static void placeItem(DrawingCanvas canvas, CellContext cell, RectangleF2 r, float llx, Axis mapping, Rectangle2 area) throws Exception
    {
        Rectangle2 clipRect = new Rectangle2(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        clipRect.inflate(1, 1);
        GraphicsState state = canvas.saveState();
        canvas.clip(clipRect);

        // The cell's own bounds are set only when it has values or a changed style; applyDefaults
        // runs after this.
        if (cell.getValueHolder().getCount() != 0 || cell.getStyleHolder().isChanged())
        {
            cell.setBounds(new RectangleF2(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        }

        BarSeriesLayout.applyDefaults(cell);
        if ((cell.getValueHolder().getCount() != 0))
        {
            // For a labelled value of format type 4, the outline is made visible and its width is
            // set from the cell's value.
            if (cell.getValueHolder().hasLabel() && cell.getValueHolder().getFormat().getType() == 4)
            {
                cell.getValueHolder().getFormat().getOutline().setVisible(true);
                cell.getValueHolder().getFormat().getOutline().setWidth(cell.getValue());
            }
            // The value holder gets bounds only for bars wider than 0.1, while the style holder
            // always gets them.
            if (r.getWidth() > 0.1f)
            {
                cell.getValueHolder().setBounds(r);
            }
        }

        cell.getStyleHolder().setBounds(r);
        canvas.restoreState(state);
    }

}
