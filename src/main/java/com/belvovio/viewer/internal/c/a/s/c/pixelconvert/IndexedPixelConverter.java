/*
 * Shared base for turning packed palette indices into wider per-pixel bytes. onInitialized derives
 * masks and counts from the sample depths and requires a source palette. On the first convertLine
 * call, a subclass builds a 256-entry table mapping each source byte to the output bytes for every
 * pixel packed in it. Each row is then produced by copying slices of those entries, and the table
 * is reused on later calls.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.core.shared.exceptions.ArgumentNullException3;

public abstract class IndexedPixelConverter extends ColorConverter2 {
    protected int indexMask;
    protected int samplesPerRow;
    protected int bytesPerGroup;
    protected int pixelsPerByte7;
    private byte[][] LookupTable;

    @Override
    protected void onInitialized() {
        if (srcPalette == null) {
            throw new ArgumentNullException3("SourcePalette");
        }

        // With 4-bit input this gives mask 15 and two pixels per byte; with 24-bit output it gives
        // three bytes per pixel.
        indexMask = (TypeUtil.toInt(MathUtils.pow(2.0, inBitsPerSample), 14)) - 1;
        pixelsPerByte7 = 8 / inBitsPerSample;
        samplesPerRow = outBitsPerSample / inBitsPerSample;
        bytesPerGroup = outBitsPerSample / 8;
    }

    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int destStride) {
        if (LookupTable == null) {
            int[] palette = expandPalette(srcPalette, inBitsPerSample).getPalette();
            LookupTable = buildLookupTable(palette);
        }

        for (int j = 0; j < height; j++) {
            // Here srcX counts bits. With 4-bit input, srcX 4 and width 3 give bitsToGo 16, two
            // source bytes, and a skip of one pixel inside the first byte. The first byte then
            // copies one pixel and the second copies two.
            int bitsToGo = srcX + width * inBitsPerSample;
            int srcFinalByte = (bitsToGo - 1) / 8;
            int srcStartByte = srcX / 8;

            int srcBytes = srcFinalByte - srcStartByte + 1;
            int bitsConsumed = srcX;
            int bitsInLastByte = srcX % 8 / inBitsPerSample;

            int dstOffset = 0;

            for (int i = 0; i < srcBytes; i++) {
                int srcValue = srcBuffer[i + (j * srcLineSize) + srcOffset] & 255;
                byte[] bytes = LookupTable[srcValue];

                int bitsLastByte = MathUtils.minInt((bitsConsumed + 8) / 8 * 8, bitsToGo);
                int bitsRemainingInBlock = bitsLastByte - bitsConsumed;
                int pixelsRead = bitsRemainingInBlock / inBitsPerSample;

                int bytesValue = pixelsRead * bytesPerGroup;
                ArrayCopier.copy(bytes, bitsInLastByte * bytesPerGroup, destBuffer, destOffset + dstOffset, bytesValue);
                bitsConsumed += pixelsRead * inBitsPerSample;

                bitsInLastByte = 0;
                dstOffset += bytesValue;
            }

            destOffset += destStride;
        }
    }

    protected abstract byte[][] buildLookupTable(int[] palette);
}
