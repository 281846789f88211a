package com.belvovio.viewer.internal.metafile.records6;

/// <summary>
/// Defines default logical color adjustment values to be applied to printed or displayed colors.
/// </summary>
public final class ColorAdjustment extends ParseException2 {
	/**
	 * This is a plain holder: no setter validates or clamps anything. The size is recorded as
	 * given, not computed from the fields, and every field starts at 0.
	 */
	private short size;
	private int flags;
	private int illuminantIndex;
	/**
	 * The gamma, reference, contrast, brightness, colorfulness and tint fields are Java shorts, so
	 * a 16-bit source value above 32767 reads back as negative. The flags and the illuminant index
	 * are ints.
	 */
	private short redGamma;
	private short greenGamma;
	private short blueGamma;
	private short referenceBlack;
	private short referenceWhite;
	private short contrast;
	private short brightness;
	private short colorfulness;
	private short redGreenTint;

	/// <summary>
	/// Gets the size, in bytes, of this structure.
	/// </summary>
	public short getSize() {
		return size;
	}

	/// <summary>
	/// Sets the size, in bytes, of this structure.
	/// </summary>
	public void setSize(short value) {
		size = value;
	}

	/// <summary>
	/// Gets flags describing characteristics of the source.
	/// </summary>
	public int getFlags() {
		return flags;
	}

	/// <summary>
	/// Sets flags describing characteristics of the source.
	/// </summary>
	public void setFlags(int value) {
		flags = value;
	}

	/// <summary>
	/// Gets the type of standard illuminant that corresponds to the
	/// nominal reference white for the source.
	/// </summary>
	public int getIlluminantIndex() {
		return illuminantIndex;
	}

	/// <summary>
	/// Sets the type of standard illuminant that corresponds to the
	/// nominal reference white for the source.
	/// </summary>
	public void setIlluminantIndex(int value) {
		illuminantIndex = value;
	}

	/// <summary>
	/// Gets the nominal gamma value for the red primary.
	/// </summary>
	public short getRedGamma() {
		return redGamma;
	}

	/// <summary>
	/// Sets the nominal gamma value for the red primary.
	/// </summary>
	public void setRedGamma(short value) {
		redGamma = value;
	}

	/// <summary>
	/// Gets the nominal gamma value for the green primary.
	/// </summary>
	public short getGreenGamma() {
		return greenGamma;
	}

	/// <summary>
	/// Sets the nominal gamma value for the green primary.
	/// </summary>
	public void setGreenGamma(short value) {
		greenGamma = value;
	}

	/// <summary>
	/// Gets the nominal gamma value for the blue primary.
	/// </summary>
	public short getBlueGamma() {
		return blueGamma;
	}

	/// <summary>
	/// Sets the nominal gamma value for the blue primary.
	/// </summary>
	public void setBlueGamma(short value) {
		blueGamma = value;
	}

	/// <summary>
	/// Gets the black reference for the source.
	/// </summary>
	public short getReferenceBlack() {
		return referenceBlack;
	}

	/// <summary>
	/// Sets the black reference for the source.
	/// </summary>
	public void setReferenceBlack(short value) {
		referenceBlack = value;
	}

	/// <summary>
	/// Gets the white reference for the source.
	/// </summary>
	public short getReferenceWhite() {
		return referenceWhite;
	}

	/// <summary>
	/// Sets the white reference for the source.
	/// </summary>
	public void setReferenceWhite(short value) {
		referenceWhite = value;
	}

	/// <summary>
	/// Gets the level of contrast to apply to the source.
	/// </summary>
	public short getContrast() {
		return contrast;
	}

	/// <summary>
	/// Sets the level of contrast to apply to the source.
	/// </summary>
	public void setContrast(short value) {
		// Contrast, brightness, colorfulness and tint are signed shorts, so they can hold negative
		// adjustments. The gamma and reference fields use the same type but are equally unchecked.
		contrast = value;
	}

	/// <summary>
	/// Gets the level of brightness to apply to the source.
	/// </summary>
	public short getBrightness() {
		return brightness;
	}

	/// <summary>
	/// Sets the level of brightness to apply to the source.
	/// </summary>
	public void setBrightness(short value) {
		brightness = value;
	}

	/// <summary>
	/// Gets the level of colorfulness to apply to the source.
	/// </summary>
	public short getColorfulness() {
		return colorfulness;
	}

	/// <summary>
	/// Sets the level of colorfulness to apply to the source.
	/// </summary>
	public void setColorfulness(short value) {
		colorfulness = value;
	}

	/// <summary>
	/// Gets the color tint to apply to the source.
	/// </summary>
	public short getRedGreenTint() {
		return redGreenTint;
	}

	/// <summary>
	/// Sets the color tint to apply to the source.
	/// </summary>
	public void setRedGreenTint(short value) {
		redGreenTint = value;
	}
}
