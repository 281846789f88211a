package com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngmath;

/**
 * This class encapsulates the math involved in interlacing.
 */
public final class InterlaceMath {
    /**
     * Gets the number of bits that the horizontal size needs to be right-shifted by,
     * in order to calculate the horizontal size of a subimage.
     * <p/>
     * This is also known as log2(delta x).
     *
     * @param pass The Adam7 pass.
     * @return The number of right shifts for the horizontal size.
     */
    public static int shiftX(int pass) {
        // For passes 0 to 6 this yields 3,3,2,2,1,1,0, so the horizontal sample spacings are
        // 8,8,4,4,2,2,1.
        return pass > 1 ? ((7 - pass) >> 1) : 3;
    }

    /**
     * Aligns a horizontal dimension to the next multiple of a given pass's delta-x value.
     *
     * @param size The size to align.
     * @param pass The Adam7 pass.
     * @return The aligned size.
     */
    public static int alignX(int size, int pass) {
        // Counts the pass's columns in an image of the given width by rounding up past the pass's
        // starting column. Example: width 10, pass 1 gives shift 3 and offset 4, so (10+7-4)>>3 =
        // 1, which is column 4 only.
        return ((size + ((1 << shiftX(pass)) - 1)) - offsetX(pass)) >> shiftX(pass);
    }

    /**
     * Gets the number of bits that the vertical size needs to be right-shifted by,
     * in order to calculate the vertical size of a subimage.
     * <p/>
     * This is also known as log2(delta y).
     *
     * @param pass The Adam7 pass.
     * @return The number of right shifts for the vertical size.
     */
    public static int shiftY(int pass) {
        // For passes 0 to 6 this yields 3,3,3,2,2,1,1, so the vertical sample spacings are
        // 8,8,8,4,4,2,2.
        return pass > 2 ? ((8 - pass) >> 1) : 3;
    }

    /**
     * Aligns a vertical dimension to the next multiple of a given pass's delta-y value.
     *
     * @param size The size to align.
     * @param pass The Adam7 pass.
     * @return The aligned size.
     */
    public static int alignY(int size, int pass) {
        // Same rounding as alignX, applied to rows. Example: height 5, pass 2 gives shift 3 and
        // offset 4, so (5+7-4)>>3 = 1, which is row 4.
        return ((size + ((1 << shiftY(pass)) - 1)) - offsetY(pass)) >> shiftY(pass);
    }

    /**
     * Gets the difference between the offset parameters in the coordinates within the 8x8 pattern block, and of the
     * first pixel within the PNG picture, of a sub-image pixel.
     *
     * @param pass The Adam7 pass.
     * @return The X offset.
     */
    public static int offsetX(int pass) {
        // For passes 0 to 6 this yields 0,4,0,2,0,1,0.
        return ((1 & pass) << (3 - ((pass + 1) >> 1))) & 7;
    }

    /**
     * Gets the difference between the offset parameters in the coordinates within the 8x8 pattern block, and of the
     * first pixel within the PNG picture, of a sub-image pixel.
     *
     * @param pass The Adam7 pass.
     * @return The Y offset.
     */
    public static int offsetY(int pass) {
        // For passes 0 to 6 the unmasked value is 8,0,4,0,2,0,1. The final & 7 turns pass 0's 8
        // into 0.
        return ((1 & ~pass) << (3 - (pass >> 1))) & 7;
    }

    /**
     * Gets the difference in horizontal pixel offsets of samples in the given pass.
     *
     * @param pass The Adam7 pass.
     * @return The horizontal delta for the pass.
     */
    public static int spacingX(int pass) {
        // Matches 1 << shiftX(pass) for passes 0 to 6: 8,8,4,4,2,2,1.
        return 1 << ((7 - pass) >> 1);
    }

    /**
     * Gets the size of the basic repeating block of the interlace pattern used in a pass of Adam7 interlacing.
     * Do not confuse this with the 8x8 block which is upscaled to the final size.
     *
     * @param pass The Adam7 pass.
     * @return The size of the Adam7 pattern block.
     */
    public static int blockSize(int pass) {
        // For passes 0 to 6 this yields 8,8,8,4,4,2,2, the same as 1 << shiftY(pass).
        return pass > 2 ? (8 >> ((pass - 1) >> 1)) : 8;
    }
}
