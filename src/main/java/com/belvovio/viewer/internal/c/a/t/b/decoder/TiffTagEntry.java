package com.belvovio.viewer.internal.c.a.t.b.decoder;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.components.graphics.imaging.core.arrays.LongHash;
import com.belvovio.viewer.internal.components.graphics.imaging.core.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpUnsupportedException;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.components.graphics.imaging.core.palettes.CrossPaintContext;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecs.CodecRegistry;
import com.belvovio.viewer.internal.tiff.values2.UnparsedTagValue;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.FieldType;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.TiffTag;
import com.belvovio.viewer.internal.components.graphics.imaging.system.ArgumentNullException3;

/**
 * Record of an advanced data type represented with a TIFF tag
 */
public abstract class TiffTagEntry implements Comparable {
    // Tag record
    private int tag;

    /**
     * Create an advanced information record related to an advanced data type
     *
     * @param tagValue Tag itself (see TIFF specifications)
     */
    protected TiffTagEntry(int tagValue) {
        this.tag = tagValue;
    }

    /**
     * Advanced data type count
     */
    public abstract long count();

    /**
     * Tag
     */
    public final int getTag()
    {
        return this.tag;
    }

    public final int getUnsignedTag() {
        // The mask yields 0..65535 even when the stored int is negative.
        return this.getTag() & 0xffff;
    }

    /**
     * Data type of the records
     */
    public abstract int getType();

    /**
     * Extract tag value to a 64-bit integer
     */
    public final long getLongValue() {
        return CrossPaintContext.toInt64(this.getRawValue());
    }

    public abstract long getRawValue();

    /**
     * Tag value
     */
    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * A flag indicating whether the instance has advanced data records available
     */
    public final boolean hasData() {
        // Count is taken as an unsigned 32-bit value, so only a zero in the low 32 bits means no
        // data.
        return (this.count() & 0xffffffffL) > 0L;
    }

    /**
     * Read a tag record on the Tiff file
     *
     * @param dataStream Source stream
     * @param offset     Beginning of the reading
     * @return A tag entry
     */
    public static TiffTagEntry read(ArrayReader dataStream, long offset) {
        if (dataStream == null) {
            throw new ArgumentNullException3("dataStream");
        } else {
            long count = 0L;
            TiffTagEntry moveOffset = null;
            int startOffset = 0;
            int sourceTag = 0;
            long data = 0;
            // The entry starts with two unsigned 16-bit fields: the tag, then the field type,
            // which is kept here as startOffset. The count follows. After both advances, offset
            // points at the 4-byte value-or-offset field.
            int[] structure = dataStream.readUInt16Array(offset, 2);
            offset += 4L;
            sourceTag = structure[0];
            startOffset = structure[1];
            count = dataStream.readUInt32(offset);
            offset += 4L;
            try {
                // A null result means no registered entry for this type and tag. The raw 4-byte
                // field is then kept in an UnparsedTagValue, which skips readValues.
                moveOffset = CodecRegistry.createEntry(startOffset, sourceTag);
                if (moveOffset == null) {
                    data = dataStream.readUInt32(offset);
                    moveOffset = new UnparsedTagValue(dataStream, startOffset, sourceTag, count, data);
                }
                // Set after creation, so the tag read from the stream always wins over whatever
                // the factory assigned.
                moveOffset.tag = sourceTag;
                if (!TypeHelper.isInstanceOf(moveOffset, UnparsedTagValue.class)) {
                    // Read tag data values
                    moveOffset.readValues(dataStream, offset, count & 4294967295L);
                }
                return moveOffset;
            } catch (RuntimeException ex) {
                throw ex;
            }
        }
    }

    /**
     * Get relative order of two tag data values
     *
     * @param obj Operand for the sorting
     * @return An integer that compare current record with another
     */
    @Override
    public final int compareTo(Object obj)
    {
        // this return value can range from -65535..65535 but the compareTo method
        // tests only the sign of the returned value.
        if (TypeHelper.isInstanceOf(obj, TiffTagEntry.class)) {
            TiffTagEntry tagEntry = (TiffTagEntry) obj;
            // The operands are unsigned 16-bit values, so the difference cannot overflow. This
            // orders entries by ascending tag number.
            return (this.tag & 0xffff) - (tagEntry.tag & 0xffff);
        }

        throw new DecodingException("Expected TiffDataType type.");
    }

    public TiffTagEntry copy() {
        // createCopy supplies the subtype instance and copyFieldsTo fills it. The base part copies
        // only the tag.
        TiffTagEntry moveData = this.createCopy();

        this.copyFieldsTo(moveData);

        return moveData;
    }

    public final void write(ArrayWriter dataStream, long offset) {
        if (dataStream == null) {
            throw new ArgumentNullException3("dataStream");
        }

        try {
            // writes the tag
            dataStream.writeUInt16(this.getTag());

            // writes the type
            dataStream.writeUInt16(this.getType() & 0xffff);

            dataStream.writeUInt32(this.count());

            // write the values/sub-offset
            this.writeValues(dataStream, offset);
        } catch (RuntimeException ex) {
            // Unable to Write values
            throw new XmpUnsupportedException(StringHelper.concatStrings(new String[]{"Unable to Write values for ", EnumFormatter.formatEnum(FieldType.class, this.getType()), " Message : ", ex.getMessage()}));
        }
    }

    public abstract long computeSize(ArrayWriter dataStream);

    @Override
    public String toString() {
        // Array values render as {1, 2, 3}. Other non-null values use their own toString.
        String uv = null;
        Object value = this.getValue();
        if (TypeHelper.isInstanceOf(value, BaseArray.class)) {
            TextBuilder builder = new TextBuilder();
            builder.appendChar('{');
            BaseArray array = TypeHelper.coerce(value, BaseArray.class);
            for (int i = 0; i < array.getLength(); i++) {
                if (i < array.getLength() - 1) {
                    builder.appendFormat("{0}, ", array.getAt(i));
                } else {
                    builder.appendObject(array.getAt(i));
                    builder.appendChar('}');
                }
            }

            uv = builder.toString();
        } else if (this.getValue() != null) {
            uv = this.getValue().toString();
        }
        return StringHelper.concatStrings(new String[]{"Tag: ", EnumFormatter.formatEnum(TiffTag.class, this.getUnsignedTag()), " Type: ", EnumFormatter.formatEnum(FieldType.class, this.getType()), " Count: ", LongHash.toString(this.count()), " Value: ", uv});
    }

    /**
     * Read advanced data records
     *
     * @param dataStream Source stream
     * @param offset     Beginning of the reading
     * @param count      Count of advanced data records
     */
    protected abstract void readValues(ArrayReader dataStream, long offset, long count);

    protected abstract void writeValues(ArrayWriter dataStream, long offset);

    protected void copyFieldsTo(TiffTagEntry destination) {
        destination.tag = this.tag;
    }

    protected abstract TiffTagEntry createCopy();
}
