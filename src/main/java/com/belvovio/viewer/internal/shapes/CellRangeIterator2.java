/*
 * Iterates one row of sheet data across the inclusive columns firstColumn to lastColumn, reporting
 * positions as offsets from firstColumn. seekTo and moveNext drive a CellCursor view of the
 * BinaryRecordBuffer and step past any cell that isSkipped rejects. The offset getters call
 * loadRange on first use, which finds the first and last stored cells. After that, seeking and
 * stepping keep to that span. When only one cell is stored, its value is cached, and the inherited
 * cellKey.shortValue acts as a flag that says whether moveNext has already returned it.
 */
package com.belvovio.viewer.internal.shapes;

class CellRangeIterator2
        extends CellIteratorBase
{
    private final BinaryRecordBuffer sheetData;
    /**
     * Absolute column bounds, both inclusive, narrowed to short.
     */
    private final short firstColumn;
    private final short lastColumn;
    /**
     * Each instance makes its own view, so copies never share a cursor position.
     */
    private final CellCursor cellIterator;
    /**
     * Offset from firstColumn of the cell the cursor is on; -1 until the first successful move.
     */
    private int currentIndex = -1;
    private boolean rangeLoaded = false;
    /**
     * Offsets of the first and last stored cells once loadRange has run; both -1 when the span
     * holds no cells.
     */
    private int firstIndex = -1;
    private int lastIndex = -1;

    private CellValue currentCell;
    /**
     * Built lazily by getCurrentValue and cleared on every move; when only one cell is stored,
     * loadRange fills it in advance.
     */
    private Expression currentValue;

    public CellRangeIterator2(FormulaEvaluator evaluator, BinaryRecordBuffer sheetData, int firstColumn, int lastColumn,
                              boolean asArray)
    {
        super(evaluator, asArray);
        this.sheetData = sheetData;
        this.firstColumn = (short)firstColumn;
        this.lastColumn = (short)lastColumn;
        this.cellIterator = sheetData.createView(firstColumn, lastColumn);
    }

    /**
     * Copy constructor: it keeps the source's evaluator when none is given, shares the sheet data
     * and the loaded span, and makes a fresh cursor; currentIndex is not copied and starts at -1.
     */
    private CellRangeIterator2(FormulaEvaluator evaluator, CellRangeIterator2 original)
    {
        super((evaluator == null) ? original.evaluator : evaluator, original.defaultValue);
        this.sheetData = original.sheetData;
        this.firstColumn = original.firstColumn;
        this.lastColumn = original.lastColumn;
        this.cellIterator = sheetData.createView(firstColumn, lastColumn);
        if (original.rangeLoaded)
        {
            this.rangeLoaded = true;
            this.firstIndex = original.firstIndex;
            this.lastIndex = original.lastIndex;
        }
        this.currentCell = original.currentCell;
        this.currentValue = original.currentValue;
    }

    /**
     * Used by subRange so that the new iterator keeps this one's defaultValue.
     */
    private CellRangeIterator2(FormulaEvaluator evaluator, BinaryRecordBuffer sheetData, int firstColumn, int lastColumn,
                               Expression defaultValue)
    {
        super(evaluator, defaultValue);
        this.sheetData = sheetData;
        this.firstColumn = (short)firstColumn;
        this.lastColumn = (short)lastColumn;
        this.cellIterator = sheetData.createView(firstColumn, lastColumn);
    }

    @Override
    public ValueSequence clone()
    {
        return new CellRangeIterator2(evaluator, this);
    }

    @Override
    public ValueSequence copyWithParent(FormulaEvaluator evaluator)
    {
        return new CellRangeIterator2(evaluator, this);
    }

    @Override
    public int getType()
    {
        return 1;
    }

    @Override
    public int getColumnCount()
    {
        // Inclusive count; columns 3 to 7 give 7 - 3 + 1 = 5.
        return lastColumn - firstColumn + 1;
    }

    @Override
    public int getSize()
    {
        return getColumnCount();
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public boolean isSingleRow()
    {
        return true;
    }

    @Override
    public boolean isArray()
    {
        return false;
    }

    @Override
    public Expression getValueAt(int row, int col)
    {
        return getValue(col);
    }

    @Override
    public Expression getValue(int col)
    {
        // Once the span is known, offsets outside it give defaultValue without a lookup, and a
        // single stored cell comes from the cache.
        if (rangeLoaded)
        {
            if (col < this.firstIndex || col > this.lastIndex)
            {
                return defaultValue;
            }
            if (this.firstIndex == this.lastIndex)
            {
                return currentValue;
            }
        }
        // Converts the offset to an absolute column, so offset 2 with firstColumn 3 reads column
        // 5.
        return getCellValue(sheetData, col + firstColumn);
    }

    @Override
    public void reset()
    {
        // A single stored cell is rewound by resetting the flag to 0, so moveNext returns it
        // again; an empty loaded span needs no rewind.
        if (this.rangeLoaded)
        {
            if (this.firstIndex < this.lastIndex)
            {
                cellIterator.reset();
            }
            else if (this.firstIndex > -1)
            {
                cellKey.shortValue = 0;
            }
        }
        else
        {
            cellIterator.reset();
        }
    }

    @Override
    public boolean moveTo(int row, int col)
    {
        return seekTo(col);
    }

    @Override
    public boolean seekTo(int index)
    {
        int currentColumn;
        if ((this.rangeLoaded))
        {
            if (this.firstIndex < 0)
            {
                return false;
            }
            // With a known span, any index at or before the first stored cell rewinds to that
            // cell, and any index past the last one fails.
            if (index <= this.firstIndex)
            {
                if (this.firstIndex < this.lastIndex)
                {
                    cellIterator.reset();
                    return moveNext();
                }
                else
                {
                    cellKey.shortValue = 0;
                    return true;
                }
            }
            else if (index <= this.lastIndex)
            {
                currentColumn = index + this.firstColumn;
            }
            else
            {
                return false;
            }
        }
        else
        {
            // Without a known span, a non-positive index rewinds to the first non-skipped cell.
            if (index <= 0)
            {
                cellIterator.reset();
                return moveNext();
            }
            currentColumn = index + this.firstColumn;
            if (currentColumn > lastColumn)
            {
                return false;
            }
        }

        // Asking for the current offset again succeeds without moving the cursor.
        if (this.currentIndex == currentColumn - this.firstColumn)
        {
            return true;
        }
        boolean valid = cellIterator.moveTo(currentColumn);
        if (!valid)
        {
            return false;
        }

        currentCell = cellIterator.getCurrent();
        // If the landing cell is skipped, the loop moves forward to the next kept cell.
        // currentIndex then comes from that cell, so it can be past the index that was asked for.
        if (!isSkipped(this.currentCell))
        {
            this.currentIndex = (currentCell.shortValue - this.firstColumn);
            this.currentValue = null;

            return true;
        }
        while (cellIterator.moveNext())
        {
            this.currentCell = cellIterator.getCurrent();
            if (!isSkipped(this.currentCell))
            {
                this.currentIndex = (currentCell.shortValue - this.firstColumn);
                this.currentValue = null;

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveNext()
    {
        if ((this.rangeLoaded))
        {
            // A loaded span with no stored cells can never yield a value.
            if (this.firstIndex < 0)
            {
                return false;
            }
            if (this.firstIndex == this.lastIndex)
            {
                // A negative flag means the single cached cell has already been returned since the
                // last rewind.
                if (cellKey.shortValue < 0)
                {
                    return false;
                }
                cellKey.shortValue = -1;
                this.currentIndex = this.firstIndex;
                return true;
            }
        }
        // Same walk as in seekTo: take the next cell and go past any that isSkipped rejects.
        if (cellIterator.moveNext())
        {
            currentCell = cellIterator.getCurrent();
            if (!isSkipped(this.currentCell))
            {
                this.currentIndex = (currentCell.shortValue - this.firstColumn);
                this.currentValue = null;

                return true;
            }
            while (cellIterator.moveNext())
            {
                this.currentCell = cellIterator.getCurrent();
                if (!isSkipped(this.currentCell))
                {
                    this.currentIndex = (currentCell.shortValue - this.firstColumn);
                    this.currentValue = null;

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Expression getCurrentValue()
    {
        // The value is created at most once per position, because every move clears it.
        if (currentValue == null)
        {
            currentValue = ValueFactory.create(currentCell, evaluator);
        }
        return currentValue;
    }

    @Override
    public int getStart()
    {
        return 0;
    }

    @Override
    public int getIndex()
    {
        return this.currentIndex;
    }

    @Override
    public int getCurrent()
    {
        return this.currentIndex;
    }

    @Override
    public ValueSequence getSlice(int index)
    {
        return this;
    }

    @Override
    public ValueSequence subRange(int rowIndex, int colIndex, int colCount, int rowCount)
    {
        // rowIndex and rowCount are ignored. The whole range returns this object, and anything
        // else makes a new iterator over offsets colIndex to colIndex + colCount - 1.
        if ((colIndex == 0) && (colCount == getColumnCount()))
        {
            return this;
        }
        // The bounds are absolute. For example, firstColumn 3, colIndex 2 and colCount 4 give
        // columns 5 to 8, and the new iterator counts its offsets from 0 again.
        return new CellRangeIterator2(evaluator, sheetData, firstColumn + colIndex,
                                      firstColumn + colIndex + colCount - 1, defaultValue);
    }

    @Override
    public ValueSequence getCellAt(int index)
    {
        // Reads the absolute column at offset index and wraps it with the fixed type 11.
        return new ConstantPath(getCellValue(sheetData, index + firstColumn), 11);
    }

    @Override
    public ValueSequence getCellRange(int firstOffset, int lastOffset, int rowSize, int type)
    {
        // Only firstOffset chooses the cell; lastOffset and rowSize do not affect the result.
        return new ConstantPath(getCellValue(sheetData, firstOffset + firstColumn), type);
    }

    @Override
    public boolean isLoaded()
    {
        return rangeLoaded;
    }

    @Override
    public int getFirstOffset()
    {
        if (!rangeLoaded)
        {
            loadRange();
        }
        return firstIndex;
    }

    @Override
    public int getLastOffset()
    {
        if ((!rangeLoaded))
        {
            loadRange();
        }
        return lastIndex;
    }

    @Override
    public int getStartIndex()
    {
        if ((!rangeLoaded))
        {
            loadRange();
        }
        return firstIndex;
    }

    @Override
    public int getEndIndex()
    {
        if ((!rangeLoaded))
        {
            loadRange();
        }
        return lastIndex;
    }

    @Override
    public int getFirstIndex()
    {
        if ((!rangeLoaded))
        {
            loadRange();
        }
        // Reports only whether any cell is stored: 0 when there is one, -1 when there is none.
        return firstIndex < 0 ? -1 : 0;
    }

    @Override
    public int getLastIndex()
    {
        if ((!rangeLoaded))
        {
            loadRange();
        }
        return firstIndex < 0 ? -1 : 0;
    }

    // Finds the first and last stored cells inside the column range; a single cell is cached.
    private void loadRange()
    {
        // The flag is set first, so the getters never repeat the search, even when it finds
        // nothing.
        this.rangeLoaded = true;
        // The search starts at firstColumn; when it succeeds, the key holds the column of the cell
        // it found.
        cellKey.shortValue = firstColumn;
        int fIndex = sheetData.findPosition(this.cellKey, -1, (short)-1, true, false);
        if (fIndex < 0)
        {
            firstIndex = -1;
            lastIndex = -1;
        }
        else
        {
            firstIndex = cellKey.shortValue;
            // If the first stored cell is already at lastColumn, it is the only cell in the span.
            if (firstIndex == lastColumn)
            {
                firstIndex = (firstIndex - firstColumn);
                lastIndex = firstIndex;
            }
            else
            {
                this.cellKey.shortValue = lastColumn;
                // The second search moves toward lastColumn from the first hit. For example, with
                // columns 3 to 7 and cells at 4 and 6, firstIndex becomes 1 and lastIndex becomes
                // 3.
                fIndex = sheetData.findPosition(this.cellKey, fIndex, (short)firstIndex, true, true);
                lastIndex = this.cellKey.shortValue - firstColumn;
                firstIndex = (firstIndex - firstColumn);
            }

            // The one cell is read at the last position found and its Expression is cached. The
            // key still holds its non-negative column, so the first moveNext treats it as not yet
            // returned.
            if (firstIndex == lastIndex)
            {
                currentCell = new CellValue();
                sheetData.seekTo(fIndex, currentCell);
                currentValue = ValueFactory.create(currentCell, evaluator);
            }
        }
    }
}
