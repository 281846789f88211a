/*
 * Converts rows of indexed pixels from one bit depth to another through a byte lookup table, which
 * onInitialized builds once and convertLine reads. The table has groupsPerByte blocks of 256
 * entries, and block g maps a source byte to the output byte holding its g-th run of destination
 * indices. destPadding decides how each index is mapped: 1 matches palette colors, 0 copies the
 * index, and any other value uses convertIndices. Both palettes must be set before initialization,
 * or ArgumentNullException3 is thrown.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.raster3.CachedPalette;
import com.belvovio.viewer.internal.common.imaging.framework.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class IndexedPixelPacker extends ColorConverter2 {
    /**
     * Entries are indexed as block * 0x100 + source byte; subclasses read this table directly.
     */
    protected byte[] packLookup;
    private int groupsPerByte;
    /**
     * This is the number of source bits feeding one output byte, 8 / groupsPerByte. convertLine
     * divides the sample offset by it to find the starting block.
     */
    private int groupBits;

    @Override
    protected void onInitialized() {
        if (srcPalette == null) {
            throw new ArgumentNullException3("SourcePalette");
        }

        if (destPalette == null) {
            throw new ArgumentNullException3("DestinationColorPalette");
        }


        int srcColorNum = TypeUtil.toInt(MathUtils.pow(2, inBitsPerSample), 14);

        int srcPixelsPerByte = 8 / inBitsPerSample;

        int srcIndexMask = srcColorNum - 1;
        int dstColorNum = TypeUtil.toInt(MathUtils.pow(2, outBitsPerSample), 14);

        int dstIndexMask = dstColorNum - 1;

        int pixelsPerByte = 8 / outBitsPerSample;

        // With 1-bit input and 4-bit output, 8 source pixels fill 4 output bytes of 2 pixels each,
        // so groupsPerByte is 4.
        groupsPerByte = srcPixelsPerByte / pixelsPerByte;

        // set condition if samples to bit are greater than origin samples to sizeof byte;
        int sampleToFill = pixelsPerByte;
        // When the output is denser than the input, for example 4-bit in and 1-bit out, the
        // division 2 / 8 gives 0. A single block then packs all source pixels of a byte into the
        // top bits of an entry, here bits 7 and 6.
        if (groupsPerByte == 0) {
            groupsPerByte = 1;
            sampleToFill = srcPixelsPerByte;
        }

        groupBits = 8 / groupsPerByte;

        packLookup = new byte[0x100 * groupsPerByte];

        // Build lookup table for pixel packer.
        // This lookup table will be used in conversion
        if (destPadding == 1) // use palette
        {
            CachedPalette cachedPalette = new CachedPalette(destPalette);
            int[] pal = expandPalette(srcPalette, inBitsPerSample).getPalette();

            for (int value = 0; value < 0x100; value++) {
                int offset = 0;

                int shiftSample = 8 - inBitsPerSample;
                int shiftBit = 8 - outBitsPerSample;

                int offset32 = 0;
                while (offset < srcPixelsPerByte) {
                    byte result = 0;
                    for (int offset2 = 0; offset2 < sampleToFill; offset2++) {
                        {
                            // get new index from palette converter
                            int rowPaletterIndex = cachedPalette.getRowOffset(pal[(value >> shiftSample & srcIndexMask)]);

                            // An index too large for outBitsPerSample bits is replaced by
                            // srcPadding.
                            if (rowPaletterIndex > dstIndexMask) {
                                rowPaletterIndex = srcPadding;
                            }

                            result |= (byte) (rowPaletterIndex << shiftBit);
                        }
                        shiftSample -= inBitsPerSample;
                        shiftBit -= outBitsPerSample;
                    }
                    packLookup[value + offset32] = result;

                    offset += sampleToFill;
                    // Advancing by 0x100 puts each group in its own block.
                    offset32 += 0x100;
                }
            }
        } else if (destPadding == 0) // replace
        {
            for (int value = 0; value < 0x100; value++) {
                int offset = 0;

                int shiftSample = 8 - inBitsPerSample;
                int shiftBit = 8 - outBitsPerSample;

                int offset32 = 0;
                while (offset < srcPixelsPerByte) {
                    byte result = 0;

                    for (int offset2 = 0; offset2 < sampleToFill; offset2++) {
                        int c = value >> shiftSample & srcIndexMask;

                        if (c > dstIndexMask) {
                            c = srcPadding;
                        }

                        result |= (byte) (c << shiftBit);

                        shiftSample -= inBitsPerSample;
                        shiftBit -= outBitsPerSample;
                    }
                    packLookup[value + offset32] = result;

                    offset += sampleToFill;
                    offset32 += 0x100;
                }
            }
        } else {
            byte[] lookUp = convertIndices(indexedConverter, inputColorModel, outputColorModel, srcColorNum, dstColorNum);

            for (int value = 0; value < 0x100; value++) {
                int offset = 0;

                int shiftSample = 8 - inBitsPerSample;
                int shiftBit = 8 - outBitsPerSample;

                int offset32 = 0;

                while (offset < srcPixelsPerByte) {
                    byte result = 0;

                    for (int offset2 = 0; offset2 < sampleToFill; offset2++) {
                        result |= (byte) ((lookUp[(value >> shiftSample & srcIndexMask)] & 0xFF) << shiftBit);

                        shiftSample -= inBitsPerSample;
                        shiftBit -= outBitsPerSample;
                    }
                    packLookup[value + offset32] = result;

                    offset += sampleToFill;
                    offset32 += 0x100;
                }
            }
        }
    }

    @Override
    protected void convertLine(byte[] srcData, final int inpStartOffset, int inpSampleOffset, int pixelCount, int lineCount, byte[] dstData, int outStartOffset, int outputStride) {
        int srcBitCount = pixelCount * inBitsPerSample;
        int srcLastByte = (inpSampleOffset + srcBitCount - 1) / 8;
        int srcByteCount = srcLastByte - inpSampleOffset / 8 + 1;

        // Example: 1-bit input with 4 groups, sample offset 2 and 10 pixels. This reads source
        // bytes 0..1, covers output bytes 1..5 (count 5) and starts in block 2 / 2 % 4 = 1.
        int outByteStart = inpSampleOffset * groupsPerByte / 8;
        int outByteLast = ((srcBitCount + inpSampleOffset) * groupsPerByte - 1) / 8;
        int outByteCount = outByteLast - outByteStart + 1;

        int partIndex = inpSampleOffset / groupBits % groupsPerByte;

        int outByteIndex = 0;
        int inIdxRow, outIdxRow;
        int line = 0;
        int lookUpIndex, lookUpBase;

        int partLength = 0;
        int i_LookupBaseNull = 0;

        for (line = 0; line < lineCount; line++) {
            inIdxRow = inpStartOffset + srcLineSize * line;
            outIdxRow = outStartOffset + line * outputStride;

            lookUpBase = i_LookupBaseNull + partIndex * 0x100;
            outByteIndex = 0;
            int linePartIndex = partIndex;


            for (int inByteIndex = 0; inByteIndex < srcByteCount; inByteIndex++) {
                lookUpIndex = srcData[inIdxRow++];

                // The first byte starts at partIndex, and the remaining output count caps the last
                // byte. In the example above, the two bytes yield 3 and 2 output bytes.
                partLength = MathUtils.minInt(MathUtils.minInt(groupsPerByte, groupsPerByte - linePartIndex), outByteCount - outByteIndex);
                for (int i = 0; i < partLength; i++) {
                    byte result = packLookup[lookUpBase + (lookUpIndex & 0xFF)];
                    dstData[outIdxRow + outByteIndex++] = result;
                    lookUpBase += 0x100;
                }

                // Every later byte in the row starts again at block 0.
                linePartIndex = 0;
                lookUpBase = 0;
            }
        }
    }
}
