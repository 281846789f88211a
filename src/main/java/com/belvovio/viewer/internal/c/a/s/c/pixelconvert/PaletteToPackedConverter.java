/*
 * Remaps packed palette indices from a source palette to a destination palette at the same bit
 * depth. onInitialized requires both palettes and precomputes a 256-entry table giving the
 * translated byte for every possible source byte. convertLine then replaces each source byte in
 * the covered range with its table entry. When destPadding is 2, the per-index mapping comes from
 * convertIndices. Otherwise, each source color is passed to a CachedPalette built from the
 * destination palette, and its getRowOffset result becomes the new index.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.raster3.CachedPalette;
import com.belvovio.viewer.internal.imaging.core.shared.exceptions.ArgumentNullException3;

public final class PaletteToPackedConverter extends ColorConverter2 {
    private byte[] lookUp;

    @Override
    protected void onInitialized() {
        if (srcPalette == null) {
            throw new ArgumentNullException3("SourcePalette");
        } else if (destPalette == null) {
            throw new ArgumentNullException3("DestinationColorPalette");
        } else {
            lookUp = new byte[256];
            int colorCount = TypeUtil.toInt(MathUtils.pow(2.0D, (double) inBitsPerSample), 14);
            Object placeholder = null;
            // With 2-bit input there are four pixels per byte, packed at shifts 6, 4, 2 and 0 from
            // the high bits down.
            int pixelsPerByte = 8 / inBitsPerSample;
            int indexMask = colorCount - 1;
            int maxIndex = indexMask;
            int srcByte;
            int shift;
            byte packed;
            if (destPadding == 2) {
                byte[] indices = convertIndices(indexedConverter, inputColorModel, inputColorModel, colorCount, colorCount);

                for (srcByte = 0; srcByte < 256; ++srcByte) {
                    shift = 8 - inBitsPerSample;
                    packed = 0;

                    for (int pixel = 0; pixel < pixelsPerByte; ++pixel) {
                        packed = (byte) (packed & 255 | (byte) ((indices[srcByte >> shift & indexMask] & 255) << shift) & 255);
                        shift -= inBitsPerSample;
                    }

                    lookUp[srcByte] = packed;
                }
            } else {
                int[] palette = expandPalette(srcPalette, inBitsPerSample).getPalette();
                CachedPalette cachedPalette = new CachedPalette(destPalette);

                for (srcByte = 0; srcByte < 256; ++srcByte) {
                    shift = 8 - inBitsPerSample;
                    packed = 0;

                    for (int pixel = 0; pixel < pixelsPerByte; ++pixel) {
                        int index = cachedPalette.getRowOffset(palette[srcByte >> shift & indexMask]);
                        // A result larger than the widest index the bit depth can hold is replaced
                        // by srcPadding.
                        if (index > maxIndex) {
                            index = srcPadding;
                        }

                        packed = (byte) (packed & 255 | (byte) (index << shift) & 255);
                        shift -= inBitsPerSample;
                    }

                    lookUp[srcByte] = packed;
                }

            }
        }
    }

    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcX, int width, int height, final byte[] destBuffer, int destOffset, int destStride) {
        // srcX is a bit offset, so each row covers whole bytes, from the one holding the first
        // pixel through the one holding the last. Edge bytes are translated in full, including
        // bits of pixels outside the range. With 4-bit input, srcX 4 and width 2 cover bytes 0 and
        // 1.
        int lastByte = (srcX + width * inBitsPerSample - 1) / 8;
        int firstByte = srcX / 8;
        int byteCount = lastByte - firstByte + 1;

        for (int row = 0; row < height; ++row) {
            int srcRow = srcOffset + row * srcLineSize;
            int destRow = destOffset + row * destStride;

            for (int k = 0; k < byteCount; ++k) {
                destBuffer[destRow + k] = lookUp[srcBuffer[srcRow + k] & 255];
            }
        }

    }
}
