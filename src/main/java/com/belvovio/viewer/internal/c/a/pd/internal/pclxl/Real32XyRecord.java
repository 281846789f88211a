/*
 * Holds a pair of float values tagged with an attribute id; both constructors fix the data type as
 * REAL32_XY.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclxl;

/**
 * This subclass of the ColorBlend class is for all 2 REAL32 records.
 */
public class Real32XyRecord extends ColorBlend {

    /**
     * Leaves both values at zero and attributeId as ColorBlend sets it, for a record filled later
     * through the setters.
     */
    public Real32XyRecord() {
        super(DataTypeCode.REAL32_XY);
    }

    private float first;
    private float second;

    public Real32XyRecord(AttributeId attribute, float param1, float param2) {
        super(DataTypeCode.REAL32_XY);
        this.attributeId = attribute;
        this.first = param1;
        this.second = param2;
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

}
