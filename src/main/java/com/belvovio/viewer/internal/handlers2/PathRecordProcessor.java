/*
 * Reads a text record body: three 32-bit integers (type, length, offset), a quad that is copied
 * into the bounds, and a string whose reading is driven by getOffset. The bytes still left in the
 * record are then read raw into the data field, counted from the start position captured before
 * the first field.
 */
package com.belvovio.viewer.internal.handlers2;

public class PathRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.TextRecord textRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.TextRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        long pos = stream.getPosition();
        textRecord.setType(reader.readInt32());
        textRecord.setLength(reader.readInt32());
        textRecord.setOffset(reader.readInt32());
        textRecord.copyBoundsTo(com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader.readQuad(reader).copy());
        textRecord.setName(com.belvovio.viewer.internal.core.api.shared.codec.text.StringDecoder.readString(textRecord.getOffset(), reader));
        // Bytes left in the record after the fields read so far
        int offset = textRecord.getIndex() - (int) (stream.getPosition() - pos);
        // For example, with getIndex 60 and 40 bytes consumed by the fields above, offset is 20,
        // and exactly 20 more bytes are read to finish the record.
        textRecord.setData(reader.readBytes(offset));

        record[0] = textRecord;

        return true;
    }
}
