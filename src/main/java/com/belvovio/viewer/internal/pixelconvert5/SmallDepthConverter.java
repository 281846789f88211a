/*
 * Converts packed indexed pixels between bit depths below eight using tables built in advance. The
 * constructor works out how many destination bytes one source byte yields and fills one 256-entry
 * table for each of them. It picks the index mapping by plteCount: palette color matching, a
 * direct index copy, or the pixel converter's per-index result. convertRows walks each row's
 * source bytes and emits their table entries, starting partway through a group when the span
 * begins inside a byte and stopping once the span's destination bytes are written. Subclasses read
 * the protected lookup table.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.thirdparty.imaging.runtime.internal.palette.IPixelConverter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class SmallDepthConverter extends PixelConverter {
    public SmallDepthConverter(int width, int height, int srcStride, ColorTable sourcePalette, PixelFormat2 sourcePixelFormat, Rectangle2 opaqueBounds, int destStride, ColorTable destPalette, PixelFormat2 pixelFormat, int plteCount, IPixelConverter pixelConverter, int transparentIndex) {
        super(width, height, srcStride, sourcePixelFormat, opaqueBounds.duplicate(), pixelFormat, destStride);
        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        if (destPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }
        int srcColorCount = (int) MathUtils.pow(2.0, srcBitsPerPixel);
        int srcPixelsPerByte = 8 / srcBitsPerPixel;
        int srcMask = srcColorCount - 1;
        int destColorCount = (int) MathUtils.pow(2.0, destBitsPerPixel);
        int destMaxIndex = destColorCount - 1;
        int destPixelsPerByte = 8 / destBitsPerPixel;
        // Destination bytes per source byte when the destination is deeper: a 1-bit source (8
        // pixels per byte) to 4 bits (2 per byte) gives 4 bytes of 2 pixels each. When the
        // destination is shallower the division gives 0, and each source byte then yields one byte
        // holding all its pixels in the top bits.
        pixelsPerByte = srcPixelsPerByte / destPixelsPerByte;
        int pixelsPerChunk = destPixelsPerByte;
        if (pixelsPerByte == 0) {
            pixelsPerByte = 1;
            pixelsPerChunk = srcPixelsPerByte;
        }
        // Source bits used up per destination byte: 8 / 4 = 2 in the 1-to-4 example, and 8 when
        // narrowing.
        pixelBits = 8 / pixelsPerByte;
        // One table of 256 entries per destination byte produced from a source byte.
        lookup = new byte[256 * pixelsPerByte];
        // Table k, at offset 256 * k, holds the k-th destination byte made from a source byte.
        if (plteCount == 1) {
            int[] colors = expandPalette(sourcePalette, srcBitsPerPixel).toArray();
            for (int value = 0; value < 256; ++value) {
                int srcShift = 8 - srcBitsPerPixel;
                // srcShift keeps falling from chunk to chunk, so each chunk takes the next
                // pixelsPerChunk source pixels, high bits first.
                for (int done = 0, offset = 0; done < srcPixelsPerByte; done += pixelsPerChunk, offset += 256) {
                    byte packed = 0;
                    int destShift = 8 - destBitsPerPixel;
                    for (int k = 0; k < pixelsPerChunk; ++k) {
                        int index;
                        // Source colors are matched in the destination palette; any index above
                        // destMaxIndex cannot fit the destination depth and becomes
                        // transparentIndex.
                        if ((index = destPalette.get(colors[value >> srcShift & srcMask])) > destMaxIndex) {
                            index = transparentIndex;
                        }
                        packed = (byte) (packed & 0xff | index << destShift & 0xff);
                        srcShift -= srcBitsPerPixel;
                        destShift -= destBitsPerPixel;
                    }
                    lookup[value + offset] = packed;
                }
            }
        } else if (plteCount == 0) {
            for (int value = 0; value < 256; ++value) {
                int srcShift = 8 - srcBitsPerPixel;
                for (int done = 0, offset = 0; done < srcPixelsPerByte; done += pixelsPerChunk, offset += 256) {
                    byte packed = 0;
                    int destShift = 8 - destBitsPerPixel;
                    for (int k = 0; k < pixelsPerChunk; ++k) {
                        int sourceIndex = value >> srcShift & srcMask;
                        int index = sourceIndex;
                        // Source indices are copied unchanged when they fit the destination depth;
                        // larger ones become transparentIndex.
                        if (sourceIndex > destMaxIndex) {
                            index = transparentIndex;
                        }
                        packed = (byte) (packed & 0xff | index << destShift & 0xff);
                        srcShift -= srcBitsPerPixel;
                        destShift -= destBitsPerPixel;
                    }
                    lookup[value + offset] = packed;
                }
            }
        } else {
            byte[] converted = convertIndexed(pixelConverter, sourcePixelFormat, pixelFormat, srcColorCount, destColorCount);
            for (int value = 0; value < 256; ++value) {
                int srcShift = 8 - srcBitsPerPixel;
                for (int done = 0, offset = 0; done < srcPixelsPerByte; done += pixelsPerChunk, offset += 256) {
                    byte packed = 0;
                    int destShift = 8 - destBitsPerPixel;
                    for (int k = 0; k < pixelsPerChunk; ++k) {
                        packed = (byte) (packed & 0xff | (converted[value >> srcShift & srcMask] & 0xff) << destShift & 0xff);
                        srcShift -= srcBitsPerPixel;
                        destShift -= destBitsPerPixel;
                    }
                    lookup[value + offset] = packed;
                }
            }
        }
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride) {
        int bitCount = width * srcBitsPerPixel;
        // left is a bit offset: for a 1-bit source with left 4 and width 6, srcByteCount = (4 + 6
        // - 1) / 8 - 0 + 1 = 2.
        int srcByteCount = (left + bitCount - 1) / 8 - left / 8 + 1;
        int destStart = left * pixelsPerByte / 8;
        // In the same example destStart = 4 * 4 / 8 = 2 and destByteCount = (10 * 4 - 1) / 8 - 2 +
        // 1 = 3, the three bytes that hold the pixels at bits 4 to 9.
        int destByteCount = ((bitCount + left) * pixelsPerByte - 1) / 8 - destStart + 1;
        // Picks the table the first source byte starts from: 4 / 2 % 4 = 2 in the example, so that
        // byte emits only tables 2 and 3.
        int startPart = left / pixelBits % pixelsPerByte;
        for (int i = 0; i < height; ++i) {
            int srcOffset = srcIndex + srcStride * i;
            int destOffset = i * destStride + destIndex;
            int tableOffset = startPart * 256;
            int written = 0;
            int part = startPart;
            for (int j = 0; j < srcByteCount; ++j) {
                byte value = srcBuffer[srcOffset++];
                // Capped by the tables left in this group and by the bytes still owed, so in the
                // example the last source byte writes 1 byte, not 4.
                int count = MathUtils.minInt(MathUtils.minInt(pixelsPerByte, pixelsPerByte - part), destByteCount - written);
                for (int k = 0; k < count; ++k) {
                    byte converted = lookup[tableOffset + (255 & value)];
                    destBuffer[destOffset + written++] = converted;
                    tableOffset += 256;
                }
                // Only the first source byte of a row can start partway through a group; every
                // later byte begins at table 0.
                tableOffset = 0;
                part = 0;
            }
        }
    }

    /**
     * Laid out as pixelsPerByte consecutive 256-entry tables, each indexed by the unsigned source
     * byte.
     */
    protected final byte[] lookup;
    private int pixelsPerByte;
    private final int pixelBits;
}
