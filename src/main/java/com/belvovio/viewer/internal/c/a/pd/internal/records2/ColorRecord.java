/*
 * Holds two ColorRecord2 parts followed by an unsigned 16-bit index, read and written in that
 * order. isDefault and isWhite each test for one fixed byte pattern across both parts, together
 * with a zero index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ColorRecord extends AbstractMlWriter {
    private ColorRecord2 first = new ColorRecord2();
    private ColorRecord2 second = new ColorRecord2();
    private int index = 0;

    public ColorRecord2 getFirst() {
        return first;
    }

    public void setFirst(ColorRecord2 first) {
        this.first = first;
    }

    public ColorRecord2 getSecond() {
        return second;
    }

    public void setSecond(ColorRecord2 second) {
        this.second = second;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * True only when both parts have bytes 0 to 2 equal to zero and byte 3 equal to 0xFF, and the
     * index is zero; the & 0xFF compares byte 3 as unsigned, so a signed -1 also matches.
     */
    public boolean isDefault() {
        return getFirst().getByte0() == 0 && getFirst().getByte1() == 0 &&
               getFirst().getByte2() == 0 && (getFirst().getByte3() & 0xFF) == 0xFF &&
               getSecond().getByte0() == 0 && getSecond().getByte1() == 0 &&
               getSecond().getByte2() == 0 && (getSecond().getByte3() & 0xFF) == 0xFF &&
               getIndex() == 0;
    }

    /**
     * True only when all eight bytes are 0xFF and the index is zero; any non-zero index makes both
     * isDefault and isWhite false.
     */
    public boolean isWhite() {
        return (getFirst().getByte0() & 0xFF) == 0xFF && (getFirst().getByte1() & 0xFF) == 0xFF &&
               (getFirst().getByte2() & 0xFF) == 0xFF && (getFirst().getByte3() & 0xFF) == 0xFF &&
               (getSecond().getByte0() & 0xFF) == 0xFF && (getSecond().getByte1() & 0xFF) == 0xFF &&
               (getSecond().getByte2() & 0xFF) == 0xFF && (getSecond().getByte3() & 0xFF) == 0xFF &&
               getIndex() == 0;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        getFirst().visitText(reader);
        second.visitText(reader);
        // Masked to the low 16 bits, so the index stays within 0..65535.
        setIndex((int) (reader.readUInt16() & 0xFFFF));
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        getFirst().visitBinary(writer);
        second.visitBinary(writer);
        writer.writeUInt16(getIndex());
    }
}
