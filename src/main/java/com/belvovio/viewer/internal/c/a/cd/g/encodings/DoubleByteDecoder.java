/*
 * Decodes bytes with a one- or two-byte scheme built on ForeignData.gbTable. A byte from 0x81 to
 * 0xFE is held as a lead byte and joined with the next byte through the table's decodeMap. Every
 * other byte maps to a single char. The held lead lives in fields, so a pair split across two read
 * calls still decodes as one char. The count-only read runs the full decode into a scratch array
 * and then restores the held lead, so counting never changes what a later decode sees.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encodings;

import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CharDecoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

class DoubleByteDecoder extends CharDecoder {

    private ForeignData table = ForeignData.gbTable;

    /**
     * Lead byte waiting for its trail. It is meaningful only while leadPending is true, and it is
     * kept across read calls.
     */
    byte leadByte;
    boolean leadPending = false;


    @Override
    public int read(byte[] bytes, int index, int count) {
        return read(bytes, index, count, false);
    }


    @Override
    public int read(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count < 0 || count > (bytes.length - index)) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // Scratch output: only the returned count is used and the decoded chars are discarded.
        // It has room for a '?' from a lead byte held from an earlier call, and the held lead is
        // put back after counting.
        char[] chars = new char[count + 1];
        // The finally block restores both fields even when the inner read throws an argument
        // exception, and also after a flush has called reset.
        byte savedLeadByte = leadByte;
        boolean savedLeadPending = leadPending;
        try {
            return read(bytes, index, count, chars, 0, flush);
        } finally {
            leadByte = savedLeadByte;
            leadPending = savedLeadPending;
        }
    }


    @Override
    public int read(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return read(bytes, byteIndex, byteCount, chars, charIndex, false);
    }


    @Override
    public int read(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (byteCount < 0 || (byteIndex + byteCount) > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }

        int written = charIndex;
        // Any byte that follows a held lead is taken as its trail, whatever its value. Example:
        // 0x41 0xB0 0xA1 gives 'A' and then decodeMap[0xB0A1], so two chars from three bytes.
        while ((byteCount--) > 0) {
            byte currentByte = bytes[byteIndex++];
            if (leadPending) {
                chars[charIndex++] = decodeDouble(leadByte, currentByte);
                leadPending = false;

            } else if (((currentByte & 0xFF) > 0x80) && ((currentByte & 0xFF) < 0xFF)) {
                leadPending = true;
                leadByte = currentByte;

            } else {
                chars[charIndex++] = decodeSingle(currentByte);
            }
        }

        if (flush) {
            // a lead byte without its trail byte
            if (leadPending) {
                // A flush turns a lead whose trail never came into one '?' and then clears it.
                chars[charIndex++] = '?';
            }
            reset();
        }

        return charIndex - written;
    }


    @Override
    public void reset() {
        super.reset();
        // Only the flag is cleared; leadByte is ignored until a new lead byte overwrites it.
        this.leadPending = false;
    }


    /**
     * Bytes below 0x80 map to the same code unit, and 0x80 and 0xFF get fixed chars. The read loop
     * never passes a byte from 0x81 to 0xFE here, so the final '?' is only a default.
     */
    private char decodeSingle(byte b) {
        if ((b & 0xFF) < 0x80) {
            return (char) (b & 0xFF);
        } else if ((b & 0xFF) == 0x80) {
            return (char) 0x20AC;
        } else if ((b & 0xFF) == 0xFF) {
            return (char) 0xF8F5;
        }
        return '?';
    }


    private char decodeDouble(byte b1, byte b2) {
        // The pair forms a 16-bit index with the lead in the high byte, so 0xB0 0xA1 reads entry
        // 0xB0A1.
        return (char) table.decodeMap[((b1 & 0xFF) << 8) | (b2 & 0xFF)];
    }
}
