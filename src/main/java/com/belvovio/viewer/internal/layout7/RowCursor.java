/*
 * Keeps per-slot counters while walking the levels of a ListLevel3 table. Every array is indexed
 * by the slot that getLevelFormats().getSlot maps an index to. counts holds the running value for
 * each slot, and offsets is subtracted from it when reading. bitmask marks the slots hit at or
 * below the current one. visited lists the table levels whose start value has already been
 * applied. advance does the main work: it moves to a slot, bumps its counter, and adjusts the
 * skipped and deeper slots. reset restarts the state from a slot, and copy branches it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

final class RowCursor
{
	private TreeNode2 owner;
	private ListLevel3 table;
	private NodeArrayList<Integer> visited;
	private int currentIndex;
	private int markedIndex;
	private int tag;
	private int[] counts;
	private int[] offsets;
	private int bitmask;
	private LevelRestartHelper helper;

	/**
	 * Starts before slot 0 (index -1), with each counter one below the table's entry value. The
	 * first advance onto a slot therefore yields exactly that entry value.
	 */
	RowCursor(ListLevel3 table)
	{
		this.owner = table.getStyle();
		this.table = table;
		this.visited = new NodeArrayList<>();
		initialize();
	}


	/**
	 * Uses the caller's counts array as given, not copied, so later advances change it in place.
	 * Offsets start at zero.
	 */
	RowCursor(ListLevel3 table, int lvl, int[] counts)
	{
		this.table = table;
		this.currentIndex = lvl;
		this.counts = counts;
		this.offsets = new int[this.table.getLevelFormats().getCount()];
	}

	/**
	 * Copies counts, offsets and the visited list so the copy can advance on its own, and binds a
	 * new helper to the copied counts. markedIndex, tag and owner are not carried over.
	 */
	private RowCursor(RowCursor other)
	{
		this.table = other.table;
		this.currentIndex = other.currentIndex;
		this.counts = new int[other.counts.length];
		System.arraycopy(other.counts, 0, this.counts, 0, other.counts.length);
		this.offsets = new int[other.offsets.length];
		System.arraycopy(other.offsets, 0, this.offsets, 0, other.offsets.length);
		this.bitmask = other.bitmask;
		this.visited = new NodeArrayList<>();
		this.visited.addAll(other.visited);

		this.helper = new LevelRestartHelper(this.counts, this.table);
	}

	final RowCursor copy()
	{
		return new RowCursor(this);
	}


	private void initialize()
	{
		this.currentIndex = -1;
		this.counts = new int[this.table.getLevelFormats().getCount()];
		this.offsets = new int[this.table.getLevelFormats().getCount()];
		this.bitmask = 0;

		this.helper = new LevelRestartHelper(this.counts, this.table);
		for (int i = 0; i < this.counts.length; i++)
			this.counts[i] = this.table.getEntryValue(i) - 1;
	}

	/**
	 * Restarts from slot from. The index becomes from-1 and offsets go back to zero. Only bitmask
	 * bits below from survive, so from 2 keeps bits 0 and 1. Counters from that slot upward return
	 * to entry value minus one, while lower counters keep their values.
	 */
	final void reset(int from)
	{
		this.currentIndex = from - 1;
		this.bitmask &= (1 << from) - 1;
		this.offsets = new int[this.table.getLevelFormats().getCount()];

		if (this.counts == null)
		{
			this.counts = new int[this.table.getLevelFormats().getCount()];
		}
		else
		{
			for (int i = from; i < this.counts.length; i++)
				this.counts[i] = 0;
		}

		for (int i = from; i < this.counts.length; i++)
			this.counts[i] = this.table.getEntryValue(i) - 1;

		this.helper = new LevelRestartHelper(this.counts, this.table);
	}

	final void advance(ListLevel3 table, int index, boolean marked)
	{
		TreeNode2 node = table.getStyle();
		this.table = table;
		int bmIdx = this.table.getLevelFormats().getSlot(index);
		// On the first visit to a table level, and only if the table has an entry for the slot,
		// the counter restarts at entry value minus one. The increment that follows then lands
		// exactly on the entry value.
		if (!this.visited.contains(table.getLevel()) && table.hasEntry(bmIdx))
		{
			this.visited.add(table.getLevel());
			this.counts[bmIdx] = table.getEntryValue(bmIdx) - 1;
		}
		this.counts[bmIdx]++;
		// Each slot jumped over between the old and the new slot gains slotWeight. For example,
		// moving from -1 to slot 2 with an empty bitmask adds 1 to slots 0 and 1.
		for (int i = currentIndex + 1; i < bmIdx; i++)
		{
			int level = levelOf(i);
			int weight = slotWeight(level, i);
			counts[i] += weight;
		}
		// The helper records a transition only when some slot was already hit, the slot actually
		// changes and the table has level entries.
		if (bitmask != 0 && (bmIdx != currentIndex) && table.getLevelEntries().size() > 0)
			helper.recordTransition(table, currentIndex, bmIdx);
		// Moving to a shallower slot restarts every deeper slot whose level is at or above the new
		// slot. The restart value is the found NumberingLevel's outline level, or otherwise the
		// entry value, minus one so that the next increment produces it.
		if (bmIdx < currentIndex)
		{
			for (int i = bmIdx + 1; i < counts.length; i++)
			{
				if (levelOf(i) >= bmIdx)
				{
					NumberingLevel next = LevelRestartHelper.findLevel(i, table);
					counts[i] = next != null
						? next.getDefinition().getOutlineLevel()
						: table.getEntryValue(i);
					counts[i]--;
				}
			}
		}

		this.currentIndex = bmIdx;
		if (marked)
			this.markedIndex = bmIdx;

		// Sets this slot's bit, then masks off every higher bit. Shift binds looser than addition,
		// so for slot 2 the mask is (1 << 3) - 1 = 7.
		this.bitmask = ArchiveUtil.setFlag(this.bitmask, 1 << bmIdx, true);
		bitmask &= (1 << bmIdx + 1) - 1;
	}

	/**
	 * Returns 1 while nothing has been hit and 0 for a negative level. Otherwise returns 0 if any
	 * slot strictly between lnum and slot is marked, else 1.
	 */
	private int slotWeight(int lnum, int slot)
	{
		if (this.bitmask == 0)
			return 1;

		if (lnum < 0)
			return 0;

		for (int k = lnum + 1; k < slot; k++)
		{
			if (ArchiveUtil.hasFlag(this.bitmask, 1 << k))
				return 0;
		}
		return 1;
	}

	final int getCurrentCount()
	{
		return getRemaining(this.currentIndex);
	}

	final void setCount(int value)
	{
		setCountAt(this.currentIndex, value);
	}

	/**
	 * Maps index to its slot and returns that slot's counter minus its offset.
	 */
	final int getRemaining(int index)
	{
		int bmIdx = table.getLevelFormats().getSlot(index);
		return this.counts[bmIdx] - this.offsets[bmIdx];
	}

	private void setCountAt(int index, int value)
	{
		this.counts[this.table.getLevelFormats().getSlot(index)] = value;
	}

	final ListFormat getCurrent()
	{
		return getElementAt(this.currentIndex);
	}

	final ListFormat getElementAt(int index)
	{
		return this.table.getLevelFormat(index);
	}

	private int levelOf(int index)
	{
		return this.table.getLevelFormats().getFormatAt(index).getListIndex();
	}

	final int getIndex()
	{
		return this.currentIndex;
	}

	final int getMarkedIndex()
	{
		return this.markedIndex;
	}

	final int getTag()
	{
		return this.tag;
	}
	final void setTag(int value)
	{
		this.tag = value;
	}

	final TreeNode2 getOwner()
	{
		return this.owner;
	}

	final int getBitmask()
	{
		return this.bitmask;
	}
}
