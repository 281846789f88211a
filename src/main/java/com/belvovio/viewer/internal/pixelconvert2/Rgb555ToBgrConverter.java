/*
 * Expands 16-bit little-endian pixels into three bytes, writing the field in bits 0–4 first, then
 * bits 5–9, then bits 10–14. Each field is scaled from 0..31 to 0..255, and bit 15 is ignored.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;

public class Rgb555ToBgrConverter extends PixelConverter {
    public Rgb555ToBgrConverter(int width, int height, int bitsPerPixel, PixelFormat sourceFormat, ColorModelSource colorModelSource, PixelFormat destinationFormat, int sourceStride) {
        super(width, height, bitsPerPixel, sourceFormat, colorModelSource.getColorModel(), destinationFormat, sourceStride);
    }

    /**
     * For each of sourceRow rows, pixel i is read at readIndex + 2*i. Three bytes per pixel are
     * written from the row's destinationRow offset.
     */
    @Override
    protected void convertRow(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow) {
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int readIndex = (this.sourceStride * srcRow) + sourceBufOffset;
            int writeIndex = (srcRow * destinationRow) + destinationBufOffset;
            for (int i = 0; i < width; i++) {
                int countPixel = i * 2;
                byte byteTmpLow = sourceBuffer[readIndex + countPixel];
                byte byteTmpHigh = sourceBuffer[readIndex + countPixel + 1];
                int pixelValue = (byteTmpLow & 255) | ((byteTmpHigh & 255) << 8);
                // 5-bit channels scaled to 0..255
                byte byteR = (byte) (int) ((8.225806451612904d * ((pixelValue & 0x7c00) >> 10)) + 0.5d);
                byte byteG = (byte) (int) ((8.225806451612904d * ((pixelValue & 0x3e0) >> 5)) + 0.5d);
                int writeIndex2 = writeIndex + 1;
                // The scale multiplies by 255/31 and adds 0.5 before truncating, so 31 becomes
                // 255, 16 becomes 132 (131.6 + 0.5) and 0 stays 0.
                destinationBuffer[writeIndex] = (byte) (int) ((8.225806451612904d * (pixelValue & 0x1f)) + 0.5d);
                int writeIndex3 = writeIndex2 + 1;
                destinationBuffer[writeIndex2] = byteG;
                int writeIndex4 = writeIndex3 + 1;
                destinationBuffer[writeIndex3] = byteR;
                writeIndex = writeIndex4;
            }
        }
    }
}
