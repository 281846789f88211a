/*
 * Process-wide font manager over the font files listed by SystemFontDirectories, reached through
 * getInstance. createLayout builds layouts by family name and, when that fails, falls back to a
 * new FontFamily2 with the closest supported style. findFontWithFallback walks a fixed chain of
 * lookups across this manager's font file and FontRegistry's, and throws only when all of them
 * fail. getDefaultFont and getSystemDefaultFont share one cached face, so whichever finds a face
 * first fixes the answer for both. initFonts copies names from GraphicsHelper into the supplied
 * registry and fires the name-loaded hook for each one.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.I.FontFamily2;
import com.belvovio.viewer.internal.c.a.s.c.I.FontValue;
import com.belvovio.viewer.internal.c.a.s.c.I.SystemFonts2;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.core.imaging.shared.engine.fonts.SystemFontDirectories;

import java.util.Iterator;

public class FontManager extends FontFileBase {
    /**
     * Cache shared by getDefaultFont and getSystemDefaultFont; it stays null until a lookup
     * succeeds, so a failed lookup is repeated on every call.
     */
    private FontFace defaultFace;
    /**
     * Built eagerly during class initialization, so the font directory scan in loadFontNames runs
     * when the class is first initialized.
     */
    private static final FontManager INSTANCE = new FontManager();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    @Override
    public FontValue createLayout(String familyName, float emSize, int fontStyleInfo) {
        try {
            return FontValue.fromName(familyName, emSize, fontStyleInfo);
        } catch (ArgumentException2 ex) {
            // If anything in this fallback throws, the RuntimeException clause below does not
            // apply, and the exception reaches the caller.
            FontFamily2 fontFamily = new FontFamily2(familyName);
            return FontValue.fromFamily(fontFamily, emSize, pickSupportedStyle(fontFamily, fontStyleInfo));
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * If even the general scan finds nothing, style comes back unchanged. For example, style 3 on
     * a family that supports only 0 and 1 gives 1, because 2 and then 1 are tried before 0, while
     * style 2 on a family with 0 and 3 gives 3.
     */
    private static int pickSupportedStyle(FontFamily2 ff, int style) {
        if (ff.hasGlyph(style)) {
            return style;
        }
        // Try a related style first, then any style the family supports.
        switch (style) {
            case 1:
            case 2:
                if (ff.hasGlyph(3)) return 3;
                break;
            case 3:
                if (ff.hasGlyph(2)) return 2;
                if (ff.hasGlyph(1)) return 1;
                break;
        }
        if (ff.hasGlyph(0)) return 0;
        if (ff.hasGlyph(1)) return 1;
        if (ff.hasGlyph(2)) return 2;
        if (ff.hasGlyph(3)) return 3;
        return style;
    }

    @Override
    public FontFace findFont(String familyName, int fontStyleInfo) {
        return getFontFile().findByName(familyName, fontStyleInfo, true);
    }

    public final FontFace findFontWithFallback(String familyName1, int fontStyleInfo, String familyName2) {
        // Every step passes false as the last lookup flag, and the first non-null result ends the
        // chain.
        final FontFace fontFace = getFontFile().findByName(familyName1, fontStyleInfo, false);
        FontFace result = fontFace;
        if (result == null) {
            if (PdfStrings.hasText(familyName2)) {
                result = getFontFile().findByName(familyName2, fontStyleInfo, false);
            }
            if (result == null) {
                result = getFontFile().findByStyle(fontStyleInfo);
                if (result == null) {
                    // Only getName of this FontValue is used, so the size argument plays no part
                    // in the lookup.
                    final FontValue fontValue = new FontValue(familyName1, 10.0f);
                    result = getFontFile().findByName(fontValue.getName(), fontStyleInfo, false);
                    if (result == null) {
                        // Next comes the shared FontRegistry font file, searched by the primary
                        // name first and then by the secondary name.
                        result = FontRegistry.getInstance().getFontFile().findByName(familyName1, fontStyleInfo, false);
                        if (result == null) {
                            if (PdfStrings.hasText(familyName2)) {
                                result = FontRegistry.getInstance().getFontFile().findByName(familyName2, fontStyleInfo, false);
                            }
                            if (result == null) {
                                // getSystemDefaultFont is reached only when getDefaultFont found
                                // nothing, so the shared cache is still null and a fresh registry
                                // lookup runs.
                                result = getDefaultFont();
                                if (result == null) {
                                    result = getSystemDefaultFont();
                                    if (result == null) {
                                        // Reached only when every lookup, including both defaults,
                                        // returned null.
                                        throw new ImageFormatException("Cannot find any fonts installed on the system.");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public final FontFace getDefaultFont() {
        if (this.defaultFace == null) {
            // The order is style 0 in this font file, then the family name of SystemFonts2's
            // default font, then the first face in the file.
            FontFace defaultFontFace = getFontFile().findByStyle(0);
            if (defaultFontFace == null) {
                defaultFontFace = getFontFile().findByName(SystemFonts2.defaultFont().getFamily().getFamilyName(), 0, false);
            }
            FontFace defaultFontFace2 = defaultFontFace;
            if (defaultFontFace2 == null) {
                defaultFontFace2 = getFontFile().getFirstFace();
            }
            this.defaultFace = defaultFontFace2;
        }
        return this.defaultFace;
    }

    public final FontFace getSystemDefaultFont() {
        // Same cache as getDefaultFont: if that method already stored a face, this returns it
        // without consulting FontRegistry.
        if (this.defaultFace == null) {
            FontFace defaultFontFace = FontRegistry.getInstance().getFontFile().findByStyle(0);
            if (defaultFontFace == null) {
                defaultFontFace = FontRegistry.getInstance().getFontFile().getFirstFace();
            }
            this.defaultFace = defaultFontFace;
        }
        return this.defaultFace;
    }

    @Override
    public NamedBytes[] getTables() {
        return getFontFile().getTables();
    }

    @Override
    public FontFace createFont(String familyName, int stylePreference) {
        return getFontFile().findByFamily(familyName, stylePreference, true);
    }

    @Override
    public FontFace createFontFace(String familyName, int stylePreference) {
        return getFontFile().findByName(familyName, stylePreference, true);
    }

    @Override
    public FontFace createFontAt(int ttcIndex) {
        return getFontFile().findByStyle(ttcIndex);
    }

    private FontManager() {
        // A null name list from a failed directory scan is passed on as is, and no raw font data
        // is supplied.
        super(loadFontNames(), (byte[][]) null);
    }

    private static String[] loadFontNames() {
        try {
            return SystemFontDirectories.getInstance().getFontFiles();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    void initFonts(ICollectionWrapper<String, String> registry) {
        String faceName;
        Dictionary2<String, String> fontNames = GraphicsHelper.getFontNames(registry);
        // Each key is written into registry, mapped to itself, before onNameLoaded fires, so the
        // registry already holds the name when the hook runs.
        Iterator<String> it = fontNames.getKeys().iterator();
        while (it.hasNext()) {
            faceName = it.next();
            registry.set_Item(faceName, faceName);
            onNameLoaded(faceName);
        }
        fontNames.clear();
    }
}
