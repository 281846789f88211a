/*
 * Keeps an index of font files and a cache of loaded font families, and answers font requests by
 * family name and size. The constructor reads name entries from every source into a map keyed by
 * full font name. getFamily loads a family on first request by parsing each entry whose family
 * matches, then caches it under a lock. getFont falls back to a fixed substitute for five names,
 * or to a name resolved from the system, when the first lookup finds nothing. addSource merges a
 * further source and evicts cached families that the new entries may change.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.fonts.CaseInsensitive;
import com.belvovio.viewer.internal.fonts.StreamFactory;
import com.belvovio.viewer.internal.fonts.StringHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.StringComparer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Font file caching service.
 */
public class FontCache {
    /**
     * Guards family loading in getFamily; the unlocked read comes first, so this lock only
     * serializes loads.
     */
    private final Object lock = new Object();
    private final Dictionary2<String, FontEntry2> entries;
    /**
     * Maps each requested family name to the FontFamily2 built by loadFamily; addSource removes
     * entries from it.
     */
    private final com.belvovio.viewer.internal.c.a.cd.g.o.ObjectMap cache = StreamFactory.createSource();
    /**
     * The position of each name selects its case in the getFont switch, so order matters: "Lao" is
     * index 2 and maps to "Lao UI".
     */
    private static final StringIndexMap substitutions = new StringIndexMap(
        "Helvetica",
        "Khmer",
        "Lao",
        "Meiryo",
        "Segoe");

    /**
     * Creates a new instance.
     */
    public FontCache(FontSource2[] sources) {
        // Entries are built once here; later sources only arrive through addSource.
        this.entries = buildEntries(sources);
    }

    private static Dictionary2<String, FontEntry2> buildEntries(FontSource2[] sources) {
        Dictionary2<String, FontEntry2> result =
            new Dictionary2<>(StringComparer.getOrdinal());
        FontFileParser parser = new FontFileParser();
        for (FontSource2 source : sources) {
            // A RuntimeException skips the rest of this source only; entries already stored from
            // it stay and later sources still load.
            try {
                FontEntry2[] found = parser.readNameEntries(source);
                if (found == null) {
                    continue;
                }
                for (FontEntry2 entry : found) {
                    // One-element array used as the out parameter of tryGetValue; it stays null
                    // when the key is absent.
                    FontEntry2[] holder = new FontEntry2[1];
                    result.tryGetValue(entry.getKey(), holder);
                    // The first entry for a key wins unless a later one is flagged override; two
                    // sources both giving "Arial Bold" keep the first unless the second has
                    // isOverride true.
                    if (holder[0] == null || entry.isOverride()) {
                        result.set_Item(entry.getKey(), entry);
                    }
                }
            }
            catch (RuntimeException ex) {

            }
        }
        return result;
    }

