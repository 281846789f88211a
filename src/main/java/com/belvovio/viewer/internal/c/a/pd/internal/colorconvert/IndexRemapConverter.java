/*
 * Remaps packed palette indices from one bit depth and palette to another through a precomputed
 * byte lookup. For every possible source byte, the constructor builds the destination bytes it
 * expands to, choosing the index mapping by method: 1 resolves each source color in the
 * destination palette, 0 copies the index, and any other value uses the map from buildIndexMap.
 * convertRows then copies those precomputed bytes, one source byte at a time, so all per-pixel
 * work happens at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.IndexedConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class IndexRemapConverter extends PixelConverter {
    /**
     * One table entry per possible source byte value.
     */
    private static final int TABLE_SIZE = 1 << 8;
    /**
     * Holds bytesPerSourceByte planes of TABLE_SIZE bytes each; output byte number p for source
     * byte v sits at p * TABLE_SIZE + v.
     */
    protected final byte[] lookup;
    /**
     * Source bits consumed per output byte; convertRows uses it to find which plane the start bit
     * falls in.
     */
    private final int bitsPerChunk;
    private int bytesPerSourceByte;

    public IndexRemapConverter(int sourceBpp, int destBpp, int paletteShift, ColorTable sourceColorPalette,
                               Matrix2 sourceFormat, Rectangle2 rectangle, int scanLineOffset,
                               ColorTable destinationColorPalette, Matrix2 destinationFormat, int method,
                               IndexedConverter converter, int affine) {
        super(sourceBpp, destBpp, paletteShift, sourceFormat, rectangle.copy(), destinationFormat, scanLineOffset);

        // check input data
        if (sourceColorPalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }

        if (destinationColorPalette == null) {
            throw new ArgumentNullException2("destinationPalette");
        }

        // get source properties
        int srcValues = (int) MathHelper.pow(2.0, this.sourceBitsPerPixel);
        // Pixels packed in one source byte, e.g. 4 at 2 bpp; the lookup loops take them from the
        // most significant bits down.
        int srcValPerByte = 8 / this.sourceBitsPerPixel;
        int srcSelectValue = srcValues - 1;

        // get destination properties
        int dstValues = (int) MathHelper.pow(2.0, this.destBitsPerPixel);
        int dstValMax = dstValues - 1;

        // prepare lookup table
        int dstChunkSize = 8 / this.destBitsPerPixel;
        // Output bytes per source byte. For 1 bpp to 4 bpp: 8 source pixels, 2 per output byte, so
        // 4 bytes and bitsPerChunk 2.
        this.bytesPerSourceByte = srcValPerByte / dstChunkSize;

        // check if data shrinks and fill lookup table
        if (this.bytesPerSourceByte == 0) {
            // Depth shrinks, e.g. 8 bpp to 4 bpp gives 1 / 2 = 0; each source byte then yields one
            // output byte holding only srcValPerByte values, left-aligned, with the low bits zero.
            this.bytesPerSourceByte = 1;
            dstChunkSize = srcValPerByte;
        }

        this.bitsPerChunk = 8 / this.bytesPerSourceByte;
        this.lookup = new byte[TABLE_SIZE * this.bytesPerSourceByte];

        // check if we need use resolve color mapper
        if (method == 1) {
            // get indexed compiled table
            int[] indexed = adjustPalette(sourceColorPalette, this.sourceBitsPerPixel).getColors();

            // fill all possible source bytes to easy lookup byte convert
            for (int i = 0; i < TABLE_SIZE; i++) {
                int value = i;
                int sourceShift = (8 - this.sourceBitsPerPixel);
                int sourceIndex = 0;
                int destBits = 0;
                while (sourceIndex < srcValPerByte) {
                    byte dstVals = 0;
                    int dstShift = 8 - this.destBitsPerPixel;
                    for (int j = 0; j < dstChunkSize; j++) {
                        int srcVal = (value >> sourceShift) & srcSelectValue;
                        int dest = indexed[srcVal];
                        int destIdx = destinationColorPalette.findIndex(dest);
                        // Destination palette indices too large for destBitsPerPixel are replaced
                        // by affine.
                        if (destIdx > dstValMax) {
                            destIdx = affine;
                        }

                        dstVals = (byte) ((dstVals & 0xFF) | ((destIdx << dstShift) & 0xFF));
                        sourceShift -= this.sourceBitsPerPixel;
                        dstShift -= this.destBitsPerPixel;
                    }

                    // Output byte number sourceIndex / dstChunkSize goes into its own plane, since
                    // destBits advances by TABLE_SIZE per output byte.
                    this.lookup[i + destBits] = dstVals;
                    sourceIndex += dstChunkSize;
                    destBits += TABLE_SIZE;
                }
            }
        } else if (method == 0) {
            // fill all possible source bytes to easy lookup byte convert
            for (int i = 0; i < TABLE_SIZE; i++) {
                int value = i;
                int sourceShift = (8 - this.sourceBitsPerPixel);
                int sourceIndex = 0;
                int destBits = 0;
                while (sourceIndex < srcValPerByte) {
                    byte dstVals = 0;
                    int dstShift = 8 - this.destBitsPerPixel;
                    for (int j = 0; j < dstChunkSize; j++) {
                        int srcVal = (value >> sourceShift) & srcSelectValue;
                        // Method 0 keeps the source index itself, falling back to affine when it
                        // exceeds the destination range.
                        if (srcVal > dstValMax) {
                            srcVal = affine;
                        }

                        dstVals = (byte) ((dstVals & 0xFF) | ((srcVal << dstShift) & 0xFF));
                        sourceShift -= this.sourceBitsPerPixel;
                        dstShift -= this.destBitsPerPixel;
                    }

                    this.lookup[i + destBits] = dstVals;
                    sourceIndex += dstChunkSize;
                    destBits += TABLE_SIZE;
                }
            }
        } else {
            // build index map
            byte[] map = buildIndexMap(converter, sourceFormat, destinationFormat, srcValues, dstValues);

            // fill all possible source bytes to easy lookup byte convert
            for (int i = 0; i < TABLE_SIZE; i++) {
                int value = i;
                int sourceShift = 8 - this.sourceBitsPerPixel;
                int sourceIndex = 0;
                int destBits = 0;
                while (sourceIndex < srcValPerByte) {
                    byte dstVals = 0;
                    int dstShift = 8 - this.destBitsPerPixel;
                    for (int j = 0; j < dstChunkSize; j++) {
                        int srcVal = (value >> sourceShift) & srcSelectValue;
                        // Other methods take each new index straight from map.
                        dstVals = (byte) ((dstVals & 0xFF) | ((map[srcVal] & 0xFF) << dstShift) & 0xFF);
                        sourceShift -= this.sourceBitsPerPixel;
                        dstShift -= this.destBitsPerPixel;
                    }

                    this.lookup[i + destBits] = dstVals;
                    sourceIndex += dstChunkSize;
                    destBits += TABLE_SIZE;
                }
            }
        }
    }

    @Override
    protected void convertRows(byte[] srcData, int srcPtr, int sStartBit, int pixelNum, int scanLinesNum,
                               byte[] dstData, int destPtr,
                               int scanLineOffset) {
        // Source bytes touched by the row. Example: start bit 3 and 10 pixels at 1 bpp give (3 +
        // 10 - 1) / 8 - 0 + 1 = 2.
        int sizeSrc = (sStartBit + (pixelNum * this.sourceBitsPerPixel) - 1) / 8 - (sStartBit / 8) + 1;
        int sizeDest = ((sStartBit * this.bytesPerSourceByte) / 8);
        // Destination bytes spanned by the same bits after scaling by bytesPerSourceByte; with 4
        // that is (13 * 4 - 1) / 8 - (3 * 4) / 8 + 1 = 6 - 1 + 1 = 6.
        sizeDest = ((((sStartBit + (pixelNum * this.sourceBitsPerPixel)) * this.bytesPerSourceByte) - 1) / 8) - sizeDest
                + 1;
        // Plane the first source byte starts from: (3 / 2) % 4 = 1 in the example, so that byte's
        // first output byte is skipped.
        int destShift = (sStartBit / this.bitsPerChunk) % this.bytesPerSourceByte;
        for (int i = 0; i < scanLinesNum; i++) {
            int sourcePtr = srcPtr + this.sourceLineSize * i;
            int destinationPtr = destPtr + scanLineOffset * i;
            int sourceVal;
            int destIndex;
            int writeCount;
            destIndex = destShift * TABLE_SIZE;
            writeCount = 0;

            // j is the starting plane for the current source byte; each byte writes at most
            // bytesPerSourceByte - j bytes and never more than sizeDest allows. In the example the
            // first byte writes planes 1 to 3 and the second min(4, 6 - 3) = 3 bytes.
            for (int j = destShift, k = 0; k < sizeSrc; k++) {
                // get source value
                sourceVal = srcData[sourcePtr++] & 0xFF;

                // decode destination byte
                for (int b = 0,
                             resLimit = MathHelper.min(MathHelper.min(this.bytesPerSourceByte,
                             this.bytesPerSourceByte - j),
                             sizeDest - writeCount); b < resLimit; b++) {
                    byte dstByte = this.lookup[destIndex + sourceVal];
                    dstData[destinationPtr + writeCount++] = dstByte;
                    destIndex += TABLE_SIZE;
                }
                // Every source byte after the first starts again at plane 0.
                destIndex = 0;
                j = 0;
            }
        }
    }
}
