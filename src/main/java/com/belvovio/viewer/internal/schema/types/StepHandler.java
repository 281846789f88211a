/*
 * Abstract step that fills a RangeList or updates bit sets, reports whether it is terminal, and by
 * default is not skippable.
 */
package com.belvovio.viewer.internal.schema.types;

public abstract class StepHandler
{
	public abstract void apply(RangeList dest, PositionBase symbolMap, EntryTable entryTable);

	public abstract void applyTo(BitArray2 cache, BitArray2 startSet, BitArray2[] edgeSets);

	public abstract boolean isTerminal();

	public boolean isSkippable()
	{
		return false;
	}
}
