/*
 * Mutable pair of strings with value semantics: equals and hashCode both use the key and value,
 * either of which may be null. Every cloning entry point goes through copyTo.
 */
package com.belvovio.viewer.internal.components.common.core.internal.text;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class StringPair extends DeepCloneable {
    private String key;
    private String value;

    public StringPair() {
    }

    public StringPair(String key, String val) {
        this.key = key;
        this.value = val;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String val) {
        this.key = val;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String val) {
        this.value = val;
    }

    /**
     * Copies both references into an existing pair; the Strings are shared rather than duplicated.
     */
    public void copyTo(StringPair target) {
        target.key = this.key;
        target.value = this.value;
    }

    public StringPair copy() {
        StringPair p = new StringPair();
        copyTo(p);
        return p;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean fieldsEqual(StringPair sp) {
        return TypeNames.areEqual(sp.key, this.key) && TypeNames.areEqual(sp.value, this.value);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions disabled, a null argument falls through to the next check and returns
        // false.
        assert obj != null;
        if (TypeNames.referenceEquals(null, obj)) {
            return false;
        }
        if (TypeNames.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof StringPair)) {
            return false;
        }
        return fieldsEqual((StringPair) obj);
    }

    /**
     * Calls first.equals, so first must be non-null.
     */
    public static boolean areEqual(StringPair first, StringPair second) {
        return first.equals(second);
    }

    @Override
    public int hashCode() {
        int keyHash;
        int valueHash;
        if (this.key != null) {
            keyHash = this.key.hashCode();
        } else {
            keyHash = 0;
        }
        if (this.value != null) {
            valueHash = this.value.hashCode();
        } else {
            valueHash = 0;
        }
        // Null parts hash as 0, so a pair with both parts null hashes to 0, and equal pairs always
        // hash alike.
        return 31 * keyHash + valueHash;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Throws ClassCastException unless target is a StringPair.
     */
    @Override
    public void CloneTo(Object target) {
        copyTo((StringPair) target);
    }
}
