/*
 * Maps string keys to DimStyleRecord values and keeps a SymbolTable of options next to them. Every
 * typed helper goes through _map, which is this same dictionary seen as a Dictionary2, while the
 * Object-keyed overrides cast their arguments to String and DimStyleRecord before handing them to
 * the base class. deepClone builds a fresh instance by adding each key again with the value it
 * currently maps to, then runs SymbolTable.deepClone on the options.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.drawing3.TypedDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.DimStyleRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.SymbolTable;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

import java.util.Iterator;

public final class ComponentDictionary extends TypedDictionary implements DeepCloneable
{
    /**
     * Aliases this object under its generic Dictionary2 type, so the typed helpers can call the
     * base map without casts.
     */
    private final Dictionary2<String, DimStyleRecord> _map = this;
    private SymbolTable options = new SymbolTable();

    @Override
    public Collection2<String> getKeysTyped()
    {
        return _map.getKeys();
    }

    @Override
    public Collection2<DimStyleRecord> getValuesTyped()
    {
        return _map.getValues();
    }
    
    public DimStyleRecord getEntry(String key) {
        return _map.get_Item(key);
    }
    
    public void setEntry(String key, DimStyleRecord entry) {
        _map.set_Item(key, entry);
    }
    
    public SymbolTable getOptions() {
        return options;
    }
    public void setOptions(SymbolTable value) {
        options = value;
    }
    
    public void addEntry(String key, DimStyleRecord entry) {
        _map.addItem(key, entry);
    }
    
    public boolean hasEntry(String key) {
        return _map.containsKey(key);
    }
    
    public boolean removeEntry(String key) {
        return _map.removeItemByKey(key);
    }

    /**
     * value is a caller-supplied array passed on to tryGetValue as the holder for the looked-up
     * record.
     */
    public boolean tryGetEntry(String key, DimStyleRecord[] value) {
        return _map.tryGetValue(key, value);
    }

    @Override
    public Object deepClone()
    {
        ComponentDictionary componentDictionary =  new ComponentDictionary();
        // Walks the keys and reads each value back by key; the finally block disposes the iterator
        // even when adding an entry throws.
        Iterator iterator = _map.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                componentDictionary.addEntry(key, _map.get_Item(key));
            }
        }
        finally
        {
            // release the key iterator if it is disposable
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Options are copied through SymbolTable.deepClone and not shared by reference with the
        // source.
        componentDictionary.options = (SymbolTable)this.options.deepClone();
        return componentDictionary;
    }

    @Override
    public boolean containsKey(Object object)
    {
        // A key that is not a String throws ClassCastException here instead of returning false.
        return super.containsKey((String) object);
    }

    @Override
    public void set_Item(Object object, Object value)
    {
        // Both casts run before anything is stored, so a wrong key or value type fails with
        // ClassCastException and leaves the map unchanged.
        super.set_Item((String) object , (DimStyleRecord) value);
    }

    @Override
    public Object get_Item(Object object)
    {
        return super.get_Item((String) object);
    }
}
