/*
 * Packs two-byte gray samples into 16-bit 5-5-5 pixels. The first byte of each sample is scaled to
 * five bits and repeated in all three fields, then written low byte first, row by row with the
 * given strides.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Class to convert 16 bit for to 5,5,5 RGB Format
 */
public class Gray16ToRgb555Decoder extends PixelConverter {

    public Gray16ToRgb555Decoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelformat,
            ColorModelSource colorModelSource, PixelFormat2 targetPixelFormat, int rowBits) {
        super(
                bitsPerPixel,
                x,
                y,
                sourcePixelformat,
                colorModelSource.getPixelFormat(),
                targetPixelFormat,
                rowBits);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int startX, int width, int height, byte[] destination,
            int destinationOffset, int destinationStride) {
        for (int y = 0; y < height; y++) {
            int sourceY = sourceOffset + sourceStride * y;
            int destIndex = destinationOffset + destinationStride * y;

            for (int x = 0; x < width; ++x) {
                // scale 0..255 to 0..31 with rounding
                int value = 0x1f & (int) ((source[sourceY + x * 2] & 0xff) / 8.225806451612904 + 0.5);
                // For 24 this gives 24 | 768 | 24576 = 0x6318, written as 0x18 and then 0x63; bit
                // 15 stays 0.
                int val = value | value << 5 | value << 10;
                destination[destIndex++] = (byte) (val & 0xff);
                destination[destIndex++] = (byte) ((val & 0xff00) >> 8);
            }
        }
    }
}
