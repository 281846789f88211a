package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.Extent;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

/**
 * Reads two unsigned 32-bit values into an Extent, X then Y.
 */
public class PointPairReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        Extent extent = new Extent();
        extent.setX(reader.readUInt32());
        extent.setY(reader.readUInt32());
        return extent;
    }
}
