/*
 * Holds the trend lines of one series in the inherited items list. It creates them with indices
 * taken from the chart, and it copies another collection by rebuilding each entry for this series.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.collections.ListUtils;

public class TrendlineCollection extends ItemList6
{
    private Chart2 series;

    TrendlineCollection(Chart2 series)
    {
        this.series = series;
    }

    int addTrendline(int type)
    {
        Trendline trendline = new Trendline(series, type);
        // The post-increment assigns the chart's current counter value and then advances it, so
        // the index does not depend on this list's size.
        trendline.setIndex(series.getSeriesCollection().getChart().trendlineCount++);
        ListUtils.add(items, trendline);

        // Returns the list position of the new trend line, which is always the last.
        return getCount() - 1;
    }

    public Trendline getTrendline(int index)
    {
        return (Trendline)items.get(index);
    }

    void add(Trendline trendline)
    {
        // Appends the trend line as given, without assigning an index.
        ListUtils.add(items, trendline);
    }

    void copyFrom(TrendlineCollection source, CopyContext ctx)
    {
        for (int i = 0; i < source.getCount(); i++)
        {
            // Each copy is built for this collection's series. copyFrom then overwrites its
            // fields, including the index, from the source.
            Trendline trendline = new Trendline(series, source.getTrendline(i).getType(), source.getTrendline(i).getName());
            ListUtils.add(items, trendline);

            trendline.copyFrom(source.getTrendline(i), ctx);
        }
    }

    @Override
    public Object get(int index)
    {
        return getTrendline(index);
    }
}
