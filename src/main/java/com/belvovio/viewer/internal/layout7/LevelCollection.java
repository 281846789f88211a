/*
 * Keeps PageRun entries keyed by level number and creates missing ones on demand. Public access by
 * position goes through toKey, which shifts positions 0 to 11 onto keys 1 to 12, while package
 * methods such as getOrCreate and containsKey take the key directly. Iteration visits positions 0
 * to getCount() - 1 through getByIndex.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.PrCache;

import java.util.Collection;
import java.util.Iterator;

public final class LevelCollection implements Iterable<PageRun>
{

	@Override
	public final Iterator<PageRun> iterator()
	{
		return new ItemIterator(this);
	}

	static final class ItemIterator implements Iterator
	{
		ItemIterator(LevelCollection coll)
		{
			collection = coll;
			index = -1;
		}

		private LevelCollection collection;
		private int index;

		/**
		 * hasNext advances the cursor itself, so each next must follow exactly one hasNext; next
		 * does not move the index.
		 */
		@Override
		public final boolean hasNext()
		{
			if (index < collection.getCount() - 1)
			{
				index++;
				return true;
			}

			return false;
		}

		@Override
		public final void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public final Object next()
		{
			return current();
		}

		private PageRun current()
		{
			try
			{
				return collection.getByIndex(index);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	private HyperlinkTarget owner;
	private PrCache<PageRun> items = new PrCache<PageRun>();

	LevelCollection(HyperlinkTarget owner)
	{
		this.owner = owner;
	}

	final void add(PageRun item)
	{
		items.put(item.getLevelNumber(), item);
		item.setOwner(owner);
	}

	final void clear()
	{
		items.clear();
	}

	final boolean containsKey(int nLevel)
	{
		return items.containsKey(nLevel);
	}

	final boolean containsIndex(int level)
	{
		return containsKey(toKey(level));
	}

	/**
	 * Shifts positions 0 to 11 up by one, so 3 becomes key 4; any other value maps to key 0.
	 */
	private static int toKey(int index)
	{
		switch (index)
		{
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			case 4:
				return 5;
			case 5:
				return 6;
			case 6:
				return 7;
			case 7:
				return 8;
			case 8:
				return 9;
			case 9:
				return 10;
			case 10:
				return 11;
			case 11:
				return 12;
			default:
				return 0;
		}
	}

	public final PageRun get(int nLevel)
	{
		return getOrCreate(toKey(nLevel));
	}

	final PageRun getOrCreate(int nLevel)
	{
		PageRun level;

		if (!items.containsKey(nLevel))
		{
			level = new PageRun(nLevel, owner);
			items.put(nLevel, level);
		}
		else
			level = items.get(nLevel);

		return level;
	}

	/**
	 * Reads entry index of the CategoryList values array and passes it through get, so toKey
	 * shifts that value as well.
	 */
	public final PageRun getByIndex(int index)
	{
		return get(((int[])com.belvovio.viewer.internal.layout7.CategoryList.getValues())[index]);
	}
	/**
	 * Static and fixed at 12, so getCount ignores how many entries are stored.
	 */
	private static int m_count = 12;

	public final int getCount()
	{
		return m_count;
	}

	final Collection<PageRun> values()
	{
		return ListUtil.asCollection(items.getValues());
	}

}
