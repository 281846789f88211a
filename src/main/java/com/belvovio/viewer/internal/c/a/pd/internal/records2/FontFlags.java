/*
 * Reads and writes a four-byte flags record: a 16-bit word whose low four bits become four
 * booleans and whose upper 12 bits are kept as one integer, then two bytes that are skipped on
 * read and written back as zeros.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 *FontFlags
 */
public class FontFlags extends AbstractMlWriter {
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagFour;
    private boolean flagEight;

    /**
     * The upper 12 bits of the 16-bit flags word.
     */
    private int upperBits;

    public boolean getFlagOne() {
        return flagOne;
    }

    public void setFlagOne(boolean value) {
        flagOne = value;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        int flags = reader.readUInt16();
        flagOne = ((flags & 0xFFFF) & 0x01) == 0x01;
        flagTwo = ((flags & 0xFFFF) & 0x02) == 0x02;
        flagFour = ((flags & 0xFFFF) & 0x04) == 0x04;
        flagEight = ((flags & 0xFFFF) & 0x08) == 0x08;
        // For example, the word 0xA5 gives flagOne and flagFour true, flagTwo and flagEight false,
        // and upperBits 0xA.
        upperBits = (flags & 0xFFFF) >> 4;
        reader.readBytes(2);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Rebuilds the same word: 0xA shifted to 0xA0, plus bits 0x01 and 0x04, gives 0xA5 again.
        int flagsInt = (upperBits & 0xFFFF) << 4
                | (flagOne ? 0x01 : 0)
                | (flagTwo ? 0x02 : 0)
                | (flagFour ? 0x04 : 0)
                | (flagEight ? 0x08 : 0);
        writer.writeUInt16(flagsInt);
        writer.writeUInt16(0);
    }
}
