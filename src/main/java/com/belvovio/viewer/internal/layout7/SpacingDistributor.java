package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class SpacingDistributor
{
	private WeightTable table;

	// ***************** SPACING SHRINK ALGORITHM ****************************

	/***
	 * Shrinks the elements of the table by the given amount.
	 * 
	 * @param list
	 *            Table of elements
	 * @param amount
	 *            Amount to remove
	 */
	static void distribute(WeightTable list, int amount) throws Exception
	{
		new SpacingDistributor(list).distributeRemaining(amount);
	}

	private SpacingDistributor(WeightTable list)
	{
		this.table = list;
	}

	/***
	 * Removes the amount from the buckets of the table, starting with the first
	 * bucket
	 */
	private void distributeRemaining(int row) throws Exception
	{
		int remaining = row;
		// Buckets 1 to 6 are drained in order, and bucket 0 is never touched. Example: amount 10
		// with capacities 4 and 20 in buckets 1 and 2 takes 4, then 6. Any amount beyond the total
		// capacity is left unremoved.
		for (int i = 1; i < 7; i++)
		{
			int capacity = this.table.sumBucket(i);
			if (capacity > 0)
			{
				int remove = Math.min(remaining, capacity);
				this.distributeWithinRow(i, remove);
				remaining -= remove;
			}
			if (remaining <= 0)
			{
				break;
			}
		}
	}

	private void distributeWithinRow(int row, int remaining) throws Exception
	{
		ArrayList<ElementState2> list = this.table.getBucket(row);
		// An element of kind 0x2a02 counts its length, and any other element counts as one.
		int lineCount = 0;
		Iterator<ElementState2> i$ = list.iterator();
		while (i$.hasNext())
		{
			ElementState2 element = i$.next();
			if (element.getKind() == 0x2a02)
			{
				lineCount += element.getLength();
			}
			else
			{
				lineCount++;
			}
		}
		// Integer division drops the remainder, so 10 over 3 units asks 3 of each element. What
		// elements could not give is spread once more, and anything left after that second pass is
		// dropped.
		remaining = this.shrinkItems(list, remaining / lineCount);
		if (remaining > 0)
		{
			this.shrinkItems(list, (remaining / lineCount));
		}
	}

	/** Shrinks a list of elements */
	private int shrinkItems(Iterable<ElementState2> elements, int toRemove) throws Exception
	{
		int remaining = 0;
		Iterator<ElementState2> i$ = elements.iterator();
		while (i$.hasNext())
		{
			ElementState2 element = i$.next();
			int weight = this.table.getWeight(element);
			// Each element gives at most its weight, and the shortfall is summed and returned.
			if (toRemove <= weight)
			{
				adjustSize(element, -toRemove);
			}
			else
			{
				remaining += toRemove - weight;
				adjustSize(element, -weight);
			}
		}
		return remaining;
	}

	/**
	 * Resizes an element by adjusting its width or spacing value
	 *
	 * @param element The element to resize
	 * @param delta Size adjustment to apply
	 */
	static void adjustSize(ElementState2 element, int delta) throws Exception
	{
		// Text runs change width and spacing runs change spacing; other elements are left
		// unchanged. A negative delta shrinks.
		TextRun2 text = ArchiveUtil.castTo(element, TextRun2.class);
		if (text != null)
		{
			text.setRevisionWidth(text.getRevisionWidth() + delta);
		}
		else
		{
			SpacingRun spacing = ArchiveUtil.castTo(element, SpacingRun.class);
			if (spacing != null)
			{
				spacing.setSpacing(spacing.getSpacing() + delta);
			}
		}
	}
}
