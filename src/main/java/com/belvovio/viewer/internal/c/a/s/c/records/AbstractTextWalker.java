/*
 * Defines a record of type 0xFC3, version 1, whose body is five 32-bit values followed by one
 * reserved 32-bit slot, 24 bytes in all. readBody and writeBody walk the fields in the same order,
 * so a read followed by a write keeps the layout. The two unsigned fields are held in longs so
 * that values above Integer.MAX_VALUE stay positive.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class AbstractTextWalker extends Record {
    private int value1;
    private int value2;
    private long value3;
    private int value4;
    private long value5;

    /**
     * Fields that are never read in still serialize with these defaults: 1, 0, 0, 4, 0.
     */
    AbstractTextWalker() {
        this.getHeader().setRecordType(0xFC3);
        this.getHeader().setVersion((byte) 1);

        value1 = 1;
        value2 = 0;
        value3 = 0;
        value4 = 4;
        value5 = 0;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        value1 = reader.readInt32();
        value2 = reader.readInt32();
        // readUInt32 returns a long from 0 to 4294967295, which is why value3 and value5 are
        // longs.
        value3 = reader.readUInt32();
        value4 = reader.readInt32();
        value5 = reader.readUInt32();
        // The sixth slot is read only to advance the reader, and its value is dropped.
        reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(value1);
        writer.writeInt32(value2);
        // The mask keeps only the low 32 bits, so a setter value above 0xFFFFFFFF loses its high
        // bits on write.
        writer.writeUInt32(value3 & 0xffffffffL);
        writer.writeInt32(value4);
        writer.writeUInt32(value5 & 0xffffffffL);
        // The reserved slot is always written as this fixed constant, whatever was read.
        writer.writeInt32(0x007A4F00);
    }

    @Override
    public int getDataSize() {
        // 24 is six 4-byte slots and matches the bytes writeBody emits.
        return 24;
    }

    public final int getValue1() {
        return value1;
    }

    public final void setValue1(int value) {
        value1 = value;
    }

    public final void setValue2(int value) {
        value2 = value;
    }

    public final long getValue3() {
        return value3;
    }

    public final void setValue3(long value) {
        value3 = value;
    }

    public final void setValue4(int value) {
        value4 = value;
    }

    public final long getValue5() {
        return value5;
    }

    public final void setValue5(long value) {
        value5 = value;
    }
}
