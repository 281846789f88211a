/*
 * Writes each code point as four bytes in the chosen byte order. A valid surrogate pair is first
 * combined into one code point. Other chars, including fallback replacements, are written as their
 * own 16-bit value.
 */
package com.belvovio.viewer.internal.text.encoding.unicode;

import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.encoding4.EncoderFallback;

public class Utf32Encoder extends SurrogateAwareEncoder {
    private boolean bigEndian;

    public Utf32Encoder(boolean bigEndian, EncoderFallback encoding) {
        super(encoding);
        this.bigEndian = bigEndian;
    }

    @Override
    protected int getMaxByteCount(int charCount) {
        // Leaves room for one extra char: 2 chars give 12.
        return (charCount + 1) * 4;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        int byteCount = 0;
        // Four bytes per code point: a high surrogate followed by a low one is counted once, so
        // high, low, 'a' gives 8.
        for(int i = index; i < index + count; i++) {
            if (CharCategory.isSurrogate(chars[i])) {
                if (i + 1 < chars.length) {
                    if (CharCategory.isHighSurrogate(chars[i]) && CharCategory.isLowSurrogate(chars[i + 1])) {
                        i += 1;
                    }
                }
            }
            byteCount += 4;
        }
        return byteCount;
    }

    @Override
    protected void encodeSurrogatePair(EncodeState state, char highSurrogate, char lowSurrogate) {
        // E.g. U+D83D U+DE00 combine to 0x1F600, written big-endian as 00 01 F6 00.
        encodeUnit(state, Character.toCodePoint(highSurrogate, lowSurrogate));
    }

    @Override
    protected void encodeUnit(EncodeState state, int b) {
        if (bigEndian) {
            state.writeByte((byte) (b >> 24));
            state.writeByte((byte) (b >> 16));
            state.writeByte((byte) (b >> 8));
            state.writeByte((byte) b);
        } else {
            state.writeByte((byte) b);
            state.writeByte((byte) (b >> 8));
            state.writeByte((byte) (b >> 16));
            state.writeByte((byte) (b >> 24));
        }
    }
}
