/*
 * Holds a pair of int values tagged with an attribute id; the data type code is passed to the
 * ColorBlend constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclxl;

/**
 * This subclass of the ColorBlend class is for all 2-integer records.
 */
public class Int2Record extends ColorBlend {

    /**
     * Leaves both values at zero and attributeId as ColorBlend sets it, for a record filled later
     * through the setters.
     */
    public Int2Record(DataTypeCode dataType) {
        super(dataType);
    }

    public Int2Record(DataTypeCode dataType, AttributeId attribute, int param1, int param2) {
        super(dataType);
        this.attributeId = attribute;
        this.first = param1;
        this.second = param2;
    }

    private int first;
    private int second;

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

}
