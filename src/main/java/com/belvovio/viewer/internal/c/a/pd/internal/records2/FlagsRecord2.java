/*
 * Reads one 16-bit word and spreads its bits over sixteen boolean fields, bit N into the field
 * with suffix N, as tested by SystemArray.isBitSet. Only reading is supported, writing throws
 * NotSupportedException4, and the fields have no accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class FlagsRecord2 extends AbstractMlWriter {
    private boolean bit0;
    private boolean bit1;
    private boolean bit2;
    private boolean bit3;
    private boolean bit4;
    private boolean bit5;
    private boolean bit6;
    private boolean bit7;
    private boolean bit8;
    private boolean bit9;
    private boolean bit10;
    private boolean bit11;
    private boolean bit12;
    private boolean bit13;
    private boolean bit14;
    private boolean bit15;

    @Override
    protected void writeText(BinaryReader reader)
    {
        // The 65535 mask drops everything above the low 16 bits. The tested word therefore lies in
        // 0..65535, and bit 15 is read as a plain bit rather than a sign.
        long ui16 =  reader.readUInt16() & 65535;

        bit0 = SystemArray.isBitSet(ui16, 0);
        bit1 = SystemArray.isBitSet(ui16, 1);
        bit2 = SystemArray.isBitSet(ui16, 2);
        bit3 = SystemArray.isBitSet(ui16, 3);
        bit4 = SystemArray.isBitSet(ui16, 4);
        bit5 = SystemArray.isBitSet(ui16, 5);
        bit6 = SystemArray.isBitSet(ui16, 6);
        bit7 = SystemArray.isBitSet(ui16, 7);
        bit8 = SystemArray.isBitSet(ui16, 8);
        bit9 = SystemArray.isBitSet(ui16, 9);
        bit10 = SystemArray.isBitSet(ui16, 10);
        bit11 = SystemArray.isBitSet(ui16, 11);
        bit12 = SystemArray.isBitSet(ui16, 12);
        bit13 = SystemArray.isBitSet(ui16, 13);
        bit14 = SystemArray.isBitSet(ui16, 14);
        bit15 = SystemArray.isBitSet(ui16, 15);
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        throw new NotSupportedException4();
    }

}
