/*
 * Reads a text record's font id, size and scale, then reuses the font id as the flag mask that
 * decides which font fields follow.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.TextRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

class TextRecordReader {
    public static TextRecord readTextRecord(StreamReader2 reader) {
        TextRecord textRecord = new TextRecord();
        textRecord.setFontId(reader.readInt());
        textRecord.setSize(reader.readInt());
        textRecord.setScale(reader.readFloat());
        textRecord.setFont(new ObjectFlagsReader(textRecord.getFontId()).readObjectFlags(reader));
        return textRecord;
    }
}
