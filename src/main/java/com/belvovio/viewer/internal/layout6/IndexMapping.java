/*
 * Converts between an index from 0 to 10 and two interleaved token numbers, one odd-based and one
 * even-based, returning -1 for anything outside the mapped range.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class IndexMapping {
    /**
     * Index 1 gives 17 and index 10 gives 71, in steps of 6; index 0 is special-cased to 5.
     */
    static int firstOffset(int index) {
        switch (index) {
            case 0:
                return 5;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 17 + ((index - 1) * 6);
            default:
                return -1;
        }
    }

    /**
     * Same pattern one lower: 0 gives 4, 1 gives 16, 10 gives 70.
     */
    static int secondOffset(int index) {
        switch (index) {
            case 0:
                return 4;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 16 + ((index - 1) * 6);
            default:
                return -1;
        }
    }

    /**
     * Inverts firstOffset for odd tokens 17 to 75 and maps 5, 8 and 10 to 0: token 29 gives (29 -
     * 17) / 6 + 1 = 3; even tokens give -1.
     */
    static int evenIndexValue(int token) {
        switch (token) {
            case 5:
            case 8:
            case 10:
                return 0;
            default:
                if (token > 75 || token < 16 || (token - 1) % 2 != 0) {
                    return -1;
                }
                int rem = 0;
                int[] ref = new int[]{rem};
                int quotient = MathHelper.divRem(token - 17, 6, ref);
                rem = ref[0];
                return quotient + 1;
        }
    }

    /**
     * Inverts secondOffset for even tokens 16 to 74, so 28 gives (28 - 16) / 6 + 1 = 3; 4, 7 and 9
     * give 0.
     */
    static int oddIndexValue(int token) {
        switch (token) {
            case 4:
            case 7:
            case 9:
                return 0;
            default:
                if (token > 75 || token < 16 || token % 2 != 0) {
                    return -1;
                }

                int rem = 0;
                int[] remRef = new int[]{rem};
                int quotient = MathHelper.divRem(token - 16, 6, remRef);
                rem = remRef[0];
                return quotient + 1;
        }
    }
}
