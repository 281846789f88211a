package com.belvovio.viewer.internal.c.a.pd.internal.fontproviders;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;

/**
 * Subclasses supply the glyph names, the support check and the sinks. getFontInfo and
 * containsGlyph have default behaviour.
 */
public abstract class FontProvider {

    public abstract FontSink createSink(RenderContext2 context);

    public abstract boolean isSupported();

    public abstract String[] getGlyphNames();

    /**
     * Returns null unless overridden.
     */
    public FontInfo getFontInfo(RenderContext2 context) {
        return null;
    }

    /**
     * Checks whether the given name is one of {@link #getGlyphNames()}.
     *
     * @param name
     * @return true if the name is found.
     */
    public boolean containsGlyph(String name) {
        // getGlyphNames is called again on every lookup, and a null array throws.
        String[] glyphNames = getGlyphNames();
        // This is a linear scan using StringHelper.equals. An empty array always gives false.
        for (int i = 0; i < glyphNames.length; i++) {
            if (StringHelper.equals(glyphNames[i], name)) {
                return true;
            }
        }

        return false;
    }
}
