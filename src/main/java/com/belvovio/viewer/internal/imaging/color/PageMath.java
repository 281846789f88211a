/*
 * Does integer ceiling division on a long value, with a result of at least 1.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SubtractiveRandom;

public class PageMath {
    private static final Object LOCK = new Object();
    private static final Dictionary2<Object, String> cache = new Dictionary2<Object, String>();
    private static SubtractiveRandom pool = new SubtractiveRandom();

    public static long ceilDiv(long val, int divBy) {

        long quotient = 1;

        // Returns 1 when divBy is not positive or val is not above divBy. For example, 10 over 4
        // leaves remainder 2 and gives 2 + 1 = 3, while 4 over 4 and 0 over 4 both give 1.
        if (divBy > 0 && val > (divBy)) {
            quotient = ((val % divBy) != 0) ? ((val / divBy) + 1) : (val / divBy);
        }

        return quotient;
    }
}
