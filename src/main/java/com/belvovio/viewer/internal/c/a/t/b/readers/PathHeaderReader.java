/*
 * Reads a block count followed by a full graphics path, including that path's alignment padding,
 * into one data block.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.DataBlock2;
import com.belvovio.viewer.internal.io7.RecordReader;

class PathHeaderReader {
    public static DataBlock2 readPathHeader(RecordReader reader) {
        DataBlock2 result = new DataBlock2();
        result.setBlockCount(reader.readInt32());
        result.setData(GraphicsPathReader.readGraphicsPath(reader));
        return result;
    }
}
