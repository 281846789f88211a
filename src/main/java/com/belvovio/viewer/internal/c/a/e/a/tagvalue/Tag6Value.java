/*
 * Holds signed bytes, type code 6, one byte per element. Up to four bytes sit inline: writeData
 * writes them and pads the four-byte field with zeros, and readValue returns 0. Longer values are
 * written out of line by readValue, which returns their length. Both readData branches read count
 * signed bytes, but for more than four the current stream position is first passed to writeValue.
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
 * Represents TiffFieldType.SignedByte tag value.
 */
public final class Tag6Value extends ArrayTagValue {

    /**
     * Null means no value; readValue then writes nothing and returns 0.
     */
    private byte[] data;

    public Tag6Value(int tag) {
        super(tag);
    }

    @Override
    public SystemArray toDataValue() {
        return SystemArray.wrap(this.data);
    }

    @Override
    public long elementSize() {
        return 1;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return this.data;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, byte[].class)) {
            throw new ArgumentException2("Only signed byte array is supported.");
        }

        // Null clears the value; any non-byte[] object is rejected first.
        this.data = TypeHelper.cast(value, byte[].class);
    }

    @Override
    public long readValue(ByteWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long result = 0;
        // Example: 6 bytes are written here and return 6; 4 bytes return 0 and stay for the inline
        // write.
        if (this.data != null && this.data.length > 4) {
            dataStream.writeByteArray(this.data);
            result = TypeHelper.convertLong(this.data.length, 9);
        }

        return result;
    }

    @Override
    protected void readData(ByteWriter dataStream, long count) {
        if (TypeHelper.convertLong(count, 10) <= 4L) {
            this.data = dataStream.readSignedBytes(count);
        } else {
            dataStream.writeValue(TypeHelper.convertNumber(Long.valueOf(dataStream.getPosition()), 10), 0);
            this.data = dataStream.readSignedBytes(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new Tag6Value(this.getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType2 target) {
        Tag6Value tiffSingleTagValue = (Tag6Value) target;
        tiffSingleTagValue.data = ArrayUtils.duplicateBytes(this.data);
        super.copyTagTo(target);
    }

    @Override
    protected void writeData(ByteWriter writer) {
        writer.writeByteArray(this.data);
        // Needs a non-null array of at most four bytes; e.g. 1 byte is followed by 3 zero bytes.
        writer.writeBytes(new byte[4 - this.data.length]);
    }
}
