/*
 * Holds a tag's raw bytes and chooses where they live: up to 4 bytes sit inline in the entry's
 * 4-byte value field, and longer arrays are stored elsewhere in the stream at an offset. readValue
 * writes a long array as a separate block and returns its size. writeData then stores only that
 * block's offset, or writes the short form padded to 4 bytes. getCount, getRawOffset and writeData
 * all derive this layout from the current array length, so the array should stay unchanged between
 * writing the block and writing the entry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagvalue;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.engine.lib.io.TiffOutputStream;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.engine.lib.util.BlendSpec;

/// <summary>
/// A byte array tag, usually used to store custom or non-typical tag values.
/// </summary>
public final class ByteArrayValue extends IfdEntry
{
    /**
     * Raw payload; null means no value and is counted as zero bytes.
     */
    private byte[] bytes;

    /// <summary>
    /// Creates the datatag with specified tag code.
    /// </summary>
    /// <param name="c">Tag code.</param>
    public ByteArrayValue(int c)
    {
        super(c);
    }

    /// <summary>
    /// Returns the bytes of the value.
    /// </summary>
    /// <returns>An array of bytes.</returns>
    public byte[] getBytes()
    {
        return bytes;
    }

    /// <summary>
    /// Sets the value to the tag.
    /// </summary>
    /// <param name="value">An array of bytes.</param>
    public void setBytes(byte[] value)
    {
        bytes = value;
    }

    @Override
    public long getCount()
    {
        long result = 0;
        if (bytes != null)
        {
            result = TypeHelper.toUInt64(bytes.length, 9);
        }
        return result;
    }

    @Override
    public int getDataType()
    {
        return 7;
    }

    /**
     * Gives the size of the out-of-line data, or 0 when the bytes fit inline; e.g. 3 bytes give 0
     * and 10 bytes give 10.
     */
    @Override
    public long getRawOffset()
    {
        long result = getCount();
        if (TypeHelper.toUInt64(result, 10) <= 4)
        {
            result = 0;
        }

        return result;
    }

    @Override
    public Object getValue()
    {
        return bytes;
    }

    @Override
    public void setValue(Object value)
    {
        // Null is accepted and clears the value; any type other than byte[] is rejected before the
        // field changes.
        if (value != null && !TypeHelper.isInstance(value, byte[].class))
        {
            throw new ArgumentException2("Only byte array is supported.");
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
        // Only arrays longer than 4 bytes are written here, and their length is returned; e.g. 10
        // bytes return 10, while null or 4 bytes or fewer return 0 because writeData puts them
        // inline.
        if (bytes != null && bytes.length > 4)
        {
            dataStream.writeBytes(bytes);
            result = TypeHelper.toUInt64(bytes.length, 9);
        }

        return result;
    }

    @Override
    protected void readData(TiffOutputStream dataStream, long count)
    {
        if (TypeHelper.toUInt64(count, 10) <= 4)
        {
            // Inline case: the count, at most 4 here, is read straight from the value field
            // without seeking.
            bytes = new byte[(int) TypeHelper.toUInt64(count, 10)];
            dataStream.read(bytes);
        }
        else
        {
            // The field holds an offset, read as unsigned so a stored -1 becomes 4294967295, and
            // count bytes are read from there.
            dataStream.seek(dataStream.readInt32() & 0xFFFFFFFFL, 0);
            bytes = dataStream.readBytes(count);
        }
    }

    @Override
    protected void writeData(TiffOutputStream dataStream, long dataOffset)
    {
        if (TypeHelper.toUInt64(getCount(), 10) > 4)
        {
            // Long data was written separately, so the field only receives its offset.
            dataStream.writeUInt32(dataOffset);
        }
        else if (bytes != null)
        {
            dataStream.writeBytes(bytes);
            // Pads to the 4-byte field width, e.g. 3 bytes get 1 zero byte; this branch relies on
            // the length being at most 4.
            dataStream.writeBytes(new byte[4 - bytes.length]);
        }
        else
        {
            // A null array still fills the field, with 4 zero bytes.
            dataStream.writeBytes(new byte[4]);
        }
    }


    @Override
    protected IfdEntry newInstance()
    {
        return new ByteArrayValue(getTagCode());
    }

    @Override
    protected void copyTo(IfdEntry entry)
    {
        // Throws ClassCastException for any other entry type; the array is taken from
        // BlendSpec.copy before the base copyTo runs.
        ByteArrayValue e = (ByteArrayValue)entry;
        e.bytes = BlendSpec.copy(bytes);
        super.copyTo(entry);
    }
}
