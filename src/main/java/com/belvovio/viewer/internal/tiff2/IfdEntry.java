package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwStateException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwOverflowException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PaddingHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffenums.TiffDataType;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffenums.TiffTag;
import com.belvovio.viewer.internal.c.a.cd.g.factory.ValueFactories;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffstream.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.UnreadableValue;
import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Represents a tag entry in the image file directory.
 */
public abstract class IfdEntry implements Comparable {
    /**
     * Not final, because read and copyTo overwrite it after construction.
     */
    private int tagId;

    protected IfdEntry(int tagId) {
        this.tagId = tagId;
    }

    /**
     * Gets the number of values contained within this IFD entry.
     */
    public abstract long getCount();

    /**
     * Gets the tag id.
     */
    public int getTagId() {
        return tagId;
    }

    public int getTagCode() {
        return TypeHelper.castInt(tagId, 8);
    }

    public abstract int getDataType();

    /**
     * The stored offset passes through padToMultipleOfFour. Use getRawOffset for the value exactly
     * as stored.
     */
    public long getOffset() {
        return PaddingHelper.padToMultipleOfFour(getRawOffset());
    }

    public abstract long getRawOffset();

    /**
     * Gets the value.
     *
     * @return Gets the value.
     */
    public abstract Object getValue();

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    public abstract void setValue(Object value);

    /**
     * Gets the value indicating whether this <see cref="IfdEntry"/>
     * has values.
     */
    public boolean hasValues() {
        // True only when the count is positive, so a zero count means no values.
        return TypeHelper.castLong(getCount(), 10) > 0L;
    }

    /**
     * Reads the next entry.
     */
    public static IfdEntry read(TiffOutputStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        TiffOutputStream reader = dataStream;
        int code = reader.readUInt16();
        int dataType = reader.readUInt16();
        long count = reader.readUInt32();
        // The factory returns null for data types it has no class for.
        IfdEntry entry = ValueFactories.create(dataType, code);
        if (entry == null) {
            // For an unknown type the 4-byte value-or-offset field is read here and kept unparsed.
            // That way the stream still ends up past this entry.
            final long valueOffset = reader.readUInt32();
            entry = new UnreadableValue(dataStream, dataType, code, count, valueOffset);
        }
        // Set after creation, so the tag code from the stream always wins over anything the
        // factory set.
        entry.tagId = code;
        // UnreadableValue has already consumed its value field, so readData must not run again for
        // it.
        if (!TypeHelper.isInstance(entry, UnreadableValue.class)) {
            entry.readData(dataStream, count);
        }
        return entry;
    }

    /**
     * Compares the current instance with another object of the same type and returns an integer that indicates whether the current
     * instance precedes, follows, or occurs in the same position in the sort order as the other object.
     *
     * @param obj An object to compare with this instance.
     * @return A value less than zero indicates that this instance precedes <paramref name="obj"/> in the sort order.
     * Zero indicates that this instance occurs in the same position in the sort order as <paramref name="obj"/>.
     * A value greater than zero indicates that this instance follows <paramref name="obj"/> in the sort order.
     */
    @Override
    public int compareTo(Object obj) {
        // Entries sort by tag id only. Comparing with any non-entry throws.
        if (!TypeHelper.isInstance(obj, IfdEntry.class)) {
            throw new LzwOverflowException("Expected TiffDataType type.");
        }
        return TypeHelper.castInt(this.tagId, 8) - TypeHelper.castInt(((IfdEntry) obj).tagId, 8);
    }

    /**
     * The base class copies only the tag id. Subclasses that carry values must extend copyTo and
     * keep calling this version.
     */
    public IfdEntry copy() {
        IfdEntry entry = newInstance();
        copyTo(entry);
        return entry;
    }

    /**
     * Writes the current field to the given <paramref name="dataStream"/>, using
     * the supplied <paramref name="valueOffset"/> if needed.
     *
     * @param dataStream  The stream to write to.
     * @param valueOffset The offset to use if the data for the current field needs to be placed
     *                    elsewhere.
     */
    public void write(TiffOutputStream dataStream, long valueOffset) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        try {
            dataStream.writeUInt16(tagId);
            dataStream.writeUInt16(getDataType());
            dataStream.writeUInt32(getCount());
            writeData(dataStream, valueOffset);
        } catch (RuntimeException ex) {
            throw new LzwStateException(Strings.join(new String[]{"Unable to Write values for ", EnumBase.getName(TiffDataType.class, getDataType()), " Message : ", ex.getMessage()}));
        }
    }

    /**
     * Reads this value from the data stream.
     *
     * @param dataStream The stream to read from.
     */
    public abstract long readValue(TiffOutputStream dataStream);

    @Override
    public String toString() {
        String strVal = null;
        Object value = getValue();
        // Array values print as "{a, b, c}", with a comma after every item but the last.
        if (TypeHelper.isInstance(value, ArrayUtils2.class)) {
            StringBuilderWrapper tmp = new StringBuilderWrapper();
            tmp.appendChar('{');
            for (int n = 0; n < TypeHelper.castTo(value, ArrayUtils2.class).getLength(); n++) {
                if (n < TypeHelper.castTo(value, ArrayUtils2.class).getLength() - 1) {
                    tmp.appendFormat("{0}, ", TypeHelper.castTo(value, ArrayUtils2.class).getItem(n));
                } else {
                    tmp.append(TypeHelper.castTo(value, ArrayUtils2.class).getItem(n));
                    tmp.appendChar('}');
                }
            }
            strVal = tmp.toString();
        } else if (getValue() != null) {
            strVal = getValue().toString();
        }
        return Strings.join(new String[]{"Tag: ", EnumBase.getName(TiffTag.class, getTagCode()), " Type: ", EnumBase.getName(TiffDataType.class, getDataType()), " Count: ", UInt32Helper.formatDefault(getCount()), " Value: ", strVal});
    }

    /**
     * Reads the value of this field from the data stream.
     *
     * @param dataStream The data stream to read from.
     * @param count      The number of values to read.
     */
    protected abstract void readData(TiffOutputStream dataStream, long count);

    /**
     * Writes the data of this instance to the given data stream.
     *
     * @param dataStream  The stream to write to.
     * @param valueOffset The offset to use if the data needs to be placed elsewhere.
     */
    protected abstract void writeData(TiffOutputStream dataStream, long valueOffset);

    protected abstract IfdEntry newInstance();

    protected void copyTo(IfdEntry destination) {
        destination.tagId = tagId;
    }
}
