/*
 * Base for the encoders here. encode validates its arguments and wraps them in an EncodeState
 * cursor. It then calls the subclass's encodeChunk until the input is consumed, runs the flush
 * hook and returns the bytes written. Byte counting reuses that path on a scratch array sized by
 * getMaxByteCount. The fallback buffer is made once per encoder and kept across calls.
 */
package com.belvovio.viewer.internal.text.encoding.unicode;

import com.belvovio.viewer.internal.compat.net.system.errors.argument.ArgumentNullException2;
import com.belvovio.viewer.internal.compat.net.system.errors.argument.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding4.EncoderFallback;
import com.belvovio.viewer.internal.compat.net.system.text.encoding.EncoderFallbackBuffer;

public abstract class AbstractEncoder implements Encoder2 {
    protected EncoderFallback encoding;
    protected EncoderFallbackBuffer fallbackBuffer;

    protected abstract int getMaxByteCount(int charCount);

    protected AbstractEncoder(EncoderFallback encoding) {
        this.encoding = encoding;
        this.fallbackBuffer = encoding.createFallbackBuffer();
    }

    public int getByteCount(char[] chars, int index, int charCount) {
        return getByteCount(chars, index, charCount, true);
    }

    @Override
    public int getByteCount(char[] chars, int index, int charCount, boolean flush) {
        // Counts by really encoding into a throwaway array, so any state the subclass changes
        // while encoding is changed here too, unless the subclass saves it.
        return encode(chars, index, charCount, new byte[getMaxByteCount(charCount)], 0, flush);
    }

    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return encode(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        checkArgs(chars, charIndex, charCount, bytes, byteIndex);

        // Empty input without flush returns before flush, so pending state stays as it is.
        if (charCount == 0 && !flush)
            return 0;

        EncodeState state = createState(chars, charIndex, charCount, bytes, byteIndex, flush);
        // encodeChunk must advance state.charIndex on every call, or this loop never ends.
        while (state.charIndex < state.charLimit)
            encodeChunk(state);
        flush(state);
        // Counts only the bytes written by this call; e.g. starting at byteIndex 4 and ending at 9
        // gives 5.
        return state.byteIndex - byteIndex;
    }

    protected EncodeState createState(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flushing) {
        return new EncodeState(chars, charIndex, charCount, bytes, byteIndex, flushing);
    }

    protected abstract void encodeChunk(EncodeState state);

    protected void flush(EncodeState state) {
    }

    protected void checkArgs(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null)
            throw new ArgumentNullException2("chars");

        if (bytes == null)
            throw new ArgumentNullException2("bytes");

        // An index equal to the array length is allowed and gives an empty range. A byteIndex at
        // bytes.length passes here, but the first writeByte then throws.
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException2("charIndex", "ArgRange_Array");

        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException2("charCount", "ArgRange_Array");

        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException2("byteIndex", "ArgRange_Array");
    }
}
