/*
 * Repacks bytes of palette indexes into bytes at another bit depth, remapping each index through a
 * table built in setUp. setUp reads each input byte as fields of destinationBitsPerPixel bits and
 * writes fields of sourceBitsPerPixel bits. The n-th output byte for input value v is stored at
 * lookupTable[v + 256 * n]. writeRows only reads that table, so setUp must run first.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.PaletteLookup;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class PalettePackingConverter extends PixelConverter {
    /**
     * Holds pixelsPerByte3 blocks of 256 bytes, one block per output byte that an input byte
     * produces.
     */
    protected byte[] lookupTable;
    /**
     * Number of output bytes per input byte, raised to at least 1.
     */
    private int pixelsPerByte3;
    /**
     * Equals 8 / pixelsPerByte3; writeRows uses it to pick the starting block.
     */
    private int bitsPerPixel;

    @Override
    protected void setUp() {
        // Both palettes are required before any table is sized or filled.
        if (this.sourceMap == null) {
            throw new ArgumentNullException2("SourcePalette");
        } else if (this.destinationMap == null) {
            throw new ArgumentNullException2("DestinationColorPalette");
        } else {
            int destinationColorCount = CharFactory.toInt32(DoubleMath.pow(2.0D, this.destinationBitsPerPixel), 14);
            int destinationPixelsPerByte = 8 / this.destinationBitsPerPixel;
            int destinationMask = destinationColorCount - 1;
            int sourceColorCount = CharFactory.toInt32(DoubleMath.pow(2.0D, this.sourceBitsPerPixel), 14);
            int sourceMaxIndex = sourceColorCount - 1;
            int pixelsPerByte2 = 8 / this.sourceBitsPerPixel;
            // Example: destinationBitsPerPixel 1 and sourceBitsPerPixel 4 give 8 / 2 = 4 output
            // bytes per input byte, each holding two 4-bit indexes.
            this.pixelsPerByte3 = destinationPixelsPerByte / pixelsPerByte2;
            int pixelsPerByte = pixelsPerByte2;
            // Here an output byte holds more fields than an input byte supplies, as with 4 bits in
            // and 1 bit out (2 / 8 = 0). One output byte is made, with only the input's field
            // count packed into its high bits.
            if (this.pixelsPerByte3 == 0) {
                this.pixelsPerByte3 = 1;
                pixelsPerByte = destinationPixelsPerByte;
            }

            this.bitsPerPixel = 8 / this.pixelsPerByte3;
            this.lookupTable = new byte[256 * this.pixelsPerByte3];
            // destinationLevels selects the remap. A value of 1 matches colours to the nearest
            // destination palette entry, 0 keeps each index, and any other value uses the
            // buildIndexedBytes table.
            if (this.destinationLevels == 1) {
                PaletteLookup palette = new PaletteLookup(this.destinationMap);
                int[] sourceColors = this.expandMap(this.sourceMap, this.destinationBitsPerPixel).getEntries();

                for (int value = 0; value < 256; ++value) {
                    int shift = 8 - this.destinationBitsPerPixel;
                    int bufferPos = 0;

                    int pixelCount;
                    // Each pass packs pixelsPerByte fields into one output byte and moves to the
                    // next 256-entry block. The loop stops once all destinationPixelsPerByte input
                    // fields are consumed.
                    for (pixelCount = 0; bufferPos < destinationPixelsPerByte; pixelCount += 256) {
                        int buffer = 0;
                        int startBit = 8 - this.sourceBitsPerPixel;

                        for (int k = 0; k < pixelsPerByte; ++k) {
                            // Fields are read high bits first, and indexes above sourceMaxIndex
                            // become the transparency index.
                            int colorIndex = palette.getNearestIndex(sourceColors[value >> shift & destinationMask]);
                            colorIndex = colorIndex > sourceMaxIndex ? this.transparency : colorIndex;
                            buffer = (byte) (buffer & 255|(byte) (colorIndex << startBit) & 255);
                            shift -= this.destinationBitsPerPixel;
                            startBit -= this.sourceBitsPerPixel;
                        }

                        this.lookupTable[value + pixelCount] = (byte) buffer;
                        bufferPos += pixelsPerByte;
                    }
                }
            } else if (this.destinationLevels == 0) {
                for (int value = 0; value < 256; ++value) {
                    int shiftDest = 8 - this.destinationBitsPerPixel;
                    int bufferPos = 0;

                    int pixelCount;
                    for (pixelCount = 0; bufferPos < destinationPixelsPerByte; pixelCount += 256) {
                        int buffer = 0;
                        int shift = 8 - this.sourceBitsPerPixel;

                        for (int k = 0; k < pixelsPerByte; ++k) {
                            int colorIndex = value >> shiftDest & destinationMask;
                            colorIndex = colorIndex > sourceMaxIndex ? this.transparency : colorIndex;
                            buffer = (byte) (buffer & 255|(byte) (colorIndex << shift) & 255);
                            shiftDest -= this.destinationBitsPerPixel;
                            shift -= this.sourceBitsPerPixel;
                        }

                        this.lookupTable[value + pixelCount] = (byte) buffer;
                        bufferPos += pixelsPerByte;
                    }
                }
            } else {
                byte[] indexMap = buildIndexedBytes(this.indexedConverter, this.destinationSampleModel, this.sourceSampleModel, destinationColorCount, sourceColorCount);

                for (int value = 0; value < 256; ++value) {
                    int shiftDestBuffer = 8 - this.destinationBitsPerPixel;
                    int bufferPos = 0;

                    int pixelCount;
                    for (pixelCount = 0; bufferPos < destinationPixelsPerByte; pixelCount += 256) {
                        int buffer = 0;
                        int shiftSource = 8 - this.sourceBitsPerPixel;

                        for (int k = 0; k < pixelsPerByte; ++k) {
                            // The index map is used as it stands, without the sourceMaxIndex check
                            // of the other modes.
                            buffer = (byte) (buffer & 255|(byte) ((indexMap[value >> shiftDestBuffer & destinationMask] & 255) << shiftSource) & 255);
                            shiftDestBuffer -= this.destinationBitsPerPixel;
                            shiftSource -= this.sourceBitsPerPixel;
                        }

                        this.lookupTable[value + pixelCount] = (byte) buffer;
                        bufferPos += pixelsPerByte;
                    }
                }
            }
        }

    }

    @Override
    protected void writeRows(byte[] src, int srcIndex, int destX, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        // Example: width 10, destinationBitsPerPixel 1, destX 0 and pixelsPerByte3 4 read 2 input
        // bytes. They write dstLineLength 39 / 8 + 1 = 5 bytes: 4 from the first input byte and 1
        // from the second.
        int lineLengthBits = width * this.destinationBitsPerPixel;
        int srcFirstByte = destX / 8;
        int srcLastByte = (destX + lineLengthBits - 1) / 8 + 1;
        int srcLineLength = srcLastByte - srcFirstByte;
        int dstIndex1 = destX * this.pixelsPerByte3 / 8;
        int dstLastBit = (destX + lineLengthBits) * this.pixelsPerByte3 - 1;
        int dstLineLength = dstLastBit / 8 + 1 - dstIndex1;
        // Starting block for the first input byte when destX falls inside it; later input bytes
        // start at block 0.
        int dstX = destX / this.bitsPerPixel % this.pixelsPerByte3;

        for (int y = 0; y < height; ++y) {
            int startIndex = srcIndex + this.lineSize * y;
            int dstIndex2 = dstIndex + y * dstStride;
            int lookupTableIndex = dstX * 256;
            int bytesWritten = 0;
            int dstX2 = dstX;

            for (int i = 0; i < srcLineLength; ++i) {
                int index = src[startIndex++];
                // Limits output to the blocks left for this input byte and the bytes left in the
                // row, so the last input byte stops at dstLineLength.
                int bytesToProcess = DoubleMath.min(DoubleMath.min(this.pixelsPerByte3, this.pixelsPerByte3 - dstX2), dstLineLength - bytesWritten);

                for (int j = 0; j < bytesToProcess; ++j) {
                    byte b1 = this.lookupTable[lookupTableIndex + (index & 255)];
                    dst[dstIndex2 + bytesWritten++] = b1;
                    lookupTableIndex += 256;
                }

                lookupTableIndex = 0;
                dstX2 = 0;
            }
        }

    }
}
