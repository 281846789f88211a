/*
 * Builds FontSettings for text drawing. Fonts not loaded from a system folder are first tried
 * through TempFontManager. A failed attempt falls back to the family name. When FontSettings
 * rejects a name, a cached family is chosen instead, and its closest available style is picked.
 * The shared cache maps family name to FontFamily2 and is filled once from FontFallback when the
 * class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.fonts5.FontFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves fonts for drawing.
 */
public class FontResolver {
    /**
     * Built in the static initialiser. Later lookups are exact, case-sensitive matches on the
     * family name.
     */
    private static final Map<String, FontFamily2> fontCache = buildFontCache();

    private FontResolver() {
    }

    /**
     * Any exception from loadFontFile is ignored, and a null result falls through as well. Both
     * cases end in the name-based overload. Installed fonts go straight to the name-based
     * overload.
     */
    public static FontSettings resolveFont(OpenTypeFont font, float size, int style, TempFontManager tempFontManager) {
        if (!isInstalledFont(font)) {
            try {
                FontFamily2 fontFamily = tempFontManager.loadFontFile(font);
                if (fontFamily != null) {
                    return new FontSettings(
                            fontFamily,
                            size,
                            pickAvailableStyle(fontFamily, style),
                            3
                    );
                }
            } catch (Exception e) {
                // fall back to resolving by family name
            }
        }
        return resolveFont(font.getFamilyName(), size, style);
    }

    public static FontSettings resolveFont(com.belvovio.viewer.internal.foundation.drawing.DrRectangle text, TempFontManager tempFontManager) {
        return resolveFont(
                text.getFont(),
                text.getSize(),
                text.getStyle(),
                tempFontManager
        );
    }

    /**
     * If the FontSettings constructor throws ArgumentException2, a family is found by fallback and
     * its best available style is used. The fallback path can still throw
     * InvalidOperationException2 when no family or style is found.
     */
    public static FontSettings resolveFont(
            String fontName, float fontSize, int fontStyle) {
        try {
            return new FontSettings(fontName, fontSize, fontStyle, 3);
        } catch (ArgumentException2 e) {
            FontFamily2 fontFamily = findFontOrFallback(fontName);
            int style = pickAvailableStyle(fontFamily, fontStyle);
            return new FontSettings(fontFamily.getName(), fontSize, style, 3);
        }
    }

    /*
     * Finds font family with fallback logic.
     */
    private static FontFamily2 findFontOrFallback(String fontName) {

        // Lookup order: the requested name, then "Times New Roman", then any cached family. An
        // empty cache ends in the exception below.
        FontFamily2 fontFamily = getCachedFont(fontName);
        if (fontFamily == null) {
            fontFamily = getCachedFont("Times New Roman");
        }
        if (fontFamily == null) {
            fontFamily = getAnyCachedFont();
        }
        if (fontFamily == null) {
            throw new InvalidOperationException2("No fonts are installed on the system.");
        }

        return fontFamily;
    }

    /**
     * Returns the requested style when it is available. Otherwise it tries the paired styles (1 or
     * 2 try 3; 3 tries 2, then 1), then 0, 1, 2, 3 in turn. For example, requesting 3 when only 0
     * and 1 exist returns 1.
     */
    private static int pickAvailableStyle(FontFamily2 fontFamily, int fontStyle) {
        if (fontFamily.isStyleAvailable(fontStyle)) {
            return fontStyle;
        }
        switch (fontStyle) {
            case 1:
            case 2:
                if (fontFamily.isStyleAvailable(3)) {
                    return 3;
                }
                break;
            case 3:
                if (fontFamily.isStyleAvailable(2)) {
                    return 2;
                }
                if (fontFamily.isStyleAvailable(1)) {
                    return 1;
                }
        }
        if (fontFamily.isStyleAvailable(0)) {
            return 0;
        }
        if (fontFamily.isStyleAvailable(1)) {
            return 1;
        }
        if (fontFamily.isStyleAvailable(2)) {
            return 2;
        }
        if (fontFamily.isStyleAvailable(3)) {
            return 3;
        }
        throw new InvalidOperationException2("No fonts of this family are available.");
    }

    private static FontFamily2 getCachedFont(String fontName) {
        return fontCache.get(fontName);
    }

    /**
     * Returns the first value in HashMap iteration order, which is unspecified, or null when the
     * cache is empty.
     */
    private static FontFamily2 getAnyCachedFont() {
        for (FontFamily2 fontFamily : fontCache.values()) {
            return fontFamily;
        }
        return null;
    }

    /**
     * True only for a FileFontSource2 whose path has a non-empty file name that equals one of the
     * system folder entries, ignoring case.
     */
    private static boolean isInstalledFont(OpenTypeFont font) {
        if (font.getSource() instanceof com.belvovio.viewer.internal.c.a.pd.internal.font2.FileFontSource2) {
            String path = ((com.belvovio.viewer.internal.c.a.pd.internal.font2.FileFontSource2) font.getSource()).getPath();
            String fileName = TextUtils.isNotNullOrEmpty(path) ? PathUtils2.getFileName(path) : null;
            if (TextUtils.isNotNullOrEmpty(fileName)) {
                for (String systemFolder : SystemFontResolver.getInstance().getSystemFolders()) {
                    if (TextUtils.equalsIgnoreCase(fileName, systemFolder)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static Map<String, FontFamily2> buildFontCache() {
        Map<String, FontFamily2> result = new HashMap<>();
        // A family whose name repeats an earlier one overwrites that entry.
        for (FontFamily2 family : new FontFallback().getFamilies()) {
            result.put(family.getName(), family);
        }
        return result;
    }
}
