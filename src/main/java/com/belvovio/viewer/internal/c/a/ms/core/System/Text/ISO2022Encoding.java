/*
 * Presents an encoder from getEncoder() and a decoder from getDecoder() as a complete encoding.
 * Every conversion passes flush as true, so each call is treated as the end of the input. The
 * array-returning overloads size a scratch buffer with getMaxByteCount or getMaxCharCount, convert
 * into it, and copy out only the count actually produced. Those two methods must give true upper
 * bounds, or the scratch buffers would be too small for the output.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;

abstract class ISO2022Encoding extends Encoding {

    protected ISO2022Encoding(final int codePage) {
        super(codePage);
    }

    public int getByteCount(final char[] chars, final int index, final int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if ((index < 0) || (index > chars.length)) {
            throw new ArgumentOutOfRangeException("index");
        }
        if ((count < 0) || (count > (chars.length - index))) {
            throw new ArgumentOutOfRangeException("count");
        }

        // Because flush is true, the count covers the whole stream as if it ended after this
        // range.
        return getEncoder().getByteCount(chars, index, count, true);
    }

    public byte[] getBytes(final char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        // Covers the whole array, so an empty array gives an empty result.
        return getBytes(chars, 0, chars.length);
    }

    public byte[] getBytes(final char[] chars, final int charIndex, final int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // Sized from the upper bound, not the exact count, so the input is encoded only once.
        byte[] buffer = new byte[getMaxByteCount(charCount)];
        int count = getBytes(chars, charIndex, charCount, buffer, 0);

        // Copying out only count bytes drops the unused tail of the scratch buffer.
        byte[] ret = new byte[count];
        System.arraycopy(buffer, 0, ret, 0, count);

        return ret;
    }

    public int getBytes(final char[] chars, final int charIndex, final int charCount,
                        final byte[] bytes, final int byteIndex) {
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    public int getCharCount(final byte[] bytes, final int index, final int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if ((index < 0) || (index > bytes.length)) {
            throw new ArgumentOutOfRangeException("index");
        }
        if ((count < 0) || ((index + count) > bytes.length)) {
            throw new ArgumentOutOfRangeException("count");
        }

        return getDecoder().getCharCount(bytes, index, count, true);
    }

    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Decodes the whole array, from index 0 through bytes.length.
        return getChars(bytes, 0, bytes.length);

    }

    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // index may equal bytes.length, so an empty array yields no chars.
        if (index < 0 || bytes.length < index) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (count < 0 || bytes.length < index + count) {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // getMaxCharCount(count) must bound what the decoder can write here; a decode that yields
        // 0 chars returns an empty array.
        char[] charBuffer = new char[getMaxCharCount(count)];
        int decodedCharCount = getChars(bytes, index, count, charBuffer, 0);

        char[] ret = new char[decodedCharCount];
        // Copying out only decodedCharCount chars trims the unused tail of charBuffer.
        System.arraycopy(charBuffer, 0, ret, 0, decodedCharCount);

        return ret;

    }

    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }
}
