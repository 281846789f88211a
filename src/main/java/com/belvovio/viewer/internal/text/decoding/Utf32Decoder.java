/*
 * Decodes UTF-32 four bytes at a time in the chosen byte order. Code points in the BMP become one
 * char, and supplementary ones become a surrogate pair. Surrogate values and values outside the
 * Unicode range send their four bytes to the fallback.
 */
package com.belvovio.viewer.internal.text.decoding;

import com.belvovio.viewer.internal.core.ported.lib.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.core.ported.lib.system.text.Encoding;

public class Utf32Decoder extends AbstractUnicodeDecoder {
    public Utf32Decoder(boolean isBigEndian, Encoding encoding) {
        super(isBigEndian, encoding);
    }

    @Override
    public int getMaxCharCount(final int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // For 8 bytes, 8 / 2 + 2 = 6.
        return byteCount / 2 + 2;
    }

    @Override
    protected boolean hasFullUnit(final DecodeBuffer decodeBuffer) {
        // True when at least four bytes remain.
        return decodeBuffer.pos < decodeBuffer.end - 3;
    }

    @Override
    protected int[] readUnit(final DecodeBuffer decodeBuffer) {
        int b1 = decodeBuffer.bytes[decodeBuffer.pos++] & 0xff;
        int b2 = decodeBuffer.bytes[decodeBuffer.pos++] & 0xff;
        int b3 = decodeBuffer.bytes[decodeBuffer.pos++] & 0xff;
        int b4 = decodeBuffer.bytes[decodeBuffer.pos++] & 0xff;
        return new int[]{b1, b2, b3, b4};
    }

    @Override
    protected int combine(final int[] bytes) {
        int b1 = bytes[0];
        int b2 = bytes[1];
        int b3 = bytes[2];
        int b4 = bytes[3];
        if (this.bigEndian) {
            // A big-endian lead byte of 0x80 or more gives a negative int, which fails both range
            // checks in emit.
            return b1 << 24 | b2 << 16 | b3 << 8 | b4;
        }
        return b4 << 24 | b3 << 16 | b2 << 8 | b1;
    }

    @Override
    protected void emit(final DecodeBuffer buffer, final int value) {
        // isBmp checks only that the top 16 bits are zero, so surrogate values still need the
        // check below.
        if (isBmp(value)) {
            if (CharHelper.isSurrogate((char) value)) {
                // The four bytes just read by readUnit sit right before pos.
                this.emitFallback(buffer, new byte[]{buffer.bytes[buffer.pos - 4], buffer.bytes[buffer.pos - 3], buffer.bytes[buffer.pos - 2],
                        buffer.bytes[buffer.pos - 1]}, buffer.pos - 4);
            } else {
                this.emitChar(buffer, (char) value);
            }
        } else if (Character.isSupplementaryCodePoint(value)) {
            // 0x1F600 gives 0xD83D, from (0x1F600 >>> 10) + 0xD7C0, followed by 0xDE00, from 0x200
            // + 0xDC00.
            this.emitChar(buffer, highSurrogate(value));
            this.emitChar(buffer, lowSurrogate(value));
        } else {
            // Reached for negative values and values above 0x10FFFF.
            this.emitFallback(buffer, new byte[]{buffer.bytes[buffer.pos - 4], buffer.bytes[buffer.pos - 3], buffer.bytes[buffer.pos - 2],
                    buffer.bytes[buffer.pos - 1]}, buffer.pos - 4);
        }
    }
}
