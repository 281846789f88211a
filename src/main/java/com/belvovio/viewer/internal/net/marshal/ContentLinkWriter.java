/*
 * Writes a matrix record's body by handing its matrix data to a new MatrixWriter over a
 * BinaryWriter on the stream. No other field of the record is written, so the body layout is
 * entirely MatrixWriter's.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.MatrixRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.MatrixWriter;

public class ContentLinkWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        MatrixRecord matrixRecord = (MatrixRecord) record;
        BinaryWriter writer = new BinaryWriter(stream);
        new MatrixWriter().write(matrixRecord.getMatrixData(), writer);
    }
}
