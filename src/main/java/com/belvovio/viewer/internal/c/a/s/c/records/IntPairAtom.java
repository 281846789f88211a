/*
 * Escher atom of type 4063 tied to an outer RecordSet, storing two signed 32-bit ints that make up
 * an 8-byte body.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class IntPairAtom extends EscherAtom {
    private int first;
    private int second;

    public final int getFirst() {
        return first;
    }

    public final void setFirst(int value) {
        first = value;
    }

    public final int getSecond() {
        return second;
    }

    public final void setSecond(int value) {
        second = value;
    }

    public IntPairAtom(RecordSet outer) {
        super(outer);
        getHeader().setType(4063);
    }

    /**
     * The read order has to match writeBody, first and then second, or the two values swap on a
     * round trip.
     */
    @Override
    protected void readBody(BinaryReader reader) {
        first = reader.readInt32();
        second = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(first);
        writer.writeInt32(second);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

}
