/*
 * Reads and writes a fixed 22-byte header: a 16-bit number, a version byte, a flags byte, nine
 * salt bytes, a checksum byte, a 16-bit length, a skipped 16-bit field and four single bytes.
 * writeText and writeBinary walk the fields in the same order, so any new field must go into both
 * at the same place. EntryTable2 uses pad2 and pad1 as the byte lengths of its two entry runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FileHeader extends AbstractMlWriter {
    /**
     * getObjectNumber and getObjectNumber2 both read this field, and their setters both write it.
     */
    private int objectNumber;
    private byte version;
    /**
     * Holds the low two bits of the flags byte, so it is 0 to 3 after writeText. A larger value
     * set through setFlagsValue is ORed into the flag bits on write.
     */
    private byte flagsValue;
    private boolean flagBit2;
    private boolean flagBit3;
    private boolean flagBit4;
    private boolean flagBit5;
    private boolean flagBit6;
    /**
     * Null until writeText or setSalt runs, and writeBinary needs it set. writeBinary writes as
     * many bytes as the array holds, while writeText always reads nine.
     */
    private byte[] salt;
    private byte checksum;
    private int length;
    private byte pad1;
    private byte pad2;
    private byte pad3;
    private byte pad4;


    public int getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    public boolean isFlagBit2() {
        return flagBit2;
    }

    public void setFlagBit2(boolean flagBit2) {
        this.flagBit2 = flagBit2;
    }

    public boolean isFlagBit3() {
        return flagBit3;
    }

    public void setFlagBit3(boolean flagBit3) {
        this.flagBit3 = flagBit3;
    }

    public boolean isFlagBit4() {
        return flagBit4;
    }

    public void setFlagBit4(boolean flagBit4) {
        this.flagBit4 = flagBit4;
    }

    public boolean isFlagBit5() {
        return flagBit5;
    }

    public void setFlagBit5(boolean flagBit5) {
        this.flagBit5 = flagBit5;
    }

    public boolean isFlagBit6() {
        return flagBit6;
    }

    public void setFlagBit6(boolean flagBit6) {
        this.flagBit6 = flagBit6;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte getPad3() {
        return pad3;
    }

    public void setPad3(byte pad3) {
        this.pad3 = pad3;
    }

    public byte getPad4() {
        return pad4;
    }

    public void setPad4(byte pad4) {
        this.pad4 = pad4;
    }

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public int getObjectNumber2() {
        return objectNumber;
    }

    public void setObjectNumber2(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getFlagsValue() {
        return flagsValue;
    }

    public void setFlagsValue(byte flagsValue) {
        this.flagsValue = flagsValue;
    }

    public byte getChecksum() {
        return checksum;
    }

    public void setChecksum(byte checksum) {
        this.checksum = checksum;
    }

    public byte getPad1() {
        return pad1;
    }

    public void setPad1(byte pad1) {
        this.pad1 = pad1;
    }

    public byte getPad2() {
        return pad2;
    }

    public void setPad2(byte pad2) {
        this.pad2 = pad2;
    }


    @Override
    protected void writeText(BinaryReader reader) {
        objectNumber = reader.readUInt16();
        version = reader.readByte();
        // Low two bits hold a value, the next five bits are single flags.
        int flags = reader.readByte() & 0xff;
        flagsValue = (byte) (flags & 3);
        flagBit2 = (flags & 4) == 4;
        flagBit3 = (flags & 8) == 8;
        flagBit4 = (flags & 16) == 16;
        flagBit5 = (flags & 32) == 32;
        // Bit 0x80 is not kept, so it is always written back as zero.
        flagBit6 = (flags & 64) == 64;

        // Each read replaces any earlier array with a new nine-byte one.
        salt = new byte[9];
        for (int i = 0; i < ArrayUtil.wrap(salt).length(); i++) {
            salt[i] = reader.readByte();
        }
        checksum = reader.readByte();
        length = reader.readUInt16();
        // Skipped field; written back as zero.
        reader.readUInt16();
        pad1 = reader.readByte();
        pad2 = reader.readByte();
        pad3 = reader.readByte();
        pad4 = reader.readByte();
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeUInt16(objectNumber);
        writer.writeByte(version);
        // Rebuilds the flags byte. For example, flagsValue 2 with flagBit2 and flagBit5 set gives
        // 2 | 4 | 32 = 38.
        writer.writeByte((byte)(
                flagsValue & 0xff
                | (flagBit2 ? 0x04 : 0)
                | (flagBit3 ? 0x08 : 0)
                | (flagBit4 ? 0x10 : 0)
                | (flagBit5 ? 0x20 : 0)
                | (flagBit6 ? 0x40 : 0)));
        for (byte b : salt) {
            writer.writeByte(b);
        }
        writer.writeByte(checksum);
        writer.writeUInt16(length);
        writer.writeUInt16(0);
        writer.writeByte(pad1);
        writer.writeByte(pad2);
        writer.writeByte(pad3);
        writer.writeByte(pad4);
    }
}
