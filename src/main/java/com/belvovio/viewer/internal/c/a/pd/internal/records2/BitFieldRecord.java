/*
 * Decodes a fixed 84-byte layout from a BinaryReader in one pass. Eight 16-bit words are split
 * into single flags and multi-bit fields with isBitSet and extractBits. Between them come plain
 * 16- and 32-bit values, two discarded 16-bit reads and three 4-byte blocks. The order of reads is
 * the layout, so each step depends on every earlier one consuming exactly its bytes. Most results
 * stay in private fields, five are reachable through getters and setters, and writeBinary throws,
 * so the record cannot be written back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

/**
 * Record made of packed bit fields and plain values; it can only be read.
 */
public class BitFieldRecord extends AbstractMlWriter {
    /**
     * One field per kept bit or bit range, named by word and starting bit; the gaps in the
     * numbering are bits writeText does not store.
     */
    private boolean word0Bit0;
    private boolean word0Bit1;
    private boolean word0Bit2;
    private short word0Field3;
    private short word0Field5;

    private short word1Field0;
    private int word1Field2;

    private boolean word2Bit0;
    private boolean word2Bit8;
    private boolean word2Bit9;
    private boolean word2Bit10;
    private boolean word2Bit11;
    private boolean word2Bit12;
    private boolean word2Bit13;
    private boolean word2Bit14;
    private boolean word2Bit15;

    private boolean word3Bit0;
    private boolean word3Bit1;
    private boolean word3Bit2;
    private boolean word3Bit3;
    private boolean word3Bit4;
    private boolean word3Bit5;
    private boolean word3Bit7;
    private boolean word3Bit8;
    private boolean word3Bit9;
    private boolean word3Bit10;
    private boolean word3Bit11;
    private boolean word3Bit14;
    private boolean word3Bit15;

    private boolean word4Bit0;
    private boolean word4Bit1;
    private boolean word4Bit2;
    private boolean word4Bit3;
    private boolean word4Bit4;
    private boolean word4Bit5;
    private boolean word4Bit6;
    private boolean word4Bit7;
    private boolean word4Bit8;
    private boolean word4Bit9;
    private boolean word4Bit10;
    private boolean word4Bit11;

    private int valueA;
    private int valueB;
    private int valueC;
    private byte[] blockA;
    private byte[] blockB;
    private byte[] blockC;
    private short shortValue;
    private int intValueA;
    private int exposedIntB;
    private int exposedIntC;
    private short exposedShort;
    private int exposedIntA;

    private short word5Field0;
    private int word5Field2;

    private short word6Field0;
    private short word6Field2;
    private short word6Field6;
    private boolean word6Bit10;
    private boolean word6Bit11;
    private boolean word6Bit12;
    private boolean word6Bit15;
    private int exposedInt;

    private int intValueB;
    private int intValueC;
    private short shortValue2;
    private int intValueD;
    private int intValueE;
    private int intValueF;

    private int word7Field0;
    private int word7Field3;
    private int word7Field12;

    private boolean word7Bit14;
    private boolean word7Bit15;

    /**
     * Gets the exposed short.
     *
     * @return Exposed short.
     */
    public short getExposedShort() {
        return this.exposedShort;
    }

    /**
     * Sets the exposed short.
     *
     * @param value Exposed short.
     */
    public void setExposedShort(short value) {
        this.exposedShort = value;
    }

    /**
     * Gets the exposed int.
     *
     * @return Exposed int.
     */
    public int getExposedInt() {
        return this.exposedInt;
    }

    /**
     * Sets the exposed int.
     *
     * @param value Exposed int.
     */
    public void setExposedInt(int value) {
        this.exposedInt = value;
    }

    /**
     * Gets the exposed int a.
     *
     * @return Exposed int a.
     */
    public int getExposedIntA() {
        return this.exposedIntA;
    }

    /**
     * Sets the exposed int a.
     *
     * @param value Exposed int a.
     */
    public void setExposedIntA(int value) {
        this.exposedIntA = value;
    }

    /**
     * Gets the exposed int b.
     *
     * @return Exposed int b.
     */
    public int getExposedIntB() {
        return this.exposedIntB;
    }

