/*
 * Holds an IfdEntry's value as a raw byte array, one byte per element, and moves it between that
 * array and a TIFF stream. Four or fewer bytes sit inline in the entry's four-byte field. Longer
 * arrays sit elsewhere, and the field holds their offset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tagvalue;

import com.belvovio.viewer.internal.lib.imaging.engine.core.arrays.BlendSpec;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.imaging.engine.core.io.TiffOutputStream;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

import static com.belvovio.viewer.internal.ifc.types.TypeHelper.cast;
import static com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstance;
import static com.belvovio.viewer.internal.ifc.types.TypeHelper.toLong;

public final class ByteValue extends NumericValue {
    private byte[] bytes;

    public ByteValue(int tagCode) {
        super(tagCode);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public ArrayUtils2 getData() {
        return ArrayUtils2.fromArray(bytes);
    }

    @Override
    public long elementSize() {
        return 1;
    }

    public int getDataType() {
        return 1;
    }

    public Object getValue() {
        return bytes;
    }

    public void setValue(Object value) {
        if ((value != null && !isInstance(value, byte[].class))) {
            throw new ArgumentException2("Only byte array is supported.");
        }

        bytes = cast(value, byte[].class);
    }

    /**
     * Writes the out-of-line bytes and returns how many were written, e.g. 6 bytes give 6. When
     * the array is null or fits in four bytes, it writes nothing and returns 0, because writeData
     * puts those bytes inline.
     */
    public long readValue(TiffOutputStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long retVal = 0;

        if (bytes != null && bytes.length > 4) {
            // The data does not fit in the offset field, so write it out

            dataStream.write(bytes);
            retVal = toLong(bytes.length, 9);

        }

        return retVal;
    }

    /**
     * dataLength is the element count, which here equals the byte count. A count of at most four
     * means the bytes sit in the field itself, e.g. a count of 3 reads exactly 3 bytes.
     */
    protected void readData(TiffOutputStream dataStream, long dataLength) {
        // Data is stored inside offset field
        if (toLong(dataLength, 10) <= 4) {
            bytes = new byte[(int) toLong(dataLength, 10)];

            dataStream.read(bytes);
        }
        // Data is stored somewhere else
        else {
            // Otherwise the field holds an unsigned 32-bit offset. The mask turns a negative int
            // such as -1 into 4294967295 before seeking.
            dataStream.seek(dataStream.readInt() & 0xffffffffL, 0);
            bytes = dataStream.readBytes(dataLength);
        }
    }

    @Override
    protected IfdEntry newInstance() {
        return new ByteValue(getTagCode());
    }

    @Override
    protected void copyTo(IfdEntry clone) {
        ((ByteValue) clone).bytes = BlendSpec.copy(bytes);
        super.copyTo(clone);
    }

    @Override
    protected void writeData(TiffOutputStream dataStream) {
        // NumericValue reaches this only when getRawOffset is 0 and getData is non-null, so there
        // are at most four bytes and the padding is 0 to 4 bytes. For example, 3 bytes get one
        // zero byte.
        dataStream.write(bytes);

        // Values shorter than four bytes are padded to fill the offset field
        dataStream.write(new byte[4 - bytes.length]);
    }
}
