/*
 * Lists the eight TIFF orientation codes, 1 to 8, each naming where the image's first row and
 * first column lie, and registers them with EnumBase.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class Orientation extends EnumBase
{
	public static final int topLeft = 1;
	public static final int topRight = 2;
	public static final int bottomRight = 3;
	public static final int bottomLeft = 4;
	/**
	 * From 5 on the row and column swap: leftTop means row 0 runs down the left side, so codes 5
	 * to 8 need width and height exchanged when displayed.
	 */
	public static final int leftTop = 5;
	public static final int rightTop = 6;
	public static final int rightBottom = 7;
	public static final int leftBottom = 8;

	static
	{
		EnumBase.register(new OrientationEntries());
	}

	private static final class OrientationEntries extends EnumBase.PlainEnumInfo
	{
		OrientationEntries()
		{
			super(Orientation.class, Integer.class);

			addConstant("TopLeft", topLeft);
			addConstant("TopRight", topRight);
			addConstant("BottomRight", bottomRight);
			addConstant("BottomLeft", bottomLeft);
			addConstant("LeftTop", leftTop);
			addConstant("RightTop", rightTop);
			addConstant("RightBottom", rightBottom);
			addConstant("LeftBottom", leftBottom);
		}
	}

	private Orientation()
	{
	}
}
