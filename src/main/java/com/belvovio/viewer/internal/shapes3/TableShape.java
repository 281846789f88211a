/*
 * Models a table as a grid of rows and columns whose cells may span several grid positions, and
 * answers layout, style and border questions about that grid. The column list is taken from the
 * row collection rather than built on its own. Structural and style changes end in invalidate,
 * which resets the TableLayout3 and drops the lazily built ChangeMarkElement cache. The chosen
 * style is split between styleRef and the merge data held in a DataModelHolder, and seven bits of
 * a byte hold boolean options. Static helpers pick the border shared by two neighbouring cells,
 * and scaling walks every cell, row and column.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

/**
 * A table shape made of rows and columns of cells.
 */
public final class TableShape extends ContainerBase implements ComparisonToken {
    final RowCollection rows;
    final Columns columns;
    /**
     * Built on the first getLayoutCache call and set back to null by invalidate, so a cache never
     * survives a layout reset.
     */
    private ChangeMarkElement layoutCache;
    private final ShapeNode6 tableModelHelper;
    /**
     * Holds the chosen preset's guid. While it equals StyleGuid.EMPTY, getMergeData tells the
     * style index 0 apart from -1.
     */
    StyleGuid styleRef = StyleGuid.EMPTY.toValue();

    // bit set of the table's style options
    private byte flags;

    /**
     * The DataModelHolder handed to the base constructor is the object getTableData later casts
     * back. rows must exist before columns is read from it, and the layout is installed only after
     * rows and columns are set.
     */
    TableShape(Copyable parent) {
        super(parent, new DataModelHolder());


        tableModelHelper = new ShapeNode6(this);
        rows = new RowCollection(this);
        columns = rows.columns;

        setLayout(new TableLayout3(this));
    }

    final TableLayout3 getLayout() {
        return (TableLayout3) super.getContext();
    }

    /**
     * Returns cell at the specified position.
     *
     * @param colIndex Column index
     * @param rowIndex Row index
     * @return Table Cell
     */
    @Override
    public final GridCell getCell(int colIndex, int rowIndex) {
        // Looks up the row first and then the column within it, although the arguments are given
        // column first.
        TableRow2 row = rows.getRow(rowIndex);
        return row.getEntryAt(colIndex);
    }

    @Override
    public final RowList getRows() {
        return rows;
    }

    @Override
    public final ColumnList getColumns() {
        return columns;
    }

    public final TableModelView getTableModel() {
        return tableModelHelper;
    }

