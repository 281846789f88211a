/*
 * Builds a DataTable from a subset of a table's rows, given two bounds where Integer.MIN_VALUE
 * marks a bound as absent. buildSelection chooses an apply helper by the sign and size of the
 * bounds. Each helper feeds 1-based row numbers into a Selection, which keeps them as 0-based
 * indices in call order, and Selection.build turns them into the result. The apply method is
 * separate and returns a normalized atan2 angle.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.render.layout.internal.ObjectUtil;
import com.belvovio.viewer.internal.core.render.layout.internal.ListUtil;

import java.util.ArrayList;

class PathSubsetBuilder implements BinaryOperation
{
	static DataTable buildSelection(DataTable table, int from, int to)
	{
		Selection s = new Selection(table);

		if (from == Integer.MIN_VALUE && to == Integer.MIN_VALUE)
		{
			s.selectAll();
		}
		else if (from == Integer.MIN_VALUE)
		{
			applyPrefix(s, to);
		}
		else if (to == Integer.MIN_VALUE)
		{
			applyFromStart(s, from);
		}
		else
		{
			applyRange(s, from, to);
		}

		return s.build();
	}

	/**
	 * Two positive bounds select an inclusive span in either order, so (5, 2) selects rows 2 to 5
	 * just like (2, 5); when both bounds are negative, the case goes to applyMixed.
	 */
	private static void applyRange(Selection s, int from, int to)
	{
		if (from > 0 && to > 0)
		{
			if (from < to)
			{
				s.selectRange(from, to);
			}
			else
			{
				s.selectRange(to, from);
			}
		}
		else if (from == 0)
		{
			// a zero start selects nothing
		}
		else if (to == 0)
		{
			if (from > 0)
			{
				s.selectLast();
				s.selectRange(1, from);
			}
			else
			{
				if (from == -1)
				{
					s.selectIndex(1);
				}
				else
				{
					s.selectLast();
					s.selectAll();
				}
			}
		}
		else if (from > 0)
		{
			s.selectFrom(from);
		}
		else if (to > 0)
		{
			if (from == -1)
			{
				s.selectRange(1, to);
			}
			else
			{
				s.selectFrom(to);
			}
		}
		else
		{
			applyMixed(s, from, to);
		}
	}

	private static void applyMixed(Selection s, int from, int to)
	{
		int ef = -from;
		int et = -to;
		if (ef == 1)
		{
			s.selectAll();
		}
		else if (ef < 16 && et == 1)
		{
			// Example: ef 3 on 10 rows gives take 4 and rows 7 to 10, and selectAll then appends
			// rows 1 to 10 after them.
			int take = ef + 1;
			for (int i = 0; i < take; i++)
			{
				int idx = s.getSize() - take + 1 + i;
				if (idx <= 0)
				{
					idx = 1;
				}
				s.selectIndex(idx);
			}

			s.selectAll();
		}
		else if (ef < 16 && et < 16)
		{
			applyWindow(s, ef, et);
		}
		else if (ef <= 16 && et <= 16)
		{
			s.selectLast();
		}
		else if (ef > 16 && et > 16)
		{
			applyWindow(s, ef, et);
		}
		else if (ef > 16)
		{
			applyTail(s, ef);
		}
		else
		{
			applyTail(s, et);
		}
	}

	/**
	 * Counts both magnitudes back from the row count, and the smaller one gives the end: ef 3, et
	 * 5 on 10 rows gives start 5, end 7 and rows 5, 6, 7; any index below 1 is raised to 1.
	 */
	private static void applyWindow(Selection s, int ef, int et)
	{
		int startIndex;
		int endIndex;

		if (ef < et)
		{
			startIndex = s.getSize() - et;
			endIndex = s.getSize() - ef;
		}
		else
		{
			startIndex = s.getSize() - ef;
			endIndex = s.getSize() - et;
		}

		int take = endIndex - startIndex + 1;
		for (int i = 0; i < take; i++)
		{
			int idx = startIndex + i;
			if (idx <= 0)
			{
				idx = 1;
			}
			s.selectIndex(idx);
		}
	}

	private static void applyFromStart(Selection s, int from)
	{
		if (from == -1)
		{
			s.selectAll();
		}
		else if (from < -1)
		{
			applyTail(s, -from);
		}
		else if (from > 0)
		{
			s.selectFrom(from);
		}
	}

	private static void applyPrefix(Selection s, int to)
	{
		if (to < 0)
		{
			s.selectAll();
		}
		else if (to == 0)
		{
			s.selectLast();
			s.selectIndex(1);
		}
		else
		{
			s.selectRange(1, to);
		}
	}

	/**
	 * Takes e minus 16 rows starting e rows before the end, then the last row: e 20 on 30 rows
	 * selects rows 10 to 13, then row 30.
	 */
	private static void applyTail(Selection s, int e)
	{
		int take = e - 16;

		for (int i = 0; i < take; i++)
		{
			int idx = s.getSize() - e + i;
			if (idx <= 0)
			{
				idx = 1;
			}
			s.selectIndex(idx);
		}

		s.selectLast();
	}

	/**
	 * Returns the angle of the point (x, y) from the positive x axis, passed through
	 * ObjectUtil.normalizeAngle.
	 */
	@Override
	public double apply(double x, double y)
	{
		return ObjectUtil.normalizeAngle(Math.atan2(y, x));
	}

	static final class Selection
	{
		private ArrayList<Integer> selectedIndices;
		private DataTable source;

		Selection(DataTable t)
		{
			t.getRows().size();
			this.source = t;
			this.selectedIndices = new ArrayList<Integer>(source.getRows().size());
		}

		final int getSize()
		{
			return source.getRows().size();
		}

		final void selectAll()
		{
			selectRange(1, source.getRows().size());
		}

		final void selectRange(int from, int to)
		{
			for (int i = from; i <= to; i++)
			{
				selectIndex(i);
			}
		}

		final void selectFrom(int from)
		{
			selectRange(from, source.getRows().size());
		}

		/**
		 * Every select call ends here: numbers outside 1 to the row count are ignored, and valid
		 * ones are stored 0-based.
		 */
		final void selectIndex(int index)
		{
			if (index > 0 && index <= source.getRows().size())
			{
				ListUtil.add(selectedIndices, index - 1);
			}
		}

		final void selectLast()
		{
			selectIndex(source.getRows().size());
		}

		/**
		 * An empty selection yields a fresh empty table. A selection equal to all rows in order
		 * returns the source instance itself. Otherwise a new table with the source headers
		 * receives the picked rows in selection order.
		 */
		final DataTable build()
		{
			if (selectedIndices.size() == 0)
			{
				return new DataTable();
			}
			else if (isIdentity())
			{
				return source;
			}
			else
			{
				DataTable selectedRowTable = new DataTable(source.getHeaders());

				for (int index : selectedIndices)
				{
					selectedRowTable.getRows().add(source.getRows().get(index));
				}

				return selectedRowTable;
			}
		}

		private boolean isIdentity()
		{
			if (selectedIndices.size() != source.getRows().size())
			{
				return false;
			}

			for (int i = 0; i < selectedIndices.size(); i++)
			{
				if (selectedIndices.get(i) != i)
				{
					return false;
				}
			}

			return true;
		}
	}
}
