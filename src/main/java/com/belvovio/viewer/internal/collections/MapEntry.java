/*
 * A mutable key/value pair implementing Map.Entry, with equality over both fields and a hash
 * combining them. duplicate, clone and Clone each build a new entry through the no-argument
 * constructor and copyTo, so the copy holds the same key and value references.
 */
package com.belvovio.viewer.internal.collections;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.collections2.TypedBase;

import java.util.Map;

/**
 * Map entry class.
 */
@ArrayMarker
public class MapEntry
        extends TypedBase
        implements Map.Entry
{
    private Object key;
    private Object value;

    public MapEntry()
    {
        super();
    }

    public MapEntry(Object Key, Object Value)
    {
        this.key = Key;
        this.value = Value;
    }

    public Object getKey()
    {
        return key;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * Returns the previous value, as Map.Entry.setValue does; there is no setter for the key.
     */
    public Object setValue(Object value)
    {
        Object oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    public void copyTo(MapEntry destination)
    {
        destination.key = this.key;
        destination.value = this.value;
    }

    public MapEntry duplicate()
    {
        MapEntry cloned = new MapEntry();
        this.copyTo(cloned);
        return cloned;
    }

    @Override
    public Object clone()
    {
        return duplicate();
    }

    /**
     * @param entry other entry.
     * @return true if both are equal.
     */
    private boolean matches(MapEntry entry)
    {
        return ObjectUtils.areEqual(entry.key, this.key) && ObjectUtils.areEqual(entry.value, this.value);
    }

    @Override
    public boolean equals(Object other)
    {
        assert (other != null);
        if (ObjectUtils.areIdentical(null, other))
        {
            return false;
        }
        if (ObjectUtils.areIdentical(this, other))
        {
            return true;
        }
        // Only MapEntry instances can compare equal, so another Map.Entry implementation with the
        // same key and value gives false.
        if (!(other instanceof MapEntry))
        {
            return false;
        }
        return this.matches((MapEntry) (other));
    }

    @Override
    public int hashCode()
    {
        int hash = (key != null ? key.hashCode() : 0);
        // Null key or value contributes 0; e.g. a key hashing to 2 with a null value gives 62.
        return 31 * hash + (this.value != null ? this.value.hashCode() : 0);
    }

    @Override
    public Object Clone()
    {
        return this.duplicate();
    }
}
