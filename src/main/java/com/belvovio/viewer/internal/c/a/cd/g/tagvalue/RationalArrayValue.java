/*
 * Stores a tag's list of rationals. Each one takes 8 bytes, so the data never fits the 4-byte
 * value field and is always kept out of line. readValue writes the array as a separate block, or
 * one default rational when there is none, and returns the block size. readData follows the offset
 * stored in the field to load count values, and writeData is not supported. copyTo gives the copy
 * its own array, which holds the same element references.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagvalue;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.core.imaging.engine.lib.io.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.tiff2.Rational;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// A tag with array of Rationals.
public final class RationalArrayValue extends NumericValue {
    /**
     * Null or empty here still produces one element on output; see readValue.
     */
    private Rational[] values;

    /// Creates the tag with specified tag code.
    /// Tag code.
    public RationalArrayValue(int c)
    {
        super(c);
    }

    /// Returns the array of values assigned to tag.
    /// Array of values.
    public Rational[] getValues()
    {
        return values;
    }

    public void setValues(Rational[] value)
    {
        values = value;
    }

    @Override
    public ArrayUtils2 getData()
    {
        return ArrayUtils2.wrap(values);
    }

    @Override
    public long elementSize()
    {
        // Each rational takes 8 bytes, matching the multiplier used in readValue.
        return 8;
    }

    @Override
    public int getDataType()
    {
        return 5;
    }

    @Override
    public Object getValue()
    {
        return values;
    }

    @Override
    public void setValue(Object value)
    {
        // Null clears the values; any other type is rejected and leaves the field unchanged.
        if (value != null && !TypeHelper.isInstance(value, Rational[].class))
        {
            throw new ArgumentException2("Only TiffRational array is supported.");
        }

        values = TypeHelper.cast(value, Rational[].class);
    }

    @Override
    public long readValue(TiffOutputStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException2("dataStream");
        }

        Rational[] data = values;
        // A missing or empty array is replaced by a single default Rational, so a block is always
        // written; the result is then 8, and e.g. 3 values give 3 * 8 = 24.
        if (values == null || values.length == 0)
        {
            data = new Rational[] {new Rational()};
        }
        
        dataStream.writeRationals(data);
        return TypeHelper.toUInt64(TypeHelper.toUInt64(TypeHelper.toUInt64(data.length, 9), 10) * 8, 10);
    }

    /// Creates the instance of copied entry with reference entry.
    /// New instance of copied entry.
    @Override
    protected IfdEntry newInstance()
    {
        return new RationalArrayValue(getTagCode());
    }

    @Override
    protected void copyTo(IfdEntry entry)
    {
        RationalArrayValue e = (RationalArrayValue)entry;
        e.values = copyArray(values);
        super.copyTo(entry);
    }

    @Override
    protected void readData(TiffOutputStream dataStream, long count)
    {
        // There is no inline case: the 4-byte field always holds an offset, read as unsigned
        // before seeking to the count rationals.
        dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFL, 0);
        values = dataStream.readRationals(count);
    }

    @Override
    protected void writeData(TiffOutputStream dataStream)
    {
        // Rational data never fits inline, so this path throws on every call.
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }

    /**
     * Returns null for null input; otherwise returns a new array of the same length whose elements
     * are the same references, not clones.
     */
    private static Rational[] copyArray(Rational[] array)
    {
        Rational[] result = null;
        if (array != null)
        {
            result = new Rational[array.length];
            for (long i = 0; TypeHelper.toUInt64(i, 10) < array.length; i++)
            {
                result[(int)i] = array[(int)i];
            }
        }
        return result;
    }
}