    /**
     * Uses only the two cells' spans: the target is the smallest rectangle covering both, with
     * exclusive end indexes. For example, a cell at column 1, row 0 spanning two columns (end
     * column 3, end row 1) and a cell at column 2, row 2 (end column 3, end row 3) give columns 1
     * to 2 and rows 0 to 2. Cells crossing the rectangle's edge are handled first, then the
     * top-left cell takes the full span. The same cell passed twice is returned unchanged.
     */
    @Override
    public final GridCell breakMergedCells(GridCell cell1, GridCell cell2, boolean throwOnError) {
        final String errorText = "Can\'t break merged cells";
        TableCell start = (TableCell) cell1;
        TableCell end = (TableCell) cell2;
        if (start == end) {
            return start;
        }

        final int startColumn = MathUtils.minInt(start.getColumnIndex(), end.getColumnIndex());
        final int startRow = MathUtils.minInt(start.getRowIndex(), end.getRowIndex());
        final int endColumn = MathUtils.maxInt(start.getEndColumn(), end.getEndColumn());
        final int endRow = MathUtils.maxInt(start.getEndRow(), end.getEndRow());


        // Walks the rectangle's columns, stepping by the bottom cell's column span so a wide cell
        // is visited once. A cell starting above startRow or reaching past endRow crosses the
        // edge: with throwOnError false this raises PortionInUseException, otherwise the cell is
        // split at the edge.
        for (int col = startColumn; col < endColumn; ) {
            Column2 column2 = columns.get(col);
            TableCell topCell = (TableCell) column2.getEntryAt(startRow);
            int topRow = topCell.getRowIndex();
            if (topRow < startRow) {
                if (!throwOnError) {
                    throw new PortionInUseException(errorText);
                }
                // The argument is startRow - topRow, the distance from the cell's first row to the
                // edge, e.g. a cell starting at row 1 with startRow 3 gets 2.
                topCell.splitVertical(startRow - topRow);
            }

            TableCell bottomCell = (TableCell) column2.getEntryAt(endRow - 1);
            int bottomRow = bottomCell.getRowIndex();
            if (bottomRow + bottomCell.getRowSpan() > endRow) {
                if (!throwOnError) {
                    throw new PortionInUseException(errorText);
                }
                // The argument is endRow - bottomRow, e.g. a cell at row 4 spanning 3 rows with
                // endRow 6 gets 2, the rows that lie inside.
                bottomCell.splitVertical(endRow - bottomRow);
            }
            col = col + bottomCell.getColSpan();
        }

        // Applies the same check along rows: cells starting left of startColumn or reaching past
        // endColumn are split or rejected at the column edge, and the loop steps by the right-hand
        // cell's row span.
        for (int row = startRow; row < endRow; ) {
            TableRow2 row2 = rows.getRowAt(row);
            TableCell rightCell = (TableCell) row2.getEntryAt(startColumn);
            int rowStart = rightCell.getColumnIndex();
            if (rowStart < startColumn) {
                if (!throwOnError) {
                    throw new PortionInUseException(errorText);
                }
                rightCell.splitHorizontal(startColumn - rowStart);
            }

            TableCell rightCell2 = (TableCell) row2.getEntryAt(endColumn - 1);
            int rowEnd = rightCell2.getColumnIndex();
            if (rowEnd + rightCell2.getColSpan() > endColumn) {
                if (!throwOnError) {
                    throw new PortionInUseException(errorText);
                }
                rightCell2.splitHorizontal(endColumn - rowEnd);
            }
            row = row + rightCell2.getRowSpan();
        }


        // With the edges handled, the top-left cell is given the whole rectangle's spans directly,
        // e.g. columns 1 to 2 and rows 0 to 2 give colSpan 2 and rowSpan 3.
        TableCell cell = getOrCreateCell(startColumn, startRow);
        cell.mergeParent = null;
        cell.colSpan = endColumn - startColumn;
        cell.rowSpan = endRow - startRow;
        cell.unmerge(true);
        // The rectangle's rows and columns that removeEmptyRows and removeEmptyRange count as
        // empty are dropped before the layout is reset.
        rows.removeEmptyRows(startRow, endRow - startRow);
        columns.removeEmptyRange(startColumn, endColumn - startColumn);
        invalidate();

        return cell;
    }

    /**
     * Index of format preset used for this shape.
     *
     * @return int value.
     */
    public final int getStyleIndex() {
        // An empty styleRef maps to 0 when there is no merge data and to -1 when there is;
        // otherwise the result is styleRef's position in the document's node settings. These two
        // special values match those accepted by setStyleIndex, so setting 0 or -1 reads back the
        // same value.
        if (StyleGuid.isSame(styleRef, StyleGuid.EMPTY)) {
            return (getMergeData() == null) ? 0 : -1;
        }
        return ((Presentation2) getDocument()).getNodeSettings().indexOf(styleRef.toValue());
    }

    /**
     * Index of format preset used for this shape.
     *
     * @param value The index or -1
     */
    @Override
    public final void setStyleIndex(int value) {
        // 0 drops both the merge data and the style guid. -1 keeps or creates merge data with an
        // empty guid while clearing styleRef. Any other value is taken as an index into the
        // document's node settings.
        if (value == 0) {
            setMergeData((ShapeGroup4) null);
            StyleGuid.EMPTY.copyTo(styleRef);
        } else if (value == -1) {
            if (getMergeData() == null) {
                setMergeData(new ShapeGroup4(this, StyleGuid.EMPTY.toValue(), null));
            }
            StyleGuid.EMPTY.copyTo(styleRef);
        } else {
            StyleGuid guid = ((Presentation2) getDocument()).getNodeSettings().getAt(value).toValue();
            // A preset whose guid is empty leaves the shape untouched and also skips invalidate.
            if (StyleGuid.isSame(guid, StyleGuid.EMPTY)) {
                return;
            }

            guid.copyTo(styleRef);
            // Merge data comes from the settings' getOrCreate for the same guid, so the stored
            // guid and the merge data refer to one preset.
            setMergeData(((Presentation2) getDocument()).getNodeSettings().getOrCreate(guid.toValue()));
        }

        invalidate();
    }

