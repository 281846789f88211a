/*
 * Turns a text descriptor into a TextFont, preferring a custom font from a FontRegistry and
 * otherwise creating one by name with a fallback chain. The static fontCache is filled once from
 * the default font collection, keyed by family name, and backs that fallback. When a family lacks
 * the requested style, resolveFontStyle picks the nearest style it has so a TextFont can still be
 * built.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.font.truetype.NamedFontSource;
import com.belvovio.viewer.internal.c.a.cd.g.fontsources.FontFolderSettings;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.collections.AttributeMap;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.DefaultFontCollection;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.PathUtils2;

import java.util.Iterator;

public final class FontResolver {
    private final static AttributeMap fontCache;

    static {
        fontCache = new AttributeMap();
        for (FontFamily2 family : new DefaultFontCollection().getFontFaces()) {
            fontCache.put(family.getFamilyName(), family);
        }
    }

    public static TextFont createFont(TextMeasure descriptor, FontRegistry customFonts) {
        float size = descriptor.getSize();
        // Fonts whose file sits in a configured source folder skip the custom registry. A null
        // family or any RuntimeException from the registry also falls through to lookup by name.
        if (!usesSystemFontFamily(descriptor)) {
            try {
                FontFamily2 family = customFonts.resolveFont(descriptor);
                if (family != null) {
                    return new TextFont(family, size,
                            resolveFontStyle(family, descriptor.getStyle()),
                            3);
                }
            } catch (RuntimeException ex) {
                //fallback logic follows
            }
        }

        String fontName = descriptor.getFontName();
        return createFontOrFallback(fontName, size, descriptor.getStyle());
    }

    /**
     * Only a RuntimeException from the TextFont constructor triggers the fallback, which then uses
     * the fallback family's own name and a style that family supports.
     */
    public static TextFont createFontOrFallback(String fontName, float size, int style) {
        try {
            return new TextFont(fontName, size, style, 3);
        } catch (RuntimeException ex) {
            //find fallback font
            FontFamily2 family = findFallbackFont(fontName);
            int resolvedStyle = resolveFontStyle(family, style);
            return new TextFont(family.getFamilyName(), size, resolvedStyle, 3);
        }
    }

    /**
     * Fallback order is the same name in fontCache, then Times New Roman, then the first cached
     * family; if none is found, InvalidOperationException2 is thrown.
     */
    private static FontFamily2 findFallbackFont(String fontName) {
        FontFamily2 fallback = findFontByName(fontName);
        if (fallback == null) {
            fallback = findFontByName("Times New Roman");
        }
        if (fallback == null) {
            fallback = findAnyFont();
        }
        if (fallback == null) {
            throw new InvalidOperationException2("No fonts are installed on the system.");
        }
        return fallback;
    }

    /**
     * Keeps the requested style when the family has it. Otherwise styles 1 and 2 try 3 first,
     * style 3 tries 2 and then 1, and every case then scans 0, 1, 2, 3 in order. Example: for
     * style 3 with 2 absent and 1 present, the result is 1. A missing style 0 goes straight to the
     * scan, and a family with none of these styles throws.
     */
    private static int resolveFontStyle(FontFamily2 family, int style) {
        if (family.hasGlyph(style)) {
            return style;
        }

        switch (style) {
            case 1:
            case 2:
                if (family.hasGlyph(3)) {
                    return 3;
                }
                break;
            case 3:
                if (family.hasGlyph(2)) {
                    return 2;
                }
                if (family.hasGlyph(1)) {
                    return 1;
                }
                break;
        }

        if (family.hasGlyph(0)) {
            return 0;
        }
        if (family.hasGlyph(1)) {
            return 1;
        }
        if (family.hasGlyph(2)) {
            return 2;
        }
        if (family.hasGlyph(3)) {
            return 3;
        }

        throw new InvalidOperationException2("No fonts of this family are available.");
    }

    private static FontFamily2 findFontByName(String fontName) {
        return (FontFamily2) fontCache.get(fontName);
    }

    private static FontFamily2 findAnyFont() {
        // Returns whichever family the map's value iterator yields first, or null when the cache
        // is empty.
        Iterator it = fontCache.getValues().iterator();
        if (it.hasNext()) {
            return (FontFamily2) it.next();
        }
        return null;
    }

    /**
     * True only for a named source whose directory equals, by exact string comparison, one of
     * FontFolderSettings' source folders. An empty font name gives false.
     */
    private static boolean usesSystemFontFamily(TextMeasure descriptor) {
        if (TypeHelper.isInstance(descriptor.getFont().getFontSource(), NamedFontSource.class)) {
            String font = ((NamedFontSource) descriptor.getFont().getFontSource()).getFontName();
            String sourceFolder = StreamUtils.isNotEmpty(font) ? PathUtils2.getDirectory(font) : null;
            if (StreamUtils.isNotEmpty(sourceFolder)) {
                String[] foldersWithImportantFonts = FontFolderSettings.getInstance().getSourceFolders();
                for (String importantFolder : foldersWithImportantFonts) {
                    if (StreamUtils.stringEquals(sourceFolder, importantFolder)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
