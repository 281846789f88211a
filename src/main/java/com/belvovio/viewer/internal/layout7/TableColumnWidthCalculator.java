package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.IntList;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

/**
 * Works out column widths in points for a table by visiting its rows. Each visitTableRow keeps the
 * largest column count seen and, when that row uses grid mode 2, its width list.
 * calculateColumnWidths then either splits the section width evenly or converts the kept widths,
 * adding a filler column when they leave too much of the section unused. Both fields persist
 * across calls on the same instance.
 */
final class TableColumnWidthCalculator extends NodeVisitor3
{
	/**
	 * Starts at 1, so a row counting one column or fewer never replaces it and its widths are not
	 * used.
	 */
	private int columnCount = 1;
	private IntList columnWidths;

	final double[] calculateColumnWidths(Iterable<Node2> rows) throws Exception
	{
		ColumnNode2 section = null;
		for (Node2 row : rows)
		{
			Node2 child;
			(child = row).accept(this);
			if (section == null)
			{
				// The section width comes from the first row's parent, so rows must contain at
				// least one node.
				section = (ColumnNode2)child.getParentNode();
			}
		}

		double totalWidth = section.getWidthSpec().getPoints();
		if (columnWidths == null)
		{
			// estimate width on base of columns
			double[] widths = new double[columnCount];
			// Even split, for example a 500-point section with 4 columns gives 125 each.
			double width = totalWidth / columnCount;
			for (int i = 0; i < columnCount; i++)
			{
				widths[i] = width;
			}

			return widths;
		}

		ArrayList list = new ArrayList(columnWidths.getCount() + 1);
		double sum = 0.0;
		for (int i = 0; i < columnWidths.getCount(); i++)
		{
			int value;
			// Each stored value is divided by 20, so 1440 becomes 72.0.
			double width = (value = columnWidths.get(i)) / 20.0;
			ListUtil.add(list, Double.valueOf(width));
			sum += width;
		}

		// When the widths cover less than 95 percent of the section, the remainder becomes an
		// extra column: widths 2000 and 4000 in a 500-point section give 100 and 200, sum 300,
		// ratio 0.6, so 200 is appended.
		if (sum / totalWidth < 0.95)
		{
			ListUtil.add(list, Double.valueOf(totalWidth - sum));
		}

		double[] result = new double[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			result[i] = ((Double)list.get(i)).doubleValue();
		}

		return result;
	}

	@Override
	public final int visitTableRow(FieldBegin row)
	{
		// Rows without cells leave the counts unchanged.
		if (row.getRowCells() == null)
		{
			return 1;
		}

		ScaledIntList s1;
		boolean isGridMode = (s1 = row.getRowProperties().getTableFormat()) != null && s1.getMode() == 2;
		// In grid mode the number of width values is the column count; otherwise cells are
		// counted.
		int i = isGridMode ? s1.getValues().getCount() : countCells(row.getRowCells());

		// Only a strictly larger count replaces the stored one, so among rows with equal counts
		// the first one's widths stay. A larger non-grid row clears the widths, forcing the even
		// split.
		if (i > columnCount)
		{
			columnCount = i;
			columnWidths = isGridMode ? s1.getValues() : null;
		}

		return 1;
	}

	private static int countCells(ShapeWrapper row)
	{
		int i = 0;
		for (CellNode cell = row.getFirstCell(); cell != null; cell = (CellNode)cell.getNextSibling())
		{
			// Each cell adds its getMaxThreads value rather than 1.
			i += cell.getRenderSettings().getMaxThreads();
			CellNode lastCell = cell;
		}

		return i;
	}

}