    /**
     * Each option has its own bit in flags: One is 0x01, Two is 0x02 and so on up to Seven at
     * 0x40, while 0x80 is not used here. Masking with 0xFF reads the byte as unsigned before the
     * bit is tested.
     */
    public final boolean isFlagOne() {
        return !((flags & 0xFF & 1) == 0);
    }


    /**
     * Unlike the setters for the other bits, this one changes only the bit and does not call
     * invalidate.
     */
    public final void setFlagOne(boolean value) {
        if (value) {
            flags = ((byte) ((flags & 0xFF) | 1));
        } else {
            // 0xFE is the bit's complement within 8 bits, so only bit 0 is cleared, e.g. flags
            // 0x05 becomes 0x04.
            flags = ((byte) ((flags & 0xFF) & 0xFE));
        }
    }

    public final boolean isFlagTwo() {
        return !((flags & 0xFF & 2) == 0);
    }

    public final void setFlagTwo(boolean value) {
        if (value) {
            flags = ((byte) ((flags & 0xFF) | 2));
        } else {
            flags = ((byte) ((flags & 0xFF) & 0xFD));
        }
        invalidate();
    }

    public final boolean isFlagThree() {
        return !((flags & 0xFF & 4) == 0);
    }

    public final void setFlagThree(boolean value) {
        if (value) {
            flags = ((byte) ((flags & 0xFF) | 4));
        } else {
            flags = ((byte) ((flags & 0xFF) & 0xFB));
        }
        invalidate();
    }

    public final boolean isFlagFour() {
        return !((flags & 0xFF & 8) == 0);
    }

    public final void setFlagFour(boolean value) {
        if (value) {
            flags = ((byte) ((flags & 0xFF) | 8));
        } else {
            flags = ((byte) ((flags & 0xFF) & 0xF7));
        }
        invalidate();
    }

    public final boolean isFlagFive() {
        return !((flags & 0xFF & 0x10) == 0);
    }

    public final void setFlagFive(boolean value) {
        if (value) {
            flags = ((byte) ((flags & 0xFF) | 0x10));
        } else {
            flags = ((byte) ((flags & 0xFF) & 0xEF));
        }
        invalidate();
    }

    public final boolean isFlagSix() {
        return !((flags & 0xFF & 0x20) == 0);
    }


    public final void setFlagSix(boolean value) {
        if (value) {
            flags = ((byte) ((flags & 0xFF) | 0x20));
        } else {
            flags = ((byte) ((flags & 0xFF) & 0xDF));
        }
        invalidate();
    }

    public final boolean isFlagSeven() {
        return !((flags & 0xFF & 0x40) == 0);
    }

    public final void setFlagSeven(boolean value) {
        if (value) {
            flags = ((byte) ((flags & 0xFF) | 0x40));
        } else {
            flags = ((byte) ((flags & 0xFF) & 0xBF));
        }
        invalidate();
    }

    /**
     * Gets the formatting of the table model.
     *
     * @return The formatting
     */
    @Deprecated
    @Override
    public ChartAxis getFormatting() {
        return getTableModel().getFormatting();
    }

    /**
     * The base model is the DataModelHolder handed to the base constructor; getModel and
     * getStyleModel return this same object.
     */
    final DataModelHolder getTableData() {
        return (DataModelHolder) super.getModel();
    }

    final ShapeGroup4 getMergeData() {
        return getTableData().getDataModel();
    }

    final void setMergeData(ShapeGroup4 value) {
        getTableData().setDataModel(value);
    }

    /**
     * Created on demand; invalidate resets it to null so the next call builds a fresh one.
     */
    final ChangeMarkElement getLayoutCache() {
        if (layoutCache == null) {
            layoutCache = new ChangeMarkElement(this);
        }

        return layoutCache;
    }

    final ShapeNode6 getTableModelImpl() {
        return (ShapeNode6) getTableModel();
    }

