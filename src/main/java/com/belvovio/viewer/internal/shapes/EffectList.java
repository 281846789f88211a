/*
 * Keeps Effect2 entries in ascending order of getOrder, creating them on demand and finding them
 * by order value. getOrCreateEffect and insertSorted each keep the list sorted with at most one
 * entry per order, and findEffect's early exit depends on that. get(index) treats its index as an
 * order, so reading the list through get can grow it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

public class EffectList extends ItemList6
{
	private final PageLayout root;

	PageLayout getRoot()
	{
		return root;
	}

	EffectList(PageLayout root)
	{
		this.root = root;
	}

	@Override
	public void removeAt(int index)
	{
		items.remove(index);
	}

	public Effect2 getEffectAt(int index)
	{
		return (Effect2) items.get(index);
	}

	/**
	 * Linear scan that stops at the first larger order and inserts there, e.g. orders [1, 4] and a
	 * request for 3 insert a new entry at index 1; when every order is smaller, the entry is
	 * appended.
	 */
	public Effect2 getOrCreateEffect(int firstRow)
	{
		for (int i = 0; i < items.size(); i++)
		{
			final Effect2 crt = (Effect2) items.get(i);

			if (crt.getOrder() == firstRow)
			{
				return crt;
			}

			if (crt.getOrder() > firstRow)
			{
				final Effect2 c = new Effect2(this, firstRow);
				items.add(i, c);
				return c;
			}
		}

		final Effect2 c = new Effect2(this, firstRow);
		ListUtils.add(items, c);
		return c;
	}

	Effect2 findEffect(int order)
	{
		for (int i = 0; i < items.size(); i++)
		{
			final Effect2 crt = (Effect2) items.get(i);

			if (crt.getOrder() == order)
			{
				return crt;
			}

			if (crt.getOrder() > order)
			{
				return null;
			}
		}

		return null;
	}

	/**
	 * Scans from the end, since new items usually sort last; an equal order replaces the entry.
	 * Example: orders [1, 4] and item order 2 stop at index 0 (1 < 2), insert at index 1, return
	 * 1.
	 */
	int insertSorted(Effect2 item)
	{
		if (items.size() == 0)
		{
			ListUtils.add(items, item);
			return 0;
		}

		for (int i = items.size() - 1; i >= 0; i--)
		{
			Effect2 crt = (Effect2) items.get(i);

			if (crt.getOrder() == item.getOrder())
			{
				items.set(i, item);
				return i;
			}

			if (crt.getOrder() < item.getOrder())
			{
				if (i == items.size() - 1)
				{
					ListUtils.add(items, item);
				}
				else
				{
					items.add(i + 1, item);
				}

				return i + 1;
			}
		}

		items.add(0, item);
		return 0;
	}

	/**
	 * Merges rather than replaces: each source entry is copied into the entry with the same order,
	 * and entries only this list has are kept.
	 */
	void copyFrom(EffectList source)
	{
		if (source.items == null
				|| source.items.size() == 0)
		{
			return;
		}

		for (Object item : source.items)
		{
			Effect2 crt = (Effect2) item;
			this.getOrCreateEffect(crt.getOrder()).copyFrom(crt);
		}
	}

	/**
	 * Never returns null; an index with no entry creates one with that order.
	 */
	@Override
	public Object get(int index)
	{
		return this.getOrCreateEffect(index);
	}
}
