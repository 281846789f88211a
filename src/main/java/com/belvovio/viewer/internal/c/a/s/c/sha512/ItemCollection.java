/*
 * Holds PairOperands in an ObjectArrayList and exposes size, indexed reads, copying and
 * enumeration. No member here adds items, so the list starts empty. Both enumeration entry points
 * return a new CollectionEnumerator over this collection.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.collections.EnumerableCollection;
import com.belvovio.viewer.internal.common.framework.system.collections.Enumerator;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class ItemCollection
        implements EnumerableCollection
{
    private ObjectArrayList items = new ObjectArrayList();

    @Override
    public int size()
    {
        return this.items.size();
    }

    public PairOperands getItem(int index)
    {
        // The stored object is cast, so an entry of another type throws ClassCastException.
        return (PairOperands) this.items.get_Item(index);
    }

    @Override
    public Object getSyncRoot()
    {
        return this.items.getSyncRoot();
    }

    @Override
    public void copyTo(SystemArray array, int index)
    {
        this.items.copyTo(array, index);
    }

    public CollectionEnumerator createEnumerator()
    {
        return new CollectionEnumerator(this);
    }

    @Override
    public Enumerator getEnumerator()
    {
        return this.createEnumerator();
    }

    /**
     * The returned iterator moves forward inside hasNext, so each hasNext must be matched by one
     * next.
     */
    @Override
    public Iterator iterator()
    {
        return this.createEnumerator();
    }
}
