package com.belvovio.viewer.internal.c.a.pd.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probes.ProbeRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.makernotes.MakerNoteEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.IndexedList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.PositionException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.TiffWriteException;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.FieldType;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.TiffTag;
import com.belvovio.viewer.internal.c.a.pd.internal.datatypes.ColorSpaceFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.UnknownTypeTag;

/// <summary>
/// Base implementation of the TIFF Tag.
/// </summary>
public abstract class TiffDataType2 implements Comparable<TiffDataType2> {
    private int tagId;

    protected TiffDataType2(int id) {
        // Masking keeps the id in the unsigned 16-bit range, so a short such as -1 passed as an
        // int is stored as 0xFFFF (65535).
        this.tagId = id & 0xFFFF;
    }

    public TiffDataType2() {
    }

    /**
     * Gets number of values that the tag entry contain.
     *
     * @return  Tag entry values count
     */
    public abstract long getCount();

    /**
     * Gets Id of the tag.
     */
    public int getId() {
        return tagId;
    }

    /**
     * Gets Id of the tag.
     */
    public int getTagId() {
        return tagId;
    }

    /**
     * Gets type of the tag that determines type of contained values.
     *
     * @see FieldType
     */
    public abstract int getTagType();

    /**
     *  Gets size of the tag in bytes with padding.
     *
     *  @return  Tag entry data size
     */
    public long getAlignedDataSize() {
        return BoundsCalculator.align(this.getDataSize());
    }

    /**
     * Gets size of the tag in bytes.
     *
     * @return Tag entry data size
     */
    public abstract long getDataSize();

    /**
     * Gets array of tag values.
     *
     * @return array of tag values.
     */
    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * Determines tag's validity. Tag is valid when it contains at least one element.
     */
    public boolean isValid() {
        // The count is treated as an unsigned 32-bit value, so only its low 32 bits decide
        // validity.
        return (getCount() & 0xFFFFFFFFL) > 0;
    }

    /**
     * Specifies that tag is private and can be written only with special converters.
     */
    public boolean isPrivate() {
        // Only ids strictly above 0x8000 (32768) are private; 0x8000 itself is not.
        return (this.tagId & 0xFFFF) > 0x8000;
    }

