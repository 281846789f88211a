package com.belvovio.viewer.internal.tiff.values;

import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.core.imaging.lib.formats.tiff.TiffDataType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * The {@code TiffDataType} specific implementation that stores an array of rationals.
 */
public final class RationalArrayValue extends ArrayValue {

    /**
     * Each element takes 8 bytes on disk, as two 4-byte parts.
     */
    private LongFraction[] rationals;

    /**
     * Initializes a new instance of the {@code RationalArrayValue} class with the specified tiff {@code tag}.
     *
     * @param tag The tag of TIFF data element.
     */
    public RationalArrayValue(int tag) {
        // Keeps only the low 16 bits, since TIFF tags are 16-bit.
        super(tag & ((1 << 16) - 1));
    }

    /**
     * Gets an array of {@link LongFraction} structures.
     *
     * @return An array of {@link LongFraction} structures.
     */
    public LongFraction[] getRationals() {
        return this.rationals;
    }

    /**
     * Sets an array of {@link LongFraction} structures.
     *
     * @param value An array of {@link LongFraction} structures.
     */
    public void setRationals(LongFraction[] value) {
        this.rationals = value;
    }

    @Override
    public SystemArray getDataArray() {
        return SystemArray.wrap(rationals);
    }

    @Override
    public long getElementSize() {
        // Two 4-byte parts; because 8 exceeds the 4-byte value field, any non-empty array is
        // stored out of line.
        return 8; // 4 + 4;
    }

    /**
     * Gets the type of TIFF data element.
     *
     * @return The type of TIFF data element.
     */
    @Override
    public int getType() {
        // TIFF field type 5, RATIONAL.
        return 5;
    }

    @Override
    public Object getValue() {
        return this.rationals;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtil.isInstance(value, LongFraction[].class)) {
            throw new ArgumentException2("Only TiffRational array is supported.");
        }
        this.rationals = TypeUtil.cast(value, LongFraction[].class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataWriter) {
        if (dataWriter == null) {
            throw new ArgumentNullException3("dataStream");
        }

        LongFraction[] value = rationals;
        // A null or empty array is written as one default-constructed LongFraction, so the result
        // is at least 8 bytes; 3 rationals return 24.
        if (this.rationals == null || rationals.length == 0) {
            value = new LongFraction[]{new LongFraction()};
        }

        dataWriter.writeLongPairs(value);
        return SystemArray.wrap(value).getLongLength() * 8L;
    }

    /**
     * Reads the TIFF tag value.
     *
     * @param byteReader The reader of the TIFF data.
     * @param tagOffset The TIFF tag offset.
     * @param count The number of values.
     */
    @Override
    protected void readValue(ByteReader byteReader, long tagOffset, long count) {
        // Rationals never fit inline, so the value field always holds an unsigned 32-bit offset;
        // if the data would run past the end of the reader, nothing is read.
        long offset = byteReader.readLong(tagOffset) & 0xffffffffL;
        if ((offset + count * 4 * 2) <= byteReader.getLength()) {
            this.rationals = byteReader.readPoints(offset, count);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new RationalArrayValue(getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType clone) {
        ((RationalArrayValue) clone).rationals = copyRationals(this.rationals);
        super.copyTagTo(clone);
    }

    @Override
    protected void writeData(ArrayDataWriter dataWriter) {
        // Rationals need 8 bytes each, so the inline path has no layout for them.
        throw new NotSupportedException2("The tag value cannot fit 4 bytes.");
    }

    /**
     * Returns null for null; the new array holds the same element references, not copies of them.
     */
    private static LongFraction[] copyRationals(LongFraction[] rationals) {
        LongFraction[] result = null;
        if (rationals != null) {
            result = new LongFraction[rationals.length];
            for (long i = 0L; (i & 0xffffffffL) < rationals.length; i += 1L) {
                result[(int) i] = rationals[(int) i];
            }
        }
        return result;
    }
}
