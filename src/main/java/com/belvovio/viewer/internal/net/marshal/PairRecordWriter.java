/*
 * Writes a scale matrix record body as its two scale factors, sx first and sy second, as floats
 * through a BinaryWriter on the stream. Nothing else from the record is written.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ScaleMatrix;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;

public class PairRecordWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        ScaleMatrix scaleMatrix = (ScaleMatrix) record;
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeFloat(scaleMatrix.getSx());
        writer.writeFloat(scaleMatrix.getSy());
    }
}
