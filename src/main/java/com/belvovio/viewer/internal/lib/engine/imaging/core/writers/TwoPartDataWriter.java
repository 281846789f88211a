/*
 * Writes up to two optional parts chosen by the constructor's flag word: bit 0x0001 adds the first
 * as a child brush, and bit 0x0002 adds the second as a tagged object.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TwoPartData;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TwoPartDataWriter extends NodeWriter {
    private final long flags;

    public TwoPartDataWriter(long flg) {
        flags = flg;
    }

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        TwoPartData tpd = (TwoPartData) obj;
        if ((flags & 0x0001) > 0) {
            new ChildBrushWriter().write(tpd.getFirst(), writer);
        }
        // The first part always comes before the second, so with flags 0x0003 a reader gets the
        // child brush and then the tagged object.
        if ((flags & 0x0002) > 0) {
            new TaggedObjectWriter().write(tpd.getSecond(), writer);
        }
    }
}
