/*
 * Packs six border properties into one 32-bit integer and turns them into a Border. Bits 0-7 hold
 * the low word, 8-15 the high word, 16-23 the ModeRecord value, 24-28 the kind, bit 29 enabled and
 * bit 30 visible. decodeBits unpacks this layout for both the int constructor and reading.
 * writeBinary reassembles the same layout, and toRecord copies the fields into a Border.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class PackedRecord extends AbstractMlWriter {
    private short lowWord;
    private short highWord;
    private ModeRecord extra = new ModeRecord();
    private byte kind;
    private boolean enabled;
    private boolean visible;

    public short getLowWord()
    {
        return lowWord;
    }

    public void setLowWord(short value)
    {
        lowWord = value;
    }

    public short getHighWord()
    {
        return highWord;
    }

    public void setHighWord(short value)
    {
        highWord = value;
    }

    public ModeRecord getExtra()
    {
        return extra;
    }

    public void setExtra(ModeRecord value)
    {
        extra = value;
    }

    public byte getKind()
    {
        return kind;
    }

    public void setKind(byte value)
    {
        kind = value;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean value)
    {
        visible = value;
    }

    public PackedRecord()
    {
    }

    /**
     * colorByte is narrowed to a byte for the ModeRecord, so only its low 8 bits are kept.
     */
    public PackedRecord(short lowWord, short highWord, short colorByte, byte type, boolean state0, boolean state1)
    {
        this.lowWord = lowWord;
        this.highWord = highWord;
        extra.setValue((byte) colorByte);
        kind = type;
        enabled = state0;
        visible = state1;
    }

    public PackedRecord(int packedValue)
    {
        this.decodeBits(packedValue);
    }

    private void decodeBits(int packed)
    {
        // four byte values
        setLowWord((short)(packed & 0xff));
        setHighWord((short)((packed >> 8) & 0xff));
        getExtra().setValue((byte)((packed >> 16) & 0xff));
        // Only five bits are kept for the kind, which leaves bits 29 and 30 for the two flags. Bit
        // 31 is ignored.
        setKind((byte)((packed >> 24) & 31));

        // read two boolean bits from 29-30
        setEnabled((((packed >> 29) & 1)) == 1);
        // For 0x25030201 this gives low word 1, high word 2, extra 3, kind 5 (0x25 & 31), enabled
        // true from bit 29 and visible false.
        setVisible((((packed >> 30) & 1)) == 1);
    }

    public Border toRecord()
    {
        Border border = new Border();
        border.setWidth(getLowWord());
        border.setLength(getHighWord());
        border.setStyle(getKind());
        border.setShadow(isEnabled());
        border.setFrame(isVisible());
        border.setColor(getExtra().toColorMask());
        return border;
    }

    @Override
    protected void writeText(BinaryReader reader)
    {
        this.decodeBits(reader.readInt32());
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        // 536870912 and 1073741824 are bits 29 and 30. The low and high words are not masked, so
        // they must stay within 0..255, and the kind within 0..31, or they overlap neighbouring
        // fields. With those limits, 0x25030201 writes back unchanged.
        writer.writeInt32(getLowWord() | (getHighWord() << 8) | ((getExtra().getValue() & 0xff) << 16) | ((getKind() &
        0xff) << 24) | (isEnabled() ? 536870912 : 0) | (isVisible() ? 1073741824 : 0));
    }
}
