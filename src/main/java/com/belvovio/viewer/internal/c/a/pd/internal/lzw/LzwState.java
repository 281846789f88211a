package com.belvovio.viewer.internal.c.a.pd.internal.lzw;

import com.belvovio.viewer.internal.c.a.pd.internal.util.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
* Snapshot of internal LZW reader state.
*/
class LzwState extends CloneableBase {
    /**
    * An output char.
    */
    int code;
    /**
    * Remaining part of the last read char.
    */
    int length;
    /**
    * Current bit position in the last read char.
    */
    byte bitPos;

    public LzwState() {
    }

    public void copyTo(LzwState clone)
    {
        clone.code = this.code;
        clone.length = this.length;
        clone.bitPos = this.bitPos;
    }

    public LzwState copy()
    {
        LzwState clone = new LzwState();
        copyTo(clone);
        return clone;
    }


    @Override
    public final Object clone() {
        return copy();
    }

    private boolean sameState(LzwState other) {
        return (other.code == this.code && other.length == this.length && other.bitPos == this.bitPos);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof LzwState)) {
            return false;
        }
        return sameState((LzwState)obj);
    }

    /**
    * Since LzwState is a class, the default equality behavior is to compare the pointer addresses.&nbsp;It is inconvenient in some contexts.&nbsp;This method
    * is better in that LzwState pointers are considered equal when their internal state is the same.
    */
    public static boolean areEqual(LzwState lhs, LzwState rhs) {
        return lhs.equals(rhs);
    }


    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        copyTo((LzwState)target);
    }
}
