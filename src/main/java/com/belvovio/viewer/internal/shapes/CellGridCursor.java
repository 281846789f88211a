/*
 * Keeps a rectangular block of expression cells in row arrays that are created on first use, and
 * moves a cursor over them in row-major order. Callers give logical rows and columns, which
 * rowOffset and columnOffset turn into array indexes. A half-open window of rows and columns
 * limits where next, moveTo and the fill writes go. Reads skip cells that hold the fill value.
 * writeTo and fillTail put that value into empty cells and count each one in cellPool. subdivide
 * then uses those counts to choose between keeping every cell and trimming the block to the cells
 * that differ from its dominant value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.util.ArrayFill;

/**
 * A cursor is placed by rewind or moveTo before next, writeTo, fillTail or setCurrent run, because
 * those methods read currentRowCells and currentColumn without checking them.
 */
class CellGridCursor implements CellCursor {

    /**
     * Sizes the grid to the bounds. For rows 3 to 7, rowOffset is -3 and cells gets 5 row slots,
     * so logical row r lands at index r + rowOffset. Rows start as null, and the window spans the
     * whole allocation. With no fill given, needsResolve stays true and the fill is looked up from
     * bounds.getStartPoint() the first time it is needed.
     */
    public CellGridCursor(PathSink bounds, Expression fillCell)
    {
        this.bounds = bounds;
        rowOffset = -bounds.getMinRow();
        columnOffset = -bounds.getMinColumn();
        cells = new Expression[bounds.getMaxRow() + rowOffset + 1][];
        columnLimit = bounds.getMaxColumn() + columnOffset + 1;
        cellPool = new UsageCounter(cells.length * columnLimit);
        rowCount = bounds.getRowCount();
        columnCount = bounds.getColumnCount();

        if (fillCell != null)
            resolveFill(fillCell);
        else
            needsResolve = true;

        shiftsRows = false;
        shiftsColumns = false;

        lastRowShift = 0;
        lastColumnShift = 0;
        firstRow = 0;
        firstColumn = 0;
        endColumn = columnLimit;
        endRow = cells.length;
    }

    /**
     * Builds a cursor over an existing cells array whose offsets and shift state are given, as
     * copyAt does; only cellPool is new. On each axis the window is the overlap of [offset, offset
     * + count) with the allocation. For example, columnOffset -2, lCount 5 and columnLimit 4 give
     * firstColumn 0 and endColumn min(4, 3) = 3.
     */
    public CellGridCursor(Expression[][] value, PathSink bounds, Expression fill, int columnLimit, int kCount, int lCount, int rowOffset, int columnOffset, int currRowshift, int currColumnshift, boolean shiftRows, boolean shiftColumns)
    {
        this.cells = value;
        this.bounds = bounds;
        cellPool = new UsageCounter(cells.length * columnLimit);
        if (fill != null)
            resolveFill(fill);
        else
            needsResolve = true;
        rowCount = kCount;
        columnCount = lCount;
        this.columnLimit = columnLimit;
        this.rowOffset = rowOffset;
        this.columnOffset = columnOffset;

        shiftsRows = shiftRows;
        shiftsColumns = shiftColumns;
        lastRowShift = currRowshift;
        lastColumnShift = currColumnshift;

        firstRow = Math.max(0, this.rowOffset);

        firstColumn = Math.max(this.columnOffset, 0);
        endColumn = Math.min(this.columnLimit, this.columnOffset + columnCount);

        // When the column range misses the allocation, endRow is set equal to firstRow so that
        // rewind and next find no row at all.
        if (firstColumn < endColumn)
        {
            endRow = Math.min(cells.length, this.rowOffset + kCount);
        }
        else
        {
            //Perfectly empty range, range does not intersect with allocation
            endRow = firstRow;
        }
    }

