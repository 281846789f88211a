/*
 * Holds a primary and a secondary size plus two short flags. Each size getter prefers the value of
 * a linked ValueRecord and falls back to the int stored by its setter. SizePairRecord follows the
 * same size rule without the flags.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class FlaggedSizePairRecord extends BaseRecord {
    private ValueRecord primary;
    private int primarySize;
    private ValueRecord secondary;
    private int secondarySize;
    private short flagA;
    private short flagB;

    /**
     * Example: with secondary null, setSecondarySize(40) makes this return 40. When secondary is
     * non-null, its getValue() result is returned and the stored int is ignored.
     */
    public int getSecondarySize() {
        return this.secondary != null
                ? this.secondary.getValue()
                : this.secondarySize;
    }

    public void setSecondarySize(int value) {
        this.secondarySize = value;
    }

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

    public short getFlagA() {
        return this.flagA;
    }

    public void setFlagA(short value) {
        this.flagA = value;
    }

    public short getFlagB() {
        return this.flagB;
    }

    public void setFlagB(short value) {
        this.flagB = value;
    }
}
