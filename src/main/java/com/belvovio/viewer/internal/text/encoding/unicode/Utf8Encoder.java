/*
 * Encodes chars as UTF-8. encodeChunk picks a 1, 2 or 3 byte form by value and passes surrogates
 * to the inherited encodeChar, which writes a valid pair as 4 bytes or sends an unpaired one to
 * the fallback buffer. getByteCount counts without writing: it walks the input with its own
 * CharCursor using the same thresholds, and runs the shared fallback buffer to size replacement
 * chars. Fallback replacements are encoded through encodeUnit.
 */
package com.belvovio.viewer.internal.text.encoding.unicode;

import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.encoding4.EncoderFallback;

import java.util.ArrayList;
import java.util.List;

public class Utf8Encoder extends SurrogateAwareEncoder {
    public Utf8Encoder(EncoderFallback encoding) {
        super(encoding);
    }

    @Override
    protected int getMaxByteCount(int charCount) {
        // Three bytes per char plus one char of room: 2 chars give 9.
        return (charCount + 1) * 3;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        int byteCount = 0;
        CharCursor cursor = new CharCursor(chars, index, count, flush);
        while (cursor.index < cursor.limit)
            byteCount += countChar(cursor, cursor.chars[cursor.index++]);

        return byteCount;
    }

    private int countChar(CharCursor cursor, char c) {
        if (isAscii(c))
            return 1;

        if (isTwoByte(c))
            return 2;

        if (isNonSurrogate(c))
            return 3;

        // A valid pair consumes its low surrogate and counts 4. Anything else is sized from the
        // chars the fallback produces, 4 for each surrogate among them, and counts nothing if the
        // fallback declines.
        if (cursor.index < cursor.limit && CharCategory.isSurrogatePair(c, cursor.chars[cursor.index]))
            cursor.index++;
        else {
            List<Character> fallback = fallbackChars(c, cursor.index);
            int fallbackByteCount = 0;
            for (char f : fallback) {
                if (isAscii(f))
                    fallbackByteCount += 1;
                else if (isTwoByte(f))
                    fallbackByteCount += 2;
                else if (isNonSurrogate(f))
                    fallbackByteCount += 3;
                else
                    fallbackByteCount += 4;
            }
            return fallbackByteCount;
        }

        return 4;
    }

    private List<Character> fallbackChars(char c, int index) {
        List<Character> fallback = new ArrayList<Character>();
        // The index passed is the cursor position just after c.
        if (fallbackBuffer.fallback(c, index)) {
            while (fallbackBuffer.getRemaining() > 0)
                fallback.add(fallbackBuffer.getNextChar());
            fallbackBuffer.reset();
        }
        return fallback;
    }

    @Override
    protected void encodeChunk(EncodeState state) {
        char c = state.chars[state.charIndex++];

        if (isAscii(c))
            writeAscii(state, c);
        else if (isTwoByte(c))
            writeTwoBytes(state, c);
        else if (isNonSurrogate(c))
            writeThreeBytes(state, c);
        else
            encodeRest(state, c);
    }

    private boolean isAscii(char a) {
        return a < 0x0080;
    }

    private boolean isTwoByte(char a) {
        return a < 0x0800;
    }

    private boolean isNonSurrogate(char a) {
        return !CharCategory.isSurrogate(a);
    }

    private void writeAscii(EncodeState state, char a) {
        state.writeByte((byte) a);
    }

    /**
     * E.g. U+00E9: 0xC0 | 3 and 0x80 | 0x29 give C3 A9.
     */
    private void writeTwoBytes(EncodeState state, char a) {
        state.writeByte((byte) (0xc0 | (a >> 6)));
        state.writeByte((byte) (0x80 | (a & 0x3f)));
    }

    private void writeThreeBytes(EncodeState state, char a) {
        state.writeByte((byte) (0xe0 | (a >> 12)));
        // & binds tighter than |, so only the middle 6 bits are masked; U+20AC gives E2 82 AC.
        state.writeByte((byte) (0x80 | (a >> 6) & 0x3f));
        state.writeByte((byte) (0x80 | (a & 0x3f)));
    }

    private void encodeRest(EncodeState state, char a) {
        encodeChar(state, a);
    }

    @Override
    protected void encodeUnit(EncodeState state, int b) {
        // Fallback replacements arrive as int and are narrowed to one char before a form is
        // chosen.
        char c = (char) b;
        if (isAscii(c))
            writeAscii(state, c);
        else if (isTwoByte(c))
            writeTwoBytes(state, c);
        else if (isNonSurrogate(c))
            writeThreeBytes(state, c);
        else
            encodeRest(state, c);
    }

    @Override
    protected void encodeSurrogatePair(EncodeState state, char highSurrogate, char lowSurrogate) {
        // E.g. U+D83D U+DE00 form 0x1F600, written as F0 9F 98 80.
        int c = Character.toCodePoint(highSurrogate, lowSurrogate);
        state.writeByte((byte) (0xf0 | (c >> 18)));
        state.writeByte((byte) (0x80 | (c >> 12) & 0x3f));
        state.writeByte((byte) (0x80 | (c >> 6) & 0x3f));
        state.writeByte((byte) (0x80 | (c & 0x3f)));
    }

    /**
     * Read position over the caller's range, used only for counting, so no EncodeState is built.
     */
    private static class CharCursor {
        public char[] chars;
        public int index, limit;
        public boolean flushing;

        public CharCursor(char[] chars, int index, int count, boolean flushing) {
            this.chars = chars;
            this.index = index;
            this.limit = index + count;
            this.flushing = flushing;
        }
    }
}
