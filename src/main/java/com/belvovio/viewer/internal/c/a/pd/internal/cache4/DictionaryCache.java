/*
 * Keeps named items in a Dictionary3 keyed by string and serves the Cache calls from it. Reads
 * cast the stored object back to NamedItem through TypeHelper. tryGet is built on get, so a
 * missing key and a stored null look the same. Both enumerations wrap the dictionary in helpers
 * that pass each element through a function. values hands the items on unchanged. iterator copies
 * each pair into a new DictionaryEntry2 and filters none of them out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache4;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NamedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.enumerators.FilteringEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.enumerators.CompositeEnumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

class DictionaryCache implements Cache {

    public DictionaryCache() {
        dictionary = new Dictionary3<String, NamedItem>();
    }

    @Override
    public NamedItem put(String key, NamedItem value) {
        // Stores through addItem rather than the indexer, and returns the same value it was given.
        dictionary.addItem(key, value);
        return value;
    }

    @Override
    public void remove(String key) {
        dictionary.removeItemByKey(key);
    }

    @Override
    public NamedItem get(String key) {
        // The dictionary's result is turned back into a NamedItem through TypeHelper.cast.
        return TypeHelper.<NamedItem>cast(dictionary.get_Item(key), NamedItem.class);
    }

    @Override
    public boolean tryGet(String key, NamedItem[] value) {
        // value needs at least one slot. A null from get, whether from a missing key or a stored
        // null, gives false.
        value[0] = get(key);
        return value[0] != null;
    }

    @Override
    public int count() {
        return dictionary.size();
    }

    @Override
    public Enumerable<NamedItem> values() {
        CompositeEnumerable<NamedItem, NamedItem> items = new CompositeEnumerable<NamedItem, NamedItem>();
        // The identity function makes the enumerable yield the dictionary's values exactly as
        // stored.
        items.add(dictionary.getValues(), new AsyncFunc1<NamedItem, NamedItem>() {
            @Override
            public NamedItem invoke(NamedItem value) {
                return value;
            }
        });
        return items;
    }

    @Override
    public Enumerator<DictionaryEntry2<String, NamedItem>> iterator() {
        // The projection copies key and value into a new pair, so callers receive pairs created
        // here rather than the entry objects the dictionary enumerates. The predicate returns true
        // for every pair, so nothing is skipped.
        return new FilteringEnumerator<DictionaryEntry2<String, NamedItem>, DictionaryEntry2<String, NamedItem>>(
                dictionary,
                new AsyncFunc1<DictionaryEntry2<String, NamedItem>, DictionaryEntry2<String, NamedItem>>() {
                    @Override
                    public DictionaryEntry2<String, NamedItem> invoke(DictionaryEntry2<String, NamedItem> value) {
                        return new DictionaryEntry2<String, NamedItem>(value.getKey(), value.getValue());
                    }
                },
                new AsyncFunc1<DictionaryEntry2<String, NamedItem>, Boolean>() {
                    @Override
                    public Boolean invoke(DictionaryEntry2<String, NamedItem> value) {
                        return true;
                    }
                });
    }

    public ElementIterator toIterator() {
        // Returns the same enumerator that iterator builds, typed as ElementIterator.
        return iterator();
    }

    private Dictionary2<String, NamedItem> dictionary;
}
