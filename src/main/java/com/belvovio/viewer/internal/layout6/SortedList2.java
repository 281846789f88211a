/*
 * Sorts items by a selected key once, then finds items by key with binary search. The constructor
 * builds a VersionedList from the source and sorts it with the given comparer applied to selected
 * keys. Lookups are correct only while that list stays in the same key order. find wraps tryFind
 * and returns a caller-supplied default when no key matches.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.c.a.t.b.arrays.GenericComparer;

class SortedList2<TItem, TKey>
{
    private final VersionedList<TItem> items;
    private final KeySelector<TItem, TKey> keySelector;
    private final Comparer2<TItem, TKey> comparer;

    public SortedList2(ItemCollection<TItem> source, KeySelector<TItem, TKey> keySelector, Comparer2<TItem, TKey> comparer)
    {
        this.items = new VersionedList<TItem>(source);
        this.keySelector = keySelector;
        this.comparer = comparer;
        this.items.sort(new GenericComparer<TItem>()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(this) + StringDecoder.decode(new byte[] {  });
            }

            @Override
            public int compare(TItem x, TItem y)
            {
                return SortedList2.this.compareItems(x, y);
            }
        });
    }

    private int compareItems(TItem x, TItem y)
    {
        return this.comparer.invoke(this.keySelector.invoke(x), this.keySelector.invoke(y));
    }

    /**
     * Returns the matching item, or the passed result unchanged when no item matches. A
     * one-element array serves as the out slot for tryFind.
     */
    public final TItem find(TKey key, TItem result)
    {
        Object[] refResult = new Object[] { result };
        tryFind(key, (TItem[])refResult);
        return (TItem)refResult[0];
    }

    public final boolean tryFind(TKey key, TItem[] result)
    {
        // binary search for the first item whose key is not less than the given one
        int lowerBound = -1;
        // Invariant: every item at or below lowerBound has a key less than the searched key, and
        // the loop stops when the bounds are adjacent. For keys 1, 3, 5, 7 and key 5, middle 1
        // (key 3 < 5) moves lowerBound to 1, and middle 2 (key 5) sets upperBound to 2, which ends
        // the loop.
        int upperBound = this.items.size() - 1;
        while (lowerBound < upperBound - 1)
        {
            int middle = (lowerBound + upperBound) / 2;
            if (this.comparer.invoke(this.keySelector.invoke(this.items.getAt(middle)), key) < 0)
            {
                lowerBound = middle;
            }
            else
            {
                upperBound = middle;
            }

        }

        // An empty list leaves upperBound at -1, so found is false. When keys repeat, the first
        // equal item is returned.
        boolean found = upperBound >= 0 &&
                this.comparer.invoke(this.keySelector.invoke(this.items.getAt(upperBound)), key) == 0;
        if (found)
        {
            (result)[0] = this.items.getAt(upperBound);
        }

        return found;
    }

    /**
     * Extracts the key that both sorting and searching compare.
     */
    public static abstract class KeySelector<TItem, TKey> extends Delegate
    {
        public abstract TKey invoke(TItem param1);
    }


    /**
     * Compares two keys; tryFind moves on a negative result and matches only on zero.
     */
    public static abstract class Comparer2<TItem, TKey> extends Delegate
    {
        public abstract int invoke(TKey param1, TKey param2);
    }

}
