/*
 * Represents a TIFF directory entry whose values are never decoded, keeping only the raw type
 * code, count and offset-or-value word with the reader it came from. The tag id, type, count, raw
 * fields and a text description are available; readData, writeTagValueOrOffset, getDataSize,
 * getValue, setValue and writeAdditionalData all throw NotImplementedException2. createInstance
 * makes a copy that shares the same reader and raw fields.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.enums.TiffDataTypes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.enums.TiffTags;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;

/**
 * Represents TIFF tag with unknown data type.
 */
public final class TiffUnknownType extends TiffDataType {

    /**
     * Reader the entry came from; copies made by createInstance share this same reference.
     */
    private final TiffStreamReader stream;
    private final int typeCode;
    private final long count;
    /**
     * The entry's raw 4-byte field, holding either inline data or an offset; never interpreted
     * here.
     */
    private final long offsetOrValue;

    /**
     * Initializes a new instance of the {@link TiffUnknownType} class.
     *
     * @param reader      The reader.
     * @param typeCode    The type code.
     * @param tagId       The tag id.
     * @param count       The count.
     * @param offsetValue The offset or value.
     */
    public TiffUnknownType(TiffStreamReader reader, int typeCode, int tagId, long count, long offsetValue) {
        super(tagId);

        this.stream = reader;
        this.count = count;
        this.typeCode = typeCode;
        this.offsetOrValue = offsetValue;
    }

    /**
     * Gets the count.
     *
     */
    @Override
    public long getCount() {
        return count;
    }

    public long getOffsetOrValue() {
        return offsetOrValue;
    }

    public TiffStreamReader getStream() {
        return stream;
    }

    @Override
    protected void readData(TiffStreamReader reader, long valuePosition, long count) {
        throw new NotImplementedException2();
    }

    @Override
    protected TiffDataType createInstance() {
        // The copy gets the same reader and raw fields, so nothing needs to be reread.
        return new TiffUnknownType(this.stream, this.typeCode, this.getTagId(), count, this.offsetOrValue);
    }

    @Override
    public int getTagType() {
        // Only the low 16 bits are returned, the width of a TIFF field type; e.g. 0x1000C gives
        // 12.
        return (this.typeCode & 0xFFFF);
    }

    @Override
    protected void writeTagValueOrOffset(TiffStreamWriter stream, long offset) {
        throw new NotImplementedException2();
    }

    @Override
    public long getDataSize() {
        throw new NotImplementedException2();
    }

    @Override
    public Object getValue() {
        throw new NotImplementedException2();
    }

    @Override
    public void setValue(Object value) {
        throw new NotImplementedException2();
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        throw new NotImplementedException2();
    }

    @Override
    public String toString() {
        // Gives text such as "Tag: <tag name> Type: <type name> Count: 5 Undefined value: 1024",
        // with names looked up through EnumBase in TiffTags and TiffDataTypes and numbers
        // formatted by UInt32Helper.
        return Strings.concat(new String[]{"Tag: ", EnumBase.getName(TiffTags.class, this.getTagId()), " Type: ", EnumBase.getName(TiffDataTypes.class, this.getTagType()), " Count: ", UInt32Helper.formatDefault(this.count), " Undefined value: ", UInt32Helper.formatDefault(this.offsetOrValue)});
    }
}
