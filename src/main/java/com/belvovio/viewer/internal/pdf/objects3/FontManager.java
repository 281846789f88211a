/*
 * Resolves font requests against a set of font faces gathered once at construction from several
 * sources. The constructor builds the face map. findFont, getTimesNewRomanFont and
 * getFirstAvailableFont then go through getCachedFont, which loads a whole family on its first
 * request and keeps it in a shared cache guarded by a lock. findFont adds one fallback step when a
 * family is missing. findFontForText instead scans the faces for one whose metrics have a glyph
 * for every character of a sample string.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.rendering.engine.output.pdf.util.ArchiveException;
import com.belvovio.viewer.internal.rendering.engine.output.pdf.util.TextMatcher;
import com.belvovio.viewer.internal.rendering.engine.output.system.text.lookup.NameIndex;

import java.util.Map;

public class FontManager
{
    /**
     * findFont maps indexOf results 0 to 4 to fixed replacement families; any other result takes
     * the default branch, which trims the last word.
     */
    private static final NameIndex fallbackFamilies = new NameIndex(
            "Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

    public FontManager(LookupSubtableList[] fontSources)
    {
        this.fonts = loadFontFaces(fontSources);
    }

    /**
     * Collects faces from every source into one map keyed by each face's getValue(); a source that
     * returns null or throws is skipped, so a failing source only loses its own faces and the rest
     * still load.
     */
    private static DeviceColorSpace loadFontFaces(LookupSubtableList[] fontSources)
    {
        DeviceColorSpace fontFacesMap = new DeviceColorSpace(false);
        Entry fontFaceLoader = new Entry();
        for (LookupSubtableList source : fontSources)
        {
            ResourceEntry[] fontFaces = null;
            try
            {
                fontFaces = fontFaceLoader.loadEntries(source);
                if (fontFaces == null)
                    continue;

                for (ResourceEntry fontFace : fontFaces)
                {
                    // The first face seen for a key is kept unless a later face has isFlag() set,
                    // which replaces it; with several flagged faces for one key, the last one
                    // wins.
                    if (fontFacesMap.get(fontFace.getValue()) == null || fontFace.isFlag())
                        fontFacesMap.put(fontFace.getValue(), fontFace);
                }
            }
            catch (Exception e)
            {
                // Ignore sources that fail to load
            }
        }

        return fontFacesMap;
    }

    /**
     * Face map filled once in the constructor and only read afterwards; its values are
     * ResourceEntry objects, cast back at each use.
     */
    private final DeviceColorSpace fonts;
    private final Object lock = new Object();
    /**
     * Maps a family name to its loaded ObjectTable; getCachedFont fills it lazily.
     */
    private final Map cache = ArchiveException.createMap();

    //-------------------------------------
    //  Public Methods
    //-------------------------------------

    public FontInfo findFont(String familyName, int style)
    {
        FontInfo font = this.getCachedFont(familyName, style);
        if (font == null)
        {
            // Check if family name has suitable fallback family
            String fallbackFamilyName = null;
            switch (this.fallbackFamilies.indexOf(familyName))
            {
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
                default:
                    // For a multiword family name, fall back to the name without its last word
                    int last = familyName.lastIndexOf(' ');
                    // 'Arial Narrow' gives 'Arial'; a one-word name has no space, so lastIndexOf
                    // returns -1 and no second lookup happens. Only one word is trimmed, so 'Arial
                    // Narrow Bold' tries just 'Arial Narrow'.
                    if (last >= 0)
                        fallbackFamilyName = familyName.substring(0, 0 + last);

                    break;
            }
            // The fallback result, possibly null, replaces the null first result; fallbacks are
            // never chained further.
            if (PdfHelper.isNotEmpty(fallbackFamilyName))
                font = this.getCachedFont(fallbackFamilyName, style);
        }

        return font;
    }

    public FontInfo getTimesNewRomanFont(int style)
    {
        return this.getCachedFont("Times New Roman", style);
    }

    /**
     * Walks faces in the map's iteration order, asking each face's family for style 0, and returns
     * null when no family yields a font.
     */
    public FontInfo getFirstAvailableFont()
    {
        for (Object object : this.fonts.values())
        {
            ResourceEntry fontFace = (ResourceEntry)object;
            FontInfo font = this.getCachedFont(fontFace.getKey(), 0);
            if (font != null)
                return font;
        }

        return null;
    }

    /**
     * Returns the first face, in map order, whose metrics report a glyph for every character of
     * testString, ignoring line feeds and carriage returns; null or empty text gives null.
     */
    public FontInfo findFontForText(int style, String testString) throws Exception
    {
        if (testString == null || testString.length() == 0)
            return null;

        FontInfo testFont = null;
        for (Object object : this.fonts.values())
        {
            ResourceEntry fontFace = (ResourceEntry) object;
            // The font comes from FontCatalog by the face's key, not from this manager's cache.
            testFont = FontCatalog.getInstance().findFont(fontFace.getKey(), style, "", null);

            IntPair[] testChars = SurrogateSplitter.getInstance().splitSurrogates(testString);

            int i = 0;
            for ( ; i < testChars.length; i++)
            {
                int unicode = testChars[i].first;
                // Code points 10 and 13 are line feed and carriage return, which need no glyph.
                if (unicode == 10 || unicode == 13)
                    continue;

                if (testFont.getMetrics().hasGlyph(unicode))
                    continue;

                testFont = null;
                break;
            }

            // i reaches the end only when no character broke out of the loop.
            if (i == testChars.length && testFont != null)
                return testFont;
        }
        // Reached only when no face qualified: the last pass either broke out and set testFont to
        // null or ended with a null font, so this is null, as it is for an empty face map.
        return testFont;
    }

    //-------------------------------------
    //  Private Methods
    //-------------------------------------

    private FontInfo getCachedFont(String familyName, int style)
    {
        // The first read is unlocked and the lock is taken only on a miss; the second read inside
        // it stops two threads that missed together from both loading the family.
        ObjectTable fontFamily = (ObjectTable)this.cache.get(familyName);
        if (fontFamily == null)
        {
            synchronized (this.lock)
            {
                fontFamily = (ObjectTable)this.cache.get(familyName);
                if (fontFamily == null)
                {
                    try
                    {
                        fontFamily = this.loadFontFamily(familyName);
                    }
                    catch (Exception e)
                    {
                        // A failed load is not cached, so the next request for this name tries
                        // again.
                        return null;
                    }

                    // A family with no matching faces is still cached as an empty table, so it is
                    // not loaded again.
                    this.cache.put(familyName, fontFamily);
                }
            }
        }

        return fontFamily.find(style, false);
    }

    private ObjectTable loadFontFamily(String familyName) throws Exception
    {
        // Parses every face whose key TextMatcher accepts for the name and keeps only fonts that
        // list the requested name as an alias; a parse failure propagates to getCachedFont, which
        // returns null.
        ObjectTable fontFamily = new ObjectTable(familyName);
        for (Object object : this.fonts.values())
        {
            ResourceEntry fontFace = (ResourceEntry) object;
            if (!TextMatcher.matches(familyName, fontFace.getKey()))
                continue;

            Entry fontFaceLoader = new Entry();
            FontInfo font = fontFaceLoader.parse(fontFace.getPayload(), fontFace.getValue());
            if (font.containsAlias(familyName))
            {
                fontFamily.register(font);
            }
        }
        return fontFamily;
    }
}
