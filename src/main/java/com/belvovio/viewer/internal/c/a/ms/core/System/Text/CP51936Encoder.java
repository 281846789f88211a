package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoder;

/// <summary>
/// 51936 encoder
/// </summary>
class CP51936Encoder extends Encoder {

    /**
     * The table holds two bytes per UTF-16 unit, so it needs 131072 entries for every char to
     * index within bounds.
     */
    private DbcsConvert convert = DbcsConvert.C51936;

    /// <summary>
    /// For more information see base class documentation
    /// </summary>
    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Counts by encoding into a scratch buffer of two bytes per character plus two, so
        // counting costs as much as encoding.
        return getBytes(chars, index, count, new byte[count * 2 + 2], 0, flush);
    }

    /// <summary>
    /// For more information see base class documentation
    /// </summary>
    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {

        // Validate input parameters
        if (chars == null) {
            throw new ArgumentNullException("chars"); //$NON-NLS-1$
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes"); //$NON-NLS-1$
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex"); //$NON-NLS-1$
        }
        if (charCount < 0 || charCount > (chars.length - charIndex)) {
            throw new ArgumentOutOfRangeException("charCount"); //$NON-NLS-1$
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex"); //$NON-NLS-1$
        }

        // The output array must have room for up to two bytes per character from byteIndex;
        // running past its end throws.
        int startIndex = byteIndex;

        // Encode all characters
        for (int i = charIndex, len = charIndex + charCount; i < len; i++) {

            byte[] data = getBytesFromChar(chars[i]);

            for (byte element : data) {
                bytes[byteIndex++] = element;
            }
            charCount--;
        }

        if (flush) {
            // No pending state is kept here, so flushing only resets the base class.
            reset();
        }

        return byteIndex - startIndex;
    }

    /// <summary>
    /// Get one or two bytes for a Unicode character from the conversion table.
    /// </summary>
    private byte[] getBytesFromChar(char c) {
        byte first = convert.c2b[c * 2];
        byte second = convert.c2b[c * 2 + 1];

        // A zero first byte marks a single-byte result held in the second slot; char 0x41 reads
        // entries 130 and 131.
        return 0 != first ? new byte[] { first, second } : new byte[] { second };
    }
}
