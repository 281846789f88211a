/*
 * Ties the reported header length and size to flag bit 14: with the bit set they are 0x10 and
 * 0x1C, and with it clear they are 0x18 and 0x24. The getters work these out from the flag on
 * every call. The setters accept only the value that matches the flag's current state and throw
 * InvalidDataException for anything else, so flag 14 must be in the intended state before either
 * setter is called.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.InvalidDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rect3;

/**
 * Record whose header length and size depend on flag bit 14.
 */
public final class SpacedHeaderObject extends PdfDictionaryBase {

    private static final int HEADER_LENGTH = 0x0018;
    private static final int HEADER_LENGTH_FALGGED = 0x0010;
    private static final int SIZE = 0x0024;
    private static final int SIZE_FALGGED = 0x001C;

    /**
     * Final and filled in place by setMatrix, so getMatrix returns the held rectangle, not a copy.
     */
    private final Rect3 matrix = new Rect3();
    private float spacingB;
    private float spacingC;

    public SpacedHeaderObject(RecordHeader header) {
        super(header);
    }

    @Override
    public int getHeaderLength() {
        // Ignores any stored value, so toggling flag 14 changes the result at once: set gives 16,
        // clear gives 24.
        return isFlag14() ? HEADER_LENGTH_FALGGED : HEADER_LENGTH;
    }

    @Override
    public void setHeaderLength(int value) {
        if (isFlag14() && value == HEADER_LENGTH_FALGGED)
            super.setSize(value);
        else if (!isFlag14() && value == HEADER_LENGTH)
            super.setSize(value);
        else
            throw new InvalidDataException(StringUtils.concat(new String[]{"Invalid value: ", Int32Helper.toString(value)}));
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
        return super.getFlagsLowByte();
    }

    public void setValue(byte value) {
        super.setFlagsLowByte(value);
    }

    @Override
    public int getSize() {
        return isFlag14() ? SIZE_FALGGED : SIZE;
    }

    @Override
    public void setSize(int value) {
        // With flag 14 set, setSize(0x1C) passes and setSize(0x24) throws; with the flag clear,
        // the reverse holds.
        if (isFlag14() && value == SIZE_FALGGED) {
            super.setSize(value);
        } else if (!isFlag14() && value == SIZE) {
            super.setSize(value);
        } else {
            throw new InvalidDataException("Invalid value");
        }
    }

    public float getSpacingA() {
        return spacingB;
    }

    public void setSpacingA(float value) {
        this.spacingB = value;
    }

    public float getSpacingB() {
        return spacingC;
    }

    public void setSpacingB(float value) {
        this.spacingC = value;
    }

    public Rect3 getMatrix() {
        return matrix;
    }

    public void setMatrix(Rect3 value) {
        value.CloneTo(matrix);
    }
}
