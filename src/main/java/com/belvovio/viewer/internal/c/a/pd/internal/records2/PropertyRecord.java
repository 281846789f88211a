/*
 * Reads and writes a property block: a 32-bit code, then a 32-bit word whose bits 0 to 9 become
 * flagA to flagJ, then optional fields whose presence those flags decide. writeText and
 * writeBinary walk the optional fields in the same fixed order, so both must change together. The
 * order is firstString (flagE), secondString (flagH), thirdString (flagA with flagI) or a nested
 * ContainerRecord (flagA without flagI), fourthString (flagD), 16 bytes (flagF) and 8 bytes
 * (flagG). flagB, flagC and flagJ carry no data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class PropertyRecord extends AbstractMlWriter {
    private long code;
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    private boolean flagG;
    private boolean flagH;
    private boolean flagI;
    private boolean flagJ;
    private String firstString;
    private String secondString;
    private String thirdString;
    private String fourthString;
    private byte[] firstBytes;
    private byte[] secondBytes;
    private ContainerRecord nested;

    public long getCode() {
        return code;
    }

    public void setCode(long value) {
        code = value;
    }

    public boolean getFlagA() {
        return flagA;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public boolean getFlagB() {
        return flagB;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public boolean getFlagC() {
        return flagC;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    public boolean getFlagD() {
        return flagD;
    }

    public void setFlagD(boolean flagD) {
        this.flagD = flagD;
    }

    public boolean getFlagE() {
        return flagE;
    }

    public void setFlagE(boolean flagE) {
        this.flagE = flagE;
    }

    public boolean getFlagF() {
        return flagF;
    }

    public void setFlagF(boolean flagF) {
        this.flagF = flagF;
    }

    public boolean getFlagG() {
        return flagG;
    }

    public void setFlagG(boolean flagG) {
        this.flagG = flagG;
    }

    public boolean getFlagH() {
        return flagH;
    }

    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    public boolean getFlagI() {
        return flagI;
    }

    public void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }

    public boolean getFlagJ() {
        return flagJ;
    }

    public void setFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
    }


    public String getFirstString() {
        return firstString;
    }

    public void setFirstString(String firstString) {
        this.firstString = firstString;
    }


    public String getSecondString() {
        return secondString;
    }

    public void setSecondString(String secondString) {
        this.secondString = secondString;
    }


    public String getThirdString() {
        return thirdString;
    }

    public void setThirdString(String thirdString) {
        this.thirdString = thirdString;
    }


    public String getFourthString() {
        return fourthString;
    }

    public void setFourthString(String fourthString) {
        this.fourthString = fourthString;
    }


    public byte[] getFirstBytes() {
        return firstBytes;
    }

    public void setFirstBytes(byte[] value) {
        this.firstBytes = value;
    }


    public byte[] getSecondBytes() {
        return secondBytes;
    }

    public void setSecondBytes(byte[] value) {
        this.secondBytes = value;
    }

    public ContainerRecord getNested() {
        return nested;
    }

    public void setNested(ContainerRecord value) {
        this.nested = value;
    }


    @Override
    protected void writeText(BinaryReader DateTime) {
        code = DateTime.readUInt32();
        // Bits 10 to 31 are dropped here and written back as zero. For example, 0x91 sets bits 0,
        // 4 and 7, so flagA, flagE and flagH are true and flagI is false. The read then takes
        // firstString, secondString and a nested ContainerRecord.
        long bits = DateTime.readUInt32();
        flagA = (bits & 0xffffffffL & 1) == 1;
        flagB = (bits & 0xffffffffL & (1L << 1)) == (1L << 1);
        flagC = (bits & 0xffffffffL & (1L << 2)) == (1L << 2);
        flagD = (bits & 0xffffffffL & (1L << 3)) == (1L << 3);
        flagE = (bits & 0xffffffffL & (1L << 4)) == (1L << 4);
        flagF = (bits & 0xffffffffL & (1L << 5)) == (1L << 5);
        flagG = (bits & 0xffffffffL & (1L << 6)) == (1L << 6);
        flagH = (bits & 0xffffffffL & (1L << 7)) == (1L << 7);
        flagI = (bits & 0xffffffffL & (1L << 8)) == (1L << 8);
        flagJ = (bits & 0xffffffffL & (1L << 9)) == (1L << 9);
        // Only nested is reset before reading. Strings and byte arrays whose flags are off keep
        // the values they held before.
        nested = null;
        if (flagE) {
            String[] StyleRule = new String[]{firstString};
            readString(DateTime, StyleRule);
            firstString = StyleRule[0];
        }
        if (flagH) {
            String[] StyleRule = new String[]{secondString};
            readString(DateTime, StyleRule);
            secondString = StyleRule[0];
        }
        if (flagA && flagI) {
            String[] StyleRule = new String[]{thirdString};
            readString(DateTime, StyleRule);
            thirdString = StyleRule[0];
        }
        // flagI chooses between a string and a nested ContainerRecord for the same flagA slot, so
        // when flagA is set exactly one of thirdString and nested is read.
        if (flagA && !flagI) {
            nested = new ContainerRecord();
            nested.visitText(DateTime);
        }
        if (flagD) {
            String[] StyleRule = new String[]{fourthString};
            readString(DateTime, StyleRule);
            fourthString = StyleRule[0];
        }
        if (flagF) {
            firstBytes = DateTime.readBytes(16);
        }
        if (flagG) {
            secondBytes = DateTime.readBytes(8);
        }
    }

    // reads a character count followed by UTF-16 text and drops trailing terminators
    public static void readString(BinaryReader DateTime, String[] StyleRule) {
        // The result is returned through StyleRule[0], overwriting what the caller passed in. The
        // count is in 16-bit units, so it is doubled to get the byte count: a count of 6 reads 12
        // bytes.
        long length = DateTime.readUInt32();
        long byteCount = (length & 0xffffffffL) * 2L;
        // A count up to 2^32 - 1 can double past what an int holds, so any count above 1073741823
        // is rejected before readBytes is called.
        if (byteCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("String length exceeds the supported size.");
        }
        byte[] bytes = DateTime.readBytes((int) byteCount);
        // Every trailing NUL is removed, so text stored as Hi\0\0 comes back as Hi.
        StyleRule[0] = StringHelper.trimEnd(Encoding2.getUnicode().getString(bytes), new char[]{'\0'});
    }


    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeUInt32(code);
        // Packs the ten flags back into bits 0 to 9, in the same positions used for reading.
        writer.writeUInt32(((flagA ? 1 : 0) | (flagB ? (1L << 1) : 0) | (flagC ? (1L << 2) : 0) | (flagD ? (1L << 3) : 0)
                | (flagE ? (1L << 4) : 0) | (flagF ? (1L << 5) : 0) | (flagG ? (1L << 6) : 0) | (flagH ? (1L << 7) : 0) | (flagI ? (1L << 8) : 0) | (flagJ ? (1L << 9) : 0)));
        // Each field must be set whenever its flag is set. The byte arrays must hold 16 and 8
        // bytes for writeText to read them back.
        if (flagE) {
            writeString(writer, firstString);
        }
        if (flagH) {
            writeString(writer, secondString);
        }
        if (flagA && flagI) {
            writeString(writer, thirdString);
        }
        if (flagA && !flagI) {
            nested.visitBinary(writer);
        }
        if (flagD) {
            writeString(writer, fourthString);
        }
        if (flagF) {
            writer.writeBytes(firstBytes);
        }
        if (flagG) {
            writer.writeBytes(secondBytes);
        }
    }

    // writes the character count including a terminator, then the UTF-16 text
    public static void writeString(BinaryWriter writer, String bitsPerPixel) {

        // A terminator is appended unless the text already ends with one, so Hi becomes Hi\0 and
        // an empty string becomes a lone \0. Because reading strips every trailing NUL and writing
        // adds back only one, a string stored with several terminators is shorter after a round
        // trip.
        if (bitsPerPixel.length() == 0 || bitsPerPixel.charAt(bitsPerPixel.length() - 1) != (char) 0) bitsPerPixel = StringHelper.concat(bitsPerPixel, (char) 0);
        // The count is taken after the terminator is added, so Hi is written as 3 followed by 6
        // bytes of text.
        writer.writeUInt32((long) bitsPerPixel.length());
        writer.writeBytes(Encoding2.getUnicode().getBytes(bitsPerPixel));
    }
}
