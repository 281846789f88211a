/*
 * Assigns every cell of each table in a Layout2 to a column, builds the table's ColumnBounds from
 * cell positions and borders, then pads rows with blank cells so that each row covers every
 * column. AddEmptyCellsInGaps is the entry point. It runs layoutLines for each table, which sorts
 * the cells and walks them once, growing columns through updateLineMetrics, canMergeLine and
 * spansWholeLine, and ends with addEmptyCellsToRow. ShiftCellsInGaps works across all tables at
 * once. It inserts a gap column where a table's column starts to the right of the smallest right
 * edge at that column index. Both paths share the static spacing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.ColumnBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

/// <summary>
/// Calculate empty cell position
/// </summary>
public class EmptyCellGapFiller extends BaseProcessor
{

	/**
	 * Width of each gap column that ShiftCellsInGaps inserts, which also sits this far left of the
	 * bound, and the minimum width given to a new column opened by a cell whose level is not 1;
	 * being a mutable static, a change affects every caller.
	 */
	public static int spacing = 20;

	public EmptyCellGapFiller(EmptyOptions emptyOptions)
	{
	}

	public EmptyCellGapFiller()
	{
		Initialize(this);
	}

	protected static void Initialize(EmptyCellGapFiller filler)
	{
	}

	/**
	 * Tables are processed in layout.tables order, and the timer start and stop bracket the whole
	 * pass.
	 */
	public static void AddEmptyCellsInGaps(Layout2 layout)
	{
		TimeLogger.StartLogTime("---- add Empty Cells InGaps ");
		for (TableBlock table : layout.tables)
		{
			layoutLines(table, layout);
		}
		TimeLogger.StopLogTime();
	}

	public static void ShiftCellsInGaps(Layout2 layout, int maxColumn)
	{
		for (int i = 0, m = maxColumn; i < m; i++)
		{
			int colIndex = i;
			// leftBound is the smallest right edge of any table's column at this index, capped by
			// layout.defaultBottom. A table is shifted only when both the table and its column at
			// this index start right of it. Paragraph tables qualify only if their first row's
			// first cell has no horizontal alignment or the row is an image. Example: a bound of
			// 150 with spacing 20 inserts a 20-wide column at 130.
			double leftBound = getMinimumBottom(layout, colIndex);
			for (TableBlock table : layout.tables)
			{
				if (table.left > leftBound)
				{
					if (!table.isParagraph || (table.getFirstRow().firstCell().horizontalAlignment == HorizontalAlignment.None || table.getFirstRow().isImage))
					{
						if (table.columns.count > colIndex)
						{
							if (table.columns.get(colIndex).left > leftBound)
							{
								table.addEmptyColumn(colIndex, leftBound - spacing, spacing);
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Despite the name, returns the minimum right edge of the columns at colIndex over all tables
	 * that have that many columns; with no such table, layout.defaultBottom comes back unchanged.
	 */
	public static double getMinimumBottom(Layout2 layout, int colIndex)
	{
		double result = layout.defaultBottom;
		for (TableBlock table : layout.tables)
		{
			if (table.columns.count > colIndex)
				result = Math.min(table.columns.get(colIndex).right, result);
		}
		return result;
	}


	public static void addDefaultEntry(ObjectList<CellStyle> array)
	{
		// The comparator is created on first use and stored in TopLeftComparator.instance, so
		// later calls reuse it.
		array.sort(TopLeftComparator.instance != null ? TopLeftComparator.instance : (TopLeftComparator.instance = new TopLeftComparator()));
	}

	public static void addEmptyCellsToRow(TableBlock table, Layout2 layout)
	{
		int maxColumnIndex = table.columns.count;
		TableRow prevRow = null;
		for (TableRow row : table.rows)
		{
			int currentIndex = -1;
			int numberCols = 0;
			// indexed loop: blank cells are added to the row while it is walked
			ObjectList<CellStyle> cells = row.getCells();
			for (int j = 0; j < cells.count; j++)
			{
				CellStyle cell = cells.get(j);
				// After blanks are added for a gap, numberCols holds how many were added, and that
				// many following visited cells only advance currentIndex instead of filling gaps
				// again. Example: cells at columns 0 and 3 add blanks for 1 and 2, set numberCols
				// to 2, and the next two visited cells just decrement it.
				if (numberCols > 0)
				{
					numberCols--;
					currentIndex = cell.columnIndex;
				}
				else
				{
					for (int i = currentIndex + 1, n = cell.columnIndex; i < n; i++)
					{
						CellStyle emptyCell = row.addBlankCell(table.columns.get(i), i);
						if (prevRow != null)
						{
							// Blanks are linked vertically to the cell at the same list position
							// in the previous row, so that row must already have a cell at index
							// i.
							prevRow.getCells().get(i).lowerCell = emptyCell;
							emptyCell.upperCell = prevRow.getCells().get(i);
						}
						numberCols++;
					}
					currentIndex = cell.columnIndex;
				}
			}
			// Tail filling takes the cell count as the first missing column, assuming the cells
			// now occupy columns 0 to count-1; for example, 3 cells in a 5-column table add blanks
			// for columns 3 and 4.
			if (row.getCells().count < maxColumnIndex)
			{
				for (int i = row.getCells().count, n = maxColumnIndex; i < n; i++)
				{
					CellStyle emptyCell = row.addBlankCell(table.columns.get(i), i);
					if (prevRow != null)
					{
						prevRow.getCells().get(i).lowerCell = emptyCell;
						emptyCell.upperCell = prevRow.getCells().get(i);
					}
				}
			}
			prevRow = row;
		}
	}

	public static void updateLineMetrics(CellStyle cell, ColumnBounds column)
	{
		column.right = Math.max(column.right, cell.right + cell.getWidth());

		if (cell.rightNeighbor != null)
		{
			// -1 marks columnAtRightX as unset. The first neighbour only records it, while later
			// neighbours keep the smallest value and also clamp right to it.
			if (column.columnAtRightX == -1)
			{
				column.columnAtRightX = cell.rightNeighbor.left - cell.rightNeighbor.getLeftMargin();
			}
			else
			{
				column.columnAtRightX = Math.min(column.columnAtRightX, cell.rightNeighbor.left - cell.rightNeighbor.getLeftMargin());
				column.right = Math.min(column.right, column.columnAtRightX);
			}
		}

		if (cell.getLevel() == 1)
			column.minWidth = Math.max(column.right - column.left, column.minWidth);

		// right2 becomes maxWidth when the cell has no right border. For level-1 cells it is the
		// distance to the nearest right neighbour once that is known, otherwise minWidth.
		double right2 = 0;
		if (column.columnAtRightX != -1 && cell.getLevel() == 1)
		{
			right2 = column.columnAtRightX - column.left;
		}
		else
		{
			right2 = column.minWidth;
		}

		if (cell.borderLeft != null)
			column.leftBorderX = Math.max(column.leftBorderX, cell.borderLeft.position);

		if (cell.borderRight != null)
		{
			column.rightBorderX = Math.min(column.rightBorderX, cell.borderRight.position);
			column.maxWidth = cell.borderRight.position - column.left;
			// When the right border leaves less than 2 over minWidth, or is narrower, both widths
			// are raised; minWidth 50 with maxWidth 51 becomes 52 and 52, and so does minWidth 50
			// with maxWidth 40.
			if (column.maxWidth != column.minWidth && column.maxWidth - column.minWidth < 2.0d)
			{
				column.minWidth = column.minWidth + 2;
				column.maxWidth = Math.max(column.minWidth, column.maxWidth);
			}

		}
		else
		{
			column.maxWidth = right2;
		}
	}

	public static boolean canMergeLine(CellStyle cell, ColumnBounds column, Layout2 layout)
	{
		// Both border positions must match exactly. layoutLines starts each column's rightBorderX
		// at the page width, which this check rejects, so a merge happens only after
		// updateLineMetrics has lowered rightBorderX from some cell's right border.
		if (cell.hasLeftBorder() && cell.hasRightBorder() && column.hasLeftBorder() && column.hasRightBorder())
		{
			if (cell.borderLeft.position == column.leftBorderX && cell.borderRight.position == column.rightBorderX)
			{
				if (column.rightBorderX != layout.getPageInfo().width)
					return true;
			}
		}
		return false;
	}

	public static boolean spansWholeLine(CellStyle cell, TableBlock table)
	{
		// Only single-cell rows qualify. The table must lie within the cell's borders, and the
		// left gap (text to left border) and right gap (text to right border) must agree within 10
		// percent by Measure.isWithinPercent.
		if (cell.getRow().getCells().count == 1)
		{

			if (cell.hasLeftBorder() && cell.hasRightBorder())
			{
				if (table.right <= cell.borderRight.position && table.left >= cell.borderLeft.position)
				{
					return Measure.isWithinPercent(cell.left - cell.borderLeft.position, (cell.borderRight.position - cell.right), 10);
				}
			}
		}
		return false;
	}


	public static void layoutLines(TableBlock table, Layout2 layout)
	{
		// each line has span rule and borders.. single line is column

		ObjectList<CellStyle> array = table.getCellArray();

		// order the cells by ascending left, then by descending top
		addDefaultEntry(array);


		ColumnBounds currentColumn = null;
		boolean newColumn = false;
		int columnIndex = -1;
		int prevLevel = 1;
		double lastRight = 0.0;
		CellStyle prev = null;
		for (CellStyle cell : array)
		{
			// The first cell always opens a column.
			if (currentColumn == null || table.columns.count == 0)
			{
				newColumn = true;

			}
			else
			{
				// A full-line cell gets column 0 and is skipped without touching currentColumn,
				// prevLevel or lastRight; its gridIndex is not set here.
				if (spansWholeLine(cell, table))
				{
					// set width up to the right border
					cell.setWidth(cell.borderRight.position - cell.right);
					cell.columnIndex = 0;
					continue;
				}

				// Any of three tests opens a new column: the cell starts past the column's right
				// border, past its right edge once set (-1 means unset), or at or past the left of
				// its nearest right neighbour.
				if (cell.left > currentColumn.rightBorderX)
				{
					newColumn = true;
				}
				if (currentColumn.right != -1)
				{
					if (cell.left > currentColumn.right)
					{
						// start new line

						newColumn = true;
					}
				}
				if (currentColumn.columnAtRightX != -1 && currentColumn.columnAtRightX <= cell.left)
				{
					// use right X  for columnIndex
					newColumn = true;
				}

				// Undo New Column
				if (canMergeLine(cell, currentColumn, layout))
				{
					newColumn = false;
				}

			}

			if (newColumn)
			{
				// When the lowest level tracked for the previous column is not 1, that column is
				// closed at lastRight, and its min and max widths are fixed to the resulting span.
				if (prevLevel != 1)
				{
					// update in previous column
					currentColumn.right = lastRight;
					currentColumn.minWidth = Math.max(currentColumn.right - currentColumn.left, currentColumn.minWidth);
					currentColumn.maxWidth = currentColumn.minWidth;

				}
				//We need to set left prev level cell and level cel
				//  for correct calculating column.right border
				prevLevel = cell.getLevel();
				lastRight = cell.right;


				columnIndex++;
				// columnIndex only grows, so each opened column takes the next index whether
				// getOrCreateColumn returns a new or an existing column.
				currentColumn = table.getOrCreateColumn(columnIndex, cell.left, 72.0, 0, cell.top, cell.bottom);
				currentColumn.left = cell.left;
				//Update right side only for main level cells
				if (cell.getLevel() == 1)
				{
					currentColumn.right = cell.right;
					// A minWidth still equal to the 72 passed in is replaced by the cell's span;
					// otherwise the larger value wins. For a cell from 100 to 140, a fresh column
					// gets 40, while one holding 60 keeps 60.
					if (currentColumn.minWidth == 72)
						currentColumn.minWidth = currentColumn.right - currentColumn.left;
					else
						currentColumn.minWidth = Math.max(currentColumn.right - currentColumn.left, currentColumn.minWidth);
					currentColumn.maxWidth = currentColumn.minWidth;
				}
				//Set min width to spacing for other levels
				if (cell.getLevel() != 1 && currentColumn.minWidth == 72)
					currentColumn.minWidth = spacing;
				//Set Max size
				currentColumn.rightBorderX = layout.getPageInfo().width;

				newColumn = false;
			}
			else
			{
				// Only plain cells feed lastRight: a level lower than any seen restarts it at this
				// cell's right, and equal or deeper levels widen it.
				if (!cell.hasHorizontalInnerBorders() && !cell.isParagraph() && !cell.isSpanned())
					if (cell.getLevel() < prevLevel)
					{
						prevLevel = cell.getLevel();
						lastRight = cell.right;
					}
					else
					{
						lastRight = Math.max(cell.right, lastRight);
					}
			}
			// Column metrics come only from plain level-1 cells without borders, so nested,
			// bordered, paragraph and spanned cells never widen the column here.
			if (cell.getLevel() == 1 && !cell.hasHorizontalInnerBorders() && !cell.hasVerticalBorders() && !cell.isParagraph() && !cell.isSpanned())
			{
				updateLineMetrics(cell, currentColumn);
			}

			cell.columnIndex = columnIndex;
			cell.gridIndex = cell.columnIndex;
			prev = cell;
		}

		// check empty columns
		addEmptyCellsToRow(table, layout);
	}
}
