/*
 * Lists the sixteen rotate-and-flip combinations as int constants and registers the same names and
 * values with EnumBase. The values follow a bit pattern: the low two bits give the rotation step
 * named (0 to 3), adding 4 flips on X, adding 8 flips on Y, and adding 12 flips on both. For
 * example, Rotate90FlipX is 1 + 4 = 5, and Rotate270FlipY is 3 + 8 = 11.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class RotateFlipType extends EnumBase {

    public static final int RotateNoneFlipNone = 0;
    public static final int Rotate90FlipNone = 1;
    public static final int Rotate180FlipNone = 2;
    public static final int Rotate270FlipNone = 3;
    public static final int RotateNoneFlipX = 4;
    public static final int Rotate90FlipX = 5;
    public static final int Rotate180FlipX = 6;
    public static final int Rotate270FlipX = 7;
    public static final int RotateNoneFlipY = 8;
    public static final int Rotate90FlipY = 9;
    public static final int Rotate180FlipY = 10;
    public static final int Rotate270FlipY = 11;
    public static final int RotateNoneFlipXY = 12;
    public static final int Rotate90FlipXY = 13;
    public static final int Rotate180FlipXY = 14;
    public static final int Rotate270FlipXY = 15;

    /**
     * The private constructor means the type only carries the constants.
     */
    private RotateFlipType()
    {
    }

    static {
        // The anonymous EnumBuilder subclass adds the constants in its instance initializer before
        // register receives it. Each name and value here must stay identical to its matching field
        // above, or the registered mapping and the int constants will disagree.
        EnumBase.register(new EnumBase.EnumBuilder(RotateFlipType.class, Integer.class)
        {
            {
                addConstant("RotateNoneFlipNone", 0L); //$NON-NLS-1$
                addConstant("Rotate90FlipNone", 1L); //$NON-NLS-1$
                addConstant("Rotate180FlipNone", 2L); //$NON-NLS-1$
                addConstant("Rotate270FlipNone", 3L); //$NON-NLS-1$
                addConstant("RotateNoneFlipX", 4L); //$NON-NLS-1$
                addConstant("Rotate90FlipX", 5L); //$NON-NLS-1$
                addConstant("Rotate180FlipX", 6L); //$NON-NLS-1$
                addConstant("Rotate270FlipX", 7L); //$NON-NLS-1$
                addConstant("RotateNoneFlipY", 8L); //$NON-NLS-1$
                addConstant("Rotate90FlipY", 9L); //$NON-NLS-1$
                addConstant("Rotate180FlipY", 10L); //$NON-NLS-1$
                addConstant("Rotate270FlipY", 11L); //$NON-NLS-1$
                addConstant("RotateNoneFlipXY", 12L); //$NON-NLS-1$
                addConstant("Rotate90FlipXY", 13L); //$NON-NLS-1$
                addConstant("Rotate180FlipXY", 14L); //$NON-NLS-1$
                addConstant("Rotate270FlipXY", 15L); //$NON-NLS-1$
            }
        });
    }
}
