/*
 * Holds signed 16-bit values, type code 8, in a short array with two-byte elements. Up to two
 * values fit inline: writeData writes them and zero-pads the rest of the four-byte field, and
 * readValue returns 0. Three or more are written to the stream by readValue, which returns their
 * byte length, while readData passes the current stream position to writeValue before reading
 * count shorts.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ArrayUtils;
import com.belvovio.viewer.internal.thirdparty.media.graphics.core.io.ByteWriter;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.core.utils.TypeHelper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.ArgumentNullException2;

/**
 * Represents TiffFieldType.SignedShort array tag value.
 */
public final class Tag8Value extends ArrayTagValue {

    /**
     * Null means no value and writes nothing in readValue.
     */
    private short[] shorts;

    public Tag8Value(int tag) {
        super(tag);
    }

    public void setShorts(short[] value) {
        this.shorts = value;
    }

    @Override
    public SystemArray toDataValue() {
        return SystemArray.wrap(this.shorts);
    }

    @Override
    public long elementSize() {
        return 2;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public Object getValue() {
        return this.shorts;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, short[].class)) {
            throw new ArgumentException2("Only signed short array is supported.");
        }

        // Null clears the value; only a short[] is accepted.
        this.shorts = TypeHelper.cast(value, short[].class);
    }

    @Override
    public long readValue(ByteWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        if (this.shorts != null && this.shorts.length > 2) {
            dataStream.writeShorts(this.shorts);
            // Byte length is element count times two; e.g. 4 shorts give 8.
            result = TypeHelper.convertLong(TypeHelper.convertLong(TypeHelper.convertLong(this.shorts.length, 9), 10) * 2L, 10);
        }

        return result;
    }

    @Override
    protected void readData(ByteWriter dataStream, long count) {
        if (TypeHelper.convertLong(count, 10) <= 2L) {
            this.shorts = dataStream.readShorts(count);
        } else {
            dataStream.writeValue(TypeHelper.convertNumber(Long.valueOf(dataStream.getPosition()), 10), 0);
            this.shorts = dataStream.readShorts(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new Tag8Value(this.getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target) {
        Tag8Value tiffShortsTagValue = (Tag8Value) target;
        tiffShortsTagValue.shorts = ArrayUtils.copyShorts(this.shorts);
        super.copyTagTo(target);
    }

    @Override
    protected void writeData(ByteWriter writer) {
        writer.writeShorts(this.shorts);
        // Needs a non-null array of at most two shorts; one short leaves 2 zero bytes and two
        // leave none.
        writer.writeBytes(new byte[4 - this.shorts.length * 2]);
    }
}
