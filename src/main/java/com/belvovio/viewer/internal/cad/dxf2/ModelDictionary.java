/*
 * Stores models by string key in a dictionary that is itself the backing store. Its typed
 * accessors forward to the inherited dictionary operations. addEntry ignores null or empty keys,
 * and deepClone rebuilds a new dictionary through addEntry using the same model objects.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.cad.core.imaging.DictionaryBase;
import com.belvovio.viewer.internal.cad.core.imaging.internal.entities.Model;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class ModelDictionary extends DictionaryBase implements DeepCloneable {
    private final com.belvovio.viewer.internal.collections.dictionary.Dictionary2<String, Model> entries;

    public ModelDictionary() {
        // The field points at this object, so every typed wrapper below works on the inherited
        // storage.
        this.entries = this;
    }

    @Override
    public final com.belvovio.viewer.internal.collections.dictionary.Collection2<String> getKeysTyped() {
        return entries.getKeys();
    }

    @Override
    public final com.belvovio.viewer.internal.collections.dictionary.Collection2<Model> getValuesTyped() {
        return entries.getValues();
    }

    public final Model getEntry(String key) {
        return entries.get_Item(key);
    }

    public final void setEntry(String key, Model value) {
        entries.set_Item(key, value);
    }

    public final void addEntry(String key, Model value) {
        // A null or empty key is skipped without error rather than stored.
        if (!StringHelper.isNullOrEmpty(key)) {
            entries.addItem(key, value);
        }
    }

    public final boolean hasEntry(String key) {
        return entries.containsKey(key);
    }

    public final boolean removeEntry(String key) {
        return entries.removeItemByKey(key);
    }

    public final boolean tryGetEntry(String key, Model[] result) {
        return entries.tryGetValue(key, result);
    }

    @Override
    public final Object deepClone() {
        ModelDictionary d = new ModelDictionary();
        // Copying goes through addEntry, so an entry whose key is null or empty is left out of the
        // copy. setEntry does not filter such keys, so they can be present here. The Model values
        // themselves are not cloned.
        Iterator<String> iterator = entries.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String e = iterator.next();
                d.addEntry(e, entries.get_Item(e));
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return d;
    }

    public static final String MODEL_KEY = "Model";

    /**
     * These untyped overrides cast the key to String and the value to Model, so a non-null
     * argument of another type throws ClassCastException before reaching the base dictionary.
     */
    @Override
    public boolean containsKey(Object key) {
        return super.containsKey((String) key);
    }

    @Override
    public void set_Item(Object key, Object value) {
        super.set_Item((String) key, (Model) value);
    }

    @Override
    public Object get_Item(Object key) {
        return super.get_Item((String) key);
    }
}