    /**
     * Sets the exposed int b.
     *
     * @param value Exposed int b.
     */
    public void setExposedIntB(int value) {
        this.exposedIntB = value;
    }

    /**
     * Gets the exposed int c.
     *
     * @return Exposed int c.
     */
    public int getExposedIntC() {
        return this.exposedIntC;
    }

    /**
     * Sets the exposed int c.
     *
     * @param value Exposed int c.
     */
    public void setExposedIntC(int value) {
        this.exposedIntC = value;
    }

    /**
     * Determines whether the specified bit is set.
     *
     * @param value Value.
     * @param index Bit index.
     * @return {@code True} when the bit is set.
     */
    public static boolean isBitSet(long value, int index) {
        // Masks to the low 32 bits and tests one bit. The shift is done in int, so index is taken
        // modulo 32 (index 32 tests bit 0), and index 31 still works because the sign-extended
        // mask is cut back by 0xFFFFFFFFL. Example: value 5, index 2 gives 5 & 4 = 4, so true.
        // Callers here pass 0 to 15.
        return (value & 0xFFFFFFFFL & (1 << index)) != 0;
    }

    /**
     * Extracts the bits.
     *
     * @param value Value.
     * @param start Starting index.
     * @param length Number of bits.
     * @return Bits.
     */
    public static long extractBits(long value, int start, int length) {
        // Shifts right by start, then keeps the low length bits. The mask is built in int, so
        // length 32 gives a mask of 0. Example: 0x68, start 3, length 2 gives 104 >> 3 = 13, and
        // 13 & 3 = 1. Callers here use lengths 2 to 14.
        return ((value & 0xFFFFFFFFL) >> start) & ((1 << length) - 1);
    }

