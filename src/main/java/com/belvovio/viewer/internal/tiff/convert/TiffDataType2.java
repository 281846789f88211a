/*
 * Abstract base for a single tag entry: it keeps the tag number and leaves count, field type,
 * value access and byte-level value encoding to subclasses. readEntry parses an entry header from
 * a ByteWriter, asks TagFactoryRegistry for a matching subclass and falls back to TiffUnknownTag;
 * write emits the same header and hands the value bytes to writeData. Entries sort by tag number
 * through compareTo, and duplicate builds a fresh instance with newInstance before copying state
 * with copyTagTo.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.UnsupportedException;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FormatException2;
import com.belvovio.viewer.internal.tiff.enums.ConditionalOperand;
import com.belvovio.viewer.internal.tiff.enums.TiffFieldType;
import com.belvovio.viewer.internal.tiff.streams.ByteWriter;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Alignment;
import com.belvovio.viewer.internal.tiff.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.c.a.e.a.tagfactory.TagFactoryRegistry;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.TiffUnknownTag;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

public abstract class TiffDataType2
        implements Comparable {

    /**
     * Set by the constructor, overwritten by readEntry with the parsed id and copied by copyTagTo;
     * it is the sort key for compareTo.
     */
    private int tag;

    protected TiffDataType2(int tag) {
        this.tag = tag;
    }

    public abstract long getCount();

    public int getTag() {
        return tag;
    }

    public int getUnsignedTag() {
        return TypeHelper.toInt(this.tag, 8);
    }

    public abstract int getType();

    public long getUnsignedValue() {
        // The raw value from the subclass is passed through Alignment.padToMultipleOfFour before
        // it is returned.
        return Alignment.padToMultipleOfFour(getRawValue());
    }

    public abstract long getRawValue();

    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * True only when the count, converted by TypeHelper.toLong, is above zero, so an entry with
     * count 0 reports no values.
     */
    public boolean hasValues() {
        return TypeHelper.toLong(this.getCount(), 10) > 0L;
    }

    /**
     * The stream must be positioned at the start of an entry: fields are read as a 16-bit tag id,
     * a 16-bit type id and a 32-bit count, in that order.
     */
    public static TiffDataType2 readEntry(ByteWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        final ByteWriter stream = dataStream;
        final int tagId = stream.readUInt16();
        final int typeId = stream.readUInt16();
        final long count = stream.readUInt32();
        TiffDataType2 entry = TagFactoryRegistry.createTagValue(typeId, tagId);
        // With no factory match, the next 32-bit field is read here as an offset and kept by the
        // unknown tag, which is why readData is skipped for it below.
        if (entry == null) {
            final long offset = stream.readUInt32();
            entry = new TiffUnknownTag(dataStream, typeId, tagId, count, offset);
        }
        // The parsed id replaces whatever tag number the factory-created instance was given.
        entry.tag = tagId;
        if (!TypeHelper.isInstance(entry, TiffUnknownTag.class)) {
            // Known types read their own value data and receive the entry's count.
            entry.readData(dataStream, count);
        }
        return entry;
    }

    @Override
    public int compareTo(Object obj) {
        if (!TypeHelper.isInstance(obj, TiffDataType2.class)) {
            throw new FormatException2("Expected TiffDataType type.");
        }
        final TiffDataType2 other = (TiffDataType2) obj;
        // Sorts ascending by tag after TypeHelper.toInt conversion; tags 256 and 273 give 256 -
        // 273 = -17, so 256 comes first.
        return TypeHelper.toInt(this.tag, 8) - TypeHelper.toInt(other.tag, 8);
    }

    public TiffDataType2 duplicate() {
        // The base copyTagTo copies only the tag number, so value data reaches the copy only where
        // a subclass overrides copyTagTo.
        final TiffDataType2 copy = this.newInstance();
        this.copyTagTo(copy);
        return copy;
    }

    public void write(final ByteWriter dataStream, final long firstEntryOffset) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        try {
            // The header goes out in the order readEntry reads it: tag, type, count, then the
            // value data.
            dataStream.writeUInt16(this.tag);
            dataStream.writeUInt16(this.getType());
            dataStream.writeUInt32(this.getCount());
            writeData(dataStream, firstEntryOffset);
        } catch (RuntimeException ei) {
            throw new UnsupportedException(
                    StringHelper.concatStrings(new String[]{"Unable to Write values for ", EnumDefinitions.getName(TiffFieldType.class, getType()), " Message : ", ei.getMessage()}));
        }
    }

    public abstract long readValue(ByteWriter stream);

    @Override
    public String toString() {
        String s = null;
        final Object o = this.getValue();
        // Array values print as a braced, comma-separated list, so items 1, 2, 3 give {1, 2, 3};
        // other non-null values use their own toString, and a null value leaves s null.
        if (TypeHelper.isInstance(o, SystemArray.class)) {
            final StringBuilderWrapper sb = new StringBuilderWrapper();
            sb.appendChar('{');
            final SystemArray items = TypeHelper.cast(o, SystemArray.class);
            for (int i = 0; i < items.getLength(); ++i) {
                if (i < items.getLength() - 1) {
                    sb.appendFormat("{0}, ", items.getValue(i));
                } else {
                    sb.appendObject(items.getValue(i));
                    sb.appendChar('}');
                }
            }
            s = sb.toString();
        } else if (this.getValue() != null) {
            s = this.getValue().toString();
        }
        return StringHelper.concatStrings(new String[]{"Tag: ", EnumDefinitions.getName(ConditionalOperand.class, getUnsignedTag()), " Type: ", EnumDefinitions.getName(TiffFieldType.class, getType()), " Count: ", UInt32Utils.toString(this.getCount()), " Value: ", s});
    }

    protected abstract void readData(ByteWriter dataStream, long dataEnd);

    protected abstract void writeData(ByteWriter dataStream, long firstEntryOffset);

    protected void copyTagTo(final TiffDataType2 target) {
        target.tag = this.tag;
    }

    protected abstract TiffDataType2 newInstance();
}
