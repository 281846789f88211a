/*
 * Converts three-byte B,G,R pixels into one luminance byte each, using the same
 * 0.2126/0.7152/0.0722 weights as the grey-with-alpha converter.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;

public class BgrToGrayConverter extends PixelConverter {
    public BgrToGrayConverter(int width, int height, int bitsPerPixel, PixelFormat sourceFormat, ColorModelSource colorModelSource, PixelFormat destinationFormat, int sourceStride) {
        super(width, height, bitsPerPixel, sourceFormat, colorModelSource.getColorModel(), destinationFormat, sourceStride);
    }

    /**
     * For each of sourceRow rows, reads 3*width bytes starting at sourceStride steps and writes
     * width bytes starting at destinationRow steps.
     */
    @Override
    protected void convertRow(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow) {
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int writeIndex = (srcRow * destinationRow) + destinationBufOffset;
            int readIndex = (this.sourceStride * srcRow) + sourceBufOffset;
            for (int i = 0; i < width; i++) {
                byte byteB = sourceBuffer[readIndex];
                byte byteG = sourceBuffer[readIndex + 1];
                byte byteR = sourceBuffer[readIndex + 2];
                int readIndex2 = readIndex + 3;
                // Channels are masked to 0..255 first, and the cast truncates rather than rounds.
                // Example: pure green 255 gives 182.376, stored as 182.
                destinationBuffer[writeIndex] = (byte) (int) ((0.2126d * (255 & byteR)) + (0.7152d * (255 & byteG)) + (0.0722d * (255 & byteB)));
                readIndex = readIndex2;
                writeIndex++;
            }
        }
    }
}
