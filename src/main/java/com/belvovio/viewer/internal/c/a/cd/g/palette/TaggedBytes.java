/*
 * Pairs an int tag with a byte array and supports a deep copy and value equality on the tag and
 * the bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class TaggedBytes {
    int index;
    byte[] data;

    boolean enabled;

    /**
     * Only this constructor sets enabled. The two-argument constructor leaves it false.
     */
    public TaggedBytes() {
        this.enabled = true;
    }

    public TaggedBytes(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }

    /**
     * The byte array is duplicated, so the copy and the source do not share one array, and a null
     * array stays null. enabled is set explicitly because the constructor used here does not set
     * it.
     */
    public final Object copy() {
        byte[] dst = null;
        if (this.data != null) {
            dst = new byte[this.data.length];
            ArrayUtils2.copy(this.data, 0, dst, 0, this.data.length);
        }
        TaggedBytes result = new TaggedBytes(this.index, dst);
        result.enabled = this.enabled;
        return result;
    }

    @Override
    public int hashCode() {
        int i = 1;
        i = EnumUtil.toIntValue(this.index) + 31 * 1;
        return (31 * i) + this.data.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj)) {
            return false;
        }
        TaggedBytes other = (TaggedBytes) obj;
        if (this.index != other.index) {
            return false;
        }
        // enabled is not compared, so two instances that differ only in that flag count as equal.
        if (!DelegateUtils.areEqual(this.data, other.data)) {
            return false;
        }
        return true;
    }

}
