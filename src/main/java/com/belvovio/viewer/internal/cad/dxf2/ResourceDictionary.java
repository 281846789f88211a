/*
 * Maps string keys to resources and carries a Settings object, with typed accessors that forward
 * to the inherited dictionary it is itself. deepClone copies every key with the same resource
 * objects and gives the copy a deep clone of the settings.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.cad.core.imaging.DictionaryBase;
import com.belvovio.viewer.internal.cad.core.imaging.internal.elements.Resource;
import com.belvovio.viewer.internal.cad.core.imaging.internal.elements.Settings;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class ResourceDictionary extends DictionaryBase implements DeepCloneable {
    private final com.belvovio.viewer.internal.collections.dictionary.Dictionary2<String, Resource> entries;
    private Settings settings;

    public ResourceDictionary() {
        // Points the typed field at this object, so the wrappers below operate on the inherited
        // storage. Settings starts as a new instance.
        this.entries = this;
        this.settings = new Settings();
    }

    public final Settings getSettings() {
        return settings;
    }

    public final void setSettings(Settings value) {
        settings = value;
    }

    @Override
    public final com.belvovio.viewer.internal.collections.dictionary.Collection2<String> getKeysTyped() {
        return entries.getKeys();
    }

    @Override
    public final com.belvovio.viewer.internal.collections.dictionary.Collection2<Resource> getValuesTyped() {
        return entries.getValues();
    }

    public final Resource getEntry(String key) {
        return entries.get_Item(key);
    }

    public final void setEntry(String key, Resource value) {
        entries.set_Item(key, value);
    }

    /**
     * Unlike ModelDictionary.addEntry, this passes any key straight to addItem without checking
     * for an empty key.
     */
    public final void addEntry(String key, Resource value) {
        entries.addItem(key, value);
    }

    public final boolean hasEntry(String key) {
        return entries.containsKey(key);
    }

    public final boolean removeEntry(String key) {
        return entries.removeItemByKey(key);
    }

    public final boolean tryGetEntry(String key, Resource[] result) {
        return entries.tryGetValue(key, result);
    }

    @Override
    public final Object deepClone() {
        ResourceDictionary d = new ResourceDictionary();
        Iterator<String> iterator = entries.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String e = iterator.next();
                // Every key is copied, and each resource is added as the same object, not a clone.
                d.addEntry(e, entries.get_Item(e));
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Replaces the Settings made by the copy's constructor with a deep clone of this
        // dictionary's settings.
        d.settings = (Settings) settings.deepClone();
        return d;
    }

    /**
     * These untyped overrides cast the key to String and the value to Resource, so a non-null
     * argument of another type throws ClassCastException.
     */
    @Override
    public boolean containsKey(Object key) {
        return super.containsKey((String) key);
    }

    @Override
    public void set_Item(Object key, Object value) {
        super.set_Item((String) key, (Resource) value);
    }

    @Override
    public Object get_Item(Object key) {
        return super.get_Item((String) key);
    }
}