    @Override
    public CellCursor copyAt(PathSink bounds)
    {
        // The new cursor reads and writes the same cells array and row arrays as this one, but it
        // counts values in a fresh UsageCounter and starts with no position. If the fill is not
        // yet resolved here, the copy resolves it again.
        return new CellGridCursor(
                cells,
                bounds, fillCell,
                columnLimit, rowCount, columnCount,
                rowOffset, columnOffset,
                lastRowShift, lastColumnShift,
                shiftsRows, shiftsColumns);
    }

    @Override
    public void rewind()
    {
        currentRow = firstRow;

        // An empty window leaves currentColumn at endColumn, so the next call to next() fails on
        // both its column and row checks without indexing a row.
        if (currentRow >= endRow)
        {
            currentColumn = endColumn;
            return;
        }

        // The first row is created here if it is absent, so that advanceColumn can index it.
        currentRowCells = cells[currentRow];
        if (currentRowCells == null)
        {
            currentRowCells = new Expression[columnLimit];
            cells[currentRow] = currentRowCells;
        }

        // Starting one column before firstColumn makes the first next() call step onto firstColumn
        // itself.
        currentColumn = firstColumn - 1;
    }

    /**
     * Advances in row-major order to the next cell that is not the fill value. The comparison is
     * by reference, so a null cell counts as non-fill unless the fill is null too. A row never
     * created before is made here and entered with a null current cell, without any comparison.
     * Returns false once currentRow reaches endRow.
     */
    @Override
    public boolean next()
    {
        //Let's try the next column first
        if (this.advanceColumn())
            return true;

        //End of current row, let's move to the next
        ++currentRow;

        if (currentRow >= endRow)
            return false;

        currentRowCells = cells[currentRow];
        currentColumn = firstColumn;

        //A row that was never allocated is created and its first cell is taken as it is
        if (currentRowCells == null)
        {
            currentRowCells = new Expression[columnLimit];
            cells[currentRow] = currentRowCells;
            currentCell = null;
            return true;
        }

        currentCell = currentRowCells[currentColumn];

        // The fill is resolved before the first comparison, so that fillCell is not compared while
        // still unset.
        if (needsResolve)
            resolveFill(bounds.getStartPoint());

        //A cell that does not hold the fill value stops the search
        if (currentCell != fillCell)
            return true;

        //Otherwise skip to the next cell in this row
        if (advanceColumn())
            return true;

        //Move on through the following rows until a cell is found,
        //or the end of the grid block is reached
        ++currentRow;

        // Equality is enough here, because currentRow was below endRow before this single step.
        if (currentRow == endRow)
            return false;

        do
        {
            currentRowCells = cells[currentRow];
            currentColumn = firstColumn;

            if (currentRowCells == null)
            {
                currentRowCells = new Expression[columnLimit];
                cells[currentRow] = currentRowCells;
                currentCell = null;
                return true;
            }

            currentCell = currentRowCells[currentColumn];

            if (currentCell != fillCell)
                return true;

            //As above, let's try to skip to a new column
            if (advanceColumn())
                return true;

            //Current row doesn't have any such cells, we need to jump to the next.
            ++currentRow;
        } while (currentRow != endRow);

        //No cell left, return false to indicate as much.
        return false;
    }

    /**
     * Moves along the current row to the next non-fill cell after currentColumn and returns true
     * with currentCell set. It returns false on reaching endColumn and leaves the row change to
     * the caller. For example, with endColumn 5, starting at column 1, and columns 2 and 3 holding
     * the fill, it stops at column 4.
     */
    private boolean advanceColumn()
    {
        ++currentColumn;

        if (currentColumn >= endColumn)
            return false;

        currentCell = currentRowCells[currentColumn];

        if (needsResolve)
            resolveFill(bounds.getStartPoint());

        if (currentCell != fillCell)
            return true;

        ++currentColumn;

        // Equality is enough, because one step from a column below endColumn can reach endColumn
        // but cannot pass it.
        if (currentColumn == endColumn)
            return false;

        do
        {
            currentCell = currentRowCells[currentColumn];

            if (currentCell != fillCell)
                return true;

            ++currentColumn;
        } while (currentColumn != endColumn);

        return false;
    }

