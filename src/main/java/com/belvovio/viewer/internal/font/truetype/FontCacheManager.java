/*
 * Keeps one shared registry of font collections and answers a face lookup by asking each
 * registered collection in registration order until one returns a face. getInstance creates the
 * manager lazily, and register and unregister change the list under the lock field. Unregistering
 * the last collection drops the stored manager, so isReleased then reports true and the next
 * getInstance builds a new, empty one.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.ifc.types.ThreadLocalValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import java.util.concurrent.atomic.AtomicInteger;

public class FontCacheManager
{

	private final AtomicInteger lookupState;

	private static final Object instanceLock = new Object();
	private final Object lock;
	private final ItemList<FontCollection2> collections;
	private static final ThreadLocalValue<FontCacheManager> instance = new ThreadLocalValue<FontCacheManager>(null);


	private FontCacheManager()
	{
		this.lookupState = new AtomicInteger(0);
		this.lock = new Object();
		this.collections = new ItemList<FontCollection2>();
	}



	public final void register(final FontCollection2 fontCollection)
	{
		synchronized (lock)
		{
			collections.addItem(fontCollection);
		}
	}

	public final void unregister(final FontCollection2 fontCollection)
	{
		synchronized (lock)
		{
			// The collection's cache is cleared before it leaves the list, still under the same
			// lock as lookups that take it.
			fontCollection.clearCache();
			collections.removeItem(fontCollection);
			if (collections.size() == 0)
			{
				instance.set(null);
			}
		}
	}

	public static FontCacheManager getInstance()
	{
		if (instance.get() == null)
		{
			synchronized (instanceLock)
			{
				// Checked again under instanceLock so that two callers passing the first check
				// together create only one manager.
				if (instance.get() == null)
				{
					instance.set(new FontCacheManager());
				}
			}
		}
		return instance.get();
	}

	public static boolean isReleased()
	{
		return instance.get() == null;
	}

	public final FontFace findFont(final String faceName, final int sizeInTwips)
	{
		// Only a caller that moves lookupState from 0 to 1 holds the lock while searching; a
		// caller that finds any other value searches the list directly.
		if (lookupState.compareAndSet(0, 1))
		{
			synchronized (lock)
			{
				lookupState.incrementAndGet();
				try
				{
					return findInCollections(faceName, sizeInTwips);
				}
				finally
				{
					lookupState.decrementAndGet();
				}
			}
		}
		return findInCollections(faceName, sizeInTwips);
	}

	/**
	 * Returns the first non-null face in list order, or null when nothing matches or no collection
	 * is registered; bold and italic are always passed as false.
	 */
	private FontFace findInCollections(final String faceName, final int sizeInTwips)
	{
		for (final FontCollection2 fontCollection : collections)
		{
			final FontFace font = fontCollection.lookupFont(faceName, sizeInTwips, false, false);
			if (font != null)
			{
				return font;
			}
		}
		return null;
	}
}
