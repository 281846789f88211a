/*
 * Groups font sources and answers lookups from a FontCache built from every ByteArrayFontData of
 * every added group. The cache is built once, on the first lookup, name listing or clear, and
 * sources added after that are not read into it. Shared state is guarded by lock, and buildCache
 * runs only inside ensureCache while that lock is held.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.fontsource.FontSourceGroup;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class FontSourceCache extends FontResolver {
    private final Object lock = new Object();
    private final ObjectList<FontSourceGroup> sources = new ObjectList<FontSourceGroup>();
    private FontCache cache;

    public final FontSourceCache addSource(FontSourceGroup source) {
        synchronized (lock) {
            sources.addItem(source);
        }
        return this;
    }

    /**
     * Gathers the files of all groups, in the order the groups were added, into one array for the
     * cache.
     */
    private FontCache buildCache() {
        final ObjectList<FontFile> fontFiles = new ObjectList<FontFile>();
        sources.forEach(new ForEachAction<FontSourceGroup>() {
            @Override
            public void invoke(FontSourceGroup sourceGroup) {
                for (ByteArrayFontData fontFile : sourceGroup.getFontFiles()) {
                    fontFiles.addItem(fontFile);
                }
            }
        });

        return new FontCache(fontFiles.toArray(new FontFile[0]));
    }

    @Override
    public FontInfo findExactFont(String fontName, int style) {
        return ensureCache().findFont(fontName, style, false);
    }

    @Override
    public FontInfo findDefaultFont(int style) {
        throw new NotImplementedException();
    }

    @Override
    public FontInfo findAnyFont() {
        throw new NotImplementedException();
    }

    public final ObjectList<String> getNames() {
        return ensureCache().listFontNames();
    }

    public final void clear() {
        synchronized (lock) {
            // Builds the cache first if needed, then clears it; the cache object itself is kept.
            ensureCache().clear();
        }
    }

    private FontCache ensureCache() {
        synchronized (lock) {
            if (cache == null) {
                cache = buildCache();
            }
            return cache;
        }
    }
}
