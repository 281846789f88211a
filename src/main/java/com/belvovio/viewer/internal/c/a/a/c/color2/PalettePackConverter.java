/*
 * Converts rows of two-byte RGB555 pixels into palette indices packed several to a destination
 * byte. Each pixel is widened to an opaque ARGB value and matched to the nearest palette entry.
 * The index is ORed into packedByte at bit position p, which starts at startShift and drops by
 * sourceBitsPerPixel per pixel.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class PalettePackConverter extends PackedPaletteConverter {
    private byte packedByte;
    
    @Override
    protected void convertPacked(byte[] data, int start, int offsetX, int samples, int sourceRows, byte[] destination, int destinationOffset, int destinationBitmapWidth, int startShift) {
        int srcPos, ii;
        int destPos;
        int p;
        for (ii = 0; ii < sourceRows; ii++) {
            srcPos = start + lineSize * ii;
            destPos = ii * destinationBitmapWidth + destinationOffset;
            p = startShift;
            for (int jj = 0; jj < samples; jj++) {
                int b = jj * bytesPerSample;
                int low = data[srcPos + b] & 0xff;
                int high = data[srcPos + b + 1] & 0xff;
                // Little-endian: the second byte holds the high bits of the 16-bit word.
                b = low | high << 8;

                // RGB555 components scaled to 0..255
                int r = CharFactory.toInt32(8.225806451612904 * ((b & 0x7C00) >> 10) + 0.5, 14);
                int G0 = CharFactory.toInt32(8.225806451612904 * ((b & 0x03E0) >> 5) + 0.5, 14);
                int B = CharFactory.toInt32(8.225806451612904 * (b & 0x001F) + 0.5, 14);

                int z = 0xff000000 | r << 16 | G0 << 8 | B;
                int num = palette.findNearestIndex(z);
                int color = num > maxIndex ? transparency : num;

                packedByte = (byte) (packedByte & 0xff | (byte) (color << p) & 0xff);
                p -= sourceBitsPerPixel;
                // With 4-bit indices and startShift 4, pixels land at shifts 4 and then 0. When p
                // reaches -4, or the row ends, the byte is written and p resets to shift.
                if (p < 0 || jj + 1 == samples) {
                    p = shift;
                    destination[destPos++] = packedByte;
                    packedByte = 0;
                }
            }
        }
    }

}
