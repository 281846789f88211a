/*
 * Converts between keyword strings and small integer codes for horizontal alignment, height rules,
 * break types and vertical alignment. Each parse method looks the string up in one shared keyword
 * table and switches on its position, falling back to a default code for unknown input. Each
 * toString method maps a code back to a keyword and returns an empty string for codes outside its
 * range.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class Alignments {
    /**
     * The parse switches test positions in this table, so reordering or inserting entries changes
     * every parse result; index 2, "center", is shared by horizontal and vertical parsing.
     */
    private static final NameIndex KEYWORDS = new NameIndex("left", "start", "center", "right", "end", "auto", "exact", "atLeast",
            "at-least", "continue", "restart", "top", "bottom");

    /**
     * "start" and "end" give the same codes as "left" and "right" (0 and 2) but also call
     * ensureAtLeastOne on the passed state; unknown strings give 0.
     */
    static int parseHAlign(String value, ListState2 state) {
        switch (KEYWORDS.indexOf(value)) {
            case 0:
                return 0;
            case 1:
                state.ensureAtLeastOne();
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                state.ensureAtLeastOne();
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Logical names are chosen only when rtl is true and depth is exactly 2; for example code 2
     * with rtl true and depth 1 gives "right", with depth 2 gives "end".
     */
    static String hAlignToString(int value, boolean rtl, int depth) {
        boolean flag = rtl && depth == 2;
        switch (value) {
            case 0:
                return flag ? "start" : "left";
            case 1:
                return "center";
            case 2:
                return flag ? "end" : "right";
            default:
                return "";
        }
    }

    /**
     * "auto" and unknown input both give 2, and both spellings of at-least give 0; the spelling
     * written back by heightRuleToString depends only on its modern flag.
     */
    static int parseHeightRule(String value) {
        switch (KEYWORDS.indexOf(value)) {
            case 5:
                return 2;
            case 6:
                return 1;
            case 7:
            case 8:
                return 0;
            default:
                return 2;
        }
    }

    static String heightRuleToString(int value, boolean modern) {
        switch (value) {
            case 0:
                return modern ? "atLeast" : "at-least";
            case 1:
                return "exact";
            case 2:
                return "auto";
            default:
                return "";
        }
    }

    /**
     * "continue" gives 2 and "restart" gives 1; anything else gives 0, which breakTypeToString
     * turns into an empty string.
     */
    static int parseBreakType(String value) {
        switch (KEYWORDS.indexOf(value)) {
            case 9:
                return 2;
            case 10:
                return 1;
            default:
                return 0;
        }
    }

    static String breakTypeToString(int value) {
        switch (value) {
            case 1:
                return "restart";
            case 2:
                return "continue";
            default:
                return "";
        }
    }

    /**
     * Unknown input defaults to 0, the same code as "top".
     */
    static int parseVAlign(String value) {
        switch (KEYWORDS.indexOf(value)) {
            case 2:
                return 1;
            case 11:
                return 0;
            case 12:
                return 2;
            default:
                return 0;
        }
    }

    static String vAlignToString(int value) {
        switch (value) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            default:
                return "";
        }
    }
}
