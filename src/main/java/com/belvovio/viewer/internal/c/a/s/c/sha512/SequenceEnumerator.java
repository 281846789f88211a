/*
 * Index-based walk over an ItemCollection2 that starts before the first item. hasNext advances the
 * index and reports whether it is in range, and next returns the item at the current index without
 * moving. Removal throws.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.collections.Enumerator;
import com.belvovio.viewer.internal.common.framework.system.exceptions.ArgumentOutOfRangeException;

public final class SequenceEnumerator
        implements Enumerator
{
    private ItemCollection2 collection;

    private int index;

    public SequenceEnumerator(ItemCollection2 source)
    {
        this.collection = source;
        this.index = -1;
    }

    public CollectionItem getCurrent()
    {
        // The index is -1 until the first hasNext, and stays -1 for an empty collection, so
        // reading then throws.
        if (this.index < 0)
            throw new ArgumentOutOfRangeException();
        return this.collection.getItem(this.index);
    }

    @Override
    public boolean hasNext()
    {
        // The pre-increment means every hasNext call consumes one position.
        if (++this.index < this.collection.size())
        {
            return true;
        }
        else
        {
            // At the end the index is clamped to the last item instead of running past it.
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