    /**
     * Calculates start border of table cell. If both cells are valid, applies advanced rules for collisions resolving.
     *
     * @param cell1 First cell.
     * @param cell2 Second cell.
     * @return The table cell border.
     */
    static ILineFormat resolveStartBorder(TableCell cell1, TableCell cell2, boolean rightToLeft) {
        // Chooses the single border drawn between cell1's start side and cell2's end side, using
        // the right-to-left variants when rightToLeft is set. A border whose fill type is -1 or 0
        // is passed over in favour of the master cell's matching border, but only when that
        // border's fill type is neither. Returns null when both cells are missing, or when cell2
        // is a merged copy sharing cell1's master, since both sides then belong to one merged
        // block.
        if (cell1 == null && cell2 == null) {
            return null;
        }

        if (cell1 == null) {
            ILineFormat border = cell2.getBorderSet().getEndBorder();

            if (rightToLeft) {
                border = cell2.getBorderSet().getEndBorderRtl();
            }

            if ((border.getFillFormat().getFillType() == -1) ||
                (border.getFillFormat().getFillType() == 0)) {
                ILineFormat mergedBorder = cell2.getMasterCell().getBorderSet().getEndBorder();
                if (rightToLeft) {
                    mergedBorder = cell2.getMasterCell().getBorderSet().getEndBorderRtl();
                }

                if (((mergedBorder.getFillFormat().getFillType() != -1) &&
                     (mergedBorder.getFillFormat().getFillType() != 0))) {
                    border = mergedBorder;
                }
            }

            return border;
        } else if (cell2 == null) {
            ILineFormat border = cell1.getBorderSet().getStartBorder();
            if (rightToLeft) {
                border = cell1.getBorderSet().getStartBorderRtl();
            }

            if ((border.getFillFormat().getFillType() == -1) ||
                (border.getFillFormat().getFillType() == 0)) {
                ILineFormat mergedBorder = cell1.getMasterCell().getBorderSet().getStartBorder();
                if (rightToLeft) {
                    mergedBorder = cell1.getMasterCell().getBorderSet().getStartBorderRtl();
                }

                if (((mergedBorder.getFillFormat().getFillType() != -1) &&
                     (mergedBorder.getFillFormat().getFillType() != 0))) {
                    border = mergedBorder;
                }
            }

            return border;
        } else if (cell2.isMergedCopy() && (cell2.getMasterCell() == cell1.getMasterCell())) {
            return null;
        } else {
            ILineFormat currentBorder = cell1.getBorderSet().getStartBorder();
            if (rightToLeft) {
                currentBorder = cell1.getBorderSet().getStartBorderRtl();
            }

            ILineFormat currentSecBorder = cell2.getBorderSet().getEndBorder();
            if (rightToLeft) {
                currentSecBorder = cell2.getBorderSet().getEndBorderRtl();
            }

            boolean isFillCurrent = !((currentBorder.getFillFormat().getFillType() == -1) ||
                                      (currentBorder.getFillFormat().getFillType() == 0));
            boolean isFillSecCur = !((currentSecBorder.getFillFormat().getFillType() == -1) ||
                                     (currentSecBorder.getFillFormat().getFillType() == 0));

            // When neither border is set, the master cells' positions decide. Left to right, the
            // master with the larger column offset supplies its start border, e.g. offsets 120 and
            // 80 pick cell1's master; right to left, the masters' row indexes are compared the
            // same way. Ties go to cell2's master end border.
            if (!isFillCurrent && !isFillSecCur) {

                ILineFormat border;
                if (rightToLeft) {
                    int yFirst = cell1.getMasterCell().getRow().getRowIndex();
                    int ySec = cell2.getMasterCell().getRow().getRowIndex();

                    if (yFirst > ySec) {
                        border = cell1.getMasterCell().getBorderSet().getStartBorderRtl();
                    } else {
                        border = cell2.getMasterCell().getBorderSet().getEndBorderRtl();
                    }
                } else {
                    int xFirst = cell1.getMasterCell().getColumnData().getOffset();
                    int xSec = cell2.getMasterCell().getColumnData().getOffset();

                    if (xFirst > xSec) {
                        border = cell1.getMasterCell().getBorderSet().getStartBorder();
                    } else {
                        border = cell2.getMasterCell().getBorderSet().getEndBorder();
                    }
                }

                return border;
            } else {
                // If only one side is set, that side wins; when both are set, cell2's border is
                // preferred.
                return isFillSecCur ? currentSecBorder : currentBorder;
            }
        }
    }

