/*
 * Models one table cell whose position, size and indices come from its master cell, so a cell
 * covered by a merge reports the spanning cell's geometry. Spans are kept in rowSpan and colSpan,
 * and covered cells point back through mergeParent. Formatting setters and text frame changes go
 * through markDirty, which invalidates the owning table once per dirty cycle. unmerge,
 * splitHorizontal and splitVertical reshape merges by relinking covered cells with linkTo and
 * copying formatting with copyFrom.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TableCell implements Copyable, GlyphCharMap {
    /**
     * Any change to the text frame format marks the cell dirty through onTextFrameChanged.
     */
    private final TextFrameFormat2.ChangeListener textFrameListener = new TextFrameFormat2.ChangeListener() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Cell.OnTextFrameChanged()";
        }

        @Override
        public void onChanged() {
            TableCell.this.onTextFrameChanged();
        }
    };
    private TableRow2 row;
    private Column columnData;
    private final ElementStyle content;
    private final TextFrame textFrame;
    int rowSpan;
    int colSpan;
    // Set on cells that are covered by a merged cell; points to the cell that spans them.
    TableCell mergeParent;
    private final CellFormat2 borders;
    private EffectiveMarginsData margins;
    private byte textVerticalType;
    private byte textAnchorType;
    private boolean wrapText;
    private boolean dirty;

    /**
     * Default margins are 7.2 for left and right and 3.6 for top and bottom. The cell starts
     * dirty, so markDirty does not invalidate the table until the flag is cleared with
     * setDirtyFlag(false).
     */
    TableCell(TableRow2 row, Column columnData) {
        this.content = new ElementStyle();
        this.rowSpan = 1;
        this.colSpan = 1;
        this.mergeParent = null;
        this.margins = new EffectiveMarginsData();
        this.textVerticalType = 0;
        this.textAnchorType = 0;
        this.wrapText = false;
        this.dirty = true;
        this.margins = new EffectiveMarginsData();
        this.margins.x = 7.2D;
        this.margins.y = 3.6D;
        this.margins.z = 7.2D;
        this.margins.w = 3.6D;
        this.row = row;
        this.columnData = columnData;
        this.textFrame = new TextFrame(this);
        this.textFrame.frameFormat.changeListener = this.textFrameListener;
        this.borders = new CellFormat2(this);
        this.dirty = true;
    }

    /**
     * Resolves through getMasterCell, so a covered cell reports the spanning cell's left edge.
     */
    public final double getLeft() {
        return this.getMasterCell().getColumnData().getOffset();
    }

    @Override
    public final double getTop() {
        // When the table's slide reference has a previous shape, the worksheet context is notified
        // before the row top is read.
        if (this.getWorksheet() != null && this.getWorksheet().getSlideRef() != null && this.getWorksheet().getSlideRef().getPreviousShape() != null) {
            this.getWorksheet().getContext().notifyChanged();
        }

        return this.getMasterCell().getRow().getTop();
    }

    @Override
    public final int getRowIndex() {
        return this.getMasterCell().getRow().getRowIndex();
    }

    @Override
    public final int getColumnIndex() {
        return this.getMasterCell().getColumnData().getIndex();
    }

    @Override
    public final double getWidth() {
        // The width runs from the master's left edge to the right edge of the last spanned column.
        // For example, a master at column 1 with colSpan 3, offsets 100 and 220 for columns 1 and
        // 3, and width 80 for column 3 gives 220 + 80 - 100 = 200.
        TableCell master = this.getMasterCell();
        Column column = this.getColumnData().getParentColumns().getColumnAt(master.getColumnData().getIndex() + master.getColSpan() - 1);
        return master.getColSpan() == 1 ? column.getWidth() : column.getOffset() + column.getWidth() - master.getColumnData().getOffset();
    }

    @Override
    public final double getHeight() {
        // Applies the same rule over rows: from the master row's top to the bottom of row rowIndex
        // + rowSpan - 1.
        TableCell master = this.getMasterCell();
        TableRow2 row = this.getRow().getRowCollection().getRowAt(master.getRow().getRowIndex() + master.getRowSpan() - 1);
        return master.getRowSpan() == 1 ? row.getHeight() : row.getTop() + row.getHeight() - master.getRow().getTop();
    }

    final EffectiveMarginsData getMargins() {
        return this.margins;
    }

    final void setMargins(EffectiveMarginsData value) {
        // The margins field is never reassigned: value is passed to copyTo with the held object as
        // its target, and then the cell is marked dirty.
        value.copyTo(this.margins);
        this.markDirty();
    }

    @Override
    public final double getMarginLeft() {
        // Margins map as x for left, y for top, z for right and w for bottom.
        return this.margins.x;
    }

    @Override
    public final void setMarginLeft(double marginLeft) {
        this.margins.x = marginLeft;
        this.markDirty();
    }

    @Override
    public final double getMarginRight() {
        return this.margins.z;
    }

    @Override
    public final void setMarginRight(double marginRight) {
        this.margins.z = marginRight;
        this.markDirty();
    }

    @Override
    public final double getMarginTop() {
        return this.margins.y;
    }

    @Override
    public final void setMarginTop(double marginTop) {
        this.margins.y = marginTop;
        this.markDirty();
    }

    @Override
    public final double getMarginBottom() {
        return this.margins.w;
    }

    @Override
    public final void setMarginBottom(double marginBottom) {
        this.margins.w = marginBottom;
        this.markDirty();
    }

    @Override
    public final byte getTextVerticalType() {
        return this.textVerticalType;
    }

    @Override
    public final void setTextVerticalType(byte textVerticalType) {
        // -1 is rejected with InvalidStateException, and any other byte is stored without a range
        // check.
        if (textVerticalType == -1) {
            throw new InvalidStateException(StringUtil.concat("Value of Cell.TextVerticalType property cannot be ",
                    "TextVerticalType.NotDefined. Set TextVerticalType.Horizontal default value instead."));
        } else {
            this.textVerticalType = textVerticalType;
            this.markDirty();
        }
    }

    @Override
    public final byte getTextAnchorType() {
        return this.textAnchorType;
    }

    @Override
    public final void setTextAnchorType(byte textAnchorType) {
        if (textAnchorType == -1) {
            throw new InvalidStateException(StringUtil.concat("Value of Cell.TextAnchorType property cannot be ",
                    "TextAnchorType.NotDefined. Set TextAnchorType.Top default value instead."));
        } else {
            this.textAnchorType = textAnchorType;
            this.markDirty();
            // After the anchor changes, the frame format resets its defaults, and setWrapText does
            // the same.
            this.textFrame.frameFormat.resetDefaults();
        }
    }

    @Override
    public final boolean isWrapText() {
        return this.wrapText;
    }

    @Override
    public final void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
        this.markDirty();
        this.textFrame.frameFormat.resetDefaults();
    }

    public final Column2 getColumn() {
        return this.getMasterCell().getColumnData();
    }

    @Override
    public final int getColSpan() {
        return this.colSpan;
    }

    @Override
    public final int getRowSpan() {
        return this.rowSpan;
    }

    @Override
    public final StyleBorder getTextFrame() {
        return this.textFrame;
    }

    public final TableModel getParentTable() {
        return this.getWorksheet();
    }

    @Override
    public final boolean isMerged() {
        // True both for the spanning cell, whose span is above 1, and for each cell it covers,
        // which has mergeParent set.
        return this.isMultiSpan() || this.isMergedCopy();
    }

    @Override
    public final ParagraphSource getBorderSet() {
        return this.borders;
    }

    @Override
    public final SlideNode getParentSlide() {
        // Returns null for a detached cell, while getPresentation below has no such check.
        return this.getRow() != null ? this.getRow().getParentSlide() : null;
    }

    @Override
    public final Presentation getPresentation() {
        return this.getRow().getPresentation();
    }

    @Override
    public final Copyable copy() {
        return this.row;
    }

    final ElementStyle getCellContent() {
        return this.content;
    }

    final Table2 getWorksheet() {
        return this.getRow().getInnerCollection();
    }

    final Column getColumnData() {
        return this.columnData;
    }

    final TableCell getMasterCell() {
        return this.isMergedCopy() ? this.mergeParent : this;
    }

    final TableRow2 getRow() {
        return this.row;
    }

    final boolean isMultiSpan() {
        return this.rowSpan > 1 || this.colSpan > 1;
    }

    final boolean isMergedCopy() {
        return this.mergeParent != null;
    }

    /**
     * Gives an exclusive end: a master at column 2 with colSpan 3 yields 5, one past the last
     * spanned column. getEndRow works the same way on rows.
     */
    final int getEndColumn() {
        return this.getMasterCell().getColumnData().getIndex() + this.getMasterCell().getColSpan();
    }

    final int getEndRow() {
        return this.getMasterCell().getRow().getRowIndex() + this.getMasterCell().getRowSpan();
    }

    /**
     * Setting true goes through markDirty, so the table is invalidated only on a change from clean
     * to dirty. Setting false clears the flag without any notification.
     */
    final void setDirtyFlag(boolean value) {
        if (value) {
            this.markDirty();
        } else {
            this.dirty = false;
        }

    }

    final CellFormat2 getBorders() {
        return this.borders;
    }

    final ShapeDefinition getCellRange() {
        // Unlike the geometry getters, this uses the cell's own column and row rather than the
        // master's.
        return this.getWorksheet().getLayoutCache().getCellDefinition(this.getColumnData().getIndex(), this.getRow().getRowIndex());
    }

    /**
     * After detach, getRow is null, so markDirty no longer reaches a table and getParentSlide
     * returns null.
     */
    final void detach() {
        this.mergeParent = null;
        this.row = null;
        this.columnData = null;
    }

    final void unmerge(boolean copyText) {
        // mergeParent is cleared first, so the cell acts as its own master and the indices read
        // below are its own.
        this.mergeParent = null;
        if (this.isMultiSpan()) {
            int rowIndex = this.getRowIndex();
            int colIndex = this.getColumnIndex();
            TableRow2 firstRow = this.getRow().getRowCollection().getRowAt(rowIndex);

            int i;
            // Covered cells are linked in the first row from column 1 on, then in each further row
            // across all spanned columns.
            for(i = 1; i < this.colSpan; ++i) {
                this.linkTo(firstRow.getEntryAt(colIndex + i), copyText);
            }

            for(i = 1; i < this.rowSpan; ++i) {
                // The span is cut back when it reaches past the last row.
                if (rowIndex + i > this.getRow().getRowCollection().size() - 1) {
                    // For example, with rowIndex 4, rowSpan 3 and six rows, i = 1 reaches row 5,
                    // but i = 2 would be row 6, so rowSpan becomes 2.
                    this.rowSpan = i;
                    break;
                }

                TableRow2 nextRow = this.getRow().getRowCollection().getRowAt(rowIndex + i);

                for(int i1 = 0; i1 < this.colSpan; ++i1) {
                    this.linkTo(nextRow.getEntryAt(colIndex + i1), copyText);
                }
            }

        }
    }

    /**
     * Copies the text, the six borders, the fill, the margins, both text types, the wrap setting
     * and the cell content, but not the spans, mergeParent or the dirty flag.
     */
    final void copyFrom(TableCell t) {
        this.textFrame.copyFrom((StyleBorder)t.textFrame);
        ((LineFormat4)this.borders.getTopBorder()).assignFormat(((LineFormat4)t.borders.getTopBorder()));
        ((LineFormat4)this.borders.getLeftBorder()).assignFormat(((LineFormat4)t.borders.getLeftBorder()));
        ((LineFormat4)this.borders.getRightBorder()).assignFormat(((LineFormat4)t.borders.getRightBorder()));
        ((LineFormat4)this.borders.getBottomBorder()).assignFormat(((LineFormat4)t.borders.getBottomBorder()));
        ((LineFormat4)this.borders.getDiagonalDownBorder()).assignFormat(((LineFormat4)t.borders.getDiagonalDownBorder()));
        ((LineFormat4)this.borders.getDiagonalUpBorder()).assignFormat(((LineFormat4)t.borders.getDiagonalUpBorder()));
        ((FillFormat3)this.borders.getFill()).copyFrom(((FillFormat3)t.borders.getFill()));
        t.margins.copyTo(this.margins);
        this.textVerticalType = t.textVerticalType;
        this.textAnchorType = t.textAnchorType;
        this.wrapText = t.wrapText;
        this.getCellContent().copyFrom(t.getCellContent());
    }

    final TableCell splitHorizontal(int columns) {
        // For example, a cell with colSpan 5 split at 2 keeps colSpan 2, and the cell at column +
        // 2 takes colSpan 3 with the same rowSpan.
        TableCell cell = this.getRow().getEntryAt(this.getColumnIndex() + columns);
        cell.rowSpan = this.rowSpan;
        cell.colSpan = this.colSpan - columns;
        this.colSpan = columns;
        // unmerge runs before copyFrom, so the new master relinks the cells it still covers
        // without moving any text. The text copied from this cell is then cleared.
        cell.unmerge(false);
        cell.copyFrom(this);
        cell.setDirtyFlag(true);
        ((TextFrame)cell.getTextFrame()).setPlainText("");
        this.setDirtyFlag(true);
        // The table is invalidated outright, because markDirty skips cells that are already dirty.
        this.getWorksheet().invalidate();
        return cell;
    }

    final TableCell splitVertical(int rows) {
        // Mirrors splitHorizontal along rows: the cell that many rows below in the same column
        // takes rowSpan - rows and this cell keeps rows, but no dirty flags are set here.
        TableCell cell = this.getColumnData().getEntryAt(this.getRowIndex() + rows);
        cell.colSpan = this.colSpan;
        cell.rowSpan = this.rowSpan - rows;
        this.rowSpan = rows;
        cell.unmerge(false);
        cell.copyFrom(this);
        ((TextFrame)cell.getTextFrame()).setPlainText("");
        this.getWorksheet().invalidate();
        return cell;
    }

    final void markDirty() {
        // Invalidates only when the cell was clean and is still attached to a row and table, so
        // repeated calls while dirty do nothing.
        if (!this.dirty && this.getRow() != null && this.getWorksheet() != null) {
            this.dirty = true;
            this.getWorksheet().invalidate();
        }

    }

    private void linkTo(TableCell cell, boolean copyText) {
        // With copyText, a covered cell's non-empty text moves to the master. It is copied as a
        // whole text body when the master is empty, and otherwise appended after a carriage
        // return, so master A and cell B give A, carriage return, B. The covered cell's text is
        // then emptied.
        if (copyText && !"".equals(((TextFrame)cell.getTextFrame()).getPlainText())) {
            String masterText = ((TextFrame)this.getTextFrame()).getPlainText();
            if ("".equals(masterText)) {
                this.getTextFrame().getTextBody().copyFrom(cell.getTextFrame().getTextBody());
            } else {
                ((TextFrame)this.getTextFrame()).setPlainText(masterText + "\r" + ((TextFrame)cell.getTextFrame()).getPlainText());
            }
            ((TextFrame)cell.getTextFrame()).setPlainText("");
        }

        // The link is set whether or not any text was moved.
        cell.mergeParent = this;
    }

    private void onTextFrameChanged() {
        this.markDirty();
    }
}
