/*
 * Names sixteen rotate-and-flip combinations as int constants and registers them with EnumBase so
 * names and values can be looked up. Only eight values, 0 to 7, exist, and each one is shared by
 * two names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.pdf.internal.ms.System.EnumBase;

/**
 * Use RotateFlipType enumeration to specify the resulting orientation of a
 * given image after it's rotated and/or flipped.
 */
public final class RotateFlipType {

    public static final int Rotate180FlipNone = 2;
    public static final int Rotate180FlipX = 6;
    /**
     * Two names share a value when they give the same orientation. Rotate180FlipXY and
     * RotateNoneFlipNone are both 0, since turning 180 degrees equals flipping on both axes.
     */
    public static final int Rotate180FlipXY = 0;
    public static final int Rotate180FlipY = 4;
    public static final int Rotate270FlipNone = 3;
    public static final int Rotate270FlipX = 7;
    public static final int Rotate270FlipXY = 1;
    public static final int Rotate270FlipY = 5;
    public static final int Rotate90FlipNone = 1;
    public static final int Rotate90FlipX = 5;
    public static final int Rotate90FlipXY = 3;
    public static final int Rotate90FlipY = 7;
    public static final int RotateNoneFlipNone = 0;
    public static final int RotateNoneFlipX = 4;
    public static final int RotateNoneFlipXY = 2;
    public static final int RotateNoneFlipY = 6;

    static {
        // Runs when the class is initialized, but reading these compile-time constants alone is
        // inlined by Java and does not trigger it.
        EnumBase.register(new EnumBase.EnumBuilder(RotateFlipType.class, Integer.class) {

            {
                // Each value here repeats the matching int field above as a long, so a change to
                // one needs the same change to the other.
                addValue("Rotate180FlipNone", 2L);
                addValue("Rotate180FlipX", 6L);
                addValue("Rotate180FlipXY", 0L);
                addValue("Rotate180FlipY", 4L);
                addValue("Rotate270FlipNone", 3L);
                addValue("Rotate270FlipX", 7L);
                addValue("Rotate270FlipXY", 1L);
                addValue("Rotate270FlipY", 5L);
                addValue("Rotate90FlipNone", 1L);
                addValue("Rotate90FlipX", 5L);
                addValue("Rotate90FlipXY", 3L);
                addValue("Rotate90FlipY", 7L);
                addValue("RotateNoneFlipNone", 0L);
                addValue("RotateNoneFlipX", 4L);
                addValue("RotateNoneFlipXY", 2L);
                addValue("RotateNoneFlipY", 6L);
            }
        });
    }
}