    /**
     * Goes to logical (row, column), or to the next non-fill cell after it when that cell holds
     * the fill. A row before the window is clamped to the window's first row and column. A column
     * past endColumn wraps to the start of the next row: with no offsets and endColumn 4,
     * moveTo(1, 6) lands on row 2, column 0. Returns false, with currentColumn at endColumn, when
     * the target is past the last window row.
     */
    @Override
    public boolean moveTo(int row, int column)
    {
        row += rowOffset;

        if (row >= endRow)
        {
            currentColumn = endColumn;
            return false;
        }

        if (row < firstRow)
        {
            row = firstRow;
            column = columnOffset;
        }
        else
        {
            column += columnOffset;

            if (column >= endColumn)
            {
                ++row;
                column = columnOffset;

                if (row >= endRow)
                {
                    currentColumn = endColumn;
                    return false;
                }
            }
        }

        if (column < firstColumn)
            column = firstColumn;

        // On the same row, currentRowCells is kept. Asking for the cell that is already current
        // returns true without reading it again, even when it holds the fill.
        if (row == currentRow)
        {
            if (column == currentColumn)
                return true;

            currentColumn = column;
        }
        else
        {
            currentRow = row;
            currentRowCells = cells[row];
            currentColumn = column;

            // A freshly created row is entered with a null current cell, as next() does.
            if (currentRowCells == null)
            {
                currentRowCells = new Expression[columnLimit];
                cells[row] = currentRowCells;
                currentCell = null;
                return true;
            }
        }

        currentCell = currentRowCells[currentColumn];

        if (needsResolve)
            resolveFill(bounds.getStartPoint());

        if (currentCell != fillCell)
            return true;

        // next() searches onward from this column, so the first non-fill cell after the target
        // becomes current.
        return next();
    }

    /**
     * Splits a row-major index by columnCount: with 4 columns, index 9 becomes row 2, column 1. A
     * zero columnCount throws ArithmeticException.
     */
    @Override
    public boolean moveToIndex(int idx)
    {
        return moveTo(idx / columnCount, idx % columnCount);
    }

    @Override
    public Expression getCell()
    {
        return currentCell;
    }

    @Override
    public int getRow()
    {
        return currentRow - rowOffset;
    }

    @Override
    public int getColumn()
    {
        return currentColumn - columnOffset;
    }

    /**
     * This is the inverse of moveToIndex: row 2, column 1 with 4 columns gives 9.
     */
    @Override
    public int getIndex()
    {
        return ((currentRow - rowOffset) * columnCount) + currentColumn - columnOffset;
    }

