/*
 * Expands packed palette indices into a fixed number of color bytes per pixel; subclasses choose
 * the bytes. On its first call, convertRows passes the source palette from growPalette to
 * buildPalette to get a 256-entry table. It then copies, for each source byte, the part of that
 * byte's entry that falls inside the requested run.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public abstract class IndexedRowConverter extends PixelConverter {
    /**
     * Built on the first convertRows call. Entry k holds the output bytes of all pixels packed in
     * source byte k.
     */
    private byte[][] rgbTable;
    protected final int bytesPerGroup;
    protected final int pixelsPerByte;
    protected final int pixelMask;
    protected final int pixelsPerRow;
    protected final ColorPalette2 sourcePalette;

    protected IndexedRowConverter(int rowOffset, int colOffset, int rowStride, PixelFormat2 sourceFormat,
                                  Rectangle2 rowBounds, PixelFormat2 destinationFormat, int destBitsPerPixel, ColorPalette2 colorPalette) {
        super(rowOffset, colOffset, rowStride, sourceFormat, rowBounds.copy(), destinationFormat, destBitsPerPixel);
        if (colorPalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        sourcePalette = colorPalette;
        // Mask for one unpacked index, for example 15 for 4-bit pixels.
        pixelMask = (int) MathHelper.Pow(2.0, srcBitsPerPixel) - 1;
        pixelsPerByte = 8 / srcBitsPerPixel;
        pixelsPerRow = this.destBitsPerPixel / srcBitsPerPixel;
        // Output bytes per pixel, for example 3 for 24-bit output.
        bytesPerGroup = this.destBitsPerPixel / 8;
    }

    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceRowOffset, int sourceColumn, int pixelTotal,
                               int rowTotal, byte[] destinationBuffer, int destinationOffset, int destinationStriding) {
        if (rgbTable == null) {
            rgbTable = buildPalette(growPalette(sourcePalette, srcBitsPerPixel).getEntries());
        }
        for (int i = 0; i < rowTotal; i++) {
            // End bit of the run within the row; sourceColumn is a bit offset.
            int destinationStart = sourceColumn + pixelTotal * srcBitsPerPixel;
            int byteCount = ((destinationStart - 1) / 8 - sourceColumn / 8) + 1;
            int column = sourceColumn;
            // Skips the entry bytes of the pixels that come before sourceColumn in the first
            // source byte.
            int tableOffset = ((sourceColumn % 8) / srcBitsPerPixel) * bytesPerGroup;
            int written = 0;
            for (int j = 0; j < byteCount; j++) {
                // Each source byte maps to a precomputed run of destination bytes
                byte[] entry = rgbTable[sourceBuffer[(j + (srcBitsPerStride * i)) + sourceRowOffset] & 255];
                // Pixels taken from this byte run up to the byte's end or the run's end, whichever
                // comes first. Example with 4-bit pixels, 3-byte groups, sourceColumn 4 and
                // pixelTotal 3: byte 0 gives 1 pixel from entry offset 3 and byte 1 gives 2
                // pixels, 9 bytes in all.
                int pixelCount = (MathHelper.Min(((column + 8) / 8) * 8, destinationStart) - column) / srcBitsPerPixel;
                int copyLength = pixelCount * bytesPerGroup;
                // Reading starts at sourceRowOffset, which must address the byte holding bit
                // sourceColumn.
                System.arraycopy(entry, tableOffset, destinationBuffer, destinationOffset + written, copyLength);
                column += pixelCount * srcBitsPerPixel;
                // Only the first byte can start partway into its entry.
                tableOffset = 0;
                written += copyLength;
            }
            // written restarts for each row, so row i begins destinationStriding * i after the
            // first row's offset.
            destinationOffset += destinationStriding;
        }
    }

    /**
     * Must return 256 entries of pixelsPerByte * bytesPerGroup bytes each, with the pixels of an
     * index byte in order from its most significant bits.
     */
    protected abstract byte[][] buildPalette(int[] interimPalette);
}
