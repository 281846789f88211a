package com.belvovio.viewer.internal.drawing.binary;

public final class FlagRecord extends AbstractExtentRecord {
    /**
     * Zero until set. Any int is accepted, with no masking of bits.
     */
    private int flag;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public FlagRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Constructor
     */
    public FlagRecord() {
        // Parentless form that passes the fixed code 67 to the base.
        super(67);
    }

    /**
     * Get flag
     *
     * @return Flag
     */
    public int getFlag() {
        return flag;
    }

    /**
     * Set flag
     *
     * @param value Flag
     */
    public void setFlag(int value) {
        this.flag = value;
    }
}
