/*
 * Converts packed indexed pixels to indexed pixels of the same bit depth by working out in advance
 * what every possible source byte becomes, so converting a row costs one table read per byte. The
 * constructor fills a 256-entry table in one of two ways: from the pixel converter's per-index
 * result when stepping is 2, or by matching each source palette color in the destination palette.
 * convertRows then maps each source byte of the span straight to the destination.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.thirdparty.imaging.runtime.internal.palette.IPixelConverter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public final class SameDepthConverter extends PixelConverter {
    /**
     * Indexed by the unsigned source byte; each entry holds the destination byte with every pixel
     * slot converted in place.
     */
    private final byte[] lookup;

    public SameDepthConverter(int width, int height, int srcStride, ColorTable srcPalette, PixelFormat2 srcFormat, Rectangle2 opaqueBounds, int destStride, ColorTable destPalette, int stepping, IPixelConverter pixelConverter, int transparentIndex) {
        super(width, height, srcStride, srcFormat, opaqueBounds.duplicate(), srcFormat, destStride);
        if (srcPalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        if (destPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }
        lookup = new byte[256];
        // For example, 4 bits per pixel gives 16 colors, mask 15 and two pixels per byte.
        int colorCount = (int) MathUtils.pow(2.0, srcBitsPerPixel);
        Object unused = null;
        int pixelsPerByte = 8 / srcBitsPerPixel;
        int pixelMask = colorCount - 1;
        int maxIndex = pixelMask;
        // Each of the 256 possible source bytes maps to one packed destination byte.
        if (stepping == 2) {
            byte[] converted = convertIndexed(pixelConverter, srcFormat, srcFormat, colorCount, colorCount);
            for (int i = 0; i < 256; ++i) {
                // Pixels are taken from the high bits down: at 4 bits the first pass moves i >> 4
                // & 15 into the high nibble and the second moves i & 15 into the low nibble.
                int shift = 8 - srcBitsPerPixel;
                byte packed = 0;
                for (int j = 0; j < pixelsPerByte; ++j) {
                    packed = (byte) (packed & 0xff | (converted[i >> shift & pixelMask] & 0xff) << shift & 0xff);
                    shift -= srcBitsPerPixel;
                }
                lookup[i] = packed;
            }
        } else {
            int[] colors = expandPalette(srcPalette, srcBitsPerPixel).toArray();
            for (int i = 0; i < 256; ++i) {
                int shift = 8 - srcBitsPerPixel;
                byte packed = 0;
                for (int j = 0; j < pixelsPerByte; ++j) {
                    int index;
                    // A destination index above maxIndex would not fit in the slot, so
                    // transparentIndex is written instead.
                    if ((index = destPalette.get(colors[i >> shift & pixelMask])) > maxIndex) {
                        index = transparentIndex;
                    }
                    packed = (byte) (packed & 0xff | index << shift & 0xff);
                    shift -= srcBitsPerPixel;
                }
                lookup[i] = packed;
            }
        }
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride) {
        // left is a bit offset, and the count covers every byte the span touches: for left 4 and
        // width 3 at 4 bits, (4 + 12 - 1) / 8 - 0 + 1 = 2 bytes.
        int byteCount = (left + width * srcBitsPerPixel - 1) / 8 - left / 8 + 1;
        for (int i = 0; i < height; ++i) {
            int srcOffset = srcIndex + srcStride * i;
            int destOffset = i * destStride + destIndex;
            for (int j = 0; j < byteCount; ++j) {
                // Whole bytes are converted, so other pixels that share an edge byte with the span
                // are converted too; the depth does not change, so source and destination bytes
                // line up one to one.
                destBuffer[destOffset + j] = lookup[255 & srcBuffer[srcOffset + j]];
            }
        }
    }
}
