/*
 * Walks an IndexedCollection by position, where hasNext both tests and advances while next only
 * reads the current item, so each next call must follow a hasNext call that returned true. reset
 * rewinds to before the first item, and remove always throws.
 */
package com.belvovio.viewer.internal.digest2;

import com.belvovio.viewer.internal.ported.dotnet.framework.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.hashtable.IEnumerator2;

public final class IndexedEnumerator implements IEnumerator2
{
    private IndexedCollection items;
    private int index;

    public IndexedEnumerator(IndexedCollection items)
    {
        this.items = items;
        // -1 means before the first item, and current throws until hasNext has advanced.
        index = -1;
    }

    public CollectionItem current()
    {
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException2();
        }

        return items.get(index);
    }

    @Override
    public boolean hasNext()
    {
        index++;
        if (index < items.size())
        {
            return true;
        }

        // Once past the end, the index is pinned to the last item, so current keeps returning it;
        // for an empty collection this gives -1 and current throws.
        index = items.size() - 1;
        return false;
    }

    @Override
    public void reset()
    {
        index = -1;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        return current();
    }
}
