/*
 * Base type for one TIFF directory entry: a tag id plus a subclass-defined field type, count and
 * value. read takes a 16-bit tag, a 16-bit type and a 32-bit count from the stream. It then asks
 * CodecRegistry for a matching subclass, falls back to UndefinedField, and lets the subclass read
 * its value. write emits the same three header fields and hands the rest to writeValue. Cloning
 * goes through newInstance plus copyTo, and ordering compares tag ids.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.BlockException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.TiffReadException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.TiffWriteException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.TiffFieldType;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.TiffTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.UndefinedField;
import com.belvovio.viewer.internal.c.a.pd.internal.registry.CodecRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffstreams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public abstract class TiffDataType2 implements Comparable {
    /**
     * Set by read after the handler is created and copied by copyTo; subclasses reach it only
     * through getTag and getTagName.
     */
    private int tagId;

    protected TiffDataType2(int tag) {
        this.tagId = tag;
    }

    public abstract long getCount();

    public int getTag() {
        return this.tagId;
    }

    public int getTagName() {
        return TypeHelper.toInt(this.tagId, 8);
    }

    public abstract int getType();

    /**
     * The aligned length goes through GeometryUtils.alignToFourBytes; getByteLength still reports
     * the unpadded size.
     */
    public long getAlignedByteLength() {
        long realBytes = this.getByteLength();
        return GeometryUtils.alignToFourBytes(realBytes);
    }

    public abstract long getByteLength();

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public boolean hasValues() {
        // An entry with count 0 reports no values.
        return TypeHelper.toLong(this.getCount(), 10) > 0;
    }

    boolean isPrivateType() {
        // The test is strictly greater than 32768, so tag 32768 itself is not private.
        return TypeHelper.castToInt(this.tagId, 8) > 32768;
    }

    /**
     * Consumes tag, type and count in that order; the four-byte offset is read here only when no
     * registered handler exists.
     */
    public static TiffDataType2 read(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        int tagId = 0;
        int fieldType = 0;
        long count = 0;
        long offset = 0;


        DataStream bigEndian = dataStream;

        try {
            tagId = bigEndian.readUInt16(); 		//type of tag
            fieldType = bigEndian.readUInt16();   // Data type
            count = bigEndian.readUInt32();    		//number of values

            // CodecRegistry chooses a subclass from field type and tag id; null means none handles
            // the pair, and the offset is then read and kept by UndefinedField.
            TiffDataType2 tag = CodecRegistry.createHandler(fieldType, tagId);
            if (tag == null) {
                offset = bigEndian.readUInt32();
                tag = new UndefinedField(dataStream, fieldType, tagId, count, offset);
            }

            // Assigned after construction, so the tag id read from the stream wins over anything
            // the handler's constructor stored.
            tag.tagId = tagId;
            // UndefinedField already holds its offset, so only registered handlers get readValue
            // with the stream and the count.
            if (!(TypeHelper.isInstance(tag, UndefinedField.class))) {
                tag.readValue(dataStream, count);
            }
            return tag;
        } catch (RuntimeException realException) {
            // Any runtime failure becomes a TiffReadException with the tag id in hex; if the very
            // first read fails, tagId is still 0 in the message.
            throw new TiffReadException(StringHelper.concat(new String[]{"Unable to read values for ",
                    IntParser.toHex(TypeHelper.toInt(tagId, 8)), " tag. Message : ", realException.getMessage()}));
        }
    }

    /**
     * Sorts entries by ascending tag id, e.g. tags 256 and 257 give -1; an argument that is not a
     * TiffDataType2 throws BlockException.
     */
    @Override
    public int compareTo(Object obj) {
        if (!TypeHelper.isInstance(obj, TiffDataType2.class)) {
            throw new BlockException("Expected TiffDataType type.");
        }
        return (TypeHelper.toInt(this.tagId, 8)) - (TypeHelper.toInt(((TiffDataType2) obj).tagId, 8));
    }

    /**
     * newInstance supplies an object of the same subclass and copyTo fills it; an override of
     * copyTo must still copy tagId.
     */
    public TiffDataType2 deepClone() {
        TiffDataType2 clone = this.newInstance();
        this.copyTo(clone);
        return clone;
    }

    /**
     * Writes tag, type and count, then lets writeValue emit the value or its reference using
     * dataOffset; a failure is rethrown as TiffWriteException naming the field type.
     */
    public void write(DataStream dataStream, long dataOffset) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");

        try {
            dataStream.writeUInt16(this.tagId); //type of tag
            dataStream.writeUInt16(this.getType()); // Data type
            dataStream.writeUInt32(this.getCount()); //number of values
            this.writeValue(dataStream, dataOffset);
        } catch (RuntimeException e) {
            throw new TiffWriteException(StringHelper.concat(new String[]{"Unable to Write values for ",
                    EnumBase.getName(TiffFieldType.class, this.getType()), " Message : ", e.getMessage()}));
        }
    }

    public abstract long computeLength(DataStream dataStream);

    @Override
    public String toString() {
        String result = null;
        Object tmpValue = getValue();

        // Array values print as a brace list: every item but the last gets a trailing ", ", and
        // the last closes the brace, e.g. three items give "{1, 2, 3}".
        if (TypeHelper.isInstance(tmpValue, ArrayUtil.class)) {
            TextBuilder sb = new TextBuilder();

            sb.append('{');
            ArrayUtil tmpArray = TypeHelper.cast(tmpValue, ArrayUtil.class);
            for (int i = 0; i < tmpArray.getLength(); i++) {
                if (i < tmpArray.getLength() - 1) {
                    sb.appendFormat("{0}, ", new Object[]{tmpArray.getItem(i)});
                } else {
                    sb.append(tmpArray.getItem(i));
                    sb.append('}');
                }
            }
            result = sb.toString();
        } else
        if (this.getValue() != null) {
            result = this.getValue().toString();
        }

        return StringHelper.concat(new String[]{"Tag: ", EnumBase.getName(TiffTag.class, getTagName()), " Type: ",
                EnumBase.getName(TiffFieldType.class, this.getType()), " Count: ",
                Int64Formatter.format(this.getCount()), " Value: ", result});
    }

    protected abstract void readValue(DataStream dataStream, long count);

    protected abstract void writeValue(DataStream dataStream, long dataOffset);

    /**
     * The base copies only tagId; subclasses add their own fields.
     */
    protected void copyTo(TiffDataType2 clone) {
        clone.tagId = this.tagId;
    }

    protected abstract TiffDataType2 newInstance();
}
