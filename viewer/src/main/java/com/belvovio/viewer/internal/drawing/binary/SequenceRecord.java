package com.belvovio.viewer.internal.drawing.binary;

public final class SequenceRecord extends ValueRecordBase {
    /**
     * Zero until set. Any int is accepted, including negative or repeated values.
     */
    private int sequence;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public SequenceRecord(Element2 parent) {
        super(parent);
    }

    public SequenceRecord() {
        // Parentless form that passes the fixed code 25 to the base.
        super(25);
    }

    /**
     * Get sequence
     *
     * @return Sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Set sequence
     *
     * @param value Sequence
     */
    public void setSequence(int value) {
        this.sequence = value;
    }
}
