/*
 * Base type for one TIFF directory entry, holding a tag code, a data type, a value count and a
 * value; subclasses supply the type-specific reading, writing and sizing. The static read parses
 * an entry header, then either fills a typed tag from the stream or, when TagFactory has no type
 * for it, defers the value behind its stored offset. write emits the header fields in the same
 * order read consumes them, then the subclass writes the value. Tags sort by code and are copied
 * through createEmpty plus copyInto.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.arrays.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageLimitException;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageHeaderException;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.enums.TiffDataType;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.enums.TiffTagId;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.tags.TagFactory;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.DeferredTagValue;
import com.belvovio.viewer.internal.c.a.n.internal.core.Alignment;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public abstract class TiffTag implements Comparable {
    /**
     * getTagCode and compareTo use this only after TypeCast.truncate, while getRawTagCode and
     * write use it unchanged.
     */
    private int tagCode;

    protected TiffTag(int tag) {
        tagCode = tag;
    }

    abstract public long getCount();

    public int getRawTagCode() {
        return tagCode;
    }

    public int getTagCode() {
        return TypeCast.truncate(tagCode, 8);
    }

    abstract public int getDataType();

    public long getByteLength() {
        return Alignment.padToMultipleOfFour(getSize());
    }

    abstract public long getSize();

    abstract public Object getValue();

    abstract public void setValue(Object value);

    public boolean hasPositiveCount() {
        return TypeCast.truncateLong(getCount(), 10) > 0L;
    }

    protected abstract void readValue(StreamWriter2 dataStream, long typeCode);

    protected abstract void writeValue(StreamWriter2 dataStream, long offset);

    abstract public long computeSize(StreamWriter2 dataStream);

    /**
     * The base step carries over only the tag code; copy applies it to the fresh object from
     * createEmpty.
     */
    protected void copyInto(TiffTag dataTag) {
        dataTag.tagCode = tagCode;
    }

    protected abstract TiffTag createEmpty();

    public static TiffTag read(StreamWriter2 dataStream) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        StreamWriter2 stream = dataStream;
        // It starts at 0 so the error message can still name a tag when the first read fails, in
        // which case it reports 0.
        int tagId = 0;
        try {
            tagId = stream.readUnsignedShort();
            final int tagType = stream.readUnsignedShort();
            final long count = stream.readUnsignedInt();
            TiffTag tag = TagFactory.createTag(tagType, tagId);
            if (tag == null) {
                // For unknown types, the next unsigned int is consumed here as an offset, and the
                // DeferredTagValue keeps the stream and offset instead of reading the value now.
                final long offset = stream.readUnsignedInt();
                tag = new DeferredTagValue(dataStream, tagType, tagId, count, offset);
            }
            // This overwrites any code set by the factory or the deferred constructor, so the
            // stored code is always the one just read.
            tag.tagCode = tagId;
            if (!TypeCast.isInstance(tag, DeferredTagValue.class))
                tag.readValue(dataStream, count);
            return tag;
        } catch (RuntimeException ex) {
            // Any runtime failure, from the stream or from a subclass, is rethrown as
            // ImageException2 with the tag id and the original message; the original exception is
            // not attached as the cause.
            throw new ImageException2(StringUtils.concat("Unable to read values for ", IntUtils.toString(TypeCast.truncate(Integer.valueOf(tagId), 8)), " tag. Message : ", ex.getMessage()));
        }
    }

    @Override
    public int compareTo(Object obj) {
        final Object tag = obj;
        if (!TypeCast.isInstance(tag, TiffTag.class))
            throw new ImageHeaderException("Expected TiffDataType type.");
        final TiffTag compared = (TiffTag) tag;
        // Tags are ordered by the difference of their truncated codes, so a negative result puts
        // this tag first; any non-TiffTag argument throws ImageHeaderException.
        return TypeCast.truncate(tagCode, 8) - TypeCast.truncate(compared.tagCode, 8);
    }

    public TiffTag copy() {
        final TiffTag tag = createEmpty();
        copyInto(tag);
        return tag;
    }

    public void write(StreamWriter2 dataStream, long offset) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        try {
            dataStream.writeUnsignedShort(tagCode);
            dataStream.writeUnsignedShort(getDataType());
            dataStream.writeUnsignedInt(getCount());
            writeValue(dataStream, offset);
        } catch (RuntimeException ex) {
            // Write failures become ImageLimitException, identified by data type rather than by
            // tag.
            throw new ImageLimitException(StringUtils.concat("Unable to Write values for ", EnumHelper.getName(TiffDataType.class, getDataType()), " Message : ", ex.getMessage()));
        }
    }

    @Override
    public String toString() {
        String value = null;
        Object val = getValue();
        // Array values print as a braced, comma-separated list, so elements 1, 2, 3 give {1, 2,
        // 3}. The closing brace is added only after the last element, so an empty array leaves
        // just the opening brace.
        if (TypeCast.isInstance(val, SystemArray.class)) {
            MessageBuilder sb = new MessageBuilder();
            sb.appendChar('{');
            SystemArray container = TypeCast.castTo(val, SystemArray.class);
            for (int i = 0; i < container.getLength(); i++) {
                if (i < (container.getLength() - 1))
                    sb.appendFormat("{0}, ", container.getValueAt(i));
                else {
                    sb.appendValue(container.getValueAt(i));
                    sb.appendChar('}');
                }
            }
            value = sb.toString();
        } else if (getValue() != null)
            value = getValue().toString();
        return StringUtils.concat("Tag: ", EnumHelper.getName(TiffTagId.class, getTagCode()), " Type: ", EnumHelper.getName(TiffDataType.class, getDataType()), " Count: ", AllocatorFactory.groupTable(getCount()), " Value: ", value);
    }
}
