/*
 * Turns a font reference plus a size and style flags into FontSettings. Fonts not found in a
 * system font folder are first looked up in a cache-provided family, and everything else is built
 * by family name. A static map of families from FontFallback is filled once at class load. It
 * backs the name lookups used when building by name fails: first the requested name, then a fixed
 * fallback family name, then any family in the map. Requested flags that a family lacks are
 * replaced by the closest style it does offer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FileFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;
import com.belvovio.viewer.internal.fonts5.FontFallback;

import java.util.Iterator;

public class FontResolver {

    /**
     * Keyed by family name; written only by the static initializer below and only read afterwards.
     */
    private static final Dictionary2<String, FontFamily2> fontsByName = new Dictionary3<String, FontFamily2>();

    static {
        for (FontFamily2 family : new FontFallback().getFamilies()) {
            // When two families share a name, the later one replaces the earlier, so each name
            // maps to exactly one family.
            if (fontsByName.containsKey(family.getName()))
                fontsByName.set_Item(family.getName(), family);
            else
                fontsByName.addItem(family.getName(), family);
        }
    }

    public static FontSettings createFont(TrueTypeFont font, float size, int flags, FontCache fontCache) {
        // Installed fonts skip the cache; fonts from other folders, and fonts whose source is not
        // a file at all, are tried in fontCache first.
        if (!isInstalledFamily(font)) {
            try {
                FontFamily2 newFamily = fontCache.findFontByKey(font);
                // A null result or any RuntimeException from the cache falls through to the
                // name-based path below instead of failing.
                if (newFamily != null)
                    return new FontSettings(newFamily, size, findClosestStyle(newFamily, flags), 3);
            }
            catch (RuntimeException ex) {
            }
        }
        return createFontByName(font.getFamilyName(), size, flags);
    }

    public static FontSettings createFontFromInfo(TextFontMetrics fontMetrie, FontCache fontCache) {
        return createFont(fontMetrie.getFont(), fontMetrie.getSize(), fontMetrie.getFlags(), fontCache);
    }

    public static FontSettings createFontByName(String fontName, float size, int flags) {
        try {
            // Building straight from the name is tried first; if it throws, the name is resolved
            // through the static map and the flags are narrowed to a style the resolved family
            // supports.
            return new FontSettings(fontName, size, flags, 3);
        } catch (RuntimeException ex) {
            FontFamily2 newFamily = findFont(fontName);
            int style = findClosestStyle(newFamily, flags);
            return new FontSettings(newFamily.getName(), size, style, 3);
        }
    }

    private static FontFamily2 findFont(String fontName) {
        // Lookup chain: the requested name, then the fixed fallback name, then the first family in
        // the map; only an empty map reaches the exception.
        FontFamily2 fontFamily2 = getFontByName(fontName);
        if (fontFamily2 == null)
            fontFamily2 = getFontByName("Times New Roman");
        if (fontFamily2 == null)
            fontFamily2 = getAnyFont();
        if (fontFamily2 == null)
            throw new InvalidOperationException2("No fonts are installed on the system.");
        return fontFamily2;
    }

    /**
     * Returns style unchanged when available. Otherwise style 1 or 2 tries 3, and style 3 tries 2
     * then 1, before a scan of 0, 1, 2, 3 in order. For example, style 1 on a family offering only
     * 0 and 2: 3 fails, the switch breaks, and the scan returns 0.
     */
    private static int findClosestStyle(FontFamily2 font, int style) {
        if (font.isStyleAvailable(style))
            return style;
        switch (style) {
            case 1:
            case 2:
                if (font.isStyleAvailable(3))
                    return 3;
                break;
            case 3:
                if (font.isStyleAvailable(2))
                    return 2;
                if (font.isStyleAvailable(1))
                    return 1;
                break;
        }
        if (font.isStyleAvailable(0))
            return 0;
        if (font.isStyleAvailable(1))
            return 1;
        if (font.isStyleAvailable(2))
            return 2;
        if (font.isStyleAvailable(3))
            return 3;
        // Reached only when the family reports none of the four styles as available.
        throw new InvalidOperationException2("No fonts of this family are available.");
    }

    private static FontFamily2 getFontByName(String fontName) {
        return fontsByName.containsKey(fontName) ? fontsByName.get_Item(fontName) : null;
    }

    private static FontFamily2 getAnyFont() {
        // Takes the first value in the map's iteration order, or null when the map is empty; the
        // finally block disposes the iterator when it implements Disposable.
        Iterator enumerator = fontsByName.getValues().iterator();
        try {
            return enumerator.hasNext() ? (FontFamily2)enumerator.next() : null;
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
                ((Disposable)enumerator).dispose();
        }
    }

    /**
     * True only for a FileFontSource whose path has a non-empty parent directory equal, by
     * Utils.areEqual, to one of the system font folders. Only the immediate parent is compared, so
     * a file in a subfolder is checked by the subfolder's own path.
     */
    private static boolean isInstalledFamily(TrueTypeFont font) {
        if (TypeHelper.isInstanceOf(font.getSource(), FileFontSource.class)) {
            FileFontSource source = (FileFontSource)font.getSource();
            String pathStr = source.getPath();
            String dirPathStr = Utils.isNotNullOrEmpty(pathStr) ? PathUtils2.getDirectoryName(pathStr) : null;
            if (Utils.isNotNullOrEmpty(dirPathStr)) {
                for (String systemFontFolder : FontFolderSearcher.getSystemFontFolders()) {
                    if (Utils.areEqual(dirPathStr, systemFontFolder))
                        return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }
}
