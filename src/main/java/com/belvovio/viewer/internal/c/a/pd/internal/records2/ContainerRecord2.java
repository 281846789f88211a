/*
 * Holds up to three fixed sub-records. The number used is set through the RecordPart length, and
 * reading or writing handles only that many of them, always in first, second, third order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ContainerRecord2 extends AbstractMlWriter implements RecordPart {
    /**
     * Defaults to all three parts, and setLength replaces it. A length of 2 reads and writes only
     * first and second; 0 or any negative value skips all three.
     */
    private short count = 3;
    private IndirectRef first = new IndirectRef();
    private NestedTable second = new NestedTable();
    private TrailingRecord third = new TrailingRecord();

    public IndirectRef getFirst() {
        return first;
    }

    public void setFirst(IndirectRef first) {
        this.first = first;
    }

    public NestedTable getSecond() {
        return second;
    }

    public void setSecond(NestedTable second) {
        this.second = second;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        if (count > 0)
            first.visitText(reader);
        if (count > 1)
            second.visitText(reader);
        if (count > 2)
            third.visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        if (count > 0)
            first.visitBinary(writer);
        if (count > 1)
            second.visitBinary(writer);
        if (count > 2)
            third.visitBinary(writer);
    }

    /**
     * The length is taken as a number of parts, not a byte count, and has to be set before reading
     * so that the right number of parts is consumed.
     */
    @Override
    public void setLength(short length) {
        this.count = length;
    }
}
