/*
 * Base for font loaders. Subclasses implement loadTable for one source, and loadTables calls it
 * for each source in array order. Subclasses fill tableCache and lock on syncRoot, while reading
 * names and opening fonts go through one shared FontReader.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.c.a.n.internal.codec.DictionaryFactory;
import com.belvovio.viewer.internal.core.rendering.engine.system.collections.Generic.IGenericDictionary;

public abstract class FontLoader implements FontResolver
{
	protected final IGenericDictionary<String, AdaptiveResampler> tableCache;
	protected final Object syncRoot;
	private FontReader nameReader;

	public FontLoader()
	{
		tableCache = DictionaryFactory.createDictionary();
		syncRoot = new Object();
		nameReader = new FontReader();
	}

	protected abstract void loadTable(FontSource2 source);

	protected void loadTables(FontSource2[] sources)
	{
		for (FontSource2 source : sources)
		{
			loadTable(source);
		}
	}

	protected FontEntry[] readNames(FontSource2 source)
	{
		return nameReader.readNames(source);
	}

	protected FontFace openFont(FontSource2 source, String key)
	{
		return nameReader.openFont(source, key);
	}
}
