/*
 * Encodes chars to EUC-JP with the code page 51932 table, writing one or two bytes per char from
 * charToBytes. The encoder keeps no pending state, so each char is handled on its own and flush
 * only calls reset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codepages;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.Encoder2;

/**
 * EUC-JP encoder
 */
class EucJpEncoder extends Encoder2 {
    private CodePageTable table = CodePageTable.eucJp51932;

    @Override
    public int encodeCharsWithFlush(char[] chars, int index, int count, boolean flush) {
        // scratch buffer: at most 2 bytes per char
        byte[] bytes = new byte[count * 2 + 2];
        // Returns the number of bytes written, which is how getByteCount in the encoding gets its
        // count.
        return encodeChars(chars, index, count, bytes, 0, flush);
    }

    @Override
    public int encodeChars(char[] chars, int index, int count, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        int startByteIndex = byteIndex;
        int end = index + count;

        for (int pos = index; pos < end; pos++, count--) {
            char c = chars[pos];

            // A new array per char lets the copy loop treat one-byte and two-byte results alike.
            byte[] bytearray = encodeChar(c);

            for (byte b : bytearray) {
                // The caller must size bytes for up to 2 bytes per char from byteIndex on.
                bytes[byteIndex++] = b;
            }
        }

        if (flush) {
            reset();
        }

        return byteIndex - startByteIndex;
    }

    private byte[] encodeChar(char c) {
        byte b = table.charToBytes[c * 2]; // first byte, zero for a single-byte character
        byte b1 = table.charToBytes[c * 2 + 1]; // last byte
        // A char whose first table byte is 0 yields only b1; for example, table bytes 0x00, 0x41
        // yield {0x41}.
        return b != 0 ? new byte[] { b, b1 } : new byte[] { b1 };
    }
}
