package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LongPair;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

/**
 * Reads two unsigned 32-bit values into a LongPair, X then Y.
 */
public class PairReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        LongPair point = new LongPair();
        point.setX(reader.readUInt32());
        point.setY(reader.readUInt32());
        return point;
    }
}
