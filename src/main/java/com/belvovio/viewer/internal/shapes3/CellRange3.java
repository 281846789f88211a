/*
 * A formula range node made of two endpoint nodes and an optional sheet name. `contains` and
 * `toFormulaString` dispatch on the endpoint kind: two `CellAddress`, two `CellRowReference` or
 * two `ColumnReference`. Mixed kinds throw `SpreadsheetException`. On a `CellAddress`, the row
 * index is read through `getColumn().getRow()` and the column index through
 * `getRow().getColumn()`; every method here follows that pattern. `resolveAgainst` rebuilds the
 * range with both endpoints resolved, and `intersectCell` projects an address onto a single-row or
 * single-column range.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class CellRange3 implements FormulaNode {
    /**
     * Stays null when the two-argument constructor is used.
     */
    private String name;

    @Override
    public final String getSheetName() {
        return name;
    }

    private final FormulaNode first;

    public final FormulaNode getFirst() {
        return first;
    }

    private final FormulaNode second;

    public final FormulaNode getSecond() {
        return second;
    }

    @Override
    public final boolean isAbsolute() {
        // The range counts as absolute only when both endpoints are absolute.
        return getFirst().isAbsolute() && getSecond().isAbsolute();
    }


    public CellRange3(FormulaNode first, FormulaNode second) {
        this.first = first;
        this.second = second;
    }

    public CellRange3(FormulaNode first, FormulaNode second, String sheetName) {
        this(first, second);
        this.name = sheetName;
    }

    @Override
    public final FormulaNode resolveAgainst(CellAddress address) {
        FormulaNode newFirst = getFirst().resolveAgainst(address);
        FormulaNode newSecond = getSecond().resolveAgainst(address);
        // The new range takes its sheet name from `address`, not from this range.
        return new CellRange3(newFirst, newSecond, address.getSheetName());
    }

    @Override
    public final CellAddress intersectCell(CellAddress cellAddress) {
        // Only handles two cell endpoints. For a range within one row, it returns the cell in that
        // row at the given address's column. For a range within one column, it returns the cell in
        // that column at the given address's row. Example: endpoints (row 5, col 2) and (row 5,
        // col 8) with an address at column 4 give (row 5, col 4). A one-cell range takes the row
        // branch.
        if (TypeUtil.isInstance(getFirst(), CellAddress.class) &&
                TypeUtil.isInstance(getSecond(), CellAddress.class)) {
            CellAddress start = (CellAddress) getFirst();
            CellAddress end = (CellAddress) getSecond();

            int row1 = start.getColumn().getRow();
            int col1 = start.getRow().getColumn();
            int row2 = end.getColumn().getRow();
            int col2 = end.getRow().getColumn();

            if (row1 == row2) {
                // Same row: column range
                int minCol = MathUtils.minInt(col1, col2);
                int maxCol = MathUtils.maxInt(col1, col2);
                int curCol = cellAddress.getRow().getColumn();

                if (curCol >= minCol && curCol <= maxCol) {
                    // The row case keeps the sheet name of the given address, while the column
                    // case below uses this range's sheet name.
                    return new CellAddress(row1, curCol, cellAddress.getSheetName());
                }
            } else if (col1 == col2) {
                // Same column: row range
                int minRow = MathUtils.minInt(row1, row2);
                int maxRow = MathUtils.maxInt(row1, row2);
                int curRow = cellAddress.getColumn().getRow();

                if (curRow >= minRow && curRow <= maxRow) {
                    return new CellAddress(curRow, col1, getSheetName());
                }
            }
        }
        // Null covers rectangular ranges, non-cell endpoints and addresses outside the range.
        return null;
    }


    @Override
    public final boolean contains(CellAddress cellAddress) {
        if (TypeUtil.isInstance(getFirst(), CellAddress.class) &&
                TypeUtil.isInstance(getSecond(), CellAddress.class)) {
            return containsCell((CellAddress) getFirst(), (CellAddress) getSecond(), cellAddress);
        } else if (TypeUtil.isInstance(getFirst(), CellRowReference.class) &&
                TypeUtil.isInstance(getSecond(), CellRowReference.class)) {
            return containsColumn((CellRowReference) getFirst(), (CellRowReference) getSecond(), cellAddress);
        } else if (TypeUtil.isInstance(getFirst(), ColumnReference.class) &&
                TypeUtil.isInstance(getSecond(), ColumnReference.class)) {
            return containsRow((ColumnReference) getFirst(), (ColumnReference) getSecond(), cellAddress);
        } else {
            String message = "The cell range reference is not supported for cell projections.";
            // Thrown for mixed or unsupported endpoint kinds; the range text from `toString` goes
            // with the message.
            throw new SpreadsheetException(
                    "The cell range reference is not supported for cell projections.",
                     toString());
        }
    }


    @Override
    public final String toFormulaString(CellAddress cellAddress) {
        if (TypeUtil.isInstance(getFirst(), CellAddress.class) &&
                TypeUtil.isInstance(getSecond(), CellAddress.class)) {
            return formatCellRange((CellAddress) getFirst(), (CellAddress) getSecond(), cellAddress);
        } else if (TypeUtil.isInstance(getFirst(), CellRowReference.class) &&
                TypeUtil.isInstance(getSecond(), CellRowReference.class)) {
            return formatColumnRange((CellRowReference) getFirst(), (CellRowReference) getSecond(), cellAddress);
        } else if (TypeUtil.isInstance(getFirst(), ColumnReference.class) &&
                TypeUtil.isInstance(getSecond(), ColumnReference.class)) {
            return formatRowRange((ColumnReference) getFirst(), (ColumnReference) getSecond(), cellAddress);
        } else {
            String message = "The cell range reference is not supported for A1-style.";
            throw new SpreadsheetException(message, toString());
        }
    }

    @Override
    public final Shape6 accept(ReferenceVisitor a1ReferenceVisitor) {
        return a1ReferenceVisitor.visitRange(this);
    }
    @Override
    public String toString() {
        // Joins the endpoints' own `toString` output with a colon; the sheet name is not included.
        return StringUtil.format("{0}:{1}", getFirst(), getSecond());
    }





    // --- Helper methods. ---
    private boolean containsCell(CellAddress referenceA, CellAddress referenceB, CellAddress address) {
        // Inclusive rectangle test that does not depend on endpoint order. Example: endpoints at
        // rows 3 and 1 and columns 4 and 2 give rows 1 to 3 and columns 2 to 4, so a cell at row
        // 2, column 4 is inside.
        int minRow = MathUtils.minInt(referenceA.getColumn().getRow(), referenceB.getColumn().getRow());
        int maxRow = MathUtils.maxInt(referenceA.getColumn().getRow(), referenceB.getColumn().getRow());
        int minColumn = MathUtils.minInt(referenceA.getRow().getColumn(), referenceB.getRow().getColumn());
        int maxColumn = MathUtils.maxInt(referenceA.getRow().getColumn(), referenceB.getRow().getColumn());
        int current_row = address.getColumn().getRow();
        int current_column = address.getRow().getColumn();
        return current_row >= minRow && current_row <= maxRow &&
                current_column >= minColumn && current_column <= maxColumn;
    }

    /**
     * Compares only the address's row index with the two reference values, inclusive; the
     * address's column plays no part.
     */
    private boolean containsColumn(CellRowReference referenceA, CellRowReference referenceB, CellAddress address) {
        int minColumn = MathUtils.minInt(referenceA.getRow(), referenceB.getRow());
        int maxColumn = MathUtils.maxInt(referenceA.getRow(), referenceB.getRow());
        return address.getColumn().getRow() >= minColumn && address.getColumn().getRow() <= maxColumn;
    }

    /**
     * Compares only the address's column index with the two reference values, inclusive; the row
     * plays no part.
     */
    private boolean containsRow(ColumnReference referenceA, ColumnReference referenceB, CellAddress address) {
        int minRow = MathUtils.minInt(referenceA.getColumn(), referenceB.getColumn());
        int maxRow = MathUtils.maxInt(referenceA.getColumn(), referenceB.getColumn());
        return address.getRow().getColumn() >= minRow && address.getRow().getColumn() <= maxRow;
    }


    /**
     * Each endpoint formats itself relative to the same address.
     */
    private String formatCellRange(CellAddress referenceA, CellAddress referenceB, CellAddress address) {
        return StringUtil.concat(
               referenceA.toFormulaString(address), ":",
               referenceB.toFormulaString(address));
    }

    private String formatColumnRange(CellRowReference referenceA, CellRowReference referenceB, CellAddress address) {
        // An absolute value is written as "$" plus the raw number. A relative value is offset by
        // the address's row index. Example: relative 2 at row 3 gives "5", and absolute 2 gives
        // "$2".
        String columnA = referenceA.isAbsolute()
                ? StringUtil.concat("$", IntUtils.toStringInvariant(referenceA.getRow()))
                : IntUtils.toStringInvariant(referenceA.getRow() + address.getColumn().getRow());

        String columnB = referenceB.isAbsolute()
                ? StringUtil.concat("$", IntUtils.toStringInvariant(referenceB.getRow()))
                : IntUtils.toStringInvariant(referenceB.getRow() + address.getColumn().getRow());

        return StringUtil.concat(columnA, ":", columnB);
    }

    private String formatRowRange(ColumnReference referenceA, ColumnReference referenceB, CellAddress address) {
        // Values become column letters through `CellReferenceParser`. A relative value is offset
        // by the address's column index first, so relative 1 at column 2 is written as the letters
        // for index 3.
        String rowA = referenceA.isAbsolute()
                ? StringUtil.concat("$", CellReferenceParser.indexToColumnLetters(referenceA.getColumn()))
                : CellReferenceParser.indexToColumnLetters(referenceA.getColumn() + address.getRow().getColumn());

        String rowB = referenceB.isAbsolute()
                ? StringUtil.concat("$", CellReferenceParser.indexToColumnLetters(referenceB.getColumn()))
                : CellReferenceParser.indexToColumnLetters(referenceB.getColumn() + address.getRow().getColumn());

        return StringUtil.concat(rowA, ":", rowB);
    }
}
