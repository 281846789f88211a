package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DrawingBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DictionaryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.SizedCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Keeps drawing blocks keyed by name, exposing typed get, set, add, remove and lookup calls that
 * act on the instance itself through its map field. deepClone builds a fresh map holding the same
 * block objects under the same keys.
 */
public class ElementMap extends DictionaryBase implements DeepCloneable2 {
    /**
     * Same object as this, viewed as a String-to-DrawingBlock dictionary; there is no separate
     * storage.
     */
    private final Dictionary2<String, DrawingBlock> map = this;

    public ElementMap() {
    }

    @Override
    public final SizedCollection<String> getKeysTyped() {
        return map.getKeys();
    }

    @Override
    public final SizedCollection<DrawingBlock> getValuesTyped() {
        return map.getValues();
    }

    public final DrawingBlock getElement(String name) {
        return map.get_Item(name);
    }

    public final void setElement(String name, DrawingBlock value) {
        map.set_Item(name, value);
    }

    public final void addElement(String name, DrawingBlock value) {
        map.addItem(name, value);
    }

    public final boolean hasKey(String name) {
        return map.containsKey(name);
    }

    public final boolean removeByKey(String name) {
        return map.removeItemByKey(name);
    }

    public final boolean tryGetElement(String name, DrawingBlock[] value) {
        return map.tryGetValue(name, value);
    }

    @Override
    public final Object deepClone() {
        ElementMap clone = new ElementMap();
        // Each key is read back with get_Item and re-added, so the clone shares every DrawingBlock
        // with the source; unlike ElementDictionary there is no state table to copy here.
        Iterator iterator = map.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                clone.addElement(key, map.get_Item(key));
            }
        } finally {
            // Iterator cleanup runs in finally, so it happens even if adding to the clone throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return clone;
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey((String) key);
    }

    @Override
    public void set_Item(Object key, Object value) {
        // Casts key and value before delegating, so a value of the wrong type throws
        // ClassCastException instead of being stored.
        super.set_Item((String) key, (DrawingBlock) value);
    }

    @Override
    public Object get_Item(Object key) {
        return super.get_Item((String) key);
    }
}
