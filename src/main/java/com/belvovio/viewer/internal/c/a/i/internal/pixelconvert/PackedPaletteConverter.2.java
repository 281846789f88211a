/*
 * Maps 3-byte R,G,B pixels to palette indices and packs several indices into each destination
 * byte, most significant bits first. Each pixel is built as an opaque ARGB int, matched to the
 * nearest palette entry, and ORed into pendingByte at the current shift. The byte is written out
 * when the shift goes negative or the row ends.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class PackedPaletteConverter extends PaletteConverterBase {
    private byte pendingByte;

    @Override
    protected void convertIndexedRow(byte[] row, int offset, int pixelIndex, int width, int lineCount,
            byte[] dst, int dstStart, int lineSize, int startShift) {
        for (int i = 0; i < lineCount; i++) {
            int srcOff = offset + sourceLineSize * i;
            int dstOff = i * lineSize + dstStart;
            int shift = startShift;
            int src = srcOff;
            for (int j = 0; j < width; j++) {
                int color = (0xff << 24) | (((row[src++] & 0xff) << 16))
                        | ((row[src++] & 0xff) << 8) | (row[src++] & 0xff);
                color = palette.getNearestColorIndex(color);
                // Indices that do not fit in the destination bit depth are replaced by
                // converterFlags.
                if (color > mask) {
                    color = converterFlags;
                }
                pendingByte = (byte) (pendingByte & 0xff | ((color << shift) & 0xff));
                shift -= destinationBitsPerPixel;
                // With 4 bits per pixel and a start shift of 4, the first pixel fills the high
                // nibble, the second fills the low nibble, then shift drops to -4 and the byte is
                // flushed; flushing on the last pixel keeps a partial byte from carrying into the
                // next row.
                if (shift < 0 || j + 1 == width) {
                    shift = initialShift;
                    dst[dstOff++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }
}
