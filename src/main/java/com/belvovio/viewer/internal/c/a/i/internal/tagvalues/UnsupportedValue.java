/*
 * Stands in for a TIFF tag whose field type has no dedicated value class. It keeps the stream, the
 * type id, the value count and an undefined value as given at construction. Count, type, the
 * stored stream and the undefined value can be read, and toString describes the tag. The raw
 * value, value access and every read and write path throw NotImplementedException. createCopy
 * builds a new instance from the same fields.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt32;
import com.belvovio.viewer.internal.drawing3.internal.enums.AsyncResult;
import com.belvovio.viewer.internal.drawing3.internal.enums.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class UnsupportedValue extends TiffDataEntry
{
    /**
     * All four fields are set once in the constructor. A copy receives the same stream reference
     * rather than a new stream.
     */
    private final long undefinedValue;
    private final BinaryStreamBase stream;
    private final long count;
    private final int type;

    public UnsupportedValue(BinaryStreamBase inputStream, int typeId, int tagCode, long valueCount, long undefinedVal)
    {
        super(tagCode);

        this.stream = inputStream;
        this.count = valueCount;
        this.type = typeId;
        this.undefinedValue = undefinedVal;
    }

    @Override
    public long getCount()
    {
        return this.count;
    }

    public long getUndefinedValue()
    {
        return this.undefinedValue;
    }

    public BinaryStreamBase getStream()
    {
        return this.stream;
    }

    @Override
    public int getType()
    {
        // The stored type id is passed through TypeHelper.convertToInt before it is returned.
        return TypeHelper.convertToInt(this.type, 8);
    }

    @Override
    public long getRawValue()
    {
        // Like the value accessors and both stream paths, this always throws because the value was
        // never decoded.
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

    @Override
    public long readValue(BinaryStreamBase dataStream)
    {
        throw new NotImplementedException();
    }

    @Override
    public String toString()
    {
        // Joins labelled parts into one line. Tag and type names come from EnumBase.getName, and
        // the count and undefined value are formatted by UInt32.format.
        return StringHelper.concat(new String[]{
            "Tag: ",
            EnumBase.getName(AsyncResult.class, getTagCode()),
            " Type: ",
            EnumBase.getName(GraphicsState.class, getType()),
            " Count: ",
            UInt32.format(getCount()),
            " Undefined value: ",
            UInt32.format(this.undefinedValue)});
    }

    @Override
    protected void readValues(BinaryStreamBase dataStream, long startOffset)
    {
        throw new NotImplementedException();
    }

    @Override
    protected void writeValues(BinaryStreamBase dataStream, long startOffset)
    {
        throw new NotImplementedException();
    }

    @Override
    protected TiffDataEntry createCopy()
    {
        // The copy shares this instance's stream object and carries the same type id, count and
        // undefined value.
        return new UnsupportedValue(this.stream, this.type, getTagCode(), this.count, this.undefinedValue);
    }
}
