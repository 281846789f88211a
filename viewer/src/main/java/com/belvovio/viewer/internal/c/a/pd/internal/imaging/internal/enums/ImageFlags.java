/*
 * Wraps three int flag values, 0, 0x100 and 0x200, as constant objects compared and hashed by that
 * value; the private constructor keeps these three as the only instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums;

public final class ImageFlags
{
	public static final ImageFlags FLAG_NONE = new ImageFlags(0x0000);
	public static final ImageFlags FLAG_256 = new ImageFlags(0x0100);
	public static final ImageFlags FLAG_512 = new ImageFlags(0x0200);
	private int value;
	private ImageFlags(int value) { this.value = value; }
	public int getValue() { return value; }

	@Override
	public int hashCode() { return value; }

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ImageFlags)) return false;
		return value == ((ImageFlags) obj).value;
	}
}
