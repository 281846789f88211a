/*
 * Holds a byte buffer reference together with an offset, a count and a name, and supports copying,
 * comparing and hashing over those four fields. duplicate, clone and Clone each build a new
 * instance through copyTo, and CloneTo runs copyTo into a target that it casts to DataBlock2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import java.util.Arrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

public class DataBlock2 extends CloneableBase
{
    public byte[] data;
    public int offset;
    public int count;
    public String name;

    public void copyTo(DataBlock2 o)
    {
        // Only the array reference is copied, so the original and its duplicate share one buffer,
        // and byte changes show through both.
        o.data = this.data;
        o.offset = this.offset;
        o.count = this.count;
        o.name = this.name;
    }

    public DataBlock2 duplicate() {DataBlock2 obj = new DataBlock2();copyTo(obj);return obj;}

    @Override
    public Object clone() {return duplicate();}

    private boolean valuesEqual(DataBlock2 obj)
    {
        return ObjectUtils.equals(obj.data, data)
            && obj.offset == offset
            && obj.count == count
            && ObjectUtils.equals(obj.name, name);
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled, a null argument raises AssertionError; otherwise the next check
        // returns false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {return false;}
        if (ObjectUtils.referenceEquals(this, obj)) {return true;}

        if (!(obj instanceof DataBlock2)) {return false;}

        return valuesEqual((DataBlock2)obj);
    }
    
    public static boolean equal(DataBlock2 a, DataBlock2 b)
    {
        return a.equals(b);
    }
    
    @Override
    public int hashCode()
    {
        // Folds the data contents, offset, count and name into a 31-based hash in that order, and
        // a null field adds 0.
        int prime = 31;

        int result = 0;

        result = prime * result + (data != null ? Arrays.hashCode(data) : 0);;

        result = prime * result + offset;

        result = prime * result + count;

        result = prime * result + (name != null ? name.hashCode() : 0);

        return result;
    }

    @Override
    public Object Clone() {return duplicate();}

    @Override
    public void CloneTo(Object o) {copyTo((DataBlock2) o);}
}
