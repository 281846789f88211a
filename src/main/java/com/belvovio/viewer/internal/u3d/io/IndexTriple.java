/*
 * Holds three long values as a value object with copy, clone and equality on all three fields.
 */
package com.belvovio.viewer.internal.u3d.io;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class IndexTriple extends TypedBase implements Cloneable {
    public long first;
    public long second;
    public long third;

    public IndexTriple() {
    }

    /**
     * Overwrites the target's three fields; copy uses this on a fresh instance.
     */
    public void copyTo(IndexTriple target) {
        target.first = first;
        target.second = second;
        target.third = third;
    }

    public IndexTriple copy() {
        IndexTriple dstObj = new IndexTriple();
        copyTo(dstObj);
        return dstObj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(IndexTriple obj) {
        // Values are compared position by position, so 1,2,3 does not match 3,2,1.
        return obj.first == first && obj.second == second && obj.third == third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IndexTriple)) return false;
        return matches((IndexTriple) o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((IndexTriple) target);
    }
}
