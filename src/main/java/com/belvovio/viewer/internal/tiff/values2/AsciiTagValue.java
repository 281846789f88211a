package com.belvovio.viewer.internal.tiff.values2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.core.imaging.codec.system.ArgumentException;
import com.belvovio.viewer.internal.core.imaging.codec.system.ArgumentNullException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Tag entry holding a Latin-1 string. The entry count includes one terminating zero byte.
 */
public final class AsciiTagValue extends TiffTagEntry
{
    private String value;

    public AsciiTagValue(int tag)
    {
        super(tag);
    }

    public final String getString()
    {
        return value;
    }

    public final void setString(String text)
    {
        value = text;
    }

    @Override
    public long count()
    {
        // Starts at 1 for the terminating zero. A null string counts 1, and "abc" counts 4, which
        // still fits inline.
        long length = 1;
        if (value != null) {
            length += (long)CryptoProvider.getEncoding("Latin1").getByteCount(value);
        }
        return length;
    }

    /**
     * Returns the type of values.
     */
    @Override
    public int getType()
    {
        // TIFF field type code for ASCII.
        return 2;
    }

    /**
     * Returns the byte size of the values, or 0 when they fit in 4 bytes.
     */
    @Override
    public long getRawValue()
    {
        long size = this.count();
        // "abcd" counts 5, so it needs a 5-byte block out of line. Strings of up to 3 characters
        // return 0.
        return size <= 4 ? 0 : size;
    }

    /**
     * Returns the tag value list.
     */
    @Override
    public Object getValue()
    {
        return this.value;
    }

    /**
     * Sets the value.
     * @param value The tag value whose type is determined by the specific class.
     */
    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeHelper.isInstanceOf(value, String.class))
        {
            throw new ArgumentException("Only string is supported.");
        }
        this.value = TypeHelper.<String>coerce(value, String.class);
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

        long result = 0;

        // Strings of up to 3 bytes are written inline by writeValues, so they add nothing to the
        // data block here.
        if (this.count() > 4)
        {
            result = writeString(dataStream);
        }

        return result;
    }

    /**
     * Reads the values from the data array.
     * @param data The bytes array.
     * @param offset The starting index of the array.
     * @param count The number of the array.
     */
    @Override
    protected void readValues(ArrayReader data, long offset, long count)
    {
        byte[] buffer = null;
        // Above 4 bytes the field holds an offset. If the block would run past the data end, value
        // keeps its previous content.
        if (count > 4)
        {
            long address = data.readOffset(offset);

            if (address + count <= data.getLength())
            {
                buffer = data.readBytes(address, count);
            }
        }
        else
        {
            // Inline strings always occupy the full 4-byte field.
            buffer = data.readBytes(offset, 4);
        }

        if (buffer != null)
        {
            // Drops the terminating zero. A count of 0 leaves value unchanged.
            int length = (int)count - 1;
            if (length >= 0)
            {
                this.value = CryptoProvider.getEncoding("Latin1").getString(buffer, 0, length);
            }
        }
    }

    /**
     * Writes values to the data stream. The caller is responsible to set the position of the data stream.
     * @param dataStream The data stream.
     * @param startridOffset The offset of where the data value starts.
     */
    @Override
    protected void writeValues(ArrayWriter dataStream, long startridOffset)
    {
        if (this.count() > 4)
        {
            dataStream.writeOffset(startridOffset);
        }
        else
        {
            this.writeString(dataStream);
        }
    }

    @Override
    protected TiffTagEntry createCopy()
    {
        return new AsciiTagValue(this.getUnsignedTag());
    }

    @Override
    protected void copyFieldsTo(TiffTagEntry target)
    {
        ((AsciiTagValue)target).value = this.value;
        super.copyFieldsTo(target);
    }

    // Writes the string to the data stream and return the written byte count.
    private long writeString(ArrayWriter dataStream)
    {
        long result;
        if (value != null)
        {
            byte[] buffer = CryptoProvider.getEncoding("Latin1").getBytes(value);
            dataStream.writeBytes(buffer);
            // Pads to at least 4 bytes and always adds at least one terminator. "ab" gets 2 zeros
            // (4 in all), and "abcdef" gets 1 (7 in all).
            int count = MathHelper.max(1, 4 - buffer.length);
            dataStream.writeBytes(new byte[count]);
            result = buffer.length + count;
        }
        else
        {
            // A null string is written as four zero bytes.
            dataStream.writeBytes(new byte[4]);
            result = 4;
        }
        return result;
    }
}
