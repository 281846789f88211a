/*
 * Maps two-byte palette indices to colors. Each sample is read in the byte order set by
 * pixelFormat and picks a palette row, whose first int is the color. With longColorModel, that
 * ARGB int is widened into a 64-bit pixel of four 16-bit channels; otherwise it is copied as is.
 * No per-row state is kept, and beginRow and writeSpan are not overridden here.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

public class PaletteDecoder extends PackedPixelWriter {
    /**
     * Indexed by a 16-bit sample, so up to 65536 rows may be reached. Only element 0 of each row
     * is read.
     */
    private final int[][] palette;
    private final boolean littleEndian;
    private final boolean longOutput;

    public PaletteDecoder(int bits, int width, int height, int[][] palette, Rectangle2 screenBounds, int pixelFormat, boolean longColorModel) {
        super(bits, width, height, screenBounds.copy());
        this.palette = palette;
        // Only pixelFormat 18761 makes the index low byte first.
        this.littleEndian = (pixelFormat == 18761);
        this.longOutput = longColorModel;
    }

    @Override
    protected void convertPixels(Object dest, int[] destIndex, ByteSource src, final int srcPos, int unused, int count) {
        final int[][] pal = this.palette;
        final boolean littleEndian = this.littleEndian;

        if (this.longOutput) {
            final long[] buffer = TypeHelper.<long[]>cast(dest, long[].class);
            int index = srcPos;
            for (int i = 0; i < count; ++i) {
                int paletteIndex;
                if (littleEndian) {
                    // Example: bytes 0x05, 0x01 give index 0x0105 (261) here, and 0x0501 in the
                    // other branch.
                    paletteIndex = (src.byteAt(index) & 0xFF | (src.byteAt(index + 1) & 0xFF) << 8) & 0xFFFF;
                } else {
                    paletteIndex = ((src.byteAt(index) & 0xFF) << 8 | src.byteAt(index + 1) & 0xFF) & 0xFFFF;
                }
                final int[] rgba = pal[paletteIndex & 0xFFFF];
                // The palette int is read as ARGB, with alpha in bits 24..31.
                final int alpha = rgba[0] >> 24 & 0xFF;
                final int red = rgba[0] >> 16 & 0xFF;
                final int green = rgba[0] >> 8 & 0xFF;
                final int blue = rgba[0] & 0xFF;
                // Example: 0xFF336699 widens to 0xFFFF333366669999.
                final int pos = destIndex[0]++;
                // Widens each 8-bit channel to 16 bits by repeating the byte
                buffer[pos] = ((long)(alpha << 8 | alpha) << 48 | (long)(red << 8 | red) << 32 | (long)(green << 8 | green) << 16 | (blue << 8 | blue));
                // Each index takes two bytes, so the read position steps by 2 whatever bits is.
                index += 2;
            }
        } else {
            final int[] outBuffer = TypeHelper.<int[]>cast(dest, int[].class);
            int rgbIndex = srcPos;
            for (int i = 0; i < count; ++i) {
                int paletteIndex;
                if (littleEndian) {
                    paletteIndex = (src.byteAt(rgbIndex) & 0xFF | (src.byteAt(rgbIndex + 1) & 0xFF) << 8) & 0xFFFF;
                } else {
                    paletteIndex = ((src.byteAt(rgbIndex) & 0xFF) << 8 | src.byteAt(rgbIndex + 1) & 0xFF) & 0xFFFF;
                }
                final int[] rgba = pal[paletteIndex & 0xFFFF];
                // The stored int is written unchanged, so the palette must already hold packed
                // 32-bit colors.
                outBuffer[destIndex[0]++] = rgba[0];
                rgbIndex += 2;
            }
        }
    }
}
