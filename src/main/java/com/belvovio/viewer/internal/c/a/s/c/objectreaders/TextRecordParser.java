/*
 * Reads an unsigned character count, an options word, and then count raw bytes into a TextRecord.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.imaging.core.metafiles.brush.TextRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class TextRecordParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        TextRecord data = new TextRecord();
        data.setCharCount(0xffffffffL & reader.readUInt32());
        data.setOptions(reader.readUInt32());
        data.setData(
                reader.readBytes((int) data.getCharCount()));
        return data;
    }
}
