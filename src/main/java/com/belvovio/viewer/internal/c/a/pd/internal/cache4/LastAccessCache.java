/*
 * Puts a single-item memo in front of a FixedCapacityCache. put and every successful lookup record
 * their item in lastValue. get and tryGet return the memo without touching the inner cache when
 * the memo's name equals the key. remove clears the memo when it names the removed key. count,
 * values and enumeration go straight to the inner cache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache4;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.NamedItem;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

// Remembers the most recently stored or found item to answer repeated lookups quickly.
public class LastAccessCache implements Cache {

    public LastAccessCache() {
        inner = new FixedCapacityCache();
    }

    @Override
    public NamedItem put(String key, NamedItem value) {
        inner.put(key, value);
        // Any later put replaces the memo, so only one item is remembered at a time.
        lastValue = value;
        return value;
    }

    @Override
    public void remove(String key) {
        inner.remove(key);
        // The memo is matched by the item's getName, not by the key it was stored under. An item
        // stored under a key that differs from its name is therefore only found through the inner
        // cache.
        if (lastValue != null && StringHelper.equals(lastValue.getName(), key)) {
            lastValue = null;
        }
    }

    @Override
    public NamedItem get(String key) {
        // For example, after put("a", x) where x is named "a", get("a") returns x at once with no
        // inner lookup.
        if (lastValue != null && StringHelper.equals(lastValue.getName(), key)) {
            return lastValue;
        }
        NamedItem result = inner.get(key);
        // A miss leaves the memo as it was, so a failed lookup does not forget the last hit.
        if (result != null) {
            lastValue = result;
        }
        return result;
    }

    @Override
    public boolean tryGet(String key, NamedItem[] value) {
        if (lastValue != null && StringHelper.equals(lastValue.getName(), key)) {
            value[0] = lastValue;
            return true;
        }
        boolean result = inner.tryGet(key, value);
        // Only a hit refreshes the memo. On a miss, value holds whatever the inner cache left
        // there.
        if (result) {
            lastValue = value[0];
        }
        return result;
    }

    @Override
    public int count() {
        return inner.count();
    }

    @Override
    public Enumerable<NamedItem> values() {
        return inner.values();
    }

    @Override
    public Enumerator<DictionaryEntry2<String, NamedItem>> iterator() {
        return inner.iterator();
    }

    public ElementIterator toIterator() {
        return iterator();
    }

    private Cache inner;
    private NamedItem lastValue;
}
