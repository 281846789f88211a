/*
 * Stores a key, a caller-supplied count and an array of doubles, and writes them after the type
 * tag. The count is kept as given and is not tied to the array's length. The number of values
 * comes separately from the array itself. The array must be non-null, which both the constructor
 * and setValues enforce, and getLength depends on that when it reads values.length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.components.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class DoubleArrayRecord extends ResourceBlock2 {
    public static final int TYPE_ID = 1433290348;
    /**
     * Independent of values.length; it is written exactly as set, with no check against the array.
     */
    private int count;
    private double[] values;

    /**
     * A null array throws at construction, so later calls see a non-null array.
     */
    public DoubleArrayRecord(ClassId keyId, int count, double[] values) {
        super(keyId);
        if (values == null)
            throw new ArgumentNullException("value");
        this.count = count;
        this.values = values;
    }
    
    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    /**
     * Derived from the array rather than stored, so it always follows the current values.
     */
    public int getValueCount() {
        int result = 0;
        if (getValues() != null)
            result = getValues().length;
        return result;
    }
    
    public double[] getValues() {
        return this.values;
    }

    public void setValues(double[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        this.values = value;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * Example: three values give the header length plus 4 plus 4 plus 24, because each double
     * takes eight bytes.
     */
    @Override
    public int getLength() {
        // header
        return getHeaderLength()
                // count
                + 4
                // valueCount
                + 4
                // values
                + 8 * values.length;
    }

    @Override
    protected void writeContent(OffsetStream stream) {
        // Field order is tag, count, value count, then each double. This is the order getLength
        // adds them in.
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        stream.write(ByteConverter2.intToBytes(this.count));
        stream.write(ByteConverter2.intToBytes(getValueCount()));
        if (this.values != null)
            for (double value : this.values)
                stream.write(ByteConverter2.doubleToBytes(value));
    }
}
