/*
 * Holds the ISeries entries of a ChartSeries4 parent in an ItemList. addSeries is the only way to
 * add an entry: it builds a SeriesOptions owned by this collection and appends it.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class SeriesCollection3 extends ChildObject<ChartSeries4> implements ISeriesCollection {
    private final ItemList<ISeries> items;

    @Override
    public final ISeries getItem(int index) {
        return this.items.get_Item(index);
    }

    SeriesCollection3(ChartSeries4 parent) {
        super(parent);
        this.items = new ItemList<>();
    }

    @Override
    public final ISeries addSeries(int index) {
        SeriesOptions options = new SeriesOptions(this);
        // The index given is only stored on the new entry. Entries are appended in call order, and
        // duplicate indexes are not rejected.
        options.setIndex(index);
        this.items.addItem(options);
        return options;
    }

    @Override
    public final EntryCollection<ISeries> getItems() {
        return this.items.getEnumerator();
    }

    @Override
    public final int getCount() {
        // Counts every entry added so far, since there is no removal here.
        return this.items.size();
    }

    @Override
    public ItemCollection getLegacyList() {
        return this.getItems();
    }

    @Override
    public Iterator iterator() {
        return this.getItems();
    }
}
