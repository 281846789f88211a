/*
 * Adds one integer index to CommandBase; it starts at zero, and setIndex stores any value,
 * including negatives.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class IndexRecord2 extends CommandBase {
    private int index;

    public IndexRecord2(BaseRecord source) {
        super(source);
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }
}
