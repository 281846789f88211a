/*
 * Holds a pair of byte values tagged with an attribute id; the data type code is passed to the
 * ColorBlend constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclxl;

/**
 * This subclass of the ColorBlend class is for all XY Byte records.
 */
public class ByteXyRecord extends ColorBlend {

    /**
     * Leaves both bytes at zero and attributeId as ColorBlend sets it, for a record filled later
     * through the setters.
     */
    public ByteXyRecord(DataTypeCode dataType) {
        super(dataType);
    }

    public ByteXyRecord(DataTypeCode dataType, AttributeId attribute, byte param1, byte param2) {
        super(dataType);
        this.attributeId = attribute;
        this.first = param1;
        this.second = param2;
    }

    private byte first;
    private byte second;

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

}
