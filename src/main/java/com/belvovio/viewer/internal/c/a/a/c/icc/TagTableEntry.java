/*
 * Records one tag table entry (a signature, an offset and a size) together with text, copy and
 * equality helpers. toString resolves the signature through the TagSignature table and prints
 * offset and size as raw numbers, and equality requires all three fields to match.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.engine.graphics.core.lib.misc.ContextPolicies;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.collections2.TypedBase;

class TagTableEntry extends TypedBase {
    /**
     * Held as an int to match the Integer value type declared for TagSignature, the table it is
     * looked up in.
     */
    public int signature;
    public long offset;
    public long size;

    public TagTableEntry() {
    }

    public String toString() {
        TextBuffer sb = new TextBuffer();
        sb.appendFormat("[TagSignature={0};", ContextPolicies.getName(TagSignature.class, this.signature));
        sb.appendFormat(" Offset={0};", this.offset);
        sb.appendFormat(" Size={0}]", this.size);

        return sb.toString();
    }

    /**
     * Overwrites the target's three fields in place; because every field is primitive, the entry
     * returned by copy shares no state with this one.
     */
    public void copyTo(TagTableEntry value) {
        TagTableEntry cloneObject = value != null ? value : new TagTableEntry();
        cloneObject.signature = this.signature;
        cloneObject.offset = this.offset;
        cloneObject.size = this.size;
    }

    public TagTableEntry copy() {
        TagTableEntry cloneObject = new TagTableEntry();
        copyTo(cloneObject);
        return cloneObject;
    }

    public Object clone() {
        return this.copy();
    }

    private boolean equalsEntry(TagTableEntry value) {
        return value.signature == this.signature
                && value.offset == this.offset
                && value.size == this.size;
    }

    /**
     * Null yields false and the same reference yields true; any other TagTableEntry, subclasses
     * included, is compared field by field.
     */
    public boolean equals(Object obj) {
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        }

        if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        }

        if (obj instanceof TagTableEntry) {
            return equalsEntry((TagTableEntry) obj);
        }

        return false;
    }

    public Object Clone() {
        return this.copy();
    }
}
