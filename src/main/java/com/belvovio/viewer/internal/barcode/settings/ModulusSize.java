/*
 * Holds a check-digit modulus, MOD_10 by default, with a width and a height stored as shorts. The
 * setters accept any short, including negative values. toString and computeHashCode combine all
 * three values, and the modulus must be non-null for both.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class ModulusSize
{
	//
	// Properties
	//

	public CheckDigitModulus getModulus() {
		return modulus;
	}

	public void setModulus(CheckDigitModulus modulus) {
		this.modulus = modulus;
	}
	private CheckDigitModulus modulus = CheckDigitModulus.MOD_10;

	public short getWidth() {
		return width;
	}

	/**
	 * Takes a short, so callers passing an int literal wider than 16 bits must cast, which
	 * truncates it.
	 */
	public void setWidth(short width) {
		this.width = width;
	}
	private short width;

	public short getHeight() {
		return height;
	}

	public void setHeight(short height) {
		this.height = height;
	}
	private short height;

	//
	// Constructors
	//

	ModulusSize()
	{

	}

	//
	// Methods
	//

	@Override
	public String toString()
	{
		return StringUtils.format("{0}; {1}; {2}", new Object[]{CharFactory.toObjectString(this.getModulus()), CharFactory.toObjectString(this.getWidth()), CharFactory.toObjectString(this.getHeight())});
	}

	/**
	 * The shorts are widened to int on the way into Int32Utils.identity, so a negative width
	 * enters the hash as a negative int.
	 */
	int computeHashCode()
	{
		int hashCode = 1849084593;
		hashCode = hashCode * -1521134295 + this.getModulus().hashCode();
		hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getWidth());
		hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getHeight());
		return hashCode;
	}
}
