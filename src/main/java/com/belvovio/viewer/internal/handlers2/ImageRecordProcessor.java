/*
 * Wraps the incoming record as a ContainerRecord and reads only its bounding attributes. When
 * hasBit14 is set they come from RectReaders, otherwise from QuadReader, and either way a copy of
 * the shape is stored. The typed record then replaces slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

public class ImageRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.ContainerRecord containerRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.ContainerRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        if (containerRecord.hasBit14()) {
            containerRecord.setAttributes(com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReaders.readRect(reader).copy());
        } else {
            containerRecord.setAttributes(com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader.readQuad(reader).copy());
        }

        record[0] = containerRecord;

        return true;
    }
}
