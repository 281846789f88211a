package com.belvovio.viewer.internal.tiff.values2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.decoder.Rational;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.core.imaging.codec.system.ArgumentException;
import com.belvovio.viewer.internal.core.imaging.codec.system.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.codec.system.NotImplementedException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Tag entry for rationals of 8 bytes each, so a nonempty array is always written out of line.
 */
public final class RationalArrayTagValue extends TagValue
{
    private Rational[] rationals;

    public RationalArrayTagValue(int tag)
    {
        // Only the low 16 bits of the tag are kept.
        super(tag & 0xffff);
    }

    public final Rational[] getRationals()
    {
        return rationals;
    }

    public final void setRationals(Rational[] values)
    {
        rationals = values;
    }

    /**
     * Gets the value which can be treated as array.
     */
    @Override
    public BaseArray getArrayValue()
    {
        return BaseArray.wrap(this.rationals);
    }

    /**
     * Returns the element size of array.
     */
    @Override
    public long getElementSize()
    {
        return 8;
    }

    /**
     * Returns the type of values.
     */
    @Override
    public int getType()
    {
        // TIFF field type code for RATIONAL.
        return 5;
    }

    /**
     * Returns the tag value list.
     */
    @Override
    public Object getValue()
    {
        return this.rationals;
    }

    /**
     * Sets the value.
     *
     * @param value The tag value whose type is determined by the specific class.
     */
    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeHelper.isInstanceOf(value, Rational[].class))
        {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        this.rationals = TypeHelper.<Rational[]>coerce(value, Rational[].class);
    }

    /**
     * Writes this tag entry as format byte array to the specified data stream.
     */
    @Override
    public long writeTo(ArrayWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        Rational[] data = this.rationals;
        // A null or empty array still writes one default Rational, so the block is 8 bytes and 8
        // is returned.
        if (this.rationals == null || this.rationals.length == 0)
        {
            data = new Rational[1];
            data[0] = new Rational();
        }

        dataStream.writeRationals(data);
        // Returns the bytes written; 2 rationals give 16.
        return BaseArray.wrap(data).getLongLength() * 8;
    }

    /**
     * Reads the values from the data array.
     *
     * @param data   The bytes array.
     * @param offset The starting index of the array.
     * @param count  The number of the array.
     */
    @Override
    protected void readValues(ArrayReader data, long offset, long count)
    {
        // Always reads through the offset, whatever the count. If the count*8-byte block runs past
        // the data end, value is left unchanged.
        long address = data.readOffset(offset) & 0xffffffffL;

        if (address + count * 8 <= data.getLength())
        {
            this.rationals = data.readRationals(address, count);
        }
    }

    @Override
    protected void writeData(ArrayWriter dataStream)
    {
        // Any nonempty array has a raw size of at least 8, so writeValues takes the offset path
        // instead of this one.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    @Override
    protected TiffTagEntry createCopy()
    {
        return new RationalArrayTagValue(this.getUnsignedTag());
    }

    @Override
    protected void copyFieldsTo(TiffTagEntry target)
    {
        ((RationalArrayTagValue)target).rationals = copyRationals(this.rationals);
        super.copyFieldsTo(target);
    }

    /**
     * Builds a new array holding the same Rational references, so the elements stay shared with
     * the source. Null stays null.
     */
    private static Rational[] copyRationals(Rational[] rationals)
    {
        Rational[] result = null;

        if (rationals != null)
        {
            result = new Rational[rationals.length];
            for (long i = 0; (i & 0xffffffffL) < rationals.length; i++)
            {
                result[(int)i] = rationals[(int)i];
            }
        }

        return result;
    }
}
