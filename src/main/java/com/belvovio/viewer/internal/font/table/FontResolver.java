/*
 * Resolves a family name and style key to a FontFace. The constructor merges entries from every
 * source into a path-keyed dictionary, which stays fixed afterwards. getFamily loads a FontFamily2
 * per name on first use and caches it under a lock. getFace falls back to one substitute name when
 * no face is found.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.shared.text.engine.collections.KeyedStore;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.core.shared.text.engine.naming.FontNameResolver;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringComparer;
import com.belvovio.viewer.internal.core.shared.text.engine.util.CollectionFactory;
import com.belvovio.viewer.internal.core.shared.text.engine.util.NameMatcher;
import com.belvovio.viewer.internal.core.shared.text.engine.util.StringUtils;

import java.util.Iterator;

public class FontResolver {
    private final Dictionary2<String, FontEntry> entries;
    private final Object lock = new Object();
    private final KeyedStore cache = CollectionFactory.createStore();
    /**
     * getFace maps the position of a matched keyword to a fixed substitute name.
     */
    private static final KeywordTable cjkKeywords = new KeywordTable("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

    public FontResolver(FontSource2[] sources) {
        this.entries = buildEntries(sources);
    }

    private static Dictionary2<String, FontEntry> buildEntries(FontSource2[] sources) {
        // Paths are compared ordinally ignoring case, so two sources naming the same file in
        // different case share one slot.
        Dictionary2<String, FontEntry> entries = new Dictionary2<String, FontEntry>(StringComparer.getOrdinalIgnoreCaseComparer());
        CacheAwareAllocator allocator = new CacheAwareAllocator();
        for (FontSource2 source : sources)
        {
            try {
                FontEntry[] items = allocator.readEntries(source);
                if (items != null)
                    for (FontEntry item : items)
                    {
                        FontEntry currentItem[] = new FontEntry[1];
                        entries.tryGetValue(item.getPath(), currentItem);
                        // The first entry for a path is kept unless a later one has its override
                        // flag set, in which case the later one wins.
                        if (currentItem[0] == null || item.isOverride()) {
                            entries.set_Item(item.getPath(), item);
                        }
                    }
            }
            catch (RuntimeException iofe) // < Ignore unreadable sources.
            {
            }
        }

        return entries;
    }

    public final FontFace getFace(String name, int mask)
    {
        FontFace face = lookupFace(name, mask);
        if (face == null) {
            String substitution;
            // The case numbers follow the order of the keywords passed to cjkKeywords; any other
            // result goes to resolveFallbackName, whose output may be null.
            switch (cjkKeywords.indexOf(name)) {
                case 1: {
                    substitution = "Khmer UI";
                    break;
                }
                case 2: {
                    substitution = "Lao UI";
                    break;
                }
                case 3: {
                    substitution = "Meiryo UI";
                    break;
                }
                case 4: {
                    substitution = "Segoe UI";
                    break;
                }
                case 0: {
                    substitution = "Arial";
                    break;
                }

                default: {
                    String substitutionOut[] = new String[1];
                    resolveFallbackName(name, substitutionOut);
                    substitution = substitutionOut[0];
                }
            }

            // Only one substitute is tried; if none was found or it also has no face, getFace
            // returns null.
            if (StringUtils.isNotNullOrEmpty(substitution)) {
                face = lookupFace(substitution, mask);
            }
        }

        return face;
    }

    /**
     * Writes the resolved name into the single-element array and returns true, or writes null and
     * returns false when FontNameResolver throws a RuntimeException.
     */
    private static boolean resolveFallbackName(String name, String[] fallbackNameOut)
    {
        try {
            fallbackNameOut[0] = new FontNameResolver(name).resolve();

            return true;
        }
        catch (RuntimeException ae) {
            fallbackNameOut[0] = null;

            return false;
        }
    }

    private FontFace lookupFace(String name, int mask)
    {
        FontFamily2 family = getFamily(name);
        return family == null ? null : family.findFace(mask, false); //< non-strict registered variation lookup
    }

    public FontFamily2 getFamily(String name) {
        // The unlocked read serves cached families directly; the second read under the lock keeps
        // concurrent callers from loading the same name twice.
        FontFamily2 family = (FontFamily2) cache.get(name);
        if (family == null) {
            synchronized (lock) {
                family = (FontFamily2) cache.get(name);
                if (family == null) {
                    try {
                        // If loadFamily throws, nothing is cached and null is returned, so the
                        // next call for that name tries again. A family loaded with no faces is
                        // still cached and yields no face in lookupFace.
                        family = loadFamily(name);
                        cache.put(name, family);
                    }
                    catch (RuntimeException ioe) // < Ignore incomplete or unreadable families.
                    {
                    }
                }
            }
        }

        return family;
    }

    private FontFamily2 loadFamily(String name)
    {
        FontFamily2 family = new FontFamily2(name);
        // Scans every entry and opens a face for each one whose family NameMatcher accepts.
        Iterator iterator = entries.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                FontEntry entry = (FontEntry) iterator.next();
                if (!NameMatcher.matches(name, entry.getFamily())) {
                    continue;
                }

                CacheAwareAllocator allocator = new CacheAwareAllocator();
                FontFace face = allocator.loadFace(entry.getSource(), entry.getPath());
                // A face joins the family only when matchesAlias finds the requested name among
                // its aliases.
                if (face.matchesAlias(name)) {
                    family.addFace(face);
                }
            }
        }
        finally {
            // Releases the iterator when the dictionary hands out a closeable one, even if loading
            // a face throws.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        return family;
    }

}
