/*
 * Wraps a Dictionary and forwards each member to it, except that get_Item creates a value for a
 * missing key. On a miss, the key goes to the factory supplied at construction, the result is
 * stored under that key, and the same object is returned. Later lookups of that key then return
 * the stored value without calling the factory again. The KeyValuePair overloads let callers treat
 * the map as a collection of pairs.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.shared.platform.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.core.shared.platform.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.core.shared.platform.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.core.shared.platform.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.core.shared.platform.system.collections.Generic.KeyValuePair;

public class DictionaryWrapper<TKey, TValue>
        implements
        IGenericDictionary {
    private final Dictionary<TKey, TValue> dictionary;
    /**
     * Called only from get_Item, once for each key that is looked up while absent.
     */
    private final Delegates.Selector2<TKey, TValue> valueFactory2;

    public DictionaryWrapper(Delegates.Selector2<TKey, TValue> factory) {
        this.valueFactory2 = factory;
        this.dictionary = new Dictionary<TKey, TValue>();
    }

    @Override
    public final boolean containsKey(Object key) {
        return dictionary.containsKey(key);
    }

    @Override
    public final void addItem(Object key, Object value) {
        dictionary.addItem(key, value);
    }

    @Override
    public final boolean tryGetValue(Object key, Object[] value) {
        return dictionary.tryGetValue(key, value);
    }

    @Override
    public final Object get_Item(Object key) {
        // The one-element array receives the found value, following the out-parameter form of
        // tryGetValue.
        Object[] value = {null};
        boolean result = tryGetValue(key, value);
        Object varValue = value[0];
        if (result) {
            return varValue;
        }

        // Missing keys are created by the factory and cached.
        Object instance = valueFactory2.select(key);
        // The cast to TValue is unchecked after erasure, so no type test happens on the factory
        // result at this point.
        addItem(key, (TValue) instance);
        return instance;
    }

    @Override
    public final void set_Item(Object key, Object value) {
        dictionary.set_Item(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final IGenericCollection<TKey> getKeys() {
        return dictionary.getKeys();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final IGenericCollection<TValue> getValues() {
        return dictionary.getValues();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final IGenericEnumerator<KeyValuePair<TKey, TValue>> iterator() {
        return dictionary.iterator();
    }

    @Override
    public final void clear() {
        dictionary.clear();
    }

    public boolean containsPair(KeyValuePair<TKey, TValue> item) {
        return dictionary.containsItem(item);
    }

    @Override
    public final int size() {
        return dictionary.size();
    }

    public void addPair(KeyValuePair<TKey, TValue> item) {
        dictionary.addItem(item);
    }

    @Override
    public boolean containsItem(Object item) {
        // An item that is not a KeyValuePair fails with ClassCastException at this cast.
        return containsPair((KeyValuePair<TKey, TValue>) item);
    }

    @Override
    public void addItem(Object item) {
        addPair((KeyValuePair<TKey, TValue>) item);
    }
}
