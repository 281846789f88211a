package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.DimStyleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.SymbolTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DictionaryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.SizedCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Stores dimension style records by name together with a SymbolTable. Lookups, inserts and
 * removals go through the map field, which is the object itself seen as a typed dictionary, and
 * deepClone produces a new instance with the same keys and record objects plus its own copy of the
 * table.
 */
public final class ResourceDictionary extends DictionaryBase implements DeepCloneable2 {
    /**
     * No separate storage; this field is just a typed reference to the same instance.
     */
    private final Dictionary2<String, DimStyleRecord> map = this;
    private SymbolTable state = new SymbolTable();

    public ResourceDictionary() {
    }

    @Override
    public final SizedCollection<String> getKeysTyped() {
        return map.getKeys();
    }

    @Override
    public final SizedCollection<DimStyleRecord> getValuesTyped() {
        return map.getValues();
    }

    public final DimStyleRecord getResource(String name) {
        return map.get_Item(name);
    }

    public final void setResource(String name, DimStyleRecord value) {
        map.set_Item(name, value);
    }

    public final SymbolTable getState() {
        return state;
    }

    public final void setState(SymbolTable value) {
        state = value;
    }

    public final void addResource(String name, DimStyleRecord value) {
        map.addItem(name, value);
    }

    public final boolean hasKey(String name) {
        return map.containsKey(name);
    }

    public final boolean removeByKey(String name) {
        return map.removeItemByKey(name);
    }

    /**
     * Forwards the caller's array to tryGetValue as the out slot for the found record.
     */
    public final boolean tryGetResource(String name, DimStyleRecord[] value) {
        return map.tryGetValue(name, value);
    }

    @Override
    public final Object deepClone() {
        ResourceDictionary clone = new ResourceDictionary();
        // Each key is looked up again by name while iterating and added to the clone with
        // addResource; the records themselves are not cloned.
        Iterator iterator = map.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                clone.addResource(key, map.get_Item(key));
            }
        } finally {
            // Disposal sits in finally so the iterator is released even when copying fails midway.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The table is cloned separately rather than shared between the two dictionaries.
        clone.setState((SymbolTable) state.deepClone());
        return clone;
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey((String) key);
    }

    @Override
    public void set_Item(Object key, Object value) {
        // Both casts run before the base call, so a non-String key or a value that is not a
        // DimStyleRecord throws ClassCastException.
        super.set_Item((String) key, (DimStyleRecord) value);
    }

    @Override
    public Object get_Item(Object key) {
        return super.get_Item((String) key);
    }
}
