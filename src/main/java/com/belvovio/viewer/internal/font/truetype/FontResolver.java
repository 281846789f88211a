/*
 * Indexes font descriptors from a set of font files by path and resolves family names to font
 * faces. The constructor builds fontList through collectFonts, then probes each family through
 * resolveFont to record in charFamilies which characters its faces list. Every face lookup goes
 * through getCachedFont, which loads a FontFaceGroup per family with loadFamily on first use and
 * keeps it in faceCache under lock. resolveFont, findFontForChar, findDefaultFont and
 * findFirstAvailableFont all build on that lookup. Family names that tryLoadFontFile cannot
 * resolve are remembered in unloadableFonts so they are not tried again.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.DefaultSettings;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.StringComparison;
import com.belvovio.viewer.internal.core.shared.common.support.reflection2.ArrayBase;
import com.belvovio.viewer.internal.core.shared.common.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.shared.common.support.caching.AttributeMap;
import com.belvovio.viewer.internal.core.shared.common.support.caching.KeyedCache;
import com.belvovio.viewer.internal.core.impl.compat.system.specialized.CollectionFactory;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding.StringSortedSet;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.geometry6.FontFamily2;

import java.util.HashSet;
import java.util.Iterator;

class FontResolver {

    /**
     * Family names that tryLoadFontFile failed to resolve, including null or empty names; each is
     * checked before any new attempt.
     */
    private final AttributeMap unloadableFonts = CollectionFactory.createCollection();
    /**
     * Guards filling faceCache in getCachedFont and every update of unloadableFonts in
     * tryLoadFontFile.
     */
    private final Object lock = new Object();
    /**
     * Maps a family name to its FontFaceGroup, filled lazily by getCachedFont; a group is stored
     * even when no face matched, so later lookups of that family do not rescan fontList.
     */
    private final KeyedCache faceCache = DefaultSettings.getDefaultSettings();
    /**
     * Maps a character to the normalized names of families whose horizontal metrics list it;
     * written only by addCharFamily, so every set holds at least one name.
     */
    private final Dictionary2<Character, HashSet<String>> charFamilies = new Dictionary2<Character, HashSet<String>>();

    /**
     * Tried in this order by findDefaultFont; the first family that yields a face wins.
     */
    private static final String[] fallbackFamilies = {
        "Times New Roman",
        "Arial",
        "Segoe",
        "Calibri",
        "Noto Sans",
        "Roboto Sans",
        "FreeSans",
        "Dejavu Sans",
        "Droid Sans Fallback"
    };

    /**
     * The position returned by indexOf picks the replacement in resolveFont's switch, so this
     * order must match its case labels; for example "Lao" is at 2 and maps to "Lao UI".
     */
    private static final StringIndexMap substitutionTable = new StringIndexMap(
            "Helvetica",
            "Khmer",
            "Lao",
            "Meiryo",
            "Segoe",
            "Courier New"
    );

    private final StringSortedSet fontList;

    /**
     * Builds the descriptor list, then probes each family once to gather its character codes, and
     * finally re-adds the paths of descriptors judged unsuitable.
     */
    FontResolver(FontFile[] fontsSource) {
        ItemList advanceLibraryFonts = new ItemList();
        fontList = collectFonts(ArrayBase.toCollection(fontsSource));
        String lastFamily = "";
        boolean suitable = false;
        {
            Iterator<FontDescriptor> iterator__ = fontList.valueCollection().iterator();

            try {
                while (iterator__.hasNext()) {
                    FontDescriptor font = iterator__.next();
                    // Descriptors of the same family that follow one another skip the probe.
                    // Because lastFamily changes only after a face is found and suitable is not
                    // reset, a skipped descriptor inherits the verdict of the last probed one.
                    if (!Strings.isSame(lastFamily, font.getFamily())) {
                        try {
                            // Style 0 with searchFiles false, so only fonts already in fontList
                            // are consulted and tryLoadFontFile is not reached.
                            FontFace face = resolveFont(font.getFamily(), 0, false, false);
                            if (face != null) {
                                suitable = true;
                                // CFF faces and faces without outlines are marked unsuitable and
                                // contribute no character codes.
                                if (face.isCff() || !face.hasOutlines()) {
                                    suitable = false;
                                }
                                if (!face.isLongIndexToLoc() && suitable) {
                                    char[] chars = face.getHorizontalMetrics().getCharCodes();
                                    {
                                        for (char ch : chars) {
                                            addCharFamily(ch, font.getFamily());
                                        }
                                    }
                                }
                                // Clears the faces loaded just for probing; later lookups reload
                                // them through getCachedFont.
                                faceCache.clear();
                                lastFamily = font.getFamily();
                            }
                        }
                        catch (RuntimeException e) {
                        }
                    }
                    // A family whose probe threw or returned null leaves suitable unchanged, so
                    // the outcome depends on the previous descriptor.
                    if (!suitable) {
                        advanceLibraryFonts.addItem(font);
                    }
                }
            }
            finally {
                // The iterator is disposed only if it implements Disposable; the same pattern
                // closes every loop in this class.
                if (TypeHelper.isInstance(iterator__, Disposable.class)) {
                    ((Disposable) iterator__).dispose();
                }
            }
        }
        {
            Iterator<FontDescriptor> iterator__2 = advanceLibraryFonts.iterator();

            try {
                while (iterator__2.hasNext()) {
                    FontDescriptor font = iterator__2.next();
                    // Each unsuitable descriptor's path is passed back to fontList.add after the
                    // scan, so the collection is not changed while it is being iterated.
                    fontList.add(font.getPath());
                }
            }
            finally {
                if (TypeHelper.isInstance(iterator__2, Disposable.class)) {
                    ((Disposable) iterator__2).dispose();
                }
            }
        }
    }

    /**
     * Reads descriptors from every font file through CmapBuilder and keys them by path. The first
     * descriptor for a path is kept unless a later one is substituted, which replaces it. For
     * example, if two files both report "a.ttf", the second wins only when isSubstituted() is
     * true. A file that throws while being read contributes nothing, and the remaining files are
     * still read.
     */
    private StringSortedSet collectFonts(ICollection2<FontFile> fontsSource) {
        StringSortedSet fontList = new StringSortedSet(false);
        Iterator<FontFile> iterator__ = fontsSource.iterator();

        try {
            while (iterator__.hasNext()) {
                FontFile fontSource = iterator__.next();
                try {
                    FontDescriptor[] descriptors = (new CmapBuilder(fontSource)).getDescriptors();

                    if (descriptors != null) {
                        {
                            for (FontDescriptor entry : descriptors) {
                                if (fontList.get(entry.getPath()) == null || entry.isSubstituted()) {
                                    fontList.put(entry.getPath(), entry);
                                }
                            }
                        }
                    }
                }
                catch (RuntimeException e) {
                    // Ignore these exceptions
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator__, Disposable.class)) {
                ((Disposable) iterator__).dispose();
            }
        }

        return fontList;
    }

    /**
     * Looks the family up in the cache first. On a miss, it maps the name through
     * substitutionTable or, if searchFiles is set, through tryLoadFontFile, then tries the cache
     * once more with the mapped name. For example, "Courier New" has index 5, so it becomes
     * "FreeMono". Returns null when neither lookup finds a face.
     */
    public final FontFace resolveFont(String family, int fontStyle, boolean searchFiles, boolean exactStyle) {
        // Search by style first
        FontFace face = getCachedFont(family, fontStyle, exactStyle);

        // If nothing was found, try a substituted family
        if (face == null) {
            String familyMapped = null;
            switch (substitutionTable.indexOf(family)) {
            case 0:
                familyMapped = "Arial";
                break;
            case 1:
                familyMapped = "Khmer UI";
                break;
            case 2:
                familyMapped = "Lao UI";
                break;
            case 3:
                familyMapped = "Meiryo UI";
                break;
            case 4:
                familyMapped = "Segoe UI";
                break;
            case 5:
                familyMapped = "FreeMono";
                break;
            default:
                if (searchFiles) {
                    // The one-element array carries the name out of tryLoadFontFile; on failure it
                    // is set to null, so the check below skips the second lookup.
                    String[] mappedIn = {familyMapped};
                    tryLoadFontFile(family, mappedIn);
                    familyMapped = mappedIn[0];
                }
                break;
            }

            // A family that is neither in the table nor searched leaves familyMapped null, and the
            // null result stands.
            if (StreamUtils.isNotEmpty(familyMapped)) {
                face = getCachedFont(familyMapped, fontStyle, exactStyle);
            }
        }

        return face;
    }

    /**
     * Returns null when no probed family lists the character. Otherwise it chooses a family by
     * preference and resolves it with searchFiles off.
     */
    public final FontFace findFontForChar(char ch, int fontStyle, String family, boolean strict) {
        HashSet<String> families = null;
        if (charFamilies.containsKey(ch)) {
            families = charFamilies.get_Item(ch);

            String matchingFamily = "";
            // For "Andalus", Times New Roman is preferred; in strict mode the method gives up
            // instead of falling back.
            if ("Andalus".equals(family)) {
                if (families.contains("Times New Roman")) {
                    matchingFamily = "Times New Roman";
                }
                else if (strict) {
                    return null;
                }
            }

            // The fixed preference order runs Arial, Times New Roman, Malgun Gothic, Khmer UI, Lao
            // UI, Meiryo UI, then Segoe UI.
            if ("".equals(matchingFamily)) {
                if (families.contains("Arial")) {
                    matchingFamily = "Arial";
                }
                else if (families.contains("Times New Roman")) {
                    matchingFamily = "Times New Roman";
                }
                else if (families.contains("Malgun Gothic")) {
                    matchingFamily = "Malgun Gothic";
                }
                else if (families.contains("Khmer UI")) {
                    matchingFamily = "Khmer UI";
                }
                else if (families.contains("Lao UI")) {
                    matchingFamily = "Lao UI";
                }
                else if (families.contains("Meiryo UI")) {
                    matchingFamily = "Meiryo UI";
                }
                else if (families.contains("Segoe UI")) {
                    matchingFamily = "Segoe UI";
                }
                else {
                    // Falls back to whichever name the HashSet yields first; that iteration order
                    // is unspecified.
                    Iterator<String> iterator__ = families.iterator();
                    if (iterator__.hasNext()) {
                        String mfamily = iterator__.next();
                        matchingFamily = mfamily;
                    }
                }
            }

            return resolveFont(matchingFamily, fontStyle, false, false);
        }

        return null;
    }

    /**
     * Returns true and writes the name reported by FontFamily2 into matchingFamily[0]. On failure
     * it writes null there and records the family in unloadableFonts.
     */
    private boolean tryLoadFontFile(String family, String[] matchingFamily) {
        // A check without the lock skips known failures cheaply; the check is repeated under the
        // lock because another thread may have recorded the family in between.
        if (unloadableFonts.contains(family)) {
            matchingFamily[0] = null;
            return false;
        }

        synchronized (lock) {
            if (unloadableFonts.contains(family)) {
                matchingFamily[0] = null;
                return false;
            }

            // Skip invalid family names very early
            if (Strings.isNullOrEmpty(family)) {
                // A null or empty name is recorded as well, so it is rejected on the first check
                // next time.
                unloadableFonts.put(family, family);
                matchingFamily[0] = null;
                return false;
            }

            try {
                FontFamily2 lff = new FontFamily2(family);
                matchingFamily[0] = lff.getFamilyName();
                return true;
            }
            catch (RuntimeException e) {
                // A failing FontFamily2 construction is recorded, so later calls return false
                // without trying again.
                unloadableFonts.put(family, family);
                matchingFamily[0] = null;
                return false;
            }
        }
    }

    /**
     * Passes styleless false, so a face of a different style is accepted when no exact one exists.
     */
    public final FontFace findDefaultFont(int fontStyle) {
        for (String family : fallbackFamilies) {
            FontFace face = getCachedFont(family, fontStyle, false);
            if (face != null) {
                return face;
            }
        }

        return null;
    }

    /**
     * Scans descriptors in fontList order and returns the first family that yields a face for
     * style 0. If none does, it tries "FreeSans", which may also return null.
     */
    public final FontFace findFirstAvailableFont() {
        Iterator<FontDescriptor> iterator__ = fontList.values().iterator();

        try {
            while (iterator__.hasNext()) {
                FontDescriptor font = iterator__.next();
                FontFace face = getCachedFont(font.getFamily(), 0, false);
                if (face != null) {
                    return face;
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator__, Disposable.class)) {
                ((Disposable) iterator__).dispose();
            }
        }

        return getCachedFont("FreeSans", 0, false);
    }

    public final void clearFonts() {
        if (fontList == null) {
            return;
        }

        this.fontList.clear();
    }

    /**
     * Double-checked cache fill. If loadFamily throws, the method returns null without caching
     * anything, so the next call tries again.
     */
    private FontFace getCachedFont(final String family, final int fontStyle, final boolean styleless) {
        FontFaceGroup entry = (FontFaceGroup) faceCache.get(family);
        if (entry == null) {
            synchronized (lock) {
                entry = (FontFaceGroup) faceCache.get(family);
                if (entry == null) {
                    try {
                        entry = loadFamily(family);
                        faceCache.put(family, entry);
                    }
                    catch (RuntimeException e) {
                        return null;
                    }
                }
            }
        }

        // An exact-style match is tried first; the relaxed match is skipped when styleless is
        // true.
        FontFace bestMatch = entry.findFace(fontStyle, true);
        if (bestMatch == null && !styleless) {
            bestMatch = entry.findFace(fontStyle, false);
        }

        return bestMatch;
    }

    /**
     * Collects the faces of every descriptor whose family equals the name, ignoring case, and
     * keeps only faces that also report the name as an alias. An exception from any single
     * descriptor aborts the whole family load.
     */
    private FontFaceGroup loadFamily(String family) {
        FontFaceGroup entry = new FontFaceGroup(family);
        Iterator<FontDescriptor> iterator__ = fontList.values().iterator();

        try {
            while (iterator__.hasNext()) {
                FontDescriptor pair = iterator__.next();
                if (!StringComparison.equalsIgnoreCase(family, pair.getFamily())) {
                    continue;
                }

                CmapBuilder face = new CmapBuilder(pair.getSource());
                FontFace processor = face.loadFace(pair.getPath());

                if (processor.hasAlias(family)) {
                    entry.addFace(processor);
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator__, Disposable.class)) {
                ((Disposable) iterator__).dispose();
            }
        }

        return entry;
    }

    private void addCharFamily(char ch, String family) {
        HashSet<String> families = null;
        // Names are normalized before storage, so findFontForChar compares against the normalized
        // forms.
        String familyName = Strings.normalize(family);

        if (charFamilies.containsKey(ch)) {
            families = charFamilies.get_Item(ch);
            if (!families.contains(familyName)) {
                families.add(familyName);
            }
        }
        else {
            // The first family for a character creates its set, which is why no stored set is ever
            // empty.
            families = new HashSet<String>();
            families.add(familyName);
            charFamilies.addItem(ch, families);
        }
    }
}
