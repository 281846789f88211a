/*
 * Wraps a GenericList of IpAddressEntry in a read-only collection that exposes both typed methods
 * and untyped Object methods. Because isReadOnly returns true, add, clear and remove throw
 * NotSupportedException3 before touching the list. contains, copyTo, iterator, size and get read
 * the list directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Collection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class IpAddressEntryCollection implements Enumerable<IpAddressEntry>, Collection
{
    /**
     * Every writer here checks isReadOnly first, so while it returns true the list keeps its
     * initial empty state.
     */
    private GenericList<IpAddressEntry> entries = new GenericList<IpAddressEntry>();

    public void add(IpAddressEntry item)
    {
        if (isReadOnly())
            throw new NotSupportedException3("The collection is read-only.");
        entries.addItem(item);
    }

    @Override
    public void clear()
    {
        if (isReadOnly())
            throw new NotSupportedException3("The collection is read-only.");
        entries.clear();
    }

    public boolean contains(IpAddressEntry item)
    {
        return entries.containsItem(item);
    }

    public void copyTo(IpAddressEntry[] array, int arrayIndex)
    {
        entries.copyToTArray(array, arrayIndex);
    }

    @Override
    public Enumerator<IpAddressEntry> iterator()
    {
        return entries.iterator();
    }

    public boolean remove(IpAddressEntry item)
    {
        if (isReadOnly())
            throw new NotSupportedException3("The collection is read-only.");
        return entries.removeItem(item);
    }

    @Override
    public int size()
    {
        return entries.size();
    }

    @Override
    public boolean isReadOnly()
    {
        return true;
    }

    public IpAddressEntry get(int index)
    {
        return entries.get_Item(index);
    }


    @Override
    public boolean removeItem(Object item)
    {
        // Each untyped method casts its argument, and an object of another type throws
        // ClassCastException before the typed method runs.
        return remove((IpAddressEntry) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex)
    {
        // The array's runtime type must be IpAddressEntry[] or a subtype; otherwise the cast
        // throws.
        copyTo((IpAddressEntry[]) array, arrayIndex);

    }

    @Override
    public boolean containsItem(Object item)
    {
        return contains((IpAddressEntry) item);

    }

    @Override
    public void addItem(Object item)
    {
        add((IpAddressEntry) item);
    }
}
