/*
 * Holds a single mode byte that is read and written unchanged, and converts it through toColorMask
 * into a ColorRecord2 whose components are filled according to that byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ModeRecord extends AbstractMlWriter {
    private byte value;

    public byte getValue() {
        return value;
    }

    public void setValue(byte value) {
        this.value = value;
    }

    @Override
    protected void writeText(BinaryReader DateTime) {
        setValue(DateTime.readByte());
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeByte(getValue());
    }


    /**
     * Values 2 to 8 set components to 0xff in seven combinations. Values 9 to 15 repeat those
     * combinations at 0x80, with value v using the same components as v minus 7. For example, 3
     * sets byte1 and byte2 to 0xff, and 10 sets the same two to 0x80.
     */
    public ColorRecord2 toColorMask() {
        // A new record is created on every call, so a caller may change the result without
        // affecting later calls.
        ColorRecord2 colorRecord = new ColorRecord2();
        switch (getValue()) {
            // Value 0 is the only case that touches byte3.
            case 0:
                colorRecord.setByte3((byte) 0xff);
                break;
            case 5:
                colorRecord.setByte0((byte) 0xff);
                colorRecord.setByte2((byte) 0xff);
                break;
            case 2:
                colorRecord.setByte2((byte) 0xff);
                break;
            case 7:
                colorRecord.setByte0((byte) 0xff);
                colorRecord.setByte1((byte) 0xff);
                break;
            case 4:
                colorRecord.setByte1((byte) 0xff);
                break;
            case 3:
                colorRecord.setByte2((byte) 0xff);
                colorRecord.setByte1((byte) 0xff);
                break;
            case 6:
                colorRecord.setByte0((byte) 0xff);
                break;
            case 8:
                colorRecord.setByte0((byte) 0xff);
                colorRecord.setByte1((byte) 0xff);
                colorRecord.setByte2((byte) 0xff);
                break;
            case 11:
                colorRecord.setByte1((byte) 0x80);
                break;
            case 12:
                colorRecord.setByte0((byte) 0x80);
                colorRecord.setByte2((byte) 0x80);
                break;
            case 15:
                colorRecord.setByte0((byte) 0x80);
                colorRecord.setByte1((byte) 0x80);
                colorRecord.setByte2((byte) 0x80);
                break;
            case 14:
                colorRecord.setByte0((byte) 0x80);
                colorRecord.setByte1((byte) 0x80);
                break;
            case 9:
                colorRecord.setByte2((byte) 0x80);
                break;
            case 13:
                colorRecord.setByte0((byte) 0x80);
                break;
            case 10:
                colorRecord.setByte1((byte) 0x80);
                colorRecord.setByte2((byte) 0x80);
                break;
            // Value 16 sets byte0, byte1 and byte2 to 0x40.
            case 16:
                colorRecord.setByte0((byte) 0x40);
                colorRecord.setByte1((byte) 0x40);
                colorRecord.setByte2((byte) 0x40);
                break;
        }
        // Values with no case return the record exactly as constructed. These include 1, 17 and
        // any stored byte above 127, which reads as negative.
        return colorRecord;
    }
}
