/*
 * Writes a scaled record body as bounds x, flags, matrix mode and attributes, then the short
 * values and index record. A matrix is written last, and only when the matrix mode is 1.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ScaledRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.serialization.writers.MatrixWriter;

public class ShapeRecordWriter extends RecordWriter {
    @Override
    public void writeBody(final RecordHeader header, final AsyncStream stream) {
        final ScaledRecord scaledRecord = (ScaledRecord)header;
        final BinaryWriter writer = new BinaryWriter(stream);
        writer.writeInt(scaledRecord.getBoundsX());
        writer.writeUInt32(scaledRecord.getFlags() & 0xffffffffL);
        // The mode is written before the optional matrix, so the body itself carries the value
        // that decides whether a matrix follows.
        writer.writeUInt32(scaledRecord.getMatrixMode() & 0xffffffffL);
        writer.writeInt(scaledRecord.getAttributes());
        PrimitiveArrayWriter.writeShorts(scaledRecord.getShortValues(), writer);
        RecordArrayWriters.writeIndexRecord(scaledRecord.getIndexRecord(), writer);
        // The comparison uses the unsigned value. An int mode of -1 becomes 4294967295, not 1, so
        // any mode other than exactly 1 omits the matrix.
        final boolean matrixMode = (scaledRecord.getMatrixMode() & 0xffffffffL) == 1L;
        if (matrixMode)
            new MatrixWriter().write(scaledRecord.getMatrix(), writer);
    }
}
