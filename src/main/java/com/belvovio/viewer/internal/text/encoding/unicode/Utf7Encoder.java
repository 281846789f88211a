/*
 * Encodes chars as UTF-7. Chars in the direct set are written as single ASCII bytes; all others go
 * into base64 runs opened by '+' and closed by '-'. bitCount is -1 outside a run and otherwise
 * holds the number of pending bits in bitBuffer. This state survives between calls, and a run left
 * open at the end is closed only when flushing. getByteCount saves and restores it around a trial
 * encode.
 */
package com.belvovio.viewer.internal.text.encoding.unicode;

import com.belvovio.viewer.internal.compat.net.system.errors.argument.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding4.EncoderFallback;

public class Utf7Encoder extends AbstractEncoder {
    private byte[] base64Alphabet;
    private boolean[] directChars;
    /**
     * Set by allowOptionals; adds the optional punctuation set to the direct chars.
     */
    private boolean optionalChars;

    private final int NOT_IN_BASE64 = -1;
    private final int EMPTY_BIT_COUNT = 0;

    public int bitBuffer = 0;
    public int bitCount = -1;

    public Utf7Encoder(boolean allowOptionals, EncoderFallback encoding) {
        super(encoding);
        optionalChars = allowOptionals;
        initTables();
    }

    @Override
    public void reset() {
        bitBuffer = 0;
        bitCount = -1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        int savedBuffer = bitBuffer;
        int savedCount = bitCount;
        try {
            return encode(chars, index, count, new byte[getMaxByteCount(count)], 0, flush);
        } finally {
            bitBuffer = savedBuffer;
            bitCount = savedCount;
        }
    }

    @Override
    protected void flush(EncodeState state) {
        flushIfPending(state);
    }

    @Override
    protected void encodeChunk(EncodeState state) {
        char c = state.chars[state.charIndex++];

        if (isDirect(c))
            encodeDirect(state, c);
        else
            encodeBase64(state, c);
    }

    private boolean isDirect(char c) {
        return (c < 128) && directChars[c];
    }

    private void encodeDirect(EncodeState state, char c) {
        if (bitCount >= EMPTY_BIT_COUNT)
            closeBase64(state);

        state.writeByte((byte) c);
    }

    private void encodeBase64(EncodeState state, char c) {
        // A lone '+' outside a run is written as "+-" and leaves the state outside any run.
        if (bitCount < EMPTY_BIT_COUNT && c == '+') {
            writeShiftIn(state);
            writeShiftOut(state);
            return;
        }

        if (bitCount < EMPTY_BIT_COUNT)
            writeShiftIn(state);

        // Only the low bitCount bits matter. bitCount is below 6 before the add, so at most 21
        // bits are read, and higher bits shifted off are never used.
        bitBuffer = (bitBuffer << 16) | c;
        bitCount += 16;

        // E.g. U+00E9 after '+': its 16 bits give sextets 'A' and 'O', leaving 4 bits for a later
        // char or for closeBase64.
        while (bitCount >= 6) {
            bitCount -= 6;
            emitSextet(state);
        }
    }

    private void emitSextet(EncodeState state) {
        state.writeByte(base64Alphabet[(bitBuffer >> bitCount) & 0x3f]);
    }

    private void flushBits(EncodeState state) {
        // Pads the last 1 to 5 bits with zeros on the right; the 4 leftover bits of U+00E9 give
        // 'k', so the full run is "+AOk-".
        state.writeByte(base64Alphabet[(bitBuffer << (6 - bitCount)) & 0x3f]);
        bitCount = 0;
    }

    private void writeShiftIn(EncodeState state) {
        state.writeByte((byte) '+');
        bitCount = 0;
    }

    private void writeShiftOut(EncodeState state) {
        state.writeByte((byte) '-');
        bitCount = NOT_IN_BASE64;
    }

    private void closeBase64(EncodeState state) {
        if (bitCount > 0)
            flushBits(state);

        writeShiftOut(state);
    }

    private void flushIfPending(EncodeState state) {
        // Without flushing, an open run stays open so the next call can continue it.
        if (bitCount >= EMPTY_BIT_COUNT && state.flushing) {
            closeBase64(state);
            bitBuffer = 0;
        }
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");

        // Sizes the scratch array used by getByteCount; e.g. 1 char gives 5.
        return (charCount * 3) + 2;
    }

    private void initTables() {
        /* No padding character is stored. */
        base64Alphabet = new byte[64];
        for (int i = 0; i < 64; ++i)
            base64Alphabet[i] = (byte) "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);

        directChars = new boolean[128];

        int directCharsLen = "\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".length();
        for (int i = 0; i < directCharsLen; ++i)
            directChars["\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(i)] = true;

        if (optionalChars) {
            int optionalCharsLen = "!\"#$%&*;<=>@[]^_`{|}".length();
            for (int i = 0; i < optionalCharsLen; ++i)
                directChars["!\"#$%&*;<=>@[]^_`{|}".charAt(i)] = true;
        }
    }
}
