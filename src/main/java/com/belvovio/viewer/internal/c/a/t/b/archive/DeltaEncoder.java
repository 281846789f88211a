/*
 * Turns a column of 16-bit values into a byte stream of successive differences, appended to one
 * in-memory stream that toByteArray returns. The code constants step down from 255: positive run
 * codes use 248 to 255, negative-difference codes 239 to 247, and 238 serves both as the escape
 * byte and as the divisor that splits a difference into a quotient and a remainder byte. Each
 * encode call appends to the same stream.
 */
package com.belvovio.viewer.internal.c.a.t.b.archive;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.api.text.base.hinting.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.api.text.base.io7.CacheAwareAllocator;
import com.belvovio.viewer.internal.io7.MemoryStream2;

public class DeltaEncoder{
    private static int maxByte = 0xFF;
    private static int runCodeBase = maxByte - 7;
    private static int shortRunCodeBase = runCodeBase - 1;
    private static int deltaCodeBase = shortRunCodeBase - 7;
    private static int literalCodeBase = deltaCodeBase - 1;
    private static int escapeCode = literalCodeBase - 1;
    private static int divisor = escapeCode;

    private CacheAwareAllocator output;

    public DeltaEncoder() {
        output = new CacheAwareAllocator(new MemoryStream2());
        output.setBigEndian(true);
    }

    // Writes the value count, then each value as the difference to the previous one:
    // small differences use one or two code bytes, larger ones an escape code and a 16-bit value.
    public void encode(AntiDiagonalPaintContext column) {
        int count = column.getCount();
        output.getBaseStream().writeByte((byte)(count >> 8));
        output.getBaseStream().writeByte((byte)(count & 0xFF));
        int prev = 0;
        for (int i = 0; i < count; i++) {
            // readShort takes a byte offset, so value i sits at offset i*2.
            int curr = column.readShort(i * 2);
            // The short cast wraps the difference into 16 bits, so the escape path always fits in
            // two bytes.
            short delta = (short)(curr - prev);
            int absDelta = MathHelper.abs((int) delta);
            // Holds the quotient of absDelta by 238. Delta 500 gives quotient 2 and writes 249,
            // 24; delta -10 writes 239, 10; delta 3000 has quotient 12 and writes 238, 0x0B, 0xB8.
            int sign = absDelta / divisor;
            if (sign <= 8) {
                if (delta < 0) {
                    output.getBaseStream().writeByte((byte)(literalCodeBase + sign));
                    output.getBaseStream().writeByte((byte)(absDelta - sign * divisor));
                } else {
                    // A non-negative difference below 238 needs no prefix and takes one byte, 0 to
                    // 237.
                    if (sign > 0) {
                        output.getBaseStream().writeByte((byte)(runCodeBase + sign - 1));
                    }
                    output.getBaseStream().writeByte((byte)(absDelta - sign * divisor));
                }
            } else {
                output.getBaseStream().writeByte((byte)escapeCode);
                output.getBaseStream().writeByte((byte)(delta >> 8));
                output.getBaseStream().writeByte((byte)(delta & 0xFF));
            }
            prev = curr;
        }
    }

    public byte[] toByteArray() {
        return ((MemoryStream2) output.getBaseStream()).toArray();
    }
}
