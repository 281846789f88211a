/*
 * Holds unsigned 16-bit values in an int array, reports type code 3 with two-byte elements, and
 * relies on ArrayTagValue for the rest of the entry handling. Up to two values fit the four-byte
 * inline field: writeData writes them and pads with zeros, and readValue returns 0. With three or
 * more, readValue writes them to the stream and returns their byte length, and readData first
 * passes the current stream position to writeValue and then reads count values.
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
 * Represents UInt16 array tag value.
 */
public final class IntSegment extends ArrayTagValue {

    /**
     * Each element is written with writeUnsignedShorts; null means no value and writes nothing in
     * readValue.
     */
    private int[] ints;

    public IntSegment(int tag) {
        super(tag);
    }

    public int[] getInts() {
        return this.ints;
    }

    public void setInts(int[] value) {
        this.ints = value;
    }

    @Override
    public long elementSize() {
        return 2;
    }

    @Override
    public SystemArray toDataValue() {
        return SystemArray.wrap(this.ints);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return this.ints;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, int[].class)) {
            throw new ArgumentException2("Only ushort array is supported.");
        }

        // Null clears the value; only an int[] is accepted, as the check above enforces.
        this.ints = TypeHelper.cast(value, int[].class);
    }

    @Override
    public long readValue(ByteWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        if (this.ints != null && this.ints.length > 2) {
            dataStream.writeUnsignedShorts(this.ints);
            // Byte length is element count times two; e.g. 5 values give 10.
            result = TypeHelper.convertLong(TypeHelper.convertLong(TypeHelper.convertLong(this.ints.length, 9), 10) * 2L, 10);
        }

        return result;
    }

    @Override
    protected void readData(ByteWriter dataStream, long count) {
        if (TypeHelper.convertLong(count, 10) <= 2L) {
            this.ints = dataStream.readUnsignedShorts(count);
        } else {
            dataStream.writeValue(TypeHelper.convertNumber(Long.valueOf(dataStream.getPosition()), 10), 0);
            this.ints = dataStream.readUnsignedShorts(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new IntSegment(this.getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target) {
        IntSegment tiffUshortsTagValue = (IntSegment) target;
        tiffUshortsTagValue.ints = ArrayUtils.copyInts(this.ints);
        super.copyTagTo(target);
    }

    @Override
    protected void writeData(ByteWriter writer) {
        writer.writeUnsignedShorts(this.ints);
        // Needs a non-null array of at most two values; one value gets 2 zero bytes of padding and
        // two values get none.
        writer.writeBytes(new byte[4 - (this.ints.length * 2)]);
    }
}
