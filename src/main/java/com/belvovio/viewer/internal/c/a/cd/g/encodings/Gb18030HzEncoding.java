/*
 * Exposes HZ conversion through the charset API. Each conversion method checks its arguments and
 * then delegates to a fresh HzEncoder or HzDecoder with flush set, so every call is complete on
 * its own and leaves no shift state behind. The array-returning getBytes and getChars size a
 * scratch array from the max-count methods, convert into it and copy out only the used prefix. The
 * counting methods call the converters' count-only read, which works in scratch space and discards
 * the output.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encodings;

import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CharDecoder;
import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CharEncoder;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class Gb18030HzEncoding extends Charsets {

    public Gb18030HzEncoding() {
        super(52936);
    }


    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // Four bytes per char plus six for escapes, so charCount 3 gives 18. This matches the
        // scratch size HzEncoder uses when counting.
        return (charCount * 4 + 6);
    }


    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // One char per byte plus one for the '?' that a flush may add, so byteCount 4 gives 5.
        return byteCount + 1;
    }


    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // Flush is set, so a closing '~}' is included in the count.
        return getEncoder().read(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        return getBytes(chars, 0, chars.length);
    }


    @Override
    public byte[] getBytes(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("charCount");
        }


        // Sized for the worst case, then trimmed to the bytes actually written.
        byte[] full = new byte[getMaxByteCount(count)];
        int bytesUsed = getBytes(chars, index, count, full, 0);
        byte[] result = new byte[bytesUsed];
        System.arraycopy(full, 0, result, 0, bytesUsed);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Flush is set, so an open shift section is closed with '~}' in this output.
        return getEncoder().read(chars, charIndex, charCount, bytes, byteIndex, true);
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

        return getDecoder().read(bytes, index, count, true);
    }


    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        return getChars(bytes, 0, bytes.length);
    }


    @Override
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || bytes.length < index) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (count < 0 || bytes.length < (index + count)) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }

        // Uses the same worst-case-then-trim pattern as getBytes, sized by getMaxCharCount.
        char[] tmp = new char[getMaxCharCount(count)];
        int charsOutput = getChars(bytes, index, count, tmp, 0);
        char[] result = new char[charsOutput];
        System.arraycopy(tmp, 0, result, 0, charsOutput);
        return result;
    }


    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Flush is set, so a held byte at the end becomes '?' instead of waiting for more input.
        return getDecoder().read(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    /**
     * Encoder for HZ encoding.
     */
    @Override
    public CharEncoder getEncoder() {
        return new HzEncoder();
    }


    @Override
    public CharDecoder getDecoder() {
        return new HzDecoder();
    }

}
