/*
 * Mutable value holder for a buffer read: a data array, a length, an int result code and an error
 * message. Clone and CloneTo copy field by field, so a clone shares the same Buffer array.
 * Equality and hashing compare all four fields.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.shaded.netport.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.shaded.netport.ms.lang.Struct;

import java.util.Arrays;

public class BufferReaderResult extends Struct<BufferReaderResult> {
    public byte[] Buffer;
    public int BufferLength;
    public int Result;
    public String ErrorMessage;

    public BufferReaderResult() {
    }

    @Override
    public void CloneTo(BufferReaderResult target) {
        target.Buffer = this.Buffer;
        target.BufferLength = this.BufferLength;
        target.Result = this.Result;
        target.ErrorMessage = this.ErrorMessage;
    }

    @Override
    public BufferReaderResult Clone() {
        BufferReaderResult o = new BufferReaderResult();
        this.CloneTo(o);
        return o;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    private boolean EqualsByValue(BufferReaderResult val) {
        boolean equal = true;
        equal = equal && ObjectExtensions.equals(val.Buffer, this.Buffer);
        equal = equal && (val.BufferLength == this.BufferLength);
        equal = equal && (val.Result == this.Result);
        equal = equal && ObjectExtensions.equals(val.ErrorMessage, this.ErrorMessage);
        return equal;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here; otherwise the check below returns
        // false.
        assert obj != null;

        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BufferReaderResult))
            return false;

        return EqualsByValue((BufferReaderResult) (obj));
    }

    /**
     * obj1 must not be null, because its equals method is called directly.
     */
    public static boolean equals(BufferReaderResult obj1, BufferReaderResult obj2) {
        return obj1.equals(obj2);
    }

    @Override
    public int hashCode() {
        // Hashes the array by its contents and folds in the other fields with a multiplier of 31.
        // A null array or null message adds 0.
        int hashCode = this.Buffer != null ? Arrays.hashCode(this.Buffer) : 0;
        hashCode = 31 * hashCode + this.BufferLength;
        hashCode = 31 * hashCode + this.Result;
        hashCode = 31 * hashCode + (this.ErrorMessage != null ? this.ErrorMessage.hashCode() : 0);
        return hashCode;
    }
}
