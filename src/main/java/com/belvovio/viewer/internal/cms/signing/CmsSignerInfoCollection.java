package com.belvovio.viewer.internal.cms.signing;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.TagList;
import com.belvovio.viewer.internal.c.a.ps.internal.collections._INonGenericCollection;

/**
 * Ordered list of signer info objects, kept in the order they were added.
 */
public final class CmsSignerInfoCollection implements _INonGenericCollection
{
    private TagList items;

    public CmsSignerInfoCollection()
    {
        items = new TagList();
    }

    /**
     * Gets a value that indicates whether access to the collection is
     * synchronized (thread-safe).
     */
    @Override
    public boolean isSynchronized()
    {
        // Not thread-safe; callers that share an instance must lock on getSyncRoot themselves.
        return false;
    }

    /**
     * Gets the number of items in the collection.
     */
    @Override
    public int size()
    {
        return items.size();
    }

    /**
     * Gets the signer information object associated with the specified
     * index.
     * @param index The index of a signer information object.
     * @return The cms signer info object.
     */
    public CmsSignerInfo getSignerInfo(int index)
    {
        return (CmsSignerInfo) items.get(index);
    }

    /**
     * Gets an object to use to synchronize access to the collection.
     */
    @Override
    public Object getSyncRoot()
    {
        return items.getSyncRoot();
    }

    /**
     * Adds a signer information object to the signer information collection.
     * @param value The signer information object to add.
     */
    public void add(CmsSignerInfo value)
    {
        items.add(value);
    }

    /**
     * Copies elements of the collection to an array, starting at a specified
     * position within the array.
     * @param g1 The array that is the destination of the elements copied from the collection.
     * @param index The zero-based index in array at which copying begins.
     */
    @Override
    public void copyTo(Array2 g1, int index)
    {
        if (g1 == null)
        {
            throw new ArgumentNullException("array");
        }

        // The start index must lie inside the array, so an empty destination array is always
        // rejected, even when the collection is empty.
        if (index >= 0 && index < g1.getLength())
        {
            items.copyTo(g1, index);
        }
        else
        {
            throw new ArgumentOutOfRangeException("index");
        }
    }

    /**
     * Copies elements of the collection to an array, starting at a specified
     * position within the array.
     * @param array The array that is the destination of the elements copied from the collection.
     * @param index The zero-based index in array at which copying begins.
     */
    public void copyTo(CmsSignerInfo[] array, int index)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        if (index >= 0 && index < array.length)
        {
            // The typed array is wrapped so it can reuse the same copy routine as the Array2
            // overload.
            items.copyTo(Array2.wrap((Object) array), index);
        }
        else
        {
            throw new ArgumentOutOfRangeException("index");
        }
    }

    /**
     * Returns an enumerator that can iterate through the collection.
     * @return A System.Collections.IEnumerator that can iterate through
     * the collection.
     */
    @Override
    public ContextFactory iterator()
    {
        // The enumerator works over the live item list rather than a snapshot.
        return new ContextFactory(items);
    }
}
