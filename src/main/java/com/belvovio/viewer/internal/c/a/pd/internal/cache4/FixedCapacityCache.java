/*
 * Answers each Cache call straight from one Dictionary3. put writes through the indexer, so a
 * repeated key takes the new value. get goes through tryGet with a one-slot array. values and
 * iterator return whatever the dictionary itself hands out. LastAccessCache uses this class as its
 * backing store.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache4;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NamedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;

// Cache which stores its values in a dictionary.
class FixedCapacityCache implements Cache {

    public FixedCapacityCache() {
        dictionary = new Dictionary3<String, NamedItem>(5);
    }

    @Override
    public NamedItem put(String key, NamedItem value) {
        // Writing through the indexer overwrites an existing key rather than adding a second
        // entry.
        dictionary.set_Item(key, value);
        return value;
    }

    @Override
    public void remove(String key) {
        dictionary.removeItemByKey(key);
    }

    @Override
    public NamedItem get(String key) {
        // The slot starts at null. get returns whatever tryGet leaves there and ignores the
        // boolean result.
        NamedItem[] value = new NamedItem[] { null };
        tryGet(key, value);
        return value[0];
    }

    @Override
    public boolean tryGet(String key, NamedItem[] value) {
        return dictionary.tryGetValue(key, value);
    }

    @Override
    public int count() {
        return dictionary.size();
    }

    @Override
    public Enumerable<NamedItem> values() {
        return dictionary.getValues();
    }

    @Override
    public Enumerator<DictionaryEntry2<String, NamedItem>> iterator() {
        return dictionary.iterator();
    }

    public ElementIterator toIterator() {
        return iterator();
    }

    private Dictionary3<String, NamedItem> dictionary;
}
