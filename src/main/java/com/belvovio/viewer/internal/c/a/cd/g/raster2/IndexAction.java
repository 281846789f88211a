/*
 * Holds a data array with offset, length, name and flags, and supports copying and value equality
 * over those five fields. Copies are shallow: the copy shares the same data array and name string
 * by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class IndexAction extends TypedBase {
    public byte[] data;
    public int offset;
    public int length;
    public String name;
    public int flags;

    public IndexAction() {
    }

    public void copyTo(IndexAction dst) {
        dst.data = this.data;
        dst.offset = this.offset;
        dst.length = this.length;
        dst.name = this.name;
        dst.flags = this.flags;
    }

    public IndexAction copy() {
        IndexAction dst = new IndexAction();
        this.copyTo(dst);
        return dst;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    private boolean isSameAs(IndexAction other) {
        return DelegateUtils.areEqual(other.data, this.data) && other.offset == this.offset && other.length == this.length && DelegateUtils.areEqual(other.name, this.name) && other.flags == this.flags;
    }

    @Override
    public boolean equals(Object o) {
        // With assertions enabled a null argument fails here; with them disabled the next check
        // returns false for it.
        assert o != null;
        if (DelegateUtils.areSame((Object) null, o)) {
            return false;
        }
        if (DelegateUtils.areSame(this, o)) {
            return true;
        }
        if (!(o instanceof IndexAction)) {
            return false;
        }
        return this.isSameAs((IndexAction) o);
    }

    /**
     * Returns a new instance built by copy, sharing the data array with this one.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * The cast throws ClassCastException when dst is not an IndexAction, before any field is
     * written.
     */
    @Override
    public void CloneTo(Object dst) {
        this.copyTo((IndexAction) dst);
    }
}
