/*
 * Stores one tag-table entry (signature, offset and size) with copy, clone and field-by-field
 * equality support.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

class TagEntry2 extends com.belvovio.viewer.internal.ifc.types.TypedBase {
    public int signature;
    public long offset;
    public long size;


    public TagEntry2() {
    }

    public String toString() {
        com.belvovio.viewer.internal.encoding2.StringBuilderWrapper dest = new com.belvovio.viewer.internal.encoding2.StringBuilderWrapper();
        dest.appendFormat("[TagSignature={0};", signature);
        dest.appendFormat(" Offset={0};", offset);
        dest.appendFormat(" Size={0}]", size);
        return dest.toString();
    }

    /**
     * Copies all three fields into an existing instance; copy, clone and Clone all build a new
     * instance this way.
     */
    public void copyTo(TagEntry2 inst) {
        inst.signature = signature;
        inst.offset = offset;
        inst.size = size;
    }

    public TagEntry2 copy() {
        TagEntry2 inst = new TagEntry2();
        copyTo(inst);
        return inst;
    }

    public Object clone() {
        return copy();
    }

    private boolean matches(TagEntry2 inst) {
        // Equality requires all three fields to match exactly.
        return ((inst.signature == signature) && (inst.offset == offset) && (inst.size == size)) == true;
    }

    public boolean equals(Object obj) {
        // The null and same-instance checks run first, then the type check.
        if (com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils.areSame(null, obj)) return false;
        if (com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils.areSame(this, obj)) return true;
        if (!(obj instanceof TagEntry2)) return false;
        return matches((TagEntry2) obj);
    }

    public Object Clone() {
        return copy();
    }

    /**
     * dest is cast, so any object that is not a TagEntry2 throws ClassCastException.
     */
    public void CloneTo(Object dest) {
        copyTo((TagEntry2) dest);
    }
}