    /**
     * Reads the record.
     *
     * @param reader Source reader.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        // Word0
        long value = (long) (reader.readUInt16() & 0xFFFF);
        // Bits.
        this.word0Bit0 = isBitSet(value, 0);
        this.word0Bit1 = isBitSet(value, 1);
        this.word0Bit2 = isBitSet(value, 2);
        // Fields.
        this.word0Field3 = (short) extractBits(value, 3, 2);
        // Word0 keeps flags at bits 0 to 2 and two-bit fields (0 to 3) at bits 3-4 and 5-6; bits 7
        // to 15 are not stored.
        this.word0Field5 = (short) extractBits(value, 5, 2);

        // Word1
        value = (long) (reader.readUInt16() & 0xFFFF);
        // Fields.
        this.word1Field0 = (short) extractBits(value, 0, 2);
        // Word1 is split completely: bits 0-1 and a 14-bit field at bits 2-15 (0 to 16383); for
        // example, 0x0007 gives 3 and 1.
        this.word1Field2 = (int) extractBits(value, 2, 14);

        // Word2
        value = (long) (reader.readUInt16() & 0xFFFF);
        // Bits.
        this.word2Bit0 = isBitSet(value, 0);
        // Word2 keeps bit 0 and bits 8 to 15; bits 1 to 7 are not stored.
        this.word2Bit8 = isBitSet(value, 8);
        this.word2Bit9 = isBitSet(value, 9);
        this.word2Bit10 = isBitSet(value, 10);
        this.word2Bit11 = isBitSet(value, 11);
        this.word2Bit12 = isBitSet(value, 12);
        this.word2Bit13 = isBitSet(value, 13);
        this.word2Bit14 = isBitSet(value, 14);
        this.word2Bit15 = isBitSet(value, 15);

        // Word3
        value = (long) (reader.readUInt16() & 0xFFFF);

        // Bits.
        this.word3Bit0 = isBitSet(value, 0);
        // Word3 stores every bit except 6, 12 and 13.
        this.word3Bit1 = isBitSet(value, 1);
        this.word3Bit2 = isBitSet(value, 2);
        this.word3Bit3 = isBitSet(value, 3);
        this.word3Bit4 = isBitSet(value, 4);
        this.word3Bit5 = isBitSet(value, 5);
        this.word3Bit7 = isBitSet(value, 7);
        this.word3Bit8 = isBitSet(value, 8);
        this.word3Bit9 = isBitSet(value, 9);
        this.word3Bit10 = isBitSet(value, 10);
        this.word3Bit11 = isBitSet(value, 11);
        this.word3Bit14 = isBitSet(value, 14);
        this.word3Bit15 = isBitSet(value, 15);

        // Word4
        value = (long) (reader.readUInt16() & 0xFFFF);
        // Bits.
        this.word4Bit0 = isBitSet(value, 0);
        // Word4 stores bits 0 to 11; bits 12 to 15 are not stored.
        this.word4Bit1 = isBitSet(value, 1);
        this.word4Bit2 = isBitSet(value, 2);
        this.word4Bit3 = isBitSet(value, 3);
        this.word4Bit4 = isBitSet(value, 4);
        this.word4Bit5 = isBitSet(value, 5);
        this.word4Bit6 = isBitSet(value, 6);
        this.word4Bit7 = isBitSet(value, 7);
        this.word4Bit8 = isBitSet(value, 8);
        this.word4Bit9 = isBitSet(value, 9);
        this.word4Bit10 = isBitSet(value, 10);
        this.word4Bit11 = isBitSet(value, 11);

        // These five 16-bit reads, two of them discarded, must all stay; removing one shifts every
        // later field by 2 bytes.
        this.valueA = reader.readUInt16();
        // Skipped value.
        reader.readUInt16();
        this.valueB = reader.readUInt16();
        this.valueC = reader.readUInt16();
        // Skipped value.
        reader.readUInt16();

        // Kept as raw 4-byte arrays; nothing here interprets them.
        this.blockA = reader.readBytes(4);
        this.blockB = reader.readBytes(4);
        this.blockC = reader.readBytes(4);

        // From here to word5, values are read signed with readInt16 and readInt32 and stored
        // unchanged; three go through the public setters, so their getters return what was read.
        this.shortValue = reader.readInt16();
        this.intValueA = reader.readInt32();
        this.setExposedIntB(reader.readInt32());
        this.setExposedIntC(reader.readInt32());
        this.setExposedShort(reader.readInt16());
        this.setExposedIntA(reader.readInt32());

        // Word5
        value = (long) (reader.readUInt16() & 0xFFFF);
        // Fields.
        this.word5Field0 = (short) extractBits(value, 0, 2);
        // Same split as word1: a 2-bit field and a 14-bit field.
        this.word5Field2 = (int) extractBits(value, 2, 14);

        // Word6
        value = (long) (reader.readUInt16() & 0xFFFF);
        // Fields.
        this.word6Field0 = (short) extractBits(value, 0, 2);
        // Word6 holds a 2-bit field at bits 0-1, 4-bit fields (0 to 15) at bits 2-5 and 6-9, and
        // flags 10, 11, 12 and 15; bits 13 and 14 are not stored.
        this.word6Field2 = (short) extractBits(value, 2, 4);
        this.word6Field6 = (short) extractBits(value, 6, 4);
        // Bits.
        this.word6Bit10 = isBitSet(value, 10);
        this.word6Bit11 = isBitSet(value, 11);
        this.word6Bit12 = isBitSet(value, 12);
        this.word6Bit15 = isBitSet(value, 15);

        // Another run of signed values; only exposedInt goes through its setter.
        this.setExposedInt(reader.readInt32());
        this.intValueB = reader.readInt32();
        this.intValueC = reader.readInt32();
        this.shortValue2 = reader.readInt16();
        this.intValueD = reader.readInt32();
        this.intValueE = reader.readInt32();
        this.intValueF = reader.readInt32();

        // Word7
        value = (long) (reader.readUInt16() & 0xFFFF);
        // Fields.
        this.word7Field0 = (short) extractBits(value, 0, 3);
        // Word7 has fields at bits 0-2, 3-11 (up to 511, which fits the short cast) and 12-13, and
        // with flags 14 and 15 below they cover all 16 bits.
        this.word7Field3 = (short) extractBits(value, 3, 9);
        this.word7Field12 = (short) extractBits(value, 12, 2);

        // Bits.
        this.word7Bit14 = isBitSet(value, 14);
        this.word7Bit15 = isBitSet(value, 15);
    }

    /**
     * Writing is not supported.
     *
     * @param writer Target writer.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Any write of this record fails here, so values changed through the setters cannot be
        // serialized by this class.
        throw new NotSupportedException();
    }
}
