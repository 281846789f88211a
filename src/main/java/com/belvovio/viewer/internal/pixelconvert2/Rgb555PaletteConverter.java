/*
 * Maps 16-bit little-endian 5-5-5 pixels to palette indices and packs several indices into each
 * output byte. Each pixel is expanded to an opaque 32-bit colour, looked up in destinationPalette,
 * and shifted into packedByte at a bit position. That position starts at startShift and moves down
 * by destBitsPerPixel. A byte is stored when the position drops below zero or the row's last pixel
 * is reached.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public class Rgb555PaletteConverter extends BitPackingConverter {
    /**
     * When width > 0, the last pixel of every row stores this byte and clears it, so no bits carry
     * between rows.
     */
    private byte packedByte;

    public Rgb555PaletteConverter(int width, int height, int bitsPerPixel, PixelFormat sourceFormat, ColorModelSource colorModelSource, PixelFormat destinationFormat, int sourceStride, PixelTable destinationTable, int startShift) {
        super(width, height, bitsPerPixel, sourceFormat, colorModelSource.getColorModel(), destinationFormat, sourceStride, destinationTable, startShift);
    }

    @Override
    protected void convertIndexed(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow, int startShift) {
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int readIndex = (this.sourceStride * srcRow) + sourceBufOffset;
            int startY = srcRow * destinationRow;
            int i = startShift;
            int startX2 = startY + destinationBufOffset;
            for (int j = 0; j < width; j++) {
                // Pixel j is read at offset j * bytesPerRow from the row start, low byte first.
                int countPixel = j * this.bytesPerRow;
                byte byteTmpLow = sourceBuffer[readIndex + countPixel];
                byte byteTmpHigh = sourceBuffer[readIndex + countPixel + 1];
                int pixelValue = (byteTmpLow & 255) | ((byteTmpHigh & 255) << 8);
                // 5-bit channels scaled to 0..255, opaque alpha
                int pixelColor = 0xff000000 | (((int) ((8.225806451612904d * ((pixelValue & 0x7c00) >> 10)) + 0.5d)) << 16) | (((int) ((8.225806451612904d * ((pixelValue & 0x3e0) >> 5)) + 0.5d)) << 8) | ((int) ((8.225806451612904d * (pixelValue & 0x1f)) + 0.5d));
                // Each 5-bit field is scaled by 255/31 with rounding. Example: 0x7C00 expands to
                // 0xFFFF0000.
                int pixelLookup = this.destinationPalette.lookup(pixelColor);
                // Indices above maxIndex are replaced by maxIndexInPalette.
                if (pixelLookup > this.maxIndex) {
                    pixelLookup = this.maxIndexInPalette;
                }
                // The byte cast keeps only the low 8 bits of the shifted index. Example: with
                // startShift 4 and 4-bit indices, the first pixel fills the high nibble and the
                // second fills shift 0. i then becomes -4 and the byte is stored.
                this.packedByte = (byte) ((this.packedByte & 255) | ((byte) (pixelLookup << i)));
                i -= this.destBitsPerPixel;
                if (i < 0 || j + 1 == width) {
                    // The next byte starts at bitStartShift, not at the startShift argument.
                    i = this.bitStartShift;
                    destinationBuffer[startX2] = this.packedByte;
                    this.packedByte = (byte) 0;
                    startX2++;
                }
            }
        }
    }
}
