package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * A one-byte prefix, plus an optional second byte, gives the length of data.
 */
public class StringTableRef extends AbstractMlWriter {
    private short offset;
    private short length;
    public EntryTable data = new EntryTable();

    public short getFirst() {
        return offset;
    }

    public void setFirst(short offset) {
        this.offset = offset;
    }

    public short getSecond() {
        return length;
    }

    public void setSecond(short length) {
        this.length = length;
    }


    @Override
    protected void writeText(BinaryReader reader) {
        setFirst(BitConverter2.readByte(reader));
        // A zero first byte means the size follows in a second byte.
        if (getFirst() == 0) {
            setSecond(BitConverter2.readByte(reader));
        }
        // A nonzero first byte n gives 2n - 1 (3 gives 5). Otherwise the second byte m gives 2m (4
        // gives 8).
        data.setLength(getFirst() != 0 ? 2 * getFirst() - 1 : 2 * getSecond());
        data.visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Odd lengths use the one-byte form. For example, length 5 gives 5/2 + 1 = 3, which
        // reads back as 5. Even lengths use a zero first byte and the half length in the second.
        if (data.getLength() % 2 == 0) {
            setFirst((short) 0);
            setSecond((short) (data.getLength() / 2));
            BitConverter2.writeByte(writer, getFirst());
            BitConverter2.writeByte(writer, getSecond());
        } else {
            setFirst((short) (data.getLength() / 2 + 1));
            BitConverter2.writeByte(writer, getFirst());
        }
        data.visitBinary(writer);
    }
}
