/*
 * Rounds a long up to the nearest multiple of four, returning multiples of four unchanged.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.flags.TypeCast;

public class Alignment {

    /**
     * Pads a number up to the next multiple of 4.
     */

    public static long padToMultipleOfFour(long i) {

        long result = i;

        // For 13, the remainder is 1, so pad is 3 and the result is 16. For 12, pad is 4, which
        // the check below treats as no padding.
        long pad = 4L - TypeCast.toLong(TypeCast.toLong(i, 10) % 4L, 10);

        if (TypeCast.objectToLong(Long.valueOf(pad), 10) != 4L) {

            result = TypeCast.toLong(TypeCast.toLong(result, 10) + TypeCast.toLong(pad, 10), 10);

        }

        return result;

    }

}