    /**
     * Calculates end border of table cell. If both cells are valid, applies advanced rules for collisions resolving.
     *
     * @param cell1 First cell.
     * @param cell2 Second cell.
     * @return The table cell border.
     */
    static ILineFormat resolveEndBorder(TableCell cell1, TableCell cell2, boolean rightToLeft) {
        // Uses the same case split as resolveStartBorder, but here only fill type -1 counts as
        // unset, and a missing neighbour falls back to the master cell only when the present cell
        // is a merged copy.
        if (cell1 == null && cell2 == null) {
            return null;
        }

        if (cell1 == null) {
            ILineFormat border = rightToLeft ? cell2.getBorderSet().getEndBorderRtl() : cell2.getBorderSet().getEndBorder();
            if (cell2.isMergedCopy()) {
                ILineFormat mergedBorder = rightToLeft ? cell2.getMasterCell().getBorderSet().getEndBorderRtl() : cell2.getMasterCell().getBorderSet().getEndBorder();
                if (mergedBorder.getFillFormat().getFillType() != -1) {
                    border = mergedBorder;
                }
            }

            return border;
        } else if (cell2 == null) {
            ILineFormat border = rightToLeft ? cell1.getBorderSet().getStartBorderRtl() : cell1.getBorderSet().getStartBorder();
            if (cell1.isMergedCopy()) {
                ILineFormat mergedBorder = rightToLeft ? cell1.getMasterCell().getBorderSet().getStartBorderRtl() : cell1.getMasterCell().getBorderSet().getStartBorder();
                if (mergedBorder.getFillFormat().getFillType() != -1) {
                    border = mergedBorder;
                }
            }

            return border;
        } else if (cell2.isMergedCopy() && (cell2.getMasterCell() == cell1.getMasterCell())) {
            return null;
        } else {
            ILineFormat currentBorder = rightToLeft ? cell1.getBorderSet().getStartBorderRtl() : cell1.getBorderSet().getStartBorder();
            ILineFormat currentSecBorder = rightToLeft ? cell2.getBorderSet().getEndBorderRtl() : cell2.getBorderSet().getEndBorder();
            boolean isFillCurrent = currentBorder.getFillFormat().getFillType() == -1;
            boolean isFillSecCur = currentSecBorder.getFillFormat().getFillType() == -1;

            // Both borders unset: the same positional rule as in resolveStartBorder, with the
            // larger column offset, or row index right to left, picking cell1's master.
            if (isFillCurrent && isFillSecCur) {

                ILineFormat border;
                if (rightToLeft) {
                    int yFirst = cell1.getMasterCell().getRow().getRowIndex();
                    int ySec = cell2.getMasterCell().getRow().getRowIndex();
                    if (yFirst > ySec) {
                        border = cell1.getMasterCell().getBorderSet().getStartBorderRtl();
                    } else {
                        border = cell2.getMasterCell().getBorderSet().getEndBorderRtl();
                    }
                } else {
                    int xFirst = cell1.getMasterCell().getColumnData().getOffset();
                    int xSec = cell2.getMasterCell().getColumnData().getOffset();
                    if (xFirst > xSec) {
                        border = cell1.getMasterCell().getBorderSet().getStartBorder();
                    } else {
                        border = cell2.getMasterCell().getBorderSet().getEndBorder();
                    }
                }

                return border;
            } else {
                // Otherwise a merged copy may take its master's border: cell1 does so when that
                // master border's fill type is 0 or cell1's master sits at or beyond cell2's
                // master; cell2 does so when its master border's fill type is 0 or its master sits
                // at or beyond cell1's master. A taken border with fill type -1 is ignored.
                if (cell1.isMergedCopy()) {
                    ILineFormat mergedBorder = null;
                    if (rightToLeft) {
                        if ((cell1.getMasterCell().getBorderSet().getStartBorderRtl().getFillFormat().getFillType() == 0)
                            || (cell1.getMasterCell().getRow().getRowIndex() >= cell2.getMasterCell().getRow().getRowIndex())) {
                            mergedBorder = cell1.getMasterCell().getBorderSet().getStartBorderRtl();
                        }
                    } else {
                        if ((cell1.getMasterCell().getBorderSet().getStartBorder().getFillFormat().getFillType() == 0)
                            || (cell1.getMasterCell().getColumnData().getOffset() >= cell2.getMasterCell().getColumnData().getOffset())) {
                            mergedBorder = cell1.getMasterCell().getBorderSet().getStartBorder();
                        }
                    }

                    if ((mergedBorder != null) && (mergedBorder.getFillFormat().getFillType() != -1)) {
                        currentBorder = mergedBorder;
                    }
                }

                if (cell2.isMergedCopy()) {
                    ILineFormat mergedBorder = null;
                    if (rightToLeft) {
                        if ((cell2.getMasterCell().getBorderSet().getEndBorderRtl().getFillFormat().getFillType() == 0)
                            || (cell1.getMasterCell().getRow().getRowIndex() <= cell2.getMasterCell().getRow().getRowIndex())) {
                            mergedBorder = cell2.getMasterCell().getBorderSet().getEndBorderRtl();
                        }
                    } else {
                        if ((cell2.getMasterCell().getBorderSet().getEndBorder().getFillFormat().getFillType() == 0)
                            || (cell1.getMasterCell().getColumnData().getOffset() <= cell2.getMasterCell().getColumnData().getOffset())) {
                            mergedBorder = cell2.getMasterCell().getBorderSet().getEndBorder();
                        }

                    }

                    if ((mergedBorder != null) && (mergedBorder.getFillFormat().getFillType() != -1)) {
                        currentSecBorder = mergedBorder;
                    }
                }

                // A border now counts only if its fill type is not -1 and it is not a merged
                // copy's own border, which is recognised by its owner being that cell's border
                // set. cell2's border is returned only when it counts and cell1's does not, e.g.
                // cell1 with fill type -1 beside a cell2 whose border counts yields cell2's
                // border.
                isFillCurrent = !(currentBorder.getFillFormat().getFillType() == -1)
                        && !(cell1.isMergedCopy() && ((LineFormatBase) currentBorder).getOwner() == (Copyable) cell1.getBorderSet());
                isFillSecCur = !(currentSecBorder.getFillFormat().getFillType() == -1)
                        && !(cell2.isMergedCopy() && ((LineFormatBase) currentSecBorder).getOwner() == (Copyable) cell2.getBorderSet());

                if (!isFillCurrent && isFillSecCur) {
                    return currentSecBorder;
                } else {
                    return currentBorder;
                }
            }
        }
    }

