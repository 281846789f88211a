/*
 * Keeps the raw fields of a tag entry whose type has no dedicated value class: the type code,
 * count, the stream it came from and the contents of the value field. Size, value access, reading,
 * writing and readLength all throw NotImplementedException. The type supports only inspection
 * through its getters and toString, and duplication through newInstance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TagId;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TagType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * This class represents undefined TIFF tag value.
 */
public final class UnknownTagValue extends TiffDataType
{
    /**
     * Holds the entry's raw value field as read, which is either packed data or an offset.
     */
    private final long undefinedValue;
    private final ByteStream stream;
    private final long count;
    private final int typeCode;

    @Override
    public long getCount()
    {
        return this.count;
    }

    public long getUndefinedValue()
    {
        return this.undefinedValue;
    }

    public ByteStream getStream()
    {
        return this.stream;
    }

    /**
     * Gets tag type code.
     */
    @Override
    public int getDataType()
    {
        // Returns the type code given at construction, not a fixed code as the typed classes do.
        return TypeHelper.toInt(Integer.valueOf(typeCode), 8);
    }

    @Override
    public long getDataSize()
    {
        // Size is unknown without a type definition, so this and the other value operations throw.
        throw new NotImplementedException();
    }

    @Override
    public Object getValue()
    {
        throw new NotImplementedException();
    }

    @Override
    public void setValue(Object value)
    {
        throw new NotImplementedException();
    }

    /**
     * All fields are final and set here; the stream reference is kept so callers can reach the
     * source data themselves.
     */
    public UnknownTagValue(ByteStream stream, int typeCode, int tagCode, long count, long undefinedValue)
    {
        super(tagCode);
        this.stream = stream;
        this.count = count;
        this.typeCode = typeCode;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long readLength(ByteStream dataStream)
    {
        throw new NotImplementedException();
    }

    @Override
    public String toString()
    {
        // Builds a single line from the tag name and type name, looked up by code, and the count
        // and raw value.
        return StringUtils.concat(new String[] {
            "Tag: ",
            EnumBase.getName(TagId.class, this.getTagCode()),
            " Type: ",
            EnumBase.getName(TagType.class, this.getDataType()),
            " Count: ",
            LongFormatter.format(this.getCount()),
            " Undefined value: ",
            LongFormatter.format(this.undefinedValue)
        });
    }

    @Override
    protected void readValue(ByteStream dataStream, long count)
    {
        throw new NotImplementedException();
    }

    @Override
    protected void writeValue(ByteStream dataStream, long dataOffset)
    {
        throw new NotImplementedException();
    }

    @Override
    protected TiffDataType newInstance()
    {
        // The copy shares this instance's stream reference and copies all other fields.
        return new UnknownTagValue(this.stream, this.typeCode, this.getTagCode(), this.count, this.undefinedValue);
    }
}
