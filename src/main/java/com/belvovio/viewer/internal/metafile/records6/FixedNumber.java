package com.belvovio.viewer.internal.metafile.records6;

/// <summary>
/// Represents a fixed-point number with a 4-bit fraction.
/// </summary>
public final class FixedNumber extends ParseException2 {
	private int integer;
	private int fraction;
	private float value;

	public FixedNumber(int fixedHalfWord) {
		unpack(fixedHalfWord);
	}

	/// <summary>
	/// Gets the signed integral value.
	/// </summary>
	public int getInteger() {
		return integer;
	}

	/// <summary>
	/// Sets the signed integral value.
	/// </summary>
	public void setInteger(int value) {
		integer = value;
		// The value is recomputed on every set, so the cached float always matches both parts.
		this.value = (float) (integer + (fraction / 16.0));
	}

	/// <summary>
	/// Gets the unsigned fractional value.
	/// </summary>
	public int getFraction() {
		return fraction;
	}

	/// <summary>
	/// Sets the unsigned fractional value.
	/// </summary>
	public void setFraction(int value) {
		fraction = value;
		this.value = (float) (integer + (fraction / 16.0));
	}

	/// <summary>
	/// Gets 32-bit signed floating point value.
	/// </summary>
	public float getValue() {
		return value;
	}

	/**
	 * The low 4 bits are sixteenths, and the arithmetic shift keeps the sign. So 0x25 gives 2 +
	 * 5/16 = 2.3125, and -8 gives -1 + 8/16 = -0.5.
	 */
	private void unpack(int fixedHalfWord) {
		integer = fixedHalfWord >> 4;
		fraction = fixedHalfWord & 0x0F;
		value = (float) (integer + (fraction / 16.0));
	}
}
