/*
 * Walks the stored cells of a rectangular range of a cached sheet in row-major order. It passes
 * over cells that isSkipped rejects and builds each value lazily through ValueFactory. Positions
 * passed in and returned are relative to firstRow and firstCol. Rows map to blocks found with
 * cachedSheet.findBlock, and a cursor walks the columns of one block. close rewinds, isClosed
 * steps to the next cell and containsPoint seeks to a position, after which getBounds gives the
 * current value. The bounds getters run computeBounds once, which shrinks the range to the
 * occupied cells and caches the value when only one cell remains.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * An iterator over a range of cells.
 *
 */
class CellRangeIterator3 extends CellIteratorBase
{
	private final CachedSheet cachedSheet;
	private final int firstRow;
	private final short firstCol;
	private final int lastRow;
	private final short lastCol;

	private com.belvovio.viewer.internal.shapes.CellCursor cursor;
	/**
	 * A blockIndex past endBlock means iteration has ended, and -1 marks a single cached cell that
	 * isClosed still has to report once; curRow and curCol are the current position relative to
	 * the range.
	 */
	private int blockIndex, curRow = -1, curCol = -1;
	private boolean computed = false;
	private int startBlock, endBlock;
	private int minRow, maxRow, minCol, maxCol; // rows are relative to the first row, columns are absolute
	/**
	 * cachedValue is cleared whenever the cursor moves, so getBounds rebuilds it for the new
	 * currentRun.
	 */
	private com.belvovio.viewer.internal.shapes.CellValue currentRun;
	private com.belvovio.viewer.internal.shapes.Expression cachedValue;

	public CellRangeIterator3(FormulaEvaluator evaluator, final CachedSheet cachedSheet, int firstRow, int firstCol, int lastRow, int lastCol)
	{
		super(evaluator, cachedSheet.blankValue);
		this.cachedSheet = cachedSheet;
		this.firstRow = firstRow;
		this.firstCol = (short)firstCol;
		this.lastRow = lastRow;
		this.lastCol = (short)lastCol;
		minCol = this.firstCol;
		maxCol = this.lastCol;
		// A negative findBlock result means no block has that row: -code - 1 is the first block
		// after firstRow, and -code - 2 below is the last block before lastRow. E.g. blocks at
		// rows 12 and 15 with rows 10..20 give startBlock 0 and endBlock 1.
		startBlock = cachedSheet.findBlock(firstRow);
		if (startBlock < 0)
		{
			startBlock = -startBlock - 1;
		}
		endBlock = cachedSheet.findBlock(lastRow);
		if (endBlock < 0)
		{
			endBlock = -endBlock - 2;
		}
		if (endBlock < startBlock) // Empty
		{
			computed = true;
			startBlock = -1;
			endBlock = -1;
			minRow = -1;
			maxRow = -1;
		}
		else
		{
			com.belvovio.viewer.internal.shapes.BinaryRecordBuffer records = cachedSheet.getBlock(startBlock);
			// A block's getDataSize() serves as its absolute row, so the example gives minRow 12 -
			// 10 = 2 and maxRow 5.
			minRow = records.getDataSize() - firstRow;
			if (endBlock > startBlock)
			{
				maxRow = cachedSheet.getBlock(endBlock).getDataSize() - firstRow;
			}
			else // only one block
			{
				maxRow = minRow;
				cursor = records.createView(firstCol, lastCol);
			}
			blockIndex = startBlock - 1;
		}
	}

	/**
	 * Keeps the range and any computed bounds, using dc as evaluator unless it is null. curRow and
	 * curCol restart at -1, and a cursor is rebuilt only for a single-row range, so the copy needs
	 * close() before stepping.
	 */
	private CellRangeIterator3(CellRangeIterator3 that, FormulaEvaluator dc)
	{
		super((dc == null ? that.evaluator : dc), that.blankValue);
		this.cachedSheet = that.cachedSheet;
		this.firstRow = that.firstRow;
		this.firstCol = that.firstCol;
		this.lastRow = that.lastRow;
		this.lastCol = that.lastCol;

		this.computed = that.computed;
		this.startBlock = that.startBlock;
		this.endBlock = that.endBlock;
		this.minRow = that.minRow;
		this.maxRow = that.maxRow;
		this.minCol = that.minCol;
		this.maxCol = that.maxCol;

		this.currentRun = that.currentRun;
		this.cachedValue = that.cachedValue;
		blockIndex = that.blockIndex;
		if (minRow >= 0 && minRow == maxRow)
		{
			cursor = cachedSheet.getBlock(startBlock).createView(firstCol, lastCol);
		}
	}

