/*
 * Mutable holder of a byte array with an offset, a length and a name, with field-wise copy,
 * equality and hashing. duplicate and both clone methods build a new record through copyTo.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

import java.util.Arrays;

public class DataRecord extends CloneBase
{
    public byte[] data;
    public int offset;
    public int length;
    public String name;

    /**
     * Copies the array reference, not its contents, so the source and the target share the same
     * bytes.
     */
    public void copyTo(DataRecord obj)
    {
        obj.data = this.data;
        obj.offset = this.offset;
        obj.length = this.length;
        obj.name = this.name;
    }

    public DataRecord duplicate()
    {
        DataRecord newDataRecord = new DataRecord();
        this.copyTo(newDataRecord);
        return newDataRecord;
    }

    @Override
    public Object clone()
    {
        return duplicate();
    }

    private boolean isSameAs(DataRecord other)
    {
        return ObjectUtils.equals(other.data, data)
            && other.offset == offset
            && other.length == length
            && ObjectUtils.equals(other.name, name);
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled a null argument fails here; otherwise the null check below
        // returns false.
        assert obj!=null;
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof DataRecord))
        {
            return false;
        }
        return isSameAs((DataRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // Hashes the array contents, so equal bytes held in distinct arrays give the same hash.
        int result = (data != null ? Arrays.hashCode(data) : 0);
        result = 31 * result + offset;
        result = 31 * result + length;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone()
    { return duplicate(); }
}
