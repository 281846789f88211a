/*
 * Walks every position of a grid over a wrapped PathSink. Rows run from 0 to colCount-1 and
 * columns up to count-1, including positions where the wrapped sink has no cell. onCurrentRow is
 * true only while the position comes from the wrapped sink. actualRow and actualCol hold where the
 * wrapped sink sits next, and inRange says whether that position is valid. seekTo must be called
 * first to set these fields, and advance then steps through the grid one position at a time.
 */
package com.belvovio.viewer.internal.shapes;

class RangeCellIterator extends BoundedRangeWrapper
{
    public RangeCellIterator(PathSink input, int colCount)
    {
        super(input, colCount);
    }

    @Override
    public PathSink getNextCell()
    {
        // The next cell is re-wrapped with the same column count. A null from the wrapped sink
        // ends the walk.
        PathSink nr = this.wrapped.getNextCell();
        if (nr == null)
            return null;
        RangeCellIterator rcr = new RangeCellIterator(nr, this.count);
        return rcr;
    }

    @Override
    public PathSink withFilter(FormulaEvaluator filter)
    {
        PathSink sr = this.wrapped.withFilter(filter);
        RangeCellIterator rcr = new RangeCellIterator(sr, this.count);
        return rcr;
    }

    @Override
    public boolean seekTo(int r, int c)
    {
        // Seeks below rowCount go to the wrapped sink. The iterator follows the sink only if the
        // sink lands on row r; otherwise it parks at (r, rowCount) and keeps the sink's position
        // for later.
        if (c < this.rowCount)
        {
            if (!this.wrapped.seekTo(r, c))
            {
                // No wrapped cell at or after (r, c). The rest of the walk is plain grid
                // positions, and the method still returns true.
                this.inRange = false;
                this.onCurrentRow = false;
                this.currentRow = r;
                this.currentCol = this.rowCount;
                return true;
            }
            this.inRange = true;
            this.actualRow = this.wrapped.getMaxX();
            this.actualCol = this.wrapped.getMaxY();
            if (this.actualRow == r)
            {
                this.currentRow = this.actualRow;
                this.currentCol = this.actualCol;
                this.onCurrentRow = true;
            }
            else
            {
                this.currentRow = r;
                this.currentCol = this.rowCount;
                this.onCurrentRow = false;
            }
            return true;
        }

        // From column rowCount onward the position is set directly. The wrapped sink is pre-seeked
        // to the start of row r+1 so that advance knows where the next real row begins.
        this.currentRow = r;
        this.currentCol = c;
        this.onCurrentRow = false;
        r++;
        // Past the last row (colCount-1), or with no wrapped data after it, nothing more can come
        // from the wrapped sink.
        if (r >= this.colCount || !this.wrapped.seekTo(r, 0))
        {
            this.inRange = false;
            return true;
        }
        this.inRange = true;
        this.actualRow = this.wrapped.getMaxX();
        this.actualCol = this.wrapped.getMaxY();
        return true;
    }

    @Override
    public boolean advance()
    {
        // While following the wrapped sink, its advance drives the column. Once the sink ends or
        // moves to another row, the iterator drops back to plain stepping from column rowCount.
        if (this.onCurrentRow)
        {
            if (!this.wrapped.advance())
            {
                this.inRange = false;
                this.onCurrentRow = false;
                this.currentCol = this.rowCount;
            }
            else
            {
                this.actualRow = this.wrapped.getMaxX();
                this.actualCol = this.wrapped.getMaxY();
                if (this.actualRow == this.currentRow)
                    this.currentCol = this.wrapped.getMaxY();
                else
                {
                    this.onCurrentRow = false;
                    this.currentCol = this.rowCount;
                }
            }
        }
        else
        {
            // Plain stepping wraps at count columns. Example: with count 3 and colCount 2,
            // position (0,2) moves to row 1. If the wrapped sink sits on row 1, the column jumps
            // to actualCol and following resumes; otherwise the column is rowCount.
            this.currentCol++;
            if (this.currentCol >= this.count)
            {
                this.currentRow++;
                // After row colCount-1 the walk ends. This is the only path that returns false.
                if (this.currentRow >= this.colCount)
                    return false;
                if (!this.inRange || this.currentRow != this.actualRow)
                    this.currentCol = this.rowCount;
                else
                {
                    this.currentCol = this.actualCol;
                    this.onCurrentRow = true;
                }
            }
        }
        return true;
    }

    @Override
    public Expression getCurrentStyle()
    {
        // Positions not taken from the wrapped sink report ErrorValue.NA as their style.
        return (this.onCurrentRow ? this.wrapped.getCurrentStyle() : ErrorValue.NA);
    }

    @Override
    public Expression getCurrentValue()
    {
        return this.wrapped.getCurrentValue();
    }

    @Override
    public Expression getCurrentReference()
    {
        return this.wrapped.getCurrentReference();
    }

    @Override
    public boolean hasCurrent()
    {
        return this.wrapped.hasCurrent();
    }

    @Override
    public int getStartRow()
    {
        return 0;
    }

    @Override
    public int getEndRow()
    {
        return this.colCount - 1;
    }

    @Override
    public int getStartColumn()
    {
        // A negative start column from the wrapped sink falls back to rowCount.
        int col = this.wrapped.getStartColumn();
        if (col < 0)
            return this.rowCount;
        return col;
    }

    @Override
    public int getEndColumn()
    {
        return this.count - 1;
    }

    @Override
    public int getColumnStart()
    {
        int col = this.wrapped.getColumnStart();
        if (col < 0)
            return this.rowCount;
        return col;
    }

    @Override
    public int getLastIndex()
    {
        // Last flat index over the whole grid, e.g. count 3 and colCount 2 give 5.
        return this.count * this.colCount - 1;
    }
}
