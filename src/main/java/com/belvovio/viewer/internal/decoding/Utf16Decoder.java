/*
 * Decodes two-byte UTF-16 code units in either byte order. A non-surrogate unit becomes one char;
 * a high surrogate is written only together with a following low surrogate, and a lone or
 * misordered surrogate goes to fallback. A high surrogate at the end of the input becomes fallback
 * output when flushing; otherwise its bytes go to pending.
 */
package com.belvovio.viewer.internal.decoding;

import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;

public class Utf16Decoder extends AbstractWordDecoder {
    public Utf16Decoder(boolean bigEndian, com.belvovio.viewer.internal.encoding4.DecoderFallback encoding) {
        super(bigEndian, encoding);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new com.belvovio.viewer.internal.shared.common.runtime.errors.arguments.ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");
        }
        // Example: 5 bytes give 2 + 1 + 1 = 4.
        return (int) (byteCount >> 1) + (byteCount & 1) + 1;
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        int charCount = byteCount + pending.size();
        if (charCount % 2 == 0) {
            return charCount / 2;
        } else {
            return charCount / 2 + 1;
        }
    }

    @Override
    protected boolean hasCompleteUnit(DecodeState context) {
        // True when at least two bytes remain before byteLimit.
        return context.byteIndex < context.byteLimit - 1;
    }

    @Override
    protected int[] readUnit(DecodeState context) {
        int b1 = context.bytes[context.byteIndex++] & 0xff;
        int b2 = context.bytes[context.byteIndex++] & 0xff;
        return new int[]{b1, b2};
    }

    @Override
    protected int combineUnit(int[] unit) {
        int b1 = unit[0], b2 = unit[1];
        if (bigEndian) {
            // Example: bytes D8 3D give 0xD83D big-endian and 0x3DD8 little-endian.
            return (char) ((b1 << 8) | b2);
        } else {
            return (char) ((b2 << 8) | b1);
        }
    }

    @Override
    protected void emitUnit(DecodeState context, int c) {
        char i16 = (char) c;
        if (CharCategory.isSurrogate(i16)) {
            char c16 = i16;
            emitCharChecked(context, c16);
        } else {
            emitBmpChar(context, i16);
        }
    }

    protected void emitBmpChar(DecodeState context,
                               char c) {
        appendChar(context, c);
    }

    // a high surrogate is written only together with the low surrogate that follows it
    private void emitCharChecked(DecodeState context, char high) {
        // The high surrogate's two bytes, already consumed, start two before byteIndex.
        int index = context.byteIndex - 2;
        byte b1 = context.bytes[index];
        byte b2 = context.bytes[index + 1];
        byte[] bytes = new byte[]{b1, b2};
        if (!Character.isHighSurrogate(high)) {
            decodeFallback(context, bytes, index);
            return;
        }
        if (!hasCompleteUnit(context)) {
            keepBytes(context, bytes, index);
            return;
        }
        // Peeks at the next unit without consuming it; if that unit is not a low surrogate, it is
        // decoded again later as its own unit.
        char low = toChar(context.bytes[context.byteIndex] & 0xff, context.bytes[context.byteIndex + 1] & 0xff);
        if (!Character.isLowSurrogate(low)) {
            decodeFallback(context, bytes, index);
            return;
        }
        // Example: big-endian D8 3D DE 00 writes 0xD83D and 0xDE00 and consumes all four bytes.
        context.chars[context.charIndex++] = high;
        context.chars[context.charIndex++] = low;
        context.byteIndex += 2;
    }

    private void keepBytes(DecodeState context, byte[] bytes, int index) {
        if (context.flush) {
            decodeFallback(context, bytes, index);
        } else {
            // If one odd byte follows, the next decodeUnit appends it to pending after these two,
            // which keeps their order.
            pending.add(bytes[0]);
            pending.add(bytes[1]);
        }
    }

    private char toChar(int b1, int b2) {
        if (bigEndian) {
            return (char) ((b1 << 8) | b2);
        } else {
            return (char) ((b2 << 8) | b1);
        }
    }
}
