/*
 * Presents the keys first..last of a sparse Renderer index as a one-dimensional range of cells: a
 * single row or, when transposed, a single column, optionally read back to front. The constructor
 * finds the keys of the first and last populated slots inside that slice, firstKey and lastKey,
 * and a cursor between them. Lookups map a view index to a source key, then either step the
 * cursor, skipping slots whose readInt is zero, or search by key using position as a hint. A view
 * with no populated slot has both keys at -1 and answers with default values, and the copy and
 * flip methods build new views over the same index and keys.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.arrays.ArrayHelper;

class TextSplitter extends CellValueHolderBase
{
    /**
     * Inclusive bounds of the source key range; their difference plus one is the view length.
     */
    private final int first;
    private final int last;
    /**
     * Keys of the first and last populated slots inside first..last, both -1 when none was found;
     * equal keys mean a single populated slot.
     */
    private final int firstKey;
    private final int lastKey;
    private final Renderer index;
    /**
     * The main constructor creates this only when firstKey < lastKey, and the methods that use it
     * first check that the keys differ.
     */
    private final IndexCursor cursor;
    /**
     * One CellValue handed to every readEntry call instead of allocating one per read.
     */
    private final CellValue entry = new CellValue();
    private final boolean reversed;
    private final boolean transposed;
    private boolean selected = false;
    /**
     * Slot position used as the search hint for findPosition, and in single-key views as a
     * once-only flag for moveNext where -1 means not yet visited.
     */
    private int position = -1;

    /**
     * Default view: horizontal and read forward.
     */
    public TextSplitter(FormulaEvaluator ctx, Worksheet2 ws, Renderer idx, int first, int last)
    {
        this(ctx, ws, idx, first, last, false, false);
    }

    public TextSplitter(FormulaEvaluator ctx, Worksheet2 ws, Renderer idx, int first, int last, boolean transposed, boolean reversed)
    {
        super(ctx, ws);
        this.index = idx;
        this.first = first;
        this.last = last;
        this.transposed = transposed;
        this.reversed = reversed;
        // Stays -1 if no populated slot is found, which marks the view empty for every other
        // method.
        short fk = -1;
        int lk = -1;
        IndexCursor cursor = null;
        int[] p = new int[]{-1, -1};
        // On a hit, p[0] and p[1] are used as the start and end slot positions of the range.
        if(idx.findBounds(this.first, this.last, p))
        {
            position = p[0];
            // Skip empty slots until the first populated entry; give up if none is left.
            lookup:
            if(this.index.readInt(position) == 0)
            {
                IndexCursor all = this.index.createCursor(this.first, position, this.last, p[1], false);
                all.nextIndex();
                do
                {
                    position = all.nextIndex();
                    if(position < 0)
                    {
                        break lookup;
                    }
                } while(this.index.readInt(position) == 0);
                // The populated slot found becomes the current cell, and its position replaces the
                // start position in p[0].
                cell = this.index.readEntry(position, entry, 7);
                fk = cell.shortValue;
                p[0] = position;
            }
            else
            {
                cell = this.index.readEntry(position, entry, 7);
                fk = cell.shortValue;
            }
            if(fk > -1)
            {
                // With more than one slot in the range the last populated key must be found;
                // otherwise the start slot supplies both keys.
                if(p[1] > position)
                {
                    // If the end slot is populated its key is used directly; otherwise a second
                    // cursor, created with its last argument true, is stepped until a populated
                    // slot, whose key and position then replace the end.
                    if(this.index.readInt(p[1]) != 0)
                    {
                        lk = this.index.readKey(p[1]);
                    }
                    else
                    {
                        IndexCursor last1 = this.index.createCursor(fk, position, this.last, p[1], true);
                        last1.nextIndex();
                        do
                        {
                            position = last1.nextIndex();
                        } while(this.index.readInt(position) == 0);
                        lk = this.index.readKey(position);
                        p[1] = position;
                        // position served as scratch during that walk, so it is put back to the
                        // start slot.
                        position = p[0];
                    }
                    // A cursor is only needed when at least two distinct keys are populated.
                    if(fk < lk)
                    {
                        cursor = this.index.createCursor(fk, p[0], lk, p[1], reversed);
                    }
                }
                else
                {
                    lk = fk;
                    cursor = null;
                }
            }
        }
        this.cursor = cursor;
        this.firstKey = fk;
        this.lastKey = lk;
    }

    /**
     * Copies bounds and keys but builds its own key cursor rather than taking that.cursor, so the
     * new orientation and direction take effect; position keeps its -1 default until derive sets
     * it.
     */
    private TextSplitter(TextSplitter that, boolean transposed, boolean reversed)
    {
        super(that.workbookContext, that.sheetContext);
        this.index = that.index;
        this.first = that.first;
        this.last = that.last;
        this.transposed = transposed;
        this.reversed = reversed;
        this.firstKey = that.firstKey;
        this.lastKey = that.lastKey;
        if(this.lastKey > -1)
        {
            this.cursor = this.index.createKeyCursor(this.firstKey, this.lastKey, reversed);
        }
        else
        {
            this.cursor = null;
        }
    }

    @Override
    public PathSink copy()
    {
        return derive(workbookContext, transposed, reversed);
    }

    @Override
    public PathSink copyWith(FormulaEvaluator ctx)
    {
        return derive(ctx, transposed, reversed);
    }

    private PathSink derive(FormulaEvaluator ctx, boolean vtor, boolean rev)
    {
        TextSplitter view = new TextSplitter(this, vtor, rev);
        view.copyStateFrom(this);
        // The copy continues searches from the same position hint as this view.
        view.position = position;
        return view;
    }

    @Override
    public PathSink flipOrientation()
    {
        return derive(workbookContext, !transposed, reversed);
    }

    @Override
    public PathSink flipDirection()
    {
        return derive(workbookContext, transposed, !reversed);
    }

    @Override
    public boolean getSelected()
    {
        return selected;
    }

    @Override
    public void setSelected(boolean value)
    {
        selected = value;
    }

    @Override
    public int getRowCount()
    {
        // Transposed views are one column; e.g. first=3, last=7 gives 5 rows and 1 column,
        // otherwise 1 row and 5 columns.
        return transposed ? last - first + 1 : 1;
    }

    @Override
    public int getColumnCount()
    {
        return transposed ? 1 : last - first + 1;
    }

    @Override
    public int getLength()
    {
        return last - first + 1;
    }

    @Override
    public boolean isFixed()
    {
        return false;
    }

    @Override
    public boolean isVertical()
    {
        return !transposed;
    }

    @Override
    public boolean isHorizontal()
    {
        return transposed;
    }

    public CellValue seekCell(int row, int column)
    {
        // A view index maps to a source key: forward adds first, reversed counts down from last,
        // so with first=10, last=14 index 1 gives key 11 forward and 13 reversed.
        int idx = transposed ? row : column;
        int sourceIdx = 0;
        if(reversed)
        {
            sourceIdx = last - idx;
        }
        else
        {
            sourceIdx = idx + first;
        }
        // Keys outside the populated span have no entry and yield null.
        if(sourceIdx >= firstKey && sourceIdx <= lastKey)
        {
            // A single populated key needs no search, so the stored cell is returned.
            if(firstKey == lastKey)
            {
                return cell;
            }
            else
            {
                // findPosition starts from the previous position as hint; a negative result means
                // the key has no slot and is decoded as -position - 1, so -4 becomes 3, keeping a
                // usable hint for the next call.
                position = index.findPosition(sourceIdx, position);
                if(position < 0)
                {
                    position = -position - 1;
                    return null;
                }
                return index.readEntry(position, entry, depth);
            }
        }
        return null;
    }

    @Override
    public Expression getCell(int row, int column)
    {
        return getCellAt(column);
    }

    @Override
    public Expression getCellAt(int idx)
    {
        int sourceIdx = 0;
        if(reversed)
        {
            sourceIdx = last - idx;
        }
        else
        {
            sourceIdx = idx + first;
        }
        if(sourceIdx >= firstKey && sourceIdx <= lastKey)
        {
            // The single-key value is built once by createValue and reused on later calls.
            if(firstKey == lastKey)
            {
                if(cachedValue != null)
                {
                    return cachedValue;
                }
                cachedValue = createValue();
                return cachedValue;
            }
            else
            {
                position = index.findPosition(sourceIdx, position);
                // A missing key inside the span is a gap: the hint is decoded as in seekCell and
                // the default value returned.
                if(position < 0)
                {
                    position = -position - 1;
                    return ExpressionConstants.DEFAULT_VALUE;
                }
                return createValueFor(index.readEntry(position, entry, 4));
            }
        }
        return ExpressionConstants.DEFAULT_VALUE;
    }

    @Override
    public void reset()
    {
        // Multi-key views rewind the cursor; a single-key view clears position so moveNext can
        // yield its one cell again; an empty view has nothing to reset.
        if(lastKey > firstKey)
        {
            cursor.reset();
        }
        else if(firstKey > -1)
        {
            position = -1;
        }
    }

    @Override
    public boolean seekTo(int row, int column)
    {
        return advanceTo(column);
    }

    @Override
    public boolean advanceTo(int idx)
    {
        // An empty view can never be positioned.
        if(firstKey < 0)
        {
            return false;
        }
        int sourceIdx = 0;
        if(reversed)
        {
            sourceIdx = last - idx;
        }
        else
        {
            sourceIdx = idx + first;
        }
        // Any key at or before the first populated one lands on the first entry: with several keys
        // the cursor is rewound, the first slot read and the cached value dropped; the result is
        // true even for keys before firstKey.
        if(sourceIdx <= firstKey)
        {
            if(firstKey < lastKey)
            {
                cursor.reset();
                cell = index.readEntry(cursor.nextIndex(), entry, depth);
                cachedValue = null;
            }
            return true;
        }
        else if(sourceIdx <= lastKey)
        {
            cursor.moveTo(sourceIdx);
            return moveNext();
        }
        return false;
    }

    @Override
    public boolean moveNext()
    {
        if(firstKey < 0)
        {
            return false;
        }
        // Single-key view: returns true only while position is -1, as after reset, then sets it to
        // 0 so later calls return false.
        if(firstKey == lastKey)
        {
            if(position > -1)
            {
                return false;
            }
            position = 0;
            return true;
        }
        int idx = cursor.nextIndex();
        if(idx < 0)
        {
            return false;
        }
        // Empty slots, where readInt is 0, are skipped; reaching the cursor's end returns false
        // and leaves the current cell unchanged.
        if(index.readInt(idx) != 0)
        {
            cell = index.readEntry(idx, entry, depth);
            cachedValue = null;
            return true;
        }
        do
        {
            idx = cursor.nextIndex();
            if(idx < 0)
            {
                return false;
            }
        } while(index.readInt(idx) == 0);
        cell = index.readEntry(idx, entry, depth);
        cachedValue = null;
        return true;
    }

    @Override
    public int getOffset()
    {
        // Offset of the current cell within the view, e.g. first=10, last=14 and key 11 give 1
        // forward and 3 reversed; it is the row offset when transposed, while getIndex reports it
        // as the column index otherwise.
        return transposed ? (reversed ? last - cell.shortValue : cell.shortValue - first) : 0;
    }

    @Override
    public int getIndex()
    {
        return transposed ? 0 : (reversed ? last - cell.shortValue : cell.shortValue - first);
    }

    @Override
    public int getPosition()
    {
        return reversed ? last - cell.shortValue : cell.shortValue - first;
    }

    @Override
    public PathSink subRange(int offset)
    {
        // Empty views answer with default-valued shapes: a constant when transposed, or a one-row
        // grid as wide as the view.
        if(lastKey < 0)
        {
            if(transposed)
            {
                return new ConstantPath(ExpressionConstants.DEFAULT_VALUE, 11);
            }
            else
            {
                return new SingleSampleGrid(ExpressionConstants.DEFAULT_VALUE, 11, 1, last - first + 1);
            }
        }

        // A transposed view reduces to the one cell at the row offset; a horizontal one is
        // returned whole.
        if(transposed)
        {
            return toCellResult(seekCell(offset, 0));
        }
        return this;
    }

    @Override
    public PathSink subRangeAt(int row, int column, int rows, int columns)
    {
        if(lastKey < 0)
        {
            if(transposed)
            {
                return new ConstantPath(ExpressionConstants.DEFAULT_VALUE, 11);
            }
            else
            {
                return new SingleSampleGrid(ExpressionConstants.DEFAULT_VALUE, 11, 1, rows);
            }
        }

        if(transposed)
        {
            return toCellResult(seekCell(row, 0));
        }

        // Asking for the whole range from column 0 returns this view unchanged.
        if(column == 0 && rows == last - first + 1)
        {
            return this;
        }
        else
        {
            // Sub-range of rows keys starting at view index column: e.g. first=10, last=19, column
            // 2, rows 3 gives keys 12..14 forward, and startK 17, so keys 15..17 read backwards,
            // when reversed.
            int startK, startC, endK;
            if(reversed)
            {
                startK = last - column;
                startC = startK - rows + 1;
                endK = startK;
                // A new reversed view is built only when the requested keys reach the populated
                // span.
                if(startK >= firstKey && startK - rows < lastKey)
                {
                    return new TextSplitter(workbookContext, sheetContext, index, startC, endK, false, true);
                }
            }
            else
            {
                startK = column + first;
                startC = startK;
                endK = startC + rows - 1;
                if(startK <= lastKey && startK + rows > firstKey)
                {
                    return new TextSplitter(workbookContext, sheetContext, index, startC, endK, false, false);
                }
            }
            // The requested keys miss the populated span, so an all-default one-row grid of rows
            // cells is returned.
            return new SingleSampleGrid(ExpressionConstants.DEFAULT_VALUE, 11, 1, rows);
        }
    }

    @Override
    public PathSink tail(int start)
    {
        if(lastKey < 0)
        {
            if(transposed)
            {
                return new SingleSampleGrid(ExpressionConstants.DEFAULT_VALUE, 11, last - first + 1, 1);
            }
            return new ConstantPath(ExpressionConstants.DEFAULT_VALUE, 11);
        }
        if(transposed)
        {
            return this;
        }
        // Horizontal views reduce to the single cell at view index start.
        return toCellResult(seekCell(0, start));
    }

    @Override
    public PathSink slice(int row, int column, int rows, int columns)
    {
        if(lastKey < 0)
        {
            if(transposed)
            {
                return new SingleSampleGrid(ExpressionConstants.DEFAULT_VALUE, 11, rows, 1);
            }
            return new ConstantPath(ExpressionConstants.DEFAULT_VALUE, 11);
        }
        if(transposed)
        {
            // Mirrors subRangeAt for the vertical case, keeping transposed set on any new view.
            if(column == 0 && rows == last - first + 1)
            {
                return this;
            }
            else
            {
                int startK;
                int startC;
                int endK;
                if(reversed)
                {
                    startK = last - column;
                    startC = startK - rows + 1;
                    endK = startK;
                    if(startK >= firstKey && startK - rows < lastKey)
                    {
                        return new TextSplitter(workbookContext, sheetContext, index, startC, endK, true, true);
                    }
                }
                else
                {
                    startK = column + first;
                    startC = startK;
                    endK = startC + rows - 1;
                    if(startK <= lastKey && startK + rows > firstKey)
                    {
                        return new TextSplitter(workbookContext, sheetContext, index, startC, endK, true, false);
                    }
                }
                return new SingleSampleGrid(ExpressionConstants.DEFAULT_VALUE, 11, rows, 1);
            }
        }
        // A horizontal view reduces to the cell at view index row.
        return toCellResult(seekCell(0, row));
    }

    @Override
    public PathSink toSequence(FormulaEvaluator ctx)
    {
        Expression[] v;
        boolean hasVal = false;
        if(lastKey < 0)
        {
            return new SingleSampleGrid(ExpressionConstants.DEFAULT_VALUE, 11, 1, getColumnCount());
        }
        // Populated keys are copied into an array indexed from firstKey, or from lastKey downward
        // when reversed; gaps keep the default value.
        if(lastKey != firstKey)
        {
            v = new Expression[lastKey - firstKey + 1];
            ArrayHelper.fill(v, 0, v.length, ExpressionConstants.DEFAULT_VALUE);
            cursor.reset();
            while(true)
            {
                int idx = cursor.nextIndex();
                if(idx < 0)
                {
                    // Put the cursor back just past the current cell.
                    if(cell != null)
                    {
                        cursor.moveTo(reversed ? cell.shortValue - 1 : cell.shortValue + 1);
                    }
                    break;
                }
                if(index.readInt(idx) != 0)
                {
                    CellValue tce = index.readEntry(idx, entry, 5);
                    // hasVal records whether any populated entry has type 5 and is passed on to
                    // the resulting renderer.
                    if(!hasVal && tce.type == 5)
                    {
                        hasVal = true;
                    }
                    // e.g. firstKey=12, lastKey=15 and entry key 13 fill slot 1 forward and slot 2
                    // reversed.
                    v[reversed ? lastKey - tce.shortValue : tce.shortValue - firstKey] = createValueFor(tce);
                }
            }
        }
        else
        {
            if(cachedValue == null)
            {
                cachedValue = createValue();
            }
            v = new Expression[]{cachedValue};
        }
        // The offset argument aligns the array with the view start: first=10, firstKey=12 gives -2
        // forward; last=19, lastKey=15 gives -4 reversed.
        return new SingleCellRenderer(ValueFactory.createArray(v, 0, v.length, ExpressionConstants.DEFAULT_VALUE), transposed, reversed ? lastKey - last : first - firstKey, getColumnCount(), 11, ExpressionConstants.DEFAULT_VALUE, -1, false, hasVal);
    }

    @Override
    public boolean isIndexed()
    {
        return true;
    }

    @Override
    public int getStartIndex()
    {
        if(lastKey < 0)
        {
            return -1;
        }
        if(transposed)
        {
            // Offsets of the populated span along the view: with first=10, last=19, firstKey=12,
            // lastKey=15 this gives 2..5 forward and 4..7 reversed; horizontal views answer 0.
            return reversed ? last - lastKey : firstKey - first;
        }
        return 0;
    }

    @Override
    public int getEndIndex()
    {
        if(lastKey < 0)
        {
            return -1;
        }
        if(transposed)
        {
            return reversed ? last - firstKey : lastKey - first;
        }
        return 0;
    }

    @Override
    public int getMinIndex()
    {
        if(lastKey < 0)
        {
            return -1;
        }
        if(transposed)
        {
            return 0;
        }
        // Same offsets as getStartIndex and getEndIndex, but reported only for horizontal views;
        // transposed ones answer 0.
        return reversed ? last - lastKey : firstKey - first;
    }

    @Override
    public int getMaxIndex()
    {
        if(lastKey < 0)
        {
            return -1;
        }
        if(transposed)
        {
            return 0;
        }
        return reversed ? last - firstKey : lastKey - first;
    }

    @Override
    public int getFirstOffset()
    {
        if(lastKey < 0)
        {
            return -1;
        }
        // Offsets of the first and last populated keys in either orientation; -1 when the view is
        // empty.
        return reversed ? last - lastKey : firstKey - first;
    }

    @Override
    public int getLastOffset()
    {
        if(lastKey < 0)
        {
            return -1;
        }
        return reversed ? last - firstKey : lastKey - first;
    }
}
