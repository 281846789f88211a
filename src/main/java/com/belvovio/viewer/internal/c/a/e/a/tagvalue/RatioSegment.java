/*
 * Holds unsigned rationals as LongRational values, type code 5, with eight-byte elements. They are
 * only ever stored out of line: readValue writes them to the stream and returns their byte length,
 * readData passes the current stream position to writeValue before reading count rationals, and
 * writeData, the inline path, throws. A null or empty value is written as one default
 * LongRational, so the written data is never empty. copyTagTo gives the target a new array holding
 * the same LongRational references.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.thirdparty.media.graphics.core.io.ByteWriter;
import com.belvovio.viewer.internal.tiff.convert.LongRational;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.core.utils.TypeHelper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.NotSupportedException2;

/**
 * Represents tag value with {@link LongRational} value(s).
 */
public final class RatioSegment extends ArrayTagValue {

    /**
     * May be null or empty; readValue still writes one rational in that case.
     */
    private LongRational[] ratios;

    public RatioSegment(int tag) {
        super(tag);
    }

    public LongRational[] getRationals() {
        return this.ratios;
    }

    public void setRationals(LongRational[] value) {
        this.ratios = value;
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
        return 5;
    }

    @Override
    public Object getValue() {
        return this.ratios;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, LongRational[].class)) {
            throw new ArgumentException2("Only TiffRational array is supported.");
        }

        this.ratios = TypeHelper.cast(value, LongRational[].class);
    }

    @Override
    public long readValue(ByteWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        LongRational[] ratios = this.ratios;

        if (this.ratios == null || this.ratios.length == 0) {
            // At least one rational must be stored.
            ratios = new LongRational[] { new LongRational() };
        }

        dataStream.writeRationals(ratios);

        // Byte length is element count times eight; e.g. three rationals give 24, and the null or
        // empty case gives 8.
        long value = TypeHelper.convertLong(TypeHelper.convertLong(TypeHelper.convertLong(ratios.length, 9), 10) * 8L, 10);

        return value;
    }

    @Override
    protected void readData(ByteWriter dataStream, long count) {
        dataStream.writeValue(TypeHelper.convertNumber(Long.valueOf(dataStream.getPosition()), 10), 0);
        this.ratios = dataStream.readRationals(count);
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new RatioSegment(this.getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target) {
        RatioSegment tiffRationalsTagValue = (RatioSegment) target;
        tiffRationalsTagValue.ratios = copyRationals(this.ratios);
        super.copyTagTo(target);
    }

    @Override
    protected void writeData(ByteWriter writer) {
        // Even one eight-byte rational exceeds the four-byte inline field, so this type has no
        // inline form.
        throw new NotSupportedException2("The tag value cannot fit 4 bytes.");
    }

    /**
     * Builds a new array of the same length and copies element references, not the rationals
     * themselves; null stays null.
     */
    private static LongRational[] copyRationals(LongRational[] toCopy) {
        LongRational[] result = null;
        if (toCopy != null) {
            result = new LongRational[toCopy.length];
            for (long i = 0; TypeHelper.convertLong(i, 10) < toCopy.length; i += 1L) {
                result[(int) i] = toCopy[(int) i];
            }
        }

        return result;
    }
}
