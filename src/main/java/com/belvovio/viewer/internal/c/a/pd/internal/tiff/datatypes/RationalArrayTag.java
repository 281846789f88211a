/*
 * Holds Rational values for a TIFF entry. Each element takes 8 bytes, which can never fit the
 * entry's 4-byte value field. So readData always follows the offset in that field, all data is
 * written by writeAdditionalData, and writeValueData refuses to run. A clone gets a new array that
 * shares the same Rational elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

public final class RationalArrayTag extends TiffValueTag {
    private Rational[] values;

    public RationalArrayTag(int tagId) {
        super(tagId);
    }

    public Rational[] getValues() {
        return values;
    }

    public void setValues(Rational[] value) {
        values = value;
    }

    @Override
    public ArrayUtils toValueObject() {
        // Casting to Object makes the argument's static type Object, so the wrap overload that
        // accepts Object is the one chosen.
        return ArrayUtils.wrap((Object) values);
    }

    @Override
    public long getElementSize() {
        // Eight bytes per element is why no count of these values goes inline.
        return 8;
    }

    @Override
    public int getTagType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isOfType(value, Rational[].class)) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }

        values = TypeHelper.cast(value, Rational[].class);
    }

    @Override
    public long writeAdditionalData(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        Rational[] points = values;
        if (values == null || values.length == 0) {
            // an empty value is written as a single default rational
            points = new Rational[] { new Rational() };
        }
        // Returns 8 bytes per element written: two rationals give 16, and a null or empty array
        // still gives 8 for its single default element.
        dataStream.writePoints(points);
        return points.length * 8L;
    }

    @Override
    protected void readData(ByteDataReader reader, long startPosition, long dataCount) {
        // There is no count check, so even a count of 1 is read through the offset; if the block
        // runs past the reader's length, values is unchanged.
        long offset = reader.readLong(startPosition);
        if ((offset + dataCount * 8) <= reader.getLength()) {
            values = reader.readLongPairs(offset, dataCount);
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new RationalArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 dataType) {
        RationalArrayTag tag = (RationalArrayTag) dataType;
        tag.values = cloneArray(values);
        super.copyInstanceData(dataType);
    }

    @Override
    protected void writeValueData(StreamWriter2 dataStream) {
        // Always throws, since 8-byte elements never go inline; callers must use the offset path.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Makes a shallow copy, a new array holding the same Rational objects; null maps to null.
     */
    private static Rational[] cloneArray(Rational[] rationals) {
        Rational[] copy = null;
        if (rationals != null) {
            copy = new Rational[rationals.length];
            System.arraycopy(rationals, 0, copy, 0, rationals.length);
        }
        return copy;
    }
}
