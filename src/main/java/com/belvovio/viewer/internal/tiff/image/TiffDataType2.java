/*
 * Base class for TIFF directory entries: each tag keeps a tag number, and subclasses supply the
 * field type, count, value and byte layout. readTag parses an entry at a given offset (tag number,
 * field type, count), lets TagFactory pick the subclass that reads the value-or-offset field, and
 * falls back to UnsupportedTag for unknown types. writeTag emits the same fields in the same order
 * and leaves the value-or-offset part to subclasses, with writeAdditionalData left to them as
 * well. The size helpers compare payload size with an alignment, and writePadding aligns the
 * stream to the offset size taken from the stream.
 */
package com.belvovio.viewer.internal.tiff.image;

import com.belvovio.viewer.internal.components.libs.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.components.libs.imaging.errors.TagReadException;
import com.belvovio.viewer.internal.components.libs.imaging.errors.TagWriteException;
import com.belvovio.viewer.internal.components.libs.imaging.errors.codec.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.components.libs.imaging.fileformats.tiff.creation.TagFactory;
import com.belvovio.viewer.internal.imaging.tiff.tags.FieldType;
import com.belvovio.viewer.internal.imaging.tiff.tags.TiffTag;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UnsupportedTag;
import com.belvovio.viewer.internal.components.libs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.components.libs.imaging.internal.archive.ArchiveException;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ArrayHelper2;
import com.belvovio.viewer.internal.components.libs.imaging.internal.resampling.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;
import com.belvovio.viewer.internal.c.a.i.internal.signature.DetectorRegistry;
import com.belvovio.viewer.internal.sync.EnumBase;

import java.util.List;

public abstract class TiffDataType2 implements Comparable<TiffDataType2> {

    /**
     * Tag number, compared as an unsigned 16-bit value by compareTo and the only field used by
     * equals, hashCode and copyInstanceData.
     */
    private int tagNumber;

    protected TiffDataType2(int tagNumber) {
        this.tagNumber = tagNumber;
    }

    public TiffDataType2() {
    }

    /**
     * Bytes per value; the default of 1 suits byte-sized types, and getDataSize reads the result
     * as unsigned.
     */
    public byte getElementSize() {
        return 1;
    }

    /**
     * Total payload bytes: for example, a count of 3 with an element size of 2 gives 6.
     */
    public long getDataSize() {
        return multiply(getCount(), getElementSize() & 0xFF);
    }

    public abstract long getCount();

    public final int getId() {
        return tagNumber;
    }

    public int getTagId() {
        return tagNumber;
    }

    public abstract int getTagType();

    /**
     * Rounds the payload up to a multiple of alignment, or returns 0 when the payload is no larger
     * than alignment. With alignment 4, size 4 gives 0, size 6 gives 6 + (4 - 2) = 8, and size 8
     * stays 8.
     */
    public final long getAlignedDataSize(byte alignment) {
        long dataSize = getDataSize();
        if (dataSize <= (alignment & 0xFF)) {
            return 0L;
        }

        if ((dataSize % (alignment & 0xFF)) == 0L) {
            return dataSize;
        }

        return dataSize + ((alignment & 0xFF) - dataSize % (alignment & 0xFF));
    }

    /**
     * Uses the same threshold as getAlignedDataSize but does not round: with alignment 4, size 6
     * gives 6 and size 4 gives 0.
     */
    public long getAdditionalDataSize(byte alignment) {
        long dataSize = getDataSize();
        if (dataSize <= (alignment & 0xFF)) {
            return 0L;
        }

        return dataSize;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * A tag with zero values counts as invalid, so isValidTag and countValidTags skip it.
     */
    public boolean isValid() {
        return getCount() > 0L;
    }

    /**
     * IndexOutOfBoundsException becomes a TagReadException, other runtime exceptions pass through
     * unchanged, and any other throwable is wrapped in an ImagingException that names the tag
     * type.
     */
    public static TiffDataType2 readTag(DataReader dataStream, long offset) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        int tagType = 0;

        try {
            // Reads the tag number and field type as two unsigned shorts, then steps past their 4
            // bytes to the count.
            int[] data = dataStream.readUShortArray(offset, 2L);

            offset += 4L;
            int tagNumber = data[0];
            tagType = data[1];
            long valueCount = dataStream.readUInt32(offset);
            // skip the count field, whose width depends on the stream
            offset += new ArchiveException(dataStream).getOffsetSize() & 0xFF;

            TiffDataType2 tag = TagFactory.createTag(tagType, tagNumber);
            // No subclass exists for this type, so the raw value-or-offset field is read and kept
            // in an UnsupportedTag together with the type, number and count.
            if (tag == null) {
                long valueOffset = dataStream.readUIntAsLong(offset);

                tag = new UnsupportedTag(dataStream, tagType, tagNumber, valueCount, valueOffset);
            } else {
                // Offset now points at the value-or-offset field, which the subclass interprets
                // using valueCount.
                tag.readData(dataStream, offset, valueCount);

                // AdaptiveResampler tags also treat that same field as the offset of auxiliary
                // data.
                if (tag instanceof AdaptiveResampler) {
                    readAuxData((AdaptiveResampler) tag, dataStream, offset);
                }
            }

            return tag;
        } catch (IndexOutOfBoundsException e) {
            throw new TagReadException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new ImagingException(StringHelper.concat(new String[]{"Failed to init a tag type : ", UInt16.Format(tagType), ". ", e.getMessage()}), e);
        }
    }

