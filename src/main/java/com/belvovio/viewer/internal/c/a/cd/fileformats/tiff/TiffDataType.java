package com.belvovio.viewer.internal.c.a.cd.fileformats.tiff;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.exceptions.Countable;
import com.belvovio.viewer.internal.c.a.cd.exceptions.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.exceptions.ImageWriteException;
import com.belvovio.viewer.internal.c.a.cd.exceptions.general.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.enums.TiffDataTypes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.enums.TiffTags;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.instancefactory.TiffTagFactory;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.exif.MakerNoteTag;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt16Helper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;
import com.belvovio.viewer.internal.tiff.probe.TiffDataProbe;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PointMath;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents a TIFF file data field.
 */
public abstract class TiffDataType implements Comparable<TiffDataType> {
    /**
     * Raw field id as read or passed in. Only the low 16 bits are the TIFF tag id; equality and
     * hashing still use the whole value.
     */
    private int tag;

    /**
     * @param tag A value identifying the field.
     */
    protected TiffDataType (int tag) {
        this.tag = tag;
    }

    /**
     * Gets the number of values contained in <see cref="Value"/>.
     *
     * @return The number of values contained in <see cref="Value"/>.
     */
    public abstract long getCount();

    /**
     * Gets the raw value identifying the field.
     *
     * @return A value identifying the field.
     */
    public int getId() {
        return this.tag;
    }

    /**
     * Gets a value identifying the field.
     *
     * @return A value identifying the field.
     */
    public int getTagId() {
        // Masks to the unsigned 16-bit tag id, so a value above 0xFFFF keeps only its low bits.
        return this.tag & 0xFFFF;
    }

    /**
     * Gets the underlying type of the <see cref="TiffDataType"/>.
     *
     * @return The underlying type of the <see cref="TiffDataType"/>.
     */
    public abstract int getTagType();

    /**
     * Gets the size of a value in bytes of the <see cref="TiffDataType"/> taking into account the alignment of data in TIFF stream.
     *
     * @return The size of a value in bytes of the <see cref="TiffDataType"/>.
     */
    public long getAlignedDataSize() {
        return PointMath.alignTo4(this.getDataSize());
    }

    /**
     * Gets the size of a value in bytes of the <see cref="TiffDataType"/>.
     *
     * @return The size of a value in bytes of the <see cref="TiffDataType"/>.
     */
    public abstract long getDataSize();

    /**
     * Gets the value of the <see cref="T:TiffDataType" />.
     *
     * @return An object that represents the value of the <see cref="T:TiffDataType" />. This is a general method that you can use to get the value of a byte, Int16, etc.
     */
    public abstract Object getValue();

    /**
     * Sets the value of the <see cref="T:TiffDataType" />.
     *
     * @param value An object that represents the value of the <see cref="T:TiffDataType" />. You can use this property to set the value of a byte, Int16, etc.
     */
    public abstract void setValue(Object value);

    /**
     * Checks whether the data type is valid.
     *
     * @return True if the data type is valid, in other case false.
     */
    public boolean isValid() {
        // The count is taken as unsigned 32-bit, and a zero count makes the field invalid. Only
        // the low 32 bits matter, so a count of 0x100000000 is also invalid.
        return (this.getCount() & 0xFFFFFFFFL) > 0;
    }

    /**
     * Checks whether the data type is custom.
     *
     * @return True if the data type is custom, in other case false.
     */
    public boolean isCustomTag() {
        // Strictly greater than 0x8000, so tag 0x8000 itself is not custom.
        return (this.tag & 0xFFFF) > 0x8000;
    }

    /**
     * Reads the Tag in the specified data stream from a specified position.
     *
     * @param dataStream The data stream that holds the Tag.
     * @param position   The start position of the Tag.
     * @return The Tag in the specified data stream.
     */
    public static TiffDataType readTag(TiffStreamReader dataStream, long position) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        // Declared outside the try so the wrapping error message can report the type. It stays 0
        // if reading the first two shorts fails.
        int tagType = 0;
        try {
            // An entry is 12 bytes: a 2-byte tag id, a 2-byte type, a 4-byte count, then a 4-byte
            // value or offset. After the two advances below, position points at that last field.
            int[] values = dataStream.readUShortArray(position, 2L);
            position += 4;
            final int tagId = values[0];
            tagType = values[1];
            final long count = dataStream.readULong(position);
            position += 4;
            TiffDataType tiffDataType = TiffTagFactory.createInstance(tagType, tagId);
            // The factory returns null for a type it cannot build. The raw value-or-offset word is
            // then kept so the unknown entry can still be held.
            if (tiffDataType == null) {
                final long offsetOrValue = dataStream.readULong(position);
                tiffDataType = new TiffUnknownType(dataStream, tagType, tagId, count, offsetOrValue);
            } else {
                // The count is passed as unsigned 32-bit.
                tiffDataType.readData(dataStream, position, count & 0xFFFFFFFFL);
                if (TypeHelper.isInstanceOf(tiffDataType, MakerNoteTag.class)) {
                    // position is passed by value, so this is still the value-or-offset field of
                    // the entry and not wherever readData stopped.
                    loadSubIfd((MakerNoteTag) tiffDataType, dataStream, position);
                }
            }
            return tiffDataType;
        } catch (ArgumentOutOfRangeException2 ex) {
            throw new Countable(ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new DataLengthException(Strings.concat(new String[]{"InstantiationException for tag type : ", UInt16Helper.formatDefault(tagType), ". ", ex.getMessage()}), ex);
        }
    }

