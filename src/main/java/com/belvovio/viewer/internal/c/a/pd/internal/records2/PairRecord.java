/*
 * Holds two SizedRecordList parts, both created by the constructor, and reads or writes the first
 * and then the second, so the order in the stream matches the field order. Passing null to either
 * setter would make reading and writing throw NullPointerException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class PairRecord extends AbstractMlWriter {
    private SizedRecordList first;
    private SizedRecordList second;

    public PairRecord() {
        first = new SizedRecordList();
        second = new SizedRecordList();
    }

    public SizedRecordList getFirst() { return first; }
    public void setFirst(SizedRecordList value) { first = value; }

    public SizedRecordList getSecond() { return second; }
    public void setSecond(SizedRecordList value) { second = value; }

    @Override
    protected void writeText(BinaryReader reader) {
        first.visitText(reader);
        second.visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        first.visitBinary(writer);
        second.visitBinary(writer);
    }
}
