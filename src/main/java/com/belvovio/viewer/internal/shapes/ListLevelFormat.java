/*
 * Enumerates the cells of a row through an ElementCursor built on the row's renderer. A Cell2 is
 * created lazily from the cursor's index, metrics and skip flag, and it is cached until moveNext
 * clears it.
 */
package com.belvovio.viewer.internal.shapes;

class ListLevelFormat extends AbstractShape
{
	private final Row row;
	private ElementCursor cursor;
	private int  currentIndex = -1;
	private Cell2 cachedCell;

	public ListLevelFormat(Row row)
	{
		this(row, -1, -1, false, 7, true, false);
	}

	public ListLevelFormat(Row row, int range, int minIndex, boolean sharedOnly, int part, boolean forward, boolean reset)
	{
		this.row = row;
		cursor = new ElementCursor(row.renderer, range, minIndex, sharedOnly, part, forward, reset);
	}

	@Override
	public boolean moveNext()
	{
		// Clearing the cache first makes the next getCell build a fresh Cell2 from the cursor's
		// current state instead of returning the previous cell.
		cachedCell = null;
		return cursor.hasValue();
	}

	@Override
	public Object getValue()
	{
		return getCell();
	}

	public Cell2 getCell()
	{
		if (cachedCell == null)
		{
			this.cachedCell = new Cell2(row, cursor.getIndex9(), cursor.getMetrics(), cursor.isSkipped());
		}
		return cachedCell;
	}

	@Override
	public void reset()
	{
		cursor.reset();
	}

	@Override
	public int getIndex()
	{
		return row.getIndex();
	}

	@Override
	public CellValue getMetrics()
	{
		return cursor.getMetrics();
	}

	@Override
	public Renderer createBrush()
	{
		return row.renderer;
	}
}
