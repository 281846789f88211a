package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Copies bytes unchanged when source and destination share a pixel format.
 */
final class DirectCopyConverter extends ColorConverterBase {
    private boolean directCopy;

    /**
     * Initializes this instance.
     */
    @Override
    protected void initialize() {
        // A single block copy is possible only when both lines have the same length, so row
        // boundaries line up.
        this.directCopy = dstLineSize == lineSize;
    }

    /**
     * Converts the bitmap line from the source pixel format to the destination pixel format.
     *
     * @param src          The source byte array.
     * @param srcOffset    The starting offset in the <paramref name="src"/> byte array.
     * @param x            The x.
     * @param width        The width.
     * @param height       The height.
     * @param dst          The destination byte array.
     * @param dstOffset    The starting offset in the <paramref name="dst"/> byte array.
     * @param blockCount   The easy block size.
     */
    @Override
    protected void convertLine(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int blockCount) {
        int lastByte = (x + width * srcBitsPerPixel - 1) / 8;
        int firstByte = x / 8;
        // The single copy also requires more than one row and a region that starts at byte 0 and
        // ends at the destination's last byte.
        boolean direct = this.directCopy && height > 1 && firstByte == 0 && lastByte == lastDstByte;

        if (direct) {
            System.arraycopy(src, srcOffset, dst, dstOffset, blockCount * height);
        } else {
            // Otherwise each row is copied on its own. For example, x = 0 and width 10 at 12 bpp
            // gives bytes 0..14, which is 15 bytes per row.
            int width2 = lastByte - firstByte + 1;
            int lineIndex = srcOffset;

            for (int i = 0; i < height; i++, lineIndex += this.lineSize) {
                System.arraycopy(src, lineIndex, dst, i * blockCount + dstOffset, width2);
            }
        }
    }
}
