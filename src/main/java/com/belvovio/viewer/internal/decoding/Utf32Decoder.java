/*
 * Decodes four-byte UTF-32 units in either byte order into one char or a surrogate pair; values in
 * the surrogate range or outside 0..0x10FFFF are replaced by fallback output for their four bytes.
 */
package com.belvovio.viewer.internal.decoding;

import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;

public class Utf32Decoder extends AbstractWordDecoder {
    public Utf32Decoder(boolean bigEndian, com.belvovio.viewer.internal.encoding4.DecoderFallback encoding) {
        super(bigEndian, encoding);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new com.belvovio.viewer.internal.shared.common.runtime.errors.arguments.ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");
        }
        // Example: 8 bytes give 4 + 2 = 6, more than the four chars at most that two units can
        // yield.
        return byteCount / 2 + 2;
    }

    @Override
    protected boolean hasCompleteUnit(DecodeState context) {
        // True when at least four bytes remain before byteLimit.
        return context.byteIndex < context.byteLimit - 3;
    }

    @Override
    protected int[] readUnit(DecodeState context) {
        int b1 = context.bytes[context.byteIndex++] & 0xff;
        int b2 = context.bytes[context.byteIndex++] & 0xff;
        int b3 = context.bytes[context.byteIndex++] & 0xff;
        int b4 = context.bytes[context.byteIndex++] & 0xff;
        return new int[]{b1, b2, b3, b4};
    }

    @Override
    protected int combineUnit(int[] unit) {
        int b1 = unit[0], b2 = unit[1], b3 = unit[2], b4 = unit[3];
        if (bigEndian) {
            // A first byte of 0x80 or more makes the value negative, which ends in the final
            // fallback branch.
            return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
        } else {
            // Little-endian puts the last byte highest: bytes 00 F6 01 00 give 0x0001F600.
            return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
        }
    }

    @Override
    protected void emitUnit(DecodeState context, int c32) {
        if (isBmp(c32)) {
            char c16 = (char) c32;
            if (CharCategory.isSurrogate(c16)) {
                decodeFallback(context, new byte[]{
                        context.bytes[context.byteIndex - 4],
                        context.bytes[context.byteIndex - 3],
                        context.bytes[context.byteIndex - 2],
                        context.bytes[context.byteIndex - 1]
                }, context.byteIndex - 4);
            } else {
                appendChar(context, c16);
            }
        } else if (Character.isSupplementaryCodePoint(c32)) {
            // Example: 0x1F600 becomes 0xD83D followed by 0xDE00.
            appendChar(context, highSurrogate(c32));
            appendChar(context, lowSurrogate(c32));
        } else {
            decodeFallback(context, new byte[]{
                    context.bytes[context.byteIndex - 4],
                    context.bytes[context.byteIndex - 3],
                    context.bytes[context.byteIndex - 2],
                    context.bytes[context.byteIndex - 1]
            }, context.byteIndex - 4);
        }
    }
}
