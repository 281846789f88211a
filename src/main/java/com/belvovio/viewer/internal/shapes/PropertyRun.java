package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.StringUtils;

/**
 * Represents a consecutive series of cells in a row.
 */
class PropertyRun
{
	/**
	 * Index of the first cell in this run.
	 */
	int index;

	/**
	 * Index of the last cell in this run.
	 */
	int lastIndex;

	/**
	 * The key of this run.
	 */
	PageState key;

	/**
	 * Type of this run.
	 */
	byte type;

	/**
	 * Row data of this run.
	 */
	Row data;

	/**
	 * Flags of this run.
	 */
	int flags;

	/**
	 * Style index of this run, or -1 if none.
	 */
	int style;

	/**
	 * Whether the key differs from the layout's base key.
	 */
	boolean keyChanged;

	boolean marked;

	/**
	 * Whether this run is animated.
	 */
	boolean flagged;

	/**
	 * Initializes a new instance of PropertyRun class.
	 *
	 * @param index The index.
	 */
	PropertyRun(int index)
	{
		this.index = index;
		this.lastIndex = index;
	}

	/**
	 * Copies the specified PropertyRun run to this.
	 *
	 * @param run The run.
	 */
	void copyFrom(PropertyRun run)
	{
		// index and lastIndex are not copied, so this run keeps its own position.
		key = run.key;
		type = run.type;
		data = run.data;
		flags = run.flags;
		style = run.style;
		keyChanged = run.keyChanged;
		marked = run.marked;
		flagged = run.flagged;
	}

	/**
	 * Creates a run for the given row.
	 *
	 * @param layout The layout.
	 * @param args The arguments.
	 * @param entry The row.
	 * @param key Contains the key.
	 * @return Result run, or null if the row needs no run.
	 */
	static PropertyRun create(WorksheetLayoutBuilder layout, RowFilter args, AbstractTermArray entry, PageState key)
	{
		boolean animated = entry.getAnimation() != 0;
		// The key counts as changed only when it is non-null and its name differs from the base
		// style name.
		boolean keyChanged = key != null && !StringUtils.areEqual(layout.baseStyle.getName(), key.getName());
		int style = entry.capacity();
		byte flags = (byte)RunFlags.fromByte(entry.getByte(0));
		// Both -1 and 15 count as no style, and the run then stores -1.
		boolean hasStyle = style != -1 && style != 15;
		// A row with no animation, key change, style or flags needs no run.
		if (!animated && !keyChanged && !hasStyle && flags == 0)
		{
			return null;
		}
		PropertyRun run = new PropertyRun(entry.length());
		run.data = new Row(layout.sheetModel, args, entry, false);
		run.key = key;
		// Masking undoes byte sign extension. For example, (byte)0x80 is -128 and is stored as
		// 128.
		run.flags = flags & 0xFF;
		run.style = hasStyle ? style : -1;
		run.keyChanged = keyChanged;
		run.flagged = animated;
		return run;
	}

	/**
	 * Returns a Boolean value indicating whether old run can be merged with this one.
	 *
	 * @param layout The layout.
	 * @param oldRun Old run.
	 * @return True if merging is possible.
	 */
	boolean canMerge(WorksheetLayoutBuilder layout, PropertyRun oldRun)
	{
		if (oldRun == null)
		{
			return false;
		}

		// Animated runs never merge, on either side.
		if (this.flagged)
		{
			return false;
		}
		if (oldRun.flagged)
		{
			return false;
		}
		// oldRun must start right after this run ends. For example, lastIndex 4 requires
		// oldRun.index 5.
		if (this.lastIndex + 1 != oldRun.index)
		{
			return false;
		}
		if (this.type != oldRun.type)
		{
			return false;
		}
		if (this.flags != oldRun.flags)
		{
			return false;
		}
		if (this.style != oldRun.style)
		{
			return false;
		}
		// Keys must be changed on both runs with equal names, or unchanged on both. data and
		// marked are not compared.
		if (this.keyChanged)
		{
			if (!oldRun.keyChanged)
			{
				return false;
			}
			if (!StringUtils.areEqual(this.key.getName(), oldRun.key.getName()))
			{
				return false;

			}
		}
		else if (oldRun.keyChanged)
		{
			return false;
		}
		return true;
	}
}
