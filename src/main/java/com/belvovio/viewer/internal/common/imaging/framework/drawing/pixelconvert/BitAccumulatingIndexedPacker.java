/*
 * Packs source bytes into output bytes by ORing shifted entries of the first 256-entry block of
 * the inherited packLookup table into the bitAccumulator field. The field is written out once
 * pixelsPerByte source bytes have been combined. Because the accumulator is a field, a partial
 * byte left at the end of the final row of a call carries into the next call. The exception is a
 * row that reaches the right edge of the bounds, where the partial byte is written out.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

public class BitAccumulatingIndexedPacker extends IndexedPixelPacker {

    private byte bitAccumulator;

    @Override
    protected void convertLine(byte[] srcData, final int inpStartOffset, int inpSampleOffset, int pixelCount, int lineCount, byte[] dstData, int outStartOffset, int outputStride) {
        int srcLastByte = (inpSampleOffset + pixelCount * inBitsPerSample - 1) / 8;
        int srcByteCount = srcLastByte - inpSampleOffset / 8 + 1;
        int pixelsPerByte = inBitsPerSample / outBitsPerSample;
        int modPixelsPerByte = pixelsPerByte * 8;
        int pixelsPerOriginalByte = 8 / pixelsPerByte;
        // This is the source byte within the current output group that the row starts in. With
        // 8-bit input and 1-bit output, pixelsPerByte is 8, so an offset of 24 bits starts at part
        // 3.
        int partIndex = (inpSampleOffset % modPixelsPerByte) / 8;
        boolean isLastPart = srcLastByte == (bounds.getWidth() * inBitsPerSample - 1) / 8;
        int line = 0;
        int inPartIndex = 0;
        int outPartIndex = 0;
        int inIdxRow = 0;
        int outIdxRow = 0;

        for (line = 0; line < lineCount; line++) {
            inIdxRow = inpStartOffset + srcLineSize * line;
            outIdxRow = outStartOffset + line * outputStride;

            inPartIndex = partIndex;
            outPartIndex = 0;
            for (int inByteIndex = 0; inByteIndex < srcByteCount; inByteIndex++) {
                byte currentByte = srcData[inIdxRow++];

                // For 8-bit input and 1-bit output, each entry holds its bit at position 7, so
                // part 3 shifts it down to bit 4.
                byte accum = (byte) ((packLookup[currentByte & 0xFF] & 0xFF) >> (pixelsPerOriginalByte * inPartIndex));
                bitAccumulator = (byte) (bitAccumulator & 0xFF | accum & 0xFF);

                inPartIndex++;
                if (inPartIndex == pixelsPerByte) {
                    inPartIndex = 0;
                    dstData[outIdxRow++] = bitAccumulator;
                    bitAccumulator = 0;
                }
            }

            if (isLastPart && inPartIndex > 0) {
                dstData[outIdxRow] = bitAccumulator;
                bitAccumulator = 0;
            } else if (line < lineCount - 1) {
                bitAccumulator = 0;
            }
        }// end for line
    }
}
