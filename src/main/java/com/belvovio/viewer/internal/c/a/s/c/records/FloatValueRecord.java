package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.Nullable;

/**
 * Represents a float-value prop.
 */
public class FloatValueRecord extends AbstractDataRecord {
    private Nullable<Float> cachedValue = new Nullable<>();

    public FloatValueRecord() {
        setFlags(2);
    }

    // Initializes a new instance of the FloatValueRecord class.
    public FloatValueRecord(float value) {
        setFlags(2);
        // The float's 4 bytes pass through a UInt32 and back to bytes before being stored as the
        // data.
        byte[] floatBytes = BinaryConverter.getBytesSingle(value);
        long floatAsInterger = BinaryConverter.readUInt32(floatBytes, 0);
        byte[] bytes = BinaryConverter.getBytesUInt32(floatAsInterger);
        setData(bytes);
    }

    // Gets a float-typed value of the property.
    public final float getValue() {
        // The first call parses the data. Later calls return the cached value.
        if (!cachedValue.hasValue()) {
            parseValue();
        }
        return cachedValue.getValue().floatValue();
    }

    // Parses a 4-bytes long data for float-typed value obtaining.
    @Override
    protected void parseValue() {
        // Reads the float from the first 4 bytes of the data.
        cachedValue = new Nullable<>(Float.valueOf(BinaryConverter.readSingle(getData(), 0)));
    }
}
