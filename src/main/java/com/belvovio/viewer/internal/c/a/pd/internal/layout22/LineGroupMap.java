package com.belvovio.viewer.internal.c.a.pd.internal.layout22;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericSortedList;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;

/**
 * Ordered collection of line groups keyed by their position.
 */
@SuppressWarnings("serial")
public class LineGroupMap extends GenericSortedList<Double, TextLineList>
{
    /**
     * Mirrors the sorted list by key; both hold the same TextLineList, so lines added to it appear
     * in both.
     */
    private LookupDictionary<Double, TextLineList> index = new LookupDictionary<Double, TextLineList>();

    LineGroupMap() {
    }

    /**
     * Adds a line into the group at the specified position.
     */
    public void add(double bottom, TextLine line)
    {
        // Keys must match exactly, so bottoms that differ slightly form separate groups.
        TextLineList list = index.getValue(bottom);

        if (list == null) {
            list = new TextLineList();
            index.addItem(bottom, list);
            super.addItem(bottom, list);
        }

        list.addItem(line);
    }

    /**
     * Retrieves the line group at the specified position.
     */
    public TextLineList getGroup(double bottom) {
        return index.getValue(bottom);
    }

    /**
     * Retrieves group at positional index.
     */
    public TextLineList getGroupAt(int index) {
        // The index counts positions in key-sorted order, not insertion order.
        return (TextLineList) this.getList().get_Item(index);
    }
}
