package com.belvovio.viewer.internal.drawing.binary;

public final class LengthRecord extends ValueRecordBase {
    /**
     * Zero until set. There is no check, so a negative length is stored as given.
     */
    private int length;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public LengthRecord(Element2 parent) {
        super(parent);
    }

    public LengthRecord() {
        // Parentless form that passes the fixed code 57 to the base.
        super(57);
    }

    /**
     * Get length
     *
     * @return Length
     */
    public int getLength() {
        return length;
    }

    /**
     * Set length
     *
     * @param value Length
     */
    public void setLength(int value) {
        this.length = value;
    }
}
