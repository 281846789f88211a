/*
 * Writes each UTF-16 code unit as two bytes in the chosen byte order; a surrogate pair is written
 * as its two units unchanged.
 */
package com.belvovio.viewer.internal.text.encoding.unicode;

import com.belvovio.viewer.internal.encoding4.EncoderFallback;

public class Utf16Encoder extends SurrogateAwareEncoder {
    private boolean bigEndian;

    public Utf16Encoder(boolean bigEndian, EncoderFallback encoding) {
        super(encoding);
        this.bigEndian = bigEndian;
    }

    @Override
    protected int getMaxByteCount(int charCount) {
        // Computes (charCount + 1) * 2, leaving room for one extra char; e.g. 3 chars give 8.
        return (int) (charCount + 1L) << 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Two bytes per char whatever its content: 5 chars count as 10.
        return count << 1;
    }

    @Override
    protected void encodeSurrogatePair(EncodeState state, char highSurrogate, char lowSurrogate) {
        encodeUnit(state, highSurrogate);
        encodeUnit(state, lowSurrogate);
    }

    @Override
    protected void encodeUnit(EncodeState state, int b) {
        // E.g. U+00E9 gives 00 E9 big-endian and E9 00 little-endian.
        if (bigEndian) {
            state.writeByte((byte) (b >> 8));
            state.writeByte((byte) (b & 0x00ff));
        } else {
            state.writeByte((byte) (b & 0x00ff));
            state.writeByte((byte) (b >> 8));
        }
    }
}
