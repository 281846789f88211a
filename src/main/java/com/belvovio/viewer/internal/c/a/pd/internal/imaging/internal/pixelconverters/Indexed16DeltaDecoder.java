/*
 * Decodes 16-bit palette indices stored as running deltas. Each pixel's delta is added modulo
 * 65536 to a running index that selects an ARGB int from the lookup table. The low 32 bits of the
 * sample mask choose the delta form, and every pixel spans two source bytes either way.
 * flushPixels advances the index without output, and onRowStart resets it to 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class Indexed16DeltaDecoder extends AbstractBitmapConverter {
    /**
     * Only its low 32 bits are tested, and the value 1 selects the single-byte delta form.
     */
    private final long sampleMask;
    /**
     * Must hold an entry for every index the running sum can reach, up to 0xFFFF.
     */
    private final int[] lookupTable;
    private int runningIndex;

    public Indexed16DeltaDecoder(int bitsPerSample, long sampleMask, int width, int height, int[] lookupTable, Rectangle2 absoluteCoordinates) {
        super(bitsPerSample, width, height, absoluteCoordinates);
        this.sampleMask = sampleMask;
        this.lookupTable = lookupTable;
    }

    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 sourceBuff, int sourceOffset, int offset2, int len) {
        int[] rgbValues = TypeHelper.cast(target, int[].class);
        final int[] paletteLookup = lookupTable;

        int runningIndex = this.runningIndex;
        // one delta byte per pixel, added to the high byte
        if ((sampleMask & 0xffffffffL) == 0x01) {
            for (int i = 0; i < len; i++) {
                // For example, index 0xFF00 plus byte 0x02 shifted to 0x0200 gives 0x10100, which
                // is masked to 0x0100.
                runningIndex = ((runningIndex & 0xffff) + (((sourceBuff.getByte(sourceOffset) & 0xFF) << 8)) & 0xffff);
                rgbValues[index[0]++] = paletteLookup[runningIndex & 0xffff];
                // The stride stays at 2 bytes even though only the first byte is read.
                sourceOffset += 2;
            }

            this.runningIndex = runningIndex;
        }
        // 16-bit little-endian deltas
        else {
            for (int i = 0; i < len; i++) {
                runningIndex = ((runningIndex & 0xffff) + ((sourceBuff.getByte(sourceOffset) & 0xFF | (sourceBuff.getByte(sourceOffset + 1) & 0xFF) << 8)) & 0xffff);
                rgbValues[index[0]++] = paletteLookup[runningIndex & 0xffff];
                sourceOffset += 2;
            }

            this.runningIndex = runningIndex;
        }
    }

    @Override
    protected void onRowStart() {
        this.runningIndex = 0;
    }

    @Override
    protected void flushPixels(ByteBuffer2 sourceBuff, int offset, int offset2, int len) {
        int runningIndex = this.runningIndex;
        // Reads deltas the same way as convertRow for the sample mask, advancing the index
        // over pixels that are not written.
        for (int i = 0; i < len; i++) {
            int delta = (sampleMask & 0xffffffffL) == 0x01
                    ? (sourceBuff.getByte(offset) & 0xFF) << 8
                    : (sourceBuff.getByte(offset) & 0xFF | (sourceBuff.getByte(offset + 1) & 0xFF) << 8);
            runningIndex = ((runningIndex & 0xffff) + delta) & 0xffff;
            offset += 2;
        }

        this.runningIndex = runningIndex;
    }
}
