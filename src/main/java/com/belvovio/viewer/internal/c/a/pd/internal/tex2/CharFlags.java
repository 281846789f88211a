/*
 * Holds four raw byte fields of per-character flags and derives three values from outerBits: a
 * discardable flag, a display flag and a penalty. The derived getters treat a set high bit in
 * outerBits as "none" and return false or 0; otherwise they read bit 0, bit 1 and the bits from 2
 * upward.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class CharFlags {
    static final byte UNSET_A = (byte) 0x80;
    static final byte UNSET_B = (byte) 0x80;
    private byte startBits;
    private byte numberClass;
    private byte outerBits;
    private byte rightBits;

    byte getStartBits() {
        return startBits;
    }

    void setStartBits(byte value) {
        startBits = value;
    }

    byte getNumberClass() {
        return numberClass;
    }

    void setNumberClass(byte value) {
        numberClass = value;
    }

    byte getOuterBits() {
        return outerBits;
    }

    void setOuterBits(byte value) {
        outerBits = value;
    }

    byte getRightBits() {
        return rightBits;
    }

    void setRightBits(byte value) {
        rightBits = value;
    }

    /**
     * With outerBits 0x0D the high bit is clear and bit 1 is 0, so this returns true; any value of
     * 0x80 or above returns false.
     */
    boolean isDiscardable() {
        if ((getOuterBits() & 0xFF) >= 0x80)
            return false;
        return (getOuterBits() >> 1 & 0x01) == 0;
    }

    boolean isDisplayNode() {
        if ((getOuterBits() & 0xFF) >= 0x80)
            return false;
        return (getOuterBits() & 0x01) == 0;
    }

    /**
     * Shifts right by two, so outerBits 0x0D gives penalty 3; with the high bit clear the result
     * lies between 0 and 31.
     */
    byte getPenalty() {
        if ((getOuterBits() & 0xFF) >= 0x80)
            return 0;
        return (byte) (getOuterBits() >> 0x02);
    }

    @Override
    public String toString()
    {
        // Each byte is masked with 0xFF so it prints unsigned, for example 0x80 as 128 rather than
        // -128.
        return StringHelper.format("<SB={0}, NC={1}, OB={2}, DC={3}, DN={4}, PO={5}, R={6}",
                new Object[] {getStartBits() & 0xFF, getNumberClass() & 0xFF, getOuterBits() & 0xFF, isDiscardable(),
                isDisplayNode(), getPenalty() & 0xFF, getRightBits() & 0xFF});
    }
}
