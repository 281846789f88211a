/*
 * Reads and writes a four-byte header: version, type and instance take one byte each. The fourth
 * byte packs a high nibble, kept as extraByte, with a flag in bit 3, and writing rebuilds that
 * byte from those two fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class RecordHeader extends AbstractMlWriter {
    private short recordInstance;
    private boolean hasExtra;
    private short recordType;
    private short recordVersion;
    private byte extraByte;

    public RecordHeader() {
    }

    /**
     * Leaves extraByte at 0, so the fourth byte written is 0x08 or 0x00 depending on the flag.
     */
    public RecordHeader(short recordVersion, short recordType, short recordInstance, boolean extra) {
        this.recordVersion = recordVersion;
        this.recordInstance = recordInstance;
        this.recordType = recordType;
        this.hasExtra = extra;
    }

    public short getRecordInstance() {
        return recordInstance;
    }

    public void setRecordInstance(short recordInstance) {
        this.recordInstance = recordInstance;
    }

    public boolean isExtra() {
        return hasExtra;
    }

    public void setExtra(boolean extra) {
        this.hasExtra = extra;
    }

    public short getRecordType() {
        return recordType;
    }

    public void setRecordType(short recordType) {
        this.recordType = recordType;
    }

    public short getRecordVersion() {
        return recordVersion;
    }

    public void setRecordVersion(short recordVersion) {
        this.recordVersion = recordVersion;
    }

    public byte getExtraByte() {
        return extraByte;
    }

    public void setExtraByte(byte extraByte) {
        this.extraByte = extraByte;
    }

    /**
     * Reads the value from a {@link BinaryReader}.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        this.setRecordVersion(BitConverter.readByte(reader));
        this.setRecordType(BitConverter.readByte(reader));
        this.setRecordInstance(BitConverter.readByte(reader));
        short value = BitConverter.readByte(reader);
        // The high nibble of the fourth byte is kept as extraByte, and bit 3 sets the extra flag.
        // The other low bits are dropped. Example: 0x3A gives 0x30 with the flag set.
        this.setExtraByte((byte) (value & 0xF0));
        this.setExtra((value & 8) == 8);
    }

    /**
     * Writes the value into a {@link BinaryWriter}.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        BitConverter.writeByte(writer, this.getRecordVersion());
        BitConverter.writeByte(writer, this.getRecordType());
        BitConverter.writeByte(writer, this.getRecordInstance());
        // The flag is ORed over extraByte: extraByte 0x30 with the flag set writes 0x38, which
        // reads back as the same pair. Low bits in a value given to setExtraByte are written too,
        // and if bit 3 is set there it reads back as the flag.
        short value = (byte) ((this.getExtraByte() & 0xFF) | (byte) (this.isExtra() ? 8 : 0));
        // extraByte is a signed byte, so 0xF0 is held as -16; masking with 0xFF turns the result
        // back into the range 0 to 255 before writing.
        BitConverter.writeByte(writer, (short) (value & 0xFF));
    }
}
