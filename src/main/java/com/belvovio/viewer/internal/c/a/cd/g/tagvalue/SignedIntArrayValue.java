/*
 * Holds a tag's signed 32-bit integers. A single value fills the entry's 4-byte value field
 * exactly, and anything more is stored out of line at an offset. readValue writes the out-of-line
 * block and returns its size in bytes. readData chooses inline or offset reading from count, and
 * writeData writes the single inline value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagvalue;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.engine.lib.io.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.engine.lib.util.BlendSpec;

/// <summary>
/// A tag with array of signed integers (32 bits integers).
/// </summary>
public final class SignedIntArrayValue extends NumericValue
{
    private int[] ints;

    /// <summary>
    /// Creates the tag with specified tag code.
    /// </summary>
    /// <param name="c">Tag code.</param>
    public SignedIntArrayValue(int c)
    {
        super(c);
    }

    @Override
    public ArrayUtils2 getData()
    {
        return ArrayUtils2.wrap(ints);
    }

    @Override
    public long elementSize()
    {
        // Four bytes per element.
        return 4;
    }

    @Override
    public int getDataType()
    {
        return 9;
    }

    @Override
    public Object getValue()
    {
        return ints;
    }

    @Override
    public void setValue(Object value)
    {
        // Null clears the value; any non-int[] type throws before the field changes.
        if (value != null && !TypeHelper.isInstance(value, int[].class))
        {
            throw new ArgumentException2("Only signed integer array is supported.");
        }

        ints = TypeHelper.cast(value, int[].class);
    }

    @Override
    public long readValue(TiffOutputStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        // Only arrays of 2 or more ints go out of line; e.g. 3 ints write 12 bytes and return 12,
        // while one int or null returns 0.
        if (ints != null && ints.length > 1)
        {
            dataStream.writeInts(ints);
            result = TypeHelper.toUInt64(TypeHelper.toUInt64(TypeHelper.toUInt64(ints.length, 9), 10) * 4, 10);
        }

        return result;
    }

    @Override
    protected IfdEntry newInstance()
    {
        return new SignedIntArrayValue(getTagCode());
    }

    @Override
    protected void copyTo(IfdEntry entry)
    {
        SignedIntArrayValue e = (SignedIntArrayValue)entry;
        // The copy's array is taken from BlendSpec.duplicate and assigned before the base copyTo
        // runs.
        e.ints = BlendSpec.duplicate(ints);
        super.copyTo(entry);
    }

    @Override
    protected void readData(TiffOutputStream dataStream, long count)
    {
        // Exactly one int is read from the value field; every other count, including 0, is read
        // through the unsigned offset stored there.
        if (TypeHelper.toUInt64(count, 10) == 1)
        {
            ints = dataStream.readIntArray(1);
        }
        else
        {
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFL, 0);
            ints = dataStream.readInts(count);
        }
    }

    @Override
    protected void writeData(TiffOutputStream dataStream)
    {
        dataStream.writeInts(ints);
        // With one int the padding is 4 - 4 = 0 bytes; the array must be non-null and hold at most
        // one element.
        dataStream.writeBytes(new byte[4 - ints.length * 4]);
    }
}
