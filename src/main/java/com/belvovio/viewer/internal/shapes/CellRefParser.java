/*
 * Checks whether a string is an A1-style cell reference such as "$B$12". The reference may have at
 * most one run of letters (the column), and those letters must come before a single run of digits
 * (the row) that ends the string. A single '$' may precede either run. parseColumn turns the
 * letters into a zero-based index no higher than 16383, and rows must lie between 1 and 1048576.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ValueConverter;

class CellRefParser {
    /**
     * Reads up to three letters as a base-26 number with A = 1 through Z = 26 and stores it minus
     * one; "XFD" gives 16384 - 1 = 16383, the highest column accepted. Letters must already be
     * upper case.
     */
    private static boolean parseColumn(String s, int[] value) {
        value[0] = 0;
        if (s != null && s.length() <= 3) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isLetter(s.charAt(i))) {
                    return false;
                }
                value[0] = value[0] * 26 + s.charAt(i) - 65 + 1;
            }
            if (value[0] > 0) {
                value[0]--;
            }
            return value[0] <= 16383 && value[0] >= 0;
        }
        return false;
    }

    public static boolean isValidCellReference(String refers) {
        if (refers == null || "".equals(refers)) {
            return false;
        }
        // Upper-casing first lets parseColumn subtract 'A' correctly for lower-case input.
        refers = refers.toUpperCase();
        char[] chars = refers.toCharArray();
        int column = -1;
        int row = -1;
        int i = 0;
        while (i < chars.length) {
            if (Character.isLetter(chars[i])) {
                // A second run of letters, as in "A$B1", is rejected.
                if (column != -1) {
                    return false;
                }
                int start;
                for (start = i; i < chars.length && Character.isLetter(chars[i]); ++i) {
                }
                int[] columnHolder = new int[]{column};
                boolean error = !parseColumn(refers.substring(start, start + (i - start)), columnHolder);
                column = columnHolder[0];
                if (error) {
                    return false;
                }
                // a column must be followed by a row
                if (i == chars.length) {
                    return false;
                }
                // Steps back one so that the shared ++i at the end of the loop lands on the first
                // character after the letters.
                --i;
            } else if (Character.isDigit(chars[i])) {
                if (row != -1) {
                    return false;
                }
                int start;
                for (start = i; i < chars.length && Character.isDigit(chars[i]); ++i) {
                }
                // The row is stored zero-based, so "12" becomes 11; "0" and anything above 1048576
                // fall outside the accepted range.
                row = ValueConverter.parseInt(refers.substring(start, start + (i - start))) - 1;
                if (row < 0 || row > 1048575) {
                    return false;
                }
                if (i != chars.length) {
                    return false;
                }
            } else if (chars[i] == '$') {
                // A '$' may not end the string or directly follow another '$'.
                if (i == chars.length - 1) {
                    return false;
                }
                if (i != 0 && chars[i - 1] == '$') {
                    return false;
                }
            } else {
                return false;
            }
            ++i;
        }
        return true;
    }
}
