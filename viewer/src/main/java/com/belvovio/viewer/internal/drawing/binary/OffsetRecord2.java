package com.belvovio.viewer.internal.drawing.binary;

/**
 * Only a parent constructor exists. The offset stays zero until set and may be negative.
 */
public final class OffsetRecord2 extends AbstractBaseRecord {
    private int offset;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public OffsetRecord2(Element2 parent) {
        super(parent);
    }

    /**
     * Get offset
     *
     * @return Offset
     */
    public int getOffset() {
        return this.offset;
    }

    /**
     * Set offset
     *
     * @param offsetValue Offset
     */
    public void setOffset(int offsetValue) {
        this.offset = offsetValue;
    }
}
