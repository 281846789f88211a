/*
 * Record of type 4050 with instance 3 whose body is one 32-bit integer set through setValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SlideFlagsAtom extends Record {
    private int value;

    public SlideFlagsAtom() {
        getHeader().setType(4050);
        getHeader().setInstance((short) 3);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // The whole body is read as one signed int.
        value = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(value);
    }

    @Override
    public int getDataSize() {
        // Fixed at 4 to match the single int32 that writeBody writes.
        return 4;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
