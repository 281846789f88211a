/*
 * Indexes font descriptors from a set of sources by key once, at construction, and builds
 * FontFamily2 objects on demand for requested family names, caching them in fontFiles. Lookups go
 * by family name first, then by face flags, with fixed or platform-reported substitute names when
 * the requested family yields no face. addSource merges new descriptors into the index and evicts
 * cached families the new names could affect, so those families are rebuilt on their next request.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CultureStringComparer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CacheFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.FamilyMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.GlyphFlagDecoder;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The font file collection.
 */
public class FontRegistry {
    /**
     * Maps a descriptor key to its descriptor, with keys compared ordinally and ignoring case.
     */
    private final Dictionary2<String, FontDescriptor> fontsByName;
    /**
     * Maps a family name to its built FontFamily2; a family with no faces is cached too.
     */
    private final FontCache fontFiles = CacheFactory.createIndexCache();
    /**
     * The switch in findFontWithSubstitution relies on these positions, so this order and the case
     * labels must change together.
     */
    private static final KeywordTable SUBSTITUTED_FAMILIES = new KeywordTable("Helvetica",
            "Khmer", "Lao", "Meiryo", "Segoe");

    private final Object lock = new Object();

    public FontRegistry(FontSource2[] files) {
        fontsByName = buildIndex(files);
    }

    /**
     * For duplicate keys the first descriptor is kept unless a later one is preferred. With
     * non-preferred A then B under one key, A stays; a preferred C after them replaces A. A source
     * whose reading throws is skipped, and the scan goes on.
     */
    private static Dictionary2<String, FontDescriptor> buildIndex(FontSource2[] files) {
        Dictionary2<String, FontDescriptor> index = new Dictionary2<String, FontDescriptor>(
                CultureStringComparer2.getOrdinalIgnoreCase());
        FontFileReader reader = new FontFileReader();
        for (FontSource2 font : files) {
            try {

                FontDescriptor[] descriptors = reader.getDescriptors(font);
                if (descriptors == null) continue;
                for (FontDescriptor descr : descriptors) {
                    FontDescriptor[] first = new FontDescriptor[1];
                    index.tryGetValue(descr.getKey(), first);
                    if (first[0] != null && !descr.isPreferred())
                        continue;
                    index.set_Item(descr.getKey(), descr);
                }
            } catch (RuntimeException ignored) {
            }
        }
        return index;
    }

