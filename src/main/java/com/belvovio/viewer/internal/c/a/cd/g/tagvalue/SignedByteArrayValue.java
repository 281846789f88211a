/*
 * Holds a tag's signed bytes. Up to 4 are stored inline in the entry's 4-byte value field, and
 * longer arrays are stored out of line at an offset. readValue writes only the out-of-line arrays
 * and returns their byte count. readData picks inline or offset reading from count, and writeData
 * writes the inline form padded to 4 bytes.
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
/// A tag with array of signed bytes (8 bits integers).
/// </summary>
public final class SignedByteArrayValue extends NumericValue
{
    private byte[] bytes;

    /// <summary>
    /// Creates the tag with specified tag code.
    /// </summary>
    /// <param name="c">Tag code.</param>
    public SignedByteArrayValue(int c)
    {
        super(c);
    }

    @Override
    public ArrayUtils2 getData()
    {
        return ArrayUtils2.wrap(bytes);
    }

    @Override
    public long elementSize()
    {
        // One byte per element.
        return 1;
    }

    @Override
    public int getDataType()
    {
        return 6;
    }

    @Override
    public Object getValue()
    {
        return bytes;
    }

    @Override
    public void setValue(Object value)
    {
        // Null clears the value; any non-byte[] type throws before the field changes.
        if (value != null && !TypeHelper.isInstance(value, byte[].class))
        {
            throw new ArgumentException2("Only signed byte array is supported.");
        }

        bytes = TypeHelper.cast(value, byte[].class);
    }

    @Override
    public long readValue(TiffOutputStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        // Null arrays and arrays of 4 bytes or fewer return 0 and are written inline by writeData;
        // e.g. 6 bytes are written here and 6 returned.
        if (bytes != null && bytes.length > 4)
        {
            dataStream.writeSBytes(bytes);
            result = TypeHelper.toUInt64(bytes.length, 9);
        }

        return result;
    }

    @Override
    protected IfdEntry newInstance()
    {
        return new SignedByteArrayValue(getTagCode());
    }

    @Override
    protected void copyTo(IfdEntry entry)
    {
        SignedByteArrayValue e = (SignedByteArrayValue)entry;
        // The copy's array is taken from BlendSpec.duplicate and assigned before the base copyTo
        // runs.
        e.bytes = BlendSpec.duplicate(bytes);
        super.copyTo(entry);
    }

    @Override
    protected void readData(TiffOutputStream dataStream, long count)
    {
        // Counts up to 4 are read directly from the value field; larger counts first jump to the
        // unsigned 32-bit offset stored there.
        if (TypeHelper.toUInt64(count, 10) <= 4)
        {
            bytes = dataStream.readSBytes(count);
        }
        else
        {
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFL, 0);
            bytes = dataStream.readSBytes(count);
        }
    }

    @Override
    protected void writeData(TiffOutputStream dataStream)
    {
        // Expects a non-null array of at most 4 bytes; e.g. 2 bytes are followed by 2 zero bytes,
        // filling the field.
        dataStream.writeSBytes(bytes);
        dataStream.writeBytes(new byte[4 - bytes.length]);
    }
}
