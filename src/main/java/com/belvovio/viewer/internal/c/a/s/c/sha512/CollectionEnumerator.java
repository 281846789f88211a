/*
 * Walks an ItemCollection by index, starting before the first item. hasNext moves the index
 * forward and reports whether it is still in range. next returns the current item without moving,
 * so each next must follow a hasNext. Removing items is not supported.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.collections.Enumerator;
import com.belvovio.viewer.internal.common.framework.system.exceptions.ArgumentOutOfRangeException;

public final class CollectionEnumerator
        implements Enumerator
{
    private ItemCollection collection;

    private int index;

    public CollectionEnumerator(ItemCollection source)
    {
        this.collection = source;
        this.index = -1;
    }

    public PairOperands getCurrent()
    {
        // Reading before the first hasNext, or on an empty collection, throws because the index is
        // still -1.
        if (this.index < 0)
            throw new ArgumentOutOfRangeException();
        return this.collection.getItem(this.index);
    }

    @Override
    public boolean hasNext()
    {
        // The index is advanced here, so calling hasNext twice skips an item.
        if (++this.index < this.collection.size())
        {
            return true;
        }
        else
        {
            // After the end, the index stays on the last item, so getCurrent keeps returning it;
            // on an empty collection it becomes -1.
            this.index = this.collection.size() - 1;
            return false;
        }
    }

    @Override
    public void reset()
    {
        this.index = -1;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        return this.getCurrent();
    }
}