    /**
     * Returns null until cellPool reports full. Otherwise it finds the dominant value and how many
     * cells hold it. If that count is less than half of the pool limit, every cell is kept in a
     * MultiCellRenderer. If not, buildRegion drops the rows and columns at the edges that hold
     * only that value.
     */
    @Override
    public PathSink subdivide(FormulaEvaluator dimensions, int kOffset)
    {
        if (!cellPool.isFull())
            return null;

        Object booleans = null;

        int area;

        // In extended mode, each open axis grows by the evaluator's span minus one; for example,
        // 10 rows with open rows and a 3-row state give 12. These locals shadow the fields and
        // only feed area.
        if (dimensions.extended)
        {
            //Widen the bounds by the evaluator's spans where the bounds are open
            int rowCount = bounds.getRowCount();
            int columnCount = bounds.getColumnCount();

            if (bounds.hasOpenRows() && !dimensions.state.hasSingleRow())
                rowCount += dimensions.state.getRowCount() - 1;
            if (bounds.hasOpenColumns() && !dimensions.state.hasSingleColumn())
                columnCount += dimensions.state.getColumnCount() - 1;
            area = rowCount * columnCount;
        }
        else
            area = bounds.getCellCount();

        Expression value = null;
        int count;

        // Cells beyond the allocation count as fill. With a limit of 100, an area of 150 and 30
        // cells already holding the fill, count is 150 - 100 + 30 = 80, and since 160 is not below
        // 100, buildRegion is used.
        if (area > cellPool.getLimit())
        {
            // Without a fill, the bounds' end point becomes the fill; if that is null too, no
            // region is built.
            if (fillCell == null)
            {
                fillCell = bounds.getEndPoint();
                if (fillCell == null)
                    return null;
            }
            value = fillCell;

            count = (area - cellPool.getLimit() + cellPool.getCount(value));
        }
        else
        {
            value = cellPool.findMostUsed();
            if (value == null)
                value = fillCell;
            count = cellPool.getCount(value);
        }

        //Fewer than half of the cells share the dominant value: keep the whole grid
        if ((count << 1) < cellPool.getLimit())
        {
            return new MultiCellRenderer(
                    ValueFactory.fromCells(cells, fillCell),
                    rowOffset, columnOffset, null,
                    rowCount, columnCount,
                    kOffset, value,
                    lastRowShift, lastColumnShift,
                    shiftsRows, shiftsColumns,
                    columnLimit,
                    false);
        }
        else
        {
            if (value == null)
            {
                value = fillCell;
            }

            return buildRegion(kOffset,
                    cells, columnLimit, value,
                    rowOffset, columnOffset, rowCount, columnCount,
                    lastRowShift, lastColumnShift, shiftsRows, shiftsColumns);
        }
    }

