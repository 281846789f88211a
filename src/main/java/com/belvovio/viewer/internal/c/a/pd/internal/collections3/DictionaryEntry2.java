/*
 * Holds one mutable key and one mutable value as a Map.Entry. copyTo, copy, clone, Clone and
 * CloneTo all copy the two references into another entry, so the key and value objects are shared
 * rather than duplicated. equals and hashCode both depend on the key and the value. Changing
 * either while the entry is in a hash-based collection therefore breaks lookups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.collections3;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

import java.util.Map;

@MarkerAttribute
public class DictionaryEntry2 extends CloneableBase implements Map.Entry
{
    private Object key;
    private Object value;

    public DictionaryEntry2()
    {
    }

    public DictionaryEntry2(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey()
    {
        return this.key;
    }

    public void setKey(Object value)
    {
        this.key = value;
    }

    @Override
    public Object getValue()
    {
        return this.value;
    }

    @Override
    public Object setValue(Object value)
    {
        Object result = this.value;
        this.value = value;
        return result;
    }

    /**
     * targetMap must be non-null, and both of its fields are overwritten.
     */
    public void copyTo(DictionaryEntry2 targetMap)
    {
        targetMap.key = this.key;
        targetMap.value = this.value;
    }

    public DictionaryEntry2 copy()
    {
        DictionaryEntry2 copiedMap = new DictionaryEntry2();
        copyTo(copiedMap);
        return copiedMap;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean equalsEntry(DictionaryEntry2 dictionaryEntry)
    {
        return ObjectHelper.areEqual(dictionaryEntry.key, this.key) && ObjectHelper.areEqual(dictionaryEntry.value, this.value);
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled a null argument fails here. With them off, the reference check
        // below returns false.
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof DictionaryEntry2))
        {
            return false;
        }

        return equalsEntry((DictionaryEntry2) obj);
    }

    public static boolean equalEntries(DictionaryEntry2 map1, DictionaryEntry2 map2)
    {
        return map1.equals(map2);
    }

    @Override
    public int hashCode()
    {
        // A null key or value contributes 0.
        return 31 * (key != null ? key.hashCode() : 0) + (value != null ? value.hashCode() : 0);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        // o must be a DictionaryEntry2, otherwise the cast throws ClassCastException.
        copyTo((DictionaryEntry2) o);
    }
}
