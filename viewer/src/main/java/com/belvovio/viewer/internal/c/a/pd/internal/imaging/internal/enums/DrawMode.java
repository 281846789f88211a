/*
 * Wraps one of three int mode values as a constant object, compared and hashed by that value; the
 * private constructor means only these three instances are made.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums;

public final class DrawMode
{
	public static final DrawMode MODE_NONE = new DrawMode(0x0000);
	public static final DrawMode MODE_4096 = new DrawMode(0x1000);
	public static final DrawMode MODE_8192 = new DrawMode(0x2000);
	private int value;
	private DrawMode(int value) {this.value = value; }
	public int getValue() { return value; }

	@Override
	public int hashCode() { return value; }

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof DrawMode)) return false;
		return value == ((DrawMode) obj).value;
	}
}
