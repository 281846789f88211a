/*
 * Presents a GenericList through the IndexedList interface by delegating every call to it, and
 * keeps a reference to the list itself, so later changes to the list show through.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.util.Enumerator;
import com.belvovio.viewer.internal.layout6.base.util.collections7.GenericList;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;

import java.util.Iterator;

final class IndexedListAdapter<T> implements IndexedList<T>
{
    private final GenericList<T> list;

    public IndexedListAdapter(GenericList<T> owner)
    {
        this.list = owner;
    }

    @Override
    public final int getCount()
    {
        return list.size();
    }

    @Override
    public final T getItem(int index)
    {
        return list.getAt(index);
    }

    @Override
    public final ItemEnumerator<T> getEnumerator()
    {
        return list.getEnumerator();
    }

    @Override
    public Enumerator getRawEnumerator()
    {
        // Both untyped accessors hand back the same typed enumerator, so one enumerator type
        // serves the Enumerator and the Iterator views.
        return getEnumerator();
    }

    @Override
    public Iterator iterator()
    {
        return getEnumerator();
    }
}
