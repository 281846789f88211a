/*
 * Reads four 256-byte blocks in order, 1024 bytes in all, into a block record.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.BlockRecord;

public class PathReader {

    /**
     * Reads four 256-byte blocks.
     *
     * @param reader RecordReader
     */
    public static BlockRecord readPath(RecordReader reader) {
        BlockRecord block = new BlockRecord();
        // Each block is a separate read of exactly 256 bytes, taken in stream order.
        block.setFirstBlock(reader.readBytes(256));
        block.setSecondBlock(reader.readBytes(256));
        block.setThirdBlock(reader.readBytes(256));
        block.setFourthBlock(reader.readBytes(256));
        return block;
    }
}
