/*
 * Reads four fixed blocks of 256 bytes each, 1024 bytes in all, in first-to-fourth order.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ByteBlocks;

public class ByteBlocksReader {

    public static ByteBlocks read(BinaryReader reader) {
        ByteBlocks blocks = new ByteBlocks();
        blocks.setFirst(reader.readBytes(256));
        blocks.setSecond(reader.readBytes(256));
        blocks.setThird(reader.readBytes(256));
        blocks.setFourth(reader.readBytes(256));

        return blocks;
    }
}
