/*
 * Holds a tag value as signed bytes of one byte each, so up to four fit the inline field.
 * computeSize writes longer arrays to the out-of-line stream with writeBytes and returns their
 * length. writeInline writes the shorter ones padded to four bytes. readValue reads count bytes in
 * either case, and a copy built through createEmpty and copyInto gets a cloned array.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public final class SignedByteArrayValue extends ArrayValue {
    /**
     * Null means no value; computeSize then writes nothing and returns 0.
     */
    private byte[] bytes;

    public SignedByteArrayValue(int tagCode) {
        super(tagCode);
    }

    @Override
    public CategoryList getDataArray() {
        return CategoryList.wrapVector(this.bytes);
    }

    @Override
    public long getElementSize() {
        return 1L;
    }

    @Override
    public int getDataType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return this.bytes;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && (!TypeCast.isInstance(value, byte[].class))) {
            throw new ArgumentException("Only signed byte array is supported.");
        }
        this.bytes = TypeCast.<byte[]>castTo(value, byte[].class);
    }

    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long size = 0L;
        // Arrays of four bytes or fewer return 0 and go through writeInline instead; 9 bytes, for
        // example, are written here and 9 is returned.
        if ((this.bytes != null) && (this.bytes.length > 4)) {
            dataStream.writeBytes(this.bytes);
            size = TypeCast.castLong(this.bytes.length, 9);
        }
        return size;
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long count) {
        // Both branches read count bytes; when the count is above four the stream first seeks to
        // its current position.
        if (TypeCast.castLong(count, 10) <= 4L) {
            this.bytes = dataStream.readBytes(count);
        } else {
            dataStream.seek(TypeCast.castLongObject(dataStream.getPosition(), 10), 0);
            this.bytes = dataStream.readBytes(count);
        }
    }

    @Override
    protected TiffTag createEmpty() {
        return new SignedByteArrayValue(getTagCode());
    }

    @Override
    protected void copyInto(TiffTag e) {
        ((SignedByteArrayValue) e).bytes = ArrayUtils.cloneBytes(this.bytes);

        super.copyInto(e);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        // Expects a non-null array of at most four bytes, which is the case computeSize does not
        // write; a 2-byte array gets 2 zero bytes of padding.
        dataStream.writeBytes(this.bytes);

        // pad the value to the 4-byte field
        dataStream.write(new byte[4 - this.bytes.length]);
    }
}
