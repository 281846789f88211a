/*
 * Gives the eight orientation codes, 1 to 8, as int constants and registers the same name and
 * value pairs through a private builder when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageOrientation extends EnumBase {
    public static final int TopLeft = 1;
    public static final int TopRight = 2;
    public static final int BottomRight = 3;
    public static final int BottomLeft = 4;
    public static final int LeftTop = 5;
    public static final int RightTop = 6;
    public static final int RightBottom = 7;
    public static final int LeftBottom = 8;

    static {
        register(new OrientationValues());
    }

    private ImageOrientation() {
    }

    /**
     * Each addConstant pair must repeat a field above exactly; a number changed in one place and
     * not the other makes the registered name disagree with the int that callers use.
     */
    private static final class OrientationValues extends ConstantEnumBuilder {
        OrientationValues() {
            super(ImageOrientation.class, Integer.class);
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
