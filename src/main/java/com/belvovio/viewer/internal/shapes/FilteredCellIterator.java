package com.belvovio.viewer.internal.shapes;

// Filters the cells of an underlying iterator.
class FilteredCellIterator extends AbstractIndexedNode
{
	private final CellFilter filter;
	private final AbstractIndexedNode source;

	/**
	 * Starting at -1 means the first hasValue call always treats the source's index as new.
	 */
	private int lastIndex = -1;

	public FilteredCellIterator(CellArea range, CellGrid parent, boolean byRow)
	{
		filter = new CellFilter();
		filter.setRange(range);

		// A single-row range goes through PathIterator2. Any other range goes through
		// CellRangeIterator.
		if(range.isSingleRow())
			source = new PathIterator2(parent, range.startColumn, range.endColumn, range.startRow, byRow, 5, false);
		else
			source = new CellRangeIterator(parent, range, byRow, 5);
	}

	public FilteredCellIterator(CellFilter filter, CellGrid factory, boolean byRow)
	{
		this.filter = filter;
		CellArea range = filter.getRange();

		if(range.isSingleRow())
			source = new PathIterator2(factory, range.startColumn, range.endColumn, range.startRow, byRow, 5, false);
		else
			source = new CellRangeIterator(factory, range, byRow, 5);
	}

	@Override
	public void reset()
	{
		super.reset();
		source.reset();
		lastIndex = -1;
	}

	@Override
	public int getIndex()
	{
		return source.getIndex();
	}

	@Override
	public CellValue getMetrics()
	{
		return source.getMetrics().resolve();
	}

	@Override
	public Object getValue()
	{
		return source.getMetrics().resolve();
	}

	@Override
	public boolean hasValue()
	{
		// shortcuts:
		if (!source.hasValue()) return false;
		// The index filter is checked only once per index. Later values at the same index test
		// only the value filter.
		if (lastIndex != source.getIndex())
		{
			lastIndex = source.getIndex();
			if (!filter.matchesIndex(lastIndex)) return seekMatch(false);
				// hide if sequence broken
		}
		if (filter.matchesValue(lastIndex, source.getMetrics().shortValue)) return true;

		return seekMatch(true);
	}

	/**
	 * matchStarted is true only while the current index passed matchesIndex. Values at a rejected
	 * index are passed over until the index changes.
	 */
	private boolean seekMatch(boolean matchStarted)
	{
		// Move the source iterator until we find a match (or not).
		while(source.hasValue())
		{
			if (lastIndex != source.getIndex())
			{
				lastIndex = source.getIndex();

				if (filter.matchesIndex(lastIndex))
				{
					matchStarted = true;  // match started
					if (filter.matchesValue(lastIndex, source.getMetrics().shortValue)) return true;
					// if the value matches we are done
				}
				else
					matchStarted = false;

				continue;
			}

			// have we come to the end of the matching sequence?
			if (!matchStarted)
				continue;

			if (filter.matchesValue(lastIndex, source.getMetrics().shortValue)) return true;
			// matching sequence continues
		}

		return false;
	}
}
