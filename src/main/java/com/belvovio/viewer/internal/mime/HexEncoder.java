/*
 * Encoding2 whose only working operation is getString, which maps each byte in the range to one
 * char through Helpers.TypeConverter.toChar. Every other overridden method throws BaseException. A
 * shared instance is kept in INSTANCE.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.core.Helpers;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions.BaseException;

class HexEncoder extends Encoding2 {
    public static HexEncoder INSTANCE = new HexEncoder();

    @Override
    public String getString(byte[] byteArray, int index, int count) {
        StringBuilderWrapper stringBuilder = new StringBuilderWrapper();
        // The last position is the smaller of the array end and index+count-1, so a range running
        // past the array stops early. For example, length 5, index 3 and count 10 read positions 3
        // and 4; a count of 0 gives an empty string.
        for(int pos = index; (pos <= Helpers.MathUtils.min(byteArray.length - 1, index + count - 1)); pos++) {
            stringBuilder.appendChar(Helpers.TypeConverter.toChar(byteArray[pos]));
        }

        return stringBuilder.toString();
    }

    @Override
    public int getByteCount(char[] chars, int index, int charCount) {
        throw new BaseException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public int getMaxByteCount(int charCount) {
        throw new BaseException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        throw new BaseException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        throw new BaseException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int byteCount) {
        throw new BaseException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        throw new BaseException(StringDecoder.decode(new byte[]{}));
    }
}