    /**
     * Keeps only the rows from the first to the last that hold a non-fill cell, and trimCells cuts
     * each of them from its first to its last non-fill column. Every row is indexed directly, so
     * all rows of cells must already be created. With no non-fill cell the result is a
     * SingleSampleGrid of the fill. With one such row it is a SingleRowRegion. Otherwise
     * columnCount picks the region type.
     */
    static PathSink buildRegion(int kOffset, Expression[][] cells, int columnLimit, Expression fill, int rowOffset, int columnOffset, int rowCount, int columnCount, int currentRowShift, int currentColumnShift, boolean shiftsRows, boolean shiftsColumns)
    {
        // rangeOffset stays -1 until a non-fill cell is found. It then holds that cell's column,
        // and row holds its row.
        int rangeOffset = -1;
        int row = 0;

        //Find the first row holding a cell other than the fill value
        do
        {
            Expression[] curRow = cells[row];

            for (int i = 0; i < columnLimit; ++i)
            {
                if (curRow[i] != fill)
                {
                    rangeOffset = i;
                    break;
                }
            }

            if (rangeOffset > -1)
                break;
            row++;
        } while (row != cells.length);

        if (rangeOffset == -1)
            return new SingleSampleGrid(fill, kOffset, rowCount, columnCount);

        // expressions[k] holds array row row + k. A row that holds only the fill keeps a null
        // entry.
        ArrayExpression[] expressions = new ArrayExpression[cells.length - row];
        Expression[] expressionList = trimCells(rangeOffset, cells[row], columnLimit, fill);
        int expressionLength = expressionList.length;
        expressions[0] = ValueFactory.fromRow(expressionList, 0, expressionList.length, fill);

        //Per-row start columns, only kept once a row starts at another column than the first one
        int[] rowOffsetShift = null;

        // Tracks the last row found with a non-fill cell; it still equals row when no later row
        // has one.
        int rangeEndCulomn = row;

        for (int i = row + 1; i < cells.length; ++i)
        {
            Expression[] currentRow = cells[i];

            for (int j = 0; j < columnLimit; ++j)
            {
                if (currentRow[j] == fill)
                    continue;

                rangeEndCulomn = i;

                if (rowOffsetShift != null)
                    rowOffsetShift[i - row] = j;
                else if (j != rangeOffset)
                {
                    // The first row that starts at another column creates the shift array. Earlier
                    // rows get rangeOffset, and expressionLength gains rangeOffset so that it is
                    // measured from column 0. For example, with rangeOffset 2, a first row trimmed
                    // to 3 cells and a next row starting at column 1, the shifts begin [2, 1] and
                    // the length is 5 before the max.
                    rowOffsetShift = new int[cells.length - row];
                    ArrayFill.fillInts(rowOffsetShift, 0, i - row, rangeOffset);
                    rowOffsetShift[i - row] = j;
                    expressionLength += rangeOffset;
                }

                expressionList = trimCells(j, currentRow, columnLimit, fill);
                expressions[i - row] = ValueFactory.fromRow(expressionList, 0, expressionList.length, fill);
                // Keeps the widest extent seen, taken as the row's start column plus its trimmed
                // length.
                expressionLength = Math.max(expressionLength, j + expressionList.length);
                break;
            }
        }

        // No later row held a non-fill cell, so only the first trimmed row is passed on, with its
        // column origin moved by rangeOffset.
        if (rangeEndCulomn == row)
            return new SingleRowRegion(expressions[0], false, columnOffset - rangeOffset, columnCount, row - rowOffset, rowCount, kOffset, fill, currentRowShift, currentColumnShift, shiftsRows, shiftsColumns, false);

        //Drop the trailing rows that hold no values
        if (rangeEndCulomn < cells.length - 1)
        {
            ArrayExpression[] ex = new ArrayExpression[rangeEndCulomn - row + 1];
            System.arraycopy(expressions, 0, ex, 0, ex.length);
            expressions = ex;

            // The shift array is cut to the same length so that it lines up with expressions row
            // for row.
            if (rowOffsetShift != null)
            {
                int[] ro = new int[expressions.length];
                System.arraycopy(rowOffsetShift, 0, ro, 0, ro.length);
                rowOffsetShift = ro;
            }
        }

        // Without per-row shifts every row starts at rangeOffset, so the column origin moves once
        // by that amount. With shifts, each row's start is in rowOffsetShift and the origin stays
        // at columnOffset.
        return columnCount == 1
                ? new SingleColumnRegion(new RowGroup(expressions), rowOffset - row, rowOffsetShift == null ? columnOffset - rangeOffset : columnOffset, rowOffsetShift, true, rowCount, kOffset, fill, currentRowShift, currentColumnShift, shiftsRows, shiftsColumns, expressionLength, false)
                : new MultiCellRenderer(new RowGroup(expressions), rowOffset - row, rowOffsetShift == null ? columnOffset - rangeOffset : columnOffset, rowOffsetShift, rowCount, columnCount, kOffset, fill, currentRowShift, currentColumnShift, shiftsRows, shiftsColumns, expressionLength, false);
    }

    /**
     * Returns the part of a row from rangeOffset through its last non-fill column. When that
     * column is the row's last and rangeOffset is 0, the row array itself is returned, not a copy.
     * For example, columnLimit 6, rangeOffset 2, and the fill at column 5 but not at column 4 give
     * columns 2 to 4, a length of 3.
     */
    private static Expression[] trimCells(int rangeOffset, Expression[] currentRow, int columnLimit, Expression fill)
    {
        //Cuts the row to the cells from rangeOffset up to the last cell other than the fill value
        if (columnLimit - 1 > rangeOffset)
        {
            if (currentRow[columnLimit - 1] != fill)
            {
                if (rangeOffset == 0)
                    return currentRow;
                Expression[] exprs = new Expression[columnLimit - rangeOffset - 1 + 1];
                System.arraycopy(currentRow, rangeOffset, exprs, 0, exprs.length);
                return exprs;
            }
            else
            {
                int columnEnd = columnLimit;
                do
                {
                    --columnEnd;

                    // Reaching rangeOffset returns that single cell, which the callers already
                    // found to be non-fill.
                    if (columnEnd == rangeOffset)
                        return new Expression[]{currentRow[columnEnd]};

                    if (currentRow[columnEnd] != fill)
                    {
                        Expression[] ex = new Expression[columnEnd - rangeOffset + 1];
                        System.arraycopy(currentRow, rangeOffset, ex, 0, ex.length);
                        return ex;
                    }

                } while (true);
            }
        }
        else
        {
            // Here rangeOffset is the last column, so the result is that one cell, or the whole
            // one-column row when columnLimit is 1.
            if (rangeOffset == 0)
                return currentRow;
            return new Expression[]{currentRow[columnLimit - 1]};
        }
    }

