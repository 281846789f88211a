package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.RgbColor;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

/**
 * Reads four single bytes into an RgbColor: flags first, then red, green and blue.
 */
public class HeaderReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        RgbColor headerFlags = new RgbColor();
        headerFlags.setFlags(reader.readByte());
        headerFlags.setRed(reader.readByte());
        headerFlags.setGreen(reader.readByte());
        headerFlags.setBlue(reader.readByte());

        return headerFlags;
    }
}
