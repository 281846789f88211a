/*
 * Builds CMapBase2 objects for a format byte and configures them by name, by writing mode, by
 * registry and ordering, or by parsing a stream. One lazily created CMapLoader, reached through
 * getCache, does the loading and parsing. Both that loader and a name-keyed memo of loaded
 * font-program CMaps are created under one shared lock. Every creator goes through newCMap, so
 * format 2 is rejected everywhere.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.pdf.structure.PdfException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class CMapFactory {

    private static CMapLoader cache;

    private static final Object lock = new Object();

    private static Dictionary3<String, FontProgramSource> namedCMaps;

    // Instance of CMap cache class
    public static CMapCache getCache() {
        // Double-checked creation means the loader is built only once, even with concurrent first
        // calls, and later calls skip the lock.
        if (cache == null) {
            synchronized (lock) {
                if (cache == null)
                    cache = new CMapLoader();
            }
        }

        return cache;
    }

    public static void resetCache() {
        // Clears the field so that the next getCache call builds a fresh CMapLoader.
        cache = null;
    }

    public static CMapBase2 createPredefinedCMap(byte format) {
        CMapBase2 cmap = newCMap(format);
        // The result is always vertical, with registry "Adobe", ordering "USC" and supplement 0.
        String standardPredefinedMap = "Adobe-USC-H";
        configureCMap(cmap, standardPredefinedMap, true, "Adobe", "USC", 0);
        return cmap;
    }

    public static CMapBase2 createCMapWithOrdering(byte format, String name, boolean vertical, String registry, String ordering, int supplement) {
        CMapBase2 cmap = newCMap(format);
        configureCMap(cmap, name, vertical, registry, ordering, supplement);
        return cmap;
    }

    public static CMapBase2 createCMapWithWMode(byte format, String name, boolean vertical) {
        // Only the name and vertical flag are set here; no registry/ordering entry is attached.
        CMapBase2 result = newCMap(format);

        result.setName(name);
        result.setVertical(vertical);

        return result;
    }

    public static CMapBase2 createCMapFromStream(byte format, Stream cmapStream) {
        CMapBase2 result = newCMap(format);

        // Vertical is set before parsing. An IOException is ignored, and the CMap is returned in
        // whatever state parsing left it.
        try {
            result.setVertical(true);
            getCache().parseCMap(result, cmapStream);
        } catch (IOException e) {

        }

        return result;
    }

    public static CMapBase2 createNamedCMap(byte format, String name) {
        CMapBase2 result = newCMap(format);
        getCache().load(result, name);
        return result;
    }

    public static CMapBase2 createNamedCMapFromStream(byte format, Stream stream, String name) {
        CMapBase2 result = newCMap(format);
        getCache().load(result, name);
        cache.parseCMap(result, stream);
        return result;
    }

    private static CMapBase2 newCMap(byte format) {
        CMapBase2 result = null;

        // Format 2 throws; 0 builds an EncodingSource and any other value, such as 1, builds a
        // FontProgramSource.
        if (format == 2)
            throw new PdfException("Identity type can be created only for predefined cmaps");

        if (format == 0)
        {
            result = new EncodingSource();
        } else
        {
            result = new FontProgramSource();
        }

        return result;
    }

    private static void configureCMap(CMapBase2 result, String name, boolean vertical, String registry, String ordering, int supplement) {
        result.setName(name);
        result.setVertical(vertical);
        CMapEntry standardCMapEntry = new CMapEntry(registry, ordering, supplement);
        result.setEntry(standardCMapEntry);
    }

    public static FontProgramSource getNamedCMap(String name) {
        // On the first call the map is created and the lookup skipped, since it is empty. Names
        // the cache knows are loaded with format 1 and memoized. Unknown names get a new
        // predefined "Adobe-USC-H" CMap on each call, and it is not stored. The casts hold because
        // format 1 always yields a FontProgramSource.
        synchronized (lock) {
            if (namedCMaps == null) {
                namedCMaps = new Dictionary3<String, FontProgramSource>();
            } else {
                if (namedCMaps.containsKey(name)) {
                    return namedCMaps.get_Item(name);
                }
            }

            FontProgramSource cmap;

            if (getCache().contains(name)) {
                cmap = (FontProgramSource) CMapFactory.createNamedCMap((byte) 1, name);
                if (!namedCMaps.containsKey(name))
                    namedCMaps.addItem(name, cmap);
            } else {
                cmap = (FontProgramSource) CMapFactory.createPredefinedCMap((byte) 1);
            }

            return cmap;
        }
    }
}
