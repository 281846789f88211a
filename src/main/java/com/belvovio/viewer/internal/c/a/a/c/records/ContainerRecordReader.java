/*
 * Reads a style container of known total byte size: a header, a mode, an outline text record, and
 * then a brush that receives whatever bytes of that size are left.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.StyleRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

public class ContainerRecordReader {
    private final int size;

    public ContainerRecordReader(int size) {
        this.size = size;
    }

    public final StyleRecord readContainer(StreamReader2 reader) {
        StyleRecord styleRecord = new StyleRecord();
        long position = reader.getStream().getPosition();
        styleRecord.setHeader(HeaderReader.readHeader(reader));
        styleRecord.setMode(reader.readInt());
        styleRecord.setOutline(TextRecordReader.readTextRecord(reader));
        // Example: a size of 100 with 36 bytes consumed since the start position leaves 64 bytes
        // for the brush.
        styleRecord.setBrush(new BrushReader(this.size - (int) (reader.getStream().getPosition() - position)).read(reader));
        return styleRecord;
    }
}
