/*
 * Maps full face names to FontFaceInfo records read from a set of font files, and builds
 * FontFamilyEntry objects on demand per requested family name. The constructor reads every file
 * once. getFamily caches one entry per requested name, building it by matching family names and
 * reading each matching face from its file. getFace adds a fallback step, either through a fixed
 * family substitution or an alias from FontFamily. addFaces adds one more file and evicts cached
 * families that the new faces could change.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.runtime.system.collections.DictionaryEntry;
import com.belvovio.viewer.internal.core.runtime.system.collections.Hashtable;
import com.belvovio.viewer.internal.core.runtime.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.runtime.system.components.drawing.FontFamily;
import com.belvovio.viewer.internal.core.runtime.system.components.fonts.FontMatcher;
import com.belvovio.viewer.internal.core.runtime.system.components.fonts.FontNames;
import com.belvovio.viewer.internal.core.runtime.system.components.fonts.TableFactory;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.HashSet;
import java.util.Iterator;

public class FontIndex {
    private final Object lock;
    /**
     * Keyed by full face name with ordinal, case-sensitive comparison, so names that differ only
     * in case are separate entries.
     */
    private final Dictionary<String, FontFaceInfo> faceMap;
    /**
     * Keyed by the family name exactly as callers pass it, not by the name stored in the font.
     */
    private final Hashtable familyCache;
    /**
     * indexOf results 0 to 4 select the matching case in getFace, so reordering these names
     * changes which substitute family is used.
     */
    private final static StringIndexMap fallbackMatcher = new StringIndexMap(
            "Helvetica",
            "Khmer",
            "Lao",
            "Meiryo",
            "Segoe"
    );

    public FontIndex(FontData[] fontData) {
        this.lock = new Object();
        this.familyCache = TableFactory.createCache();
        this.faceMap = readFaces(fontData);
    }

    /**
     * A file whose reader throws is skipped and the rest are still read. A file that gives null
     * records adds nothing.
     */
    private static Dictionary<String, FontFaceInfo> readFaces(FontData[] fontData) {
        Dictionary<String, FontFaceInfo> faces = new Dictionary<String, FontFaceInfo>(StringComparer.getOrdinalCaseSensitive());
        final FontFileReader reader = new FontFileReader();
        for (int i = 0; i < fontData.length; i++) {
            FontData source = fontData[i];
            try {
                FontFaceInfo[] records = reader.readFaceInfos(source);
                if (records != null) {
                    for (int k = 0; k < records.length; k++) {
                        FontFaceInfo record = records[k];
                        FontFaceInfo[] ref = new FontFaceInfo[1];
                        faces.tryGetValue(record.getFullName(), ref);
                        FontFaceInfo existing = ref[0];
                        // The first record for a full name is kept unless a later one is
                        // preferred. If two files both give "X Bold", the second replaces the
                        // first only when it is marked preferred, and a third preferred one would
                        // replace it again.
                        if (existing == null || record.isPreferred()) {
                            faces.set_Item(record.getFullName(), record);
                        }
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
        return faces;
    }

    /**
     * Applies the same replacement rule as readFaces for one file and remembers the family of
     * every record it stores. Any exception, even after some faces were stored, is swallowed,
     * which leaves those faces in faceMap.
     */
    void addFaces(FontData fontData) {
        HashSet<String> families = new HashSet<String>();
        HashSet<String> itemsToRemove = new HashSet<String>();
        final FontFileReader reader = new FontFileReader();

        try {
            FontFaceInfo[] records = reader.readFaceInfos(fontData);
            if (records != null) {
                for (int k = 0; k < records.length; k++) {
                    FontFaceInfo record = records[k];
                    FontFaceInfo[] ref = new FontFaceInfo[1];
                    faceMap.tryGetValue(record.getFullName(), ref);
                    FontFaceInfo existing = ref[0];

                    if (existing == null || record.isPreferred()) {
                        faceMap.set_Item(record.getFullName(), record);
                        families.add(record.getFamilyName());
                    }
                }
            }
            // cached families that match the added faces are dropped so they get rebuilt
            Iterator iterate = familyCache.entries();
            while (iterate.hasNext()) {
                DictionaryEntry entry = (DictionaryEntry) iterate.next();
                // An entry is evicted when its key equals a stored family name. Otherwise it is
                // evicted when its key equals one of the aliases of its style-0 face. getFace(0,
                // false) finds that face only when key 0 exists.
                for (String fam : families) {
                    String name = (String) entry.getKey();
                    if (StringUtil.equals(name, fam)){
                        itemsToRemove.add(fam);
                    } else {
                        FontFamilyEntry afe = (FontFamilyEntry) entry.getValue();
                        if (afe.getFaceCount() == 0) {
                            continue;
                        }
                        FontFace face = afe.getFace(0, false);
                        if (face == null) continue;
                        for (String alias : face.getAliases()) {
                            if (StringUtil.equals(name, alias)) {
                                itemsToRemove.add(alias);
                            }
                        }
                    }
                }
            }

            // Removal happens after the scan so the cache is not changed while it is being
            // iterated.
            for (String name : itemsToRemove) {
                familyCache.removeItem(name);
            }
        } catch (RuntimeException e) {
            // Ignored
        }
    }

    /**
     * Tries the requested family first. On a miss, a name from fallbackMatcher maps to a fixed
     * substitute family, for example index 0 to "Arial". Any other name asks FontFamily for an
     * alias. The substitute lookup overwrites face even when it also returns null.
     */
    public final FontFace getFace(String familyName, int style) {
        FontFace face = getFaceInFamily(familyName, style);
        if (face == null) {
            String[] fallbackNames = null;
            switch (fallbackMatcher.indexOf(familyName)) {
                case 0:
                    fallbackNames = new String[]{"Arial"};
                    break;
                case 1:
                    fallbackNames = new String[]{"Khmer UI"};
                    break;
                case 2:
                    fallbackNames = new String[]{"Lao UI"};
                    break;
                case 3:
                    fallbackNames = new String[]{"Meiryo UI"};
                    break;
                case 4:
                    fallbackNames = new String[]{"Segoe UI"};
                    break;
                default:
                    String familyAlias;
                    String[] aliases = new String[1];
                    if (tryResolveAlias(familyName, aliases)) {
                        familyAlias = aliases[0];
                        fallbackNames = new String[]{familyAlias};
                    }
                    break;
            }

            if (fallbackNames != null) {
                for (int i = 0; i < fallbackNames.length; ++i) {
                    String fallbackName = fallbackNames[i];
                    if (FontNames.isValid(fallbackName)) {
                        face = getFaceInFamily(fallbackName, style);
                    }
                }
            }
        }
        return face;
    }

    /**
     * Uses a one-element array as an out parameter. It returns false and stores null there when
     * the FontFamily constructor throws.
     */
    private static boolean tryResolveAlias(String familyName, String[] aliases) {
        try {
            FontFamily fontFamily = new FontFamily(familyName);
            aliases[0] = fontFamily.getFamilyName();
            return true;
        } catch (RuntimeException e) {
            aliases[0] = null;
            return false;
        }
    }

    /**
     * Always looks the style up non-exactly, so a subset of the requested style bits can answer
     * it.
     */
    private FontFace getFaceInFamily(String familyName, int flags) {
        FontFamilyEntry family = getFamily(familyName);
        return family == null ? null : family.getFace(flags, false);
    }

    /**
     * Double-checked on the cache and the lock. A family with no matching faces is cached as an
     * empty entry, so later calls skip the scan and getFaceInFamily returns null. If buildFamily
     * throws, nothing is cached and null is returned, so the next call tries again.
     */
    public FontFamilyEntry getFamily(String familyName) {
        FontFamilyEntry family = (FontFamilyEntry) familyCache.get_Item(familyName);
        if (family == null) {
            synchronized (this.lock) {
                family = (FontFamilyEntry) familyCache.get_Item(familyName);
                if (family == null) {
                    try {
                        familyCache.set_Item(familyName, family = this.buildFamily(familyName));
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }

        return family;
    }

    /**
     * Scans every stored record. FontMatcher.matches acts as a first filter on the stored family
     * name, then each candidate face is read from its source file and kept only if the face itself
     * matches the requested name. Each call can therefore open many files.
     */
    private FontFamilyEntry buildFamily(String familyName) {
        final FontFamilyEntry family = new FontFamilyEntry(familyName);
        Iterator iterator = faceMap.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                FontFaceInfo info = (FontFaceInfo) iterator.next();
                if (FontMatcher.matches(familyName, info.getFamilyName())) {
                    FontFileReader reader = new FontFileReader();
                    FontFace face = reader.readFace(info.getSource(), info.getFullName());
                    if (face.matchesFamily(familyName)) {
                        family.addFace(face);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return family;
    }

    /**
     * Returns the field itself, so changes made by a caller affect later lookups and family
     * builds.
     */
    public Dictionary<String, FontFaceInfo> getFaces() {
        return faceMap;
    }
}
