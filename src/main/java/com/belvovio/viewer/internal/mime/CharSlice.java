/*
 * Represents a window of offset and len over a shared char array without copying the characters.
 * It offers trimming, case-folded comparison and conversion to String. Copies and sub-slices keep
 * pointing at the same backing array, so changes to that array show through every slice built over
 * it.
 */
package com.belvovio.viewer.internal.mime;

import java.util.Arrays;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class CharSlice extends CloneableBase {

    /**
     * Null for slices made with the no-argument constructor, including EMPTY.
     */
    private char[] chars;
    private int offset;
    private int len;

    public CharSlice() {
    }

    public CharSlice(char[] chars, int offset, int len) {
        this.chars = chars;
        this.offset = offset;
        this.len = len;
    }

    /**
     * Index i is relative to offset; no check against len is made here.
     */
    public final char charAt(int i) {
        return chars[offset + i];
    }

    public final int length() {
        return len;
    }

    /**
     * The new slice starts i chars into this one and shares the backing array.
     */
    public final CharSlice subSlice(int i, int count) {
        return new CharSlice(chars, offset + i, count);
    }

    public final void trim() {
        // Drops leading whitespace first, so an all-whitespace slice ends with len 0 and the
        // trailing pass is skipped.
        while (len != 0 && CharClass.isWhitespace(chars[offset])) {
            offset++;
            len--;
        }
        if (len != 0) {
            int i = offset + len - 1;
            // Walks back from the last char of the slice, shortening len for each trailing
            // whitespace char.
            while (CharClass.isWhitespace(chars[i--]))
                len--;
        }
    }

    public final boolean equalsString(String other) {
        if (len != other.length())
            return false;
        for (int i = 0; i < other.length(); i++)
            if (CharClass.foldCase(chars[offset + i]) != other.charAt(i))
                return false;
        return true;
    }

    public final boolean startsWithString(String other) {
        if (len < other.length())
            return false;
        for (int i = 0; i < other.length(); i++)
            if (CharClass.foldCase(chars[offset + i]) != other.charAt(i))
                return false;
        return true;
    }

    @Override
    public String toString() {
        // Guards the EMPTY or default slice, whose backing array is null.
        if (chars == null)
            return "";

        return len != 0 ? StringHelper.fromCharRange(chars, offset, len)
                : StringHelper.empty;
    }

    /**
     * Shared instance; trimming it changes nothing because its len is 0.
     */
    public static final CharSlice EMPTY = new CharSlice();

    public void copyTo(CharSlice target) {
        target.chars = this.chars;
        target.offset = this.offset;
        target.len = this.len;
    }

    public CharSlice copy() {
        CharSlice result = new CharSlice();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean contentEquals(CharSlice other) {
        // Equality needs the backing arrays to match under ObjectHelper.areEqual and the same
        // offset and length.
        return ObjectHelper.areEqual(other.chars, this.chars)
                && other.offset == this.offset
                && other.len == this.len;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the contents of the whole backing array, not just the chars inside the slice.
        result = prime * result + Arrays.hashCode(this.chars);
        result = prime * result + this.len;
        result = prime * result + this.offset;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof CharSlice)) {
            return false;
        }
        return contentEquals((CharSlice) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object t) {
        copyTo((CharSlice) t);
    }
}
