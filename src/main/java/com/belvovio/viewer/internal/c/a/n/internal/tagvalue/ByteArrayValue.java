/*
 * Holds a tag value as a raw byte array and decides where it goes relative to the four-byte inline
 * field of a tag entry. Arrays of four bytes or fewer stay inline: getSize and computeSize report
 * 0 for them, and writeValue pads them to four bytes. Longer arrays are written to a separate data
 * stream by computeSize, which reports their length. readValue splits input on the same four-byte
 * limit, and a copy built through createEmpty and copyInto gets its own duplicate of the array.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public final class ByteArrayValue extends TiffTag {
    /**
     * May be null; a null array counts as zero bytes and is written as four zero bytes.
     */
    private byte[] bytes;

    public ByteArrayValue(int tagCode) {
        super(tagCode);
    }

    public byte[] getValues() {
        return this.bytes;
    }

    public void setValues(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public long getCount() {
        // Zero for a null array, otherwise the array length, e.g. 6 for a six-byte value.
        long size = 0L;
        if (this.bytes != null) {
            size = TypeCast.castLong(this.bytes.length, 9);
        }
        return size;
    }

    @Override
    public int getDataType() {
        return 7;
    }

    @Override
    public long getSize() {
        long size = getCount();
        // values of up to 4 bytes are stored inline and take no extra space
        if (TypeCast.castLong(size, 10) <= 4L)
            size = 0L;
        return size;
    }

    @Override
    public Object getValue() {
        return this.bytes;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && (!TypeCast.isInstance(value, byte[].class))) {
            throw new ArgumentException("Only byte array is supported.");
        }
        // Null passes the type check above, so setValue(null) clears the value.
        this.bytes = TypeCast.<byte[]>castTo(value, byte[].class);
    }

    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long size = 0L;
        // Only arrays longer than four bytes go to the out-of-line stream: 7 bytes are written and
        // 7 is returned, while 4 bytes write nothing and return 0.
        if ((this.bytes != null) && (this.bytes.length > 4)) {
            dataStream.write(this.bytes);
            size = TypeCast.castLong(this.bytes.length, 9);
        }
        return size;
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long count) {
        // A count of up to four is read as that many bytes straight from the inline field.
        if (TypeCast.castLong(count, 10) <= 4L) {
            this.bytes = new byte[(int) TypeCast.castLong(count, 10)];

            dataStream.readFully(this.bytes);
        } else {
            dataStream.seek(TypeCast.castLongObject(dataStream.getPosition(), 10), 0);
            this.bytes = dataStream.readByteArray(count);
        }
    }

    @Override
    protected void writeValue(StreamWriter2 dataStream, long count) {
        // Values over four bytes are written by computeSize, so here the stream is only advanced
        // by count bytes.
        if (TypeCast.castLong(getCount(), 10) > 4L) {
            dataStream.skipBytes(count);
        } else if (this.bytes != null) {
            dataStream.write(this.bytes);

            // Pads the inline field to four bytes, e.g. a 3-byte array gets one zero byte.
            dataStream.write(new byte[4 - this.bytes.length]);
        } else {
            dataStream.write(new byte[4]);
        }
    }

    @Override
    protected TiffTag createEmpty() {
        // Returns an instance with the same tag code and no bytes; copyInto then fills in a
        // duplicate of the array.
        return new ByteArrayValue(getTagCode());
    }

    @Override
    protected void copyInto(TiffTag e) {
        ((ByteArrayValue) e).bytes = ArrayUtils.copyBytes(this.bytes);

        super.copyInto(e);
    }
}
