/*
 * Converts packed index pixels from one bit depth to another through a table built in the
 * constructor. For each source byte b, lookupTable[256*k + b] holds the k-th output byte it
 * produces. Mode 1 maps each source index through the source palette and destinationTable.lookup.
 * Mode 0 keeps the index values. Any other mode takes values from a transform table. In modes 0
 * and 1, values above the destination mask become maxIndexInPalette. convertRow reads each source
 * byte once and emits one or more table bytes, starting at the block where startX falls.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ByteTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class PaletteMultiPixelConverter extends PixelConverter {
    /**
     * Block layout: entries 256*k .. 256*k+255 hold output byte k for every source byte.
     * Subclasses read block 0 directly.
     */
    protected final byte[] lookupTable;
    /**
     * Equals 8 / pixelsPerByte. convertRow divides startX by it to find the output block where a
     * row begins.
     */
    private final int bitsPerPixel;
    /**
     * Number of output bytes produced from one source byte, at least 1.
     */
    private int pixelsPerByte;

    public PaletteMultiPixelConverter(int width, int height, int bitsPerPixel, PixelTable sourcePalette, PixelFormat sourceFormat, ColorModelSource colorModelSource, int sourceStride, PixelTable destinationTable, PixelFormat destinationFormat, int operationMode, ByteTransform transform, int maxIndexInPalette) {
        super(width, height, bitsPerPixel, sourceFormat, colorModelSource.getColorModel(), destinationFormat, sourceStride);
        int countByte;
        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }
        if (destinationTable == null) {
            throw new ArgumentNullException2("destinationPalette");
        }
        // Example: source 1 bit, destination 4 bits. This gives 2 colours, mask 1 and 8 source
        // fields per byte, then 16 colours, mask 15 and 2 destination fields per byte.
        int intTmaxColors = (int) MathOps.pow(2.0d, this.sourceBitsPerPixel);
        int countByte2 = 8 / this.sourceBitsPerPixel;
        int intTpalleteColorMask = intTmaxColors - 1;
        int intTmaxColors2 = (int) MathOps.pow(2.0d, this.destBitsPerPixel);
        int intTpalleteColorMask2 = intTmaxColors2 - 1;
        int pixelsPerByteSingle = 8 / this.destBitsPerPixel;
        // For 1 to 4 bits the ratio is 8/2 = 4 output bytes per source byte. For 8 to 4 bits the
        // ratio is 1/2 = 0, so one output byte is made holding the single pixel in its high
        // nibble.
        if (countByte2 / pixelsPerByteSingle == 0) {
            // fewer source pixels per byte than destination pixels: pack all source pixels into one byte
            countByte = 1;
            pixelsPerByteSingle = countByte2;
        } else {
            countByte = countByte2 / pixelsPerByteSingle;
        }
        this.pixelsPerByte = countByte;
        this.bitsPerPixel = 8 / this.pixelsPerByte;
        // Example: 1 to 4 bits gives 4 blocks, which is 1024 entries.
        this.lookupTable = new byte[256 * this.pixelsPerByte];
        if (operationMode == 1) {
            PixelTable tablePalette = buildPaletteTable(sourcePalette, this.sourceBitsPerPixel);
            int[] arrPalette = tablePalette.getPalette();
            // Source fields are read from the high bits via count, and destination fields are
            // written from the high bits via count2. After pixelsPerByteSingle fields the byte is
            // stored and the next 256-entry block begins.
            for (int countBack = 0; countBack < 256; countBack++) {
                int count = 8 - this.sourceBitsPerPixel;
                int pixel = 0;
                int countSingle = 0;
                while (pixel < countByte2) {
                    int count2 = 8 - this.destBitsPerPixel;
                    int subPixel = 0;
                    int byteTmp2 = 0;
                    while (subPixel < pixelsPerByteSingle) {
                        int byteTmp22 = destinationTable.lookup(arrPalette[(countBack >> count) & intTpalleteColorMask]);
                        if (byteTmp22 > intTpalleteColorMask2) {
                            byteTmp22 = maxIndexInPalette;
                        }
                        byteTmp2 = (int) (((long) byteTmp2) & 255 | ((long) (byteTmp22 << count2)) & 255);
                        count -= this.sourceBitsPerPixel;
                        count2 -= this.destBitsPerPixel;
                        subPixel++;
                    }
                    // Example: mode 0 with 1 to 4 bits and source byte 0xB0 (10110000) stores
                    // 0x10, 0x11, 0x00 and 0x00 at offsets 0xB0, 0xB0+256, 0xB0+512 and 0xB0+768.
                    this.lookupTable[countBack + countSingle] = (byte) byteTmp2;
                    pixel += pixelsPerByteSingle;
                    countSingle += 256;
                }
            }
            return;
        }
        if (operationMode == 0) {
            for (int countBack2 = 0; countBack2 < 256; countBack2++) {
                int count3 = 8 - this.sourceBitsPerPixel;
                int pixel = 0;
                int countSingle2 = 0;
                while (pixel < countByte2) {
                    int count22 = 8 - this.destBitsPerPixel;
                    int subPixel = 0;
                    int byteTmp23 = 0;
                    while (subPixel < pixelsPerByteSingle) {
                        int byteTmp24 = (countBack2 >> count3) & intTpalleteColorMask;
                        if (byteTmp24 > intTpalleteColorMask2) {
                            byteTmp24 = maxIndexInPalette;
                        }
                        byteTmp23 = (int) (((long) byteTmp23) & 255 | ((long) (byteTmp24 << count22)) & 255);
                        count3 -= this.sourceBitsPerPixel;
                        count22 -= this.destBitsPerPixel;
                        subPixel++;
                    }
                    this.lookupTable[countBack2 + countSingle2] = (byte) byteTmp23;
                    pixel += pixelsPerByteSingle;
                    countSingle2 += 256;
                }
            }
            return;
        }
        // Values from the transform table are packed as they are, without the maxIndexInPalette
        // cap.
        byte[] tableTransform = buildTransformTable(transform, sourceFormat, destinationFormat, intTmaxColors, intTmaxColors2);
        for (int countBack3 = 0; countBack3 < 256; countBack3++) {
            int count4 = 8 - this.sourceBitsPerPixel;
            int pixel = 0;
            int countSingle3 = 0;
            while (pixel < countByte2) {
                int count23 = 8 - this.destBitsPerPixel;
                int subPixel = 0;
                int byteTmp3 = 0;
                while (subPixel < pixelsPerByteSingle) {
                    byteTmp3 = (int) (((long) byteTmp3) & 255 | ((long) (((tableTransform[(countBack3 >> count4) & intTpalleteColorMask]) & 255) << count23)) & 255);
                    count4 -= this.sourceBitsPerPixel;
                    count23 -= this.destBitsPerPixel;
                    subPixel++;
                }
                this.lookupTable[countBack3 + countSingle3] = (byte) byteTmp3;
                pixel += pixelsPerByteSingle;
                countSingle3 += 256;
            }
        }
    }

    /**
     * firstPos is the number of source bytes that cover the row, with startX as a bit offset.
     * widthInBytes is the output byte count for the same span, with the bits scaled by
     * pixelsPerByte. startPixel is the block of the first source byte where output begins.
     * Example: 1 to 4 bits, width 8, startX 0 gives firstPos 1, widthInBytes 4 and startPixel 0.
     */
    @Override
    protected void convertRow(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow) {
        int bitsTotalWidth = this.sourceBitsPerPixel * width;
        int firstPos = (((bitsTotalWidth + startX) - 1) / 8) - (startX / 8) + 1;
        int widthInBytes = ((((bitsTotalWidth + startX) * this.pixelsPerByte) - 1) / 8) - ((startX * this.pixelsPerByte) / 8) + 1;
        // Example: 1 to 4 bits with startX 4 gives 4/2 % 4 = 2, so the first source byte
        // contributes only blocks 2 and 3.
        int startPixel = (startX / this.bitsPerPixel) % this.pixelsPerByte;
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int readIndex = (this.sourceStride * srcRow) + sourceBufOffset;
            int writeIndex = (srcRow * destinationRow) + destinationBufOffset;
            int writeIndexTmp = startPixel * 256;
            int writeOffset = 0;
            int startPixelTmp = startPixel;
            for (int k = 0; k < firstPos; k++) {
                byte byteTmpRaw = sourceBuffer[readIndex];
                readIndex++;
                // Limits output to the blocks left in this source byte and to the bytes still owed
                // for the row, so a final partial source byte emits no extra bytes.
                int count = MathOps.min(MathOps.min(this.pixelsPerByte, this.pixelsPerByte - startPixelTmp), widthInBytes - writeOffset);
                for (int m = 0; m < count; m++) {
                    destinationBuffer[writeIndex + writeOffset] = this.lookupTable[writeIndexTmp + (byteTmpRaw & 255)];
                    writeOffset++;
                    writeIndexTmp += 256;
                }
                // Only the first source byte of a row starts at startPixel. Later bytes begin at
                // block 0.
                writeIndexTmp = 0;
                startPixelTmp = 0;
            }
        }
    }
}
