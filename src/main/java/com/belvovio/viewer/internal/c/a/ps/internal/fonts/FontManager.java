/*
 * Implements FontProvider by forwarding each lookup, disposal and source addition to a single
 * FontLoader.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonts;

/**
 * Exposes the fonts of a set of font sources through a {@link FontLoader}.
 */
public class FontManager extends FontProvider {
    private final FontLoader loader;

    public FontManager(FontStream[] sources) {
        // The loader is created once from the initial sources; later sources reach it through
        // addSource, and dispose() passes straight to loader.dispose().
        loader = new FontLoader(sources);
    }

    @Override
    public FontDescriptor getFont(final String familyName, final int styles) {
        return loader.getFont(familyName, styles);
    }

    @Override
    public FontFamily2 getFamily(String familyName) {
        return loader.getFamily(familyName);
    }

    @Override
    public FontDescriptor getFontById(int id) {
        return loader.getFontById(id);
    }

    @Override
    public FontDescriptor getDefaultFont() {
        return loader.getDefaultFont();
    }

    @Override
    public void dispose() {
        loader.dispose();
    }

    public void addSource(FontStream source) {
        loader.addSource(source);
    }
}
