/*
 * Record with a fixed 16-byte body: two unsigned 32-bit positions, then fill, line and shadow
 * style bytes. A flags byte unpacked into three booleans follows, then a rotation byte and three
 * padding bytes. readBody and writeBody walk the same layout, so field order must match between
 * them and getDataSize.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ShapeStyleRecord extends Record {
    private long positionX;
    private long positionY;
    private byte fillStyle;
    private byte lineStyle;
    private byte shadowStyle;
    private boolean flipH;
    private boolean flipV;
    private boolean isConnector;
    private byte rotation;

    public ShapeStyleRecord() {
        this.getHeader().setRecordType(4083);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // Masking after widening turns the signed int into its unsigned value, e.g. -1 read
        // becomes 4294967295.
        this.positionX = (long) reader.readInt32() & 0xFFFFFFFFL;
        this.positionY = (long) reader.readInt32() & 0xFFFFFFFFL;
        this.fillStyle = reader.readByte();
        this.lineStyle = reader.readByte();
        this.shadowStyle = reader.readByte();
        byte flagsByte = reader.readByte();
        // Only the mask values 1, 2 and 4 of the flags byte are kept, as flipH, flipV and
        // isConnector; other bits are dropped and written back as zero.
        this.flipH = (int) (((byte) (flagsByte & 255 & 1))) > 0;
        this.flipV = (int) (((byte) (flagsByte & 255 & 2))) > 0;
        this.isConnector = (int) (((byte) (flagsByte & 255 & 4))) > 0;
        this.rotation = reader.readByte();
        // Three trailing padding bytes are read and discarded; writeBody emits zeros in their
        // place.
        reader.readByte();
        reader.readByte();
        reader.readByte();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeUInt32(this.positionX & 0xFFFFFFFFL);
        writer.writeUInt32(this.positionY & 0xFFFFFFFFL);
        writer.writeByte(this.fillStyle);
        writer.writeByte(this.lineStyle);
        writer.writeByte(this.shadowStyle);
        // Rebuilds the flags byte from the booleans, e.g. flipH and isConnector set give 1 | 4 =
        // 5.
        byte flagsByte = 0;
        if (this.flipH) {
            flagsByte = (byte) (flagsByte & 255 | 1);
        }

        if (this.flipV) {
            flagsByte = (byte) (flagsByte & 255 | 2);
        }

        if (this.isConnector) {
            flagsByte = (byte) (flagsByte & 255 | 4);
        }

        writer.writeByte(flagsByte);
        writer.writeByte(this.rotation);
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
    }

    @Override
    public int getDataSize() {
        return 16;
    }

    public final long getPositionX() {
        return this.positionX;
    }

    public final void setPositionX(long value) {
        this.positionX = value;
    }

    public final long getPositionY() {
        return this.positionY;
    }

    public final void setPositionY(long value) {
        this.positionY = value;
    }

    public final byte getFillStyle() {
        return this.fillStyle;
    }

    public final void setFillStyle(byte value) {
        this.fillStyle = value;
    }

    /**
     * Masking with 255 returns the byte as 0 to 255, so a stored -1 reads as 255; the setter keeps
     * only the low 8 bits of its argument.
     */
    public final int getShadowStyle() {
        return this.shadowStyle & 255;
    }

    public final void setShadowStyle(int value) {
        this.shadowStyle = (byte) value;
    }

    public final boolean isFlipH() {
        return this.flipH;
    }

    public final void setFlipH(boolean value) {
        this.flipH = value;
    }

    public final boolean isFlipV() {
        return this.flipV;
    }

    public final void setFlipV(boolean value) {
        this.flipV = value;
    }

    public final byte getRotation() {
        return this.rotation;
    }

    public final void setRotation(byte value) {
        this.rotation = value;
    }
}
