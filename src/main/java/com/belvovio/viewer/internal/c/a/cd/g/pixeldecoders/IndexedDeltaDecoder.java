/*
 * Decodes 16-bit palette indices stored as differences: each two-byte pixel adds a delta to a
 * running index modulo 65536, and that index's palette entry is written to the int back buffer.
 * The index persists across calls. skipRows advances it without writing and resetState zeroes it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IndexedDeltaDecoder extends ScanlineConverterBase {
    /**
     * Only its low 32 bits are compared; 1 selects the single-byte delta form.
     */
    private final long mode;
    private final int[] palette;
    /**
     * Running 16-bit palette index carried from one call to the next.
     */
    private int accumulator;

    public IndexedDeltaDecoder(int bitsPerPixel, long mode, int width, int height, int[] palette, Rectangle2 rectangle2) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.mode = mode;
        this.palette = palette;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int[] backBuffer = TypeHelper.cast(bits, int[].class);
        final int[] palette = this.palette;
        int temp = this.accumulator;
        for (int i = 0; i < count; i++) {
            if ((mode & 0xFFFFFFFFL) == 1) {
                // Mode 1 uses only the first byte, as the high byte of the delta: temp 0x00FF plus
                // byte 0x02 gives 0x02FF. The second byte is still stepped over.
                temp = (temp & 0x0000ffff) + (((buffer.getByte(offset) & 0x0ff) << 8)) & 0x0000ffff;
            } else {
                // Other modes read a little-endian 16-bit delta: bytes 0x01 0x00 add 1, turning
                // 0x00FF into 0x0100.
                temp = ((temp & 0x0000ffff) + ((buffer.getByte(offset) & 0x0ff) | ((buffer.getByte(offset + 1) & 0x0ff) << 8))) & 0x0000ffff;
            }
            // The palette needs an entry for every index the sum reaches, up to 65535, or the
            // lookup throws.
            backBuffer[read[0]++] = palette[(int) (temp & 0x0000ffff)];
            // Every pixel takes two bytes, whatever the mode.
            offset += 2;
        }
        this.accumulator = temp;
    }

    @Override
    protected void resetState() {
        this.accumulator = 0;
    }

    @Override
    protected void skipRows(ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        int temp = this.accumulator;
        for (int i = 0; i < count; i++) {
            if ((mode & 0xFFFFFFFFL) == 1) {
                temp = (temp & 0x0000ffff) + (((buffer.getByte(offset) & 0x0ff) << 8)) & 0x0000ffff;
            } else {
                temp = ((temp & 0x0000ffff) + ((buffer.getByte(offset) & 0x0ff) | ((buffer.getByte(offset + 1) & 0x0ff) << 8))) & 0x0000ffff;
            }
            offset += 2;
        }
        this.accumulator = temp;
    }
}
