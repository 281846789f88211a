/*
 * Reads a LogBrush in stream order: a style word, a color entry read through RectRecordReader, and
 * a hatch value.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogBrush;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;

public class ClipReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        LogBrush brush = new LogBrush();
        // A full 32-bit word is consumed but only its low 16 bits are kept, so 0x00010002 becomes
        // style 2.
        brush.setBrushStyle((int)(reader.readUInt32() & 0xffff));
        brush.setColorRef((ColorTableEntry)new RectRecordReader().readRecord(reader));
        // The mask keeps the hatch as an unsigned 32-bit value inside a long.
        brush.setBrushHatch(reader.readUInt32() & 0xffffffffL);
        return brush;
    }
}