    // removes all rows and columns
    final void resetGrid() {
        rows.clearRows();
        columns.clearColumns();
    }

    /**
     * Rebuilds the grid from scratch: one column per width as given, and one row per height with
     * negative heights clamped to 0, e.g. heights {-5, 20} give rows of 0 and 20.
     */
    final void setGridSizes(double[] widths, double[] heights) {
        resetGrid();
        for (int i = 0; i < widths.length; i++) {
            columns.add(widths[i]);
        }
        for (int j = 0; j < heights.length; j++) {
            rows.addRow(MathUtils.maxDouble(heights[j], 0.0));
        }
        invalidate();
    }

    /**
     * Reaches a cell through getRowAt and getCellAt; breakMergedCells uses it to fetch the
     * rectangle's top-left cell.
     */
    final TableCell getOrCreateCell(int columnIndex, int rowIndex) {
        TableRow2 row = rows.getRowAt(rowIndex);
        return row.getCellAt(columnIndex);
    }

    @Override
    void applyLayout(PointF2 pos, PointF2 size, FlipState flip) {
        // Passes copy() results so the base class is not handed the caller's own objects, then
        // calls clearApplied on the layout.
        super.applyLayout(pos.copy(), size.copy(), flip.copy());
        getLayout().clearApplied();
    }

    /**
     * Called by most mutators in this class; the layout and the lazy cache are cleared together so
     * neither keeps measurements taken before the change.
     */
    final void invalidate() {
        getLayout().reset();
        layoutCache = null;
    }

    /**
     * Clears the dirty flag on every cell of every row, disposing each iterator that implements
     * Disposable even if the loop throws, and only afterwards marks the layout as measured.
     */
    @Override
    void clearCellStates() {
        Iterator iteratorRow = getRows().getEnumerator();
        try {
            while (iteratorRow.hasNext()) {
                TableRow2 row = (TableRow2) iteratorRow.next();
                Iterator iteratorCell = row.getEnumerator();
                try {
                    while (iteratorCell.hasNext()) {
                        TableCell cell = (TableCell) iteratorCell.next();
                        cell.setDirtyFlag(false);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iteratorCell, Disposable.class)) {
                        ((Disposable) iteratorCell).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iteratorRow, Disposable.class)) {
                ((Disposable) iteratorRow).dispose();
            }
        }

        getLayout().markMeasured();
    }

