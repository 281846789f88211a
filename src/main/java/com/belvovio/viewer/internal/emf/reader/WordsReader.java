package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ExtPen;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;

/**
 * Reads an ExtPen: style, width, a brush style cut to 16 bits, a color read through
 * RectRecordReader, a hatch, and a style count. The count then sets how many further 32-bit style
 * entries are read.
 */
public class WordsReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        ExtPen pen = new ExtPen();
        pen.setPenStyle(reader.readUInt32() & 0xffffffffL);
        pen.setWidth(reader.readUInt32());
        pen.setBrushStyle((int)(reader.readUInt32() & 0xffff));
        pen.setColorRef((ColorTableEntry)new RectRecordReader().readRecord(reader));
        pen.setBrushHatch(reader.readUInt32());
        pen.setNumStyleEntities(reader.readUInt32());
        // When the count is zero, no style array is created and nothing more is read.
        if ((pen.getNumStyleEntities() & 0xffffffffL) > 0)
        {
            // The count is cast to int to size the array, and one 32-bit entry is read per slot.
            pen.setStyleEntities(new long[(int)pen.getNumStyleEntities()]);
            for (int i = 0; i < (pen.getNumStyleEntities() & 0xffffffffL); i++)
            {
                pen.getStyleEntities()[i] = reader.readUInt32();
            }
        }

        return pen;
    }
}
