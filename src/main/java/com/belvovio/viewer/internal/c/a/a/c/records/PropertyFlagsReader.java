/*
 * Reads up to two optional parts chosen by flag bits: 0x01 reads the start through ImageInfoReader
 * and 0x02 reads the end through PathDataReader. Flags 3 read both, start first, and flags 0 read
 * neither.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.PairRecord;

class PropertyFlagsReader {

    private final int flags;

    public PropertyFlagsReader(final int flags) {
        this.flags = flags;
    }

    public final PairRecord read(StreamReader2 reader) {
        final PairRecord result = new PairRecord();
        if ((this.flags & 0x01) > 0)
            result.setStart(ImageInfoReader.readImageInfo(reader));
        if ((this.flags & 0x02) > 0)
            result.setEnd(PathDataReader.readPathData(reader));
        return result;
    }
}
