/*
 * Creates PortableFont instances, preferring a family loaded from the face's own source and
 * falling back to fonts installed on the system. Installed families are read once, when the class
 * loads, into a cache keyed by name. createFont asks the resolver unless the face's file is one of
 * FontProvider's fallback names. Any failure there, or a missing family, drops through to
 * createFontWithFallback, which tries the name directly and then a cached substitute.
 * pickStyleIndex maps the requested style to one the chosen family actually has.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.font.FontFace;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.vendor.engine.core.internal.font.NamedFontSource;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;
import com.belvovio.viewer.internal.vendor.engine.core.internal.io6.PathUtil;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.vendor.engine.core.internal.text.FontCollection;
import com.belvovio.viewer.internal.vendor.engine.core.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FontLookup {
    /**
     * Built once at class load and keyed by family name with exact, case-sensitive matching.
     */
    private static final Map<String, FontFamily2> fontCache = loadInstalledFonts();

    public static PortableFont createFont(FontFace face, float size, int style, FontFamilyResolver resolver) {
        if (!isSystemFontFamily(face)) {
            try {
                FontFamily2 family = resolver.resolveFont(face);
                if (family != null) {
                    return new PortableFont(family, size, pickStyleIndex(family, style), 3);
                }
            } catch (Exception e) {
                // fall back to the installed fonts
            }
        }
        return createFontWithFallback(face.getFamilyName(), size, style);
    }

    public static PortableFont createFontFromInfo(TextFont info, FontFamilyResolver resolver) {
        return createFont(info.getFontFace(), info.getSize(), info.getStyle(), resolver);
    }

    public static PortableFont createFontWithFallback(String name, float size, int style) {
        try {
            return new PortableFont(name, size, style, 3);
        } catch (com.belvovio.viewer.internal.vendor.engine.core.system.exceptions.Exception e) {
            FontFamily2 family = findFontOrDefault(name);
            int index = pickStyleIndex(family, style);
            return new PortableFont(family.getName(), size, index, 3);
        }
    }

    /**
     * Tries the exact name first, then Times New Roman, then whichever family the HashMap iterator
     * yields first, which has no set order; an empty cache throws.
     */
    private static FontFamily2 findFontOrDefault(String name) {
        FontFamily2 family = findInstalledFont(name);
        if (family == null) {
            family = findInstalledFont("Times New Roman");
        }
        if (family == null) {
            family = firstInstalledFont();
        }
        if (family == null) {
            throw new InvalidOperationException("No fonts are installed on the system.");
        }
        return family;
    }

    /**
     * Returns the requested style if the family has it; otherwise 1 and 2 try 3, and 3 tries 2 and
     * then 1, before every case falls through to the first available of 0, 1, 2 and 3. For
     * example, style 3 on a family that has only 0 and 1 returns 1, and style 1 on a family that
     * has only 0 and 2 returns 0.
     */
    private static int pickStyleIndex(FontFamily2 family, int style) {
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
                }
                if (family.isStyleAvailable(1)) {
                    return 1;
                }
                break;
        }
        if (family.isStyleAvailable(0)) {
            return 0;
        }
        if (family.isStyleAvailable(1)) {
            return 1;
        }
        if (family.isStyleAvailable(2)) {
            return 2;
        }
        if (family.isStyleAvailable(3)) {
            return 3;
        }
        throw new InvalidOperationException("No fonts of this family are available.");
    }

    private static FontFamily2 findInstalledFont(String name) {
        return fontCache.get(name);
    }

    private static FontFamily2 firstInstalledFont() {
        Iterator iterator = fontCache.values().iterator();
        if (iterator.hasNext()) {
            return (FontFamily2) iterator.next();
        }
        return null;
    }

    /**
     * True only when the source is a NamedFontSource whose path ends in a file name that equals
     * one of the fallback names, ignoring case; such faces skip the resolver and go straight to
     * installed fonts.
     */
    private static boolean isSystemFontFamily(FontFace face) {
        if (face.getSource() instanceof NamedFontSource) {
            String name = ((NamedFontSource) face.getSource()).getPath();
            String fileName = TextUtils.hasText(name) ? PathUtil.getFileName(name) : null;
            if (TextUtils.hasText(fileName)) {
                String[] fallbacks = FontProvider.getFallbackNames();
                for (String fallback : fallbacks) {
                    if (TextUtils.equalsIgnoreCase(fileName, fallback)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Families with the same name overwrite each other, so the last one the collection returns
     * wins.
     */
    private static Map<String, FontFamily2> loadInstalledFonts() {
        Map map = new HashMap();
        for (FontFamily2 family : new FontCollection().getFonts()) {
            map.put(family.getName(), family);
        }
        return map;
    }
}
