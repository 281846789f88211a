package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ExtendedRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads flags.
 */
class FlagReader {
    /**
     * Reads flags.
     *
     * @param reader The binary reader.
     * @return The flags.
     */
    public static ExtendedRecord readFlag(InputStreamReader2 reader) {
        ExtendedRecord result = new ExtendedRecord();
        result.setFlags(PrimitiveReader.readInt(reader));
        return result;
    }
}
