/*
 * Resolves font program sources by name and memoizes each answer: a known name is built once
 * through CMapFactory, and an unknown name is stored as null, so later lookups of either kind come
 * straight from the dictionary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrepair;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class FontCache implements FontProvider
{
    private final Dictionary3<String, FontProgramSource> cache = new Dictionary3<String, FontProgramSource>();

    @Override
    public final FontProgramSource getFont(String name)
    {
        if (!cache.containsKey(name))
        {
            if (!CMapFactory.getCache().isKnownName(name))
            {
                // Null is stored rather than skipped, so an unknown name is answered from the
                // dictionary on the next call without asking the factory.
                cache.addItem(name, null);
                return null;
            }

            cache.addItem(name, (FontProgramSource) CMapFactory.createNamedCMap((byte)1, name));
        }

        return cache.get_Item(name);
    }
}
