package com.belvovio.viewer.internal.barcode.databar;

import com.belvovio.viewer.internal.collections3.ArrayList2;

/**
 * Singleton providing access to the RSS Expanded symbol tables.
 */
public class SymbolTableRegistry {
    private static SymbolTableRegistry instance;
    private final ArrayList2<SymbolRange> symbolRanges;

    private SymbolTableRegistry() {
        symbolRanges = new ArrayList2();
        // Each range starts one above the previous maximum, so 0..4191 is covered exactly once
        // with no gap.
        symbolRanges.add(new SymbolRange(1, 0, 347, 0, 12, 5, 7, 2, 87, 4));
        symbolRanges.add(new SymbolRange(2, 348, 1387, 348, 10, 7, 5, 4, 52, 20));
        symbolRanges.add(new SymbolRange(3, 1388, 2947, 1388, 8, 9, 4, 5, 30, 52));
        symbolRanges.add(new SymbolRange(4, 2948, 3987, 2948, 6, 11, 3, 6, 10, 104));
        symbolRanges.add(new SymbolRange(5, 3988, 4191, 3988, 4, 13, 1, 8, 1, 204));
    }

    /**
     * Gets singleton instance of SymbolTableRegistry class.
     */
    public static SymbolTableRegistry getInstance() {
        if (instance == null)
            instance = new SymbolTableRegistry();

        return instance;
    }

    /**
     * This scans the current symbol ranges and returns the first one found which
     * contains the specified value.
     */
    public SymbolRange findRangeFor(int value) {
        for (SymbolRange symbolRange : symbolRanges) {
            if (symbolRange.minValue <= value && symbolRange.maxValue >= value)
                return symbolRange;
        }

        // Reached only for values below 0 or above 4191.
        return null;
    }
}
