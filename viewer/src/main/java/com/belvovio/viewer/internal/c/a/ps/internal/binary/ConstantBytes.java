package com.belvovio.viewer.internal.c.a.ps.internal.binary;

/**
 * Class to hold the binary constants which data stored in class fields.
 */
public class ConstantBytes {
	/**
	 * One entry of 36 ASCII characters: zero digits grouped 8-4-4-4-12 by hyphens.
	 */
	public static final byte[][] data = new byte[][] {
		{'0', '0', '0', '0', '0', '0', '0', '0', '-', '0', '0', '0', '0', '-', '0', '0', '0', '0', '-', '0', '0', '0', '0', '-', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0' }};
}