    /**
     * Row arrays indexed [row + rowOffset][column + columnOffset]. Each row is null until visited
     * and then holds columnLimit entries. copyAt shares this array.
     */
    private final Expression[][] cells;
    /**
     * The logical size of the block, used to convert between flat indexes and row/column and to
     * bound the window.
     */
    private final int rowCount, columnCount;
    private final int columnLimit;
    /**
     * Counts how many cells hold each registered value. Write paths add one for each fill they
     * place, and subdivide reads the totals.
     */
    private final UsageCounter cellPool;
    /**
     * Added to logical coordinates to get array indexes; applyShift moves them by the change in
     * shift.
     */
    private int rowOffset, columnOffset;
    private final boolean shiftsRows, shiftsColumns;
    private int lastRowShift, lastColumnShift;

    /**
     * These are array indexes, not logical coordinates.
     */
    private int currentRow, currentColumn;
    /**
     * The half-open window [firstRow, endRow) by [firstColumn, endColumn), in array indexes, that
     * traversal stays within.
     */
    private int firstRow, endRow;
    private int firstColumn, endColumn;

    /**
     * Compared by reference with the cells. Set by resolveFill, or by subdivide from the bounds'
     * end point.
     */
    private Expression fillCell;

    private final PathSink bounds;
    /**
     * True until resolveFill runs; read and write paths check it before they use fillCell.
     */
    private boolean needsResolve = true;

    /**
     * The row array at currentRow and the cell at currentColumn, as last read.
     */
    private Expression[] currentRowCells;
    private Expression currentCell;

    /**
     * Outside the window this returns an EmptyTileMap of fillCell sized 1 by columnCount. Inside
     * it, the row cursor reads and writes the same row array and shares cellPool.
     */
    @Override
    public CellCursor getRowCursor(int row)
    {
        row += rowOffset;
        if (row < firstRow || row >= endRow)
            return new EmptyTileMap(fillCell, 1, columnCount);
        return new TableIndexElement(
                cells[row],
                bounds, fillCell,
                columnOffset, columnCount,
                lastColumnShift, false,
                shiftsColumns, cellPool);
    }

    /**
     * Outside the window this returns an EmptyTileMap of fillCell sized rowCount by 1. Inside it,
     * the column cursor works on the shared cells and cellPool.
     */
    @Override
    public CellCursor getColumnCursor(int column)
    {
        column += columnOffset;

        if (column < firstColumn || column >= endColumn)
            return new EmptyTileMap(fillCell, rowCount, 1);
        return new ColumnCursor(
                cells,
                bounds, fillCell,
                rowOffset, columnOffset,
                rowCount, columnLimit,
                lastRowShift, lastColumnShift,
                shiftsRows, shiftsColumns, cellPool);
    }


