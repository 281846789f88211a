/*
 * Wraps a day-hashed TickKeyedCache so that null values can be stored. put replaces null with a
 * sentinel taken from TypeHelper.defaultValue for the value type. putAll asks the delegate for the
 * entry under a key, which comes back in output[0], and turns the sentinel back into null before
 * the caller sees it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class NullSafeCache<TValue> implements KeyValueStore<DateValue, TValue> {

    private final TickKeyedCache<TValue> delegate;
    private final TValue nullSentinel;
    private Class<TValue> valueType;

    public NullSafeCache(Class<TValue> valueType) {
        this.valueType = valueType;
        this.delegate = new TickKeyedCache<TValue>(valueType);
        this.nullSentinel = TypeHelper.defaultValue(valueType);
    }

    // Null values are stored as the sentinel and turned back into null on lookup.
    @Override
    public final void put(DateValue key, TValue value) {
        TValue saved = value == null ? nullSentinel : value;
        // The key is copied, so later changes to the caller's DateValue do not affect the stored
        // key.
        delegate.put(key.copy(), saved);
    }

    @Override
    public final boolean putAll(DateValue key, TValue[] output) {
        // True when the delegate found an entry; output must have at least one slot, because only
        // output[0] is read or rewritten.
        boolean isCached = delegate.putAll(key.copy(), output);
        // The check is by reference, so a stored non-null value that is the very same object as
        // the sentinel also comes back as null.
        if (isCached && output[0] == nullSentinel) {
            output[0] = null;
        }
        return isCached;
    }
}
