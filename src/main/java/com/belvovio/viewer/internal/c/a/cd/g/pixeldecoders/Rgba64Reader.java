/*
 * Copies 64-bit pixels of four 16-bit samples in red, green, blue, alpha order into packed longs
 * without changing their values. The only choice is the byte order fixed at construction, which
 * decides which byte of each sample is the high one. Each call reads count pixels from offset,
 * stepping by bytesPerPixel, and writes them to consecutive slots starting at outputIndex[0].
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgba64Reader extends ScanlineConverterBase
{
    private final int bytesPerPixel;
    private final boolean littleEndian;
    
    public Rgba64Reader(final int bytesPerStride, final int threadCount, final int bytesPerMacroBlock, final Rectangle2 rectangle, final int byteOrder) {
        super(bytesPerStride, threadCount, bytesPerMacroBlock, rectangle.copy());
        // Divides by 8, so 64 gives the 8 bytes read per pixel.
        this.bytesPerPixel = bytesPerStride / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
    }
    
    @Override
    protected void decodeRows(final Object bytes, final int[] outputIndex, final ByteBuffer2 buffer, int offset, final int line, final int count) {
        final long[] pixels = TypeHelper.cast(bytes, long[].class);
        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < count; ++i) {
            long pixel;
            if (littleEndian) {
                // Low byte first: bytes 0x00, 0xFF form 0xFF00.
                final int red = (buffer.get(offset + 1) & 0xFF) << 8 | (buffer.get(offset) & 0xFF);
                final int green = (buffer.get(offset + 3) & 0xFF) << 8 | (buffer.get(offset + 2) & 0xFF);
                final int blue = (buffer.get(offset + 5) & 0xFF) << 8 | (buffer.get(offset + 4) & 0xFF);
                final int alpha = (buffer.get(offset + 7) & 0xFF) << 8 | (buffer.get(offset + 6) & 0xFF);
                // Alpha goes to bits 48 to 63, red 32 to 47, green 16 to 31 and blue 0 to 15; the
                // long casts keep shifts of 32 and 48 from wrapping as int shifts would.
                pixel = ((long)(alpha & 0xFFFF) << 48 | (long)(red & 0xFFFF) << 32 | (long)(green & 0xFFFF) << 16 | (long)(blue & 0xFFFF));
            }
            else {
                // High byte first for big-endian data.
                final int red = (buffer.get(offset) & 0xFF) << 8 | (buffer.get(offset + 1) & 0xFF);
                final int green = (buffer.get(offset + 2) & 0xFF) << 8 | (buffer.get(offset + 3) & 0xFF);
                final int blue = (buffer.get(offset + 4) & 0xFF) << 8 | (buffer.get(offset + 5) & 0xFF);
                final int alpha = (buffer.get(offset + 6) & 0xFF) << 8 | (buffer.get(offset + 7) & 0xFF);
                pixel = ((long)(alpha & 0xFFFF) << 48 | (long)(red & 0xFFFF) << 32 | (long)(green & 0xFFFF) << 16 | (long)(blue & 0xFFFF));
            }
            // Advancing outputIndex[0] in place lets the caller and the next call see where
            // writing stopped.
            pixels[outputIndex[0]++] = pixel;
            offset += this.bytesPerPixel;
        }
    }
}
