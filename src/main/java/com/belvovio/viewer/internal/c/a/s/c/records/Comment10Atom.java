/*
 * Reads and writes a fixed 28-byte comment atom body of record type 4081, version 1, as a flat run
 * of fields held behind plain getters and setters. readBody, writeBody and getDataSize must agree
 * on that layout.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

public class Comment10Atom extends Record {
    private BulletColor authorIndex;
    private int xPosition;
    private long dateTime;
    private int yPosition;
    private short flags;
    private int textIndex;
    private byte flagsA;
    private byte flagsB;
    private byte flagsC;
    private byte flagsD;
    private byte flagsE;
    private byte flagsF;
    private byte flagsG;
    private byte flagsH;

    /**
     * Sets the header type and version, so a newly built atom writes a valid header without
     * reading first.
     */
    public Comment10Atom() {
        getHeader().setRecordType(4081);
        getHeader().setVersion((byte) 1);
    }

    /**
     * Reads the fields in stream order: four 32-bit values (authorIndex, xPosition, dateTime,
     * yPosition), a 16-bit flags word, a 16-bit text index and then eight single bytes. writeBody
     * must emit them in the same order.
     */
    @Override
    protected void readBody(BinaryReader reader) {
        authorIndex = new BulletColor(reader.readUInt32());
        xPosition = reader.readInt32();
        // The unsigned 32-bit value is kept in a long, so values above Integer.MAX_VALUE stay
        // positive. writeBody masks it back to 32 bits.
        dateTime = reader.readUInt32();
        yPosition = reader.readInt32();
        flags = reader.readInt16();
        textIndex = reader.readUInt16();
        flagsA = reader.readByte();
        flagsB = reader.readByte();
        flagsC = reader.readByte();
        flagsD = reader.readByte();
        flagsE = reader.readByte();
        flagsF = reader.readByte();
        flagsG = reader.readByte();
        flagsH = reader.readByte();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // authorIndex must be set before writing, because its raw value is read here.
        writer.writeUInt32(authorIndex.getRawValue() & 0xffffffffL);
        writer.writeInt32(xPosition);
        writer.writeUInt32(dateTime & 0xffffffffL);
        writer.writeInt32(yPosition);
        writer.writeInt16(flags);
        writer.writeUInt16(CommonUtil.unsignedInt(textIndex));
        writer.writeByte(flagsA);
        writer.writeByte(flagsB);
        writer.writeByte(flagsC);
        writer.writeByte(flagsD);
        writer.writeByte(flagsE);
        writer.writeByte(flagsF);
        writer.writeByte(flagsG);
        writer.writeByte(flagsH);
    }

    /**
     * The size is constant: 4 + 4 + 4 + 4 + 2 + 2 + 8 = 28 bytes, which matches readBody and
     * writeBody. It has to change if a field is added.
     */
    @Override
    public int getDataSize() {
        return 28;
    }


    public final BulletColor getAuthorIndex() {
        return authorIndex;
    }

    public final void setAuthorIndex(BulletColor authorIndex) {
        this.authorIndex = authorIndex;
    }

    public final int getXPosition() {
        return xPosition;
    }

    public final void setXPosition(int xPosition) {
        this.xPosition = xPosition;
    }

    public final long getDateTime() {
        return dateTime;
    }

    public final void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public final int getYPosition() {
        return yPosition;
    }

    public final void setYPosition(int yPosition) {
        this.yPosition = yPosition;
    }

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short flags) {
        this.flags = flags;
    }

    public final void setTextIndex(int textIndex) {
        this.textIndex = textIndex;
    }

    public final byte getFlagsA() {
        return flagsA;
    }

    public final void setFlagsA(byte flagsA) {
        this.flagsA = flagsA;
    }

    public final byte getFlagsB() {
        return flagsB;
    }

    public final void setFlagsB(byte flagsB) {
        this.flagsB = flagsB;
    }

    public final byte getFlagsC() {
        return flagsC;
    }

    public final void setFlagsC(byte flagsC) {
        this.flagsC = flagsC;
    }

    public final byte getFlagsD() {
        return flagsD;
    }

    public final void setFlagsD(byte flagsD) {
        this.flagsD = flagsD;
    }

    public final void setFlagsE(byte flagsE) {
        this.flagsE = flagsE;
    }

    public final byte getFlagsF() {
        return flagsF;
    }

    public final void setFlagsF(byte flagsF) {
        this.flagsF = flagsF;
    }
}
