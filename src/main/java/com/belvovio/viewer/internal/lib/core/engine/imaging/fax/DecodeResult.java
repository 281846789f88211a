/*
 * Mutable result of a bit read, holding a status, an optional message and a value;
 * StreamDecoder.readBits builds a new one on each call. copy, clone and Clone all build a new
 * instance through copyTo. Equality compares all three fields, with message compared through
 * DelegateUtils.areEqual.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.fax;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class DecodeResult extends TypedBase {
    public int status;
    public String message;
    public int value;

    public void copyTo(DecodeResult target) {
        target.status = status;
        target.message = message;
        target.value = value;
    }

    public DecodeResult copy() {
        DecodeResult copy = new DecodeResult();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(DecodeResult other) {
        return other.status == this.status
                && DelegateUtils.areEqual(other.message, this.message)
                && other.value == this.value;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }
        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }
        if (!(obj instanceof DecodeResult)) {
            return false;
        }
        return sameAs((DecodeResult) obj);
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, with a null message counting as 0, so
        // equal results hash alike.
        return 31 * (31 * status + ((message != null) ? message.hashCode() : 0)) + value;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        // Throws ClassCastException for anything but a DecodeResult.
        this.copyTo((DecodeResult)value);
    }
}
