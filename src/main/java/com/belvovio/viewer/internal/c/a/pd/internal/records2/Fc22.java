/*
 * Holds one integer that is filled from an Int32 read with only its low 22 bits kept, and written
 * back as a full Int32.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class Fc22 extends AbstractMlWriter {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // Because of the mask, a read of 0x00400010 stores 0x10; bit 22 and above are dropped and
        // written back as zero.
        setValue(reader.readInt32() & 0x3FFFFF);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt32(getValue());
    }
}
