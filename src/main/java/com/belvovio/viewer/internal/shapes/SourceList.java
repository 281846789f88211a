/*
 * Keeps a list of LabelTree items in which each wrapped object becomes a SeriesLabel tied to the
 * source label given at construction. The remaining overrides forward index-based reads, inserts,
 * range removals and bulk inserts to the inherited items list.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.collections.lists.helpers.ListHelper;

import java.util.Collection;

class SourceList extends ItemList6 implements ItemList5
{
    private SeriesLabel source;

    SourceList(SeriesLabel source)
    {
        this.source = source;
    }

    @Override
    public LabelTree itemAt(int index)
    {
        return items.get(index);
    }

    @Override
    public LabelTree wrapItem(Object obj)
    {
        // Every wrapped object gets the same source label, and the new node goes to ListHelper.add
        // with items before it is returned.
        SeriesLabel sn = new SeriesLabel(source, obj);
        ListHelper.add(items, sn);
        return sn;
    }

    @Override
    public void insertAt(int index, LabelTree n)
    {
        items.add(index, n);
    }

    @Override
    public void removeAt3(int index)
    {
        items.remove(index);
    }

    @Override
    public void removeRange(int startIndex, int count)
    {
        ListHelper.removeRange(items, startIndex, count);
    }

    @Override
    public void insertAll(int index, Collection c)
    {
        items.addAll(index, c);
    }

    @Override
    public Object get(int key1)
    {
        // Lookup by key delegates to itemAt, so key1 is used as a list index.
        return itemAt(key1);
    }
}
