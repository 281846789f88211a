/*
 * Reads a character range as two signed 32-bit values, first index then length. ColorTableReader
 * calls this once per range and reserves eight bytes for each.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.CharRange;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PointReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
		CharRange obj = new CharRange();
		obj.setFirst(reader.readInt32());
		obj.setLength(reader.readInt32());
        return obj;
    }
}
