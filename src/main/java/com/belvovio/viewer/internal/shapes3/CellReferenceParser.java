/*
 * Turns A1-style text into column and row numbers and into formula reference nodes: single cells,
 * sheet-qualified cells, whole rows, whole columns and ranges. Column letters map to 1-based
 * indexes through columnLettersToIndex, and indexToColumnLetters is its inverse. The address and
 * range parsers throw SpreadsheetException on bad input and return their results through
 * one-element arrays. The node builders return null instead, so a caller can try another form.
 * parseReference chains them, trying a column range, then a row range, then a pair of cell terms,
 * and subtracts the entry's column and row from every relative part.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;

class CellReferenceParser {
    // [DEF:ParseCellAddress:method]
    // @PURPOSE: Parses a cell address like "A1" to (col, row).
    // @PRE: cellAddress is a valid A1-style address.
    public static void parseCellAddress(String cellAddress, int[] col, int[] row) {
        // Letters then digits are required, with only surrounding whitespace allowed; results go
        // into element 0 of the caller's arrays, so " b12 " gives col 2 and row 12.
        Regex2 r = new Regex2("^\\s*([a-zA-Z]+)(\\d+)\\s*$");
        RegexMatch m = r.match(cellAddress);
        if (!m.isSuccess()) throw new SpreadsheetException("An invalid cell address is detected.", cellAddress);
        col[0] = columnLettersToIndex(m.getGroups().get(1).getValue());
        row[0] = ObjectConverter.parseInt32(m.getGroups().get(2).getValue());
    }
    // [/DEF:ParseCellAddress:method]

    // [DEF:ParseCellRange:method]
    // @PURPOSE: Parses a cell range like "A1:B3" to (startCol, startRow, endCol, endRow).
    // @PRE: cellRange is a valid A1-style range.
    public static void parseCellRange(String cellRange, int[] startCol, int[] startRow, int[] endCol, int[] endRow) {
        // No whitespace is allowed around the colon; "A1:B3" gives startCol 1, startRow 1, endCol
        // 2, endRow 3, and the corners keep the order in which they were written.
        Regex2 r = new Regex2("^\\s*([a-zA-Z]+)(\\d+):([a-zA-Z]+)(\\d+)\\s*$");
        RegexMatch m = r.match(cellRange);
        if (!m.isSuccess()) throw new SpreadsheetException("An invalid cell range address is detected.", cellRange);

        startCol[0] = columnLettersToIndex(m.getGroups().get(1).getValue());
        startRow[0] = ObjectConverter.parseInt32(m.getGroups().get(2).getValue());
        endCol[0] = columnLettersToIndex(m.getGroups().get(3).getValue());
        endRow[0] = ObjectConverter.parseInt32(m.getGroups().get(4).getValue());
    }
    // [/DEF:ParseCellRange:method]

    // [DEF:ParseCellReference:method]
    // @PURPOSE: Parses a cell reference like "$A$1" or "A1" to a CellAddress node.
    public static FormulaNode parseCellReference(String cellRef, int columnOffset, int rowOffset, String sheetName) {
        // Offsets are subtracted only from parts without a '$', so with columnOffset 2 and
        // rowOffset 1, "C5" becomes column 1, row 4, while "$C$5" stays 3 and 5; a non-matching
        // string gives null rather than an exception.
        Regex2 r = new Regex2("^\\s*(\\$?)([a-zA-Z]+)(\\$?)(\\d+)\\s*$");
        RegexMatch m = r.match(cellRef);
        if (!m.isSuccess()) return null;

        boolean columnIsAbsolute = "$".equals(m.getGroups().get(1).getValue());
        int col = columnLettersToIndex(m.getGroups().get(2).getValue());
        if (!columnIsAbsolute) col -= columnOffset;

        boolean rowIsAbsolute = "$".equals(m.getGroups().get(3).getValue());
        int row = ObjectConverter.parseInt32(m.getGroups().get(4).getValue());
        if (!rowIsAbsolute) row -= rowOffset;

        CellRowReference rowRef = new CellRowReference(row, rowIsAbsolute, sheetName);
        ColumnReference colRef = new ColumnReference(col, columnIsAbsolute, sheetName);
        return new CellAddress(rowRef, colRef, sheetName);
    }
    // [/DEF:ParseCellReference:method]

    // [DEF:ParseSheetReference:method]
    // @PURPOSE: Parses a sheet cell reference like "Sheet1!A1" to a CellAddress node.
    public static FormulaNode parseSheetReference(String sheetRef, int columnOffset, int rowOffset) {
        // The quoted form is tried first so that names with spaces, as in "'My Sheet'!A1", are
        // captured without their quotes; the fallback accepts only letters and digits, or nothing,
        // before the '!'.
        Regex2 r = new Regex2("'(.*)'!(\\$?)([a-zA-Z]+)(\\$?)(\\d+)");
        RegexMatch m = r.match(sheetRef);
        if (!m.isSuccess()) {
            r = new Regex2("([a-zA-Z0-9]*)!(\\$?)([a-zA-Z]+)(\\$?)(\\d+)");
            m = r.match(sheetRef);
            if (!m.isSuccess()) return null;
        }

        String sheetName = m.getGroups().get(1).getValue();
        // A workbook prefix is dropped by keeping the text after the first ']': in "[Book1]Sheet1"
        // the ']' is at 6, so the substring starts at 7 with length 6 and yields "Sheet1".
        if (StringUtil.contains(sheetName, "]")) {
            int idx = StringUtil.indexOf(sheetName, ']');
            sheetName = StringUtil.substring(sheetName, idx + 1, sheetName.length() - (idx + 1));
        }

        // A doubled quote inside a quoted name stands for one quote.
        sheetName = StringUtil.replace(sheetName, "''", "'");

        boolean columnIsAbsolute = "$".equals(m.getGroups().get(2).getValue());
        int col = columnLettersToIndex(m.getGroups().get(3).getValue());
        if (!columnIsAbsolute) col -= columnOffset;

        boolean rowIsAbsolute = "$".equals(m.getGroups().get(4).getValue());
        int row = ObjectConverter.parseInt32(m.getGroups().get(5).getValue());
        if (!rowIsAbsolute) row -= rowOffset;

        CellRowReference rowRef = new CellRowReference(row, rowIsAbsolute, sheetName);
        ColumnReference colRef = new ColumnReference(col, columnIsAbsolute, sheetName);
        return new CellAddress(rowRef, colRef, sheetName);
    }
    // [/DEF:ParseSheetReference:method]

    // [DEF:ParseRowRange:method]
    // @PURPOSE: Parses a row range like "1:3" to a FormulaNode.
    public static FormulaNode parseRowRange(String rowRefs, int rowOffset, String curSheetName) {
        // The optional groups catch any sheet prefix ending in '!' before each row number.
        // stripSheetName turns an empty prefix into null.
        Regex2 r = new Regex2("^\\s*((?:.*?!)?)(\\$?)(\\d+):\\s*((?:.*?!)?)(\\$?)(\\d+)\\s*$");
        RegexMatch m = r.match(rowRefs);
        if (!m.isSuccess()) return null;

        String sheetName1 = stripSheetName(m.getGroups().get(1).getValue());
        boolean rowIsAbsolute1 = "$".equals(m.getGroups().get(2).getValue());
        int row1 = ObjectConverter.parseInt32(m.getGroups().get(3).getValue());

        String sheetName2 = stripSheetName(m.getGroups().get(4).getValue());
        boolean rowIsAbsolute2 = "$".equals(m.getGroups().get(5).getValue());
        int row2 = ObjectConverter.parseInt32(m.getGroups().get(6).getValue());

        // One row node is built only when both ends name the same row with the same '$' state:
        // "5:5" with rowOffset 2 gives relative row 3, while "$5:5" becomes a two-ended range.
        boolean refsAreAbsolute = rowIsAbsolute1 && rowIsAbsolute2;
        boolean refsAreRelative = !rowIsAbsolute1 && !rowIsAbsolute2;
        // A missing first sheet falls back to the current sheet and a missing second sheet to the
        // first, so "Data!2:4" puts both ends on Data.
        if (sheetName1 == null) sheetName1 = curSheetName;
        if (sheetName2 == null) sheetName2 = sheetName1;

        if (row1 == row2 && (refsAreAbsolute || refsAreRelative)) {
            if (!refsAreAbsolute) row1 = row1 - rowOffset;
            return new CellRowReference(row1, refsAreAbsolute, sheetName2);
        } else {
            if (!rowIsAbsolute1) row1 = row1 - rowOffset;
            if (!rowIsAbsolute2) row2 = row2 - rowOffset;
            CellRowReference specifiedRow1 = new CellRowReference(row1, rowIsAbsolute1, sheetName1);
            CellRowReference specifiedRow2 = new CellRowReference(row2, rowIsAbsolute2, sheetName2);
            return new CellRange3(specifiedRow1, specifiedRow2, curSheetName);
        }
    }
    // [/DEF:ParseRowRange:method]

    // [DEF:ParseColumnRange:method]
    // @PURPOSE: Parses a column range like "A:C" to a FormulaNode.
    public static FormulaNode parseColumnRange(String colRefs, int columnOffset, String curSheetName) {
        // Unlike the row pattern, this one has no start anchor; the lazy prefixes take text such
        // as "Sheet1!" before each column, and "A1:B3" fails here because a digit, not a letter,
        // comes before the colon.
        Regex2 r = new Regex2("(.*?)(\\$?)([a-zA-Z]+):(.*?)(\\$?)([a-zA-Z]+)\\s*$");
        RegexMatch m = r.match(colRefs);
        if (!m.isSuccess()) return null;

        String sheetName1 = stripSheetName(m.getGroups().get(1).getValue());
        boolean columnIsAbsolute1 = "$".equals(m.getGroups().get(2).getValue());
        int col1 = columnLettersToIndex(m.getGroups().get(3).getValue());

        String sheetName2 = stripSheetName(m.getGroups().get(4).getValue());
        boolean columnIsAbsolute2 = "$".equals(m.getGroups().get(5).getValue());
        int col2 = columnLettersToIndex(m.getGroups().get(6).getValue());

        boolean refsAreAbsolute = columnIsAbsolute1 && columnIsAbsolute2;
        boolean refsAreRelative = !columnIsAbsolute1 && !columnIsAbsolute2;
        if (sheetName1 == null) sheetName1 = curSheetName;
        if (sheetName2 == null) sheetName2 = sheetName1;

        // This is the same choice as for rows: "$C:$C" yields one absolute column 3, while "C:$D"
        // stays a range with only the first end shifted by columnOffset.
        if (col1 == col2 && (refsAreAbsolute || refsAreRelative)) {
            if (!refsAreAbsolute) col1 = col1 - columnOffset;
            return new ColumnReference(col1, refsAreAbsolute, sheetName2);
        } else {
            if (!columnIsAbsolute1) col1 = col1 - columnOffset;
            if (!columnIsAbsolute2) col2 = col2 - columnOffset;
            ColumnReference specifiedCol1 = new ColumnReference(col1, columnIsAbsolute1, sheetName1);
            ColumnReference specifiedCol2 = new ColumnReference(col2, columnIsAbsolute2, sheetName2);
            return new CellRange3(specifiedCol1, specifiedCol2, curSheetName);
        }
    }
    // [/DEF:ParseColumnRange:method]

    // [DEF:ParseReference:method]
    // @PURPOSE: Parses a column range, row range or cell range reference.
    public static FormulaNode parseReference(String refStr, EntryItem formatExpr) {
        // Column ranges are tried before row ranges, and both before cell pairs; relative parts
        // are measured from the entry's own column and row on its sheet.
        FormulaNode t = parseColumnRange(refStr, formatExpr.getColumn(), formatExpr.getSheet().getName());
        if (t == null) t = parseRowRange(refStr, formatExpr.getRow(), formatExpr.getSheet().getName());
        if (t != null) return t;

        // Each side of the colon is tried first as a sheet-qualified cell and then as a plain cell
        // on the entry's sheet; if either side fails, the whole reference gives null.
        String[] terms = StringUtil.split(refStr, ':');
        FormulaNode term1 = parseSheetReference(terms[0], formatExpr.getColumn(), formatExpr.getRow());
        if (term1 == null) term1 = parseCellReference(terms[0], formatExpr.getColumn(), formatExpr.getRow(), formatExpr.getSheet().getName());
        FormulaNode term2 = parseSheetReference(terms[1], formatExpr.getColumn(), formatExpr.getRow());
        if (term2 == null) term2 = parseCellReference(terms[1], formatExpr.getColumn(), formatExpr.getRow(), formatExpr.getSheet().getName());
        if (term1 != null && term2 != null) return new CellRange3(term1, term2);
        return null;
    }
    // [/DEF:ParseReference:method]

    // [DEF:ColumnLettersToIndex:method]
    // @PURPOSE: Converts column letters to index (A=1, B=2, ...).
    public static int columnLettersToIndex(String columnLetters) {
        // Letters are read as a base-26 number with digits 1 to 26, so "ab" becomes "AB" and 1*26
        // + 2 = 28; an empty string gives 0.
        String upper = StringUtil.toUpper(columnLetters);
        int value = 0;
        for (int i = 0; i < upper.length(); i++) {
            value *= 26;
            value += upper.charAt(i) - 65 + 1;
        }
        return value;
    }
    // [/DEF:ColumnLettersToIndex:method]

    // [DEF:IndexToColumnLetters:method]
    // @PURPOSE: Converts column index to letters (A, B, ... AA, AB, ...).
    public static String indexToColumnLetters(int columnIndex) {
        String letter = "";
        int i = columnIndex;
        while (i > 0) {
            // Subtracting 1 before taking the remainder lets 26 map to Z instead of carrying: 28
            // gives remainder 1 ('B') and leaves 1, which gives 'A', so "AB"; zero or negative
            // indexes give an empty string.
            int remainder = (i - 1) % 26;
            letter = StringUtil.concat(Character.valueOf((char)(65 + remainder)), letter);
            i = (i - remainder) / 26;
        }
        return letter;
    }
    // [/DEF:IndexToColumnLetters:method]

    // [DEF:StripSheetName:method]
    // @PURPOSE: Extracts the sheet name from a token ending in '!', or returns null if the token has none.
    private static String stripSheetName(String sheetInToken) {
        // A token without '!' carries no sheet, which lets the callers fall back to the current
        // sheet name.
        if (StringUtil.isNullOrEmpty(sheetInToken) || !StringUtil.contains(sheetInToken, "!")) {
            return null;
        }
        String result = sheetInToken;
        // As in parseSheetReference, text up to the first ']' is discarded, so "'[Book]Q1'!"
        // becomes "Q1'!" and then "Q1".
        if (StringUtil.contains(result, "]")) {
            int idx = StringUtil.indexOf(result, "]");
            result = StringUtil.substring(result, idx + 1);
        }
        // The trailing '!' is removed first, and then a closing quote with its opening quote.
        if (result.charAt(result.length() - 1) == '!') {
            result = StringUtil.substring(result, 0, result.length() - 1);
        }
        // "'Q1 Data'!" turns into "Q1 Data"; a trailing quote is removed even when no opening
        // quote is left.
        if (result.charAt(result.length() - 1) == '\'') {
            result = StringUtil.substring(result, 0, result.length() - 1);
            if (result.length() > 0 && result.charAt(0) == '\'') result = StringUtil.substring(result, 1);
        }
        return result;
    }
    // [/DEF:StripSheetName:method]
}
