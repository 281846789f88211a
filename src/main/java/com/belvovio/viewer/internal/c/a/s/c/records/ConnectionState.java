/*
 * Record of type 0x0415 holding two anchors, two byte-sized type codes and three flags. readBody
 * and writeBody mirror each other field by field. The body ends with four single bytes: start
 * type, end type, flag1, and a bit byte that carries flag2 and flag3. getDataSize reports a fixed
 * 20, which leaves 16 bytes for the two anchors.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ConnectionState extends Record {
    /**
     * The getters hand out these anchor objects themselves, so callers can edit them in place.
     */
    private AnchorRecord startAnchor = new AnchorRecord();
    private AnchorRecord endAnchor = new AnchorRecord();
    private int startType = 1;
    private int endType = 1;
    private boolean flag1 = false;
    private boolean flag2 = false;
    private boolean flag3 = false;

    ConnectionState() {
        super();
        this.getHeader().setRecordType(0x0415);
    }

    public final AnchorRecord getStartAnchor() {
        return this.startAnchor;
    }

    public final AnchorRecord getEndAnchor() {
        return this.endAnchor;
    }

    public final int getStartType() {
        return this.startType;
    }

    public final void setStartType(int value) {
        this.startType = value;
    }

    public final int getEndType() {
        return this.endType;
    }

    public final void setEndType(int value) {
        this.endType = value;
    }

    public final boolean isFlag1() {
        return this.flag1;
    }

    public final void setFlag1(boolean value) {
        this.flag1 = value;
    }

    public final boolean isFlag2() {
        return this.flag2;
    }

    public final void setFlag2(boolean value) {
        this.flag2 = value;
    }

    public final boolean isFlag3() {
        return this.flag3;
    }

    public final void setFlag3(boolean value) {
        this.flag3 = value;
    }

    /**
     * Replaces both anchors with new objects, so anchors previously obtained from the getters no
     * longer affect this record.
     */
    final void reset() {
        this.startAnchor = new AnchorRecord(-156200006, 1000000000);
        this.endAnchor = new AnchorRecord(-946600019, 1000000000);
        this.startType = 1;
        this.endType = 1;
        this.flag1 = false;
        this.flag2 = false;
        this.flag3 = false;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.startAnchor.readBody(reader);
        this.endAnchor.readBody(reader);

        // The & 0xff reads each byte as unsigned, giving 0 to 255.
        this.startType = reader.readByte() & 0xff;
        this.endType = reader.readByte() & 0xff;
        this.flag1 = (reader.readByte() & 0xff) != 0;
        byte flags = reader.readByte();
        // flag2 is bit 0 and flag3 is bit 1 of the fourth byte. Other bits are ignored and are
        // written back as zero.
        this.flag2 = ((flags & 0xff) & 0x00000001) != 0x0;
        this.flag3 = ((flags & 0xff) & 0x00000002) != 0x0;
    }

    @Override
    public void writeBody(RecordWriter writer) {
        this.startAnchor.writeBody(writer);
        this.endAnchor.writeBody(writer);
        // The cast keeps only the low 8 bits, so a type of 300 would be written as 44.
        writer.writeByte((byte) this.startType);
        writer.writeByte((byte) this.endType);
        writer.writeByte((byte) (this.flag1 ? 1 : 0));
        // Rebuilds the bit byte: flag2 and flag3 both true gives 1 + 2 = 3.
        writer.writeByte((byte) (((this.flag2 ? 1 : 0) + (this.flag3 ? 2 : 0))));
    }

    @Override
    public int getDataSize() {
        return 20;
    }
}
