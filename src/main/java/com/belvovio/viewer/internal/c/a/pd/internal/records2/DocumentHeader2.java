/*
 * Reads a fixed header layout in strict sequence: a leading CompoundRecord2 block, then
 * fixed-width integers, raw byte arrays and bit-packed flag words. The values are only kept in
 * fields, and writing throws NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class DocumentHeader2 extends AbstractMlWriter {
    /** 
 Header Block
 */
    private CompoundRecord2 headerBlock = new CompoundRecord2();
    private int headerSize;
    private byte[] reserved1;
    private byte[] reserved2;
    private short mode;
    private boolean flag5;
    private boolean flag6;
    private boolean flag7;
    private boolean flag8;
    private boolean flag9;
    private boolean flag11;
    private boolean flag12;
    private boolean flag13;
    private boolean flag14;
    private boolean flag15;
    private boolean flagLow0;
    private boolean flagLow1;
    private byte[] trailer;
    public int width;
    private int height;
    private int depth;
    private boolean wideFlag0;
    private boolean wideFlag1;
    private int wideValue;
    private int count1;
    private int count2;
    private short value1;
    private short value2;
    private short value3;
    private short value4;

    public CompoundRecord2 getHeader()
    {
        return headerBlock;
    }

    public void setHeader(CompoundRecord2 value)
    {
        headerBlock = value;
    }

    @Override
    protected void writeText(BinaryReader reader)
    {
        // read block header
        this.getHeader().read(reader);

        // read header data
        this.headerSize =  reader.readUInt16();

        // These 310 bytes and the 10 after them are kept as raw arrays and not interpreted. Their
        // lengths fix the offset of every field that follows.
        this.reserved1 =  reader.readBytes(310);

        this.reserved2 =  reader.readBytes(10);

        // The 65535 mask keeps the low 16 bits, so the word is tested as an unsigned value. Bit 10
        // of this word is not stored in any field.
        long ui16 = reader.readUInt16() & 65535;
        this.mode = (short) SystemArray.extractBits(ui16, 1, 4);
        this.flag5 = SystemArray.isBitSet(ui16, 5);
        this.flag6 = SystemArray.isBitSet(ui16, 6);
        this.flag7 = SystemArray.isBitSet(ui16, 7);
        this.flag8 = SystemArray.isBitSet(ui16, 8);
        this.flag9 = SystemArray.isBitSet(ui16, 9);
        this.flag11 = SystemArray.isBitSet(ui16, 11);
        this.flag12 = SystemArray.isBitSet(ui16, 12);
        this.flag13 = SystemArray.isBitSet(ui16, 13);
        this.flag14 = SystemArray.isBitSet(ui16, 14);
        this.flag15 = SystemArray.isBitSet(ui16, 15);

        // low flags
        long ui162 = reader.readUInt16() & 65535;
        // Only bits 0 and 1 of this second word are kept, and the other fourteen are dropped.
        this.flagLow0 = SystemArray.isBitSet(ui162, 0);
        this.flagLow1 = SystemArray.isBitSet(ui162, 1);

        // trailer
        this.trailer =  reader.readBytes(12);

        this.width =  reader.readInt32();

        this.height =  reader.readInt32();

        this.depth =  reader.readInt32();

        // flags 2
        long ui322 =  reader.readUInt32();
        this.wideFlag0 = SystemArray.isBitSet(ui322, 0);
        this.wideFlag1 = SystemArray.isBitSet(ui322, 1);
        // This 32-bit word yields two single bits and also wideValue, which
        // SystemArray.extractBits takes from it with the arguments 2 and 30.
        this.wideValue = (int) SystemArray.extractBits(ui322, 2, 30);

        // These 38 bytes are read and discarded only to move the stream to count1. Removing this
        // read would shift every later field.
        reader.readBytes(38);

        this.count1 =  reader.readInt32();

        this.count2 =  reader.readInt32();

        // This 32-bit value is skipped the same way, which keeps the following four 16-bit values
        // aligned.
        reader.readUInt32();

        // The stream holds value2 before value1, so reordering these reads would swap those two
        // fields.
        this.value2 =  reader.readInt16();

        this.value1 =  reader.readInt16();

        this.value3 =  reader.readInt16();

        this.value4 =  reader.readInt16();
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        throw new NotSupportedException4();
    }

}
