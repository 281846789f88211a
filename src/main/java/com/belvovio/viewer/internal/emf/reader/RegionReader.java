package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ClipBounds;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

/**
 * Reads four 32-bit values into a ClipBounds in order: mode, left, top, right.
 */
public class RegionReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        ClipBounds regionData = new ClipBounds();

        // The mode is stored as an int, while the three coordinates are passed on as read.
        regionData.setMode((int)reader.readUInt32());
        regionData.setLeft(reader.readUInt32());
        regionData.setTop(reader.readUInt32());
        regionData.setRight(reader.readUInt32());

        return regionData;
    }
}
