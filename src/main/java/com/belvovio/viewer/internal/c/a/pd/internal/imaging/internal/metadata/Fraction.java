package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;

/**
 * A pair of parts stored in 4 bytes, denominator at byte 0 and numerator at byte 2, each read as
 * unsigned 16-bit. Constructors take the denominator first.
 */
public class Fraction implements DeepCloneable2 {
    public static final int SIZE_BYTES = 4;
    /**
     * Shared instances with public setters; changing them changes them for every user.
     */
    public static final Fraction ZERO = new Fraction();
    public static final Fraction ONE = new Fraction(1, 1);

    private static final int DENOMINATOR_OFFSET = 0;
    private static final int NUMERATOR_OFFSET = 2;

    private static final int MAX_DENOMINATOR = 16;

    private final Object lock = new Object();
    private int numerator;
    private int denominator;

    public Fraction() {
        this(0, 0);
    }

    /**
     * Initializes a new fraction with specified denominator. Numerator is initialized with 0.
     *
     * @param denominator Denominator.
     */
    public Fraction(int denominator) {
        // The single argument is the denominator; the numerator becomes 0.
        this(denominator, 0);
    }

    /**
     * Initializes a new fraction with specified denominator and numerator.
     *
     * @param denominator Denominator.
     * @param numerator   Numerator.
     */
    public Fraction(int denominator, int numerator) {
        this.setDenominator(denominator);
        this.setNumerator(numerator);
    }

    /**
     * Initializes a new fraction from array of bytes.
     *
     * @param fractionBytes  Array of bytes containing information about fraction.
     * @throws ArgumentNullException        When passed fractionBytes is null.
     * @throws ArgumentOutOfRangeException  When passed fractionBytes length != 4.
     */
    public Fraction(byte[] fractionBytes) {
        if (fractionBytes == null)
            throw new ArgumentNullException("fractionBytes");

        // Exactly 4 bytes are required; FileHeader slices exactly 4 for each ratio field.
        if (fractionBytes.length != SIZE_BYTES)
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"fractionBytes Length must be equal ",
                    Int32Helper.toString(SIZE_BYTES), "!"}));

        this.setDenominator(ByteConverter2.readUShort(fractionBytes, DENOMINATOR_OFFSET));
        this.setNumerator(ByteConverter2.readUShort(fractionBytes, NUMERATOR_OFFSET));
    }

    /**
     * Gets fraction value.
     *
     * @return Returns fraction value.
     */
    public final float getValue() {
        synchronized (this.lock) {
            // Equal parts give 1.0, which also covers 0 and 0 instead of NaN.
            if (this.denominator == this.numerator)
                return 1.0F;
            // Divides the denominator by the numerator after masking each to 16 bits. For example,
            // denominator 3 and numerator 2 give 1.5, and a zero numerator with a nonzero
            // denominator gives Infinity. Values above 0xFFFF lose their high bits, so 0x10002
            // counts as 2.
            return ((float) (this.denominator & 0xFFFF) / (float) (this.numerator & 0xFFFF));
        }
    }

    /**
     * Gets fraction numerator value.
     *
     * @return Returns numerator.
     */
    public final int getNumerator() {
        synchronized (this.lock) {
            return this.numerator;
        }
    }

    /**
     * Sets fraction numerator value.
     *
     * @param value Numerator.
     */
    public final void setNumerator(int value) {
        synchronized (this.lock) {
            this.numerator = value;
        }
    }

    /**
     * Gets fraction denominator value.
     *
     * @return Returns denominator.
     */
    public final int getDenominator() {
        synchronized (this.lock) {
            return this.denominator;
        }
    }

    /**
     * Sets fraction denominator value.
     *
     * @param value Denominator.
     */
    public final void setDenominator(int value) {
        synchronized (this.lock) {
            this.denominator = value;
        }
    }

    /**
     * Checks two objects are equal.
     *
     * @return Result of object equality.
     */
    public static boolean equal(Fraction left, Fraction right) {
        if (ObjectUtils.referenceEquals(left, null))
            return ObjectUtils.referenceEquals(right, null);
        if (ObjectUtils.referenceEquals(right, null))
            return ObjectUtils.referenceEquals(left, null);
        return left.isEqualTo(right);
    }

    public static boolean notEqual(Fraction left, Fraction right) {
        return !equal(left, right);
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        return (this == obj) || ((obj instanceof Fraction) && isEqualTo((Fraction) obj));
    }

    /**
     * Checks two object are equal.
     *
     * @return Result of object equality.
     */
    public final boolean isEqualTo(Fraction other) {
        // Compares the raw parts, so 2 over 4 and 1 over 2 are not equal.
        return this.denominator == other.denominator && this.numerator == other.numerator;
    }

    /**
     * Gets a hash code for the fraction.
     *
     * @return Result of fraction hash code.
     */
    @Override
    public int hashCode() {
        int hCode = 17;
        hCode = (hCode * 23) + IntHasher.hash(this.denominator);
        hCode = (hCode * 23) + IntHasher.hash(this.numerator);

        return hCode;
    }

    /**
     * Creates a deep copy of an instance of the fraction object.
     *
     * @return Returns a deep copy of an instance of the fraction object.
     */
    public final Fraction copy() {
        return new Fraction(this.denominator, this.numerator);
    }

    /**
     * Exports fraction to byte array.
     *
     * @return Returns array containing serialized data.
     */
    public final byte[] toBytes() {
        // The denominator is written before the numerator, matching the read order of the byte
        // constructor.
        return new DataWriter().writeTypedArray(8, new Object[]{this.denominator, this.numerator}).toBytes();
    }


    @Override
    public Object deepClone() {
        return copy();
    }
}
