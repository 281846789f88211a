/*
 * Wraps the incoming record as a PathRecord2 and reads one quad from the stream, storing a copy as
 * its attributes. There is no hasBit14 test here, so QuadReader is used in every case.
 */
package com.belvovio.viewer.internal.handlers2;

public class StyleRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.PathRecord2 pathRecord2 = new com.belvovio.viewer.internal.c.a.s.c.records3.PathRecord2(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        pathRecord2.setAttributes(com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader.readQuad(reader).copy());
        record[0] = pathRecord2;
        return true;
    }
}
