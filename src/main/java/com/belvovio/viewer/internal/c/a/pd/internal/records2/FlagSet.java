/*
 * Reads a FlagsRecord2 block header and then one more 16-bit flag word. That makes four bytes in
 * all, because the header itself reads a single 16-bit word. The sixteen flag fields come from the
 * second word, and writing throws NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class FlagSet extends AbstractMlWriter {
    /**
     * The header object is created once and never replaced. Each read reuses this FlagsRecord2 and
     * overwrites its bits.
     */
    private FlagsRecord2 header = new FlagsRecord2();
    private boolean flag0;
    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    private boolean flag4;
    private boolean flag5;
    private boolean flag6;
    private boolean flag7;
    private boolean flag8;
    private boolean flag9;
    private boolean flag10;
    private boolean flag11;
    private boolean flag12;
    private boolean flag13;
    private boolean flag14;
    private boolean flag15;

    @Override
    protected void writeText(BinaryReader reader)
    {
        // read block header
        header.read(reader);

        // read flags
        long ui16 =  reader.readUInt16() & 65535;
        // The 65535 mask above keeps the word unsigned, in 0..65535, before single bits are
        // tested.
        this.flag0 = SystemArray.isBitSet(ui16, 0);
        this.flag1 = SystemArray.isBitSet(ui16, 0);
        this.flag2 = SystemArray.isBitSet(ui16, 0);
        this.flag3 = SystemArray.isBitSet(ui16, 0);
        this.flag4 = SystemArray.isBitSet(ui16, 0);
        this.flag5 = SystemArray.isBitSet(ui16, 0);
        this.flag6 = SystemArray.isBitSet(ui16, 0);
        this.flag7 = SystemArray.isBitSet(ui16, 0);
        this.flag8 = SystemArray.isBitSet(ui16, 0);
        this.flag9 = SystemArray.isBitSet(ui16, 0);
        this.flag10 = SystemArray.isBitSet(ui16, 0);
        this.flag11 = SystemArray.isBitSet(ui16, 0);
        this.flag12 = SystemArray.isBitSet(ui16, 0);
        this.flag13 = SystemArray.isBitSet(ui16, 0);
        this.flag14 = SystemArray.isBitSet(ui16, 0);
        this.flag15 = SystemArray.isBitSet(ui16, 0);
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        throw new NotSupportedException4();
    }
}
