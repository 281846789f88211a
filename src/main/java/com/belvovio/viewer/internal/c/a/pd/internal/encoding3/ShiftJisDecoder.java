/*
 * Decodes bytes into chars: a byte from 0x81 through 0xFE opens a two-byte pair whose value
 * indexes table.chars, and other bytes decode alone. A lead byte that ends one call is kept in
 * leadByte and hasLeadByte and joins the first byte of the next call, so input split across calls
 * decodes the same as whole input. flush turns a still-pending lead byte into '?' and clears it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;

class ShiftJisDecoder extends Decoder {
    private CharMap table = CharMap.JIS_X_0201;
    /**
     * Meaningful only while hasLeadByte is true.
     */
    byte leadByte;
    boolean hasLeadByte = false;

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        // Counting runs the real decode with flush false, then restores the pending lead byte.
        byte savedLeadByte = leadByte;
        boolean savedHasLeadByte = hasLeadByte;
        int count = getChars(bytes, byteIndex, byteCount, false);
        leadByte = savedLeadByte;
        hasLeadByte = savedHasLeadByte;
        return count;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // The loop writes at most one char per byte, plus one '?' at flush for a lead byte held
        // from an earlier call.
        return getChars(bytes, byteIndex, byteCount, new char[byteCount + 1], 0, flush);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Without flush, a trailing lead byte stays pending for the next call.
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // chars needs room for one char per non-lead byte after charIndex, plus one more when
        // flushing a pending lead; otherwise ArrayIndexOutOfBoundsException is thrown.
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }

        int initialIndex = charIndex;
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            if (hasLeadByte) {
                // Any byte completes a pending pair, even one below 0x81.
                chars[charIndex++] = decodeDouble(leadByte, b);
                hasLeadByte = false;
            } else if ((b & 0xFF) > 0x80 && (b & 0xFF) < 0xFF) {
                hasLeadByte = true;
                leadByte = b;
            } else {
                chars[charIndex++] = decodeSingle(b);
            }
        }

        if (flush) {
            if (hasLeadByte) {
                chars[charIndex++] = '?';
            }
            reset();
        }

        return charIndex - initialIndex;
    }

    @Override
    public void reset() {
        super.reset();
        hasLeadByte = false;
    }

    /**
     * Bytes below 0x80 map to the char of the same value, so 0x41 gives U+0041; 0x80 and 0xFF each
     * have a fixed char.
     */
    private char decodeSingle(byte b) {
        if ((b & 0xFF) < 0x80) {
            return (char) (b & 0xFF);
        } else if ((b & 0xFF) == 0x80) {
            return '\u20AC';
        } else if ((b & 0xFF) == 0xFF) {
            return '\uF8F5';
        } else {
            return '?';
        }
    }

    private char decodeDouble(byte hi, byte lo) {
        // Lead and trail form a 16-bit index, so 0x82 followed by 0xA0 reads table.chars[0x82A0].
        return (char) table.chars[((hi & 0xFF) << 8) | (lo & 0xFF)];
    }
}
