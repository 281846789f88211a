/*
 * Represents a whole-row reference in a formula, which can be tied to a sheet. An absolute
 * reference holds a row number, and a relative one holds an offset from a base cell's row.
 * resolveAgainst turns either form into an absolute reference, and the string methods render it as
 * an R1C1 token or as a row range.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class CellRowReference implements FormulaNode {
    private final boolean absolute;
    private String sheetName;
    private final int row;

    @Override
    public final String getSheetName() {
        return this.sheetName;
    }

    public final int getRow() {
        return this.row;
    }

    @Override
    public final boolean isAbsolute() {
        return this.absolute;
    }

    public CellRowReference(int row, boolean absolute) {
        this.row = row;
        this.absolute = absolute;
    }

    public CellRowReference(int row, boolean absolute, String sheetName) {
        this(row, absolute);
        this.sheetName = sheetName;
    }

    @Override
    public final FormulaNode resolveAgainst(CellAddress address) {
        int num;

        if (this.isAbsolute()) {
            num = this.getRow();
        } else {
            num = address.getRow().getRow() + this.getRow();
        }

        if (num <= 0) {
            throw new TextToken("Calculated row number of an absolute reference has invalid value.");
        }

        return new CellRowReference(num, true, this.getSheetName());
    }

    @Override
    public final CellAddress offsetTo(CellAddress address) {
        if (this.getRow() == address.getRow().getRow()) {
            throw new MessageException("", address.toString());
        }

        return new CellAddress(this.getRow(), address.getColumn().getColumnIndex(), this.getSheetName());
    }

    @Override
    public final boolean isSameRow(CellAddress address) {
        return this.getRow() == address.getRow().getRow();
    }

    public final boolean matches(CellRowReference reference) {
        // A match needs the same sheet name, the same row and the same absolute flag, so an
        // absolute and a relative reference with the same number never match.
        return StringUtil.equals(this.getSheetName(), reference.getSheetName()) &&
                this.getRow() == reference.getRow() &&
                this.isAbsolute() == reference.isAbsolute();
    }

    @Override
    public final String toRowRangeString(CellAddress address) {
        if (this.isAbsolute()) {
            return StringUtil.concat("$",
                    IntUtils.toStringInvariant(this.getRow()), ":$",
                    IntUtils.toStringInvariant(this.getRow()));
        } else {
            int rangeNum = this.getRow() + address.getRow().getRow();

            return StringUtil.concat(IntUtils.toStringInvariant(rangeNum), ":", IntUtils.toStringInvariant(rangeNum));
        }
    }

    @Override
    public final Shape6 accept(ReferenceVisitor visitor) {
        return visitor.visitArea(this);
    }

    @Override
    public String toString() {
        String text = "R";

        if (this.isAbsolute()) {
            text = StringUtil.appendNumber(text, this.getRow());
        } else if (this.getRow() != 0) {
            text = StringUtil.append(text, StringUtil.concat("[", IntUtils.toStringInvariant(this.getRow()), "]"));
        }

        return text;
    }
}
