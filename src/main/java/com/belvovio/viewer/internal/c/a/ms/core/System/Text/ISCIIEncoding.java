/*
 * Exposes an encoding whose conversions are handed to the encoder from getEncoder() and the
 * decoder from getDecoder(), and each of these calls passes flush as true, so every call is
 * treated as the whole input. The array-returning getBytes overloads encode into a scratch buffer
 * that allows six bytes per char, then copy out only the bytes the encoder reports. The counting
 * and array-returning methods check their arguments first, while the offset-based getBytes and
 * getChars pass them straight through.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;

class ISCIIEncoding extends Encoding {

    ISCIIEncoding(int codePage) {
        super(codePage);
    }

    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }

        return getEncoder().getByteCount(chars, index, count, true);
    }

    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        // Three chars reserve 18 bytes; if the encoder writes 5, a 5-byte array is returned.
        byte[] buffer = new byte[chars.length * 6];
        int count = getBytes(chars, 0, chars.length, buffer, 0);

        byte[] ret = new byte[count];
        System.arraycopy(buffer, 0, ret, 0, count);

        return ret;
    }

    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // A charCount of 0 allocates an empty buffer, and the method returns an empty array.
        byte[] buffer = new byte[charCount * 6];
        int count = getBytes(chars, charIndex, charCount, buffer, 0);

        byte[] ret = new byte[count];
        System.arraycopy(buffer, 0, ret, 0, count);

        return ret;
    }

    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        return getDecoder().getCharCount(bytes, index, count, true);
    }

    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount < 0");
        }

        // Allows four bytes per char plus one more four-byte allowance, so 10 chars give (10 + 1)
        // * 4 = 44.
        return (charCount + 1) * 4;
    }

    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount < 0");
        }

        // Allows one char more than there are bytes, so 0 bytes still gives 1.
        return byteCount + 1;
    }

}
