/*
 * Keeps font entries read from font sources, keyed by entry key, and turns a family name plus a
 * style into a FontFace through a per-family cache. findFont tries the cache first. It then tries
 * a fixed replacement for a few listed families, and otherwise the name FontFamily2 gives. On a
 * miss, getCachedFont fills familyCache by calling createFontFace, which scans the stored entries
 * for names close to the requested one and loads the faces that match. addSource never touches
 * familyCache, so a family already built keeps the faces it had when it was built.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.shared.netport.internal.flags.FamilyNames;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFamily2;
import com.belvovio.viewer.internal.core.shared.netport.internal.util.OrderedDictionary;
import com.belvovio.viewer.internal.core.shared.netport.internal.util.TextUtils;

public class FallbackFontCache extends Countable {

    /**
     * Holds one entry per key, with addSource deciding which entry wins a key. getFirstFont walks
     * these entries in the dictionary's order.
     */
    private final OrderedDictionary<FontEntry> entries = new OrderedDictionary<FontEntry>(false);

    public FallbackFontCache(FontSource2[] fontSources) {
        // Sources are passed on at construction, before any lookup can run on this instance.
        addSources(fontSources);
    }

    @Override
    public FontFace findFont(String familyName, int style) {
        // A cache hit returns at once, without consulting the fallback table.
        FontFace fontFace = getCachedFont(familyName, style);
        if (fontFace != null)
            return fontFace;

        String fallbackFamilyName = null;

        // Positions 0 to 5 in fallbackFamilies each map to one fixed replacement family name. Any
        // other result, including no match, lets FontFamily2 supply the name, which stays null if
        // that throws.
        switch (fallbackFamilies.indexOf(familyName)) {
            case 0:
                fallbackFamilyName = "Arial";
                break;
            case 1:
                fallbackFamilyName = "Khmer UI";
                break;
            case 2:
                fallbackFamilyName = "Lao UI";
                break;
            case 3:
                fallbackFamilyName = "Meiryo UI";
                break;
            case 4:
                fallbackFamilyName = "Segoe UI";
                break;
            case 5:
                fallbackFamilyName = "Frutiger for ZKB Light";
                break;

            default: {
                fallbackFamilyName = null;
                String newFamilyName[] = new String[]{fallbackFamilyName};
                resolveFamilyName(familyName, newFamilyName);
                fallbackFamilyName = newFamilyName[0];
                break;
            }
        }

        // The replacement goes straight to getCachedFont rather than back through findFont, so
        // there is a single level of fallback. An empty or null name yields null.
        if (TextUtils.isNotEmpty(fallbackFamilyName))
            return getCachedFont(fallbackFamilyName, style);
        else
            return null;
    }

    @Override
    public FontFace getDefaultFont(int style) {
        // One fixed family name serves as the default for every style.
        return getCachedFont("Times New Roman", style);
    }

    @Override
    public FontFace getFirstFont() {
        // Returns the face of the first entry's family, in dictionary order, that yields one for
        // style 0. Each family tried along the way is built and cached.
        for (FontEntry e : entries.getValues()) {
            FontFace f = getCachedFont(e.getFamilyName(), 0);
            if (f != null)
                return f;
        }

        return null;
    }

    @Override
    protected void addSource(FontSource2 source) {
        FontEntry[] npv = null;
        try {
            // read the entries of the source; an entry replaces a stored one with the same key
            // unless that one has the same family name and the new entry is not preferred
            npv = readFontEntries(source);
            // A source that yields no entries adds nothing.
            if (npv == null)
                return;

            for (FontEntry p : npv) {
                FontEntry v[] = new FontEntry[]{null};

                this.entries.tryGetValue(p.getKey(), v);

                // Example: the stored entry for key "k" has family "A". A new non-preferred "k"
                // entry of family "A" leaves it in place, one of family "B" replaces it, and a
                // preferred one always replaces it.
                if (v[0] == null || p.isPreferred() || !p.getFamilyName().equals(v[0].getFamilyName()))
                    this.entries.set_Item(p.getKey(), p);
            }
        } catch (RuntimeException e) {
            // A RuntimeException ends this source quietly; entries stored before it stay.
            return;
        }
    }

    private static boolean resolveFamilyName(String familyName, String[] newFamilyName) {
        try {
            // findFont ignores the boolean result and reads only the name left in the array slot.
            newFamilyName[0] = new FontFamily2(familyName).getName();
            return true;
        } catch (com.belvovio.viewer.internal.core.shared.netport.system.exceptions.Exception e) {
            newFamilyName[0] = null;
            return false;
        }
    }

    protected FontFace getCachedFont(String familyName, int style) {

        FamilyFonts[] i = new FamilyFonts[]{null};

        // The first check runs without the lock so that cached families return without contention.
        // The second check inside cacheLock keeps two threads from both building the same family.
        familyCache.tryGetValue(familyName, i);
        if (i[0] != null)
            return i[0].getFace(style, false);

        synchronized (cacheLock) {
            familyCache.tryGetValue(familyName, i);
            if (i[0] != null)
                return i[0].getFace(style, false);

            try {
                // If building throws the library Exception, null is returned and nothing is
                // cached, so a later call tries again.
                i[0] = this.createFontFace(familyName);
                familyCache.set_Item(familyName, i[0]);
            } catch (com.belvovio.viewer.internal.core.shared.netport.system.exceptions.Exception e) {
                return null;
            }
        }

        // A built family is cached even when it holds no faces; what getFace then returns is up to
        // FamilyFonts.
        return i[0].getFace(style, false);
    }

    // count of common starting characters
    private static int commonPrefixLength(String s1, String s2) {
        if (StringUtils.isNullOrEmpty(s1) || StringUtils.isNullOrEmpty(s2))
            return 0;

        if (ObjectUtils.referenceEquals(s1, s2))
            return s1.length();

        int l = 0;
        // The comparison ignores case character by character and stops at the end of the shorter
        // string. Example: "Abcde" and "ABxy" give 2.
        for (; l < MathUtils.minInt(s1.length(), s2.length()); l++)
            if (CharUtil.toLower(s1.charAt(l)) != CharUtil.toLower(s2.charAt(l)))
                break;

        return l;
    }

    /**
     * Order matters, because findFont maps each position to its replacement by index.
     */
    private static final FamilyNames fallbackFamilies = new FamilyNames("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe", "FrutigerForZKB");

    /**
     * getCachedFont calls this while holding cacheLock. The method is also synchronized on the
     * instance, so builds of different families run one at a time.
     */
    private synchronized FamilyFonts createFontFace(String familyName) {
        FamilyFonts family = new FamilyFonts(familyName);

        for (FontEntry entry : entries.getValues()) {
            // skip entries whose family name shares no more than two leading characters
            if (commonPrefixLength(familyName, entry.getFamilyName()) <= 2)
                continue;

            new ArchiveException();

            // Example: for a request of "Abcd", an entry "Abxd" shares 2 characters and is
            // skipped. An entry "Abcx" shares 3, so its face is loaded and kept only if
            // matchesFamily accepts the requested name.
            FontFace fontFace = loadFontFace(entry.getSource(), entry.getKey());

            if (fontFace.matchesFamily(familyName))
                family.addFace(fontFace);
        }

        return family;
    }
}
