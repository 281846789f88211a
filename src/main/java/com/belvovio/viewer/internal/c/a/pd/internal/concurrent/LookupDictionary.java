package com.belvovio.viewer.internal.c.a.pd.internal.concurrent;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

/**
 * A Dictionary3 with no locking of its own. SynchronizedDictionary can wrap an instance and guard
 * it with its lock.
 */
public class LookupDictionary<TKey, TValue> extends Dictionary3<TKey, TValue> {
    /**
     * Initializes a new instance of the LookupDictionary class.
     */
    public LookupDictionary() {
        super();
    }

    /**
     * Initializes a new instance of the LookupDictionary class.
     *
     * @param capacity The capacity.
     */
    public LookupDictionary(int capacity) {
        super(capacity);
    }

    /**
     * Initializes a new instance of the LookupDictionary class.
     *
     * @param collection The collection.
     */
    public LookupDictionary(LookupDictionary<TKey, TValue> collection) {
        super(collection);
    }

    /**
     * Gets value from the dictionary.
     *
     * @param key The key.
     * @return The value of type TValue.
     */
    @SuppressWarnings("unchecked")
    public TValue getValue(TKey key) {
        // Returns null both for a missing key and for a key mapped to null; the tryGetValue result
        // is ignored.
        TValue value;
        Object[] tempObjectArray = new Object[1];
        super.tryGetValue(key, tempObjectArray);
        value = (TValue) tempObjectArray[0];
        return value;
    }

    /**
     * Sets value in the dictionary.
     *
     * @param key   The key.
     * @param value The value.
     */
    public void setValue(TKey key, TValue value) {
        super.set_Item(key, value);
    }
}
