/*
 * Gathers font files from deferred sources into one resolver and routes face, fallback and
 * per-character lookups to it. The resolver is built on the first lookup by running every source
 * added up to then. clearCache clears its fonts but keeps the same resolver, so a source must be
 * added before the first lookup to be seen.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.c.a.cd.core.dispatch.DeferredCall;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class FontCollection2 extends FontFinder
{
	private final Object lock = new Object();
	private FontResolver resolver;
	private ItemList<DeferredCall> sources;
	
	
	@Override
	protected boolean isAvailable()
	{
		return true;
	}

	public FontCollection2()
	{
		this.sources = new ItemList<DeferredCall>();
	}



	public final FontCollection2 addSource(final DeferredCall fontSource)
	{
		synchronized (lock)
		{
			sources.addItem(fontSource);
		}
		return this;
	}

	
	/**
	 * Runs each source's execute and appends the returned entries in source order; with no sources
	 * the resolver is built over an empty array.
	 */
	private FontResolver buildCache()
	{
		final ItemList collectedSources = new ItemList<>();
		if (sources != null)
		{
			sources.forEach(new ActionDelegate()
			{
				@Override
				public void invoke(Object item)
				{
					collect((DeferredCall) item);
				}
				
				public void collect(DeferredCall call)
				{
					for (FontFileEntry fontSource : call.execute())
					{
						collectedSources.addItem(fontSource);
					}
				}
				
			});
		}
		return new FontResolver((FontFile[]) collectedSources.toArray(new FontFile[0]));
	}

	
	@Override
	public FontFace lookupFont(String faceName, int sizeInTwips, boolean isBold, boolean isItalic)
	{
		// isBold is not passed on; the resolver always receives false for bold.
		return getCache().resolveFont(faceName, sizeInTwips, false, isItalic);
	}

	
	@Override
	FontFace findAnyInstalledFont()
	{
		return getCache().findFirstAvailableFont();
	}

	
	@Override
	FontFace findFallbackFont(int sizeInTwips)
	{
		// Falls back to one fixed face name at the requested size, not bold or italic.
		return getCache().resolveFont("Times New Roman", sizeInTwips, false, false);
	}

	
	public FontFace getFallbackFont(char ch, int sizeInTwips, String defaultFontName)
	{
		return getCache().findFontForChar(ch, sizeInTwips, defaultFontName, isAvailable());
	}

	
	public final void clearCache()
	{
		synchronized (lock)
		{
			// getCache may build the resolver here just so it can be cleared; re-entering the same
			// lock inside getCache is allowed by Java's synchronized.
			getCache().clearFonts();
		}
	}

	
	private FontResolver getCache()
	{
		// Double-checked so the sources are run once, even when several callers ask for the
		// resolver before it exists.
		if (resolver == null)
		{
			synchronized (lock)
			{
				if (resolver == null)
				{
					resolver = buildCache();
				}
			}
		}
		return resolver;
	}
}
