/*
 * Base for code pages that map each char to exactly one byte and back. The array overloads check
 * their arguments first, then loop once per element through the abstract encodeChar or decodeChar
 * that a subclass supplies. As a result, byte and char counts always equal each other, and no
 * state is kept between calls.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.core.lib.system.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.system.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.lib.system.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.lib.system.text.encoding.Encoding;

public abstract class SingleByteCodePage extends Encoding {
    public SingleByteCodePage(int codePage) {
        super(codePage);
    }

    @Override
    public boolean isSingleByte() {
        return true;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }

        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException2("charCount");
        }

        // After the range checks, charCount never exceeds chars.length - charIndex, so the min
        // always returns charCount; with length 10, index 4 and count 3, the result is 3.
        return Math.min(chars.length - charIndex, charCount);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }

        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }

        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException2("charCount");
        }

        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }

        // The destination needs one byte per char. With bytes.length 5, byteIndex 3 and charCount
        // 3, only 2 slots remain, so this throws before anything is written.
        if (bytes.length - byteIndex < charCount) {
            throw new ArgumentException2("byteIndex");
        }

        // Counts i down from charCount while advancing both indexes. A count of zero writes
        // nothing, which is why an index equal to the array length passes the checks above.
        for (int i = charCount; i-- > 0; ) {
            bytes[byteIndex++] = encodeChar(chars[charIndex++]);
        }

        return charCount;
    }

    /**
     * Must return exactly one byte for ch; how a char with no mapping is handled is left to the
     * subclass.
     */
    protected abstract byte encodeChar(char ch);

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        }

        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // Each byte decodes to one char, so the checked count is returned unchanged.
        return count;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }

        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }

        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }

        // The same room check as in getBytes, with chars as the destination.
        if (chars.length - charIndex < byteCount) {
            throw new ArgumentException2("charIndex");
        }

        for (int i = byteCount; i-- > 0; ) {
            chars[charIndex++] = decodeChar(bytes[byteIndex++]);
        }

        return byteCount;
    }

    /**
     * Must return exactly one char for b; the getChars loop calls it once per byte, in order.
     */
    protected abstract char decodeChar(byte b);

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        }

        // Adds one to charCount, so 0 chars give 1 byte.
        return charCount + 1;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }

        return byteCount;
    }
}
