/*
 * Splits a chart series' points into a primary and a secondary group, chosen by the model's mode.
 * A new point holding the secondary sum is appended to the series and placed first among the
 * primary items, and the start and end angles center that slice on 90 degrees. Subclasses read the
 * two groups, the total and the angles through the protected getters, and alignToArc finds the arc
 * path's points with the smallest and largest Y.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import java.util.Iterator;

abstract class PieSliceLayout2 extends LayoutNode2 {
    private double startAngle;
    private final ChartSeries source;
    private final double endAngle;
    private final ItemList<ChartPoint2> primaryItems;
    private final double total;
    private final ItemList<ChartPoint2> secondaryItems;

    protected final ChartPoint2[] getPrimaryItems() {
        return this.primaryItems.toArray(new ChartPoint2[0]);
    }

    protected final ChartPoint2[] getSecondaryItems() {
        return this.secondaryItems.toArray(new ChartPoint2[0]);
    }

    protected final double getStartAngle() {
        return this.startAngle;
    }

    protected final double getEndAngle() {
        return this.endAngle;
    }

    protected final double getTotal() {
        return this.total;
    }

    protected final ChartSeries getSource() {
        return this.source;
    }

    protected PieSliceLayout2(ChartSeries series) {
        super();
        this.source = series;
        this.primaryItems = new ItemList<ChartPoint2>();
        this.secondaryItems = new ItemList<ChartPoint2>();
        // Modes 1 and 2 split by percentage share, 3 and 4 by an absolute threshold, and any other
        // mode moves the last third of the points to the secondary group.
        switch (series.getModel().getMode()) {
            case 1: {
                this.splitByShare(series.getPoints(), series.getModel().getScaleInfo().getScaleValue());
                break;
            }
            case 2: {
                this.splitByShare(series.getPoints(), series.getModel().getNumericValue());
                break;
            }
            case 3: {
                this.splitByThreshold(series.getPoints(), TypeUtil.changeType(Double.valueOf(series.getModel().getNumericValue()), 14));
                break;
            }
            case 4: {
                this.splitByThreshold(series.getPoints(), series.getModel().getNumericValue());
                break;
            }
            default: {
                this.collectDescendants(series.getPoints());
                break;
            }
        }
        // the first primary point stands for the sum of all secondary points
        ChartPoint2 point = createPoint(series, RoundingAllocator.sumValues(this.secondaryItems));
        this.primaryItems.insertItem(0, point);
        this.total = RoundingAllocator.sumValues(this.primaryItems);
        // sweep is half the first slice's angle: a secondary sum of 25 out of a total of 100 gives
        // 45, so the slice spans 45 to 135 degrees; sweep 120 gives start -30, wrapped to 330, and
        // end 210. With only the new point, start and end are both 90.
        double sweep = this.primaryItems.size() == 1 ? 0.0 : this.primaryItems.get_Item(0).computeValue() / this.total * 180.0;
        this.startAngle = 90.0 - sweep;
        if (this.startAngle < 0.0) {
            this.startAngle += 360.0;
        }
        this.endAngle = (90.0 + sweep) % 360.0;
    }

    protected final void alignToArc(ArcShape arc, FloatPoint[] starts, FloatPoint[] ends) {
        // Both outputs start at the origin, so an empty path leaves them there.
        FloatPoint anchor = FloatPoint.origin.copy();
        anchor.copyTo(ends[0]);
        anchor.copyTo(starts[0]);
        PolygonShape polygon = arc.buildArcPath(1.0, 1.0, 5);
        float minY = Float.MAX_VALUE;
        float maxY = -3.4028235E38f;
        // The first point seeds both extremes; later ties keep the earlier point.
        for (FloatPoint point : polygon.getPoints()) {
            if (point.getY() < minY) {
                minY = point.getY();
                point.copyTo(starts[0]);
            }
            if (!(point.getY() > maxY)) continue;
            maxY = point.getY();
            point.copyTo(ends[0]);
        }
    }

    private static ChartPoint2 createPoint(ChartSeries series, double value) {
        int size = series.getPoints().size();
        Object placeholder = null;
        // The new point takes the binding at the series' current point count when one exists,
        // otherwise none, and is appended to the series itself, not only to this layout.
        ChartPoint2 point = size >= series.getModel().getBindings().size() ? new ChartPoint2(null, series) : new ChartPoint2((Binding)series.getModel().getBindings().getAt(size), series);
        series.getPoints().addItem(point);
        point.setOverrideValue(value);
        return point;
    }

    /**
     * A point goes to the secondary group when its share of the series sum is below percent/100:
     * with percent 10 and sum 200, a value of 15 (0.075) is secondary and 20 (0.1) is primary.
     */
    private void splitByShare(ItemList<ChartPoint2> items, double percent) {
        double sum = RoundingAllocator.sumValues(items);
        double threshold = percent / 100.0;
        Iterator<ChartPoint2> iterator = items.openIterator();
        try {
            while (iterator.hasNext()) {
                ChartPoint2 point = iterator.next();
                if (point.computeValue() / sum < threshold) {
                    this.secondaryItems.addItem(point);
                    continue;
                }
                this.primaryItems.addItem(point);
            }
        }
        finally {
            // The iterator is disposed even if iteration throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    private void splitByThreshold(ItemList<ChartPoint2> items, double threshold) {
        Iterator<ChartPoint2> iterator = items.openIterator();
        try {
            while (iterator.hasNext()) {
                ChartPoint2 point = iterator.next();
                if (point.computeValue() < threshold) {
                    this.secondaryItems.addItem(point);
                    continue;
                }
                this.primaryItems.addItem(point);
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    private void collectDescendants(ItemList<ChartPoint2> items) {
        int size = items.size();
        // count is the size divided by 3, rounded up: 7 points give 3, so the first 4 stay primary
        // and the last 3 become secondary.
        this.splitByCount(items, size / 3 + (size % 3 > 0 ? 1 : 0));
    }

    private void splitByCount(ItemList<ChartPoint2> items, int count) {
        // Clamped at 0 so a count above the size sends every point to the secondary group.
        int boundary = MathUtils.maxInt(0, items.size() - count);
        for (int index = 0; index < items.size(); ++index) {
            if (index < boundary) {
                this.primaryItems.addItem(items.get_Item(index));
                continue;
            }
            this.secondaryItems.addItem(items.get_Item(index));
        }
    }

    /**
     * Points whose data is in exclusions go to the secondary group; all others stay primary.
     */
    private void splitByExclusion(Enumerable<ChartPoint2> items, ShapeTreeNode exclusions) {
        Iterator<ChartPoint2> iterator = items.iterateItems();
        try {
            while (iterator.hasNext()) {
                ChartPoint2 point = iterator.next();
                if (!exclusions.containsItem(point.getData())) {
                    this.primaryItems.addItem(point);
                    continue;
                }
                this.secondaryItems.addItem(point);
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
}
