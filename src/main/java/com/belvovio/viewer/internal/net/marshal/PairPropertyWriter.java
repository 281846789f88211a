/*
 * Writes a translate matrix record body as its two translation floats, dx first and dy second,
 * through a BinaryWriter on the stream. No other field of the record is written.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.TranslateMatrix;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;

public class PairPropertyWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        TranslateMatrix translateMatrix = (TranslateMatrix) record;
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeFloat(translateMatrix.getDx());
        writer.writeFloat(translateMatrix.getDy());
    }
}
