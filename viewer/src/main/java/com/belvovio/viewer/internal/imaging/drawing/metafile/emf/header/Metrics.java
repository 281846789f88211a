/*
 * Holds two ints and four shorts that the constructor sets once and getters read back; with no
 * setters and only private fields, an instance never changes after it is built.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.header;

public class Metrics {
    private int intValue1;
    private int intValue2;
    private short shortValue1;
    private short shortValue2;
    private short shortValue3;
    private short shortValue4;

    /**
     * Arguments map to fields in order: intValue to intValue1, intValue2 to intValue2, then the
     * four shorts to shortValue1 through shortValue4.
     */
    public Metrics(final int intValue, final int intValue2, final short shortValue, final short shortValue2, final short shortValue3, final short shortValue4) {
        this.intValue1 = intValue;
        this.intValue2 = intValue2;
        this.shortValue1 = shortValue;
        this.shortValue2 = shortValue2;
        this.shortValue3 = shortValue3;
        this.shortValue4 = shortValue4;
    }

    public int getIntValue1() {
        return this.intValue1;
    }

    public int getIntValue2() {
        return this.intValue2;
    }

    public short getShortValue1() {
        return this.shortValue1;
    }

    public short getShortValue2() {
        return this.shortValue2;
    }

    public short getShortValue3() {
        return this.shortValue3;
    }

    public short getShortValue4() {
        return this.shortValue4;
    }
}
