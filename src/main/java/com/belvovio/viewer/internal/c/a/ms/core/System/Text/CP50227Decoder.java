/*
 * Decodes a double-byte stream in which bytes 0x81 to 0xFE lead a two-byte char and every other
 * byte stands alone. A lead byte is held in firstByte with is2bytes set until its trail byte
 * arrives, possibly in a later getChars call, and the pair is then looked up in the b2c table of
 * DbcsConvert.C50227. getCharCount decodes into scratch space and restores the held state, and
 * flush turns a dangling lead byte into '?'.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Decoder;

class CP50227Decoder extends Decoder {
    /**
     * Lead byte waiting for its trail; read only while is2bytes is true.
     */
    byte firstByte;
    boolean is2bytes = false;
    private DbcsConvert convert = DbcsConvert.C50227;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return this.getCharCount(bytes, index, count, false);
    }

    /**
     * Runs a real decode, then puts the held lead byte back.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        byte savedFirstByte = this.firstByte;
        boolean savedIs2bytes = this.is2bytes;
        try {
            // The count+1 scratch array allows one char per byte plus the '?' a flush can add.
            return this.getChars(bytes, index, count, new char[count + 1], 0, flush);
        } finally {
            this.firstByte = savedFirstByte;
            this.is2bytes = savedIs2bytes;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        int startCharIndex = charIndex;

        while (byteCount-- > 0) {
            byte cb = bytes[byteIndex++];

            // The byte after a lead is taken as its trail whatever its value, so 0xB0 0x41 still
            // form one pair.
            if (is2bytes) {
                chars[charIndex++] = getCharFrom2Byte(firstByte, cb);
                is2bytes = false;
            } else if ((cb & 0xFF) > 0x80 && (cb & 0xFF) < 0xFF) {
                is2bytes = true;
                firstByte = cb;
            } else {
                chars[charIndex++] = getCharFromByte(cb);
            }
        }

        if (flush) {
            if (is2bytes) {
                // A lead byte with no trail at the end of input becomes a single '?'.
                chars[charIndex++] = 0x3F;
            }
            reset();
        }

        return charIndex - startCharIndex;
    }

    /**
     * Handles the single bytes that getChars does not treat as leads; 0x00 to 0x7F map to
     * themselves.
     */
    private char getCharFromByte(byte value) {
        if ((value & 0xFF) < 0x80) {
            return (char) (value & 0xFF);
        } else if ((value & 0xFF) == 0x80) {
            // codepage 50227 maps 0x80 to 0x20ac (euro)
            return (char) 0x20ac;
        } else if ((value & 0xFF) == 0xFF) {
            // unicode private range
            return (char) 0xf8f5;
        }

        return (char) 0x3F;
    }

    /**
     * The index is the lead byte shifted high ORed with the trail, so 0xB0 and 0xA1 give 0xB0A1;
     * masking stops negative bytes from sign-extending.
     */
    private char getCharFrom2Byte(byte firstByte, byte secondByte) {
        return (char) convert.b2c[((firstByte & 0xFF) << 8) | (secondByte & 0xFF)];
    }

    /**
     * Drops any held lead byte; firstByte keeps its value but is ignored once is2bytes is false.
     */
    @Override
    public void reset() {
        super.reset();
        is2bytes = false;
    }
}