    /**
     * Moves the window by the change in the evaluator's shift on each axis that shifts; for
     * example, lastRowShift 2 and rowShift 5 add 3 to rowOffset. The window is recomputed only
     * when a shift has changed. A column change that leaves no overlap collapses the rows, so
     * traversal finds nothing.
     */
    @Override
    public void applyShift(FormulaEvaluator dimensions)
    {
        if (shiftsRows)
        {
            if (dimensions.rowShift != lastRowShift)
            {
                rowOffset += dimensions.rowShift - lastRowShift;
                lastRowShift = dimensions.rowShift;

                firstRow = Math.max(0, rowOffset);
                endRow = Math.min(cells.length, rowOffset + rowCount);
            }
        }

        if (shiftsColumns)
        {
            if (dimensions.columnShift != lastColumnShift)
            {
                columnOffset += dimensions.columnShift - lastColumnShift;
                lastColumnShift = dimensions.columnShift;

                firstColumn = Math.max(columnOffset, 0);
                endColumn = Math.min(columnLimit, columnOffset + columnCount);

                if (firstColumn >= endColumn)
                {
                    //Perfectly empty range, range does not intersect with allocation
                    endRow = firstRow;
                }
                else
                {
                    endRow = Math.min(cells.length, rowOffset + rowCount);
                }
            }
        }
    }

    /**
     * Walks forward in row-major order to logical (row, column), putting fillCell into each null
     * cell it passes and counting it in cellPool, then loads the target cell. Cells that are
     * already set are left alone. For example, from row 0, column 2, with columns 0 to 3 and no
     * offsets, writeTo(2, 1) fills row 0 columns 2 and 3, all of row 1, and row 2 column 0.
     */
    @Override
    public void writeTo(int row, int column)
    {
        row += rowOffset;

        if (row > currentRow)
        {
            if (needsResolve)
                resolveFill(bounds.getStartPoint());

            //Resolve remainder of current line
            if (currentRowCells[currentColumn] == null)
            {
                currentRowCells[currentColumn] = fillCell;
                cellPool.increment();
            }
            ++currentColumn;

            if (currentColumn < endColumn)
            {
                do
                {
                    if (currentRowCells[currentColumn] == null)
                    {
                        currentRowCells[currentColumn] = fillCell;
                        cellPool.increment();
                    }

                    ++currentColumn;
                } while (currentColumn != endColumn);
            }

            //Resolve all preceding lines up to but excluding the current line
            ++currentRow;
            currentColumn = firstColumn;

            if (currentRow < row)
            {
                do
                {
                    currentRowCells = cells[currentRow];

                    if (currentRowCells == null)
                    {
                        // A new row is counted in cellPool as endColumn - firstColumn cells in one
                        // step, rather than cell by cell.
                        currentRowCells = new Expression[columnLimit];
                        cells[currentRow] = currentRowCells;
                        //A new row is filled with the fill value as a whole
                        ArrayFill.fillValues(currentRowCells, firstColumn, endColumn, fillCell);
                        cellPool.add(endColumn - firstColumn);
                    }
                    else
                    {
                        do
                        {
                            if (currentRowCells[currentColumn] == null)
                            {
                                currentRowCells[currentColumn] = fillCell;
                                cellPool.increment();
                            }
                            ++currentColumn;
                        } while (currentColumn != endColumn);
                        currentColumn = firstColumn;
                    }

                    ++currentRow;
                } while (currentRow != row);
            }

            // A target row past the allocation ends the walk once the rows in between are filled.
            if (currentRow >= cells.length)
                return;

            currentRowCells = cells[currentRow];

            if (currentRowCells == null)
            {
                currentRowCells = new Expression[columnLimit];
                cells[currentRow] = currentRowCells;
            }
        }

        column += columnOffset;

        // Earlier columns of the target row are filled up to, but not including, the target
        // column.
        if (currentColumn < column)
        {
            if (needsResolve)
                resolveFill(bounds.getStartPoint());

            do
            {
                if (currentRowCells[currentColumn] == null)
                {
                    currentRowCells[currentColumn] = fillCell;
                    cellPool.increment();
                }
                ++currentColumn;
            } while (currentColumn != column);
        }

        // A target column past the row leaves currentCell unchanged.
        if (currentColumn >= currentRowCells.length)
            return;

        currentCell = currentRowCells[currentColumn];
    }

