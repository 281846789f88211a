/*
 * Holds an offset and length over a byte array so parts of it can be read without copying. Every
 * read takes an index relative to the view's start, and the three-argument constructor enforces
 * the range. copy, copyTo, clone and Clone give views that share the same backing array, while
 * subBytes and toByteArray return new arrays.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.reflection4.Container2;

// A view over a range of a byte array.
class ByteSlice2 extends Container2 {
    /**
     * Shared view with null data and zero length, built in the static block; toByteArray returns
     * an empty array for it and toTrimmedString returns null.
     */
    public static final ByteSlice2 EMPTY;

    /**
     * Null only for instances made by the no-argument constructor; the other constructors reject
     * null.
     */
    private byte[] data;
    private int offset;
    private int length;


    public ByteSlice2() {
        this.data = null;
        this.offset = 0;
        this.length = 0;
    }

    public ByteSlice2(byte[] data) {
        if (data == null) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        } else {
            this.data = data;
            this.offset = 0;
            this.length = data.length;
        }
    }

    /**
     * Accepts the range only when 0 <= offset < data.length and offset + length <= data.length.
     * For a 10-byte array, offset 8 with length 2 is kept and length 3 (ending at 11) is rejected.
     * Offset 10 is rejected even with length 0, so no range over an empty array is accepted.
     */
    public ByteSlice2(byte[] data, int offset, int length) {
        if (data == null) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        } else if (offset >= 0 && offset < data.length) {
            if (length >= 0 && offset + length <= data.length) {
                this.data = data;
                this.offset = offset;
                this.length = length;
            } else {
                throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
        } else {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * The new view refers to the same array object, so later writes to those bytes show through
     * both views.
     */
    public ByteSlice2 copy() {
        ByteSlice2 slice = new ByteSlice2();
        this.copyTo(slice);
        return slice;
    }

    public void copyTo(ByteSlice2 slice) {
        slice.data = this.data;
        slice.offset = this.offset;
        slice.length = this.length;
    }

    /**
     * Offset and length must match exactly, so views over equal bytes at different positions are
     * not equal.
     */
    private boolean sameContent(ByteSlice2 slice) {
        return ObjectUtils.equalsValue(slice.data, this.data) && slice.offset == this.offset && slice.length == this.length;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * index is relative to the view: with offset 4, index 2 and count 3, this copies data[6],
     * data[7] and data[8] into a new array; nothing here checks against this view's length.
     */
    public final byte[] subBytes(int index, int count) {
        byte[] bytes = new byte[count];
        BaseArray.copyArrayRange(BaseArray.wrap(this.data), this.offset + index, BaseArray.wrap(bytes), 0, count);
        return bytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof ByteSlice2) ? false : this.sameContent((ByteSlice2) obj);
        }
    }

    /**
     * The zero-length branch returns before subBytes, so EMPTY, whose data is null, is never
     * wrapped or copied.
     */
    public final byte[] toByteArray() {
        if (this.length == 0) {
            return ArrayHelper2.emptyByteArray();
        } else {
            return this.subBytes(0, this.length);
        }
    }

    public final int getLength() {
        return this.length;
    }

    /**
     * The new view is validated against the whole backing array, not against this view's length.
     */
    public final ByteSlice2 slice(int index, int count) {
        return new ByteSlice2(this.data, this.offset + index, count);
    }

    public final String toStringRange(int index, int count) {
        return CryptoProvider.getDecoder().decode(this.data, this.offset + index, count);
    }

    public final String toStringPrefix(int count) {
        return CryptoProvider.getDecoder().decode(this.data, this.offset, count);
    }

    public final byte byteAt(int index) {
        // Only the upper bound is checked against the view's length before indexing.
        if (index >= this.length) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else {
            return this.data[this.offset + index];
        }
    }

    public final boolean isNotEmpty() {
        return this.length > 0;
    }

    public final double doubleAt(int index) {
        return ByteConverter2.readDouble(this.data, this.offset + index);
    }

    // Decodes the whole slice and strips NUL characters from its ends.
    public final String toTrimmedString() {
        // Returns null instead of decoding when data is null, as for EMPTY; it uses
        // CryptoProvider.getCharDecoder, not the getDecoder used by the other string methods.
        return this.data == null ? null : StringHelper.trimChars(CryptoProvider.getCharDecoder().decode(this.data, this.offset, this.length), new char[]{'\0'});
    }

    static {
        EMPTY = new ByteSlice2();
    }

    /**
     * Delegates to copy just like clone, so both spellings return a view sharing this array.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
