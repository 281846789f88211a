/*
 * Parses R1C1-style references into formula nodes: cell addresses with a given or an embedded
 * sheet name, and bare row or column references. Each part is either absolute, written as plain
 * digits that must be at least 1, or relative, written as a bracketed signed offset. All four
 * methods decode each part the same way: digits in the absolute group win; otherwise the bracketed
 * group is read, and an empty offset or a lone minus sign counts as 0. A string that does not
 * match, or an absolute index below 1, yields null rather than an exception.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class CellRangeParser {
    public static FormulaNode parseCellAddress(String address, String sheet) {
        // The whole string must match, with optional whitespace around and between the parts;
        // groups 2 and 3 hold the row digits or bracketed offset, and groups 5 and 6 hold the
        // column ones.
        RegexMatch match = new Regex2(
                "^\\s*R((\\d+)|\\[(-?\\d*)\\])?\\s*C((\\d+)|\\[(-?\\d*)\\])?\\s*$").match(address);

        if (!match.isSuccess()) {
            return null;
        }

        int row;
        boolean isAbsoluteRow;
        // Example: "R3C4" gives row 3, absolute; "R0C4" reaches the check below and returns null
        // because absolute indices start at 1.
        if (!StringUtil.areEqual(match.getGroups().get(2).getValue(), StringUtil.EMPTY)) {
            row = IntUtils.parseInt(match.getGroups().get(2).getValue());
            if (row < 1) {
                return null;
            }
            isAbsoluteRow = true;
        } else {
            String value = match.getGroups().get(3).getValue();
            // A relative offset may be negative: "R[-2]" gives row -2, relative, while "R[]" and
            // "R[-]" both give offset 0.
            row = !"".equals(value) && !"-".equals(value) ? IntUtils.parseInt(value) : 0;
            isAbsoluteRow = false;
        }

        int column;
        boolean isAbsoluteColumn;
        if (!StringUtil.areEqual(match.getGroups().get(5).getValue(), StringUtil.EMPTY)) {
            column = IntUtils.parseInt(match.getGroups().get(5).getValue());
            if (column < 1) {
                return null;
            }
            isAbsoluteColumn = true;
        } else {
            String value = match.getGroups().get(6).getValue();
            column = !"".equals(value) && !"-".equals(value) ? IntUtils.parseInt(value) : 0;
            isAbsoluteColumn = false;
        }

        CellRowReference rowAddress = new CellRowReference(row, isAbsoluteRow, sheet);
        ColumnReference columnAddress = new ColumnReference(column, isAbsoluteColumn, sheet);

        return new CellAddress(rowAddress, columnAddress, sheet);
    }

    public static FormulaNode parseQualifiedAddress(String address) {
        // A quoted sheet name is tried first, then an alphanumeric one; the inner groups here are
        // non-capturing, so the row and column groups sit at 2 to 5 instead of 2, 3, 5 and 6 as in
        // parseCellAddress.
        RegexMatch match = new Regex2("'(.*?)'!R(?:(\\d+)|\\[(-?\\d*)\\])?\\s*C(?:(\\d+)|\\[(-?\\d*)\\])?").match(address);
        if (!match.isSuccess()) {
            match = new Regex2("([a-zA-Z0-9]+)!R(?:(\\d+)|\\[(-?\\d*)\\])?\\s*C(?:(\\d+)|\\[(-?\\d*)\\])?").match(address);
            if (!match.isSuccess()) {
                return null;
            }
        }

        // Doubled single quotes inside a quoted sheet name collapse to one, so "'Q1''s data'!R1C2"
        // gives sheet "Q1's data", row 1 and column 2.
        String sheet = StringUtil.replace(match.getGroups().get(1).getValue(), "''", "'");

        int row;
        boolean isAbsoluteRow;
        if (!StringUtil.areEqual(match.getGroups().get(2).getValue(), StringUtil.EMPTY)) {
            row = IntUtils.parseInt(match.getGroups().get(2).getValue());
            if (row < 1) {
                return null;
            }
            isAbsoluteRow = true;
        } else {
            String value = match.getGroups().get(3).getValue();
            row = !"".equals(value) && !"-".equals(value) ? IntUtils.parseInt(value) : 0;
            isAbsoluteRow = false;
        }

        int column;
        boolean isAbsoluteColumn;
        if (!StringUtil.areEqual(match.getGroups().get(4).getValue(), StringUtil.EMPTY)) {
            column = IntUtils.parseInt(match.getGroups().get(4).getValue());
            if (column < 1) {
                return null;
            }
            isAbsoluteColumn = true;
        } else {
            String value = match.getGroups().get(5).getValue();
            column = !"".equals(value) && !"-".equals(value) ? IntUtils.parseInt(value) : 0;
            isAbsoluteColumn = false;
        }

        CellRowReference rowAddress = new CellRowReference(row, isAbsoluteRow, sheet);
        ColumnReference columnAddress = new ColumnReference(column, isAbsoluteColumn, sheet);

        return new CellAddress(rowAddress, columnAddress, sheet);
    }

    public static FormulaNode parseRowAddress(String address, String sheet) {
        // Accepts only a row part, such as "R5" or "R[1]", with optional surrounding whitespace.
        RegexMatch match = new Regex2("^\\s*R((\\d+)|\\[(-?\\d*)\\])?\\s*$").match(address);
        if (!match.isSuccess()) {
            return null;
        }

        int row;
        boolean isAbsoluteRow;
        if (!StringUtil.areEqual(match.getGroups().get(2).getValue(), StringUtil.EMPTY)) {
            row = IntUtils.parseInt(match.getGroups().get(2).getValue());
            if (row < 1) {
                return null;
            }
            isAbsoluteRow = true;
        } else {
            String value = match.getGroups().get(3).getValue();
            row = !"".equals(value) && !"-".equals(value) ? IntUtils.parseInt(value) : 0;
            isAbsoluteRow = false;
        }

        return new CellRowReference(row, isAbsoluteRow, sheet);
    }

    public static FormulaNode parseColumnAddress(String address, String sheet) {
        // Mirrors parseRowAddress for a lone column part, such as "C2" or "C[-1]".
        RegexMatch match = new Regex2("^\\s*C((\\d+)|\\[(-?\\d*)\\])?\\s*$").match(address);
        if (!match.isSuccess()) {
            return null;
        }

        int column;
        boolean isAbsoluteColumn;
        if (!StringUtil.areEqual(match.getGroups().get(2).getValue(), StringUtil.EMPTY)) {
            column = IntUtils.parseInt(match.getGroups().get(2).getValue());
            if (column < 1) {
                return null;
            }
            isAbsoluteColumn = true;
        } else {
            String value = match.getGroups().get(3).getValue();
            column = !"".equals(value) && !"-".equals(value) ? IntUtils.parseInt(value) : 0;
            isAbsoluteColumn = false;
        }

        return new ColumnReference(column, isAbsoluteColumn, sheet);
    }
}
