/*
 * Holds a keyed record made of an integer index and an array of doubles, and serializes it
 * big-endian through the KeyedRecord save path. getLength reports the size and saveData writes the
 * bytes. The index and array are fixed at construction, as the class has no setters.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.data.records.KeyedRecord;

/**
 * Represents double array record.
 */
public final class DoubleArrayRecord extends KeyedRecord {

    private int index;

    private double[] values;

    /**
     * Initializes a new instance of the {@link DoubleArrayRecord} class.
     *
     * @param classIdentifier Class identifier.
     * @param index Index.
     * @param values Values.
     */
    public DoubleArrayRecord(ClassIdentifier classIdentifier, int index, double[] values) {
        super(classIdentifier);
        if (values == null) {
            throw new ArgumentNullException("value");
        }

        // The array reference is stored as given, so later changes the caller makes to its
        // elements show up in what is saved.
        this.index = index;
        this.values = values;
    }

    /**
     * Gets index.
     *
     * @return Index.
     */
    public final int getIndex() {
        return this.index;
    }

    /**
     * Gets array length.
     *
     * @return Array length.
     */
    public final int getValueCount() {
        int length = 0;
        if (this.getValues() != null) {
            length = this.getValues().length;
        }
        return length;
    }

    /**
     * Gets values.
     *
     * @return Values.
     */
    public final double[] getValues() {
        return this.values;
    }

    @Override
    public int getKey() {
        return 1433290348;
    }

    @Override
    public int getLength() {
        // Counts the header, two 4-byte fields and 8 bytes per double, so three values give the
        // header length plus 32.
        return this.getHeaderLength() + 4 + 4 + (8 * this.values.length);
    }

    @Override
    protected void saveData(StreamContainer2 container) {
        // Writes the record key, the index and the element count as 4-byte big-endian ints, then
        // each double as 8 bytes in array order.
        container.write(BigEndianBytes.intToBytes(1433290348));
        container.write(BigEndianBytes.intToBytes(this.getIndex()));
        container.write(BigEndianBytes.intToBytes(this.getValueCount()));
        if (this.values != null) {
            for (double value : this.values) {
                container.write(BigEndianBytes.doubleToBytes(value));
            }
        }
    }
}
