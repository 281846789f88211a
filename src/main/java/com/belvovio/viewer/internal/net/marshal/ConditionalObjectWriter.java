/*
 * Writes an arc record body as start angle, sweep angle, then the rectangle data, always in that
 * order.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcRecord2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.imaging.engine.shared.core.records.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.streams.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;
import com.belvovio.viewer.internal.serialization.writers.RectWriter;

public class ConditionalObjectWriter extends RecordWriter {
    @Override
    public void writeBody(final RecordHeader header, final AsyncStream stream) {
        final ArcRecord2 arc = (ArcRecord2)header;
        final BinaryWriter writer = new BinaryWriter(stream);
        writer.writeFloat(arc.getStartAngle());
        writer.writeFloat(arc.getSweepAngle());
        // The compact flag picks the rectangle encoding: RectWriter when set, ColorWriter
        // otherwise. The byte layout after the two angles therefore depends on this one flag.
        if (arc.isCompact())
            new RectWriter().write(arc.getRectangleData(), writer);
        else
            new ColorWriter().write(arc.getRectangleData(), writer);
    }
}
