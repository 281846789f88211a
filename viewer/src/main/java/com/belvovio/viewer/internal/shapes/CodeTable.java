package com.belvovio.viewer.internal.shapes;

/**
 * Table of 256 counters with two additional values.
 */
class CodeTable {
    /**
     * Fixed at 256 entries, so indexes must stay within 0..255.
     */
    int[] symbolCounts;

    int bitCount;

    int maxCode;

    CodeTable() {
        symbolCounts = new int[256];
    }
}
