/*
 * Reads an int count followed by that many float points.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.BlockRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

class RegionReader {
    public static BlockRecord readRegion(StreamReader2 reader) {
        BlockRecord blockRecord = new BlockRecord();
        blockRecord.setCount(reader.readInt());
        // A zero or negative count reads no points and leaves the blocks unset.
        if (blockRecord.getCount() > 0) {
            blockRecord.setBlocks(PointReader.readPointFArray(blockRecord.getCount(), reader));
        }
        return blockRecord;
    }
}
