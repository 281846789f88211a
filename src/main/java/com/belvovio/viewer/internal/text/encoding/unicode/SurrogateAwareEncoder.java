/*
 * Adds surrogate handling on top of AbstractEncoder. A valid high/low pair goes to
 * encodeSurrogatePair. An unpaired surrogate goes through the fallback buffer, and its replacement
 * chars go through encodeUnit. A high surrogate at the end of non-flushing input is held in
 * pendingHighSurrogate, and createState prepends it to the next call's input.
 */
package com.belvovio.viewer.internal.text.encoding.unicode;

import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.encoding4.EncoderFallback;

public abstract class SurrogateAwareEncoder extends AbstractEncoder {
    /**
     * Zero means none held.
     */
    private char pendingHighSurrogate = 0;

    protected SurrogateAwareEncoder(EncoderFallback encoding) {
        super(encoding);
    }

    @Override
    public void reset() {
        pendingHighSurrogate = 0;
    }

    @Override
    protected void encodeChunk(EncodeState state) {
        char c = state.chars[state.charIndex++];
        if (CharCategory.isSurrogate(c))
            encodeChar(state, c);
        else
            encodeBasic(state, c);
    }

    protected void encodeBasic(EncodeState state, char c) {
        encodeUnit(state, c);
    }

    protected void encodeChar(EncodeState state, char c) {
        char a = c;
        if (!Character.isHighSurrogate(a))
            encodeUnpairedLow(state, c);
        else if (state.charIndex >= state.charLimit)
            bufferHighSurrogate(state, a);
        else {
            char lowSurrogate = state.chars[state.charIndex];
            // When the following char is not a low surrogate it is not consumed here; the next
            // encodeChunk call encodes it.
            if (!Character.isLowSurrogate(lowSurrogate))
                encodeUnpairedHigh(state, a);
            else {
                state.charIndex++;
                encodeSurrogatePair(state, a, lowSurrogate);
            }
        }
    }

    protected void encodeUnpairedLow(EncodeState state, char c) {
        // charIndex was already advanced past c, so charIndex - 1 is c's own position.
        encodeFallback(state, c, state.charIndex - 1);
    }

    protected void bufferHighSurrogate(EncodeState state, char c) {
        if (state.flushing)
            encodeFallback(state, c, state.charIndex - 1);
        else {
            pendingHighSurrogate = c;
        }
    }

    protected void encodeUnpairedHigh(EncodeState state, char c) {
        encodeFallback(state, c, state.charIndex);
    }

    protected abstract void encodeSurrogatePair(EncodeState state, char highSurrogate, char lowSurrogate);

    protected void encodeFallback(EncodeState state, char c, int charIndex) {
        // When fallback returns false, nothing is written for c. The buffer is reset after
        // draining so the next fallback starts empty.
        if (fallbackBuffer.fallback(c, charIndex)) {
            char fallbackChar;
            while (fallbackBuffer.getRemaining() > 0) {
                fallbackChar = fallbackBuffer.getNextChar();
                encodeUnit(state, fallbackChar);
            }
            fallbackBuffer.reset();
        }
    }

    protected abstract void encodeUnit(EncodeState state, int b);

    @Override
    protected EncodeState createState(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flushing) {
        if (pendingHighSurrogate == 0)
            return super.createState(chars, charIndex, charCount, bytes, byteIndex, flushing);
        else {
            // Prepend the high surrogate left over from the previous call.
            chars = withPendingChar(chars, charIndex, charCount);
            // Cleared before encoding so the held char is used once; bufferHighSurrogate may set
            // it again for a new trailing high surrogate.
            reset();
            // Indices now refer to the combined array from 0: 3 chars from index 5 become 4 chars
            // from index 0.
            return new EncodeState(chars, 0, chars.length, bytes, byteIndex, flushing);
        }
    }

    private char[] withPendingChar(char[] chars, int index, int count) {
        char[] combined = new char[count + 1];
        combined[0] = pendingHighSurrogate;
        System.arraycopy(chars, index, combined, 1, count);
        return combined;
    }
}
