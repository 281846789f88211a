/*
 * Writes a RectObject body as one rectangle value, encoded by RectWriter when flag 14 is set and
 * by ColorWriter otherwise.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;
import com.belvovio.viewer.internal.serialization.writers.RectWriter;

public class AdaptiveResampler extends com.belvovio.viewer.internal.records.writer.RecordWriter {

    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        // Any other record type raises ClassCastException here, before anything reaches the
        // stream.
        RectObject rectObject = (RectObject) record;
        BinaryWriter writer = new BinaryWriter(outputStream);

        // Both branches write the same getRectData value, so the flag only picks the byte layout a
        // reader must expect.
        if (rectObject.isFlag14()) {
            new RectWriter().write(rectObject.getRectData(), writer);
        } else {
            new ColorWriter().write(rectObject.getRectData(), writer);
        }
    }
}
