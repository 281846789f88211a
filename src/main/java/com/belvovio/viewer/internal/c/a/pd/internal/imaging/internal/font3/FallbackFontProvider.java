/*
 * Looks up fonts in a primary set of font sources first, and turns to the shared
 * SystemFontProvider instance only when the primary FontRegistry returns null. Each of the four
 * lookups follows this same two-step order, so any match in the primary sources, including a
 * substitute family, always wins over the system fonts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

/**
 * Represents font collections that supports fallback to system fonts.
 */
public class FallbackFontProvider extends FontProvider {
    private final FontRegistry primary;

    /**
     * Initializes a new instance of the {@link FallbackFontProvider} class.
     *
     * @param primary The primary font collection.
     */
    public FallbackFontProvider(FontSource2[] primary) {
        // The registry reads descriptors from every source during construction, so this
        // constructor's cost grows with the number of sources.
        this.primary = new FontRegistry(primary);
    }

    @Override
    public OpenTypeFont findFont(String familyName, int flags) {
        // Substitute family names inside the primary registry are tried before the system fonts
        // are consulted at all.
        OpenTypeFont font = primary.findFontWithSubstitution(familyName, flags);
        if (font == null) {
            font = SystemFontProvider.getInstance().findFont(familyName, flags);
        }
        return font;
    }

    @Override
    public FontFamily2 findFontByName(String name) {
        FontFamily2 font = primary.getFontFamily(name);
        if (font == null) {
            font = SystemFontProvider.getInstance().findFontByName(name);
        }
        return font;
    }

    @Override
    public OpenTypeFont findFontByIndex(int flags) {
        OpenTypeFont font = primary.findDefaultFont(flags);
        if (font == null) {
            font = SystemFontProvider.getInstance().findFontByIndex(flags);
        }
        return font;
    }

    @Override
    public OpenTypeFont findAnyFont() {
        OpenTypeFont font = primary.findAnyFont();
        if (font == null) {
            font = SystemFontProvider.getInstance().findAnyFont();
        }
        return font;
    }
}
