/*
 * Describes one row of a profile's tag directory (signature, byte offset and size) as a value type
 * with copying, field-by-field equality, a hash and a readable form; IccProfileReader fills one
 * per row and findTag matches on the signature.
 */
package com.belvovio.viewer.internal.ported.graphics.drawing.support.profile;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class TagDirectoryEntry extends TypedBase {
    public int signature;
    public long offset;
    public long size;

    public TagDirectoryEntry() {
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        // The name is looked up among TagSignature's registered constants; a few names share a
        // value, so the printed name cannot tell those apart.
        sb.appendFormat("[TagSignature={0};", TagSignature.getName(TagSignature.class, this.signature));
        sb.appendFormat(" Offset={0};", this.offset);
        sb.appendFormat(" Size={0}]", this.size);
        return sb.toString();
    }

    public void copyTo(TagDirectoryEntry o) {
        o.signature = this.signature;
        o.offset = this.offset;
        o.size = this.size;
    }

    public TagDirectoryEntry copy() {
        TagDirectoryEntry record = new TagDirectoryEntry();
        this.copyTo(record);
        return record;
    }

    private boolean sameAs(TagDirectoryEntry o2) {
        return o2.signature == this.signature && o2.offset == this.offset && o2.size == this.size;
    }

    @Override
    public boolean equals(Object o) {
        if (DelegateUtils.areSame(null, o)) {
            return false;
        } else if (DelegateUtils.areSame(this, o)) {
            return true;
        } else {
            return !(o instanceof TagDirectoryEntry) ? false : this.sameAs((TagDirectoryEntry)o);
        }
    }

    @Override
    public int hashCode() {
        // Offset and size are XORed, cut to 32 bits and ORed with the signature; offset 300 and
        // size 20 with signature 0 give 312.
        return (int)(this.offset ^ this.size) | this.signature;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object other) {
        this.copyTo((TagDirectoryEntry)other);
    }
}
