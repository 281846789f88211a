/*
 * Writes an image record body as destination x, y and flags, the background color, the palette
 * values, and then the image bytes when there are any.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;

public class MetadataWriter
        extends RecordWriter {
    @Override
    public void writeBody(RecordHeader record, AsyncStream stream) {
        ImageRecord imageRecord = (ImageRecord) record;
        BinaryWriter writer = new BinaryWriter(stream);
        stream.getPosition();
        writer.writeInt(imageRecord.getDestX());
        writer.writeInt(imageRecord.getDestY());
        writer.writeInt(imageRecord.getDestFlags());
        new ColorWriter().write(imageRecord.getBackgroundColor(), writer);
        PrimitiveArrayWriter.writeInts(imageRecord.getPaletteValues(), writer);
        // A null or zero-length image array writes nothing here, so such a record ends right after
        // the palette values. All the earlier fields are written in every case.
        if (imageRecord.getImageBytes() != null && imageRecord.getImageBytes().length > 0)
            writer.writeBytes(imageRecord.getImageBytes());
    }
}
