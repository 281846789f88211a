/*
 * Converts between the five one-letter names N, I, O, P and T and the integer codes 0 to 4, in
 * both directions.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;

class ElementCode {
    private static final NameIndex codeIndex = new NameIndex("N", "I", "O", "P", "T");

    public static String toName(int code) {
        switch (code) {
            case 0:
                return "N";
            case 1:
                return "I";
            case 2:
                return "O";
            case 3:
                return "P";
            case 4:
                return "T";
        }
        // Codes outside 0 to 4 have no name, so this throws instead of returning a default.
        throw new UnsupportedOperationException("Unknown enum element");
    }

    public static int fromName(String name) {
        switch (codeIndex.indexOf(name)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
        }
        // An unmatched name falls back to code 1 instead of failing, so "X" gives the same result
        // as "I".
        return 1;
    }
}
