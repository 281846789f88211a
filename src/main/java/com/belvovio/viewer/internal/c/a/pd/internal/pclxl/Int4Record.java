/*
 * Holds four int values tagged with an attribute id; the data type code given by the caller is
 * passed to the ColorBlend constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclxl;

/**
 * This subclass of the ColorBlend class is for all 4-integer records.
 */
public class Int4Record extends ColorBlend {

    /**
     * Leaves all four values at zero and attributeId as ColorBlend sets it, for a record filled
     * later through the setters.
     */
    public Int4Record(DataTypeCode dataType) {
        super(dataType);

    }

    /**
     * The parameters are stored in order as first through fourth.
     */
    public Int4Record(DataTypeCode dataType, AttributeId attribute, int param1, int param2, int param3, int param4) {
        super(dataType);
        this.attributeId = attribute;
        this.first = param1;
        this.second = param2;
        this.third = param3;
        this.fourth = param4;
    }

    private int first;
    private int second;
    private int third;
    private int fourth;

    public int getFirst() {
        return this.first;
    }

    public void setFirst(int value) {
        this.first = value;
    }

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int value) {
        this.second = value;
    }

    public int getThird() {
        return this.third;
    }

    public void setThird(int value) {
        this.third = value;
    }

    public int getFourth() {
        return this.fourth;
    }

    public void setFourth(int value) {
        this.fourth = value;
    }

}
