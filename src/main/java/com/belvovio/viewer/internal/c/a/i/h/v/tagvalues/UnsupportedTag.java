/*
 * Keeps the raw fields of a tag entry whose type has no dedicated value class: its reader, type
 * code, count and the slot's offset-or-value. The members here return these fields, describe them
 * as text, or copy them. Value access, additional-data sizing, reading and writing all throw
 * NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tagvalues;

import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.imaging.tiff.tags.FieldType;
import com.belvovio.viewer.internal.imaging.tiff.tags.TiffTag;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Int64Utils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Unsupported tag value stub.
 */
public final class UnsupportedTag extends TiffDataType2 {
    /**
     * Raw slot contents, kept unread whether they hold an inline value or an offset.
     */
    private final long offsetOrValue;
    /**
     * Reader the entry came from; copies made by createInstance share this same reference.
     */
    private final DataReader dataStream;
    private final long count;
    private final int tagType;

    /**
     * Initializes a new instance of the {@link UnsupportedTag} class.
     *
     * @param dataStream    Data stream.
     * @param tagType       Tag type.
     * @param tagId         Tag identifier.
     * @param count         Count of values of tag type.
     * @param offsetOrValue Offset or value of the tag.
     */
    public UnsupportedTag(DataReader dataStream, int tagType, int tagId, long count, long offsetOrValue) {
        super(tagId);
        this.dataStream = dataStream;
        this.count = count;
        this.tagType = tagType;
        this.offsetOrValue = offsetOrValue;
    }

    @Override
    public long getCount() {
        return this.count;
    }

    /**
     * Gets a value directly or offset of value.
     */
    public long getOffsetOrValue() {
        return this.offsetOrValue;
    }

    public DataReader getDataStream() {
        return this.dataStream;
    }

    /**
     * Masks to 16 bits so the stored code reads as unsigned; for example, a stored -1 yields
     * 65535.
     */
    @Override
    public int getTagType() {
        return this.tagType & 0xFFFF;
    }

    @Override
    public long getAdditionalDataSize(byte dataOffsetSize) {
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
    public long writeAdditionalData(TiffStreamWriter2 stream) {
        throw new NotImplementedException();
    }

    /**
     * Builds text such as "Tag: <tag name> Type: <type name> Count: 4 Undefined value: 1024",
     * taking the tag and type names from TiffTag and FieldType lookups.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{"Tag: ",
                TiffTag.getName(TiffTag.class, this.getTagId()),
                " Type: ", FieldType.getName(FieldType.class, this.getTagType()),
                " Count: ", Int64Utils.format(this.count),
                " Undefined value: ", Int64Utils.format(this.offsetOrValue)});
    }

    /**
     * Nothing is decoded for this type; the raw fields given to the constructor stand in place of
     * a value.
     */
    @Override
    protected void readData(DataReader reader, long offset, long count) {
        throw new NotImplementedException();
    }

    @Override
    protected void writeTagValueOrOffset(TiffStreamWriter2 stream, long offset) {
        throw new NotImplementedException();
    }

    /**
     * Rebuilds the entry from the stored fields, so the copy matches this instance and shares its
     * reader.
     */
    @Override
    protected TiffDataType2 createInstance() {
        return new UnsupportedTag(this.dataStream, this.tagType, this.getTagId(), this.count, this.offsetOrValue);
    }
}
