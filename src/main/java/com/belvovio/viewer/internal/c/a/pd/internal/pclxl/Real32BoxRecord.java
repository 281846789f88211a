/*
 * Holds four float values tagged with an attribute id. Both constructors fix the data type as
 * REAL32_BOX, so callers cannot choose another type for this record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclxl;

/**
 * This subclass of the ColorBlend class is for all 4 REAL32 records.
 */
public class Real32BoxRecord extends ColorBlend {

    /**
     * Leaves all four values at zero and attributeId as ColorBlend sets it, for a record filled
     * later through the setters.
     */
    public Real32BoxRecord() {
        super(DataTypeCode.REAL32_BOX);
    }

    private float first;
    private float second;
    private float third;
    private float fourth;

    /**
     * The parameters are stored in order as first through fourth.
     */
    public Real32BoxRecord(AttributeId attribute, float param1, float param2, float param3, float param4) {
        super(DataTypeCode.REAL32_BOX);
        this.attributeId = attribute;
        this.first = param1;
        this.second = param2;
        this.third = param3;
        this.fourth = param4;
    }

    public float getFirst() {
        return this.first;
    }

    public void setFirst(float value) {
        this.first = value;
    }

    public float getSecond() {
        return this.second;
    }

    public void setSecond(float value) {
        this.second = value;
    }

    public float getThird() {
        return this.third;
    }

    public void setThird(float value) {
        this.third = value;
    }

    public float getFourth() {
        return this.fourth;
    }

    public void setFourth(float value) {
        this.fourth = value;
    }
}
