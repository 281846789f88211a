/*
 * Maps string keys to TableRecord values and keeps a SymbolTable of options next to them. The
 * typed helpers use _map, which is this same dictionary seen as a Dictionary2, while the
 * Object-keyed overrides cast to String and TableRecord before delegating to the base class.
 * deepClone creates a new instance, adds each key again with its current value, and runs
 * SymbolTable.deepClone on the options.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.drawing3.TypedDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.SymbolTable;
import com.belvovio.viewer.internal.cad.shared.core.internal.viewtable.TableRecord;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

import java.util.Iterator;

public class ObjectDictionary extends TypedDictionary implements DeepCloneable
{
    /**
     * Aliases this object under its generic Dictionary2 type so the helpers need no casts.
     */
    private final Dictionary2<String, TableRecord> _map = this;
    private SymbolTable options = new SymbolTable();
    
    public final SymbolTable getOptions() {
        return options;
    }
    public final void setOptions(SymbolTable value) {
        options = value;
    }

    @Override
    public final Collection2<String> getKeysTyped()
    {
        return _map.getKeys();
    }

    @Override
    public final Collection2<TableRecord> getValuesTyped()
    {
        return _map.getValues();
    }
    
    public final TableRecord getEntry(String key) {
        return _map.get_Item(key);
    }
    
    public final void setEntry(String key, TableRecord entry) {
        _map.set_Item(key, entry);
    }
    
    public final void addEntry(String key, TableRecord entry) {
        _map.addItem(key, entry);
    }
    
    public final boolean hasEntry(String key) {
        return _map.containsKey(key);
    }
    
    public final boolean removeEntry(String key) {
        return _map.removeItemByKey(key);
    }

    /**
     * value is the caller's array, passed to tryGetValue as the holder for the looked-up record.
     */
    public final boolean tryGetEntry(String key, TableRecord[] value) {
        return _map.tryGetValue(key, value);
    }

    @Override
    public final Object deepClone()
    {
        ObjectDictionary objectDictionary = new ObjectDictionary();
        // Each key is read in turn and its value fetched by key; the finally block disposes the
        // iterator even when an add throws.
        Iterator iterator = _map.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                objectDictionary.addEntry(key, _map.get_Item(key));
            }
        }
        finally
        {
            // release the key iterator if it is disposable
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Options are copied through SymbolTable.deepClone instead of being shared with the
        // source.
        objectDictionary.options = (SymbolTable)this.options.deepClone();
        return objectDictionary;
    }

    @Override
    public boolean containsKey(Object object)
    {
        // A key that is not a String throws ClassCastException instead of returning false.
        return super.containsKey((String) object);
    }

    @Override
    public void set_Item(Object object, Object value)
    {
        // Key and value are cast before storing, so a wrong type fails before the base map
        // changes.
        super.set_Item((String) object , (TableRecord) value);
    }

    @Override
    public Object get_Item(Object object)
    {
        return super.get_Item((String) object);
    }
}
