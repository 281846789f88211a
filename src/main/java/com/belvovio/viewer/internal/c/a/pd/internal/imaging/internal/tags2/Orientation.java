package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
Represents image orientation.
 */
public final class Orientation extends EnumBase {
	/**
	 * 0th row is at the top; 0th column is on the left
	 */
	public static final int topLeft = 1;
	/**
	 * 0th row is at the top; 0th column is on the right
	 */
	public static final int topRight = 2;
	/**
	 * 0th row is at the bottom; 0th column is on the right.
	 */
	public static final int bottomRight = 3;
	/**
	 * 0th row is at the bottom; 0th column is on the left.
	 */
	public static final int bottomLeft = 4;
	/**
	 * 0th row is on the left; 0th column is at the top.
	 */
	public static final int leftTop = 5;
	/**
	 * 0th row is on the right; 0th column is at the top.
	 */
	public static final int rightTop = 6;
	/**
	 * 0th row is on the right; 0th column is at the bottom.
	 */
	public static final int rightBottom = 7;
	/**
	 * 0th row is on the left; 0th column is at the bottom.
	 */
	public static final int leftBottom = 8;

	static {
		// Valid codes run 1 to 8 and 0 has no constant. Each pairing of row and column position in
		// the field comments gets exactly one code.
		register(new ConstantEnumBuilder(Orientation.class, Integer.class) {
			{
				addConstant("TopLeft", (long) topLeft);
				addConstant("TopRight", (long) topRight);
				addConstant("BottomRight", (long) bottomRight);
				addConstant("BottomLeft", (long) bottomLeft);
				addConstant("LeftTop", (long) leftTop);
				addConstant("RightTop", (long) rightTop);
				addConstant("RightBottom", (long) rightBottom);
				addConstant("LeftBottom", (long) leftBottom);
			}
		});
    }

    /**
     * Constants only; never instantiated.
     */
    private Orientation() {
    }
}
