/*
 * Maps string keys to DxfObjectData values through the TypedDictionary base, using _map, which is
 * this same object seen as a Dictionary2, for the typed helpers. The Object-keyed overrides cast
 * keys to String and values to DxfObjectData before delegating. deepClone makes a new dictionary
 * and adds every key again with its current value; unlike the other dictionaries here it carries
 * no options table.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.drawing3.TypedDictionary;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectData;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

import java.util.Iterator;

public class HandleDictionary extends TypedDictionary implements DeepCloneable
{
    /**
     * Aliases this object under its generic Dictionary2 type so the helpers below need no casts.
     */
    private final Dictionary2<String, DxfObjectData> _map = this;

    @Override
    public final Collection2<String> getKeysTyped()
    {
        return _map.getKeys();
    }

    @Override
    public final Collection2<DxfObjectData> getValuesTyped()
    {
        return _map.getValues();
    }
    
    public final DxfObjectData getEntry(String key) {
        return _map.get_Item(key);
    }
    
    public final void setEntry(String key, DxfObjectData entry) {
        _map.set_Item(key, entry);
    }
    
    public final void addEntry(String key, DxfObjectData entry) {
        _map.addItem(key, entry);
    }
    
    public final boolean hasEntry(String key) {
        return _map.containsKey(key);
    }
    
    public final boolean removeEntry(String key) {
        return _map.removeItemByKey(key);
    }

    /**
     * value is the caller's array, handed to tryGetValue as the holder for the found entry.
     */
    public final boolean tryGetEntry(String key, DxfObjectData[] value) {
        return _map.tryGetValue(key, value);
    }

    @Override
    public final Object deepClone()
    {
        HandleDictionary handleDictionary = new HandleDictionary();
        // Keys are read one at a time and each value is fetched by key; the iterator is disposed
        // in finally even if an add throws.
        Iterator iterator = _map.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                handleDictionary.addEntry(key, _map.get_Item(key));
            }
        }
        finally
        {
            // release the key iterator if it is disposable
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return handleDictionary;
    }

    @Override
    public boolean containsKey(Object object)
    {
        // A non-String key fails with ClassCastException instead of returning false.
        return super.containsKey((String) object);
    }

    @Override
    public void set_Item(Object object, Object value)
    {
        // Both key and value are cast before storing, so a wrong type throws before the base map
        // is touched.
        super.set_Item((String) object, (DxfObjectData) value);
    }

    @Override
    public Object get_Item(Object object)
    {
        return super.get_Item((String) object);
    }
}
