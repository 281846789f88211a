/*
 * Converts byte ranges into chars through a subclass-supplied decodeUnit, with a fallback buffer
 * for bytes that cannot be decoded. The decode overloads here all funnel into the six-argument
 * one, which validates arguments, puts any bytes held back in pending by an earlier non-flushing
 * call in front of the new input, then calls decodeUnit until byteIndex reaches byteLimit. Each
 * decodeUnit writes chars, sends bad bytes to decodeFallback, or hands the unconsumed tail to
 * decodeAll. The flush flag decides whether an incomplete tail is replaced now or kept in pending
 * for the next call.
 */
package com.belvovio.viewer.internal.decoding;

import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDecoder implements Decoder {
    // bytes of an incomplete sequence held back until the next call
    protected List<Byte> pending;
    protected com.belvovio.viewer.internal.encoding4.DecoderFallback encoding;
    /**
     * Created once from the DecoderFallback; decodeFallback resets it after draining, and reset()
     * resets it as well.
     */
    protected com.belvovio.viewer.internal.encoding4.DecoderFallbackBuffer decoder;

    protected AbstractDecoder(com.belvovio.viewer.internal.encoding4.DecoderFallback encoding) {
        pending = new ArrayList<Byte>();
        this.encoding = encoding;
        decoder = encoding.createBuffer();
    }

    public void reset() {
        decoder.reset();
        pending.clear();
    }

    public int decode(byte[] bytes, int byteIndex, int byteCount) {
        return decode(bytes, byteIndex, byteCount, true);
    }

    public int decode(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        // Decodes into a scratch array sized by getMaxCharCount and returns only the number of
        // chars written; the chars themselves are discarded, but pending is still updated.
        return decode(bytes, byteIndex, byteCount, new char[getMaxCharCount(byteCount)], 0, flush);
    }

    public int decode(byte[] bytes, int byteIndex, int byteCount,
                      char[] chars, int charIndex) {
        return decode(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    public int decode(byte[] bytes, int byteIndex, int byteCount,
                      char[] chars, int charIndex,
                      boolean flush) {
        checkArguments(bytes, byteIndex, byteCount, chars, charIndex);
        // Empty input writes nothing, unless flush is set and held-back bytes are still pending.
        if (byteCount == 0 && (!flush || pending.isEmpty())) {
            return 0;
        }
        DecodeState context = prepareContext(bytes, byteIndex, byteCount, chars, charIndex, flush);
        // The loop relies on every decodeUnit advancing byteIndex; a unit that consumed nothing
        // would repeat forever.
        while (context.byteIndex < context.byteLimit) {
            decodeUnit(context);
        }
        return context.charIndex - charIndex;
    }

    private void checkArguments(byte[] bytes, int byteIndex, int byteCount,
                                char[] chars, int charIndex) {
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.shared.common.runtime.errors.arguments.ArgumentNullException2("bytes");
        }
        if (chars == null) {
            throw new com.belvovio.viewer.internal.shared.common.runtime.errors.arguments.ArgumentNullException2("chars");
        }
        // The bounds allow byteIndex == bytes.length and charIndex == chars.length; room left in
        // chars is not checked here, so a full array fails later when a char is written.
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new com.belvovio.viewer.internal.shared.common.runtime.errors.arguments.ArgumentOutOfRangeException2("byteIndex", "ArgRange_Array");
        }
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new com.belvovio.viewer.internal.shared.common.runtime.errors.arguments.ArgumentOutOfRangeException2("byteCount", "ArgRange_Array");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new com.belvovio.viewer.internal.shared.common.runtime.errors.arguments.ArgumentOutOfRangeException2("charIndex", "ArgRange_Array");
        }
    }

    protected abstract void decodeUnit(DecodeState state);

    protected DecodeState prepareContext(byte[] bytes, int byteIndex, int byteCount,
                                    char[] chars, int charIndex,
                                    boolean flush) {
        if (pending.isEmpty()) {
            return new DecodeState(bytes, byteIndex, byteCount, chars, charIndex, flush);
        }
        // bytes held back by an earlier call are decoded first
        byte[] joined = joinPending(bytes, byteIndex, byteCount);
        // joinPending has to run first because reset() clears pending; reset is overridable, so
        // any subclass state is cleared here too.
        reset();
        return new DecodeState(joined, 0, joined.length, chars, charIndex, flush);
    }

    private byte[] joinPending(byte[] bytes, int byteIndex, int byteCount) {
        byte[] joined = new byte[pending.size() + byteCount];
        System.arraycopy(toByteArray(pending), 0, joined, 0, pending.size());
        System.arraycopy(bytes, byteIndex, joined, pending.size(), byteCount);
        return joined;
    }

    private byte[] toByteArray(List<Byte> bytes) {
        byte[] results = new byte[bytes.size()];
        int i = 0;
        for (byte b : bytes) {
            results[i++] = b;
        }
        return results;
    }

    // consumes the rest of the input: replaced by fallback chars when flushing, otherwise kept for the next call
    protected void decodeAll(DecodeState context) {
        // The start offset is captured before takeRemaining moves byteIndex to the limit.
        int byteIndex = context.byteIndex;
        byte[] bytes = takeRemaining(context);
        if (context.flush) {
            decodeFallback(context, bytes, byteIndex);
        } else {
            for (byte b : bytes) {
                pending.add(b);
            }
        }
        context.byteIndex = context.byteLimit;
    }

    /**
     * Replaces the count bytes just before byteIndex with fallback output without moving
     * byteIndex, so the byte that broke a sequence is read again as a new unit.
     */
    protected void rewindBytes(DecodeState context, int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(context.bytes, context.byteIndex - count, bytes, 0, count);
        decodeFallback(context, bytes, context.byteIndex - count);
    }

    protected final byte[] takeRemaining(DecodeState context) {
        int count = context.byteLimit - context.byteIndex;
        byte[] bytes = new byte[count];
        System.arraycopy(context.bytes, context.byteIndex, bytes, 0, count);
        context.byteIndex += count;
        return bytes;
    }

    /**
     * No capacity check, unlike DecodeState.appendChar; a full array raises
     * ArrayIndexOutOfBoundsException.
     */
    protected void appendChar(DecodeState context, char c) {
        context.chars[context.charIndex++] = c;
    }

    /**
     * When the buffer declines, nothing is written; otherwise every replacement char is drained
     * into the output and the buffer is reset for the next bad sequence.
     */
    protected void decodeFallback(DecodeState context, byte[] bytes, int index) {
        if (decoder.fallback(bytes, 0)) {
            while (decoder.getRemaining() > 0) {
                appendChar(context, decoder.getNextChar());
            }
            decoder.reset();
        }
    }

    public static boolean isBmp(int c) {
        return c >>> 16 == 0;
    }

    /**
     * True for any UTF-16 surrogate unit, high or low.
     */
    public boolean isTextChar(char c) {
        return CharCategory.isSurrogate(c);
    }


    /**
     * Example: 0x1F600 >>> 10 is 0x7D, and adding 0xD800 - 0x40 gives 0xD83D; callers pass only
     * supplementary code points.
     */
    public static char highSurrogate(int c) {
        return (char) ((c >>> 10) + (Character.MIN_HIGH_SURROGATE - (Character.MIN_SUPPLEMENTARY_CODE_POINT >>> 10)));
    }


    /**
     * Example: 0x1F600 & 0x3FF is 0x200, plus 0xDC00 gives 0xDE00.
     */
    public static char lowSurrogate(int c) {
        return (char) ((c & 0x3ff) + Character.MIN_LOW_SURROGATE);
    }
}
