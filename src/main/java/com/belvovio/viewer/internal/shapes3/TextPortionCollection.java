/*
 * Lists a chart's legend entries. In per-point mode the entries are the data points of the first
 * series. Otherwise each series gives one entry, followed by every trendline entry after all the
 * series. getPortion and getCount each choose between these modes with their own test, and
 * getCount adds the series count to the trendline counts.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * For internal use only.
 */
public class TextPortionCollection implements TextPortionSource {
    Chart shape;

    /**
     * Creates a new instance of this class.
     */
    TextPortionCollection(Chart shape) {
        this.shape = shape;
    }
    /**
     * Returns the item for series/point at the given index.
     */
    @Override
    public final TextPortion getPortion(int index) {
        // Per-point mode applies when there is at least one series and SeriesLayout3 reports them
        // plain, or when there is exactly one series of range-one or range-six type. In that mode,
        // index selects a data point of series 0.
        if ((this.shape.getSeriesSource().getSeries().size() > 0 && SeriesLayout3.isPlainSeries(this.shape.getSeriesSource().getSeries())) || (this.shape.getSeriesSource().getSeries().size() == 1 && (ElementTypeUtils.isRangeOne(this.shape.getSeriesSource().getSeries().getAt(0).getType()) || ElementTypeUtils.isRangeSix(this.shape.getSeriesSource().getSeries().getAt(0).getType())))) {
            return ((CellStyleHolder) this.shape.getSeriesSource().getSeries().getAt(0).getDataPointCollection().getAt(index)).getLegendEntry();
        } else {
            // Series and trendline entries go into separate lists and are joined afterwards, so
            // all series entries come first. For example, series A with trendlines t1 and t2 plus
            // series B give A, B, t1, t2, and index 2 returns t1.
            ItemList formatList = new ItemList<>();
            ItemList labelList = new ItemList<>();
            Iterator tempVar = this.shape.getSeriesSource().getSeries().getEnumerator();
            try {
                while (tempVar.hasNext()) {
                    ChartSeries4 series = (ChartSeries4) tempVar.next();
                    formatList.addItem(series.getLegendEntry());
                    if (series.getTrendlineFormat() != null) {
                        Iterator tempVar2 = series.getTrendlineFormat().getEnumerator();
                        try {
                            while (tempVar2.hasNext()) {
                                labelList.addItem(((SeriesOptions) tempVar2.next()).getLegendEntry());
                            }
                        } finally {
                            if (TypeUtil.isAssignable(tempVar2, Disposable.class)) {
                                ((Disposable) tempVar2).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                    ((Disposable) tempVar).dispose();
                }
            }

            // The combined list is rebuilt on every call.
            formatList.addAll(labelList);
            return (TextPortion) formatList.get_Item(index);
        }
    }
    /**
     * Gets the count of items.
     */
    @Override
    public final int getCount() {
        // Takes the per-series branch unless ItemLayoutHelper reports the chart plain, or there is
        // exactly one series of range-one or range-six type. In the example above it returns 2
        // series plus 2 trendlines, which is 4.
        if (!ItemLayoutHelper.isPlainPrimitive(this.shape) && (this.shape.getSeriesSource().getSeries().size() != 1 || (!ElementTypeUtils.isRangeOne(this.shape.getSeriesSource().getSeries().getAt(0).getType()) && !ElementTypeUtils.isRangeSix(this.shape.getSeriesSource().getSeries().getAt(0).getType())))) {
            int count = this.shape.getSeriesSource().getSeries().size();

            Iterator tempVar = this.shape.getSeriesSource().getSeries().getEnumerator();
            try {
                while (tempVar.hasNext()) {
                    ChartSeries4 series = (ChartSeries4) tempVar.next();
                    if (series.getTrendlineFormat() != null) {
                        count += series.getTrendlineFormat().getCount();
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                    ((Disposable) tempVar).dispose();
                }
            }

            return count;
        } else {
            // The per-point count is the number of data points in series 0.
            return this.shape.getSeriesSource().getSeries().getAt(0).getDataPointCollection().size();
        }
    }
}
