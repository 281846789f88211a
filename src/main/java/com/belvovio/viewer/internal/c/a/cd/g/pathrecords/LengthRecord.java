/*
 * Path record of type 0 or 3 holding a boolean flag and three lengths. The parsing constructor
 * turns type 0 into a true flag and type 3 into false. It reads A and B as signed shorts at
 * offsets 2 and 4, and C as an unsigned short at 14. toBytes reverses the mapping into a fresh
 * 26-byte buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class LengthRecord extends Record {
    private boolean lengthFlag;
    private int lengthA;
    private int lengthB;
    private int lengthC;

    public LengthRecord(byte[] bytes) {
        short type = ByteConverter2.readShort(bytes, 0);
        if (type == 0) {
            setLengthFlag(true);
        } else if (type == 3) {
            setLengthFlagInverted(true);
        } else {
            throw new ArgumentException2("Incorrect data for LengthRecord creation");
        }

        setLengthA(ByteConverter2.readShort(bytes, 2));
        setLengthB(ByteConverter2.readShort(bytes, 4));
        // Masking with 0xFFFF reads C as unsigned, so a stored -1 comes back as 65535; the short
        // cast in toBytes writes it back as the same bits.
        setLengthC(ByteConverter2.readShort(bytes, 14) & '\uffff');
    }

    public LengthRecord() {
        // A new record starts with lengthB 1 and the flag false, and toBytes writes that flag as
        // type 3.
        setLengthB(1);
    }

    public final boolean isLengthFlag() {
        return this.lengthFlag;
    }

    public final void setLengthFlag(boolean value) {
        this.lengthFlag = value;
    }

    public final void setLengthFlagInverted(boolean value) {
        setLengthFlag(!value);
    }

    public final int getLengthA() {
        return this.lengthA;
    }

    public final void setLengthA(int value) {
        this.lengthA = value;
    }

    public final int getLengthB() {
        return this.lengthB;
    }

    public final void setLengthB(int value) {
        this.lengthB = value;
    }

    public final int getLengthC() {
        return this.lengthC;
    }

    public final void setLengthC(int value) {
        this.lengthC = value;
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[this.getRecordSize()];
        bytes[1] = this.isLengthFlag() ? (byte) 0 : (byte) 3;
        byte[] lengthABuffer = ByteConverter2.toBytes((short) this.getLengthA());
        System.arraycopy(lengthABuffer, 0, bytes, 2, lengthABuffer.length);
        byte[] lenOfBBuffer = ByteConverter2.toBytes((short) this.getLengthB());
        System.arraycopy(lenOfBBuffer, 0, bytes, 4, lenOfBBuffer.length);
        // Byte 7 is always written as 1, whatever the record was parsed from.
        bytes[7] = 1;
        byte[] lenOfCBuffer = ByteConverter2.toBytes((short) this.getLengthC());
        System.arraycopy(lenOfCBuffer, 0, bytes, 14, lenOfCBuffer.length);
        return bytes;
    }
}
