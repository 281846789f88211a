/*
 * Writes the optional fields of a pen. Each field is guarded by one bit of the mask given at
 * construction, and the fields go out in ascending bit order, from the transform at bit 0 to the
 * end cap data at bit 12.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.PenObject;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class OptionsWriter extends NodeWriter {
    /**
     * Bit mask that selects which pen fields are present. Bits above 12 have no effect.
     */
    private final long mask;

    public OptionsWriter(long mask) {
        super();
        this.mask = mask;
    }

    public void write(SizedRecord source, RecordWriter writer) {
        PenObject entity = (PenObject) source;
        // The write order is fixed by the bit order, not by how the mask was built. For example, a
        // mask of 5 (bits 0 and 2) writes the transform followed directly by the end cap, with
        // nothing for bit 1 in between.
        if ((mask & 1L) > 0) {
            new MatrixWriter().write(entity.getTransform(), writer);
        }

        if ((mask & 2L) > 0) {
            // The start and end caps are cast to int, so only their low 32 bits are written.
            writer.writeInt((int) entity.getStartCap());
        }

        if ((mask & 4L) > 0) {
            writer.writeInt((int) entity.getEndCap());
        }

        if ((mask & 8L) > 0) {
            writer.writeInt(entity.getJoin());
        }

        if ((mask & 16L) > 0) {
            writer.writeFloat(entity.getMiterLimit());
        }

        if ((mask & 32L) > 0) {
            writer.writeInt(entity.getLineStyle());
        }

        if ((mask & 64L) > 0) {
            writer.writeInt(entity.getDashCapType());
        }

        if ((mask & 128L) > 0) {
            writer.writeFloat(entity.getDashOffset());
        }

        if ((mask & 256L) > 0) {
            new StyleWriter().write(entity.getDashData(), writer);
        }

        if ((mask & 512L) > 0) {
            writer.writeInt(entity.getPenAlignment());
        }

        if ((mask & 1024L) > 0) {
            new MarkerWriter().write(entity.getCompoundData(), writer);
        }

        if ((mask & 2048L) > 0) {
            new ClipWriter().write(entity.getStartCapData(), writer);
        }

        if ((mask & 4096L) > 0) {
            new AutoShape2().write(entity.getEndCapData(), writer);
        }

    }

}
