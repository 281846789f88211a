/*
 * Wraps the numbers 1 to 16 as constant objects that compare and hash by their value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums;

public final class FontFamilyClass {
    public static final FontFamilyClass CLASS_1 = new FontFamilyClass(1);
    public static final FontFamilyClass CLASS_2 = new FontFamilyClass(2);
    public static final FontFamilyClass CLASS_3 = new FontFamilyClass(3);
    public static final FontFamilyClass CLASS_4 = new FontFamilyClass(4);
    public static final FontFamilyClass CLASS_5 = new FontFamilyClass(5);
    public static final FontFamilyClass CLASS_6 = new FontFamilyClass(6);
    public static final FontFamilyClass CLASS_7 = new FontFamilyClass(7);
    public static final FontFamilyClass CLASS_8 = new FontFamilyClass(8);
    public static final FontFamilyClass CLASS_9 = new FontFamilyClass(9);
    public static final FontFamilyClass CLASS_10 = new FontFamilyClass(10);
    public static final FontFamilyClass CLASS_11 = new FontFamilyClass(11);
    public static final FontFamilyClass CLASS_12 = new FontFamilyClass(12);
    public static final FontFamilyClass CLASS_13 = new FontFamilyClass(13);
    public static final FontFamilyClass CLASS_14 = new FontFamilyClass(14);
    public static final FontFamilyClass CLASS_15 = new FontFamilyClass(15);
    public static final FontFamilyClass CLASS_16 = new FontFamilyClass(16);
    /**
     * hashCode returns this value directly, so the sixteen constants hash to 1 through 16 with no
     * collisions.
     */
    private int value;
    /**
     * Private, so the sixteen constants above are the only instances; equals still compares
     * values, not references.
     */
    private FontFamilyClass(int value) {this.value = value; }
    public int getValue() { return value; }

	@Override
	public int hashCode() { return value; }

	@Override
	public boolean equals(Object obj)
	{
		// Also rejects null, since instanceof is false for null.
		if (!(obj instanceof FontFamilyClass)) return false;
		return value == ((FontFamilyClass) obj).value;
	}
}
