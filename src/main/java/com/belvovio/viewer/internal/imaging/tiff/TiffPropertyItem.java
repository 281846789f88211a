/*
 * Holds one typed property value for an encoder: a TiffDataType2 code, an element count and the
 * encoded values in an Int128 buffer filled through ArrayCopier. Each constructor overload picks
 * the type code from its Java argument type, sizes the buffer as element width times count, and
 * writes the values in order. The single byte, short and long constructors also keep the value in
 * an int field read by getValue. Overloads taking parallel arrays throw ArgumentException on
 * mismatched lengths before any field is set.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.ArrayCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public final class TiffPropertyItem implements Disposable {
    /**
     * Set by every public constructor and replaceable through setOwner; nothing in this class
     * reads it.
     */
    private EncoderParameterType owner;
    /**
     * Counts elements, not bytes. With 3 rational pairs, count is 3 while the buffer is 4 * 3 * 2
     * = 24 bytes.
     */
    private int count;
    private int dataType;
    /**
     * Set only by the single byte, short and long constructors and the deprecated int constructor;
     * every other constructor leaves it at 0.
     */
    private int value;
    private Int128 buffer;

    /**
     * Leaves every field at its default; because it is private, outside code must choose one of
     * the typed overloads.
     */
    private TiffPropertyItem() {
    }

    public TiffPropertyItem(EncoderParameterType owner, byte value) {
        this.owner = owner;
        this.count = 1;
        this.dataType = TiffDataType2.valueTypeByte;
        this.buffer = ArrayCopier.createBuffer(1);
        // Masking with 255 stores the byte as unsigned, so (byte) -1 becomes 255, not -1.
        this.value = (int) (value & 255L);
        ArrayCopier.writeByte(this.buffer, value);
    }

    public TiffPropertyItem(EncoderParameterType owner, byte[] value) {
        this.owner = owner;
        this.count = value.length;
        this.dataType = 1;
        this.buffer = ArrayCopier.createBuffer(this.count);
        ArrayCopier.copyBytes(value, 0, this.buffer, this.count);
    }

    public TiffPropertyItem(EncoderParameterType owner, short value) {
        this.owner = owner;
        this.count = 1;
        this.dataType = 3;
        this.buffer = ArrayCopier.createBuffer(2);
        // A short widens with its sign, so (short) -2 is stored here as -2.
        this.value = value;
        ArrayCopier.writeShort(this.buffer, value);
    }

    public TiffPropertyItem(EncoderParameterType owner, short[] value) {
        this.owner = owner;
        this.count = value.length;
        this.dataType = TiffDataType2.valueTypeShort;
        this.buffer = ArrayCopier.createBuffer(2 * this.count);
        ArrayCopier.copyShorts(value, 0, this.buffer, this.count);
    }

    public TiffPropertyItem(EncoderParameterType owner, long value) {
        this.owner = owner;
        this.count = 1;
        this.dataType = TiffDataType2.valueTypeLong;
        this.buffer = ArrayCopier.createBuffer(4);
        // The cast keeps only the low 32 bits, so 4294967295L becomes -1 both here and in the
        // buffer.
        this.value = (int) value;
        ArrayCopier.writeInt(this.buffer, (int) value);
    }

    public TiffPropertyItem(EncoderParameterType owner, long[] value) {
        this.owner = owner;
        this.count = value.length;
        this.dataType = TiffDataType2.valueTypeLong;
        this.buffer = ArrayCopier.createBuffer(4 * this.count);
        // Each long is narrowed to int before copying, because the LONG type holds four bytes per
        // element.
        int[] valueIntArray = new int[value.length];

        for (int i = 0; i < value.length; ++i) {
            valueIntArray[i] = (int) value[i];
        }

        ArrayCopier.copyInts(valueIntArray, 0, this.buffer, this.count);
    }

    public TiffPropertyItem(EncoderParameterType owner, String value) {
        this.owner = owner;
        TextEncoder coder = new TextEncoder();
        // count is taken from the encoder's byte count for the string, not from the string's
        // character count.
        byte[] valueByteArray = new byte[coder.getByteCount(value)];
        coder.getBytes(value, 0, value.length(), valueByteArray, 0);
        this.count = valueByteArray.length;
        this.dataType = TiffDataType2.valueTypeAscii;
        this.buffer = ArrayCopier.createBuffer(this.count);
        ArrayCopier.copyBytes(valueByteArray, 0, this.buffer, this.count);
    }

    /**
     * The flag only switches the type code between UNDEFINED and BYTE. The stored byte is the same
     * either way, and value is not set.
     */
    public TiffPropertyItem(EncoderParameterType owner, byte value, boolean undefined) {
        this.owner = owner;
        this.count = 1;
        if (undefined) {
            this.dataType = TiffDataType2.valueTypeUndefined;
        } else {
            this.dataType = TiffDataType2.valueTypeByte;
        }

        this.buffer = ArrayCopier.createBuffer(1);
        ArrayCopier.writeByte(this.buffer, value);
    }

    public TiffPropertyItem(EncoderParameterType owner, byte[] value, boolean undefined) {
        this.owner = owner;
        this.count = value.length;
        if (undefined) {
            this.dataType = TiffDataType2.valueTypeUndefined;
        } else {
            this.dataType = TiffDataType2.valueTypeByte;
        }

        this.buffer = ArrayCopier.createBuffer(this.count);
        ArrayCopier.copyBytes(value, 0, this.buffer, this.count);
    }

    /**
     * A single rational takes 8 bytes: the numerator, then the denominator, each written as one
     * int.
     */
    public TiffPropertyItem(EncoderParameterType owner, int numerator, int denominator) {
        this.owner = owner;
        this.count = 1;
        this.dataType = TiffDataType2.valueTypeRational;
        this.buffer = ArrayCopier.createBuffer(8);
        int[] valueIntArray = new int[]{numerator, denominator};
        ArrayCopier.copyInts(valueIntArray, 0, this.buffer, valueIntArray.length);
    }

    public TiffPropertyItem(EncoderParameterType owner, int[] numerator, int[] denominator) {
        if (numerator.length != denominator.length) {
            throw new ArgumentException("Invalid parameter used.");
        } else {
            this.owner = owner;
            this.count = numerator.length;
            this.dataType = TiffDataType2.valueTypeRational;
            // Two ints of 4 bytes per entry. With 2 entries the buffer is 16 bytes, and entry 1's
            // numerator sits at offset 8 and its denominator at offset 12.
            this.buffer = ArrayCopier.createBuffer(4 * this.count * 2);
            Int128 bufferIntArray = this.buffer;

            // Each entry occupies two consecutive ints: numerator, denominator.
            for (int i = 0; i < this.count; ++i) {
                ArrayCopier.writeInt(bufferIntArray, i * 2 * 4, numerator[i]);
                ArrayCopier.writeInt(bufferIntArray, (i * 2 + 1) * 4, denominator[i]);
            }

        }
    }

    /**
     * Uses the same 8-byte layout as the rational pair but is tagged LongRange, and each long is
     * narrowed to its low 32 bits.
     */
    public TiffPropertyItem(EncoderParameterType owner, long numerator, long denominator) {
        this.owner = owner;
        this.count = 1;
        this.dataType = TiffDataType2.valueTypeLongRange;
        this.buffer = ArrayCopier.createBuffer(8);
        int[] valueIntArray = new int[]{(int) numerator, (int) denominator};
        ArrayCopier.copyInts(valueIntArray, 0, this.buffer, valueIntArray.length);
    }

    public TiffPropertyItem(EncoderParameterType owner, long[] numerators, long[] denominators) {
        if (numerators.length != denominators.length) {
            throw new ArgumentException("Invalid parameter used.");
        } else {
            this.owner = owner;
            this.count = numerators.length;
            this.dataType = TiffDataType2.valueTypeLongRange;
            this.buffer = ArrayCopier.createBuffer(4 * this.count * 2);
            Int128 bufferIntArray = this.buffer;

            for (int i = 0; i < this.count; ++i) {
                // The narrowing cast means a numerator of 4294967296L is written as 0.
                ArrayCopier.writeInt(bufferIntArray, i * 2 * 4, (int) numerators[i]);
                ArrayCopier.writeInt(bufferIntArray, (i * 2 + 1) * 4, (int) denominators[i]);
            }

        }
    }

    /**
     * Builds an item from raw fields without checking them. The buffer comes from valueOffset
     * through Int128.of instead of being allocated and written, and count and dataType are taken
     * as given.
     */
    public TiffPropertyItem(EncoderParameterType owner, int count, int dataType, int valueOffset) {
        this.owner = owner;
        this.buffer = Int128.of(valueOffset);
        this.count = count;
        this.dataType = dataType;
    }

    /**
     * The buffer order is minimum numerator, maximum numerator, minimum denominator, maximum
     * denominator, not numerator and denominator pairs.
     */
    public TiffPropertyItem(EncoderParameterType owner, int minimumNumerator, int maximumNumerator, int minimumDenominator, int maximumDenominator) {
        this.owner = owner;
        this.count = 1;
        this.dataType = TiffDataType2.valueTypeRationalRange;
        this.buffer = ArrayCopier.createBuffer(16);
        int[] valueIntArray = new int[]{minimumNumerator, maximumNumerator, minimumDenominator, maximumDenominator};
        ArrayCopier.copyInts(valueIntArray, 0, this.buffer, valueIntArray.length);
    }

    public TiffPropertyItem(EncoderParameterType owner, int[] minimumNumerators, int[] maximumNumerators, int[] minimumDenominators, int[] maximumDenominators) {
        // Together the three comparisons require all four arrays to have one common length.
        if (minimumNumerators.length == maximumNumerators.length && minimumDenominators.length == maximumDenominators.length && minimumNumerators.length == minimumDenominators.length) {
            this.owner = owner;
            this.count = minimumNumerators.length;
            this.dataType = TiffDataType2.valueTypeRationalRange;
            // Four ints per entry, so entry i starts at byte 16 * i. With 3 entries the buffer is
            // 48 bytes and entry 2 starts at byte 32.
            this.buffer = ArrayCopier.createBuffer(4 * this.count * 4);
            Int128 bufferIntArray = this.buffer;

            for (int i = 0; i < this.count; ++i) {
                ArrayCopier.writeInt(bufferIntArray, i * 4 * 4, minimumNumerators[i]);
                ArrayCopier.writeInt(bufferIntArray, (i * 4 + 1) * 4, maximumNumerators[i]);
                ArrayCopier.writeInt(bufferIntArray, (i * 4 + 2) * 4, minimumDenominators[i]);
                ArrayCopier.writeInt(bufferIntArray, (i * 4 + 3) * 4, maximumDenominators[i]);
            }

        } else {
            throw new ArgumentException("Invalid parameter used.");
        }
    }

    @Deprecated
    public TiffPropertyItem(EncoderParameterType owner, int value) {
        this.owner = owner;
        this.count = 1;
        this.dataType = TiffDataType2.valueTypeByte;
        this.value = value;
    }

    public EncoderParameterType getOwner() {
        return this.owner;
    }

    public void setOwner(EncoderParameterType owner) {
        this.owner = owner;
    }

    @Deprecated
    public int getValue() {
        return this.value;
    }

    public int getCount() {
        return this.count;
    }

    public int getDataType() {
        return this.dataType;
    }

    /**
     * Returns the same field as getDataType.
     */
    public int getDataTypeCode() {
        return this.dataType;
    }

    /**
     * Package-private, so only classes in this package read the encoded values; it returns the
     * held buffer object itself.
     */
    Int128 getBuffer() {
        return this.buffer;
    }

    private void release(boolean disposing) {
    }

    /**
     * Calling dispose more than once has no further effect here, because release changes no state.
     */
    @Override
    public void dispose() {
        this.release(true);
    }
}
