/*
 * A single shared facade over FontRegistry and FontManager: lookups try FontRegistry first and
 * fall back to FontManager when it returns null.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class FontRegistry2 extends FontFactory {
    private static final FontRegistry2 instance = new FontRegistry2();

    private FontRegistry2() {
    }

    public final void addFontsFolders(String[] fontsFolders, boolean useGoogleFonts) {
        if (fontsFolders == null) {
            // A null array throws before any setting changes.
            throw new ArgumentNullException3("fontsFolders");
        } else {
            // The flag is applied before any folder is added.
            FontRegistry.getInstance().setUnicode(useGoogleFonts);

            for (int i = 0; i < fontsFolders.length; ++i) {
                String f = fontsFolders[i];
                FontRegistry.getInstance().addFontsFolder(f);
            }

        }
    }

    public final String[] getFontsFolders() {
        String[] regFolders = FontRegistry.getInstance().getNames();
        String[] mgrFolders = FontManager.getInstance().getNames();
        // For example, 2 registry names and 3 manager names give 5 entries, with the manager names
        // starting at index 2.
        String[] all = new String[regFolders.length + mgrFolders.length];
        SystemArray.wrap(regFolders).copyTo(SystemArray.wrap(all), 0);
        SystemArray.wrap(mgrFolders).copyTo(SystemArray.wrap(all), regFolders.length);
        return all;
    }

    public final void clearCache() {
        // Only FontRegistry's cache is cleared here; FontManager is not touched.
        FontRegistry.getInstance().clearCache();
    }

    @Override
    public FontFace findFont(String fontName, int fontStyle) {
        FontFace font = FontRegistry.getInstance().findFont(fontName, fontStyle);
        if (font == null) {
            font = FontManager.getInstance().findFont(fontName, fontStyle);
        }

        return font;
    }

    @Override
    public FontFace resolve(String fontName, int fontStyle, String baseFonts) {
        FontFace font = FontRegistry.getInstance().findFont(fontName, fontStyle);
        if (font == null) {
            // Unlike findFont, the fallback resolves with baseFonts; the registry lookup does not
            // use baseFonts.
            font = FontManager.getInstance().resolveFont(fontName, fontStyle, baseFonts);
        }

        return font;
    }

    public final FontFace getDefaultFont() {
        return FontManager.getInstance().getDefaultFont();
    }

    public static FontRegistry2 getInstance() {
        return instance;
    }
}