    /**
     * Read a tag from the Extended Properties of an image from the specified data stream.
     *
     * @param dataStream the stream to read
     * @param offset     position from which the stream reading should be started
     * @return a new instance of Tag derived class
     * @throws PositionException   Incorrect dataStream data.
     * @throws NotInitializedException Unable to initialize tag of standard type.
     */
    public static TiffDataType2 readTag(ByteDataReader dataStream, long offset) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        TiffDataType2 tag;
        int tagType = 0;
        try {
            // An entry starts with two unsigned 16-bit fields, the id and then the type. They are
            // read together, which is why the offset advances by 4.
            int[] tagParams = dataStream.readUnsignedShorts(offset, 2L);
            offset += 4;

            final int tagId = tagParams[0];
            tagType = tagParams[1];
            // The count field also takes 4 bytes. After the next advance, the offset points at the
            // value-or-offset field.
            long count = dataStream.readLong(offset);
            offset += 4;

            // A null result means the type is not recognised. The raw value-or-offset word is then
            // kept in an UnknownTypeTag instead of being parsed.
            tag = ColorSpaceFactory.createColorSpace(tagType, tagId);
            if (tag == null) {
                long dataOffsetOrValue = dataStream.readLong(offset);
                tag = new UnknownTypeTag(dataStream, tagType, tagId, count, dataOffsetOrValue);
            } else {
                // The count is passed as unsigned 32-bit, so a negative read value becomes a large
                // positive count rather than a negative one.
                tag.readData(dataStream, offset, count & 0xFFFFFFFFL);
                // Maker note entries are also given a probe of the data at the offset stored in
                // their value field.
                if (tag instanceof MakerNoteEntry) {
                    attachStreamData((MakerNoteEntry) tag, dataStream, offset);
                }
            }

            return tag;
        } catch (IndexOutOfBoundsException e) {
            throw new PositionException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new NotInitializedException(StringUtils.concat(new String[]{"InstantiationException for tag type : ", IntHasher.toString(tagType), ". ", e.getMessage()}), e);
        }
    }

    @Override
    public int compareTo(TiffDataType2 obj) {
        if (obj == null) {
            throw new CodedException("Expected TiffDataType type.");
        }

        // Both operands are in 0..65535, so the subtraction cannot overflow an int.
        return (this.tagId & 0xFFFF) - (obj.tagId & 0xFFFF);
    }

    @Override
    public int hashCode() {
        // Hashing, equality and ordering use only the id. Two tags with the same id but different
        // types or values are therefore equal.
        return this.tagId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TiffDataType2)) {
            return false;
        }

        TiffDataType2 dataType = (TiffDataType2) obj;
        return this.tagId == dataType.tagId;
    }

    /**
     * Creates a deep copy of this tag.
     *
     * @return A copy of this tag.
     */
    public TiffDataType2 deepClone() {
        // createInstance supplies an empty instance of the concrete type, and copyInstanceData
        // fills it. Overrides of copyInstanceData must call this version so the id is copied.
        TiffDataType2 clone = this.createInstance();
        this.copyInstanceData(clone);

        return clone;
    }

    /**
     * Writes the Tag's main data to stream.
     *
     * @param writer Data stream writer
     * @param offset Offset where tag should be written
     * @throws TiffWriteException Unable to write value for the specific tag type
     */
    public void writeTag(StreamWriter2 writer, long offset) {
        if (writer == null) {
            throw new ArgumentNullException("dataStream");
        }

        try {
            // The field order here (id, type, count, value-or-offset) must match the order readTag
            // expects.
            writer.writeInt16(this.tagId);
            writer.writeInt16(this.getTagType());
            writer.writeLong(this.getCount());
            this.writeTagValueOrOffset(writer, offset);
        } catch (RuntimeException ex) {
            throw new TiffWriteException(
                    StringUtils.concat(new String[]{
                            "Unable to Write values for ",
                            EnumBase.getName(FieldType.class, this.getTagType()),
                            " Message : ",
                            ex.getMessage()}));
        }
    }

    public abstract long writeAdditionalData(StreamWriter2 writer);

    @Override
    public String toString() {
        String result = StringUtils.EMPTY;
        final Object value = getValue();
        if (value != null) {
            // A list value is rendered in braces with comma-separated items, e.g. "{1, 2, 3}".
            if (value instanceof IndexedList){
                final TextBuilder sb = new TextBuilder();
                sb.append('{');
                final IndexedList array = (IndexedList)value;
                final int length = array.size();
                for (int i = 0; i < length; i++) {
                    if (i < length - 1){
                        sb.append("{0}, ", new Object[]{array.get(i)});
                    } else {
                        sb.append(array.get(i));
                        sb.append('}');
                    }
                }
                result = sb.toString();
            }
            else if (value.getClass().isArray()) {
                result = ArrayUtils.toArrayString(value);
            } else if (getValue() != null) {
                result = value.toString();
            }
        }

        return StringUtils.concat(new String[]{"Tag: ", TiffTag.toString(TiffTag.class, this.tagId), " Type: ", FieldType.toString(FieldType.class, this.getTagType()), " Count: ", LongFormatter.toString(this.getCount()), " Value: ", result});
    }

    /**
     * Reads tag data according to data type and tag data location in the stream
     *
     * @param dataStream The stream.
     * @param offset     Tag data address in the stream.
     * @param countValue Number of data values in the tag.
     */
    protected abstract void readData(ByteDataReader dataStream, long offset, long countValue);

    /**
     * Write tag value to stream according to it's data type.
     *
     * @param writer Data Stream writer
     * @param offset Offset of the tag from the beginning of the stream
     */
    protected abstract void writeTagValueOrOffset(StreamWriter2 writer, long offset);

    protected void copyInstanceData(TiffDataType2 target) {
        target.tagId = this.tagId;
    }

    protected abstract TiffDataType2 createInstance();

    private static void attachStreamData(MakerNoteEntry makerNoteEntry, ByteDataReader dataStream, final long offset) {
        // The value field is masked to an unsigned 32-bit offset before probing, so a raw read of
        // -1 becomes 4294967295.
        long value = dataStream.readLong(offset) & 0xFFFFFFFFL;
        makerNoteEntry.setProbe(ProbeRegistry.probe(dataStream, value));
    }
}
