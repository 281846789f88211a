/*
 * Holds a tag's unsigned 16-bit integers in an int array. Up to two values fit the entry's 4-byte
 * value field and are stored inline, while longer arrays are stored out of line at an offset.
 * readValue writes the out-of-line block and returns its byte size. readData picks inline or
 * offset reading from count, and writeData writes the inline form padded to 4 bytes.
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
/// A tag with array of unsigned 16-bits integers.
/// </summary>
public final class UnsignedShortArrayValue extends NumericValue
{
    /**
     * int elements can hold the whole unsigned 16-bit range 0 to 65535, which Java's signed short
     * cannot; each still takes 2 bytes in the stream.
     */
    private int[] values;

    /// <summary>
    /// Creates the tag with specified tag code.
    /// </summary>
    /// <param name="c">Tag code.</param>
    public UnsignedShortArrayValue(int c)
    {
        super(c);
    }

    /// <summary>
    /// Returns the array with integer values assigned to tag.
    /// </summary>
    /// <returns>Array with integer values.</returns>
    public int[] getValues()
    {
        return values;
    }

    public void setValues(int[] value)
    {
        values = value;
    }

    @Override
    public long elementSize()
    {
        // Two bytes per element on the stream, although each is held as an int in memory.
        return 2;
    }

    @Override
    public ArrayUtils2 getData()
    {
        return ArrayUtils2.wrap(values);
    }

    @Override
    public int getDataType()
    {
        return 3;
    }

    @Override
    public Object getValue()
    {
        return values;
    }

    @Override
    public void setValue(Object value)
    {
        // Null clears the values; any non-int[] type throws before the field changes.
        if (value != null && !TypeHelper.isInstance(value, int[].class))
        {
            throw new ArgumentException2("Only ushort array is supported.");
        }

        values = TypeHelper.cast(value, int[].class);
    }

    @Override
    public long readValue(TiffOutputStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        // Only 3 or more values go out of line; e.g. 4 values write 8 bytes and return 8, while
        // null or up to 2 values return 0.
        if (values != null && values.length > 2)
        {
            dataStream.writeUShorts(values);
            result = TypeHelper.toUInt64(TypeHelper.toUInt64(TypeHelper.toUInt64(values.length, 9), 10) * 2, 10);
        }

        return result;
    }

    @Override
    protected IfdEntry newInstance()
    {
        return new UnsignedShortArrayValue(getTagCode());
    }

    @Override
    protected void copyTo(IfdEntry entry)
    {
        UnsignedShortArrayValue e = (UnsignedShortArrayValue)entry;
        // The copy's array is taken from BlendSpec.copy before the base copyTo runs.
        e.values = BlendSpec.copy(values);
        super.copyTo(entry);
    }

    @Override
    protected void readData(TiffOutputStream dataStream, long count)
    {
        // Counts up to 2 fit the value field and are read directly; larger counts seek to the
        // unsigned 32-bit offset first.
        if (TypeHelper.toUInt64(count, 10) <= 2)
        {
            values = dataStream.readUShorts(count);
        }
        else
        {
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFL, 0);
            values = dataStream.readUShorts(count);
        }
    }

    @Override
    protected void writeData(TiffOutputStream dataStream)
    {
        dataStream.writeUShorts(values);
        // Pads to 4 bytes: one value is followed by 2 zero bytes and two by none; the array must
        // be non-null with at most 2 elements.
        dataStream.writeBytes(new byte[4 - values.length * 2]);
    }
}
