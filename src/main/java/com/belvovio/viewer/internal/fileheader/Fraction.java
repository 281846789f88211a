package com.belvovio.viewer.internal.fileheader;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;

/**
 * Two 16-bit values stored as 4 bytes, numerator first. The setters do no range checks.
 */
public class Fraction implements DeepCloneable {
	public static final int SIZE = 4;

	/**
	 * Shared static instances. Their public setters would change them for every user.
	 */
	public static final Fraction ZERO = new Fraction();
	public static final Fraction ONE = new Fraction(1, 1);

	private static final int NUMERATOR_OFFSET = 0;
	private static final int DENOMINATOR_OFFSET = NUMERATOR_OFFSET + 2;

	private final Object lock = new Object();
	private int denominator;
	private int numerator;

	/**
	 * The default is 0/0, so the denominator is zero.
	 */
	public Fraction() {
		this(0, 0);
	}

	public Fraction(int numerator) {
		this(numerator, 0);
	}

	public Fraction(int numerator, int denominator) {
		setNumerator(numerator);
		setDenominator(denominator);
	}

	public Fraction(byte[] bytes) {

		if (bytes == null) {
			throw new ArgumentNullException("fractionBytes");
		}

		// Null is rejected first, then any length other than exactly SIZE.
		if (bytes.length != SIZE) {
			throw new ArgumentOutOfRangeException("fractionBytes",
					StringHelper.concat(new String[] { "fractionBytes.length must be equal ",
							IntFormatter.toString(SIZE), "!" }));
		}

		setNumerator(ByteConverter2.readUInt16(bytes, NUMERATOR_OFFSET));
		setDenominator(ByteConverter2.readUInt16(bytes, DENOMINATOR_OFFSET));
	}

	public final float getRatio() {
		synchronized (this.lock) {
			// Equal parts give 1.0, even for 0/0. Otherwise each part is masked to unsigned 16
			// bits: 3/4 gives 0.75, -1/2 gives 65535/2 = 32767.5, and a non-zero numerator over 0
			// gives Infinity from float division.
			return (this.numerator == this.denominator)
					? 1.0f
					: (float) (this.numerator & 65535) / (this.denominator & 65535);
		}
	}

	public final int getDenominator() {
		synchronized (this.lock) {
			return this.denominator;
		}
	}

	public final void setDenominator(int value) {
		synchronized (this.lock) {
			this.denominator = value;
		}
	}

	public final int getNumerator() {
		synchronized (this.lock) {
			return this.numerator;
		}
	}

	public final void setNumerator(int value) {
		synchronized (this.lock) {
			this.numerator = value;
		}
	}

	/**
	 * Returns a value indicating whether the two instances of {@link Fraction}
	 * are equal.
	 * 
	 * @param first
	 *            A {@link Fraction} to compare with second parameter.
	 * @param second
	 *            A {@link Fraction} to compare with first parameter.
	 * @return true if the two instances of {@link Fraction} are equal;
	 *         otherwise, false.
	 */
	public static boolean areEqual(Fraction first, Fraction second) {
		if (TypeNames.referenceEquals(first, null)) {
			return TypeNames.referenceEquals(second, null);
		}

		if (TypeNames.referenceEquals(second, null)) {
			return TypeNames.referenceEquals(first, null);
		}

		return first.matches(second);
	}

	/**
	 * Returns a value indicating whether the two instances of {@link Fraction}
	 * are not equal.
	 * 
	 * @param first
	 *            A {@link Fraction} to compare with second parameter.
	 * @param second
	 *            A {@link Fraction} to compare with first parameter.
	 * @return true if the two instances of {@link Fraction} are not equal;
	 *         otherwise, false.
	 */
	public static boolean notEqual(Fraction first, Fraction second) {
		return !areEqual(first, second);
	}

	@Override
	public boolean equals(Object other) {
		return (this == other)
				|| ((other instanceof Fraction)
				&& matches((Fraction) other));
	}

	/**
	 * Raw field values are compared, not ratios, so 1/2 and 2/4 are not equal. other must not be
	 * null.
	 */
	public final boolean matches(Fraction other) {
		return (this.numerator == other.numerator)
				&& (this.denominator == other.denominator);
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = hash * 23 + UInt16.Validate(this.numerator);
		hash = hash * 23 + UInt16.Validate(this.denominator);
		return hash;
	}

	public final Fraction copy() {
		return new Fraction(this.numerator, this.denominator);
	}

	/**
	 * Writes the numerator and then the denominator, matching NUMERATOR_OFFSET and
	 * DENOMINATOR_OFFSET.
	 */
	public final byte[] toBytes() {
		return new BinaryWriter()
				.writeAll(8, this.numerator, this.denominator)
				.toBytes();
	}

	@Override
	public Object deepClone() {
		return copy();
	}
}
