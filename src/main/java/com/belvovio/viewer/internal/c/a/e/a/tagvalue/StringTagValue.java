/*
 * Holds text as data type code 2, encoded as Latin-1, with a terminating zero byte counted in the
 * element count. getCount drives every size decision. Up to 4 bytes, the text is written inside
 * the entry field; beyond that, writeData writes the length argument into the field and readValue
 * emits the text separately. readData reverses this, seeking to a position for long values and
 * dropping the terminator when decoding.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.io.ByteWriter;
import com.belvovio.viewer.internal.shaded.vendor.graphics.main.runtime.TypeHelper;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentNullException2;

public final class StringTagValue extends TiffDataType2
{
    private String text;

    public StringTagValue(int tag)
    {
        super(tag);
    }

    public String getText()
    {
        return this.text;
    }

    @Override
    public long getCount()
    {
        // Starts at 1 for the terminator, so null text counts as 1 and "Hello" as 5 + 1 = 6.
        long count = 1;
        if (this.text != null)
        {
            count = TypeHelper.convert(TypeHelper.convert(count, 10) + TypeHelper.convert(TypeHelper.convert(Encoding2.getEncodingByName("Latin1").getByteCount(this.text), 9), 10), 10);
        }
        return count;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public long getRawValue()
    {
        long result = getCount();
        // E.g. "AB" has count 3 and returns 0, marking inline storage, while "Hello" returns 6.
        return ((TypeHelper.convert(result, 10) <= 4) ? 0 : result);
    }

    @Override
    public Object getValue()
    {
        return this.text;
    }

    @Override
    public void setValue(Object value)
    {
        // null is accepted and clears the text; any other non-String type throws.
        if (value != null && TypeHelper.isInstance(value, String.class) == false)
        {
            throw new ArgumentException2("Only string is supported.");
        }
        this.text = TypeHelper.cast(value, String.class);
    }

    @Override
    protected void readData(ByteWriter writer, long length)
    {
        byte[] data;
        // Values longer than 4 bytes are stored at an offset, shorter ones inline.
        if (TypeHelper.convert(length, 10) > 4)
        {
            writer.seek(TypeHelper.toInt(writer.readUInt32(), 10), 0);
            data = writer.readBytes(length);
        }
        else
        {
            // The inline case always consumes the whole 4-byte field, whatever the length.
            data = new byte[4];
            writer.read(data);
        }
        if (data != null)
        {
            // Drops the terminator, e.g. length 6 decodes 5 bytes; length 0 gives -1 and leaves
            // the text unchanged.
            int textLength = (TypeHelper.toIntValue(length, 10) - 1);
            if (textLength >= 0)
            {
                this.text = Encoding2.getEncodingByName("Latin1").getString(data, 0, textLength);
            }
        }
    }

    @Override
    public long readValue(ByteWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException2("dataStream");
        }

        long size = 0;
        // Short text is written inline by writeData, so only counts above 4 produce separate data
        // here.
        if (TypeHelper.convert(getCount(), 10) > 4)
        {
            size = writeText(writer);
        }
        return size;
    }

    @Override
    protected void writeData(ByteWriter writer, long length)
    {
        if (TypeHelper.convert(getCount(), 10) > 4)
        {
            writer.writeUInt32(length);
        }
        else
        {
            writeText(writer);
        }
    }

    @Override
    protected TiffDataType2 newInstance()
    {
        return new StringTagValue(getUnsignedTag());
    }

    /**
     * Strings are immutable in Java, so the copy can share the same text reference.
     */
    @Override
    protected void copyTagTo(TiffDataType2 target)
    {
        ((StringTagValue)target).text = this.text;

        super.copyTagTo(target);
    }

    private long writeText(ByteWriter writer)
    {
        long size = 0;
        if (this.text != null)
        {
            byte[] data = Encoding2.getEncodingByName("Latin1").getBytes(this.text);
            writer.writeBytes(data);
            // At least one terminating zero byte, and padding up to 4 bytes.
            int padding = MathUtils.max(1, 4 - data.length);
            writer.writeBytes(new byte[padding]);

            // E.g. "AB" gives 2 + 2 = 4 bytes, and "Hello" gives 5 + 1 = 6.
            size = TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(data.length, 9), 10) + TypeHelper.convert(TypeHelper.convert(padding, 9), 10), 10);
        }
        else
        {
            // Null text fills the field with four zero bytes.
            writer.writeBytes(new byte[4]);

            size = 4;
        }
        return size;
    }
}