    /**
     * Changes size and repositions this shape.
     *
     * @param kx    X-ratio.
     * @param ky    Y-ratio.
     * @param scale The scale factor.
     */
    @Override
    void scaleGroupedShape(float kx, float ky, float scale) {
        // Inside the table only the uniform scale is applied, while kx and ky go only to the base
        // class. For each cell this scales the text style, the margins, the paragraph and portion
        // formats and the effective data vector; afterwards each row's requested height and each
        // column's width are scaled. With scale 0.5, a 7.2 margin becomes 3.6 and a 200 column
        // width becomes 100.
        super.scaleGroupedShape(kx, ky, scale);

        Iterator<TableRow2> iteratorRow = rows.getEnumerator();
        try {
            while (iteratorRow.hasNext()) {
                TableRow2 row = iteratorRow.next();
                Iterator<TableCell> iteratorCell = row.cells.getEnumerator();
                try {
                    while (iteratorCell.hasNext()) {
                        TableCell cell = iteratorCell.next();
                        TextFrameBase textFrame = (TextFrameBase) cell.getTextFrame();

                        if (textFrame == null) {
                            continue;
                        }

                        Shape5[] groupedShapes = getGroupedShapes();

                        TextFrameFormat2 format = (TextFrameFormat2) textFrame.getFormat();
                        format.getTextStyleImpl().scale(scale);

                        cell.setMarginTop(cell.getMarginTop() * scale);
                        cell.setMarginLeft(cell.getMarginLeft() * scale);
                        cell.setMarginRight(cell.getMarginRight() * scale);
                        cell.setMarginBottom(cell.getMarginBottom() * scale);

                        Iterator<Paragraph2> ie = textFrame.getParagraphs().getEnumerator();
                        try {
                            while (ie.hasNext()) {
                                Paragraph2 paragraph = ie.next();
                                paragraph.getFormatInternal().scale(scale);
                                Iterator<TextPortion> iterator = paragraph.getRuns().getEnumerator();
                                try {
                                    while (iterator.hasNext()) {
                                        TextPortion portion = iterator.next();
                                        portion.getFormatInternal().scale(scale);

                                        // A portion whose size is NaN after scaling takes its
                                        // defaults' value, but only when the table has no grouped
                                        // shapes.
                                        if (FloatUtil.isNaN(portion.getFormatInternal().getSize()) && (groupedShapes.length == 0)) {
                                            portion.getFormatInternal().setSize(portion.getFormatInternal().getDefaults().getValue());
                                        }
                                    }
                                } finally {
                                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }
                                }
                            }
                        } finally {
                            if (TypeUtil.isAssignable(ie, Disposable.class)) {
                                ((Disposable) ie).dispose();
                            }
                        }

                        format.setEffectiveData(Vector4d.multiply(format.getEffectiveData(), scale).copy());
                    }
                } finally {
                    if (TypeUtil.isAssignable(iteratorCell, Disposable.class)) {
                        ((Disposable) iteratorCell).dispose();
                    }
                }

                row.setRequestedHeight(row.getRequestedHeight() * scale);
            }
        } finally {
            if (TypeUtil.isAssignable(iteratorRow, Disposable.class)) {
                ((Disposable) iteratorRow).dispose();
            }
        }

        Iterator<Column2> iteratorColumn = columns.getEnumerator();
        try {
            while (iteratorColumn.hasNext()) {
                Column2 column = iteratorColumn.next();
                column.setWidth(column.getWidth() * scale);
            }
        } finally {
            if (TypeUtil.isAssignable(iteratorColumn, Disposable.class)) {
                ((Disposable) iteratorColumn).dispose();
            }
        }
    }

    @Override
    FillSource getPainter() {
        return getTableModel().getTransformerView().getFill();
    }

    @Override
    ContentState getModel() {
        return getTableData();
    }

    @Override
    ContentHolder getStyleModel() {
        return getTableData();
    }
}
