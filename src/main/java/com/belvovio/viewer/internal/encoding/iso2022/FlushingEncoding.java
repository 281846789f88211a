/*
 * Validates arguments for the array-based conversions and forwards each one to the object from
 * createEncoder() or createDecoder(). Every forwarding call passes true for flush, so each call is
 * converted as complete input. The array-returning overloads size a scratch array with
 * getMaxByteCount or getMaxCharCount. They convert into it through the five-argument overloads and
 * trim the result to the count those return.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.CodePageEncoding;

abstract class FlushingEncoding extends CodePageEncoding {
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        // index may equal chars.length, which with count 0 is an empty range. Comparing count with
        // chars.length - index avoids forming index + count, which could overflow an int.
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // With flush true, the count includes whatever the encoder writes to finish the input.
        return createEncoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // The scratch array is sized by getMaxByteCount, and only the bytesCount bytes the encoder
        // reports are copied out, e.g. 3 of 16 slots.
        byte[] bytes = new byte[getMaxByteCount(charCount)];
        int bytesCount = getBytes(chars, charIndex, charCount, bytes, 0);
        byte[] result = new byte[bytesCount];
        System.arraycopy(bytes, 0, result, 0, bytesCount);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return createEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    protected FlushingEncoding(int codePage) {
        super(codePage);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException2("count");
        }
        return createDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        // As in getCharCount, index may equal bytes.length, so an empty array yields no chars.
        if (index < 0 || bytes.length < index) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (count < 0 || bytes.length < index + count) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // Uses the same trimming as getBytes: getMaxCharCount sizes the scratch array and only
        // charsCount chars are kept.
        char[] chars = new char[getMaxCharCount(count)];
        int charsCount = getChars(bytes, index, count, chars, 0);
        char[] result = new char[charsCount];
        System.arraycopy(chars, 0, result, 0, charsCount);
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return createDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }
}
