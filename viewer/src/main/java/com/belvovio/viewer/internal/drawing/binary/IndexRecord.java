package com.belvovio.viewer.internal.drawing.binary;

/**
 * IndexRecord
 */
public final class IndexRecord extends ValueRecordBase {
    /**
     * Zero until set. There is no range check, so a negative index is stored as given.
     */
    private int index;

    /**
     * Initializes new instance
     *
     * @param parent Parent
     */
    public IndexRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Initializes new instance
     */
    public IndexRecord() {
        // Parentless form that passes the fixed code 24 to the base instead of a parent.
        super(24);
    }

    /**
     * Gets Index
     *
     * @return Index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets Index
     *
     * @param value Index
     */
    public void setIndex(int value) {
        this.index = value;
    }
}
