/*
 * Handles the case where several source bytes merge into one output byte. It reads block 0 of the
 * inherited table and shifts each looked-up byte right by a per-slot amount. It ORs the result
 * into packedByte until srcPixelsInByte source bytes have been merged, then stores the byte.
 * packedByte is an instance field, so the bits of a partly filled byte can remain pending after a
 * call returns.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ByteTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public class PaletteMultiPixelShiftConverter extends PaletteMultiPixelConverter {
    /**
     * The output byte being assembled. It is zero when no bits are pending.
     */
    private byte packedByte;

    /**
     * Full image width in pixels. It is used to tell whether a call reaches the last byte of an
     * image row.
     */
    private final int imageWidth;

    public PaletteMultiPixelShiftConverter(int width, int height, int bitsPerPixel, PixelTable sourcePalette, PixelFormat sourceFormat, ColorModelSource colorModelSource, int sourceStride, PixelTable destinationTable, PixelFormat destinationFormat, int operationMode, ByteTransform transform, int maxIndexInPalette) {
        super(width, height, bitsPerPixel, sourcePalette, sourceFormat, colorModelSource.getColorModel(), sourceStride, destinationTable, destinationFormat, operationMode, transform, maxIndexInPalette);
        this.imageWidth = width;
    }

    @Override
    protected void convertRow(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow) {
        int bitsTotalWidth = this.sourceBitsPerPixel * width;
        int lastPos = (startX + bitsTotalWidth) - 1;
        int firstPos = lastPos / 8;
        int widthInBytes = (firstPos - (startX / 8)) + 1;
        // Example: source 8 bits, destination 4 bits gives srcPixelsInByte 2 and a shift of 4 per
        // slot. The first source byte's table value stays in the high nibble and the second is
        // shifted into the low nibble.
        int srcPixelsInByte = this.sourceBitsPerPixel / this.destBitsPerPixel;
        int pixelsTotalWidth = srcPixelsInByte * 8;
        int bytesPerPixel = 8 / srcPixelsInByte;
        // startX is in bits. With the example above, startX 8 gives slot 1, so the first source
        // byte fills the low nibble.
        int startPixel = (startX % pixelsTotalWidth) / 8;
        int lastByte = (this.imageWidth * this.sourceBitsPerPixel) - 1;
        // the row ends on the last byte of the image row: flush a partly filled byte
        boolean lastRest = (lastPos / 8) == lastByte / 8;
        // Each row restarts at slot startPixel and writes from destinationBufOffset +
        // destinationRow*srcRow.
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int readIndex = (this.sourceStride * srcRow) + sourceBufOffset;
            int startY = srcRow * destinationRow;
            int pixel = startPixel;
            int startX2 = startY + destinationBufOffset;
            for (int i = 0; i < widthInBytes; i++) {
                byte byteTmpRaw = sourceBuffer[readIndex];
                readIndex++;
                byte byteTmpNext = (byte) ((this.lookupTable[byteTmpRaw & 255] & 255) >> (bytesPerPixel * pixel));
                this.packedByte = (byte) ((this.packedByte & 255) | (byteTmpNext & 255));
                pixel++;
                // Once all slots are filled the byte is stored and cleared, and the next output
                // byte begins.
                if (pixel == srcPixelsInByte) {
                    pixel = 0;
                    byte byteTmpWrite = this.packedByte;
                    int i2 = startX2 + 1;
                    destinationBuffer[startX2] = byteTmpWrite;
                    this.packedByte = (byte) 0;
                    startX2 = i2;
                }
            }
            // Only a row that reaches lastByte writes its partly filled byte. Otherwise the
            // pending bits of the last row stay in packedByte for the next call.
            if (lastRest && pixel > 0) {
                destinationBuffer[startX2] = this.packedByte;
                this.packedByte = (byte) 0;
            } else if (srcRow < sourceRow - 1) {
                // For rows other than the last, pending bits are dropped so they do not mix into
                // the following row.
                this.packedByte = (byte) 0;
            }
        }
    }
}
