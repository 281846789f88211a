/*
 * Writes a color record's body, which is just its color value passed to a ByteQuadWriter over a
 * BinaryWriter on the stream. Nothing else from the record is written, so the body is exactly what
 * ByteQuadWriter emits.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ColorRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.ByteQuadWriter;

public class ChildObjectWriter extends RecordWriter {
    @Override
    public void writeBody(final RecordHeader header, final AsyncStream stream) {
        final ColorRecord colorRecord = (ColorRecord)header;
        final BinaryWriter writer = new BinaryWriter(stream);
        new ByteQuadWriter().write(colorRecord.getColor(), writer);
    }
}
