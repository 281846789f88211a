/*
 * Represents a whole-column formula reference that is either absolute or an offset relative to a
 * context cell, optionally qualified by a sheet name. absoluteFrom resolves the offset against a
 * cell into a new absolute reference, toFormulaString renders the "$X:$X" or "X:X" form and
 * toString the R1C1-style form, and accept passes the reference to a ReferenceVisitor's
 * visitReference.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ColumnReference implements FormulaNode {
    private final boolean absolute;
    /**
     * Only the three-argument constructor sets this, so the two-argument one leaves it null.
     */
    private String sheetName;
    private final int column;

    @Override
    public final String getSheetName() {
        return sheetName;
    }

    public final int getColumn() {
        return column;
    }

    @Override
    public final boolean isAbsolute() {
        return absolute;
    }

    public ColumnReference(int column, boolean isAbsolute) {
        this.column = column;
        absolute = isAbsolute;
    }

    public ColumnReference(int column, boolean isAbsolute, String sheetName) {
        this(column, isAbsolute);
        this.sheetName = sheetName;
    }

    @Override
    public final FormulaNode absoluteFrom(final CellAddress c) {
        // A relative column is an offset added to the context cell's column, so offset -2 against
        // column 5 gives 3; a result of zero or below throws TextToken.
        final int col = this.isAbsolute() ? this.getColumn() : c.getColumnReference().getColumn() + this.getColumn();

        if (col <= 0) {
            throw new TextToken("Calculated column number of an absolute reference has invalid value.");
        }

        return new ColumnReference(col, true, this.getSheetName());
    }

    @Override
    public final CellAddress shiftColumn(final CellAddress c) {
        final int shift = c.getColumnReference().getColumn();
        // Throws when this column equals the given cell's column; otherwise returns an address on
        // that cell's row with this column and sheet.
        if (this.getColumn() == shift) {
            throw new MessageException("", c.toString());
        }

        return new CellAddress(c.getRowReference().getRow(), this.getColumn(), this.getSheetName());
    }

    @Override
    public final boolean sameColumnAs(final CellAddress cell) {
        return this.getColumn() == cell.getColumnReference().getColumn();
    }

    public final boolean isSameAs(final ColumnReference other) {
        // Absoluteness is part of identity, so an absolute and a relative reference with the same
        // number are not the same.
        return StringUtil.equals(this.getSheetName(), other.getSheetName()) && this.getColumn() == other.getColumn() && this.isAbsolute() == other.isAbsolute();
    }

    @Override
    public final String toFormulaString(final CellAddress context) {
        if (this.isAbsolute()) {
            final String colName = CellReferenceParser.indexToColumnLetters(this.getColumn());
            return StringUtil.concat("$", colName, ":$", colName);
        }

        final String colName = CellReferenceParser.indexToColumnLetters(this.getColumn() + context.getColumnReference().getColumn());
        return StringUtil.concat(colName, ":", colName);
    }

    @Override
    public final Shape6 accept(final ReferenceVisitor v) {
        return v.visitReference(this);
    }

    @Override
    public String toString() {
        // Absolute 5 gives "C5", a relative offset of -2 gives "C[-2]", and a relative offset of
        // zero gives just "C".
        String rst = "C";
        if (this.isAbsolute()) {
            rst = StringUtil.appendInt(rst, this.getColumn());
        } else if (this.getColumn() != 0) {
            rst = StringUtil.append(rst, StringUtil.concat("[", IntUtils.toStringInvariant(this.getColumn()), "]"));
        }

        return rst;
    }
}
