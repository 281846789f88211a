/*
 * State record carrying a single int level, stored and returned without any range check.
 */
package com.belvovio.viewer.internal.drawing.records;

public class LevelRecord extends StateRecord
{
	public LevelRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	private int level;

	public final int getLevel()
	{
		return this.level;
	}

	public final void setLevel(int value)
	{
		this.level = value;
	}

}
