/*
 * Reads a Settings block whose last part fills whatever room the fixed-size parts leave in a block
 * of known size.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class BlockReader {
    private final int blockSize;

    public BlockReader(int blockSize) {
        this.blockSize = blockSize;
    }

    public final Settings readBlock(BinaryReader binaryReader) {
        Settings result = new Settings();
        // The position is taken before any read, so the sum below counts every byte the header,
        // flags and table consumed.
        long startPos = binaryReader.getBaseStream().getPosition();
        result.setConfig(HeaderReader2.readHeader(binaryReader));
        result.setFlags(binaryReader.readInt32());
        result.setHeader(TableReader.readTable(binaryReader));
        // The brush gets the rest of the block. For example, a block size of 60 with 24 bytes
        // already read gives a brush size of 36.
        int brushSize = this.blockSize - (int)(binaryReader.getBaseStream().getPosition() - startPos);
        result.setBrush(new BrushRecordReader(brushSize).readBrushRecord(binaryReader));
        return result;
    }
}
