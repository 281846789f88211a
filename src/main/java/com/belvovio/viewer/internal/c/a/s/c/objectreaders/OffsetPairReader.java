/*
 * Reads a start offset and a length, both as unsigned 32-bit values, then signed flags, into a
 * RangeValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.RangeValue;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class OffsetPairReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        RangeValue obj = new RangeValue();
        obj.setStartOffset(reader.readUInt32() & 0xFFFFFFFFL);
        obj.setLength(reader.readUInt32() & 0xFFFFFFFFL);
        obj.setFlags(reader.readInt32());
        return obj;
    }
}
