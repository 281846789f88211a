/*
 * Maps each 4-byte source pixel to its nearest palette index. Indexes are packed high bits first
 * into destination bytes, and each byte is flushed when full or at the end of a row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class PaletteIndexPacker extends PaletteConverterBase {
    /**
     * The partly filled output byte lives in a field, so it is shared state between calls. It is
     * reset to 0 after every flush.
     */
    private byte pendingByte;

    @Override
    protected void convertIndexedRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes, int shift) {
        for (int l = 0; l < height; l++) {
            int num21 = sourceOffset + sourceLineSize * l;
            int index = l * destinationRowBytes + destinationOffset;
            int num3 = shift;
            for (int i = 0; i < width; i++) {
                int d = i * bytesPerRow + num21;
                // The four bytes are assembled little-endian: the first byte lands in the lowest 8
                // bits and the fourth in the highest.
                int bgra = sourceData[d++] & 0xFF |
                        ((sourceData[d++] & 0xFF) << 8) |
                        ((sourceData[d++] & 0xFF) << 16) |
                        ((sourceData[d++] & 0xFF) << 24);
                int paletteIndex = palette.getNearestColorIndex(bgra);
                // An index that cannot fit in destinationBitsPerPixel bits is replaced by
                // converterFlags.
                if (paletteIndex > mask) {
                    paletteIndex = converterFlags;
                }
                pendingByte |= (byte) (((byte) (paletteIndex << num3)) & 0xFF);
                num3 -= destinationBitsPerPixel;
                // At 4 bits per pixel the shift goes 4, then 0, then -4, so a byte is written
                // after every second pixel. A row with an odd width flushes its last half-filled
                // byte.
                if (num3 < 0 || i + 1 == width) {
                    num3 = initialShift;
                    destinationData[index++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }
}
