package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.RegAppRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.SymbolTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DictionaryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.SizedCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Maps string names to RegAppRecord entries and carries a SymbolTable alongside them. Every typed
 * accessor forwards to the instance itself through the map field, and deepClone rebuilds the key
 * set in a new instance while copying the SymbolTable with its own deepClone.
 */
public class ElementDictionary extends DictionaryBase implements DeepCloneable2 {
    /**
     * Refers to this same object under the typed dictionary view, so the wrappers below change
     * this dictionary's own contents.
     */
    private final Dictionary2<String, RegAppRecord> map = this;
    private SymbolTable state = new SymbolTable();

    public final SymbolTable getState() {
        return state;
    }

    public final void setState(SymbolTable value) {
        state = value;
    }

    public ElementDictionary() {
    }

    @Override
    public final SizedCollection<String> getKeysTyped() {
        return map.getKeys();
    }

    @Override
    public final SizedCollection<RegAppRecord> getValuesTyped() {
        return map.getValues();
    }

    public final RegAppRecord getElement(String name) {
        return map.get_Item(name);
    }

    public final void setElement(String name, RegAppRecord value) {
        map.set_Item(name, value);
    }

    public final void addElement(String name, RegAppRecord value) {
        map.addItem(name, value);
    }

    public final boolean hasKey(String name) {
        return map.containsKey(name);
    }

    public final boolean removeByKey(String name) {
        return map.removeItemByKey(name);
    }

    /**
     * The caller's array is passed straight through to tryGetValue as the out slot for the found
     * record.
     */
    public final boolean tryGetElement(String name, RegAppRecord[] value) {
        return map.tryGetValue(name, value);
    }

    @Override
    public final Object deepClone() {
        ElementDictionary clone = new ElementDictionary();
        // Walks the keys and looks each one up again, adding the same record objects to the clone;
        // the records are shared, not copied.
        Iterator iterator = map.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                clone.addElement(key, map.get_Item(key));
            }
        } finally {
            // Disposes the iterator in finally when it supports it, so this also happens if a
            // lookup or add throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The symbol table is cloned rather than shared, so later edits to it in either copy stay
        // separate.
        clone.setState((SymbolTable) state.deepClone());
        return clone;
    }

    @Override
    public boolean containsKey(Object key) {
        // The object overloads cast to the typed form, so a key that is not a String fails with
        // ClassCastException before the base lookup runs.
        return super.containsKey((String) key);
    }

    @Override
    public void set_Item(Object key, Object value) {
        super.set_Item((String) key, (RegAppRecord) value);
    }

    @Override
    public Object get_Item(Object key) {
        return super.get_Item((String) key);
    }
}
