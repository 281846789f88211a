package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.thirdparty.imaging.runtime.internal.palette.IPixelConverter;

/**
 * Narrows depth by merging several source bytes into one output byte. Each byte's superclass entry
 * from table 0 holds its converted pixels in the top bits and is shifted into its slot.
 */
public class NarrowingConverter extends SmallDepthConverter {
    public NarrowingConverter(int width, int height, int srcStride, ColorTable sourcePalette, PixelFormat2 sourcePixelFormat, Rectangle2 opaqueBounds, int destStride, ColorTable destPalette, PixelFormat2 pixelFormat, int plteCount, IPixelConverter pixelConverter, int transparentIndex) {
        super(width, height, srcStride, sourcePalette, sourcePixelFormat, opaqueBounds.duplicate(), destStride, destPalette, pixelFormat, plteCount, pixelConverter, transparentIndex);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride) {
        int lastByte = (left + width * srcBitsPerPixel - 1) / 8;
        int byteCount = lastByte - left / 8 + 1;
        // Example: 4 bits to 1 bit gives ratio 4, a 32-bit group and shiftUnit 2, so each source
        // byte adds 2 bits and four bytes fill one output byte.
        int ratio = srcBitsPerPixel / destBitsPerPixel;
        int groupBits = ratio * 8;
        int shiftUnit = 8 / ratio;
        // This is the slot within the group where the first source byte lands when left is not
        // group-aligned.
        int startPart = left % groupBits / 8;
        // A trailing partial byte is written when the span ends at the last source byte of the
        // bounds, and at the end of every row but the last.
        boolean reachesRight = lastByte == (bounds.getRight() * srcBitsPerPixel - 1) / 8;
        for (int i = 0; i < height; ++i) {
            int srcOffset = srcIndex + srcStride * i;
            int destOffset = i * destStride + destIndex;
            int part = startPart;
            for (int j = 0; j < byteCount; ++j) {
                byte value = srcBuffer[srcOffset++];
                byte shifted = (byte) ((lookup[value & 0xff] & 0xff) >> shiftUnit * part);
                oldByte = (byte) (oldByte & 0xff | shifted & 0xff);
                // The output byte is written and cleared only once all slots of the group are
                // filled.
                if (++part == ratio) {
                    part = 0;
                    destBuffer[destOffset++] = oldByte;
                    oldByte = 0;
                }
            }
            // Flush a partially filled byte at the right edge of the image, and at the end of
            // every row but the last, so it never spills into the next row.
            if ((reachesRight || i < height - 1) && part > 0) {
                destBuffer[destOffset] = oldByte;
                oldByte = 0;
            }
        }
    }

    private byte oldByte;
}
