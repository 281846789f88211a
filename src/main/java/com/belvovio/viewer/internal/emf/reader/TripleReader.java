package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontScale;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

/**
 * Reads three unsigned 32-bit values into a FontScale, in the order X, Y, Z.
 */
public class TripleReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        FontScale scale = new FontScale();
        scale.setScaleX(reader.readUInt32());
        scale.setScaleY(reader.readUInt32());
        scale.setScaleZ(reader.readUInt32());
        return scale;
    }
}
