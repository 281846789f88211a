package com.belvovio.viewer.internal.drawing3.internal.interlace;

/**
 * Adam7 interlace pass arithmetic; passes are numbered from 0 to 6.
 */
public final class SubsampleMath {
    private SubsampleMath() {
    }

    /** Log2 of the column step for the given pass. */
    public static int horizontalShift(int pass) {
        // Adam7 column steps are 8, 8, 4, 4, 2, 2, 1, so the shifts run 3, 3, 2, 2, 1, 1, 0; a
        // pass outside 0 to 6 gives a meaningless value.
        return pass > 1 ? ((7 - pass) >> 1) : 3;
    }

    /** Log2 of the row step for the given pass. */
    public static int verticalShift(int pass) {
        return pass > 2 ? ((8 - pass) >> 1) : 3;
    }

    /** Number of samples of the pass in a line of the given length. */
    public static int scaleUpRoundHorizontal(int sampleCount, int pass) {
        int shift = horizontalShift(pass);
        int bias = (1 << shift) - 1 - horizontalPhase(pass);
        // Counts columns from the phase onward, rounding up: width 10 in pass 1 gives (10 + 3) >>
        // 3 = 1, which is column 4 alone. A width at or below the phase gives 0.
        return (sampleCount + bias) >> shift;
    }

    /** Number of rows of the pass in an image of the given height. */
    public static int scaleUpRoundVertical(int sampleCount, int pass) {
        int shift = verticalShift(pass);
        int bias = (1 << shift) - 1 - verticalPhase(pass);
        return (sampleCount + bias) >> shift;
    }

    /** First column of the given pass. */
    public static int horizontalPhase(int pass) {
        return ((1 & pass) << (3 - ((pass + 1) >> 1))) & 7;
    }

    /** First row of the given pass. */
    public static int verticalPhase(int pass) {
        // The & 7 turns the 8 that pass 0 produces into row 0.
        return ((1 & ~pass) << (3 - (pass >> 1))) & 7;
    }

    /** Column step of the given pass. */
    public static int sampleStep(int pass) {
        return 1 << ((7 - pass) >> 1);
    }

    /** Row step of the given pass. */
    public static int subblockSize(int pass) {
        return pass > 2 ? (8 >> ((pass - 1) >> 1)) : 8;
    }
}
