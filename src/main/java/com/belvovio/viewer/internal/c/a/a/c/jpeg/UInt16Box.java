/*
 * Holds one int. readUInt16 skips two bytes, reads a value and keeps its low 16 bits, so 0x12345
 * becomes 0x2345.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

public class UInt16Box {
    private int value;

    public final int getValue() {
        return value;
    }

    public final void setValue(int value1) {
        this.value = value1;
    }

    public static UInt16Box readUInt16(CaretAnnotation bitStream) {
        UInt16Box x = new UInt16Box();
        bitStream.skip(2);
        int[] tmp_val = new int[]{0};
        bitStream.read(tmp_val);
        x.setValue(tmp_val[0] & 0xFFFF);
        return x;
    }
}
