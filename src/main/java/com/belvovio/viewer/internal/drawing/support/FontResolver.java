/*
 * Turns font records and requests into StyledFont instances, preferring fonts loaded through a
 * FontLookup and falling back to system fonts. Records whose file name appears in FontNames skip
 * the lookup and are built directly by family name. When building by name throws
 * ComparisonException, the family comes from a map filled once from FontCatalog, trying the
 * requested name, then "Times New Roman", then any entry, and the style is changed to one that
 * family offers.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.core.engine.graphics.exceptions.ComparisonException;
import com.belvovio.viewer.internal.core.engine.graphics.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.fonts.FontNames;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.fonts.FontRecord;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.fonts.NamedFontSource;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.io.PathHelper;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.text.FontCatalog;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves fonts from font families.
 */
public class FontResolver {

    /**
     * Filled once during class initialization; every later lookup only reads this map.
     */
    private static final Map<String, FontFamily2> fontsByName = loadFontMap();

    /**
     * Resolves a font from font record, size, style and font lookup.
     *
     * @param family     Font record.
     * @param size       Font size.
     * @param style      Font style.
     * @param RawFontSequence Font lookup.
     *
     * @return Resolved font.
     */
    public static StyledFont resolveFontFromHandle(FontRecord family, float size, int style, FontLookup RawFontSequence) {
        // Any exception from the lookup is swallowed, as is a null result, so a failing custom
        // font source still yields a font through createFallbackFont with the record's family
        // name.
        if (!isKnownFamily(family)) {
            try {
                FontFamily2 awtFamily = RawFontSequence.findFont(family);

                if (awtFamily != null)
                    return new StyledFont(awtFamily, size, chooseFontStyle(awtFamily, style), 3);
            } catch (Exception ex) {
            }
        }

        return createFallbackFont(family.getFamilyName(), size, style);
    }

    /**
     * Resolves a font from a font request.
     *
     * @param fontRequest Font request.
     * @param RawFontSequence   Font lookup.
     *
     * @return Resolved font.
     */
    public static StyledFont resolveFontRequest(FontRequest fontRequest, FontLookup RawFontSequence) {
        return resolveFontFromHandle(fontRequest.getFamily(), fontRequest.getSize(), fontRequest.getStyle(), RawFontSequence);
    }

    /**
     * Creates fallback font for one of the existing system fonts.
     *
     * @param familyName  The font family name.
     * @param size        Font size.
     * @param preferStyle Preferred font style.
     *
     * @return Resolved font.
     */
    public static StyledFont createFallbackFont(String familyName, float size, int preferStyle) {
        // The first attempt passes the requested name and style unchanged; only a
        // ComparisonException leads to the catalog search and style adjustment.
        try {
            return new StyledFont(familyName, size, preferStyle, 3);
        } catch (ComparisonException ex) {
            FontFamily2 family = findFontOrDefault(familyName);
            int style = chooseFontStyle(family, preferStyle);

            return new StyledFont(family.getName(), size, style, 3);
        }
    }

    private static FontFamily2 findFontOrDefault(String name) {
        FontFamily2 family = findFontByName(name);

        if (family == null)
            family = findFontByName("Times New Roman");

        if (family == null)
            family = findAnyFont();

        // Reached only when the catalog map is empty, since findAnyFont returns an entry whenever
        // one exists.
        if (family == null)
            throw new InvalidOperationException("No fonts are installed on the system.");

        return family;
    }

    /**
     * Returns the requested style if available, otherwise a related substitute, otherwise the
     * first available of 0, 1, 2, 3. Example: asking for 3 on a family offering only 0 and 1
     * checks 2 (no), then 1 (yes) and returns 1; asking for 2 on that family checks 3 (no), then
     * falls through and returns 0.
     */
    private static int chooseFontStyle(FontFamily2 family, int style) {

        if (family.isStyleAvailable(style)) {
            return style;
        }

        switch (style) {
            case 1:
            case 2:
                if (family.isStyleAvailable(3)) {
                    return 3;
                }
                break;
            case 3:
                if (family.isStyleAvailable(2)) {
                    return 2;
                } else if (family.isStyleAvailable(1)) {
                    return 1;
                }

                break;
        }
        if (family.isStyleAvailable(0)) {
            return 0;
        } else if (family.isStyleAvailable(1)) {
            return 1;
        } else if (family.isStyleAvailable(2)) {
            return 2;
        } else if (family.isStyleAvailable(3)) {
            return 3;
        } else {
            throw new InvalidOperationException("No fonts of this family are available.");
        }
    }

    private static FontFamily2 findFontByName(String name) {
        return fontsByName.get(name);
    }

    private static FontFamily2 findAnyFont() {
        // Returns whichever family HashMap iteration yields first, which has no defined order, so
        // no particular family is guaranteed.
        for (FontFamily2 DefaultFontFamily : fontsByName.values()) {
            return DefaultFontFamily;
        }

        return null;
    }

    /**
     * Only a NamedFontSource can count as known: the file name part of its path is compared with
     * each entry of FontNames.getNames(), and an empty name or any other source type gives false.
     */
    private static boolean isKnownFamily(FontRecord font) {
        if (font.getSource() instanceof NamedFontSource) {
            String fileNameCandidate = ((NamedFontSource) font.getSource()).getName();
            String fontName = ByteEncoder.hasText(fileNameCandidate) ? PathHelper.getFileName(fileNameCandidate) : null;

            if (ByteEncoder.hasText(fontName)) {
                for (String name : FontNames.getNames()) {
                    if (ByteEncoder.equalsText(fontName, name)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private static Map<String, FontFamily2> loadFontMap() {
        Map<String, FontFamily2> map = new HashMap<String, FontFamily2>();
        FontCatalog catalog = new FontCatalog();

        for (FontFamily2 font : catalog.getFonts()) {
            // A later font with the same name replaces the earlier entry.
            map.put(font.getName(), font);
        }
        return map;
    }

}
