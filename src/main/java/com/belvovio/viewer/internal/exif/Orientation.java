/*
 * Image orientation codes 1 to 8 as int constants, with a nested builder registering the same
 * names and values when Orientation initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Orientation extends EnumBase
{
    /**
     * Numbering starts at 1, so 0 matches none of these fields or registered constants.
     */
    public static final int topLeft = 1;
    public static final int topRight = 2;
    public static final int bottomRight = 3;
    public static final int bottomLeft = 4;
    /**
     * Codes 1 to 4 begin with top or bottom and 5 to 8 with left or right, so a value above 4
     * falls in the second group.
     */
    public static final int leftTop = 5;
    public static final int rightTop = 6;
    public static final int rightBottom = 7;
    public static final int leftBottom = 8;
    static
    {
        register(new OrientationType());
    }
	
    private Orientation()
    {
    }
	
    private static final class OrientationType extends ConstantEnumBuilder
    {
        OrientationType()
        {
            super(Orientation.class, Integer.class);
            addConstant("TopLeft", 1L);
            addConstant("TopRight", 2L);
            addConstant("BottomRight", 3L);
            addConstant("BottomLeft", 4L);
            addConstant("LeftTop", 5L);
            addConstant("RightTop", 6L);
            addConstant("RightBottom", 7L);
            addConstant("LeftBottom", 8L);
        }
    }
}
