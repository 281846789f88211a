/*
 * Wraps the values 0 to 5 as constant objects compared and hashed by value, and FillPaint stores
 * one as its hatch style. A constant's name suffix does not follow its value, e.g. LINE_CAP_2
 * holds 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums;

public final class LineCap
{
	private static final LineCap LINE_CAP_0 = new LineCap(0);
	private static final LineCap LINE_CAP_1 = new LineCap(1);
	private static final LineCap LINE_CAP_1B = new LineCap(2);
	private static final LineCap LINE_CAP_2 = new LineCap(3);
	private static final LineCap LINE_CAP_3 = new LineCap(4);
	private static final LineCap LINE_CAP_4 = new LineCap(5);
	private int value;
	private LineCap(int value) { this.value = value; }
	public int getValue() { return value; }

	@Override
	public int hashCode() { return value; }

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LineCap)) return false;
		return value == ((LineCap) obj).value;
	}

}