    void addSource(FontSource2 font) {
        HashSet<String> keysToAdd = new HashSet<String>();
        HashSet<String> keysToRemove = new HashSet<String>();

        FontFileReader reader = new FontFileReader();

        try {
            FontDescriptor[] descriptors = reader.getDescriptors(font);
            if (descriptors != null) {
                for (FontDescriptor descr : descriptors) {
                    FontDescriptor[] previous = new FontDescriptor[1];
                    fontsByName.tryGetValue(descr.getKey(), previous);
                    if (previous[0] != null && !descr.isPreferred())
                        continue;
                    fontsByName.set_Item(descr.getKey(), descr);
                    keysToAdd.add(descr.getName());
                }
            }

            // A cached family is marked stale when its name matches a new name, or when one of the
            // aliases of its key-0 face does. Removal waits until the scan ends, so the cache is
            // not changed while it is being iterated.
            Iterator enumerator = fontFiles.iterator();
            while (enumerator.hasNext()) {
                AttributeEntry kvp = (AttributeEntry) enumerator.next();

                for (String key : keysToAdd) {
                    String current = (String) kvp.getKey();
                    if (StringUtils.matches(current, key)) {
                        keysToRemove.add(current);
                        continue;
                    }

                    FontFamily2 family = (FontFamily2) kvp.getValue();
                    if (family.getFaceCount() == 0)
                        continue;

                    // With key 0, findFace accepts only an exact key-0 face, because no other key
                    // satisfies (0 | key) == 0.
                    OpenTypeFont face = family.findFace(0, false);
                    if (face == null)
                        continue;
                    for (String alias : face.getAliases())
                        if (StringUtils.matches(current, alias))
                            keysToRemove.add(current);
                }
            }

            for (String removeKey : keysToRemove)
                fontFiles.remove(removeKey);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Tries the name as given, then one substitute: a fixed one for the five listed names, such as
     * Arial for Helvetica, or otherwise the name FontFamily reports for it. The substitute is
     * looked up only if it passes GlyphFlagDecoder.isValid.
     */
    public final OpenTypeFont findFontWithSubstitution(String name, int flags) {
        OpenTypeFont face = findFontInFamily(name, flags);
        if (face != null)
            return face;
        String substitute = null;
        switch (SUBSTITUTED_FAMILIES.indexOf(name)) {
            case 0: // "Helvetica"
                substitute = "Arial";
                break;
            case 1: // "Khmer"
                substitute = "Khmer UI";
                break;
            case 2: // "Lao"
                substitute = "Lao UI";
                break;
            case 3: // "Meiryo"
                substitute = "Meiryo UI";
                break;
            case 4: // "Segoe"
                substitute = "Segoe UI";
                break;
            default:
                String[] tmp = {null};
                tryGetPreferredName(name, tmp);
                substitute = tmp[0];
                break;
        }
        if (GlyphFlagDecoder.isValid(substitute)) {
            face = findFontInFamily(substitute, flags);
            if (face != null) return face;
        }
        return null;
    }

    /**
     * Returns false, with null in the slot, when building a FontFamily for the name throws.
     */
    private static boolean tryGetPreferredName(String name, String[] preferred) {
        try {
            FontFamily font = new FontFamily(name);
            preferred[0] = font.getName();
            return true;
        } catch (RuntimeException ignored) {
        }
        preferred[0] = null;
        return false;
    }

    public static final String DEFAULT_FAMILY = "Times New Roman";

    public final OpenTypeFont findDefaultFont(int flags) {
        return findFontInFamily(DEFAULT_FAMILY, flags);
    }

    /**
     * Walks the descriptors in the dictionary's iteration order and returns the first family with
     * a face under key 0, since flags 0 admit no other key.
     */
    public final OpenTypeFont findAnyFont() {
        Iterator enumerator = fontsByName.getValues().iterator();
        try {
            while (enumerator.hasNext()) {
                FontDescriptor font = (FontDescriptor) enumerator.next();
                OpenTypeFont face = findFontInFamily(font.getName(), 0);
                if (face != null)
                    return face;
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return null;
    }

    /**
     * Lenient face match: an exact key, or else the first key whose bits all lie within flags, in
     * the family's rank order. For flags 3 with faces under keys 1 and 2, rank(1)=2 beats
     * rank(2)=1, so face 1 is returned.
     */
    private OpenTypeFont findFontInFamily(String name, int flags) {
        FontFamily2 family = getFontFamily(name);
        return family == null ? null : family.findFace(flags, false);
    }

    /**
     * Double-checked: a lock-free read serves cached families, and the second read under the lock
     * keeps two threads from building the same family. If creation throws, null is returned and
     * nothing is cached, so the next call tries again.
     */
    public FontFamily2 getFontFamily(String familyName) {
        FontFamily2 family = (FontFamily2) fontFiles.get(familyName);
        if (family == null) {
            synchronized (lock) {
                family = (FontFamily2) fontFiles.get(familyName);
                if (family == null) {
                    try {
                        family = createFontFamily(familyName);
                        fontFiles.put(familyName, family);
                    } catch (RuntimeException e) {
                    }
                }
            }
        }
        return family;
    }

    /**
     * Opens every descriptor whose name FamilyMatcher accepts, and keeps only faces that list the
     * requested name as an alias; faces with equal face keys replace each other. An exception from
     * any face aborts the whole family.
     */
    private FontFamily2 createFontFamily(String name) {
        FontFamily2 family = new FontFamily2(name);
        Iterator enumerator = fontsByName.getValues().iterator();
        try {
            while (enumerator.hasNext()) {
                FontDescriptor pair = (FontDescriptor) enumerator.next();
                if (!FamilyMatcher.matchesFamily(name, pair.getName()))
                    continue;
                OpenTypeFont face = new FontFileReader().openFace(pair.getSource(), pair.getKey());
                if (face.hasAlias(name))
                    family.addFace(face);
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return family;
    }

    public Dictionary2<String, FontDescriptor> getFontsByName() {
        return fontsByName;
    }
}