    /**
     * Orders tags by tag number read as unsigned 16 bits, so 0x8769 sorts after 0x0100 even if it
     * is stored as a negative int; a null argument throws DecodeException.
     */
    @Override
    public int compareTo(TiffDataType2 other) {
        if (other == null) {
            throw new DecodeException("Expected TiffDataType type.");
        }

        return (tagNumber & 0xFFFF) - (other.tagNumber & 0xFFFF);
    }

    @Override
    public int hashCode() {
        return tagNumber;
    }

    /**
     * Equality and hashCode use only the tag number, so two tags with the same number but
     * different types or values are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TiffDataType2)) {
            return false;
        }

        TiffDataType2 that = (TiffDataType2) obj;
        return this.tagNumber == that.tagNumber;
    }

    /**
     * Copies through the subclass hooks: createInstance builds the new object and copyInstanceData
     * fills it, so any override of copyInstanceData must call this base version to carry over the
     * tag number.
     */
    public TiffDataType2 deepClone() {
        TiffDataType2 tag = createInstance();
        copyInstanceData(tag);

        return tag;
    }

    /**
     * Writes the tag number, field type and count in that order, then lets the subclass write the
     * inline value or dataOffset; any runtime exception becomes a TagWriteException that names the
     * field type.
     */
    public void writeTag(TiffStreamWriter2 dataStream, long dataOffset) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        try {
            dataStream.writeUShort(tagNumber);
            dataStream.writeUShort(getTagType());
            dataStream.writeLength(getCount());

            writeTagValueOrOffset(dataStream, dataOffset);
        } catch (RuntimeException e) {
            throw new TagWriteException(StringHelper.concat(new String[]{"Unable to Write values for ",
                    EnumBase.getName(FieldType.class, getTagType()), " Message : ", e.getMessage()}));
        }
    }

    public abstract long writeAdditionalData(TiffStreamWriter2 stream);

    /**
     * Produces "Tag: name Type: type Count: n Value: v"; Array2 values print as {a, b, c}, plain
     * Java arrays go through ArrayHelper2, and a null value leaves Value empty.
     */
    @Override
    public String toString() {
        String value = StringHelper.EMPTY;
        Object tempValue = getValue();
        if (tempValue != null) {
            if (tempValue instanceof Array2) {
                TextBuilder sb = new TextBuilder();
                sb.append('{');
                Array2 array = (Array2) tempValue;
                int length = array.getLength();
                for (int i = 0; i < length; i++) {
                    if (i < length - 1) {
                        sb.appendFormat("{0}, ", new Object[]{array.getValueChecked(i)});
                    } else {
                        sb.append(array.getValueChecked(i));
                        sb.append('}');
                    }
                }
                value = sb.toString();
            } else if (tempValue.getClass().isArray()) {
                value = ArrayHelper2.arrayToString(tempValue);
            } else if (getValue() != null) {
                value = tempValue.toString();
            }
        }
        return StringHelper.concat(new String[]{"Tag: ", TiffTag.toString(TiffTag.class, tagNumber),
                " Type: ",
                FieldType.toString(FieldType.class, getTagType()),
                " Count: ",
                Long.toString(getCount()),
                " Value: ",
                value});
    }

    protected abstract void readData(DataReader dataStream, long offset, long valueCount);

    protected abstract void writeTagValueOrOffset(TiffStreamWriter2 dataStream, long offset);

    /**
     * Subclasses extend this to copy their own value fields into the new instance returned by
     * createInstance.
     */
    protected void copyInstanceData(TiffDataType2 tag) {
        tag.tagNumber = tagNumber;
    }

    protected abstract TiffDataType2 createInstance();

    protected static long multiply(long value1, long value2) {
        long result = value1 * value2;
        return result;
    }

    // writes zero bytes until the offset is aligned, returns the number written
    public static byte writePadding(TiffStreamWriter2 dataStream, long offset) {
        // Example with an offset size of 4: offset 10 leaves diff 2, so 2 zero bytes are written;
        // offset 12 gives diff 0 and nothing is written.
        byte alignment = new ArchiveException(dataStream).getOffsetSize();
        boolean write = (offset % (alignment & 0xFF)) > 0;
        int diff = (int) (offset % (alignment & 0xFFL));
        byte padding = (byte) (write ? (alignment & 0xFF) - diff : 0);
        if (write) {
            for (int i = 0; i < padding; i++) {
                dataStream.writeSByte((byte) 0);
            }
        }
        return padding;
    }

    /**
     * Returns false for null, for an UnsupportedTag and for a tag whose count is 0.
     */
    public static boolean isValidTag(TiffDataType2 tag) {
        return !(tag instanceof UnsupportedTag) && (tag != null) && tag.isValid();
    }

    /**
     * A null list counts as 0; each element goes through TypeHelper.safeCast and adds 1 only when
     * isValidTag accepts the result.
     */
    public static int countValidTags(List<?> data) {
        if (data == null) {
            return 0;
        }

        int count = 0;
        for (Object tag : data) {
            count += isValidTag(TypeHelper.safeCast(tag, TiffDataType2.class)) ? 1 : 0;
        }

        return count;
    }

    /**
     * Reads the value field as an unsigned offset and stores whatever DetectorRegistry.detect
     * returns for that offset as the tag's auxiliary data.
     */
    private static void readAuxData(AdaptiveResampler tag, DataReader reader, long offset) {
        final long auxOffset = reader.readUIntAsLong(offset);
        tag.setAuxData(DetectorRegistry.detect(reader, auxOffset));
    }
}
