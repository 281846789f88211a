/*
 * Converts rows of packed index pixels byte by byte through a 256-entry table built once in the
 * constructor. Each entry is the result for one possible source byte, with every pixel field
 * remapped in the same bit position. In mode 2 the new index comes from a transform table. In any
 * other mode each source index is looked up in the source palette and matched to a destination
 * index through a PaletteIndexer. Because the output keeps the source layout, convertRow only
 * substitutes bytes.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PaletteIndexer;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ByteTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class PaletteByteConverter extends PixelConverter {
    /**
     * Indexed by an unsigned source byte. Holds the converted byte with the same bit layout.
     */
    private final byte[] lookupTable;

    public PaletteByteConverter(int width, int height, int bitsPerPixel, PixelTable sourcePalette, PixelFormat sourceFormat, ColorModelSource colorModelSource, int sourceStride, PixelTable destinationTable, int operationMode, ByteTransform transform, int maxIndexInPalette) {
        // sourceFormat is passed as the destination format too, so the output keeps the source bit
        // depth.
        super(width, height, bitsPerPixel, sourceFormat, colorModelSource.getColorModel(), sourceFormat, sourceStride);
        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }
        if (destinationTable == null) {
            throw new ArgumentNullException2("destinationPalette");
        }
        this.lookupTable = new byte[256];
        // Example for 4 bits per pixel: 16 colours, mask 15, and two pixel fields per byte.
        int intTmaxColors = (int) MathOps.pow(2.0d, this.sourceBitsPerPixel);
        int countByte = 8 / this.sourceBitsPerPixel;
        int intTpalleteColorMask = intTmaxColors - 1;
        if (operationMode == 2) {
            byte[] transformTable = buildTransformTable(transform, sourceFormat, sourceFormat, intTmaxColors, intTmaxColors);
            for (int countBack = 0; countBack < 256; countBack++) {
                int count = 8 - this.sourceBitsPerPixel;
                int byteTmp = 0;
                int i = 0;
                while (i < countByte) {
                    // Fields are read from the high bits down. With 4 bits, count is 4 and then 0,
                    // so byte 0x3A looks up entries 3 and 10 and places their results back into
                    // the high and low nibble. The & 255 keeps only the low byte of each shifted
                    // value.
                    byteTmp = (int) (((long) byteTmp) & 255 | ((long) (((transformTable[(countBack >> count) & intTpalleteColorMask]) & 255) << count)) & 255);
                    count -= this.sourceBitsPerPixel;
                    i++;
                }
                this.lookupTable[countBack] = (byte) byteTmp;
            }
            return;
        }
        // Palette path: the table from buildPaletteTable is indexed by source value, and each of
        // its colours is mapped to an index of destinationTable.
        PixelTable tablePalette = buildPaletteTable(sourcePalette, this.sourceBitsPerPixel);
        int[] arrPalette = tablePalette.getPalette();
        PaletteIndexer indexer = new PaletteIndexer(destinationTable);
        for (int countBack2 = 0; countBack2 < 256; countBack2++) {
            int count2 = 8 - this.sourceBitsPerPixel;
            int byteTmpSingle = 0;
            int i = 0;
            while (i < countByte) {
                int byteTmp2 = indexer.mapIndex(arrPalette[(countBack2 >> count2) & intTpalleteColorMask]);
                // An index larger than the source mask cannot fit in its field, so it is replaced
                // by maxIndexInPalette.
                if (byteTmp2 > intTpalleteColorMask) {
                    byteTmp2 = maxIndexInPalette;
                }
                byteTmpSingle = (int) (((long) byteTmpSingle) & 255 | ((long) (byteTmp2 << count2)) & 255);
                count2 -= this.sourceBitsPerPixel;
                i++;
            }
            this.lookupTable[countBack2] = (byte) byteTmpSingle;
        }
    }

    @Override
    protected void convertRow(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow) {
        // startX is used here as a bit offset. Example: 4 bits per pixel, width 5, startX 0 gives
        // (20 - 1)/8 = 2 and a start byte of 0, so 3 bytes are converted per row.
        int intTbyteCount = (((this.sourceBitsPerPixel * width) + startX) - 1) / 8;
        int intTstartByteCount = startX / 8;
        int byteCount = (intTbyteCount - intTstartByteCount) + 1;
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int readIndex = sourceBufOffset + (this.sourceStride * srcRow);
            int writeIndex = (srcRow * destinationRow) + destinationBufOffset;
            // No bit shifting is needed because each table byte keeps the source field positions.
            for (int i = 0; i < byteCount; i++) {
                destinationBuffer[writeIndex + i] = this.lookupTable[sourceBuffer[readIndex + i] & 255];
            }
        }
    }
}
