/*
 * Carries one readBits outcome: the bits read, a message taken from a non-data chunk's tag, and a
 * status holding that chunk's length. It provides copy, clone and value equality over all three
 * fields.
 */
package com.belvovio.viewer.internal.ccitt.decode;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

public class DecodeResult extends CloneableBase
{
    public int status;
    public String message;
    public int value;

    public void copyTo(DecodeResult target)
    {
        target.status = status;
        target.message = message;
        target.value = value;
    }

    public DecodeResult copy()
    {
        DecodeResult result = new DecodeResult();
        copyTo(result);
        return result;
    }

    private boolean matchesFields(final DecodeResult obj)
    {
        return
            obj.status == status &&
                ObjectHelper.areEqual(obj.message, message) &&
                obj.value == value;
    }

    /**
     * Clone and clone both return a new instance filled by copyTo.
     */
    public Object Clone()
    {
        return copy();
    }

    public void CloneTo(Object target)
    {
        copyTo((DecodeResult) target);
    }

    /**
     * Combines the same three fields that equals compares, so equal results hash alike.
     */
    public int hashCode()
    {
        int result = status;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + value;
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof DecodeResult))
            return false;
        return matchesFields((DecodeResult) obj);
    }

    public Object clone()
    {
        return copy();
    }

}
