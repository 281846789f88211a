/*
 * Pairs a drawing group id with a current shape id as a fixed 8-byte entry. The reader constructor
 * takes two unsigned 32-bit values in that order, write emits them in the same order, and
 * getRecordSize reports 8. It does not extend Record, so the code that owns it reads and writes it
 * directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class IdClusterRecord {
    public IdClusterRecord(long drawingGroupId, long currentShapeId) {
        this.drawingGroupId = drawingGroupId;
        this.currentShapeId = currentShapeId;
    }

    private long drawingGroupId;

    public final long getDrawingGroupId() {
        return drawingGroupId;
    }

    public final void setDrawingGroupId(long value) {
        drawingGroupId = value;
    }

    private long currentShapeId;

    public final void setCurrentShapeId(long value) {
        currentShapeId = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("OfficeArtIDCL, dgid:{0}, cspidCur:{1}", Long.valueOf(drawingGroupId),
                Long.valueOf(currentShapeId));
    }

    IdClusterRecord(BinaryReader reader) {
        drawingGroupId = reader.readUInt32();
        currentShapeId = reader.readUInt32();
    }

    final void write(RecordWriter writer) {
        writer.writeLong(drawingGroupId);
        // Masking keeps only the low 32 bits, so -1 becomes 0xFFFFFFFF before it is written.
        writer.writeLong(currentShapeId & 0xFFFFFFFFL);
    }

    int getRecordSize() {
        return 8;
    }
}
