/*
 * Reads and writes a 32-bit integer whose low 16 bits are decoded into thirteen single-bit flags
 * plus a 3-bit value in Bit13. Only Bit1, Bit8 and Bit9 are exposed; the rest survive a read
 * followed by a write. The upper 16 bits of the integer are dropped on reading and written as
 * zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class BitFlags extends com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter {

    private boolean Bit0;

    private boolean Bit1;
    public boolean isBit1() {
        return Bit1;
    }

    public void setBit1(boolean value) {
        Bit1 = value;
    }
    private boolean Bit2;
    private boolean Bit3;
    private boolean Bit4;
    private boolean Bit5;
    private boolean Bit6;

    private boolean Bit7;
    private boolean Bit8;


    public boolean isBit8() {
        return Bit8;
    }

    public void setBit8(boolean event) {
        Bit8 = event;
    }

    private boolean Bit9;


    public boolean isBit9() {
        return Bit9;
    }

    public void setBit9(boolean value) {
        Bit9 = value;
    }
    private boolean Bit10;
    private boolean Bit11;
    private boolean Bit12;
    private short Bit13;

    @Override
    protected void writeText(BinaryReader reader) {
        // Only the low 16 bits are used; for 0x2103, bits 0, 1 and 8 are set and Bit13 becomes 1.
        int value = reader.readInt();
        Bit0 = ((value & 0xffff) >> 0 & 1) == 1;
        Bit1 = ((value & 0xffff) >> 1 & 1) == 1;
        Bit2 = ((value & 0xffff) >> 2 & 1) == 1;
        Bit3 = ((value & 0xffff) >> 3 & 1) == 1;
        Bit4 = ((value & 0xffff) >> 4 & 1) == 1;
        Bit5 = ((value & 0xffff) >> 5 & 1) == 1;
        Bit6 = ((value & 0xffff) >> 6 & 1) == 1;
        Bit7 = ((value & 0xffff) >> 7 & 1) == 1;
        Bit8 = ((value & 0xffff) >> 8 & 1) == 1;
        Bit9 = ((value & 0xffff) >> 9 & 1) == 1;
        Bit10 = ((value & 0xffff) >> 10 & 1) == 1;
        Bit11 = ((value & 0xffff) >> 11 & 1) == 1;
        Bit12 = ((value & 0xffff) >> 12 & 1) == 1;
        // Bits 13 to 15 become a value from 0 to 7.
        Bit13 = (short) ((value & 0xffff) >> 13);

    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Reassembles the same layout, so a value read as 0x2103 is written back as 0x2103.
        int result = 0;
        result =
            (Bit0 ? 1 : 0) << 0 |
            (Bit1 ? 1 : 0) << 1 |
            (Bit2 ? 1 : 0) << 2 |
            (Bit3 ? 1 : 0) << 3 |
            (Bit4 ? 1 : 0) << 4 |
            (Bit5 ? 1 : 0) << 5 |
           (Bit6 ? 1 : 0) << 6 |
           (Bit7 ? 1 : 0) << 7 |
           (Bit8 ? 1 : 0) << 8 |
           (Bit9 ? 1 : 0) << 9 |
           (Bit10 ? 1 : 0) << 10 |
           (Bit11 ? 1 : 0) << 11 |
           (Bit12 ? 1 : 0) << 12 |
           Bit13 << 13;
        writer.writeInt(result);
    }
}
