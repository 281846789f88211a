/*
 * Wraps a char array as an ICharSequence. length and charAt read the array directly, subSequence
 * copies the requested range into a new array and wraps that, and toString passes the whole array
 * to StringHelper.newString.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CharArrayCharSequence implements ICharSequence {
    private char[] chars;

    public CharArrayCharSequence(char[] chars) {
        // The array is stored by reference, so later writes by the caller show through length,
        // charAt and toString.
        this.chars = chars;
    }

    @Override
    public int length() {
        return this.chars.length;
    }

    @Override
    public char charAt(int index) {
        return this.chars[index];
    }

    @Override
    public ICharSequence subSequence(int start, int end) {
        // end is exclusive here: start 2 and end 5 give a 3-char copy of indices 2 through 4.
        char[] charArray = new char[end - start];
        ArrayUtil.copy(ArrayUtil.wrap(this.chars), start, ArrayUtil.wrap(charArray), 0, charArray.length);
        return new CharArrayCharSequence(charArray);
    }

    @Override
    public String toString() {
        return StringHelper.newString(this.chars);
    }
}
