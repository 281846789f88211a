/*
 * Converts YCbCr pixels, interleaved three bytes per pixel or in three separate planes, to opaque
 * RGB through inherited lookup tables, maps each colour to a palette index and packs several
 * indices into each output byte, filling it from the high bits down. Indices beyond what
 * sourceBitsPerPixel bits can hold are replaced by the transparency index. setUp must run before
 * either write path, since it builds the palette lookup, index limit and restart shift both paths
 * use.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.imaging.color.PaletteLookup;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;

/**
 * Implements conversion to the indexed color model (e.g. &lt;1-8 bit)
 */
public class LayoutContext extends YCbCrConverter {
    private PaletteLookup paletteLookup;
    /**
     * Largest index that fits in sourceBitsPerPixel bits, e.g. 2^4 - 1 = 15 for 4 bits.
     */
    private int maxValidIndex;
    private int startShift;
    /**
     * Byte being filled by writePackedRows; it is reset to 0 after each write and every row ends
     * with a write, so no bits carry into the next row. writePlanarRows only reads it as its
     * starting byte.
     */
    private byte pending;

    @Override
    protected void writeRows(byte[] pixels, int offset, int startRow, int width, int height, byte[] result, int resultOffset, int resultStride) {
        // Starting shift for the first pixel of each row, chosen from startRow: with 2 pixels per
        // byte, 4 destination bits and 4 source bits, startRow 0 gives (2-0-1)*4 = 4 and startRow
        // 4 gives 0.
        int shift = (this.pixelsPerByte - startRow / this.destinationBitsPerPixel % this.pixelsPerByte - 1) * this.sourceBitsPerPixel;
        writePackedRows(pixels, offset, startRow, width, height, result, resultOffset, resultStride, shift);
    }

    @Override
    protected void setUp() {
        super.setUp();
        // A palette is required for sources of 8 bits or fewer; its absence is reported as
        // DestinationColorPalette.
        if (sourceBitsPerPixel <= 8 && this.destinationMap == null) {
            throw new ArgumentNullException2("DestinationColorPalette");
        }
        this.paletteLookup = new PaletteLookup(destinationMap);
        this.maxValidIndex = CharFactory.toInt(DoubleMath.pow(2.0, sourceBitsPerPixel), 14) - 1;
        this.startShift = 8 - sourceBitsPerPixel;
    }

    protected final void writePackedRows(byte[] pixels, int offset, int startRow, int width, int height, byte[] result, int resultOffset, int resultStride, int shift) {
        for (int row = 0; row < height; ++row) {
            int srcPos = offset + row * lineSize;
            int destPos = row * resultStride + resultOffset;
            // Each row begins at the caller's shift, but after a flush the next byte starts at
            // startShift.
            int currentShift = shift;
            int i2RgbOffset = this.helper.getOffset();
            byte[] redTable = this.helper.getTable();
            for (int col = 0; col < width; col++) {
                byte y = pixels[srcPos++];
                byte cb = pixels[srcPos++];
                byte cr = pixels[srcPos++];
                int red = redTable[i2RgbOffset + (y & 0xFF) + crRedTable[cr & 0xFF]] & 0xFF;
                int green = redTable[i2RgbOffset + (y & 0xFF) + MathUtils.shiftRight(cbGreenTable[cb & 0xFF] + crGreenTable[cr & 0xFF], 16)] & 0xFF;
                int blue = redTable[i2RgbOffset + (y & 0xFF) + cbBlueTable[cb & 0xFF]] & 0xFF;
                int rgb = (255 << 24) | (red << 16) | (green << 8) | blue;

                int index = paletteLookup.findIndex(rgb);
                // An index wider than sourceBitsPerPixel bits would spill into neighbouring
                // pixels' bits, so it becomes the transparency index.
                if (index > maxValidIndex) {
                    index = this.transparency;
                }
                // ORs the index into pending at currentShift: for 4-bit indices 3 then 10, the
                // byte becomes 0x30, then 0x3A, and is written once the shift drops below 0.
                pending = (byte) ((pending & 0xFF) | ((byte) ((index << currentShift)) & 0xFF));
                currentShift -= sourceBitsPerPixel;
                // The last pixel of a row flushes a partly filled byte, leaving its unused low
                // bits 0.
                if (currentShift < 0 || (col + 1) == width) {
                    currentShift = startShift;
                    result[destPos++] = pending;
                    pending = 0;
                }
            }
        }
    }

    @Override
    protected void writePlanarRows(Rectangle2 sourceRect, byte[][] pixels, int pixelsOffset, int startRow, int width, int height, byte[] result, int resultOffset, int resultStride, int lineSize) {
        int shift = (this.pixelsPerByte - startRow / this.destinationBitsPerPixel % this.pixelsPerByte - 1) * this.sourceBitsPerPixel;
        // Gap from the rectangle's right edge to the next row's left edge, since planar rows are
        // lineSize samples apart.
        int pixelSpacing = lineSize - sourceRect.getWidth();
        int pixelVal = sourceRect.getLeft() + pixelsOffset;
        int i2RgbOffset = helper.getOffset();
        byte[] redTable = helper.getTable();
        byte[] yPlane = pixels[0];
        byte[] cbPlane = pixels[1];
        byte[] crPlane = pixels[2];
        int destPos = 0;
        int maxValidIndex = this.maxValidIndex;
        int transparency = this.transparency;
        int bitsPerPixel = sourceBitsPerPixel;
        // Fields are copied to locals for the inner loop; pendingByte starts from pending and is
        // never stored back.
        byte pendingByte = this.pending;
        int startShift = this.startShift;
        for (int ySource = 0; ySource < sourceRect.getHeight(); ++ySource) {
            int currentOffset = shift;
            destPos = ySource * resultStride + resultOffset;
            for (int xSource = sourceRect.getLeft(); xSource < sourceRect.getRight(); ++xSource) {
                byte y = yPlane[pixelVal];
                byte cb = cbPlane[pixelVal];
                byte cr = crPlane[pixelVal];
                int tempOffset = i2RgbOffset + (y & 0xFF);
                int red = redTable[tempOffset + crRedTable[cr & 0xFF]] & 0xFF;
                int green = redTable[tempOffset + (cbGreenTable[cb & 0xFF] + crGreenTable[cr & 0xFF] >> 16)] & 0xFF;
                int blue = redTable[tempOffset + cbBlueTable[cb & 0xFF]] & 0xFF;
                int rgb = (255 << 24) | (red << 16) | (green << 8) | blue;

                int index = paletteLookup.findIndex(rgb);
                if (index > maxValidIndex) {
                    index = transparency;
                }
                pendingByte = (byte) ((pendingByte & 0xFF) | ((byte) ((index << currentOffset)) & 0xFF));
                currentOffset -= bitsPerPixel;
                if (currentOffset < 0 || (xSource + 1) == sourceRect.getRight()) {
                    currentOffset = startShift;
                    result[destPos++] = pendingByte;
                    pendingByte = 0;
                }

                ++pixelVal;
            }
            pixelVal += pixelSpacing;
        }
    }
}
