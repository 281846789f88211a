/*
 * Defines a dictionary-base record whose type is forced to 0x401A on construction. Flag bit 14 and
 * a low-byte value live in the inherited flags, while a version, two rectangles and a length live
 * in fields of this class.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rect3;

/**
 * Record (type 0x401A) with a version, two rectangles and a length.
 */
public final class MatrixPairObject extends PdfDictionaryBase {
    private int version;
    /**
     * Final and filled in place by CloneTo, so the getters return the held rectangle itself, and a
     * reference taken earlier sees every later set.
     */
    private final Rect3 matrixA = new Rect3();
    private final Rect3 matrixB = new Rect3();
    private int length;

    public MatrixPairObject(RecordHeader header) {
        super(header);
        this.setType((short) 0x401A);
    }

    public boolean isFlag14() {
        return isFlagSet(14);
    }

    public void setFlag14(boolean value) {
        setFlag(14, value);
    }

    /**
     * The current value of the low half of the flags.
     */
    public byte getValue() {
        return getFlagsLowByte();
    }

    public void setValue(byte value) {
        setFlagsLowByte(value);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public Rect3 getMatrixA() {
        return matrixA;
    }

    public void setMatrixA(Rect3 value) {
        value.CloneTo(matrixA);
    }

    public Rect3 getMatrixB() {
        return matrixB;
    }

    public void setMatrixB(Rect3 value) {
        value.CloneTo(matrixB);
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }
}
