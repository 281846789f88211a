/*
 * Holds a TIFF tag whose value is an array of signed rationals, field type 10, as Fraction
 * objects. Each takes 8 bytes on disk, a pair of 32-bit ints, which never fits the 4-byte inline
 * value field. So readValue always follows an offset, calcLength always writes at least one
 * element, and writeData always throws. Copying through copyTagTo gives the new entry its own
 * array, but the Fraction objects themselves are shared with the original.
 */
package com.belvovio.viewer.internal.tiff.values;

import com.belvovio.viewer.internal.core.common.base.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.base.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.base.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.tiff5.Fraction;
import com.belvovio.viewer.internal.core.common.base.imaging.tiff.TiffDataType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Array of TiffSrational values
 */
public final class SRationalArrayValue extends ArrayValue {
    private Fraction[] values;

    public SRationalArrayValue(int tag) {
        super(tag & 0xffff);
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (!(value == null || TypeUtil.isInstance(value, Fraction[].class))) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }

        this.values = TypeUtil.cast(value, Fraction[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // A null or empty array is written as one default Fraction, so the entry has 8 bytes to
        // point at. The result is 8 bytes per element; e.g. 2 fractions give 16.
        Fraction[] data = values;
        if (values == null || values.length == 0) {
            data = new Fraction[]{new Fraction()};
        }

        dataStream.writeIntPairs(data);
        return 8 * SystemArray.wrap(data).getLongLength();
    }

    @Override
    protected void readValue(ByteReader source, long addr, long count) {
        // The value field is always an offset, masked to unsigned 32 bits. If 8 * count bytes from
        // there would pass the end of the source, values keeps its previous content.
        long off = source.readLong(addr) & 0xffffffffL;
        if (off + 8 * count <= source.getLength()) {
            values = source.readFractions(off, count);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new SRationalArrayValue(getUnsignedTag());
    }

    /**
     * Uses copyArray below, then lets the superclass copy its own part.
     */
    @Override
    protected void copyTagTo(TiffDataType dest) {
        ((SRationalArrayValue)dest).values = copyArray(values);
        super.copyTagTo(dest);
    }

    /**
     * Rationals have no inline form, so this path always throws.
     */
    @Override
    protected void writeData(ArrayDataWriter writer) {
        throw new NotSupportedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Builds a new array of the same length holding the same Fraction references. The copy owns
     * its array but shares each element object with the source; null stays null.
     */
    private static Fraction[] copyArray(Fraction[] rationals) {
        Fraction[] result = null;

        if (rationals != null) {
            result = new Fraction[rationals.length];
            // The counter never reaches the array length, which is an int, so the unsigned mask
            // and the int casts change no index value.
            for (long pos = 0; (pos & 0xffffffffL) < rationals.length; pos++) {
                result[(int) pos] = rationals[(int) pos];
            }
        }

        return result;
    }
}
