/*
 * Reads a record type int and then a payload chosen by that type. Types 1 to 5 go to a payload
 * reader given the type minus one, and two large type codes read a transform or a reference. Any
 * other type leaves the payload null after reading only the type.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.AbstractRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.Record;
import com.belvovio.viewer.internal.c.a.t.b.model.TransformHolder;

class ShapeReader {

    /**
     * Reads a record and its type-specific payload.
     *
     * @param reader RecordReader
     */
    public static Record readRecord(RecordReader reader) {
        Record record = new Record();
        record.setType(reader.readInt());

        AbstractRecord payload = null;

        switch (record.getType()) {
            case 1:
                payload = new PayloadReader(0).readPayload(reader);
                break;

            case 2:
                payload = new PayloadReader(1).readPayload(reader);
                break;

            case 3:
                payload = new PayloadReader(2).readPayload(reader);
                break;

            case 4:
                payload = new PayloadReader(3).readPayload(reader);
                break;

            case 5:
                payload = new PayloadReader(4).readPayload(reader);
                break;

            // The quad read here is wrapped in a transform holder so it fits the record's payload
            // type.
            case 268435456: {
                TransformHolder transformHolder = new TransformHolder();
                transformHolder.setTransform(QuadReader.readQuad(reader));
                payload = transformHolder;
                break;
            }

            case 268435457:
                payload = ReferenceReader.readReference(reader);
                break;

            // For an unknown type no bytes past the type are consumed, so the caller's stream
            // stays right after it.
            default:
                break;
        }

        record.setPayload(payload);
        return record;
    }
}
