/*
 * Keeps a registry of font caches behind a lazily created singleton and searches them in order for
 * a family and style. Every access to the cache list goes through the threadHelper2 lock, while
 * creating or dropping the singleton goes through the static threadHelper lock. Removing the last
 * cache drops the singleton, so a later getInstance builds a fresh, empty manager.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.concurrent.atomic.AtomicInteger;

public class FontManager
{
	private final AtomicInteger gate = new AtomicInteger();
	private static Object threadHelper = new Object();
	private final Object threadHelper2 = new Object();
	private GenericList<FontCache> sources;
	
	@ThreadStatic
	private static volatile FontManager instance;
	
	private FontManager()
	{
		sources = new GenericList<FontCache>();
	}
	
	public void addSource(FontCache fontCache)
	{
		synchronized (threadHelper2)
		{
			sources.addItem(fontCache);
		}
	}

	/**
	 * Only the static field is cleared; callers still holding this manager keep using it, while
	 * getInstance hands out a new one.
	 */
	public void removeSource(FontCache fontCache)
	{
		synchronized (threadHelper2)
		{
			fontCache.clear();
			sources.removeItem(fontCache);

			if (sources.size() == 0)
			{
				synchronized (threadHelper)
				{
					instance = null;
				}
			}
		}
	}

	/**
	 * Unlike removeSource, this neither calls clear on the caches nor releases the singleton.
	 */
	public void clearSources()
	{
		synchronized (threadHelper2)
		{
			for (FontCache fontCache : sources.toArray(new FontCache[0]))
			{
				sources.removeItem(fontCache);
			}
		}
	}
	
	public static FontManager getInstance()
	{
		// Reading the volatile field once outside the lock skips synchronization once the instance
		// exists; the second read inside the lock stops two threads from each creating a manager.
		FontManager result = instance;
		if (result == null)
		{
			synchronized (threadHelper)
			{
				result = instance;
				if (result == null)
				{
					result = new FontManager();
					instance = result;
				}
			}
		}
		return result;
	}
	
	public static boolean isInstanceReleased()
	{
		return instance == null;
	}
	
	public String[] getFamilyNames()
	 {
		 GenericList<String> names = new GenericList<String>();

		 synchronized (threadHelper2)
		 {
			 for (FontCache cache : sources)
			 {
				names.addRange(cache.getNames());
			 }
		 }
		
		 return names.toArray(new String[0]);
	 }
   	
	/**
	 * gate counts callers currently inside findFontLocked. Lookups always take the lock.
	 */
	public OpenTypeFont findFont(String family, int style)
	{
		return findFontLocked(family, style);
	}
	
	private OpenTypeFont findFontLocked(String family, int style)
	{
		OpenTypeFont result = null;
		
		synchronized (threadHelper2)
		{
			gate.incrementAndGet();
		
			try
			{
				result = searchSources(family, style);
			}
			finally
			{
				gate.decrementAndGet();
			}
		}
	
		return result;
	}
	
	/**
	 * Caller must hold threadHelper2; caches are tried in the order they were added and the first
	 * non-null match wins.
	 */
	private OpenTypeFont searchSources(String family, int style)
	{
		OpenTypeFont result;
		for (FontCache cache : sources)
		{
			 if ((result = cache.findFont(family, style)) != null)
				 return result;
		}
		
		return null;
	}
}
