/*
 * Record of type 11015 with a 4-byte body holding one unsigned slide identifier.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Represents slide identifier.<br>
 *
 */
public class SlideIdAtom extends Record {
    /**
     * Held in a long so the full unsigned 32-bit range fits without turning negative.
     */
    private long slideId;

    public SlideIdAtom() {
        getHeader().setType(11015);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        slideId = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Only the low 32 bits are written, so a value above 0xFFFFFFFF loses its high bits.
        writer.writeUInt32(slideId & 0xffffffffL);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public final long getSlideId() {
        return slideId;
    }

    public final void setSlideId(long value) {
        slideId = value;
    }
}
