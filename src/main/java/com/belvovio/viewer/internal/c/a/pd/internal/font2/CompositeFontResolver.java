/*
 * Resolves fonts from a FontSubstitutor built over the given sources and, for each of the three
 * lookups, asks the shared SystemFontResolver only when the substitutor returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

/**
 * Resolves font names using substitution mechanism plus using fallback to the system fonts.
 */
public class CompositeFontResolver extends FontResolver {

    private final FontSubstitutor substitutor;

    public CompositeFontResolver(FontSource2[] sourceList) {
        substitutor = new FontSubstitutor(sourceList);

    }

    @Override
    public OpenTypeFont findFont(String familyName, int requiredStyle) {
        OpenTypeFont font = substitutor.openFont(familyName, requiredStyle, false);
        if (font == null) {
            font = SystemFontResolver.getInstance().findFont(familyName, requiredStyle);
        }
        return font;
    }

    @Override
    public OpenTypeFont findDefaultFont(int style) {
        OpenTypeFont font = substitutor.getFontAt(style);
        if (font == null) {
            font = SystemFontResolver.getInstance().findDefaultFont(style);
        }
        return font;
    }

    @Override
    public OpenTypeFont findAnyFont() {
        // A font from the supplied sources is always preferred over any system font.
        OpenTypeFont font = substitutor.findAnyFont();
        if (font == null) {
            font = SystemFontResolver.getInstance().findAnyFont();
        }
        return font;
    }
}
