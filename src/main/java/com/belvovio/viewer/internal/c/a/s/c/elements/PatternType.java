/*
 * Converts pattern names to and from their indexes in one fixed StringIndex table: parse maps a
 * name to its index and toName maps back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PatternType {
    private static final StringIndex PATTERNS = new StringIndex(1, new String[]{
            /*0*/"nil", "clear", "solid", "horzStripe", "vertStripe",
            "reverseDiagStripe", "diagStripe", "horzCross", "diagCross",
            /*9*/"thinHorzStripe", "thinVertStripe", "thinReverseDiagStripe", "thinDiagStripe", "thinHorzCross", "thinDiagCross",
            /*15*/"pct5", "pct10", "pct12", "pct15", "pct20", "pct25", "pct30", "pct35", "pct37", "pct40", "pct45", "pct50", "pct55", "pct60", "pct62", "pct65", "pct70", "pct75", "pct80", "pct85", "pct87", "pct90", "pct95"
    });

    public static int parse(String value) {
        // Any name the table does not contain, such as a misspelling, yields 0 without reaching
        // indexOf.
        return PATTERNS.contains(value) ? PATTERNS.indexOf(value) : 0;
    }

    public static String toName(int index) {
        // The lookup is delegated entirely to StringIndex.nameAt.
        return PATTERNS.nameAt(index);
    }
}
