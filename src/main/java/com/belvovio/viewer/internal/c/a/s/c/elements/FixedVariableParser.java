package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Fixed/Variable attribute parser and formatter
 *
 */
// <p>The possible values are 'fixed' and 'variable'.</p>
public class FixedVariableParser {
    private static final StringIndex valueTable = new StringIndex(1,
                                                                  new String[] { "fixed", "variable" });

    /**
     * Parses the specified value.
     * 
     * @param value Value to parse
     * @return Parsed value, zero if the value is unknown
     */
    public static int parse(String value) {
        // Any value not in the table, including an unrecognised spelling, gives 0 rather than the
        // table's own result for a miss.
        return valueTable.contains(value) ? valueTable.indexOf(value) : 0;
    }

    /**
     * Formats the value index.
     * 
     * @param index Index of value
     * @return Formatted value
     */
    public static String format(int index) {
        // The index is passed through as is, so callers should pass a value parse produced.
        return valueTable.nameAt(index);
    }
}
