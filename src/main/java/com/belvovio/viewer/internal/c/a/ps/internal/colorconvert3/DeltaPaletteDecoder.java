/*
 * Turns two-byte delta samples into palette colors. Each sample is added to a running 16-bit index
 * that wraps at 65536, and that index selects an entry of lookup. The index is kept in a field, so
 * a row split over several convertPixels and writeSpan calls continues where the last call
 * stopped. beginRow sets the index back to zero.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

public class DeltaPaletteDecoder extends PackedPixelWriter {
    /**
     * Only its low 32 bits are compared. When they equal 1, only the first byte of each sample
     * counts, as the high byte of the delta. Otherwise both bytes form a little-endian delta.
     */
    private final long stepFlag;
    private final int[] lookup;
    private int index;

    public DeltaPaletteDecoder(int bits, long stepFlag, int width, int height, int[] lookup, Rectangle2 screenBounds) {
        super(bits, width, height, screenBounds);
        this.stepFlag = stepFlag;
        this.lookup = lookup;
    }

    @Override
    protected void convertPixels(Object dest, int[] destIndex, ByteSource src, final int srcPos, int unused, int count) {
        final int[] outBuffer = TypeHelper.<int[]>cast(dest, int[].class);
        final int[] pal = this.lookup;
        int id = this.index;
        int pos = srcPos;

        for (int i = 0; i < count; ++i) {
            // Example with flag 1: index 0x00FF and a first byte of 0x02 give 0x00FF + 0x0200 =
            // 0x02FF.
            if ((this.stepFlag & 0xFFFFFFFFL) == 1L) {
                id = ((id & 0xFFFF) + ((src.byteAt(pos) & 0xFF) << 8)) & 0xFFFF;
            } else {
                // Example otherwise: bytes 0x10, 0x01 form delta 0x0110, and index 0xFFF0 + 0x0110
                // wraps to 0x0100.
                id = ((id & 0xFFFF) + (src.byteAt(pos) & 0xFF | (src.byteAt(pos + 1) & 0xFF) << 8)) & 0xFFFF;
            }
            outBuffer[destIndex[0]++] = pal[id & 0xFFFF];
            // Samples sit two bytes apart even when only the first byte is read.
            pos += 2;
        }

        this.index = id;
    }

    @Override
    protected void beginRow() {
        this.index = 0;
    }

    @Override
    protected void writeSpan(ByteSource src, final int pos, int k, int count) {
        int id = this.index;
        int srcPos = pos;

        for (int i = 0; i < count; ++i) {
            // Skipped pixels still add their deltas, read as in convertPixels, so later pixels in
            // the row get the right index.
            if ((this.stepFlag & 0xFFFFFFFFL) == 1L) {
                id = ((id & 0xFFFF) + ((src.byteAt(srcPos) & 0xFF) << 8)) & 0xFFFF;
            } else {
                id = ((id & 0xFFFF) + (src.byteAt(srcPos) & 0xFF | (src.byteAt(srcPos + 1) & 0xFF) << 8)) & 0xFFFF;
            }
            srcPos += 2;
        }

        this.index = id;
    }
}
