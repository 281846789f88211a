/*
 * Holds values in a dictionary of entries stamped with their last access time in ticks, and evicts
 * the least recently used entry once the count exceeds maxSize. put and tryGetValue refresh an
 * entry's timestamp and then call trimToSize, while containsKey, size and snapshot read without
 * touching anything. Eviction scans every entry for the smallest timestamp, so its cost grows with
 * the entry count. Subclasses share the storage field and can override trimToSize to enforce a
 * different limit.
 */
package com.belvovio.viewer.internal.cache3;

import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engine.core.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.engine.core.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.engine.core.system.exceptions.KeyNotFoundException;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;

public class LruCache<TKey, TValue> {
    protected final Storage storage;
    private final int maxSize;
    /**
     * keyType and valueType serve only to build default values: the starting oldest key during
     * eviction and the out value on a miss.
     */
    private Class keyType;
    private Class<TValue> valueType;

    public LruCache(Class keyType, Class<TValue> valueType) {
        // Integer.MAX_VALUE leaves the entry count effectively unbounded.
        this(keyType, valueType, Integer.MAX_VALUE, new Storage());
    }

    public LruCache(Class keyType, Class<TValue> valueType, int maxSize) {
        this(keyType, valueType, maxSize, new Storage());
    }

    public LruCache(Class keyType, Class<TValue> valueType, int maxSize, Comparer3<TKey> comparer) {
        this(keyType, valueType, maxSize, new Storage(comparer));
    }

    protected LruCache(Class keyType, Class<TValue> valueType, int maxSize, Storage storage) {
        this.keyType = keyType;
        this.valueType = valueType;

        // A limit of zero or less is rejected, since no entry could ever stay in the cache.
        if (maxSize <= 0) {
            throw new ArgumentException2("maxSize");
        }

        this.maxSize = maxSize;
        this.storage = storage;
    }

    /**
     * The one-element array works as an out parameter. Its slot is set to the default first, so a
     * miss leaves that default, and the array must have at least one slot.
     */
    public final boolean tryGetValue(TKey key, TValue[] outValue) {
        outValue[0] = (TValue) TypeUtil.defaultValue(valueType);
        if (!containsKey(key)) {
            return false;
        }

        outValue[0] = getAndTouch(key);
        return true;
    }

    public final boolean containsKey(TKey key) {
        return storage.containsKey(key);
    }

    private TValue getAndTouch(TKey key) {
        if (storage.containsKey(key)) {
            ((Entry) storage.get_Item(key)).setLastAccessTime(DateTimeValue.now().getTicks());
            trimToSize();
            return (TValue) ((Entry) storage.get_Item(key)).getValue();
        } else {
            throw new KeyNotFoundException();
        }
    }

    public final void put(TKey key, TValue value) {
        // An existing key keeps its entry: the timestamp and value are replaced in place, so the
        // count does not grow.
        if (storage.containsKey(key)) {
            ((Entry) storage.get_Item(key)).setLastAccessTime(DateTimeValue.now().getTicks());
            ((Entry) storage.get_Item(key)).setValue(value);
        } else {
            storage.addItem(key, new Entry(value));
        }

        trimToSize();
    }

    public final int size() {
        return storage.size();
    }

    public final Dictionary2<TKey, TValue> snapshot() {
        Dictionary2<TKey, TValue> copy = new Dictionary2<TKey, TValue>(storage.size());

        for (KeyValuePair2 item : (Iterable<KeyValuePair2>) storage) {
            copy.addItem((TKey) item.getKey(), (TValue) ((Entry) item.getValue()).getValue());
        }

        return copy;
    }

    public final void clear() {
        storage.clear();
    }

    /**
     * Removes at most one entry per call; since put adds at most one, this keeps the count at or
     * below maxSize. Example with maxSize 2: put a, put b, read a, then put c gives three entries,
     * and b, the least recently touched, is evicted.
     */
    protected void trimToSize() {
        if (storage.size() <= maxSize) {
            return;
        }

        if (storage.size() > 0) {
            evictOldest();
        }
    }

    protected final void evictOldest() {
        TKey oldestKey = findOldestKey();
        storage.removeItemByKey(oldestKey);
    }

    private TKey findOldestKey() {
        Diagnostics.assertTrue(storage.size() > 0);

        TKey oldestKey = (TKey) TypeUtil.defaultValue(keyType);
        long oldestTimestamp = Long.MAX_VALUE;

        for (KeyValuePair2 entry : (Iterable<KeyValuePair2>) storage) {
            // Because the comparison is strict, among equal timestamps the first entry in
            // iteration order is chosen.
            if (((Entry) entry.getValue()).getLastAccessTime() < oldestTimestamp) {
                oldestTimestamp = ((Entry) entry.getValue()).getLastAccessTime();
                oldestKey = (TKey) entry.getKey();
            }
        }

        if (oldestTimestamp == Long.MAX_VALUE) {
            throw new ImageFormatException("Unable to find the oldest entry key in non-empty storage.");
        }

        return oldestKey;
    }

    protected static class Storage<TKey> extends Dictionary2<TKey, Entry> {
        public Storage() {
        }

        public Storage(Comparer3<TKey> comparer) {
            super(comparer);
        }
    }

    /**
     * Pairs a value with its last access time. The constructor stamps the current ticks, so a new
     * entry counts as the most recent.
     */
    protected final static class Entry<TValue> {
        private TValue value;

        private long lastAccessTime;

        public Entry(TValue value) {
            this.value = value;
            this.lastAccessTime = DateTimeValue.now().getTicks();
        }

        public final long getLastAccessTime() {
            return lastAccessTime;
        }

        public final void setLastAccessTime(long lastAccessTime) {
            this.lastAccessTime = lastAccessTime;
        }

        public final TValue getValue() {
            return value;
        }

        public final void setValue(TValue value) {
            this.value = value;
        }
    }
}
