/*
 * Represents a directory entry whose type has no dedicated handler. It keeps the raw type code,
 * the count and the offset-or-value exactly as given, together with the stream they came from. It
 * only reports these fields and describes them in toString. Reading the value, sizing, reading and
 * writing all throw NotImplementedException, so it cannot go through the normal read or write
 * path. createInstance rebuilds an equivalent object from the same fields.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.UInt32Extensions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffDataTypes;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffTags;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffUnknownType extends TiffDataType {

    /**
     * The raw offset-or-value from the entry, left undecoded because the type is not interpreted.
     */
    private final long offsetOrValue;
    private final TiffStream stream;
    private final long count;
    private final int tagType;

    public TiffUnknownType(TiffStream stream, int tagType, int tagId, long count, long offsetOrValue) {
        super(tagId);
        this.stream = stream;
        this.count = count;
        this.tagType = tagType;
        this.offsetOrValue = offsetOrValue;
    }

    public long getCount() {
        return count;
    }

    public long getOffsetOrValue() {
        return offsetOrValue;
    }

    public TiffStream getStream() {
        return stream;
    }

    /**
     * Returns the stored type code after passing it through Operators.castToUInt16.
     */
    public int getTagType() {
        return Operators.castToUInt16(tagType, 8);
    }

    public long getDataSize() {
        throw new NotImplementedException();
    }

    public Object getValue() {
        throw new NotImplementedException();
    }

    public void setValue(Object value) {
        throw new NotImplementedException();
    }

    public long writeAdditionalData(TiffStream dataStream) {
        throw new NotImplementedException();
    }

    /**
     * Builds text with the tag name, type name, count and raw value. The names are looked up by id
     * in the TiffTags and TiffDataTypes enums.
     */
    @Override
    public String toString() {
        return StringExtensions.concat(new String[]{
                "Tag: ",
                com.belvovio.viewer.internal.c.a.ms.System.Enum.getName(TiffTags.class, getTagId()),
                " Type: ",
                com.belvovio.viewer.internal.c.a.ms.System.Enum.getName(TiffDataTypes.class, getTagType()),
                " Count: ",
                UInt32Extensions.toString(getCount()),
                " Undefined value: ",
                UInt32Extensions.toString(offsetOrValue)});
    }

    protected void readData(TiffStream dataStream, long count) {
        throw new NotImplementedException();
    }

    protected void writeTagValueOrOffset(TiffStream dataStream, long additionalDataOffset) {
        throw new NotImplementedException();
    }

    /**
     * The clone shares the same TiffStream reference and copies the type code, count and
     * offset-or-value.
     */
    protected TiffDataType createInstance() {
        return new TiffUnknownType(stream, tagType, getTagId(), count, offsetOrValue);
    }
}
