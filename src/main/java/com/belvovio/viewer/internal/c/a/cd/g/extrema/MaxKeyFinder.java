/*
 * Finds the key with the largest Integer value in a Dictionary2 of counts. It copies the entries
 * into an ItemList and sorts them by value in descending order, and maxKey and maxKeyOrDefault
 * read the first sorted entry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.extrema;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;

import java.util.Comparator;

public class MaxKeyFinder {
    public static <T> ItemList<KeyValuePair2<T, Integer>> sortByValueDesc(Dictionary2<T, Integer> counts) {
        ItemList entries = new ItemList(counts);
        entries.sort(new Comparator<KeyValuePair2<T, Integer>>() {
            private int compareEntries(KeyValuePair2<T, Integer> first, KeyValuePair2<T, Integer> second) {
                // Subtracting first from second puts larger values first: for values 3 and 7
                // passed as (3, 7), the result is 7 - 3 = 4, so the entry with 7 sorts ahead.
                return second.getValue() - first.getValue();
            }

            public int compare(KeyValuePair2<T, Integer> first, KeyValuePair2<T, Integer> second) {
                return this.compareEntries(first, second);
            }
        });
        return entries;
    }

    /**
     * Returns the key of the first sorted entry; the whole dictionary is copied and sorted even
     * though only that entry is read.
     */
    public static <T> T maxKey(Dictionary2<T, Integer> counts) {
        ItemList entries = sortByValueDesc(counts);
        return (T)((KeyValuePair2)entries.get_Item(0)).getKey();
    }

    /**
     * An empty dictionary gives an empty Nullable instead of reading an entry.
     */
    public static <T> Nullable<T> maxKeyOrDefault(Dictionary2<T, Integer> counts, Class<?> keyType) {
        ItemList entries = sortByValueDesc(counts);
        return entries.size() > 0 ? new Nullable(((KeyValuePair2)entries.get_Item(0)).getKey()) : new Nullable();
    }
}
