/*
 * Rounds a long up to the next multiple of four.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.shaded.vendor.graphics.engine.runtime.TypeHelper;

public class Alignment {
    public static long padToMultipleOfFour(long input) {
        // Padding is 4 minus the remainder. 13 gives 13 % 4 = 1, so padding is 3 and the result is
        // 16. 16 gives padding 4, which is skipped, so 16 is returned unchanged.
        long padding = 4L - TypeHelper.convertLong(TypeHelper.convertLong(input, 10) % 4L, 10);
        return TypeHelper.unboxLong(Long.valueOf(padding), 10) != 4L ? TypeHelper.convertLong(TypeHelper.convertLong(input, 10) + TypeHelper.convertLong(padding, 10), 10) : input;
    }
}
