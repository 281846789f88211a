/*
 * Appends a value to the list stored under a key in a dictionary of lists. The first time a key is
 * seen, it creates an empty list and stores it under that key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwf2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

final class MultiValueMaps {
    public static <TKey, TValue> void addValue(IDictionary<TKey, ItemList<TValue>> map, TKey key, TValue value) {
        if (map == null) throw new ArgumentNullException2();

        // The one-slot array acts as an out parameter for tryGetValue; on a miss the list is
        // created below, so whatever the slot holds is not used.
        ItemList[] found = {null};
        boolean contains = map.tryGetValue(key, found);
        ItemList<TValue> list = found[0];

        if (!contains) {
            list = new ItemList<TValue>();
            map.set_Item(key, list);
        }
        list.addItem(value);
    }
}
