/*
 * Holds a TIFF FLOAT array (data type 11) as a float[], at 4 bytes per element. A single float
 * fits the 4-byte inline field and is read and written there. Longer arrays are written by
 * computeSize and only skipped by writeValue.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.layout4.internal.stream.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Array of float values.
 */
public final class FloatArrayValue extends ElementArrayValue {

    private float[] floats;

    /**
     * Creates a new empty instance of {@link FloatArrayValue} class with specified tag index.
     *
     * @param ifdOffset Index of the tag.
     */
    public FloatArrayValue(int ifdOffset) {
        super(ifdOffset);
    }

    /**
     * With 4-byte elements, one float gives getSize 0 and stays inline, while two give 8 and go
     * out of line.
     */
    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrapVector(this.floats);
    }

    @Override
    public int getDataType() {
        // TIFF FLOAT type
        return 11;
    }

    @Override
    public Object getValue() {
        return this.floats;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the array; any other non-float[] argument is rejected.
        if (value != null && !(TypeCast.isInstance(value, float[].class))) {
            throw new ArgumentException("Only float array is supported.");
        }

        this.floats = TypeCast.cast(value, float[].class);
    }

    /**
     * Overrides base method to compute the size of data written.
     */
    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        // Only arrays of two or more floats are written here: three floats return 12, while one
        // float or null returns 0 and is handled inline.
        if (this.floats != null && this.floats.length > 1) {
            dataStream.writeFloats(this.floats);
            length = TypeCast.castLong(TypeCast.castLong(TypeCast.castLong(this.floats.length,
                    9), 10) * 4, 10);
        }

        return length;
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long dataSize) {
        // A dataSize of 1 is read as one float through readFloats; other sizes go through
        // readFloatArray from the current position.
        if (TypeCast.castLongFromObject(Long.valueOf(dataSize), 10) == 1) {
            this.floats = dataStream.readFloats(1);
        } else {
            dataStream.seek(TypeCast.unboxLong(Long.valueOf(dataStream.position()), 10), 0);
            this.floats = dataStream.readFloatArray(dataSize);
        }
    }

    @Override
    protected TiffTag createEmpty() {
        return new FloatArrayValue(getTagCode());
    }

    /**
     * Gives the target the ArrayUtils.copyFloats result before calling the base copyInto.
     */
    @Override
    protected void copyInto(TiffTag tag) {
        ((FloatArrayValue) tag).floats = ArrayUtils.copyFloats(this.floats);
        super.copyInto(tag);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        // writeValue calls this only when getSize is 0, so there are zero or one floats and the
        // pad 4 - n*4 is 4 or 0 bytes, filling the field.
        int dataSize = this.floats.length;
        dataStream.writeFloats(this.floats);
        dataStream.writeBytes(new byte[4 - dataSize * 4]);
    }
}
