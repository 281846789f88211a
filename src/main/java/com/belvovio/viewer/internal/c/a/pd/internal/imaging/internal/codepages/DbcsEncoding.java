/*
 * Base class for double-byte encodings; subclasses supply the shared CodePageTable and the
 * lead-byte flags. Encoding reads charToBytes: a char whose first byte is zero takes one byte, and
 * any other char takes two. getChars repeats the decoder's lead/trail walk with local state, while
 * getCharCount hands the work to a fresh decoder from createDecoder with flush set. The max-count
 * methods give buffer bounds of two bytes per char and one char per byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codepages;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

abstract class DbcsEncoding extends TextEncodingFactory {
    public DbcsEncoding(int codePage) {
        super(codePage);
    }

    /**
     * Must return a table whose arrays were loaded, since both conversions index them directly.
     */
    abstract CodePageTable getCodePageTable();

    /**
     * Must have 256 entries, indexed by unsigned byte value.
     */
    abstract boolean[] getLeadByteFlags();

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (count < 0 || index + count > chars.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        int byteCount = 0;
        CodePageTable table = getCodePageTable();
        // Each char costs 1 byte when its first table byte is zero and 2 otherwise, so one
        // single-byte char plus one double-byte char gives 3.
        while (count-- > 0) {
            char c = chars[index++];
            if (table.charToBytes[c * 2] == 0) {
                byteCount++;
            } else {
                byteCount += 2;
            }
        }

        return byteCount;
    }

    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
        // The caller must size bytes for the output, for example with getByteCount or
        // getMaxByteCount.
        int end = index + count;
        CodePageTable table = getCodePageTable();
        int startByteIndex = byteIndex;
        for (int pos = index; pos < end; pos++, count--) {
            char c = chars[pos];
            byte b = table.charToBytes[c * 2];
            byte b1 = table.charToBytes[c * 2 + 1];

            // The first byte is written only when it is nonzero, so a single-byte char produces
            // only b1.
            if (b != 0) {
                bytes[byteIndex++] = b;
            }

            bytes[byteIndex++] = b1;
        }

        return byteIndex - startByteIndex;
    }

    @Override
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

        // A new decoder starts with no held lead byte, and flush makes a trailing lead byte count
        // as one char.
        return createDecoder().getCharCountFlush(bytes, index, count, true);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        // leadByte keeps the last byte that was not a trail byte, so after the loop it is the
        // pending lead whenever nextCharIsMulti is still set.
        byte leadByte = 0;
        boolean nextCharIsMulti = false;
        int charCount = 0;
        for (int pos = index; pos < index + count; pos++) {
            if (nextCharIsMulti) {
                // For example, lead 0x88 and trail 0x9F select entry 0x889F.
                int code = (leadByte & 0xFF) << 8 | bytes[pos] & 0xFF;
                chars[charIndex++] = (char) getCodePageTable().byteToChar[code];
                charCount++;
                nextCharIsMulti = false;
            } else {
                leadByte = bytes[pos];
                if (getLeadByteFlags()[leadByte &0xFF]) {
                    nextCharIsMulti = true;
                } else {
                    chars[charIndex++] = (char) getCodePageTable().byteToChar[leadByte &0xFF];
                    charCount++;
                }
            }
        }

        // A lead byte at the end with no trail is decoded as a single byte, the same as the
        // decoder's flush path.
        if (nextCharIsMulti) {
            chars[charIndex++] = (char) getCodePageTable().byteToChar[leadByte &0xFF];
            charCount++;
        }

        return charCount;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Two bytes is the most that any char takes in charToBytes.
        return charCount * 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Each byte yields at most one char, because a two-byte pair yields a single char.
        return byteCount;
    }
}
