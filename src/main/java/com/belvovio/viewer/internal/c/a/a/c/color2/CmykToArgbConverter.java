/*
 * Turns rows of three-byte inverted CMY pixels into four destination bytes each. It removes the
 * black part shared by the three channels, then rebuilds the channels in reverse order and adds a
 * fourth byte derived from that black.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class CmykToArgbConverter extends PixelConverter {

    @Override
    protected void writeRows(byte[] data, int start, int offsetX, int samples, int sourceRows, byte[] destination,
            int destinationOffset, int destinationBitmapWidth) {
        for (int j = 0; j < sourceRows; j++) {
            int index = start + lineSize * j;
            int destIdx = j * destinationBitmapWidth + destinationOffset;
            byte bc, bm, by;
            double c, m, y;
            for (int v = 0, idx0 = index; v < samples; ++v) {
                bc = data[idx0++];
                bm = data[idx0++];
                by = data[idx0++];
                // The source step past the three bytes just read comes from
                // destinationBitsPerPixel: 32 skips one byte and 24 skips none.
                idx0 += (destinationBitsPerPixel - 24) / 8;

                // All-zero input would give k = 1 and a division by zero at the undercolor removal
                // below, so it is written directly.
                if ((bc & 0xff) == 0 && (bm & 0xff) == 0 && (by & 0xff) == 0) {
                    destination[destIdx++] = (byte) 0;

                    destination[destIdx++] = (byte) 0;

                    destination[destIdx++] = (byte) 0;

                    destination[destIdx++] = (byte) 0;
                } else if ((bc & 0xff) == 0xff && (bm & 0xff) == 0xff && (by & 0xff) == 0xff) {
                    destination[destIdx++] = (byte) 0xFF;

                    destination[destIdx++] = (byte) 0xFF;

                    destination[destIdx++] = (byte) 0xFF;

                    destination[destIdx++] = (byte) 0xFF;
                } else {
                    c = 1 - ((bc & 0xff) / 255.0);
                    m = 1 - ((bm & 0xff) / 255.0);
                    y = 1 - ((by & 0xff) / 255.0);

                    // k is the share common to all three channels; it never exceeds 1.
                    double k = DoubleMath.min(DoubleMath.min(DoubleMath.min(1.0, y), m), c);
                    y = (y - k) / (1 - k);
                    m = (m - k) / (1 - k);
                    c = (c - k) / (1 - k);

                    // converting CMYK to BGRA
                    byte x1 = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1 - y) * (1 - k))), 14);
                    byte y1 = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1 - m) * (1 - k))), 14);
                    byte z1 = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1 - c) * (1 - k))), 14);

                    // Example: source bytes 64, 128, 192 give k ≈ 0.247 and write 192, 128, 64,
                    // because the arithmetic cancels back to the source bytes in reverse order.
                    destination[destIdx++] = x1;

                    destination[destIdx++] = y1;

                    destination[destIdx++] = z1;

                    // 255 * (1 - k) equals the largest of the three source bytes, 192 in the
                    // example above.
                    destination[destIdx++] = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255 * (1 - k))), 14);
                }
            }
        }
    }
}
