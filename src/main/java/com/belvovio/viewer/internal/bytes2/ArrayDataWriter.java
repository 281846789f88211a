/*
 * Encodes primitives, fractions and byte arrays into a new byte buffer per call and appends it to
 * the wrapped SubRangeStream, which holds the write position. Single-value writers wrap the value
 * in a one-element array and reuse the array writer, so each type has one encoding path through
 * the protected encode methods, which subclasses can override. Buffer sizes come either from the
 * ElementSizes table or from literal widths.
 */
package com.belvovio.viewer.internal.bytes2;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.holders.ValueHolder;
import com.belvovio.viewer.internal.huffman.ElementSizes;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.tiff5.Fraction;
import com.belvovio.viewer.internal.tiff5.LongFraction;

/**
 * Writes single values and arrays of primitive values to a stream as bytes.
 */
public class ArrayDataWriter implements ValueHolder {
    /**
     * This is the only state, so getPosition, setPosition and every write act on the same stream
     * cursor.
     */
    private final SubRangeStream stream;

    public ArrayDataWriter(SubRangeStream stream) {
        this.stream = stream;
    }

    @Override
    public final Object getValue() {
        return this.stream.getValue();
    }

    public final long getPosition() {
        return stream.getPosition();
    }

    public final void setPosition(long position) {
        this.stream.setPosition(position);
    }

    public final void write(byte[] values, int offset, int length) {
        this.stream.write(values, offset, length);
    }

    public final void writeByteArray(byte[] values) {
        this.stream.writeBytes(values);
    }

    public SubRangeStream getStream() {
        return this.stream;
    }

    public final void writeDoubles(double[] values) {
        // encodeDoubles asks blockCopy for values.length * 8 bytes into this buffer, so its size
        // must cover that.
        byte[] bytes = new byte[values.length * ElementSizes.getSizeTable()[12]];
        encodeDoubles(values, bytes);
        this.stream.writeBytes(bytes);
    }

    public final void writeFloats(float[] values) {
        byte[] bytes = new byte[values.length * 4];
        encodeFloats(values, bytes);
        this.stream.writeBytes(bytes);
    }

    public final void writeLongPairs(LongFraction[] values) {
        for (int i = 0; i < values.length; i++) {
            LongFraction v = values[i];
            // These are fresh zeroed buffers for each entry, so a null entry writes eight zero
            // bytes and later entries keep their offsets.
            byte[] bytes = new byte[4];
            byte[] bytes2 = new byte[4];

            if (v != null) {
                // The numerator goes first, then the denominator, each through the 4-byte long
                // encoder; for 72/1, the 4 bytes for 72 are written, then those for 1.
                encodeLongs(new long[]{v.getNumerator()}, bytes);
                encodeLongs(new long[]{v.getDenominator()}, bytes2);
            }

            this.stream.writeBytes(bytes);
            this.stream.writeBytes(bytes2);
        }
    }

    public final void writeIntPairs(Fraction[] values) {
        for (int i = 0; i < values.length; i++) {
            Fraction v = values[i];
            byte[] bytes = new byte[4];
            byte[] bytes2 = new byte[4];

            if (v != null) {
                // The layout is the same as in writeLongPairs, but each part goes through
                // encodeInts.
                encodeInts(new int[]{v.getNumerator()}, bytes);
                encodeInts(new int[]{v.getDenominator()}, bytes2);
            }

            this.stream.writeBytes(bytes);
            this.stream.writeBytes(bytes2);
        }
    }

    public final void writeByteCopy(byte[] values) {
        // The stream receives a new array filled from values, not values itself.
        byte[] copy = new byte[values.length];
        ArrayCopier.copyBytes(values, 0, copy, 0, copy.length);
        this.stream.writeBytes(copy);
    }

    public final void writeInts(int[] values) {
        byte[] bytes = new byte[values.length * ElementSizes.getSizeTable()[9]];

        encodeInts(values, bytes);

        this.stream.writeBytes(bytes);
    }

    public final void writeShort(short value) {
        short[] v = new short[1];
        v[0] = value;
        writeShorts(v);
    }

    public final void writeShorts(short[] values) {
        byte[] rets = new byte[values.length * ElementSizes.getSizeTable()[8]];

        this.encodeShorts(values, rets);

        this.stream.writeBytes(rets);
    }

    public final void writeInt(int value) {
        int[] v = new int[1];
        v[0] = value;
        writeInts(v);
    }

    public final void writeLong(long value) {
        long[] v = new long[1];
        v[0] = value;
        writeLongs(v);
    }

    public final void writeLongs(long[] values) {
        byte[] rets = new byte[values.length * ElementSizes.getSizeTable()[4]];

        this.encodeLongs(values, rets);

        this.stream.writeBytes(rets);
    }

    public final void writeIntAsShort(int value) {
        int[] v = new int[1];
        v[0] = value;
        writeIntsAsShorts(v);
    }

    public final void writeIntsAsShorts(int[] values) {
        byte[] rets = new byte[values.length * ElementSizes.getSizeTable()[3]];

        this.encodeIntsAsShorts(values, rets);

        this.stream.writeBytes(rets);
    }

    //write ops
    protected void encodeInts(int[] values, byte[] rets) {
        // This copies values.length * 4 bytes starting at index 0 of rets, so rets needs at least
        // that many.
        ArrayCopier.copyInts(values, 0, rets, 0, values.length * 4);
    }

    // Each long is stored in 4 bytes.
    protected void encodeLongs(long[] values, byte[] rets) {
        for (int i = 0; i < values.length; i++) {
            // Only the first four bytes of the buffer are stored, in the slot starting at byte
            // 4*i; if rets is shorter than 4*values.length, the last store throws
            // ArrayIndexOutOfBoundsException.
            byte[] buffer = BinaryConverter.getUIntBytes(values[i]);
            rets[4 * i + 0] = buffer[0];
            rets[4 * i + 1] = buffer[1];
            rets[4 * i + 2] = buffer[2];
            rets[4 * i + 3] = buffer[3];
        }
    }

    protected void encodeShorts(short[] values, byte[] rets) {
        ArrayCopier.blockCopy(values, 0, rets, 0, values.length * 2);
    }

    // Each int is stored in 2 bytes.
    protected void encodeIntsAsShorts(int[] values, byte[] rets) {
        for (int i = 0; i < values.length; i++) {
            // Slot i starts at byte 2*i, so the third value (i = 2) fills bytes 4 and 5.
            byte[] buffer = BinaryConverter.getUShortBytes(values[i]);
            rets[i * 2 + 0] = buffer[0];
            rets[i * 2 + 1] = buffer[1];
        }
    }

    protected void encodeFloats(float[] values, byte[] rets) {
        ArrayCopier.blockCopy(values, 0, rets, 0, values.length * 4);
    }

    protected void encodeDoubles(double[] values, byte[] rets) {
        ArrayCopier.blockCopy(values, 0, rets, 0, values.length * 8);
    }
}
