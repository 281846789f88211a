package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

/**
 * Specifies the style of hatch pattern.
 */
public enum HatchStyle
{

	/**
	 * Horizontal hatch pattern
	 */
	HORIZONTAL(0x0001),
	/**
	 * Vertical hatch pattern
	 */
	VERTICAL(0x0002),
	/**
	 * Upward diagonal hatch pattern
	 */
	UP_RIGHT_DIAGONAL(0x0003),
	/**
	 * Downward diagonal hatch pattern
	 */
	UP_LEFT_DIAGONAL(0x0004),
	/**
	 * Cross-hatch pattern
	 */
	CROSS(0x0005),
	/**
	 * Diagonal cross-hatch pattern
	 */
	DIAGONAL_CROSS(0x0006);

	/**
	 * Returns a copy, so callers may change the array without affecting other callers.
	 */
	public static HatchStyle[] copyValues() {
		return values().clone();
	}

	/**
	 * Needs the exact constant name, such as "CROSS". An unknown name throws
	 * IllegalArgumentException.
	 */
	public static HatchStyle fromName(String name) {
		return Enum.valueOf(HatchStyle.class, name);
	}

	/**
	 * Values run 1 to 6 in declaration order, one more than the ordinal.
	 */
	private int value;

	/**
	 * @return the value
	 */
	public int getValue()
	{
		return value;
	}

	private HatchStyle(int value)
	{
		this.value = value;
	}
}
