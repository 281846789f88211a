/*
 * Reads a fixed-size LogFont: five signed 32-bit metrics, then eight single bytes, then a 64-byte
 * face name turned into a string by EmfUtils.bytesToString. FontRecordReader calls this reader
 * first and builds on its result.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogFont;
import com.belvovio.viewer.internal.emfutil.EmfUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderFlags;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class FontReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        LogFont logFont = new LogFont();
        logFont.setHeight(reader.readInt32());
        logFont.setWidth(reader.readInt32());
        logFont.setEscapement(reader.readInt32());
        logFont.setOrientation(reader.readInt32());
        logFont.setWeight(reader.readInt32());
        logFont.setItalic(reader.readByte());
        logFont.setUnderline(reader.readByte());
        logFont.setStrikeOut(reader.readByte());
        logFont.setCharSet(reader.readByte());
        logFont.setOutPrecision(reader.readByte());
        logFont.setClipPrecision(reader.readByte());
        logFont.setQuality(reader.readByte());
        // The combined pitch-and-family byte is wrapped in a HeaderFlags rather than stored as a
        // raw byte.
        logFont.setPitchAndFamily(new HeaderFlags(reader.readByte()));
        // Exactly 64 bytes are always consumed, whatever the name length, so the data that follows
        // stays in place.
        logFont.setFaceName(EmfUtils.bytesToString(reader.readBytes(64)));
        return logFont;
    }
}
