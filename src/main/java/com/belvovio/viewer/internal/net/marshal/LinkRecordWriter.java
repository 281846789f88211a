/*
 * Writes a post-multiplied matrix record's body as only its matrix data, through a new
 * MatrixWriter over a BinaryWriter on the stream. This is the same call that the plain matrix
 * record writer makes on its getMatrixData.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PostMultipliedMatrixRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.MatrixWriter;

public class LinkRecordWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        PostMultipliedMatrixRecord matrixRecord = (PostMultipliedMatrixRecord) record;
        BinaryWriter writer = new BinaryWriter(stream);
        new MatrixWriter().write(matrixRecord.getMatrixData(), writer);
    }
}
