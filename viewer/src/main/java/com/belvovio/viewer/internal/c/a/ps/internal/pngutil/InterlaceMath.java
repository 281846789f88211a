/*
 * Gives the start offsets, steps and log2 shifts of the seven Adam7 interlace passes, and from
 * these the column and row counts of each pass.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngutil;

// Geometry of the interlace passes (zero-based pass index).
public final class InterlaceMath {

    public static int columnShift(int pass) {
        return pass > 1 ? 7 - pass >> 1 : 3;
    }

    public static int passColumns(int width, int pass) {
        // Counts the columns at offset, offset+step and so on that fall below width. For example,
        // width 10 on pass 1 (offset 4, step 8) gives (10 + 3) >> 3 = 1.
        return width + ((1 << columnShift(pass)) - 1 - columnOffset(pass)) >> columnShift(pass);
    }

    public static int rowShift(int pass) {
        return pass > 2 ? 8 - pass >> 1 : 3;
    }

    public static int passRows(int height, int pass) {
        return height + ((1 << rowShift(pass)) - 1 - rowOffset(pass)) >> rowShift(pass);
    }

    public static int columnOffset(int pass) {
        // For passes 0 to 6 this yields 0, 4, 0, 2, 0, 1, 0.
        return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
    }

    public static int rowOffset(int pass) {
        // For passes 0 to 6 this yields 0, 0, 4, 0, 2, 0, 1.
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }

    public static int columnStep(int pass) {
        return 1 << (7 - pass >> 1);
    }

    public static int rowStep(int pass) {
        return pass > 2 ? 8 >> (pass - 1 >> 1) : 8;
    }

    private InterlaceMath() {
    }
}
