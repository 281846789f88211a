/*
 * Exposes a char array as a TextRange, reading length and characters straight from the array the
 * constructor was given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CharSequenceView implements TextRange {
    /**
     * The array is held by reference, so later writes to the caller's array show through length,
     * charAt and toString.
     */
    private char[] chars;


    public CharSequenceView(char[] chars) {
        this.chars = chars;
    }

    public int length() {
        return chars.length;
    }

    public char charAt(int index) {
        return chars[index];
    }

    /**
     * The end index is exclusive: subSequence(2, 5) yields 3 chars (indices 2, 3 and 4).
     */
    public TextRange subSequence(int start, int end) {
        // The slice goes into a newly allocated array, so the returned view does not alias this
        // one. An end before start makes the size negative, and the allocation throws.
        char[] subChars = new char[end - start];
        ArrayUtil.copy(ArrayUtil.wrap(chars), start, ArrayUtil.wrap(subChars), 0, subChars.length);
        return new CharSequenceView(subChars);
    }

    @Override
    public String toString() {
        return StringHelper.fromChars(chars);
    }
}
