/*
 * Keeps four fill formats that are created lazily, each set to one of four preset semi-transparent
 * fills. getSlot0 to getSlot3 create their slot on the first call and return the same object after
 * that. collectSlots lists only the slots created so far, in index order. onRecord and
 * onRecordRange do nothing here and can be overridden.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ColorFill;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.FillFormat;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.crypto.internal.RecordInfo;

import java.util.ArrayList;
import java.util.Collection;

abstract class PoolHolder
{
	/**
	 * The static initializer sets slotCount to 4 before any instance exists, so the array has four
	 * entries.
	 */
	private FillFormat[] slots = new FillFormat[PoolHolder.slotCount];
	private ColorFill[] configs;
	private static int slotCount;

	static
	{
		int i = 4;

		slotCount = i;

	}

	protected PoolHolder()
	{
		// configs must be filled before any slot is created, because createSlot reads configs[p].
		initConfigs();
	}

	final Collection<FillFormat> collectSlots()
	{
		ArrayList<FillFormat> list = new ArrayList<FillFormat>();
		// No slot is created here; if only slot 2 was ever requested, the list holds just that one
		// format.
		if (slots[0] != null)
			ListUtil.addItem(list, slots[0]);
		if (slots[1] != null)
			ListUtil.addItem(list, slots[1]);
		if (slots[2] != null)
			ListUtil.addItem(list, slots[2]);
		if (slots[3] != null)
			ListUtil.addItem(list, slots[3]);
		return list;
	}

	void onRecord(int record, RecordInfo p)
	{
	}

	void onRecordRange(int i, ListEvent listEvent, int value)
	{
	}

	private void initConfigs()
	{
		configs = new ColorFill[slotCount];
		// Semi-transparent black and white fills (alpha 102 and 51).
		configs[0] = new ColorFill(new DrColor2(102, DrColor2.BLACK));
		configs[1] = new ColorFill(new DrColor2(51, DrColor2.BLACK));
		configs[2] = new ColorFill(new DrColor2(102, DrColor2.WHITE));
		configs[3] = new ColorFill(new DrColor2(51, DrColor2.WHITE));
	}

	private FillFormat getOrCreateSlot(int p)
	{
		// Indexes outside 0 to 3 throw ArrayIndexOutOfBoundsException.
		if (slots[p] == null)
		{
			createSlot(p);
		}
		return slots[p];
	}

	private void createSlot(int p)
	{
		FillFormat slot;

		(slot = new FillFormat()).setFill(configs[p]);
		// Each new slot starts with exactly one empty ListData in its format entries.
		ListUtil.addItem(slot.getFormatData().getEntries(), new ListData());
		slots[p] = slot;
	}

	protected final FillFormat getSlot0()
	{
		return getOrCreateSlot(0);

	}
	protected final FillFormat getSlot1()
	{
		return getOrCreateSlot(1);

	}
	protected final FillFormat getSlot2()
	{
		return getOrCreateSlot(2);

	}
	protected final FillFormat getSlot3()
	{
		return getOrCreateSlot(3);

	}

}
