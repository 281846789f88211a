/*
 * Base type for one TIFF directory entry: a tag, a field type, a count and a value, with
 * subclasses supplying the value handling. read parses an entry as two unsigned shorts, a count
 * and a value or offset field. It picks a subclass through TiffTypeHandlers and falls back to a
 * PlaceholderValue when none matches. write emits the same fields in the same order, and compareTo
 * sorts entries by unsigned tag.
 */
package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.core.ArgumentNullException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.raster3.Alignment;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.tiffenums.TiffFieldTypes;
import com.belvovio.viewer.internal.tiffenums.TiffTags;
import com.belvovio.viewer.internal.tiffhandlers.TiffTypeHandlers;
import com.belvovio.viewer.internal.tiff.values.PlaceholderValue;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpSchemaException;

public abstract class TiffDataType2 implements Comparable {
    /**
     * Stored as an int; getUnsignedTag and compareTo mask it to 16 bits, so -1 reads as 65535.
     */
    private int tag;

    public abstract long calcLength(ArrayDataWriter arrayDataWriter);

    public abstract long getCount();

    public abstract long getDataSize();

    public abstract int getType();

    public abstract Object getValue();

    protected abstract TiffDataType2 createInstance();

    /**
     * Called by read with the position of the entry's value field and the count masked to unsigned
     * 32 bits; it is not called for a PlaceholderValue.
     */
    protected abstract void readValue(ByteReader byteReader, long j, long j2);

    public abstract void setValue(Object obj);

    /**
     * Called by write after tag, type and count, with the caller's startOffset.
     */
    protected abstract void writeValue(ArrayDataWriter arrayDataWriter, long j);

    protected TiffDataType2(int tag) {
        this.tag = tag;
    }

    public final int getTag() {
        return this.tag;
    }

    public final int getUnsignedTag() {
        return this.tag & 0xffff;
    }

    public final long getSize() {
        return Alignment.alignToFourBytes(getDataSize());
    }

    /**
     * The count is read as unsigned 32-bit, so a negative long such as -2147483648L still counts
     * as 2147483648 values.
     */
    public final boolean hasValues() {
        return (getCount() & 0xffffffffL) > 0L;
    }

    public static TiffDataType2 read(ByteReader dataStream, long offset) {
        if (dataStream != null) {
            // Entry layout: tag and type as two unsigned shorts, then the count at offset+4, then
            // the value or value offset at offset+8.
            int[] keys = dataStream.readUShorts(offset, 2L);
            long offset2 = offset + 4L;
            int tag = keys[0];
            int type = keys[1];
            long count = dataStream.readLong(offset2);
            offset2 += 4L;
            try {
                // When no handler matches this type and tag, the raw value offset is kept in a
                // PlaceholderValue, whose data is not read here.
                TiffDataType2 dataType = TiffTypeHandlers.findHandler(type, tag);
                if (dataType == null) {
                    long valueOffset = dataStream.readLong(offset2);
                    dataType = new PlaceholderValue(dataStream, type, tag, count, valueOffset);
                }
                // Overwrites any tag the handler instance carries with the one just read.
                dataType.tag = tag;
                if (!TypeUtil.isInstance(dataType, PlaceholderValue.class)) {
                    dataType.readValue(dataStream, offset2, count & 0xffffffffL);
                }
                return dataType;
            } catch (RuntimeException e) {
                throw e;
            }
        } else {
            throw new ArgumentNullException("dataStream");
        }
    }

    @Override
    public final int compareTo(Object objehct) {
        if (TypeUtil.isInstance(objehct, TiffDataType2.class)) {
            TiffDataType2 dataType = (TiffDataType2) objehct;
            // Takes the unsigned 16-bit difference: tags 256 and 257 give -1, so entries sort by
            // ascending tag. Any argument that is not a TiffDataType2 throws.
            return (this.tag & 0xffff) - (dataType.tag & 0xffff);
        }
        throw new JpegMarkerException("Expected TiffDataType type.");
    }

    /**
     * createInstance makes the empty subclass object and copyTagTo fills it; copyTagTo is
     * protected and overridable, so subclasses can copy their value there as well.
     */
    public TiffDataType2 copy() {
        TiffDataType2 tiffDataType = createInstance();
        copyTagTo(tiffDataType);
        return tiffDataType;
    }

    protected void copyTagTo(TiffDataType2 tiffDataType) {
        tiffDataType.tag = this.tag;
    }

    public final void write(ArrayDataWriter dataStream, long startOffset) {
        if (dataStream != null) {
            try {
                // Field order mirrors read: tag, type and count, then the value through
                // writeValue.
                dataStream.writeIntAsShort(this.tag);
                dataStream.writeIntAsShort(getType() & 0xffff);
                dataStream.writeLong(getCount());
                writeValue(dataStream, startOffset);
                return;
            } catch (RuntimeException e) {
                // Any runtime failure while writing is rethrown as XmpSchemaException naming the
                // field type and the original message.
                throw new XmpSchemaException(StringUtil.concat("Unable to Write values for ", EnumConverter.getName(TiffFieldTypes.class, getType()), " Message : ", e.getMessage()));
            }
        }
        throw new ArgumentNullException("dataStream");
    }

    @Override
    public String toString() {
        String valStr = null;
        Object value = getValue();
        // Arrays print as "{a, b, c}": every element except the last gets a trailing ", ", and the
        // last one closes the brace.
        if (TypeUtil.isInstance(value, SystemArray.class)) {
            MutableString sb = new MutableString();
            sb.appendChar('{');
            SystemArray arr = TypeUtil.cast(value, SystemArray.class);
            for (int i = 0; i < arr.getLength(); i++) {
                if (i < arr.getLength() - 1) {
                    sb.appendFormat("{0}, ", arr.getItemChecked(i));
                } else {
                    sb.appendObject(arr.getItemChecked(i));
                    sb.appendChar('}');
                }
            }
            valStr = sb.toString();
        } else if (getValue() != null) {
            valStr = getValue().toString();
        }
        // The tag and type print as enum names through EnumConverter, and the count as unsigned.
        return StringUtil.concat("Tag: ", EnumConverter.getName(TiffTags.class, getUnsignedTag()), " Type: ", EnumConverter.getName(TiffFieldTypes.class, getType()), " Count: ", UInt32.formatUnsigned(getCount()), " Value: ", valStr);
    }
}
