/*
 * Holds a font transform record: a record type and version checked by their setters, two unchecked
 * long values and a rectangle. The equals method rejects null and mismatched type handles, then
 * compares all five fields; it compares the rectangle through ObjectUtils.equalsValue. The hash
 * mixes the low 32 bits of each long with the rectangle's own hash.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.core.imaging.metafiles.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class FontTransform extends FontRecord {
    private long recordType;
    private long recordVersion;
    private long stamp;
    private long mark;
    private Rect2 transform;

    public final long getRecordType() {
        return recordType;
    }

    public final void setRecordType(long value) {
        // Only the low 32 bits are tested, but the whole long is stored, so 0x100000020L passes as
        // 32 and keeps its high bits.
        if ((value & 0xFFFFFFFFL) != 32) {
            throw new ArgumentOutOfRangeException2("value");
        }

        recordType = value;
    }

    public final long getRecordVersion() {
        return recordVersion;
    }

    public final void setRecordVersion(long value) {
        // The same low-32-bit test applies here with 1. A new instance holds 0 in both checked
        // fields until these setters succeed.
        if ((value & 0xFFFFFFFFL) != 1) {
            throw new ArgumentOutOfRangeException2("value");
        }

        recordVersion = value;
    }

    public final long getStamp() {
        return stamp;
    }

    public final void setStamp(long value) {
        stamp = value;
    }

    public final long getMark() {
        return mark;
    }

    public final void setMark(long value) {
        mark = value;
    }

    public final Rect2 getTransform() {
        return transform;
    }

    public final void setTransform(Rect2 value) {
        transform = value;
    }

    protected final boolean matches(FontTransform other) {
        // The longs compare by their full 64 bits, even though hashCode uses only their low
        // halves.
        return recordType == other.recordType && recordVersion == other.recordVersion && stamp == other.stamp && mark == other.mark && ObjectUtils.equalsValue(transform, other.transform);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((FontTransform)obj);
    }

    @Override
    public int hashCode() {
        // Each long is cast to its low 32 bits before the multiply-by-397 and XOR step, and a null
        // transform contributes 0.
        return ((((int)recordType * 397 ^ (int)recordVersion) * 397 ^ (int)stamp) * 397 ^ (int)mark) * 397 ^ (transform != null ? transform.hashCode() : 0);
    }
}
