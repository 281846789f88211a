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

/**
 * Holds an IfdEntry's value as unsigned 32-bit integers kept in a long array, each counted as four
 * bytes by elementSize. One value sits in the entry's four-byte field. Two or more go elsewhere,
 * and the field holds their offset.
 */
public final class LongValue extends NumericValue {

    private long[] longs;

    public LongValue(int tagCode) {
        super(tagCode);

    }

    /**
     * getValues, setValues and getValue all expose the same array field. Only setValue adds the
     * long[] type check.
     */
    public long[] getValues() {
        return longs;
    }

    public void setValues(long[] longs) {
        this.longs = longs;
    }

    public ArrayUtils2 getData() {
        return ArrayUtils2.fromArray(longs);
    }

    public long elementSize() {
        return 4;
    }

    public int getDataType() {
        return 4;
    }

    public Object getValue() {
        return longs;
    }

    public void setValue(Object value) {
        if ((value != null && !isInstance(value, long[].class))) {
            throw new ArgumentException2("Only uint array is supported.");
        }

        longs = cast(value, long[].class);
    }

    /**
     * Writes the out-of-line values and returns their byte size, e.g. 5 values give 20. A null
     * array or a single value writes nothing and returns 0, because writeData puts it inline.
     */
    public long readValue(TiffOutputStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");

        }

        long retVal = 0;
        if (longs != null && longs.length > 1) {
            dataStream.write(longs);
            long v = toLong(toLong(longs.length, 9), 10) * 4L;
            retVal = toLong(v, 10);

        }

        return retVal;
    }

    /**
     * dataLength is the element count. A count of exactly 1 is read as an unsigned value from the
     * field. Any other count, including 0, seeks to the unsigned offset the field holds.
     */
    protected void readData(TiffOutputStream dataStream, long dataLength) {
        // A single value is read straight from the offset field
        if (toLong(dataLength, 10) == 1) {
            longs = dataStream.readUIntValues(1);

            // Goto the position in the data stream (if needed)
        } else {
            dataStream.seek(dataStream.readInt() & 0xffffffffL, 0);
            longs = dataStream.readUInts(dataLength);
        }
    }

    protected IfdEntry newInstance() {
        return new LongValue(getTagCode());
    }

    protected void copyTo(IfdEntry clone) {
        ((LongValue) clone).longs = BlendSpec.copy(longs);
        super.copyTo(clone);
    }

    /**
     * Reached only for at most one value, so the padding is 4 − 4 × length bytes. One value gets
     * no padding, and an empty array gets four zero bytes.
     */
    protected void writeData(TiffOutputStream dataStream) {
        dataStream.write(longs);
        dataStream.write(new byte[4 - longs.length * 4]);
    }
}
