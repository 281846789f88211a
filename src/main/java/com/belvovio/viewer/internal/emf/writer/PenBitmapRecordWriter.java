/*
 * Writes a pen bitmap record: header fields, five unsigned 32-bit values (left, top, right,
 * bottom, stride), the pen as a long array, then the bitmap buffer through RecordSerializer. The
 * start position is read first, so the serializer receives the position of the record's first byte
 * together with its size.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.LongArrayWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PenBitmapRecord;

/**
 * Writes pen bitmap records and their bitmap data.
 */
public class PenBitmapRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        // Taken before writeFields; reading it afterwards would move the base position by the
        // length of the header.
        long streamPosition = writer.getStream().getPosition();

        writeFields(record, writer);
        PenBitmapRecord penBitmapRecord = (PenBitmapRecord) record;
        writer.writeUInt32(penBitmapRecord.getLeft() & 0xFFFFFFFFL);
        writer.writeUInt32(penBitmapRecord.getTop() & 0xFFFFFFFFL);
        writer.writeUInt32(penBitmapRecord.getRight() & 0xFFFFFFFFL);
        writer.writeUInt32(penBitmapRecord.getBottom() & 0xFFFFFFFFL);
        writer.writeUInt32(penBitmapRecord.getStride() & 0xFFFFFFFFL);

        new LongArrayWriter().write(writer, penBitmapRecord.getPen());

        // The serializer receives top, right, bottom and stride in its four offset and size slots,
        // and 0 as its last argument.
        new RecordSerializer(streamPosition, penBitmapRecord.getSize(),
                penBitmapRecord.getTop(), penBitmapRecord.getRight(),
                penBitmapRecord.getBottom(), penBitmapRecord.getStride(),
                0)
                .writeDataBlock(writer, penBitmapRecord.getBitmapBuffer());

        return true;
    }
}
