/*
 * Writes an arc record body: start angle and sweep angle as floats, then the record's rectangle,
 * encoded by RectWriter or ColorWriter according to flag 14.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;
import com.belvovio.viewer.internal.serialization.writers.RectWriter;

public class BaseRecord extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream stream) {
        ArcRecord arcRecord = (ArcRecord) record;
        BinaryWriter writer = new BinaryWriter(stream);

        // The angles precede the rectangle, so reordering these writes changes the body layout a
        // reader expects.
        writer.writeFloat(arcRecord.getStartAngle());
        writer.writeFloat(arcRecord.getSweepAngle());

        // Both encoders receive the same getRect value; the flag only picks the format.
        if (arcRecord.isFlag14Set()) {
            new RectWriter().write(arcRecord.getRect(), writer);
        } else {
            new ColorWriter().write(arcRecord.getRect(), writer);
        }
    }
}
