/*
 * Holds a primary and a secondary size. Each is read from a linked ValueRecord when one is
 * present, and otherwise from the int stored by its setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class SizePairRecord extends BaseRecord {
    private ValueRecord primary;
    private int primarySize;
    private ValueRecord secondary;
    private int secondarySize;

    /**
     * Example: with secondary null, setSecondarySize(12) makes this return 12. If secondary is
     * non-null, its getValue() result wins and the stored int is kept but ignored.
     */
    public int getSecondarySize() {
        return this.secondary != null
                ? this.secondary.getValue()
                : this.secondarySize;
    }

    public void setSecondarySize(int value) {
        this.secondarySize = value;
    }

    /**
     * @return The primary size.
     */
    public int getPrimarySize() {
        return this.primary != null
                ? this.primary.getValue()
                : this.primarySize;
    }

    /**
     * @param primarySize The primary size.
     */
    public void setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
    }
}
