package com.belvovio.viewer.internal.drawing.binary;

/**
 * Holds one int, which is zero until setValue is called.
 */
public final class ValueRecord extends ValueRecordBase {
    private int value;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public ValueRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Parentless form that passes the fixed code 22 to the base instead of a parent.
     */
    public ValueRecord() {
        super(22);
    }

    /**
     * Get value
     *
     * @return Value
     */
    public int getValue() {
        return value;
    }

    /**
     * Set value
     *
     * @param value Value
     */
    public void setValue(int value) {
        this.value = value;
    }
}
