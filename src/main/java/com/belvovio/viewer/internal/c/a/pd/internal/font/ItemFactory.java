/*
 * Chooses font table helpers by font type: create gives a TrueType font a PdfFontValidator and any
 * other font a DefaultTableProvider, createDefault always gives the default provider, and
 * createUpdater returns an Os2TableUpdater for TrueType fonts and null otherwise, so its callers
 * must handle null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class ItemFactory {
    public static FontTableProvider create(Font2 font) {
        if (TypeHelper.isInstance(font, TrueTypeFont.class)) {
            return new PdfFontValidator(
                    TypeHelper.tryCast(font, TrueTypeFont.class));
        }

        return new DefaultTableProvider(font);
    }

    static FontTableProvider createDefault(Font2 font) {
        return new DefaultTableProvider(font);
    }

    public static TableUpdater createUpdater(Font2 font) {
        if (font instanceof TrueTypeFont) {
            return new com.belvovio.viewer.internal.c.a.pd.internal.font.Os2TableUpdater(
                    TypeHelper.tryCast(font, TrueTypeFont.class));
        }

        return null;
    }
}
