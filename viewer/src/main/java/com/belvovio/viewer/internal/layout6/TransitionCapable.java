/*
 * Extends AbstractList with index-based helpers and a sort that writes its result back in place
 * through the list iterator.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ListIterator;

abstract class TransitionCapable<T> extends AbstractList<T>
{
    T getItem8(int index)
    {
        return get(index);
    }

    @SuppressWarnings({ "rawtypes", "unchecked", "SuspiciousToArrayCall" })
    @Override
    public void sort(Comparator<? super T> comparator)
    {
        // Copies the list to an array, sorts that array, then calls set on each position in order,
        // so subclasses must support ListIterator.set. A null comparator means natural ordering.
        Object[] sorted = toArray(new Object[0]);
        Arrays.sort(sorted, (Comparator) comparator);

        ListIterator iterator = listIterator();
        for (Object item : sorted)
        {
            iterator.next();
            iterator.set(item);
        }
    }

    boolean isReadOnly()
    {
        return false;
    }

    void removeAt(int index)
    {
        remove(index);
    }
}
