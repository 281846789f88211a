/*
 * Decodes EUC-JP bytes with the code page 51932 table. Bytes 0xA1 to 0xFE and 0x8E begin a
 * two-byte code that is looked up in byteToChar, and other bytes are mapped by decodeSingleByte. A
 * lead byte at the end of a buffer is held in leadByte across decode calls. getCharCountFlush runs
 * decode into a throwaway buffer and then restores the held state, so counting never changes what
 * the next decode call sees.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codepages;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;

/**
 * EUC-JP decoder
 * lead bytes 0xA1-0xFE and 0x8E start a two-byte sequence
 */
class EucJpDecoder extends Decoder {
    /**
     * Static shared table, read directly on every lookup.
     */
    private CodePageTable table = CodePageTable.eucJp51932;

    byte leadByte;
    /**
     * True while leadByte is waiting for its trail byte.
     */
    boolean awaitingTrailByte = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCountFlush(bytes, index, count, false);
    }

    @Override
    public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }

        // count by decoding into a scratch buffer, then put the held lead byte back
        byte savedLeadByte = leadByte;
        boolean savedAwaitingTrailByte = awaitingTrailByte;
        // count + 1 slots cover the worst case: at most one char per byte, plus one char from a
        // flushed lead byte.
        int result = decode(bytes, index, count, new char[count + 1], 0, flush);
        leadByte = savedLeadByte;
        awaitingTrailByte = savedAwaitingTrailByte;
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return decode(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int decode(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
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

        int startIndex = charIndex;

        while (count-- > 0) {
            byte b = bytes[index++];

            if (awaitingTrailByte) { // previous byte was lead
                // The trail byte is not range-checked before the lookup.
                chars[charIndex++] = decodeDoubleByte(leadByte, b);
                awaitingTrailByte = false;
            } else if (((b & 0xFF) > 0xA0 && (b & 0xFF) < 0xFF) || (b & 0xFF) == 142) { // 142 also starts a two-byte sequence
                awaitingTrailByte = true;
                leadByte = b;
            } else {
                chars[charIndex++] = decodeSingleByte(b);
            }
        }

        if (flush) {
            if (awaitingTrailByte) {
                // A lone lead byte at the end becomes a fixed replacement char.
                chars[charIndex++] = '\u30FB';
            }
            // reset clears the held lead byte so the next call starts a new stream.
            reset();
        }

        return charIndex - startIndex;
    }

    @Override
    public void reset() {
        super.reset();
        awaitingTrailByte = false;
    }

    private char decodeSingleByte(byte b) {
        // Bytes 0x00..0x80 map to the same code value, so 0x41 gives 'A'. Bytes 0x81..0x9F other
        // than 0x8E reach the last branch, because 0x8E is routed to the lead-byte path first.
        if ((b & 0xFF) <= 128) {
            return (char) (b & 0xFF);
        } else if ((b & 0xFF) == 0xA0) {
            return '\uF8F0';
        } else if ((b & 0xFF) == 0xFF) {
            return '\uF8F3';
        } else {
            return '\u30FB';
        }
    }

    private char decodeDoubleByte(byte lead, byte trail) {
        // Joins lead and trail as an unsigned 16-bit index, so 0xA4 and 0xA2 give 0xA4A2.
        return (char) table.byteToChar[((int) (lead & 0xFF) << 8) | ((int) trail & 0xFF)];
    }
}
