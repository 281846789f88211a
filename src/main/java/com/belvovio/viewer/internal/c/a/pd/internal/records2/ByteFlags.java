/*
 * Packs a 6-bit value and two flag bits into the second of two bytes; the first byte is skipped on
 * read and written as zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ByteFlags extends AbstractMlWriter {
    private byte value;
    private boolean flagSix = false;
    private boolean flagSeven = false;

    @Override
    protected void writeText(BinaryReader reader) {
        reader.readByte();
        byte data = reader.readByte();
        // Example: data 0xC5 gives value 5 with flagSix and flagSeven both set, and writeBinary
        // rebuilds 0xC5 from them.
        value = (byte) (data & 0xFF & 0x3F);
        flagSix = ((data & 0xFF) >> 6 & 0x01) == 1;
        flagSeven = ((data & 0xFF) >> 7 & 0x01) == 1;
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.write((byte) 0x00);
        writer.write((byte) ((value & 0xFF) | (flagSix ? 0x40 : 0x00) | (flagSeven ? 0x80 : 0x00)));
    }

    
}
