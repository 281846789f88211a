/*
 * Walks the cells of a range and skips any cell whose horizontal or vertical merge value is 2.
 * create picks the concrete walker from the range's direction. Subclasses only move the cursor in
 * advance(). hasNext does the advancing and stores the found cell, and next just returns it. So
 * each hasNext call consumes a cell, and next must follow hasNext.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

abstract class CellIterator implements Iterator
{
	private CellNode current;

	protected CellRange range;
	protected CellCursor cellCursor;

	protected CellIterator(CellRange range)
	{
		this.range = range;
		this.cellCursor = this.range.getTable().createCellCursor();
	}

	public static CellIterator create(CellRange range)
	{
		CellIterator result = null;

		switch (range.getDirection())
		{
			case 0:
			case 1:
				result = new WidthStepTracker(range);
				break;

			case 2:
			case 3:
				result = new DirectionalFlow(range);
				break;

			default:
				// Directions outside 0 to 3 throw here, so create never returns null.
				throwUnknownDirection();
				break;
		}

		return result;
	}

	protected static void throwUnknownDirection()
	{
		throw new IllegalStateException("Unknown cell enumeration direction.");
	}

	@Override
	public boolean hasNext()
	{
		boolean result = false;
		do
		{
			result = advance();

			CellNode cell = result ? cellCursor.getCurrentCell() : null;
			current = cell;

			// Stops once advance fails; otherwise the loop repeats while the cell just found is
			// merged.
			if (!result)
				break;
		}
		while (isMerged(current));

		return result;
	}

	private static boolean isMerged(CellNode cell)
	{
		boolean result = cell.getCellFormat().getHorizontalMerge() == 2
			|| cell.getCellFormat().getVerticalMerge() == 2;

		return result;
	}

	protected abstract boolean advance();

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next()
	{
		return current;
	}
}
