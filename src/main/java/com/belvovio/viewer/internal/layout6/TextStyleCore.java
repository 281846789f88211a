/*
 * Stores values of one type under int keys and can fold small keys into a high prefix, so callers
 * can use short local keys. Every accessor first passes its key through applyPrefix, so put,
 * lookups and containment checks agree on the same combined key. put also checks the key's upper
 * 16 bits against the prefix unless checks are turned off.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.layout6.system.arrays.Cursor;
import com.belvovio.viewer.internal.layout6.system.arrays.StringExtensions;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

class TextStyleCore<T> implements ItemStore<T> {
    /**
     * When true, put skips the prefix check.
     */
    private final boolean unchecked;
    private KeyedCollection<Integer, T> items;
    /**
     * When true, keys below 0xffff are combined with the prefix.
     */
    private final boolean usePrefix;
    /**
     * Stays 0 with the three-argument constructor, and a prefix of 0 also turns off put's check.
     */
    private int prefix;
    /**
     * Used to allocate the out-parameter array and to create default values for missing keys.
     */
    private Class<T> type;

    public TextStyleCore(Class<T> type, boolean usePrefix, boolean unchecked) {
        this.type = type;
        this.items = new KeyedCollection<Integer, T>();
        this.usePrefix = usePrefix;
        this.unchecked = unchecked;
    }

    TextStyleCore(Class<T> type, int prefix, boolean usePrefix, boolean unchecked) {
        this(type, usePrefix, unchecked);
        // Only prefixes above 0xFFFFFF are accepted, so zero and negative values are rejected too.
        if (prefix <= 0xFFFFFF)
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
        this.prefix = prefix;
        this.items = new KeyedCollection<Integer, T>();
    }

    /**
     * With prefix 0x01020000 and prefixing on, key 5 becomes 0x01020005, whose masked upper bits
     * 0x01020000 match. Key 0x00030005 masks to 0x00030000 and is rejected.
     */
    public final void put(int key, T value) {
        key = applyPrefix(key);
        // The upper 16 bits of a key must match the prefix unless checks are disabled.
        if (!this.unchecked
                && this.prefix != 0
                && (key & 0xffff0000L & 0xffffffffL) != this.prefix)
            throw new ArgumentException(StringExtensions.format(
                    StringDecoder.decode(new byte[]{}), new Object[]{(long) key & 0xffff0000L,
                    this.prefix}), StringDecoder.decode(new byte[]{}));
        this.items.addItem(key, value);
    }

    @Override
    public final boolean containsIndex(int key) {
        key = applyPrefix(key);
        return this.items.containsKey(key);
    }

    // Small keys are combined with the prefix when prefixing is enabled.
    private int applyPrefix(int key) {
        // Negative keys also pass the below-0xffff test and are ORed with the prefix; keys of
        // 0xffff and above are used unchanged.
        if (this.usePrefix && key < 0xffff) {
            // Prefixing with no prefix set is an error rather than leaving small keys bare.
            if (this.prefix == 0)
                throw new ArgumentException(StringDecoder.decode(new byte[]{}));
            return this.prefix | key;
        }
        return key;
    }

    public final int getPrefix() {
        return this.prefix;
    }

    @Override
    public final T getValue(int key) {
        key = applyPrefix(key);
        T[] local = TypeHelper.createArray(this.type, 1);
        // A missing key yields a new instance from TypeHelper.createInstance, which is returned
        // but not stored.
        T result = this.items.tryGetValue(key, local) ? local[0] : TypeHelper
                .createInstance(this.type);
        T value = local[0];
        return result;
    }

    @Override
    public final T get(int key) {
        key = applyPrefix(key);
        return this.items.get_Item(key);
    }

    @Override
    public final ItemEnumerator<KeyValuePair2<Integer, T>> getEnumerator() {
        return this.items.getEnumerator();
    }

    @Override
    public final boolean copyInto(int key, T[] existingValue) {
        key = applyPrefix(key);
        // A found value is written into existingValue[0], and the return value says whether the
        // key was present.
        return this.items.tryGetValue(key, existingValue);
    }

    @Override
    public Cursor getCursor() {
        // Both the cursor and the iterator are the key/value-pair enumerator of the underlying
        // keyed collection.
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
