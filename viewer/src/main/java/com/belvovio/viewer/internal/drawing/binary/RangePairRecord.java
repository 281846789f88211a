package com.belvovio.viewer.internal.drawing.binary;

/**
 * Holds a start and end pair, both zero until set. Nothing enforces start <= end, and only a
 * parent constructor exists.
 */
public final class RangePairRecord extends ValueRecordBase {
    private int start;
    private int end;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public RangePairRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Gets start
     *
     * @return Start
     */
    public int getStart() {
        return start;
    }

    /**
     * Sets start
     *
     * @param value Start
     */
    public void setStart(int value) {
        this.start = value;
    }

    /**
     * Gets end
     *
     * @return End
     */
    public int getEnd() {
        return end;
    }

    /**
     * Sets end
     *
     * @param value End
     */
    public void setEnd(int value) {
        this.end = value;
    }
}
