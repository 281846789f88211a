/*
 * Packs three fields into one 16-bit header word: the low twelve bits, a three-bit level in bits
 * 12 to 14, and a one-bit flag in bit 15. read splits the word into these fields and write adds
 * the shifted fields back into one word.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class BitFieldRecord extends Record {

    private long bits;
    private byte level;
    private byte flag;

    @Override
    void read(BinaryReader reader) {
        // For example, word 0xB00A gives bits 10, level 3 (0xB & 7) and flag 1.
        int word = reader.readUInt16();
        int presentBit = word & 0xFFFF & 0xFFF;
        this.bits = presentBit & 0xFFFFFFFFL;
        this.level = (byte) ((word & 0xFFFF) >> 12 & 0x7);
        this.flag = (byte) ((word & 0xFFFF) >> 15 & 0x1);

    }

    @Override
    void write(RecordWriter writer) {
        // Rebuilds the word as bits plus level shifted by 12 plus flag shifted by 15; bits 10,
        // level 3 and flag 1 give 0xB00A again.
        writer.writeUInt16(((((((int)(bits & 0xFFFFL) & 0xFFFF) +
                ((level & 0xFF) << 12 & 0xFFFF)) & 0xFFFF) &
                0xFFFF) + ((flag & 0xFF) << 15 & 0xFFFF)) & 0xFFFF & 0xFFFF);
    }


    public final long getBits() {
        return bits;
    }

    public final void setBits(long value) {
        bits = value;
    }

    public final void setLevel(byte value) {
        level = value;
    }

    public final byte getFlag() {
        return flag;
    }

    public final void setFlag(byte value) {
        flag = value;
    }
}
