/*
 * Packs three-byte B,G,R pixels into 16-bit little-endian words with 5 bits per channel: blue in
 * bits 10–14, green in bits 5–9, red in bits 0–4. Bit 15 is always zero because every field is
 * masked with 31.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;

public class BgrToRgb555Converter extends PixelConverter {
    public BgrToRgb555Converter(int width, int height, int bitsPerPixel, PixelFormat sourceFormat, ColorModelSource colorModelSource, PixelFormat destinationFormat, int sourceStride) {
        super(width, height, bitsPerPixel, sourceFormat, colorModelSource.getColorModel(), destinationFormat, sourceStride);
    }

    /**
     * readIndex stays at the row start and each pixel is addressed as readIndex + 3*i. writeIndex
     * moves two bytes per pixel.
     */
    @Override
    protected void convertRow(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow) {
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int readIndex = (this.sourceStride * srcRow) + sourceBufOffset;
            int writeIndex = (srcRow * destinationRow) + destinationBufOffset;
            for (int i = 0; i < width; i++) {
                int countPixel = i * 3;
                byte byteB = sourceBuffer[readIndex + countPixel];
                byte byteG = sourceBuffer[readIndex + countPixel + 1];
                byte byteR = sourceBuffer[readIndex + countPixel + 2];
                // 8-bit channels reduced to 5 bits each
                int pixelBgr = ((31 & ((int) (((255 & byteB) / 8.225806451612904d) + 0.5d))) << 10) | ((31 & ((int) (((255 & byteG) / 8.225806451612904d) + 0.5d))) << 5) | (31 & ((int) (((255 & byteR) / 8.225806451612904d) + 0.5d)));
                int writeIndex2 = writeIndex + 1;
                // The divisor is 255/31 and 0.5 is added before truncating, so 255 maps to 31 and
                // 128 maps to 16 (15.56 + 0.5). The low byte is stored first, then the high byte.
                destinationBuffer[writeIndex] = (byte) (255 & pixelBgr);
                destinationBuffer[writeIndex2] = (byte) ((65280 & pixelBgr) >> 8);
                writeIndex = writeIndex2 + 1;
            }
        }
    }
}
