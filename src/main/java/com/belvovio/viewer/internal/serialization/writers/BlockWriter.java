/*
 * Writes a pen record as version, pen type and pen data, then hands the rest of the byte budget to
 * a BrushDataWriter for the brush object.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.PenObject2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BlockWriter extends NodeWriter {
    private final int size;

    public BlockWriter(int size) {
        super();
        this.size = size;
    }

    public void write(SizedRecord source, RecordWriter writer) {
        PenObject2 entity = (PenObject2) source;
        long startPos = writer.getStream().getPosition();
        RecordArrayWriters.writeIndexRecord(entity.getVersion(), writer);
        writer.writeInt(entity.getPenType());
        new DateTime().write(entity.getPenData(), writer);
        // Bytes written since startPos are subtracted so that the brush writer gets only the
        // remainder. For example, size 60 with 28 bytes already written leaves 32.
        int penDataSize = (int) (writer.getStream().getPosition() - startPos);
        int brushDataSize = size - penDataSize;
        new BrushDataWriter(brushDataSize).write(entity.getBrushObject(), writer);
    }

}
