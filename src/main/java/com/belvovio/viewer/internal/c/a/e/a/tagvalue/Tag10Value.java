/*
 * Holds signed rationals as IntRational values, type code 10, with eight-byte elements. Like the
 * unsigned form, they go only out of line: readValue writes them with writeSignedRationals and
 * returns their byte length, readData passes the current stream position to writeValue before
 * reading count signed rationals, and writeData throws. When the value is null or empty, one
 * default IntRational is written in its place. Copies made by copyTagTo share the IntRational
 * objects but not the array.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.thirdparty.media.graphics.core.io.ByteWriter;
import com.belvovio.viewer.internal.tiff.convert.IntRational;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.core.utils.TypeHelper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.NotSupportedException2;

/**
 * Represents tag value with {@link IntRational} value(s).
 */
public final class Tag10Value extends ArrayTagValue {

    /**
     * May be null or empty; either way readValue writes a single rational.
     */
    private IntRational[] ratios;

    public Tag10Value(int tag) {
        super(tag);
    }

    @Override
    public SystemArray toDataValue() {
        return SystemArray.wrap(this.ratios);
    }

    @Override
    public long elementSize() {
        return 8;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return this.ratios;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, IntRational[].class)) {
            throw new ArgumentException2("Only TiffSRational array is supported.");
        }

        // Null clears the value; only an IntRational[] passes the check above.
        this.ratios = TypeHelper.cast(value, IntRational[].class);
    }

    @Override
    public long readValue(ByteWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        IntRational[] ratios = this.ratios;

        if (this.ratios == null || this.ratios.length == 0) {
            // At least one rational must be stored.
            ratios = new IntRational[] { new IntRational() };
        }

        dataStream.writeSignedRationals(ratios);

        // Byte length is element count times eight; e.g. two rationals give 16, and the null or
        // empty case gives 8.
        long value = TypeHelper.convertLong(TypeHelper.convertLong(TypeHelper.convertLong(ratios.length, 9), 10) * 8L, 10);

        return value;
    }

    @Override
    protected void readData(ByteWriter dataStream, long count) {
        dataStream.writeValue(TypeHelper.convertNumber(Long.valueOf(dataStream.getPosition()), 10), 0);
        this.ratios = dataStream.readSignedRationals(count);
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new Tag10Value(this.getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target) {
        Tag10Value tiffSRationalsTagValue = (Tag10Value) target;
        tiffSRationalsTagValue.ratios = copyRationals(this.ratios);
        super.copyTagTo(target);
    }

    @Override
    protected void writeData(ByteWriter writer) {
        // One signed rational already takes eight bytes, twice the inline field, so no inline
        // write exists.
        throw new NotSupportedException2("The tag value cannot fit 4 bytes.");
    }

    /**
     * New array, same length, same element references; a null input returns null.
     */
    private static IntRational[] copyRationals(IntRational[] toCopy) {
        IntRational[] result = null;
        if (toCopy != null) {
            result = new IntRational[toCopy.length];
            for (long i = 0; TypeHelper.convertLong(i, 10) < toCopy.length; i += 1L) {
                result[(int) i] = toCopy[(int) i];
            }
        }

        return result;
    }
}
