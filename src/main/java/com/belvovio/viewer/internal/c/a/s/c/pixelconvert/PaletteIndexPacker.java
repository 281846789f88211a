/*
 * Maps three-byte pixels to palette indexes and packs them into bytes from the high bits down,
 * starting at the shift given by convertLine. A byte is written out when its bits run out or the
 * row ends, so each row starts a fresh byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class PaletteIndexPacker extends BitPackedConverter {
    /// Byte currently being filled with packed palette indexes
    private byte packedByte;

    @Override
    protected void packRow(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc, int offset) {
        for (int y = 0; y < height; y++) {
            int srcIndex = srcStartIndex + srcLineSize * y;
            int dstIndex = y * dstInc + dstStartIndex;
            int shift = offset;
            for (int x = 0; x < width; x++) {
                int temp = srcIndex;
                byte blue = src[temp++];
                byte green = src[temp++];
                // Bytes are read as blue, green, red and combined into an opaque ARGB value for
                // the palette lookup.
                int argb = 0xff000000 | (src[temp] & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
                int index = palette.getRowOffset(argb);
                if (index > maxValue) {
                    // An index too large for the output bits is replaced with srcPadding.
                    index = srcPadding;
                }
                packedByte = (byte) (0xff & packedByte | (0xff & (byte) (index << shift)));
                shift -= outBitsPerSample;
                // With 4-bit output the shift goes 4, 0, -4. The negative value writes the byte
                // and restarts at leftoverShift.
                if (shift < 0 || x + 1 == width) {
                    shift = leftoverShift;
                    dst[dstIndex++] = packedByte;
                    packedByte = 0;
                }

                srcIndex += sourceStride;
            }
        }
    }
}
