/*
 * Holds the rational-number array of one tag and moves it between the tag object and a ByteStream.
 * readLength writes the array to the stream and returns its byte size. readValue reads it back
 * from the stream, and newInstance with copyTagTo build a copy for the same tag code. Rationals
 * never use the 4-byte inline field, because writeArrayValue always throws, so they only go
 * through the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;

/**
 * The rational number array value.
 */
public final class RationalArrayValue extends ArrayTagValue {
    /**
     * Values of tag as array of {@link Rational}.
     */
    private Rational[] values;

    /**
     * Creates an empty value for the given tag code; the array stays null until setValue,
     * setValues or readValue fills it.
     */
    public RationalArrayValue(int tagCode) {
        super(tagCode);
    }

    public Rational[] getValues() {
        return values;
    }

    /**
     * Stores the given array itself without copying it, so later changes by the caller show
     * through getValue and getData.
     */
    public void setValues(Rational[] values) {
        this.values = values;
    }

    @Override
    public ArrayWrapper getData() {
        return ArrayWrapper.wrap((Object) values);
    }

    @Override
    public long getElementSize() {
        // Each rational takes 8 bytes in the stream; readLength multiplies the array length by
        // this size.
        return 8;
    }

    @Override
    public int getDataType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Null passes this check and clears the values; any other object that is not a Rational
        // array is rejected.
        if (value != null && !TypeHelper.isInstanceOf(value, Rational[].class)) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        values = TypeHelper.castTo(value, Rational[].class);
    }

    @Override
    public long readLength(ByteStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // A null or empty array is replaced by one default Rational so that something is always
        // written; readLength then reports 1 * 8 = 8 bytes, and for three values it reports 3 * 8
        // = 24.
        Rational[] values = this.values;
        if (this.values == null || this.values.length == 0) {
            values = new Rational[]{new Rational()};
        }

        dataStream.writeRationals(values);
        return TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(TypeHelper.convertToLong(Integer.valueOf(values.length),
                9)), 10) * getElementSize()), 10);
    }

    @Override
    protected void readValue(ByteStream dataStream, long count) {
        // Seeks to the current position, masked to an unsigned 32-bit range, then reads count
        // rationals from there.
        dataStream.seek(dataStream.getPosition() & 0xFFFFFFFFL, 0);
        this.values = dataStream.readRationals(count);
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new RationalArrayValue(getTagCode());
    }

    @Override
    protected void copyTagTo(TiffDataType2 tag) {
        ((RationalArrayValue) tag).values = cloneArray(this.values);

        // The target already holds the array made by cloneArray; the base class then copies its
        // own state into the same target.
        super.copyTagTo(tag);
    }

    @Override
    protected void writeArrayValue(ByteStream data) {
        // This override always throws, so the inline path is not available for rational arrays.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Returns null for null input; otherwise returns a new array of the same length whose slots
     * point to the same Rational objects, so the two tags share the elements but not the array.
     */
    private static Rational[] cloneArray(Rational[] objects) {
        Rational[] result = null;
        if (objects != null) {
            result = new Rational[objects.length];
            for (long i = 0; TypeHelper.convertToLong(Long.valueOf(i), 10) < objects.length; i++) {
                result[(int) i] = objects[(int) i];
            }
        }

        return result;
    }
}
