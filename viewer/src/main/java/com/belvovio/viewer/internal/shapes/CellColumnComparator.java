/*
 * Orders PageBreak2 entries by column, then by start row. It never returns 0: an equal column and
 * start row give -1.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class CellColumnComparator implements Comparator
{
	@Override
	public int compare(Object firstCell, Object secondCell)
	{
		PageBreak2 cell1 = (PageBreak2) firstCell;
		PageBreak2 cell2 = (PageBreak2) secondCell;
		if (cell1.getColumn() > cell2.getColumn())
			return 1;
		else if (cell1.getColumn() == cell2.getColumn())
		{
			if (cell1.getStartRow() > cell2.getStartRow())
				return 1;
			else return -1;
		}
		else return -1;
	}
}
