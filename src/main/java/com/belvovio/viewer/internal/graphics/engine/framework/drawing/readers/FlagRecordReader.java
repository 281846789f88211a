/*
 * Reads a float scale followed by a 32-bit integer flag.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.FlagRecord;

public class FlagRecordReader {

    public static FlagRecord read(BinaryReader reader) {
        FlagRecord o = new FlagRecord();
        o.setScale(reader.readSingle());
        // Only a strictly positive value enables, so both zero and negative values read as false.
        o.setEnabled(reader.readInt32() > 0);

        return o;
    }
}
