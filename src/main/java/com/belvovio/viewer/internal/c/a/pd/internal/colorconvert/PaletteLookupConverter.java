package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.IndexedConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Remaps palette indices at the same bit depth through a single 256-entry table, keeping each
 * index in its original bit position.
 */
public final class PaletteLookupConverter extends PixelConverter {

    private static final int TABLE_SIZE = 1 << 8;
    private final byte[] lookup;

    /**
     * Initializes a new instance of the {@link PaletteLookupConverter} class. That resolvers data colors with input
     * color palette to output palette.
     *
     * @param sourceDepth    Source bpp.
     * @param destDepth      Destination bpp.
     * @param paletteShift   Line shift.
     * @param sourcePalette  Data source palette.
     * @param sourceFormat   Data source format.
     * @param rectangle      Render rectangle.
     * @param scanLineOffset Line bytesStride.
     * @param destPalette    Data destination palette.
     * @param method         Method for resolve gray value.
     * @param converter      Indexed color remapper converter.
     * @param affine         Default(affine) color.
     */
    public PaletteLookupConverter(int sourceDepth, int destDepth, int paletteShift, ColorTable sourcePalette,
                                  Matrix2 sourceFormat, Rectangle2 rectangle, int scanLineOffset,
                                  ColorTable destPalette, int method, IndexedConverter converter, int affine) {
        // sourceFormat is passed as the destination format too, so the output layout matches the
        // input.
        super(sourceDepth, destDepth, paletteShift, sourceFormat, rectangle.copy(), sourceFormat, scanLineOffset);

        // check if we have source palette
        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }

        // check if we have destination palette
        if (destPalette == null) {
            throw new ArgumentNullException2("destinationPalette");
        }

        // prepare lookup table
        this.lookup = new byte[TABLE_SIZE];

        // get source properties
        int sourcePalSize = (int) MathHelper.pow(2.0, this.sourceBitsPerPixel);
        int[] indexed = null;
        int sourceValPerByte = 8 / this.sourceBitsPerPixel;
        int sourceValPerByteMask = sourcePalSize - 1;
        // Destination indices above what the source depth can hold are replaced by affine.
        int sourceMaxIndex = sourceValPerByteMask;

        // check if we use indexed color mapper
        if (method == 2) {
            // build indexed color mapper
            byte[] map = buildIndexMap(converter, sourceFormat, sourceFormat, sourcePalSize, sourcePalSize);
            for (int i = 0; i < TABLE_SIZE; i++) {
                int value = i;
                int srcBits = 8 - this.sourceBitsPerPixel;

                // loop through all values in byte
                byte dstByte = 0;
                for (int j = 0; j < sourceValPerByte; j++) {
                    // decode color remap index
                    dstByte = (byte) ((dstByte & 0xFF)
                            | ((map[((value >> srcBits) & sourceValPerByteMask)] & 0xFF) << srcBits) & 0xFF);

                    // shift byte right
                    srcBits -= this.sourceBitsPerPixel;
                }

                // add to lookup table
                this.lookup[i] = dstByte;
            }
        } else {
            // get indexed compiled table
            indexed = adjustPalette(sourcePalette, this.sourceBitsPerPixel).getColors();

            // generate lookup values
            for (int i = 0; i < TABLE_SIZE; i++) {
                int value = i;
                int sourceShift = 8 - this.sourceBitsPerPixel;

                // loop through all values in byte
                byte dstByte = 0;
                for (int j = 0; j < sourceValPerByte; j++) {
                    int srcVal = indexed[(value >> sourceShift) & sourceValPerByteMask];
                    int dest = destPalette.findIndex(srcVal);
                    // The limit is the source depth, because the output is written at that same
                    // depth.
                    if (dest > sourceMaxIndex) {
                        dest = affine;
                    }

                    // The & 0xFF drops bits shifted above the byte.
                    dstByte = (byte) ((dstByte & 0xFF) | ((dest << sourceShift) & 0xFF));
                    sourceShift -= this.sourceBitsPerPixel;
                }

                // add to lookup table
                this.lookup[i] = dstByte;
            }
        }
    }

    /**
     * Converts source row data to destination row data.
     *
     * @param sourceData        Source data.
     * @param sourceStride      Source data start offset.
     * @param sourceX           Start bit in the source row.
     * @param width             Row width.
     * @param height            Number of rows.
     * @param destinationData   Destination data.
     * @param destinationStride Destination data start offset.
     * @param scanLineOffset    Destination line stride.
     */
    @Override
    protected void convertRows(byte[] sourceData, int sourceStride, int sourceX, int width, int height,
                               byte[] destinationData, int destinationStride, int scanLineOffset) {
        // Source bytes touched by the run. Depth is unchanged, so there is one destination byte
        // per source byte. Pixels sharing the first and last bytes outside the run are remapped as
        // well.
        int sizeSrc = (sourceX + (width * this.sourceBitsPerPixel) - 1) / 8 - (sourceX / 8) + 1;
        for (int i = 0; i < height; i++) {
            // get scan lines
            int sourcePtr = sourceStride + this.sourceLineSize * i;
            int destinationPtr = destinationStride + scanLineOffset * i;
            for (int j = 0; j < sizeSrc; j++) {
                int value = sourceData[sourcePtr + j] & 0xFF;
                // Each destination byte is written at the same offset as its source byte in the
                // row.
                destinationData[destinationPtr + j] = this.lookup[value];
            }
        }
    }
}
