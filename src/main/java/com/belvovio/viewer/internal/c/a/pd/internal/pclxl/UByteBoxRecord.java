/*
 * Holds four byte values tagged with an attribute id; the data type code given by the caller is
 * passed to the ColorBlend constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclxl;

/**
 * This subclass of the ColorBlend class is for all 4-Byte records.
 */
public class UByteBoxRecord extends ColorBlend {

    /**
     * Leaves all four values at zero and attributeId as ColorBlend sets it, for a record filled
     * later through the setters.
     */
    public UByteBoxRecord(DataTypeCode dataType) {
        super(dataType);

    }

    /**
     * Java bytes are signed, so an unsigned value above 127 is stored negative; 200 is held as
     * -56, and a caller must mask with 0xFF to read it back as 200.
     */
    public UByteBoxRecord(DataTypeCode dataType, AttributeId attribute, byte param1, byte param2, byte param3, byte param4) {
        super(dataType);
        this.attributeId = attribute;
        this.first = param1;
        this.second = param2;
        this.third = param3;
        this.fourth = param4;
    }


    private byte first;
    private byte second;
    private byte third;
    private byte fourth;

    public byte getFirst() {
        return this.first;
    }

    public void setFirst(byte value) {
        this.first = value;
    }

    public byte getSecond() {
        return this.second;
    }

    public void setSecond(byte value) {
        this.second = value;
    }

    public byte getThird() {
        return this.third;
    }

    public void setThird(byte value) {
        this.third = value;
    }

    public byte getFourth() {
        return this.fourth;
    }

    public void setFourth(byte value) {
        this.fourth = value;
    }

}
