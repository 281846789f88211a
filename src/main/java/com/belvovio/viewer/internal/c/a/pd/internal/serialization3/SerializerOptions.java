/*
 * Holds the indent text and compact flag that serializers receive; copy, clone and CloneTo all go
 * through copyTo, which writes both fields into a target instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization3;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class SerializerOptions extends CloneableBase {
    /**
     * Both fields start at their Java defaults, null and false, which is what serialize gets when
     * it is called without options.
     */
    private String indent;
    private boolean compact;

    /**
     * Calls equals on left, so a null left throws NullPointerException while a null right gives
     * false.
     */
    public static boolean sameAs(SerializerOptions left, SerializerOptions right) {
        return left.equals(right);
    }

    public boolean getCompact() {
        return this.compact;
    }

    public void setCompact(boolean value) {
        this.compact = value;
    }

    public String getIndent() {
        return this.indent;
    }

    public void setIndent(String value) {
        this.indent = value;
    }

    public void copyTo(SerializerOptions options) {
        options.indent = this.indent;
        options.compact = this.compact;
    }

    public SerializerOptions copy() {
        SerializerOptions clone = new SerializerOptions();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqual(SerializerOptions options) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks run in order: null, then same reference, then type, so only another
        // SerializerOptions reaches isEqual.
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof SerializerOptions)) {
            return false;
        } else {
            return this.isEqual((SerializerOptions) obj);
        }
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object lvalue) {
        // Throws ClassCastException when the target is not a SerializerOptions.
        copyTo((SerializerOptions) lvalue);
    }
}