    @Override
    public int compareTo(TiffDataType obj) {
        if (obj == null) {
            throw new InvalidValueException("Expected TiffDataType type.");
        }
        // Orders by the 16-bit tag id only. Both operands are in 0..65535, so the difference
        // cannot overflow. A null argument throws instead of returning a result.
        return (this.tag & 0xFFFF) - (obj.tag & 0xFFFF);
    }

    @Override
    public int hashCode() {
        // Identity is the full tag value, not the stored data: two fields with the same tag but
        // different values are equal.
        return this.tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TiffDataType)) {
            return false;
        }

        final TiffDataType other = (TiffDataType) obj;
        return this.tag == other.tag;
    }

    /**
     * Creates a deep copy of this instance.
     *
     * @return A deep copy of this instance.
     */
    public TiffDataType deepClone() {
        // Subclasses supply an empty instance and copy their own data. An override of
        // copyInstanceData has to call this one, or the clone loses its tag.
        final TiffDataType result = createInstance();
        this.copyInstanceData(result);
        return result;
    }

    /**
     * Writes the Tag into the specified data stream.
     *
     * @param dataStream The data stream in which Tag will be written.
     * @param position   The start position of the Tag.
     */
    public void writeTag(TiffStreamWriter dataStream, long position) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        try {
            // The header is written at the writer's current position in the order tag, type,
            // count. position is only handed on for the value or offset.
            dataStream.writeUShort(this.tag);
            dataStream.writeUShort(this.getTagType());
            dataStream.writeULong(this.getCount());
            this.writeTagValueOrOffset(dataStream, position);
        } catch (RuntimeException ex) {
            // Runtime failures are rethrown as ImageWriteException carrying the type name and
            // message. The original exception is not attached as the cause.
            throw new ImageWriteException(Strings.concat(new String[]{"Unable to Write values for ", EnumBase.getName(TiffDataTypes.class, this.getTagType()), " Message : ", ex.getMessage()}));
        }
    }

    /**
     * Writes the additional data for the Tag into the specified data stream.
     *
     * @param dataStream The data stream in which data will be written.
     */
    public abstract long writeAdditionalData(TiffStreamWriter dataStream);

    @Override
    public String toString() {
        String strValue = null;
        final Object value = this.getValue();

        // Arrays print as "{1, 2, 3}". An empty array leaves the builder empty, so no braces are
        // printed.
        if (value instanceof ArrayUtils2) {
            StringBuilderWrapper sb = new StringBuilderWrapper();
            sb.appendChar('{');
            final ArrayUtils2 array = (ArrayUtils2) value;
            final int length = array.getLength();
            for (int i = 0; i < length; i++) {
                if (i < length -1) {
                    sb.appendFormat("{0}, ", array.getValue(i));
                } else {
                    sb.append(array.getValue(i));
                    sb.appendChar('}');
                }
            }
            strValue = sb.toString();
        } else if (getValue() != null) {
            strValue = getValue().toString();
        }

        return Strings.concat(new String[]{
                "Tag: ", EnumBase.getName(TiffTags.class, this.getTagId()),
                " Type: ", TiffDataTypes.toString(TiffDataTypes.class, this.getTagType()),
                " Count: ", UInt32Helper.formatDefault(this.getCount()),
                " Value: ", strValue
        });
    }

    /**
     * Reads the Tag value from the specified data stream from a specified position.
     *
     * @param dataStream The data stream that holds the data field.
     * @param position   The start position of the Tag value.
     * @param count      The number of values contained in the Tag value.
     */
    protected abstract void readData(TiffStreamReader dataStream, long position, long count);

    /**
     * Writes the Tag or value into the specified data stream.
     *
     * @param dataStream The data stream in which Tag value will be written.
     * @param position   The start position of the Tag value.
     */
    protected abstract void writeTagValueOrOffset(TiffStreamWriter dataStream, long position);

    protected void copyInstanceData(TiffDataType dataType) {
        dataType.tag = this.tag;
    }

    protected abstract TiffDataType createInstance();

    private static void loadSubIfd(MakerNoteTag makerNoteTag, TiffStreamReader dataStream, long position) {
        // Reads the value-or-offset word of the entry and uses it, as unsigned 32-bit, as the
        // start of the maker note data.
        long offset = dataStream.readULong(position);
        makerNoteTag.setComponents(TiffDataProbe.detect(dataStream, offset & 0xFFFFFFFFL));
    }

}
