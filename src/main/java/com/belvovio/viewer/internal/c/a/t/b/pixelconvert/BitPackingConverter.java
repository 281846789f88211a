/*
 * Packs RGB pixels into palette indices of a few bits each, several to an output byte. Each
 * three-byte pixel becomes an opaque ARGB int and is looked up through PaletteIndexer. Its index
 * is ORed into pendingByte at a falling shift, and the byte is written once it is full or the row
 * ends. The bit width, masks and shifts come from inherited PackedPixelConverter fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class BitPackingConverter extends PackedPixelConverter {
    /**
     * The byte being filled. It is written and reset to 0 at the last pixel of every row, so no
     * bits carry from one row into the next.
     */
    private byte pendingByte;

    @Override
    protected void convertPixels(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride, int startShift) {
        for (int y = 0; y < height; ++y) {
            int srcPos = rawOffset + y*sourceLineSize;
            int dstPos = convertedOffset + y*convertedStride;
            int shift = startShift;
            for (int x = 0; x < width; ++x)
            {
                byte r = rawImage[srcPos++];
                byte g = rawImage[srcPos++];
                byte b = rawImage[srcPos++];
                // Alpha is forced to 0xFF, so bytes 0x10, 0x20, 0x30 give 0xFF102030.
                int argb = 0xFF000000 | ((int)r & 0xFF) << 16 | ((int)g & 0xFF) << 8 | ((int)b & 0xFF);

                int index = PaletteIndexer.getIndex(argb);
                if (index > indexMask)
                    index = mapEntryCount; //out-of-range index: use the replacement entry

                // The & 0xFF keeps only the low eight bits of the shifted index, so any bits
                // shifted above the byte are dropped.
                pendingByte = (byte)(((int)pendingByte & 0xFF) | ((int)(index << shift) & 0xFF));
                shift -= destinationBitsPerPixel;

                // With 2 bits per pixel and a start shift of 6, pixels land at shifts 6, 4, 2 and
                // 0, and the byte is written after the fourth. The row-end test also writes a
                // partly filled byte.
                if (shift < 0 || ((x + 1) == width))
                {
                    shift = lastBitShift;
                    convertedImage[dstPos++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }
}
