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
 * Holds an IfdEntry's value as an array of four-byte floats. A single float fits in the entry's
 * four-byte field and is stored there. Two or more are stored elsewhere, and the field holds their
 * offset.
 */
public final class FloatValue extends NumericValue {

    private float[] floats;


    public FloatValue(int tagCode) {
        super(tagCode);

    }

    @Override
    public long elementSize() {
        return 4;
    }

    public ArrayUtils2 getData() {
        return ArrayUtils2.fromArray(floats);
    }

    public int getDataType() {
        return 11;
    }

    public Object getValue() {
        return floats;
    }

    public void setValue(Object value) {
        if ((value != null && !isInstance(value, float[].class))) {
            throw new ArgumentException2("Only float array is supported.");
        }

        floats = cast(value, float[].class);
    }

    /**
     * Writes the out-of-line floats and returns the bytes written, e.g. 3 floats give 12. A null
     * array, or one holding at most one float, writes nothing and returns 0.
     */
    public long readValue(TiffOutputStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long retVal = 0;

        if (floats != null && floats.length > 1) {
            dataStream.write(floats);
            long v = toLong(toLong(floats.length, 9), 10) * 4L;
            retVal = toLong(v, 10);
        }

        return retVal;
    }

    /**
     * dataLength is the element count. Only a count of exactly 1 is read inline, so a count of 0
     * also takes the offset branch.
     */
    protected void readData(TiffOutputStream dataStream, long dataLength) {
        // A single value is read straight from the offset field
        if (toLong(dataLength, 10) == 1) {
            floats = dataStream.readFloatValues(1);

            // Goto the position in the data stream (if needed)
        } else {
            // The field holds an unsigned 32-bit offset. The mask keeps offsets at or above 2^31
            // positive.
            dataStream.seek(dataStream.readInt() & 0xffffffffL, 0);
            floats = dataStream.readFloats(dataLength);
        }
    }

    protected IfdEntry newInstance() {
        return new FloatValue(getTagCode());
    }

    protected void copyTo(IfdEntry clone) {
        ((FloatValue) clone).floats = BlendSpec.copy(floats);
        super.copyTo(clone);
    }

    /**
     * NumericValue reaches this only when 4 × count ≤ 4, so the padding is 4 − 4 × length bytes.
     * One float gets no padding, and an empty array gets four zero bytes.
     */
    protected void writeData(TiffOutputStream dataStream) {
        dataStream.write(floats);
        dataStream.write(new byte[4 - floats.length * 4]);
    }
}