	@Override
	public PathSink copyPath()
	{
		return new CellRangeIterator3(this, evaluator);
	}

	@Override
	public PathSink transformWith(FormulaEvaluator dc)
	{
		return new CellRangeIterator3(this, dc);
	}

	/**
	 * Rows in the range; getMinX is the column count and getMinY the cell count, e.g. rows 10..12
	 * and columns 3..5 give 3, 3 and 9.
	 */
	@Override
	public int getSegmentCount()
	{
		return lastRow - firstRow + 1;
	}

	@Override
	public int getMinX()
	{
		return lastCol - firstCol + 1;
	}

	@Override
	public int getMinY()
	{
		return getSegmentCount() * getMinX();
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public boolean isFilled()
	{
		return false;
	}

	@Override
	public boolean isStroked()
	{
		return false;
	}

	/**
	 * Looks up one cell without moving the iterator. It gives blankValue for rows outside
	 * minRow..maxRow, for columns outside the computed bounds and for rows with no exact block.
	 */
	@Override
	public com.belvovio.viewer.internal.shapes.Expression getPathAt(int row, int col)
	{
		if (row < minRow || row > maxRow)
		{
			return blankValue;
		}
		col += firstCol;
		if (computed)
		{
			if (col < minCol || col > maxCol)
			{
				return blankValue;
			}
			if (minRow == maxRow && minCol == maxCol)
			{
				return cachedValue;
			}
		}
		int idx = cachedSheet.findBlock(row + firstRow);
		if (idx < 0)
		{
			return blankValue;
		}
		return getValue(cachedSheet.getBlock(idx), col);
	}

	/**
	 * Rewinds: an empty range is left alone, and a single cached cell sets blockIndex to -1 for
	 * isClosed. Otherwise the cursor is reset or rebuilt at startBlock.
	 */
	@Override
	public void close()
	{
		if (minRow < 0)
		{
			return;
		}
		if (minRow == maxRow)
		{
			if (!computed || minCol != maxCol)
			{
				blockIndex = startBlock;
				curRow = minRow;
				cursor.reset();
			}
			else
			{
				blockIndex = -1;
			}
		}
		else // multiple rows
		{
			blockIndex = startBlock;
			com.belvovio.viewer.internal.shapes.BinaryRecordBuffer records = cachedSheet.getBlock(blockIndex);
			curRow = records.getDataSize() - firstRow;
			cursor = records.createView(minCol, maxCol);
		}
	}

	/**
	 * Steps to the next accepted cell, first in the current block and then through later blocks
	 * via advanceRow. With several rows the cursor exists only after close() or advanceRow, so
	 * close() must come first.
	 */
	@Override
	public boolean isClosed()
	{
		if (blockIndex > endBlock)
		{
			return false;
		}
		if (blockIndex < 0)
		{
			blockIndex = endBlock + 1;
			return true;
		}

		// Look for more values in the current row
		if (seekNext())
		{
			return true;
		}

		// Now go through the next rows
		++blockIndex;
		if (blockIndex > endBlock)
		{
			return false;
		}
		return advanceRow();
	}

	/**
	 * Seeks the first accepted cell at or after (row, col) in row-major order; a row before minRow
	 * rewinds, and one past maxRow ends iteration. E.g. asking for row 4, col 2 when that row
	 * holds cells at columns 0 and 3 lands on column 0 through advanceRow. The recursive call then
	 * moves along the row with moveTo or seekNext.
	 */
	@Override
	public boolean containsPoint(int row, int col)
	{
		if (row > maxRow)
		{
			blockIndex = endBlock + 1;
			return false;
		}
		if (row < minRow)
		{
			close();
			return isClosed();
		}
		if (row == curRow)
		{
			if (col == curCol) // no movement
			{
				return true;
			}
			col += firstCol;
			if (cursor.moveTo(col))
			{
				currentRun = cursor.getCurrent();
				if (!isSkipped(currentRun))
				{
					curCol = currentRun.shortValue - firstCol;
					cachedValue = null;
					return true;
				}
			}
			if (seekNext())
			{
				return true;
			}

			++blockIndex;
			if (row == maxRow)
			{
				return false;
			}
			// fall through moving to the next row
		}
		else
		{
			blockIndex = cachedSheet.findBlock(row + firstRow);
			if (blockIndex < 0)
			{
				// No block has this row, so continue with the next block after it.
				blockIndex = -blockIndex - 1;
				if (blockIndex > endBlock)
				{
					return false;
				}
			}
		}
		boolean found = advanceRow();
		if (found && curRow == row && curCol < col)
		{
			return containsPoint(row, col);
		}
		return found;
	}

	/**
	 * Splits a linear index into row and column, e.g. width 3 and index 7 give row 2, column 1;
	 * getWidthValue joins them back.
	 */
	@Override
	public boolean hasSegmentType(int segments)
	{
		int wid = getMinX();
		int row = segments / wid;
		int col = segments % wid;
		return containsPoint(row, col);
	}

	private boolean seekNext()
	{
		if (!cursor.moveNext())
		{
			return false;
		}
		currentRun = cursor.getCurrent();
		if (!isSkipped(currentRun))
		{
			curCol = currentRun.shortValue - firstCol;
			cachedValue = null;
			return true;
		}
		while (cursor.moveNext())
		{
			currentRun = cursor.getCurrent();
			if (!isSkipped(currentRun))
			{
				curCol = currentRun.shortValue - firstCol;
				cachedValue = null;
				return true;
			} // else there's more in the current row, continue
		}
		return false;
	}

	/**
	 * Tries each block from blockIndex on until one yields an accepted cell; when none does,
	 * blockIndex ends at endBlock + 1.
	 */
	private boolean advanceRow()
	{
		com.belvovio.viewer.internal.shapes.BinaryRecordBuffer records = cachedSheet.getBlock(blockIndex);
		cursor = records.createView(minCol, maxCol);
		if (seekNext())
		{
			curRow = records.getDataSize() - firstRow;
			return true;
		}
		++blockIndex;
		while (blockIndex <= endBlock)
		{
			records = cachedSheet.getBlock(blockIndex);
			cursor = records.createView(minCol, maxCol);
			if (seekNext())
			{
				curRow = records.getDataSize() - firstRow;
				return true;
			}
			++blockIndex;
		}
		return false;
	}

	@Override
	public com.belvovio.viewer.internal.shapes.Expression getBounds()
	{
		if (cachedValue == null)
		{
			cachedValue = com.belvovio.viewer.internal.shapes.ValueFactory.create(currentRun, evaluator);
		}
		return cachedValue;
	}

	@Override
	public int getMaxX()
	{
		return curRow;
	}

	@Override
	public int getMaxY()
	{
		return curCol;
	}

	@Override
	public int getWidthValue()
	{
		return curRow * (lastCol - firstCol + 1) + curCol;
	}

	@Override
	public PathSink transformByAngle(int row)
	{
		int idx = cachedSheet.findBlock(row + firstRow);
		if (idx < 0)
		{
			return new SingleSampleGrid(null, 11,1, getMinX());
		}
		return new CellRangeIterator2(evaluator, cachedSheet.getBlock(idx), firstCol, lastCol, cachedSheet.blankValue);
	}

	/**
	 * Iterates minX columns of one row from relative col, e.g. firstCol 2, col 1 and minX 3 give
	 * absolute columns 3..5.
	 */
	@Override
	public PathSink addArcTo(int row, int col, int minX, int minY)
	{
		int idx = cachedSheet.findBlock(row + firstRow);
		if (idx < 0)
		{
			return new SingleSampleGrid(null, 11,1, minX);
		}
		col += firstCol;
		return new CellRangeIterator2(evaluator, cachedSheet.getBlock(idx), col, col + minX - 1, cachedSheet.blankValue);
	}

	@Override
	public PathSink reverseFromIndex(int col)
	{
		return new SpanIterator(evaluator, cachedSheet, col + firstCol, firstRow, lastRow);
	}

	@Override
	public PathSink addEllipseTo(int rx, int ry, int cx, int cy)
	{
		ry += firstRow;
		return new SpanIterator(evaluator, cachedSheet, rx + firstCol, ry, ry + cx - 1);
	}

	@Override
	public boolean isFlipped()
	{
		return computed;
	}

	/**
	 * The bound getters compute bounds on first use; getRight and getBottom are the linear indexes
	 * of (minRow, minCol) and (maxRow, maxCol).
	 */
	@Override
	public int getSegmentTypeCount()
	{
		if (!computed)
		{
			computeBounds();
		}
		return minRow;
	}

	@Override
	public int getControlCount()
	{
		if (!computed)
		{
			computeBounds();
		}
		return maxRow;
	}

	@Override
	public int getLeft()
	{
		if (!computed)
		{
			computeBounds();
		}
		return minCol - firstCol;
	}

	@Override
	public int getTop()
	{
		if (!computed)
		{
			computeBounds();
		}
		return maxCol - firstCol;
	}

	@Override
	public int getRight()
	{
		if (!computed)
		{
			computeBounds();
		}
		return minRow * (lastCol - firstCol + 1) + minCol - firstCol;
	}

	@Override
	public int getBottom()
	{
		if (!computed)
		{
			computeBounds();
		}
		return maxRow * (lastCol - firstCol + 1) + maxCol - firstCol;
	}

	/**
	 * Shrinks the range to the stored cells, so startBlock and endBlock become the first and last
	 * occupied blocks. minCol and maxCol start crossed (lastCol + 1, firstCol - 1) so the first
	 * cell found replaces them.
	 */
	private void computeBounds()
	{
		computed = true;
		minCol = lastCol + 1;
		maxCol = firstCol - 1;
		minRow = -1;
		int endRow = 0;
		for (int i = startBlock; i <= endBlock; ++i)
		{
			com.belvovio.viewer.internal.shapes.BinaryRecordBuffer bb = cachedSheet.getBlock(i);
			// A later block may hold a cell further left until minCol reaches firstCol. The column
			// found comes back in searchCell, and a result above -1 means one exists.
			if (minCol > firstCol)
			{
				searchCell.shortValue = (short)firstCol;
				int topRow = bb.findPosition(searchCell, -1, (short)-1, true, false);
				if (topRow > -1)
				{
					if (minCol > searchCell.shortValue)
					{
						minCol = searchCell.shortValue;
					}
					if (minRow < 0)
					{
						minRow = bb.getDataSize();
						startBlock = i;
						maxCol = minCol;
					}
					maxRow = bb.getDataSize();
					endRow = i;
					if (maxCol < lastCol)
					{
						short col = searchCell.shortValue;
						searchCell.shortValue = (short)lastCol;
						bb.findPosition(searchCell, topRow, col, true, true);
						if (maxCol < searchCell.shortValue)
						{
							maxCol = searchCell.shortValue;
						}
					}
				}
			}
			else
			{
				searchCell.shortValue = (short)lastCol;
				if (bb.findPosition(searchCell, -1, (short)-1, true, true) > -1)
				{
					if (maxCol < searchCell.shortValue)
					{
						maxCol = searchCell.shortValue;
					}
					if (minRow < 0)
					{
						minRow = bb.getDataSize();
						startBlock = i;
					}
					maxRow = bb.getDataSize();
					endRow = i;
				}
			}
		}
		if (minRow < 0) // Empty
		{
			maxRow = -1;
			minCol = -1;
			maxCol = -1;
		}
		else
		{
			endBlock = endRow;
			if (minRow == maxRow)
			{
				if (minCol == maxCol)
				{
					// getCell takes the absolute row, so this runs before minRow is made relative.
					currentRun = cachedSheet.getCell(minRow, minCol);
					cachedValue = com.belvovio.viewer.internal.shapes.ValueFactory.create(currentRun, evaluator);
				}
				else
				{
					cursor = cachedSheet.getBlock(startBlock).createView(firstCol, lastCol);
				}
				minRow -= firstRow;
				maxRow = minRow;
			}
			else
			{
				minRow -= firstRow;
				maxRow -= firstRow;
			}
		}
	}
}
