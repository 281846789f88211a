/*
 * Stores a key, an integer unit code and a double, and always writes twelve bytes after the
 * header: the int, then the double. Several constructors and a factory fill the same two fields.
 * When no unit is given, the unit defaults to MeasureUnit.NONE.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class NumericRecord extends ResourceBlock2 {
    public static final int TYPE_ID = 1433302086;
    /**
     * Holds a unit code such as one of the MeasureUnit constants; the setter and constructors
     * accept any int.
     */
    private int intValue;
    private double doubleValue;

    public NumericRecord(ClassId keyId) {
        // Gives a zero value with the NONE unit.
        this(keyId, 0.0, MeasureUnit.NONE);
    }

    public NumericRecord(ClassId keyId, double data) {
        super(keyId);
        this.doubleValue = data;
        this.intValue = MeasureUnit.NONE;
    }

    public NumericRecord(ClassId keyId, double data, int units) {
        super(keyId);
        this.doubleValue = data;
        this.intValue = units;
    }

    /**
     * The argument order is units then data, which is the reverse of the three-argument
     * constructor. Swapping them at a call site compiles silently only if the types allow it, so
     * check the order.
     */
    public static NumericRecord create(ClassId keyId, int units, double data) {
        NumericRecord record = new NumericRecord(keyId);
        record.intValue = units;
        record.doubleValue = data;
        return record;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public void setIntValue(int data) {
        this.intValue = data;
    }

    public double getDoubleValue() {
        return this.doubleValue;
    }

    public void setDoubleValue(double data) {
        this.doubleValue = data;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * The size is fixed, whatever the values: the header length plus 4 for the unit plus 8 for the
     * double.
     */
    @Override
    public int getLength() {
        // header
        return getHeaderLength()
                // intValue
                + 4
                // doubleValue
                + 8;
    }

    @Override
    protected void writeContent(OffsetStream stream) {
        // The unit goes first and the double second, matching the order in getLength.
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        stream.write(ByteConverter2.intToBytes(this.intValue));
        stream.write(ByteConverter2.doubleToBytes(this.doubleValue));
    }
}
