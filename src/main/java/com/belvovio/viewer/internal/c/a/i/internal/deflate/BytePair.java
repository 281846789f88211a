/*
 * Holds two bytes as a value object: copy and Clone build a new pair with the same fields, equals
 * compares both fields, and hashCode packs them so equal pairs hash alike.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.vendor.imaging.core.internal.resources2.ByteTables;

public class BytePair extends DeepCloneable {
    byte hi;
    byte lo;

    public BytePair() {
    }

    @Override
    public int hashCode() {
        // Unsigned hi goes to bits 16-23 and lo to bits 0-7, e.g. hi 0x12 and lo 0x34 give
        // 0x120034.
        return (this.hi & 255) << 16 | this.lo & 255;
    }

    BytePair(byte hi, byte lo) {
        this.hi = hi;
        this.lo = lo;
    }

    public void copyTo(BytePair p) {
        p.hi = this.hi;
        p.lo = this.lo;
    }

    public BytePair copy() {
        BytePair p = new BytePair();
        this.copyTo(p);
        return p;
    }

    private boolean sameFields(BytePair p) {
        return p.hi == this.hi && p.lo == this.lo;
    }

    @Override
    public boolean equals(Object o) {
        if (ByteTables.referenceEquals((Object) null, o)) {
            return false;
        } else if (ByteTables.referenceEquals(this, o)) {
            return true;
        } else {
            // Any object that is not a BytePair compares unequal.
            return !(o instanceof BytePair) ? false : this.sameFields((BytePair) o);
        }
    }

    public static boolean areEqual(BytePair p1, BytePair p2) {
        // p1 must not be null; p2 may be.
        return p1.equals(p2);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        this.copyTo((BytePair) o);
    }
}