    /**
     * Adds font source to cache.
     */
    void addSource(FontSource2 source) {
        // Collects family names only for entries actually stored, so ignored duplicates cause no
        // eviction.
        HashSet names = new HashSet();
        HashSet matched = new HashSet();
        FontFileParser parser = new FontFileParser();
        try {
            FontEntry2[] found = parser.readNameEntries(source);
            if (found != null) {
                for (FontEntry2 entry : found) {
                    FontEntry2[] holder = new FontEntry2[1];
                    entries.tryGetValue(entry.getKey(), holder);
                    if (holder[0] == null || entry.isOverride()) {
                        entries.set_Item(entry.getKey(), entry);
                        names.add(entry.getFamily());
                    }
                }
            }

            // A cached key is evicted when it matches a newly added family name, ignoring case, as
            // loadFamily does. Otherwise it is evicted when it equals an alias of its own first
            // font. Nothing is checked when names is empty.
            Iterator iterator = cache.iterator();
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.g.o.MapEntry mapEntry =
                    (com.belvovio.viewer.internal.c.a.cd.g.o.MapEntry) iterator.next();
                for (Object nameObj : names) {
                    String name = (String) nameObj;
                    String key = (String) mapEntry.getKey();
                    if (CaseInsensitive.matches(key, name)) {
                        matched.add(key);
                    }
                    else {
                        // A family with no fonts has no aliases to check.
                        FontFamily2 value = (FontFamily2) mapEntry.getValue();
                        if (value.getCount() == 0) {
                            continue;
                        }
                        FontEntry font = value.getFont(0, false);
                        if (font == null) {
                            continue;
                        }
                        for (String alias : font.getAliases()) {
                            if (Strings.areEqual(key, alias)) {
                                matched.add(alias);
                            }
                        }
                    }
                }
            }

            // Removal waits until after the iteration so the cache is not changed while it is
            // being walked.
            for (Object nameObj : matched) {
                String name = (String) nameObj;
                cache.remove(name);
            }
        }
        catch (RuntimeException ex) {

        }
    }

    /**
     * Get suitable font by family.
     */
    public final FontEntry getFont(String familyName, int size) {
        FontEntry font = findFont(familyName, size);
        Object placeholder = null;
        if (font == null) {
            String substituteName = null;
            // indexOf gives the name's position in substitutions; names not in that list take the
            // default branch.
            switch (substitutions.indexOf(familyName)) {
                case 0:
                    substituteName = "Arial";
                    break;
                case 1:
                    substituteName = "Khmer UI";
                    break;
                case 2:
                    substituteName = "Lao UI";
                    break;
                case 3:
                    substituteName = "Meiryo UI";
                    break;
                case 4:
                    substituteName = "Segoe UI";
                    break;
                default:
                    String[] names = {null};
                    tryResolveFamily(familyName, names);
                    substituteName = names[0];
                    break;
            }
            // A null or empty substitute skips the second lookup and the method returns null.
            if (StringHelper.isNotEmpty(substituteName)) {
                // This lookup goes through getFamily, so the substitute family is cached under its
                // own name.
                font = findFont(substituteName, size);
            }
        }

        return font;
    }

    private static boolean tryResolveFamily(String name, String[] names) {
        try {
            // If building the system family throws, the out value is cleared and no substitute is
            // tried.
            names[0] = new com.belvovio.viewer.internal.c.a.cd.g.geometry6.SystemFontFamily(name).getFamilyName();
            return true;
        }
        catch (RuntimeException exception) {
            names[0] = null;
            return false;
        }
    }

    private FontEntry findFont(String familyName, int size) {
        FontFamily2 family = getFamily(familyName);
        return family == null ? null : family.getFont(size, false);
    }

    /**
     * Get font family by name.
     */
    public FontFamily2 getFamily(String name) {
        // Fast path without locking; most requests after the first load end here.
        FontFamily2 family = (FontFamily2) cache.get(name);
        if (family == null) {
            synchronized (lock) {
                // Checked again inside the lock so two threads missing together do not both load
                // the same family.
                family = (FontFamily2) cache.get(name);
                if (family == null) {
                    try {
                        // If loading throws, nothing is cached and null is returned, so a later
                        // call tries again.
                        family = loadFamily(name);
                        // The family is cached even when no font matched, so an unknown name is
                        // parsed only once.
                        cache.put(name, family);
                    }
                    catch (RuntimeException exception) {

                    }
                }
            }
        }

        return family;
    }

    private FontFamily2 loadFamily(String name) {
        FontFamily2 family = new FontFamily2(name);
        Iterator iterator = entries.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                FontEntry2 entry = (FontEntry2) iterator.next();
                // The family name is compared ignoring case before the file is parsed, so
                // unrelated files are never read.
                if (!CaseInsensitive.matches(name, entry.getFamily())) {
                    continue;
                }
                FontEntry font = new FontFileParser().readFont(entry.getSource(), entry.getKey());
                // The parsed font must also report the requested name itself before it joins the
                // family.
                if (font.hasName(name)) {
                    family.add(font);
                }
            }
        }
        finally {
            // Runs even when parsing throws, disposing the iterator when it supports that.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return family;
    }
}
