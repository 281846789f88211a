/*
 * Translates between two numbering schemes: toFormat and toCode are inverse over the pairs code
 * 1/format 0, 14/1, 15/2, 7/3 and 5/4.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

class CodeMapper {
    private static final int[] VALID_CODES = new int[]{};

    static boolean contains(int code) {
        return BaseArray.indexOf(BaseArray.wrap(VALID_CODES), Integer.valueOf(code)) >= 0;
    }

    static int toFormat(int code) {
        switch(code) {
        case 1:
            return 0;
        case 5:
            return 4;
        case 7:
            return 3;
        case 14:
            return 1;
        case 15:
            return 2;
        default:
            // Unknown codes fall back to format 0, so toCode(toFormat(x)) gives 1 for any unmapped
            // x.
            return 0;
        }
    }

    static int toCode(int format) {
        switch(format) {
        case 0:
            return 1;
        case 1:
            return 14;
        case 2:
            return 15;
        case 3:
            return 7;
        case 4:
            return 5;
        default:
            // Unknown formats map to code 1, the partner of format 0.
            return 1;
        }
    }
}
