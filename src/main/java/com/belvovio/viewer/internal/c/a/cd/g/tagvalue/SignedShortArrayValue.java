/*
 * Holds a tag's signed 16-bit integers. Two of them fill the entry's 4-byte value field, so arrays
 * of up to 2 are stored inline and longer ones out of line at an offset. readValue writes the
 * out-of-line block and returns its byte size. readData decides between inline and offset reading
 * from count, and writeData writes the inline form padded to 4 bytes.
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
/// A tag with array of signed shorts (16 bits integers).
/// </summary>
public final class SignedShortArrayValue extends NumericValue
{
    private short[] shorts;

    /// <summary>
    /// Creates the tag with specified tag code.
    /// </summary>
    /// <param name="c">Tag code.</param>
    public SignedShortArrayValue(int c)
    {
        super(c);
    }

    /// <summary>
    /// Sets the short values assigned to tag.
    /// </summary>
    /// <param name="value">Array of short values.</param>
    public void setValues(short[] value)
    {
        // Stores the reference as given, with none of the type checking done by setValue.
        shorts = value;
    }

    @Override
    public ArrayUtils2 getData()
    {
        return ArrayUtils2.wrap(shorts);
    }

    @Override
    public long elementSize()
    {
        // Two bytes per element, so two shorts fill the value field.
        return 2;
    }

    @Override
    public int getDataType()
    {
        return 8;
    }

    @Override
    public Object getValue()
    {
        return shorts;
    }

    @Override
    public void setValue(Object value)
    {
        // Null clears the value; any non-short[] type throws before the field changes.
        if (value != null && !TypeHelper.isInstance(value, short[].class))
        {
            throw new ArgumentException2("Only signed short array is supported.");
        }

        shorts = TypeHelper.cast(value, short[].class);
    }

    @Override
    public long readValue(TiffOutputStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        // Only 3 or more shorts go out of line; e.g. 5 shorts write 10 bytes and return 10, while
        // null or up to 2 return 0.
        if (shorts != null && shorts.length > 2)
        {
            dataStream.writeShorts(shorts);
            result = TypeHelper.toUInt64(TypeHelper.toUInt64(TypeHelper.toUInt64(shorts.length, 9), 10) * 2, 10);
        }

        return result;
    }

    @Override
    protected IfdEntry newInstance()
    {
        return new SignedShortArrayValue(getTagCode());
    }

    @Override
    protected void copyTo(IfdEntry entry)
    {
        SignedShortArrayValue e = (SignedShortArrayValue)entry;
        // The copy's array is taken from BlendSpec.copy before the base copyTo runs.
        e.shorts = BlendSpec.copy(shorts);
        super.copyTo(entry);
    }

    @Override
    protected void readData(TiffOutputStream dataStream, long count)
    {
        // Counts up to 2 are read inline; larger counts first seek to the unsigned offset held in
        // the field.
        if (TypeHelper.toUInt64(count, 10) <= 2)
        {
            shorts = dataStream.readShorts(count);
        }
        else
        {
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFL, 0);
            shorts = dataStream.readShorts(count);
        }
    }

    @Override
    protected void writeData(TiffOutputStream dataStream)
    {
        dataStream.writeShorts(shorts);
        // Pads to 4 bytes: one short is followed by 2 zero bytes and two shorts by none; the array
        // must be non-null with at most 2 elements.
        dataStream.writeBytes(new byte[4 - shorts.length * 2]);
    }
}
