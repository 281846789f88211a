/*
 * Wraps the values 1 to 4 as constant objects compared and hashed by that value. The class is not
 * final, but its only constructor is private, so no subclass can be declared outside it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums;

public class ShapeKind
{
    public static final ShapeKind KIND_1 = new ShapeKind(0x0001);
    public static final ShapeKind KIND_2 = new ShapeKind(0x0002);
    public static final ShapeKind KIND_3 = new ShapeKind(0x0003);
    public static final ShapeKind KIND_4 = new ShapeKind(0x0004);
    private int value;
    private ShapeKind(int value) { this.value = value; }
    public int getValue() { return value; }

	@Override
	public int hashCode() { return value; }

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ShapeKind)) return false;
		return value == ((ShapeKind) obj).value;
	}
}
