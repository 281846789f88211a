/*
 * Base for segments that write themselves to a JpegWriter, with helpers that build a scanline
 * coefficient sink and an entropy encoder for a scan.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public abstract class JpegSegment {

    public abstract void write(JpegWriter writer);

    public static ComponentSink createCoefficientBuffer(int componentIndex, ByteBuffer2 buffer, int numBlocks, TileLayout tiles, int bufferOffset) {
        // Blocks per step, rounded up: a horizontal step of 20 gives 3, and the buffer offset is
        // scaled by the same count.
        int blk = (tiles.getHorizontalStep() + 7) / 8;
        return new ScanlineWriter(buffer, numBlocks, blk, bufferOffset * blk);
    }

    protected static LzEncoder createScanEncoder(JpegWriter writer, TileLayout tiles, BlockInfo scan) {
        FrameParameters pred = PredictiveCoder.createBitModel(tiles);
        BitOutputStream entropy = new BitOutputStream(writer);
        LzEncoder enc = new LzEncoder(pred, tiles, entropy);
        enc.setBlockInfo(scan);
        return enc;
    }
}
