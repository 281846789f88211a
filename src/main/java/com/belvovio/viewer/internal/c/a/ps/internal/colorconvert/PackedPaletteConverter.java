package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Packs the lookup results of several source bytes into one destination byte,
 * for destination bit depths smaller than the source bit depth.
 */
class PackedPaletteConverter extends PaletteLookupConverter {

    /**
     * This is a field, so a partly filled byte of the last row is kept across calls until it fills
     * or is flushed at the clip edge.
     */
    private byte pendingByte;

    @Override
    protected void convertLine(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize) {
        int sourceEnd = (x + width * srcBitsPerPixel - 1) / 8;
        int sourceStart = x / 8;
        // Source bytes merged into one destination byte, and indexOfOffset is the bits each one
        // contributes. For 8 to 4 bits per pixel that is 2 bytes of 4 bits, and x = 8 gives
        // startOffset 1.
        int pixelsInGroup = srcBitsPerPixel / dstBitsPerPixel;
        int bitsInGroup = pixelsInGroup * 8;
        int indexOfOffset = 8 / pixelsInGroup;
        int startOffset = (x % bitsInGroup) / 8;
        int sourceBitsToUse = sourceEnd - sourceStart + 1;
        // Index of the last source byte at the right edge of the clip rectangle.
        int lineEnd = (clipRect.getRight() * srcBitsPerPixel - 1) / 8;

        int destinationOffset;
        int currentOffset;

        for (int linesCopied = 0; linesCopied < height; linesCopied++) {
            int sourceOffsetLocal = sourceBytesOffset + lineSize * linesCopied;
            destinationOffset = linesCopied * destinationLineSize + destinationBytesOffset;
            currentOffset = startOffset;
            for (int sourceBytesCountLeft = 0; sourceBytesCountLeft < sourceBitsToUse; sourceBytesCountLeft++) {
                byte currentIndex = (byte)(sourceBytes[sourceOffsetLocal++] & 0xFF);
                byte lookUpValue = lookupTable[(currentIndex & 0xFF)];
                // Each lookup result sits in the high bits, so shifting right places it in slot
                // currentOffset.
                pendingByte = (byte)((pendingByte & 0xFF) | ((lookUpValue & 0xFF) >> (indexOfOffset * currentOffset)) & 0xFF);
                currentOffset++;
                if (currentOffset == pixelsInGroup) {
                    currentOffset = 0;
                    destinationBytes[destinationOffset++] = pendingByte;
                    pendingByte = 0;
                }
            }
            // A partially filled byte is flushed at the right edge of the clip area, and at the end
            // of every row but the last, so it never spills into the next row
            if ((sourceEnd == lineEnd || linesCopied < height - 1) && currentOffset > 0) {
                destinationBytes[destinationOffset] = pendingByte;
                pendingByte = 0;
            }
        }
    }

}
