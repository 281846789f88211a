package com.belvovio.viewer.internal.drawing.binary;

/**
 * Extends Element2 directly rather than ValueRecordBase. The counter is zero until set.
 */
public final class CounterRecord extends Element2 {
    private int counter;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public CounterRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Constructor
     */
    public CounterRecord() {
        // Parentless form that passes the fixed code 37 to the base.
        super(37);
    }

    /**
     * Get counter
     *
     * @return Counter
     */
    public int getCounter() {
        return counter;
    }

    /**
     * Set counter
     *
     * @param value Counter
     */
    public void setCounter(int value) {
        this.counter = value;
    }
}
