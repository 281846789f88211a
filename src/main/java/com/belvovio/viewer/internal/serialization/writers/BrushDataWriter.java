/*
 * Writes a typed brush as its version, the brush type as unsigned 32-bit, and then the brush data
 * through a writer that the type selects.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TypedBrush;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BrushDataWriter extends NodeWriter {
    private final int size;

    public BrushDataWriter(int size) {
        super();
        this.size = size;
    }

    public void write(SizedRecord source, RecordWriter writer) {
        TypedBrush entity = (TypedBrush) source;
        RecordArrayWriters.writeIndexRecord(entity.getVersion(), writer);
        writer.writeUInt(entity.getBrushType() & 0xffffffffL);
        // Eight bytes are taken off for the version and type fields written above. Only the type 2
        // writer receives this remaining size.
        int dataSize = this.size - 8;
        // Types 0 to 4 each map to one writer. Any other type writes nothing after the type field
        // and raises no error.
        switch ((int) entity.getBrushType()) {
            case 0:
                new ShapeWriter().write(entity.getBrushData(), writer);
                break;
            case 1:
                new PairedWriter().write(entity.getBrushData(), writer);
                break;
            case 2:
                new ArcTo(dataSize).write(entity.getBrushData(), writer);
                break;
            case 3:
                new ImageWriter2().write(entity.getBrushData(), writer);
                break;
            case 4:
                new ConditionalOperand().write(entity.getBrushData(), writer);
                break;
        }

    }

}
