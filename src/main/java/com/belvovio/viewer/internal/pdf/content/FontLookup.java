/*
 * Front for font queries that hands each call to the FontManager returned by the subclass's
 * getFontSource. findFont maps the face name through substituteName first and turns any exception
 * into a null result, while findFontExact passes the name unmapped and lets exceptions propagate.
 * checkGlyphs builds on findFont to decide whether one font covers every code point of a text.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.awt.Font;

public abstract class FontLookup {

    protected abstract FontManager getFontSource();

    public Font createFont(String faceName, int style, float size, boolean embedded) throws Exception {
        return getFontSource().createAwtFont(faceName, style, size, embedded);
    }

    public ArgumentSource findFont(String faceName, int requestedStyle, boolean allowMappings) throws Exception {
        ArgumentSource fontInfo = null;
        try {
            // Both the substitution and the lookup sit inside the try, so a failure in either one
            // yields null instead of an exception.
            String mappedName = getFontSource().substituteName(faceName);
            fontInfo = getFontSource().getFont(mappedName, requestedStyle, allowMappings);
        } catch (Exception e) {
            // a failed lookup means no font
            fontInfo = null;
        }
        return fontInfo;
    }

    public ArgumentSource findFontExact(String faceName, int requestedStyle, boolean allowMappings) throws Exception {
        return getFontSource().getFontForStyle(faceName, requestedStyle, allowMappings);
    }

    public TextFont getFontMetrics(String faceName, float size, int requestedStyle) throws Exception {
        return getFontSource().getGlyphSet(faceName, size, requestedStyle);
    }

    public boolean hasGlyphs(String faceName, int requestedStyle, String text) throws Exception {
        return checkGlyphs(faceName, requestedStyle, text, false);
    }

    /**
     * Returns false when findFont finds nothing. When allowBoldFallback is set and style bit 1 is
     * requested, the font's own flags must also carry bit 1. Empty text returns true once a font
     * is found.
     */
    public boolean checkGlyphs(String faceName, int requestedStyle, String text, boolean allowBoldFallback) throws Exception {
        ArgumentSource fontInfo = findFont(faceName, requestedStyle, false);
        if (null == fontInfo) {
            return false;
        }

        // bold requested but the font itself is not bold
        if (allowBoldFallback && (requestedStyle & 1) != 0) {
            if ((fontInfo.getFlags() & 1) == 0) {
                return false;
            }
        }

        // Each IntPoint's x is treated as a code point.
        IntPoint[] chars = CodePoints.getInstance().splitCodePoints(text);
        for (int i = 0; i < chars.length; i++) {
            int code = chars[i].x;

            // Line feed (10) and carriage return (13) are skipped, so for "A\nB" only A and B must
            // be covered.
            if (code != 10 && code != 13 && !fontInfo.getCoverage().containsCodePoint(code)) {
                return false;
            }
        }

        return true;
    }

    public ArgumentSource findFontByIndex(int style, int index) throws Exception {
        return getFontSource().findFontWithChar(style, index);
    }

    public ArgumentSource findFontByName(int style, String text) throws Exception {
        return getFontSource().findFontForText(style, text);
    }

    public String mapFontName(String faceName) {
        return getFontSource().substituteName(faceName);
    }

}
