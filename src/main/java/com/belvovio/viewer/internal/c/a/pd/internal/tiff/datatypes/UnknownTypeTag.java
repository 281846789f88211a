/*
 * Represents a TIFF entry whose type code has no dedicated class. It stores the reader, raw type
 * code, count and an extra value given at construction, without reading any data. Only the
 * accessors, cloning and toString work. Every method that would size, get, set, read or write the
 * value throws NotImplementedException, so such a tag cannot go through normal serialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.FieldType;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.TiffTag;

public final class UnknownTypeTag extends TiffDataType2 {
    private final long undefinedValue;
    private final ByteDataReader stream;
    private final long count;
    private final int typeCode;

    public UnknownTypeTag(ByteDataReader stream, int typeCode, int tagId, long count, long undefinedValue) {
        super(tagId);
        this.stream = stream;
        this.count = count;
        this.typeCode = typeCode;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long getCount() {
        return count;
    }

    public long getUndefinedValue() {
        return undefinedValue;
    }

    public ByteDataReader getStream() {
        return stream;
    }

    @Override
    public int getTagType() {
        // Masks to 16 bits so the code reads as unsigned; a typeCode of -1 yields 65535.
        return typeCode & 0xffff;
    }

    @Override
    public long getDataSize() {
        // The size cannot be known without decoding the type, so this throws.
        throw new NotImplementedException();
    }

    @Override
    public Object getValue() {
        throw new NotImplementedException();
    }

    @Override
    public void setValue(Object value) {
        throw new NotImplementedException();
    }

    @Override
    public long writeAdditionalData(StreamWriter2 dataStream) {
        throw new NotImplementedException();
    }

    @Override
    protected void readData(ByteDataReader reader, long startPosition, long dataCount) {
        throw new NotImplementedException();
    }

    @Override
    protected void writeTagValueOrOffset(StreamWriter2 dataStream, long offset) {
        throw new NotImplementedException();
    }

    @Override
    protected TiffDataType2 createInstance() {
        // Passes every stored field, so the copy has identical metadata and shares the same reader
        // object.
        return new UnknownTypeTag(stream, typeCode, getTagId(), count, undefinedValue);
    }

    @Override
    public String toString() {
        // Looks up display names for the tag id and type code through the TiffTag and FieldType
        // enums, then formats count and the extra value as numbers.
        return StringUtils.concat(new String[]{
                "Tag: ", EnumBase.getName(TiffTag.class, getTagId()), " Type: ", EnumBase.getName(FieldType.class, getTagType()),
                " Count: ", LongFormatter.format(count), " Undefined value: ", LongFormatter.format(undefinedValue)
        });
    }
}
