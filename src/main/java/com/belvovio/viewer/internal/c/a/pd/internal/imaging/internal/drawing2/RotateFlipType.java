package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Specifies the type of rotation and axis of reflection that occurs with a transformation of an image.
 */
public final class RotateFlipType extends EnumBase {

    /**
     * Specifies no clockwise rotation and no flipping.
     */
    public static final int RotateNoneFlipNone = 0;
    /**
     * Specifies no clockwise rotation and no flipping.
     */
    public static final int Rotate180FlipXY = 0;
    /**
     * Specifies no clockwise rotation followed by a horizontal flip.
     */
    public static final int RotateNoneFlipX = 4;
    /**
     * Specifies no clockwise rotation followed by a horizontal flip.
     */
    public static final int Rotate180FlipY = 4;
    /**
     * Specifies no clockwise rotation followed by a horizontal and vertical flip.
     */
    public static final int RotateNoneFlipXY = 2;
    /**
     * Specifies no clockwise rotation followed by a horizontal and vertical flip.
     */
    public static final int Rotate180FlipNone = 2;
    /**
     * Specifies no clockwise rotation followed by a vertical flip.
     */
    public static final int RotateNoneFlipY = 6;
    /**
     * Specifies no clockwise rotation followed by a vertical flip.
     */
    public static final int Rotate180FlipX = 6;
    /**
     * Specifies a 90-degree clockwise rotation without flipping.
     */
    public static final int Rotate90FlipNone = 1;
    /**
     * Specifies a 90-degree clockwise rotation without flipping.
     */
    public static final int Rotate270FlipXY = 1;
    /**
     * Specifies a 90-degree clockwise rotation followed by a horizontal flip.
     */
    public static final int Rotate90FlipX = 5;
    /**
     * Specifies a 90-degree clockwise rotation followed by a horizontal flip.
     */
    public static final int Rotate270FlipY = 5;
    /**
     * Specifies a 90-degree clockwise rotation followed by a horizontal and vertical flip.
     */
    public static final int Rotate90FlipXY = 3;
    /**
     * Specifies a 90-degree clockwise rotation followed by a horizontal and vertical flip.
     */
    public static final int Rotate270FlipNone = 3;
    /**
     * Specifies a 90-degree clockwise rotation followed by a vertical flip.
     */
    public static final int Rotate90FlipY = 7;
    /**
     * Specifies a 90-degree clockwise rotation followed by a vertical flip.
     */
    public static final int Rotate270FlipX = 7;

    static {
        // Each value is registered under two names, because a half turn combined with flipping
        // both axes cancels out: Rotate180FlipXY and RotateNoneFlipNone are both 0. The two low
        // bits count clockwise quarter turns, and 4 adds a horizontal flip after the turn. A
        // vertical flip equals a half turn plus a horizontal flip, so Rotate90FlipY is 1 + 2 + 4 =
        // 7. This is why each alias's Javadoc describes its twin's form.
        EnumBase.register(new TypeInfo(RotateFlipType.class, Integer.class) {
            {
                addConstant("Rotate180FlipNone", 2L);
                addConstant("Rotate180FlipX", 6L);
                addConstant("Rotate180FlipXY", 0L);
                addConstant("Rotate180FlipY", 4L);
                addConstant("Rotate270FlipNone", 3L);
                addConstant("Rotate270FlipX", 7L);
                addConstant("Rotate270FlipXY", 1L);
                addConstant("Rotate270FlipY", 5L);
                addConstant("Rotate90FlipNone", 1L);
                addConstant("Rotate90FlipX", 5L);
                addConstant("Rotate90FlipXY", 3L);
                addConstant("Rotate90FlipY", 7L);
                addConstant("RotateNoneFlipNone", 0L);
                addConstant("RotateNoneFlipX", 4L);
                addConstant("RotateNoneFlipXY", 2L);
                addConstant("RotateNoneFlipY", 6L);
            }
        });
    }
}