    /**
     * Uses the same split as moveToIndex. writeTo only fills forward, so an index before the
     * current position fills nothing.
     */
    @Override
    public void writeToIndex(int idx)
    {
        this.writeTo(idx / columnCount, idx % columnCount);
    }

    /**
     * Puts the fill into every remaining null cell from the current position to the end of the
     * window, counting each in cellPool. Rows not yet created are made already filled.
     */
    @Override
    public void fillTail()
    {
        //Resolve rest of current row
        if (currentColumn < endColumn)
        {
            if (needsResolve)
                resolveFill(bounds.getStartPoint());

            do
            {
                if (currentRowCells[currentColumn] == null)
                {
                    currentRowCells[currentColumn] = fillCell;
                    cellPool.increment();
                }

                ++currentColumn;
            } while (currentColumn != endColumn);
        }

        //Resolve all lines after current line
        ++currentRow;
        currentColumn = firstColumn;

        // When the current row was the last one, only its remainder is filled.
        if (currentRow < endRow)
        {
            if (needsResolve)
                resolveFill(bounds.getStartPoint());

            do
            {
                currentRowCells = cells[currentRow];

                if (currentRowCells == null)
                {
                    currentRowCells = new Expression[columnLimit];
                    cells[currentRow] = currentRowCells;

                    //A new row is filled with the fill value as a whole
                    ArrayFill.fillValues(currentRowCells, firstColumn, endColumn, fillCell);
                    cellPool.add(endColumn - firstColumn);
                }
                else
                {
                    do
                    {
                        if (currentRowCells[currentColumn] == null)
                        {
                            currentRowCells[currentColumn] = fillCell;
                            cellPool.increment();
                        }
                        ++currentColumn;
                    } while (currentColumn != endColumn);
                    currentColumn = firstColumn;
                }

                ++currentRow;
            } while (currentRow != endRow);
        }
    }

    /**
     * Stores the object that cellPool.register returns, in both the row array and currentCell, so
     * that later reference comparisons see the registered object.
     */
    @Override
    public void setCurrent(Expression value)
    {
        currentCell = cellPool.register(value);
        currentRowCells[currentColumn] = currentCell;
    }

    /**
     * Cells outside the window read as fillCell. Inside it, a row not yet created is made here,
     * and null is returned rather than the fill.
     */
    @Override
    public Expression getCellAt(int row, int column)
    {
        row += rowOffset;
        if (row < firstRow || row >= endRow)
        {
            if (needsResolve)
                resolveFill(bounds.getStartPoint());

            return fillCell;
        }
        column += columnOffset;

        if (column < firstColumn || column >= endColumn)
        {
            if (needsResolve)
                resolveFill(bounds.getStartPoint());

            return fillCell;
        }

        if (cells[row] == null)
        {
            cells[row] = new Expression[columnLimit];
            return null;
        }

        return cells[row][column];
    }

    @Override
    public Expression getCellAtIndex(int idx)
    {
        return getCellAt(idx / columnCount, idx % columnCount);
    }

    /**
     * Writes by logical coordinates with no window check, so the row must already exist and both
     * indexes must fall inside the array.
     */
    @Override
    public void putCell(int row, int column, Expression expr)
    {
        cells[row + rowOffset][column + columnOffset] = cellPool.register(expr);
    }

    @Override
    public void putCellAtIndex(int idx, Expression expr)
    {
        this.putCell(idx / columnCount, idx % columnCount, expr);
    }

    /**
     * Stores the key that cellPool.resolveKey gives for the expression and clears needsResolve, so
     * the lookup is not repeated unless a constructor or subdivide sets fillCell.
     */
    private void resolveFill(Expression fill)
    {
        needsResolve = false;
        fillCell = cellPool.resolveKey(fill);
    }
}
