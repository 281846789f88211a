package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.readers.FontReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.TextRecordReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.HeaderRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Reads a HeaderRecord body as a fixed run of fields: four bytes, three int16 values, two more
 * bytes and a font tuple. A text record follows only when isEnabled is true. Every field is read
 * in a fixed stream order, so moving or dropping a read would shift all the values after it.
 */
public class ObjectFlagsRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        HeaderRecord font = new HeaderRecord(record[0]);
        RecordReader reader = new RecordReader(stream);
        font.setKind(TypeHelper.toByte(reader.readByte(), 6));
        font.setStyle(TypeHelper.toByte(reader.readByte(), 6));
        font.setWeight(TypeHelper.toByte(reader.readByte(), 6));
        font.setAlign(TypeHelper.toByte(reader.readByte(), 6));
        font.setLeft(reader.readInt16());
        font.setTop(reader.readInt16());
        font.setRight(reader.readInt16());
        font.setDepth(TypeHelper.toByte(reader.readByte(), 6));
        font.setCount(TypeHelper.toByte(reader.readByte(), 6));
        font
                .setFont(FontReader.readTuple(reader));
        // With isEnabled false, nothing beyond the font tuple is read for this record.
        if (font.isEnabled())
            font
                    .setPaint(TextRecordReader.readTextRecord(reader));
        record[0] = font;
        return true;
    }
}
