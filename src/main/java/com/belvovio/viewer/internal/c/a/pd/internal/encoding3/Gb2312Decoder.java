package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;

/**
 * Decodes GB2312. A lead byte that ends one call is kept in leadByte/hasLeadByte and paired with
 * the first byte of the next call, unless flush is true.
 */
class Gb2312Decoder extends Decoder {

    /**
     * The character map in use.
     */
    private CharMap decodeTable;
    byte leadByte;
    /**
     * There is a leadByte state flag that is part of the decoding state.
     */
    boolean hasLeadByte;

    /**
     * Instantiates a new gb2312 decoder.
     */
    public Gb2312Decoder() {
        this.decodeTable = CharMap.GbChars;
        this.hasLeadByte = false;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        // With flush false, counting runs the real decode on a copy of the lead-byte state.
        return this.getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        } else if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        } else if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException2("count");
        }
        // Each byte yields at most one char, plus one '?' for a lead byte held from an earlier call.
        // The lead-byte state is put back after counting.
        byte savedLeadByte = this.leadByte;
        boolean savedHasLeadByte = this.hasLeadByte;
        try {
            return this.getChars(bytes, index, count, new char[count + 1], 0, flush);
        } finally {
            this.leadByte = savedLeadByte;
            this.hasLeadByte = savedHasLeadByte;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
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
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }

        int save = charIndex;
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            // Handle double byte characters
            if (this.hasLeadByte) {
                // Use the lead byte with the current byte to get a character
                chars[charIndex++] = this.decodeDouble(this.leadByte, b);
                this.hasLeadByte = false;
            } else {
                // Check for a lead byte
                if (((int) b & 0xff) > 0x80 && ((int) b & 0xff) < 0xff) {
                    this.hasLeadByte = true;
                    this.leadByte = b;
                } else {
                    // The byte is a single byte character
                    chars[charIndex++] = this.decodeSingle(b);
                }
            }
        }

        // A lead byte still held at flush turns into one '?', so the result never exceeds one char
        // per byte read.
        if (flush) {
            if (this.hasLeadByte) {
                // end of stream before getting the double byte char. We will
                // append a ?
                chars[charIndex++] = '?';
            }
            // reset the state
            this.reset();
        }
        return charIndex - save;
    }

    @Override
    public void reset() {
        super.reset();
        this.hasLeadByte = false;
    }

    /**
     * Decodes a single byte character
     * <p/>
     * params b the byte to decode
     * returns the decoded char
     */
    private char decodeSingle(byte b) {
        // 0x00-0x7F map to themselves, 0x80 to U+20AC and 0xFF to U+F8F5. Any other byte becomes
        // '?'.
        if (((int) b & 0xff) < 0x80) {
            return (char) ((int) b & 0xff);
        } else if (((int) b & 0xff) == 0x80) {
            return (char) 0x20ac;
        } else if (((int) b & 0xff) == 0xff) {
            return (char) 0xf8f5;
        } else {
            return '?';
        }
    }

    /**
     * Decodes a double byte character
     * <p/>
     * params b1 the first byte of the character
     * params b2 the second byte of the character
     * returns the decoded char
     */
    private char decodeDouble(byte b1, byte b2) {
        // The index is the lead byte times 256 plus the trail byte, so B0 A1 gives 0xB0A1 (45217).
        // The table needs an entry for every lead byte 0x81-0xFE paired with any trail byte.
        return (char) this.decodeTable.decodeChars[(((int) b1 & 0xff) << 8) | ((int) b2 & 0xff)];
    }
}
