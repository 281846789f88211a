/*
 * Holds signed 32-bit values, type code 9, in an int array with four-byte elements. Only a single
 * value fits inline: writeData writes it and pads the four-byte field, and readValue returns 0 for
 * zero or one value. Two or more are written to the stream by readValue, which returns their byte
 * length. readData reads one value inline, or for other counts takes the offset stored in the
 * inline field and reads count values with readIntsSized.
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
 * Represents signed 32-bit integer array tag value.
 */
public final class Tag9Value extends ArrayTagValue {

    /**
     * Null means no value; readValue then writes nothing and returns 0.
     */
    private int[] ints;

    public Tag9Value(int tag) {
        super(tag);
    }

    @Override
    public SystemArray toDataValue() {
        return SystemArray.wrap(this.ints);
    }

    @Override
    public long elementSize() {
        return 4;
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return this.ints;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, int[].class)) {
            throw new ArgumentException2("Only signed integer array is supported.");
        }

        // Null clears the value; only an int[] passes the check.
        this.ints = TypeHelper.cast(value, int[].class);
    }

    @Override
    public long readValue(ByteWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        if (this.ints != null && this.ints.length > 1) {
            dataStream.writeInts(this.ints);
            // Byte length is element count times four; e.g. 3 ints give 12.
            result = TypeHelper.convertLong(TypeHelper.convertLong(TypeHelper.convertLong(this.ints.length, 9), 10) * 4L, 10);
        }

        return result;
    }

    /**
     * A count of 1 is read inline. Every other count, including 0, passes the offset read from the
     * inline field and reads with readIntsSized.
     */
    @Override
    protected void readData(ByteWriter dataStream, long count) {
        if (TypeHelper.convertLong(Long.valueOf(count), 10) == 1L) {
            this.ints = dataStream.readInts(1);
        } else {
            // The mask turns the inline int into its unsigned value, so a field holding -1 yields
            // 4294967295 instead of a negative number.
            dataStream.writeValue(TypeHelper.convertNumber(Long.valueOf(dataStream.readInts(1)[0] & 0xFFFFFFFFL), 10), 0);
            this.ints = dataStream.readIntsSized(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new Tag9Value(this.getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target) {
        Tag9Value tiffUintsTagValue = (Tag9Value) target;
        tiffUintsTagValue.ints = ArrayUtils.duplicateInts(this.ints);
        super.copyTagTo(target);
    }

    @Override
    protected void writeData(ByteWriter writer) {
        writer.writeInts(this.ints);
        // Needs a non-null array of zero or one value: one value gets no padding, and an empty
        // array is written as 4 zero bytes.
        writer.writeBytes(new byte[4 - this.ints.length * 4]);
    }
}
