/*
 * Mutable value made of a boolean flag, an int size and a name, with value equality over all three
 * fields. copy() builds a fresh instance and fills it through copyTo, so CloneableBase's Clone and
 * CloneTo both go through the same field list.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.CloneableBase;

public class FormatState extends CloneableBase {
    private boolean flag;
    private int size;
    private String name;

    /**
     * The flag goes into the sign bit and size is ORed in, so flag=true with size=5 gives
     * Integer.MIN_VALUE|5. The name is ignored, which still agrees with equals, because equal
     * states always share flag and size.
     */
    public int hashCode() {
        return ((flag ? Integer.MIN_VALUE : 0) | size);
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * This is a shallow copy: the name reference is shared, and a null target throws
     * NullPointerException.
     */
    public void copyTo(FormatState target) {
        target.flag = flag;
        target.size = size;
        target.name = name;
    }

    public FormatState copy() {
        FormatState clone = new FormatState();
        copyTo(clone);
        return clone;
    }

    private boolean equalsState(FormatState other) {
        return other.flag == flag &&
                other.size == size &&
                ObjectUtil.areEqual(other.name, name);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof FormatState)) {
            return false;
        }

        return equalsState((FormatState) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dst) {
        // The cast throws ClassCastException when dst is not a FormatState.
        copyTo((FormatState) dst);
    }
}
