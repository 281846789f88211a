package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;

class ShiftJisDecoder2 extends Decoder {

    private CharMap table = CharMap.eucJp;
    /**
     * Meaningful only while hasLeadByte is true.
     */
    byte leadByte;
    boolean hasLeadByte;

    public ShiftJisDecoder2() {
        hasLeadByte = false;
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount) {
        return this.decode(bytes, byteIndex, byteCount, false);
    }

    /**
     * Counting overload. It runs the full conversion into a scratch buffer of one char per input
     * byte plus one spare char, and returns only the count, then puts the lead-byte state back.
     */
    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException("count");
        }

        // Do the conversion
        char[] chars = new char[byteCount + 1];
        byte savedLeadByte = leadByte;
        boolean savedHasLeadByte = hasLeadByte;
        // Restoring in finally also covers an exception thrown partway through decoding.
        try {
            return decode(bytes, byteIndex, byteCount, chars, 0, flush);
        } finally {
            leadByte = savedLeadByte;
            hasLeadByte = savedHasLeadByte;
        }
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.decode(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    /**
     * chars needs room for up to one char per input byte from charIndex; only charIndex itself is
     * range-checked. Example with flush true: bytes 0x41 0xA4 0xA2 give 'A' and then the table
     * entry at 0xA4A2, which is 2 chars.
     */
    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length)
            throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");

        // Do the conversion
        int start = charIndex;
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            // The pending lead byte takes this byte as its trail, whatever its value.
            if (hasLeadByte) {
                chars[charIndex++] = toDoubleChar(leadByte, b);
                hasLeadByte = false;
            } else if ((b & 0xff) > 0xa0 && (b & 0xff) < 0xff || (b & 0xff) == 0x8e) {
                // Lead byte of a two-byte sequence; wait for the trail byte.
                hasLeadByte = true;
                leadByte = b;
            } else {
                chars[charIndex++] = this.toSingleChar(b);
            }
        }
        // Flush the final character if necessary.
        if (flush) {
            if (hasLeadByte) {
                chars[charIndex++] = '\u30FB';
            }
            this.reset();
        }

        // Return the length to the caller.
        return charIndex - start;
    }

    @Override
    public void reset() {
        super.reset();
        hasLeadByte = false;
    }

    /**
     * Bytes up to 0x80 pass through unchanged, and 0xA0 and 0xFF each get a fixed char. The
     * remaining bytes that reach here, 0x81 to 0x8D and 0x8F to 0x9F, all become 0x30FB, the same
     * char flush writes for a lone lead byte.
     */
    private char toSingleChar(byte b) {
        if ((b & 0xff) <= 0x80) {
            return (char) (b & 0xff);
        }
        else if ((b & 0xff) == 0xA0) {
            return (char) 0xf8f0;
        } else if ((b & 0xff) == 0xFF) {
            return (char) 0xf8f3;
        } else {
            return (char) 0x30FB;
        }
    }

    /**
     * Index is the unsigned lead byte times 256 plus the unsigned trail byte; lead 0xA4 with trail
     * 0xA2 reads entry 0xA4A2.
     */
    private char toDoubleChar(byte b1, byte b2) {
        return (char) table.decodeTable[(b1 & 0xff) << 8 | b2 & 0xff];
    }
}
