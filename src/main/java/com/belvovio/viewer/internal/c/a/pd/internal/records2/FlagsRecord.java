/*
 * Stores five booleans as the low five bits of a single byte, reading them in writeText and
 * writing them in writeBinary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Five single-bit flags packed into one byte.
 */
public class FlagsRecord extends AbstractMlWriter {

    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private boolean flagFour;
    private boolean flagFive;

    public boolean getFlagOne() {
        return flagOne;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public boolean getFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public boolean getFlagThree() {
        return flagThree;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    public boolean getFlagFour() {
        return flagFour;
    }

    public void setFlagFour(boolean flagFour) {
        this.flagFour = flagFour;
    }

    public boolean getFlagFive() {
        return flagFive;
    }

    public void setFlagFive(boolean flagFive) {
        this.flagFive = flagFive;
    }

    @Override
    protected void writeText(BinaryReader DateTime) {
        // Each flag tests one bit, from flagOne at bit 0 to flagFive at bit 4, and bits 5 to 7 are
        // ignored. For example, 0x15 (binary 10101) sets flagOne, flagThree and flagFive and
        // clears the other two. The 0xff mask only removes the sign extension of a negative byte.
        byte bits = DateTime.readByte();
        flagOne = (((int) bits) & 0xff & 1) == 1;
        flagTwo = (((int) bits) & 0xff & (1 << 1)) == (1 << 1);
        flagThree = (((int) bits) & 0xff & (1 << 2)) == (1 << 2);
        flagFour = (((int) bits) & 0xff & (1 << 3)) == (1 << 3);
        flagFive = (((int) bits) & 0xff & (1 << 4)) == (1 << 4);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Rebuilds the byte from the same bit positions, so bits 5 to 7 are always written as zero
        // and a read followed by a write keeps only the low five bits.
        writer.writeByte((byte) ((flagOne ? 1 : 0) | (flagTwo ? (1 << 1) : 0) |
                (flagThree ? (1 << 2) : 0) | (flagFour ? (1 << 3) : 0) | (flagFive ? (1 << 4) : 0)));
    }
}
